/*
 * Shows a boss's work history as a RecyclerView list with one row per ServerBossWorkBean. The
 * constructor copies the given beans into the adapter's own list through setData.
 * onCreateViewHolder and onBindViewHolder hand off to createHolder and bindViewHolder, which
 * inflate the row layout and pass the bean at each position to BossWorkExpViewHolder.bind to fill
 * the logo, company, position, description and year range.
 */
package com.mitera.bradelia.module.position.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.wheelview.b.LevelDataUtil;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;

import java.util.ArrayList;
import java.util.List;

import net.bradelia.api.bean.ServerBossWorkBean;

/**
 * 老板的工作经历adapter
 */
public class BossWorkExpAdapter extends RecyclerView.Adapter {

    /**
     * Holds the adapter's own copy of the rows: setData clears it and refills it with the given
     * beans, so later changes to the caller's list do not reach the adapter.
     */
    private List<ServerBossWorkBean> workList = new ArrayList();
    private Activity activity;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates BossWorkExpViewHolder
        // instances.
        bindViewHolder((BossWorkExpViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public BossWorkExpAdapter(Activity ac, List<ServerBossWorkBean> data) {
        activity = ac;
        setData(data);
    }

    public void setData(List<ServerBossWorkBean> data) {
        workList.clear();
        // When LList.isNull reports the input as null, the list stays cleared and the adapter
        // shows no rows.
        if (!LList.isNull(data)) {
            workList.addAll(data);
        }
    }

    public BossWorkExpViewHolder createHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent with attachToRoot false, so the parent's layout
        // params apply while RecyclerView attaches the view itself.
        final View view = LayoutInflater.from(activity).inflate(R.layout.item_boss_professional_background, parent, false);
        return new BossWorkExpViewHolder(view);
    }


    public void bindViewHolder(BossWorkExpViewHolder holder, int position) {
        final ServerBossWorkBean entity = getItem(position);
        holder.bind(entity);
    }

    private ServerBossWorkBean getItem(int position) {
        return LList.getElement(workList, position);
    }

    @Override
    public int getItemCount() {
        return LList.getCount(workList);
    }

    static class BossWorkExpViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView logoImage;
        MTextView companyName;
        MTextView positionName;
        MTextView workingTime;
        MTextView jobContent;

        BossWorkExpViewHolder(android.view.View view) {
            super(view);

            logoImage = (SimpleDraweeView) view.findViewById(R.id.companyLogoImage);
            companyName = (MTextView) view.findViewById(R.id.companyNameText);
            positionName = (MTextView) view.findViewById(R.id.positionText);
            workingTime = (MTextView) view.findViewById(R.id.workingTimeText);
            jobContent = (MTextView) view.findViewById(R.id.jobContentText);
        }

        public void bind(ServerBossWorkBean bean) {
            // A null bean sets nothing, so a recycled holder keeps the logo and texts of the row
            // it showed before.
            if (bean != null) {
                logoImage.setImageURI(bean.brandLogo);
                companyName.setText(bean.company);
                positionName.setText(bean.positionName);
                jobContent.showText(bean.workDescription, 8);

                // The start and end dates arrive as strings and are parsed to ints here before
                // LevelDataUtil.toRangeText formats them as one range.
                int startYear = LText.getInt(bean.startDate);
                int endYear = LText.getInt(bean.endDate);

                workingTime.setText(LevelDataUtil.toRangeText(startYear,endYear));
            }
        }
    }
}
