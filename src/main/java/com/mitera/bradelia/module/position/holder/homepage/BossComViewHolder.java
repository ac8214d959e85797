/*
 * Binds a company card: logo, name and a line joining stage, scale and industry. The more-info
 * view follows info.hasMoreInfo on every bind, while the logo, texts and click listener are only
 * set when brandBean is present; otherwise they keep their previous state.
 */
package com.mitera.bradelia.module.position.holder.homepage;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.common.ViewUtils;
import com.mitera.bradelia.module.position.entity.HPBossComInfo;
import com.mitera.bradelia.views.MTextView;

import net.bradelia.api.bean.ServerBrandBean;

public class BossComViewHolder extends RecyclerView.ViewHolder {

    private SimpleDraweeView logoView;
    private MTextView companyName;
    private MTextView companyInfo;
    private MTextView moreInfo;

    public BossComViewHolder(View itemView) {
        super(itemView);
        logoView = itemView.findViewById(R.id.iv_logo);
        companyName = itemView.findViewById(R.id.tv_company_name);
        companyInfo = itemView.findViewById(R.id.tv_company_info);
        moreInfo = itemView.findViewById(R.id.tv_more_info);
    }

    public void bind(HPBossComInfo info, View.OnClickListener onClickListener) {
        moreInfo.setVisibility(info.hasMoreInfo ? View.VISIBLE : View.GONE);
        ServerBrandBean bean = info.brandBean;
        if (bean != null) {
            ViewUtils.loadAvatar(logoView, 0, bean.logo);
            companyName.setText(bean.name);

            // The listener goes on the logo's parent rather than the logo itself, so the whole
            // parent area responds to clicks.
            View parent = (View) logoView.getParent();
            if (parent != null) {
                parent.setOnClickListener(onClickListener);
            }

            // Each present field is followed by the "丨" separator and the last character is then
            // removed, so stage A and industry C give "A丨C". With no fields present, the text
            // becomes empty.
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(bean.stageName)) {
                sb.append(bean.stageName).append("丨");
            }
            if (!TextUtils.isEmpty(bean.scaleName)) {
                sb.append(bean.scaleName).append("丨");
            }
            if (!TextUtils.isEmpty(bean.industryName)) {
                sb.append(bean.industryName).append("丨");
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            companyInfo.setText(sb.toString());
        }
    }
}
