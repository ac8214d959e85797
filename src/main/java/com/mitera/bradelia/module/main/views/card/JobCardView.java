package com.mitera.bradelia.module.main.views.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.main.viewholder.JobCardHelper;

import net.bradelia.api.bean.ServerJobCardBean;

/**
 * A job card as a view of its own (a job shared in a group chat): the list's job card, drawn by
 * refreshView from the item set before.
 */
public class JobCardView extends FrameLayout {
    private final JobCardHelper helper;
    private ServerJobCardBean item;

    public JobCardView(Context context) {
        this(context, null);
    }

    public JobCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper = new JobCardHelper(LayoutInflater.from(context).inflate(R.layout.item_position_card, this, true));
    }

    public void setItem(ServerJobCardBean item) {
        this.item = item;
    }

    public void refreshView() {
        helper.bindJobCard(item);
    }
}
