/*
 * Shows a list of company log entries, each row with an avatar, a text, a date and a spacer. The
 * entries live in a replaceable list. getCount and getLog read that list through LList, and
 * getView looks up its entry the same way. Rows are recycled through a holder stored as the view
 * tag, and the spacer appears only on the first row.
 */
package com.mitera.bradelia.module.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.common.ViewUtils;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LList;

import java.util.List;

import net.bradelia.api.bean.ServerCompanyLogBean;

public class CompanyLogAdapter extends BaseAdapter {
    /**
     * Held by reference and never copied, so changes the caller makes to this list show up on the
     * next redraw.
     */
    private List<ServerCompanyLogBean> logList;
    private LayoutInflater inflater;

    @Override
    public Object getItem(int position) {
        return getLog(position);
    }

    public CompanyLogAdapter(Context context, List<ServerCompanyLogBean> logList) {
        inflater = LayoutInflater.from(context);
        this.logList = logList;
    }

    /**
     * Only swaps the reference. The list view redraws with the new entries after
     * notifyDataSetChanged is called on this adapter.
     */
    public void setLogList(List<ServerCompanyLogBean> logList) {
        this.logList = logList;
    }

    @Override
    public int getCount() {
        return LList.getCount(logList);
    }

    /**
     * Used by both getItem and getView, so a row and the item the list hands out always come from
     * the same lookup.
     */
    public ServerCompanyLogBean getLog(int position) {
        return LList.getElement(logList, position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        LogViewHolder viewHolder;
        // With no recycled row, the layout is inflated and its four views are cached in a
        // LogViewHolder tag, so later reuses skip the findViewById lookups.
        if (contentView == null) {
            viewHolder = new LogViewHolder();
            contentView = inflater.inflate(R.layout.item_home_page_log, null);
            viewHolder.avatarView = (SimpleDraweeView) contentView.findViewById(R.id.iv_avatar);
            viewHolder.logView = (MTextView) contentView.findViewById(R.id.tv_log);
            viewHolder.dateView = (MTextView) contentView.findViewById(R.id.tv_date);
            viewHolder.spaceView = (MTextView) contentView.findViewById(R.id.tv_space);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (LogViewHolder) contentView.getTag();
        }

        // Visibility is set on both branches because a recycled first row can be reused further
        // down. For example, the row built for position 0 and reused at position 3 gets its spacer
        // hidden again.
        if (position == 0) {
            viewHolder.spaceView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.spaceView.setVisibility(View.GONE);
        }
        ServerCompanyLogBean log = getLog(position);
        // The avatar, text and date are filled only when getLog returns an entry.
        if (log != null) {
            ViewUtils.loadAvatar(viewHolder.avatarView, 0, log.tiny);
            viewHolder.logView.setText(log.logContent);
            viewHolder.dateView.setText(log.timeStr);
        }
        return contentView;
    }

    static class LogViewHolder {
        SimpleDraweeView avatarView;
        MTextView logView;
        MTextView dateView;
        MTextView spaceView;
    }
}
