/*
 * Inflates one settings row that shows a reason's title and its reply content, and attaches the
 * caller's click listener to the whole row. The settings page uses it to open the reply editor on
 * tap, and adds getView to its own container.
 */
package com.mitera.bradelia.module.unfit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.views.MTextView;

import net.bradelia.api.bean.ServerResponseReplayBean;

/**
 * 不合适回复的item
 */
public class UnfitReplayItem {
    private final MTextView typeText;
    private final MTextView contentText;
    private final View view;

    public UnfitReplayItem(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.view_unfit_item, null);
        typeText = (MTextView) view.findViewById(R.id.tv_type);
        contentText = (MTextView) view.findViewById(R.id.tv_content);
    }

    public void bind(ServerResponseReplayBean bean, View.OnClickListener listener) {
        typeText.setText(bean.title);
        contentText.setText(bean.content);
        view.setOnClickListener(listener);
    }

    public View getView() {
        return view;
    }
}
