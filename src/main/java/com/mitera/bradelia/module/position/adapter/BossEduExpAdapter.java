/*
 * Lists a boss's education entries in a RecyclerView, one item layout per entry. The constructor
 * and setData copy the given beans into a list the adapter owns. onCreateViewHolder and
 * onBindViewHolder delegate to createHolder and bindHolder, which inflate the row and fill in
 * school, major and degree, time range and description. setData does not notify the RecyclerView,
 * so callers must refresh it after any change made after construction.
 */
package com.mitera.bradelia.module.position.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitera.bradelia.R;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.wheelview.eduexp.EducateExpUtil;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;

import java.util.ArrayList;
import java.util.List;

import net.bradelia.api.bean.ServerBossEduBean;

public class BossEduExpAdapter extends RecyclerView.Adapter {
    private Activity activity;
    /**
     * Filled only by copying in setData, so later changes to the caller's list do not show up
     * here.
     */
    private List<ServerBossEduBean> educationList = new ArrayList<>();

    public BossEduExpAdapter(Activity context, List<ServerBossEduBean> list) {
        this.activity = context;
        // The constructor calls setData, so the rows exist before the first layout. A null list
        // leaves the adapter empty.
        setData(list);
    }

    public void setData(List<ServerBossEduBean> list) {
        this.educationList.clear();
        if (!LList.isNull(list)) {
            educationList.addAll(list);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only source of holders and always returns an
        // EducationViewHolder.
        bindHolder((EducationViewHolder) holder, position);
    }

    public EducationViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_boss_educational_background, parent, false);
        return new EducationViewHolder(view);
    }

    public void bindHolder(EducationViewHolder holder, int position) {
        EducationViewHolder vh = holder;
        ServerBossEduBean item = getItem(position);
        vh.bind(item);
    }

    private ServerBossEduBean getItem(int position) {
        return LList.getElement(educationList, position);
    }

    @Override
    public int getItemCount() {
        return LList.getCount(educationList);
    }

    static class EducationViewHolder extends RecyclerView.ViewHolder {
        MTextView schoolText;
        MTextView majorText;
        MTextView timeText;
        MTextView descText;

        EducationViewHolder(View itemView) {
            super(itemView);
            schoolText = (MTextView) (itemView.findViewById(R.id.universityNameText));
            majorText = (MTextView) (itemView.findViewById(R.id.majorText));
            timeText = (MTextView) (itemView.findViewById(R.id.learningTimeText));
            descText = (MTextView) (itemView.findViewById(R.id.eduDescText));
        }

        public void bind(ServerBossEduBean item) {
            // A null item sets no text, so a recycled row keeps whatever text it showed before.
            if (item != null) {
                schoolText.setText(item.school);
                majorText.setText(ImageUtils.join(" · ", new String[]{item.major, item.degreeName}));
                // The start and end dates are parsed to ints with LText.getInt before
                // EducateExpUtil formats them as a time range.
                timeText.setText(EducateExpUtil.getTimeRangeText(LText.getInt(item.startDate), LText.getInt(item.endDate)));
                descText.showText(item.eduDesc, 8);
            }
        }
    }
}
