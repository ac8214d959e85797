/*
 * Shows one tutorial image per page. newInstance stores a drawable resource id in the fragment
 * arguments, and onViewCreated reads it back and sets it on the layout's ImageView. The fragment
 * must therefore be created through newInstance, or getArguments returns null.
 */
package com.mitera.bradelia.module.tutorial.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseFragment;
import com.mitera.bradelia.config.AppConstants;

/**
 * 用于展示每一页的数据
 */
public class TempTutorialFragment extends BaseFragment {

    @Deprecated
    @Override
    public void releaseResources() {

    }

    /**
     * Puts the resource id under the shared integer key in the arguments, which Android keeps when
     * it recreates the fragment.
     */
    public static TempTutorialFragment newInstance(int tutorialRes) {
        Bundle args = new Bundle();
        args.putInt(AppConstants.dataInt, tutorialRes);
        TempTutorialFragment fragment = new TempTutorialFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.fragment_temp_tutorial, container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reads the id saved by newInstance; if the key is absent, Bundle.getInt yields 0.
        int tutorialRes = getArguments().getInt(AppConstants.dataInt);
        ImageView iv_view = (ImageView) view.findViewById(R.id.iv_view);
        iv_view.setImageResource(tutorialRes);
    }
}
