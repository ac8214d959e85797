/*
 * Shows quick-reply texts, optionally in an edit mode with delete and edit buttons, and passes
 * clicks to an OnQuickReplyListener. The adapter owns its list and copies new replies into it.
 * Rows cache their views in a QuickReplyHolder, an inner class that reads the adapter's editable
 * flag and listener when binding. A highlight position, once set, is applied the next time that
 * row is bound and then cleared.
 */
package com.mitera.bradelia.module.contacts.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.App;
import com.mitera.bradelia.module.contacts.entity.NewQuickReplyBean;
import com.mitera.bradelia.utils.ViewThrottle;
import com.mitera.bradelia.views.MTextView;

import java.util.ArrayList;
import java.util.List;

public class QuickReplyAdapter extends BaseAdapter {
    /**
     * Never null. setQuickReplies fills it in place instead of replacing it.
     */
    private List<NewQuickReplyBean> quickReplies = new ArrayList<>();
    private boolean editable = false;
    private int highlightPosition = -1;
    private LayoutInflater inflater;
    OnQuickReplyListener listener;

    public QuickReplyAdapter(OnQuickReplyListener listener) {
        // Inflates with the application context, so the adapter needs no activity.
        inflater = LayoutInflater.from(App.getAppContext());
        this.listener = listener;
    }

    /**
     * Takes effect when rows are next bound, since no refresh is triggered here.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setQuickReplies(List<NewQuickReplyBean> quickReplies) {
        this.quickReplies.clear();
        // Copies the entries, so later changes to the caller's list do not affect the adapter. A
        // null argument throws NullPointerException from addAll.
        this.quickReplies.addAll(quickReplies);
        notifyDataSetChanged();
    }

    /**
     * Does not refresh the list. The highlight only shows when the matching row is bound again.
     */
    public void setHighlightPosition(int highlightPosition) {
        this.highlightPosition = highlightPosition;
    }

    @Override
    public int getCount() {
        return quickReplies.size();
    }

    @Override
    public Object getItem(int position) {
        return quickReplies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QuickReplyHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_quick_reply_layout, null);
            holder = new QuickReplyHolder();
            holder.tvName = convertView.findViewById(R.id.tv_name);
            holder.ivDelete = convertView.findViewById(R.id.iv_delete);
            holder.ivEdit = convertView.findViewById(R.id.iv_edit);
            holder.itemView = convertView;
            convertView.setTag(holder);
        } else {
            holder = (QuickReplyHolder) convertView.getTag();
        }

        holder.bind(quickReplies.get(position));
        // The highlight is consumed on first use. Resetting to -1 stops later rebinds of the same
        // position from repeating it.
        if (highlightPosition == position) {
            ViewThrottle.throttleClick(convertView);
            highlightPosition = -1;
        }
        return convertView;
    }

    /**
     * Non-static so bind can read the adapter's editable flag and listener as they are at bind
     * time.
     */
    class QuickReplyHolder {
        MTextView tvName;
        ImageView ivDelete;
        ImageView ivEdit;
        View itemView;

        public void bind(final NewQuickReplyBean reply) {
            this.tvName.setText(reply.content);
            // Setting a click listener on the row in both branches is needed because a recycled
            // view may still hold the other mode's listener.
            if (editable) {
                this.ivDelete.setVisibility(View.VISIBLE);
                this.ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onReplyDelete(reply);
                        }
                    }
                });
                this.ivEdit.setVisibility(View.VISIBLE);
                this.ivEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onReplyEdit(reply);
                        }
                    }
                });
                // in edit mode a click on the row itself does nothing
                this.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            } else {
                // Outside edit mode the buttons are hidden, and a click on the row reports the
                // reply itself.
                this.ivDelete.setVisibility(View.GONE);
                this.ivEdit.setVisibility(View.GONE);
                this.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onReplyClick(reply);
                        }
                    }
                });
            }
        }
    }

    /**
     * Receives the reply object of the row the click came from.
     */
    public interface OnQuickReplyListener {
        void onReplyClick(NewQuickReplyBean reply);

        void onReplyEdit(NewQuickReplyBean reply);

        void onReplyDelete(NewQuickReplyBean reply);
    }
}
