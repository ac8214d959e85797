/*
 * Builds a full-size placeholder page for a pager's load-more slot at its start or end. The page
 * shows a green prompt on the app's common background, one character per line so it reads
 * vertically. newInstance stores the side in the arguments bundle, and onCreateView reads it back
 * to choose the text alignment.
 */
package com.mitera.bradelia.views.cycle.dynamic;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitera.bradelia.R;

public class DynamicFragment extends Fragment {

    /**
     * Use this instead of the constructor: onCreateView reads the flag from the arguments, so a
     * fragment built without them has null arguments and fails there.
     */
    public static DynamicFragment newInstance(boolean atStart) {
        DynamicFragment fragment = new DynamicFragment();
        Bundle argus = new Bundle();
        argus.putBoolean("DynamicFragmentBoolean", atStart);
        fragment.setArguments(argus);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createLoadMoreView(getArguments().getBoolean("DynamicFragmentBoolean"));
    }

    private View createLoadMoreView(boolean atStart) {
        Context context = getActivity();
        // 10 dp converted to pixels and truncated by the cast; at a density of 2.0 this gives 20
        // px of left and right padding.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);

        TextView textView = new TextView(getActivity());
        // A start slot aligns its text to the end, next to the real page that follows it, and an
        // end slot aligns to the start, next to the page before it.
        textView.setGravity((atStart ? Gravity.END : Gravity.START) | Gravity.CENTER_VERTICAL);
        textView.setBackgroundColor(ContextCompat.getColor(context, R.color.app_common_bg));
        textView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        textView.setPadding(padding, 0, padding, 0);
        textView.setTextColor(ContextCompat.getColor(context, R.color.app_green));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        // Each character is followed by a newline, so the prompt is stacked in one narrow column.
        textView.setText("继\n续\n滑\n动\n加\n载\n更\n多\n");
        return textView;
    }

}
