/*
 * Shows server suggestion beans in a list and colours the first occurrence of the user's typed
 * text inside each name. The bean list lives here and backs the ArrayAdapter directly, so setData
 * changes what the adapter reads, but the rows redraw only after refresh; set the input and data,
 * then call refresh. A tap takes the bean at that position from the same list and hands it, with
 * the position, to the listener.
 */
package com.mitera.bradelia.views;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mitera.bradelia.module.commend.interfaces.ShotDescListener;

import net.bradelia.api.bean.ServerHlShotDescBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's suggestions for what the user is typing, the typed part marked in each; tapping
 * one tells the listener.
 */
public class SearchMatchListView extends ListView {

    /**
     * The adapter reads this same list, so it is cleared and refilled in place, never replaced.
     */
    private final List<ServerHlShotDescBean> data = new ArrayList<>();
    /**
     * Never null; an empty string means nothing is highlighted.
     */
    private String userInput = "";
    private ShotDescListener listener;
    private final ArrayAdapter<ServerHlShotDescBean> adapter;

    public SearchMatchListView(Context context) {
        this(context, null);
    }

    public SearchMatchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new ArrayAdapter<ServerHlShotDescBean>(context, android.R.layout.simple_list_item_1, data) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // simple_list_item_1 gives a TextView row, which the cast relies on.
                TextView view = (TextView) super.getView(position, convertView, parent);
                // A bean with a null name shows as an empty row.
                String name = getItem(position).name == null ? "" : getItem(position).name;
                SpannableString text = new SpannableString(name);
                // Case-sensitive and first match only: name "Java dev" with input "dev" colours
                // characters 5 to 8. Empty input is skipped because indexOf("") would return 0.
                int start = userInput.isEmpty() ? -1 : name.indexOf(userInput);
                if (start >= 0) {
                    text.setSpan(new ForegroundColorSpan(Color.rgb(0x2b, 0x8c, 0x84)), start,
                            start + userInput.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                view.setText(text);
                return view;
            }
        };
        setAdapter(adapter);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the backing list directly to find the tapped bean.
                if (listener != null) listener.onShotDescPicked(data.get(position), position);
            }
        });
    }

    public void setOnMatchWordClickListener(ShotDescListener listener) {
        this.listener = listener;
    }

    public void setUserInput(String input) {
        // A null input is stored as empty, which turns the highlight off.
        userInput = input == null ? "" : input;
    }

    public void setData(List<ServerHlShotDescBean> items) {
        data.clear();
        // Copies the items into the backing list; a null list just clears it.
        if (items != null) data.addAll(items);
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }
}
