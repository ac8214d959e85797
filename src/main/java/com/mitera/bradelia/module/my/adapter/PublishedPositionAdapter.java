/*
 * Shows a company's published positions, each row with contact, view and share counts, a status
 * label, an optional icon and a clickable name area. getPositionStatus picks one PositionStatus
 * per job by a fixed priority order, and that value supplies both the status text and its color.
 * The enum reads its colors from static fields that the constructor fills, so an adapter must be
 * constructed before PositionStatus is first used. Clicks are forwarded through a per-row handler
 * to the listener set with setClickListener.
 */
package com.mitera.bradelia.module.my.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.main.entity.JobBean;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.utils.JobIconUtils;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.RightViewPriorLayout;
import com.zalsara.lbase.adapter.LBaseAdapter;

import java.util.List;

public class PublishedPositionAdapter extends LBaseAdapter {
    /**
     * These three statics are written by every constructor call, but each enum constant copies its
     * color once when PositionStatus is first initialized. Later adapters built with another
     * context do not change the enum's colors.
     */
    private static int redColor;
    private static int darkTextColor;
    private static int greenColor;
    /**
     * An instance field, unlike the other colors, because only getPositionColor reads it and the
     * enum never does.
     */
    private int lightTextColor;

    private PositionClickListener clickListener;

    public PublishedPositionAdapter(Context context, List list) {
        super(context, list);
        lightTextColor = ContextCompat.getColor(context, R.color.text_c6);
        darkTextColor = ContextCompat.getColor(context, R.color.text_c3);
        redColor = ContextCompat.getColor(context, R.color.app_red);
        greenColor = ContextCompat.getColor(context, R.color.app_green_dark);
    }

    @Override
    public View getView(int position, View contentView, Object element, LayoutInflater inflater) {
        return getPositionView(position, contentView, (JobBean) element, inflater);
    }

    public View getPositionView(int position, View contentView, JobBean job, LayoutInflater inflater) {
        PositionViewHolder viewHolder;
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.item_published_position, null);
            viewHolder = new PositionViewHolder(contentView);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (PositionViewHolder) contentView.getTag();
        }

        if (job != null) {
            // Counts are widened to long for ImageUtils.formatCount.
            viewHolder.contactCountView.setText(ImageUtils.formatCount((long) job.contactCount));
            viewHolder.viewCountView.setText(ImageUtils.formatCount((long) job.viewCount));
            viewHolder.shareCountView.setText(ImageUtils.formatCount((long) job.shareCount));
            viewHolder.statusView.setText(getPositionStatus(job).positionStatus);

            int resId = JobIconUtils.getJobIcon(job);
            viewHolder.hotImage.setImageResource(resId);
            // A non-positive resource id from JobIconUtils hides the icon, and any positive id
            // shows it.
            viewHolder.hotImage.setVisibility(resId > 0 ? View.VISIBLE : View.GONE);

            viewHolder.nameView.setText(job.positionName);
            // A new handler is made on each bind and captures this row's job, so a recycled row
            // reports its current job.
            viewHolder.positionLayout.setOnClickListener(new PositionClickHandler(job));
            viewHolder.rightPriorLayout.collectChildren();
            viewHolder.nameView.setTextColor(getPositionColor(job));
            viewHolder.statusView.setTextColor(getPositionStatus(job).positionColor);
        }

        return contentView;
    }

    /**
     * Failed-review or shut-down jobs get the dark name color, and all other jobs get the light
     * one.
     */
    private int getPositionColor(JobBean position) {
        return position.isPositionAuthenticatedFailed() || position.isJobStatusShutDown() ? darkTextColor : lightTextColor;
    }

    /**
     * The checks run in priority order and the first match wins. For example, a job that is both
     * shut down and about to expire is reported as CLOSED. A job that matches none of the checks
     * and is not free to use gets NONE, which has empty text.
     */
    public PositionStatus getPositionStatus(JobBean position) {
        return position.isPositionAuthenticatedFailed() ? PositionStatus.FAILED :
                position.isJobStatusShutDown() ? PositionStatus.CLOSED :
                        position.isJobStatusWaitForOpening() ? PositionStatus.WAIT_OPEN :
                                position.isJobStatusAboutToOverdue() ? PositionStatus.ABOUT_TO_OVERDUE :
                                        position.isFreeUse ? PositionStatus.FREE_USE : PositionStatus.NONE;
    }

    /**
     * Each constant pairs a label color with its display text.
     */
    public enum PositionStatus {
        FAILED(darkTextColor, "审核失败"),
        CLOSED(darkTextColor, "已关闭"),
        WAIT_OPEN(redColor, "待开放"),
        ABOUT_TO_OVERDUE(redColor, "即将过期"),
        FREE_USE(greenColor, "免费试用中"),
        NONE(darkTextColor, "");

        int positionColor;
        String positionStatus;

        PositionStatus(int positionColor, String positionStatus) {
            this.positionColor = positionColor;
            this.positionStatus = positionStatus;
        }
    }

    static class PositionViewHolder {

        RelativeLayout positionLayout;
        MTextView nameView;
        MTextView statusView;
        MTextView viewCountView;
        MTextView shareCountView;
        MTextView contactCountView;
        ImageView hotImage;
        RightViewPriorLayout rightPriorLayout;

        public PositionViewHolder(View view) {
            positionLayout = (RelativeLayout) view.findViewById(R.id.rl_position);
            nameView = (MTextView) view.findViewById(R.id.tv_position_name);
            statusView = (MTextView) view.findViewById(R.id.tv_position_status);
            viewCountView = (MTextView) view.findViewById(R.id.tv_view_count);
            contactCountView = (MTextView) view.findViewById(R.id.tv_contact_count);
            shareCountView = (MTextView) view.findViewById(R.id.tv_share_count);
            hotImage = (ImageView) view.findViewById(R.id.iv_hot_position);
            rightPriorLayout = (RightViewPriorLayout) view.findViewById(R.id.ll_right_to_left);
        }
    }

    public void setClickListener(PositionClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * clickListener is read when the click happens, so a listener set after the rows are bound
     * still receives clicks, and a null listener ignores them.
     */
    private class PositionClickHandler implements View.OnClickListener {

        private JobBean position;

        private PositionClickHandler(JobBean position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onPositionClick(this.position);
            }
        }
    }

    public interface PositionClickListener {
        void onPositionClick(JobBean position);
    }
}
