/*
 * Binds the company card under a job's details and wires its two click paths. bind needs the boss
 * UserBean with its bossInfo and the JobDetailBean from a JobComInfo, and returns early if any of
 * them is null. It then fills the brand line from the first entry of bossInfo.brandList, the
 * advantage keywords, and an address built from the job. Clicking the address goes to openMap,
 * which checks the coordinates before opening the location screen. Clicking the rest of the card
 * goes to openCompanyPage, which requires a certified boss and a brand before starting the company
 * detail screen.
 */
package com.mitera.bradelia.module.position.holder.btb;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.commend.entity.JobDetailBean;
import com.mitera.bradelia.module.company.activity.EditCompanyDetailActivity;
import com.mitera.bradelia.module.login.entity.BossInfoBean;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.main.entity.JobBean;
import com.mitera.bradelia.module.map.activity.WorkLocationReviewActivity;
import com.mitera.bradelia.module.my.activity.boss.brand.bean.BrandInfoBean;
import com.mitera.bradelia.module.position.entity.JobComInfo;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;

import java.util.List;

/**
 * 职位详情底部公司信息ViewHolder
 */
public class JobComInfoBtBViewHolder extends RecyclerView.ViewHolder{

    /**
     * The whole item view; its click listener leads to openCompanyPage.
     */
    private View rootView;
    private SimpleDraweeView logoView;/* 公司的图标 */
    private MTextView companyNameView;/* 公司品牌名称 */
    private MTextView companyInfoView;/* 公司品牌信息（行业，规模，融资） */
    private MTextView advantagesView;/* 公司优势 */
    private MTextView addressView;/* 工作地址 */

    public JobComInfoBtBViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        logoView = (SimpleDraweeView) itemView.findViewById(R.id.iv_logo);
        companyNameView = (MTextView) itemView.findViewById(R.id.tv_com_name);
        companyInfoView = (MTextView) itemView.findViewById(R.id.tv_com_info);
        advantagesView = (MTextView) itemView.findViewById(R.id.tv_com_advantages);
        addressView = (MTextView) itemView.findViewById(R.id.tv_address);
    }

    public void bind(Activity activity, JobComInfo depend) {
        UserBean bossUserBean = depend.user;
        JobDetailBean jobDetailBean = depend.jobDetail;

        if (bossUserBean == null || bossUserBean.bossInfo == null || jobDetailBean == null) {
            return;
        }

        BossInfoBean bossInfo = bossUserBean.bossInfo;
        // 公司品牌信息
        BrandInfoBean brandInfo = LList.getElement(bossInfo.brandList, 0);
        // Only the first brand of the list is used; when no element comes back, the name, the info
        // line and the logo are all left untouched.
        if (brandInfo != null) {
            StringBuilder splitStringSB = new StringBuilder();
            // Joins industry, stage and scale in that order, skipping empty ones, each followed by
            // " • ".
            if (!LText.empty(brandInfo.industryName)) {
                splitStringSB.append(brandInfo.industryName)
                        .append(" • ");
            }
            if (!LText.empty(brandInfo.stageName)) {
                splitStringSB.append(brandInfo.stageName)
                        .append(" • ");
            }
            if (!LText.empty(brandInfo.brandScaleName)) {
                splitStringSB.append(brandInfo.brandScaleName)
                        .append(" • ");
            }
            // Strips just the last bullet character, so "Internet • 500+ • " becomes "Internet •
            // 500+  "; if nothing was appended, the info view gets an empty string.
            if (splitStringSB.length() > 1) {
                splitStringSB.deleteCharAt(splitStringSB.length() - 2);
            }
            companyInfoView.setText(splitStringSB.toString());
            companyNameView.setText(brandInfo.brandName);
            // Without a logo URL the logo view keeps its current image.
            if (!LText.empty(brandInfo.brandLogo)) {
                logoView.setImageURI(ImageUtils.parseUri(brandInfo.brandLogo));
            }
        }

        //优势标签
        if (!TextUtils.isEmpty(bossInfo.advantageKeywords)) {
            advantagesView.setVisibility(View.VISIBLE);
            // Keywords come from ImageUtils.splitToList, empty entries are dropped, and the joined
            // text is trimmed the same way as the brand line.
            List<String> advantageKeywords = ImageUtils.splitToList(bossInfo.advantageKeywords);
            StringBuilder advantageStringSB = new StringBuilder();
            for (String keyword : advantageKeywords) {
                if (!LText.empty(keyword)) {
                    advantageStringSB.append(keyword)
                            .append(" • ");
                }
            }
            if (advantageStringSB.length() > 1) {
                advantageStringSB.deleteCharAt(advantageStringSB.length() - 2);
            }
            advantagesView.setText(advantageStringSB.toString());
        } else {
            advantagesView.setVisibility(View.GONE);
        }

        // 工作地址
        final JobBean job = jobDetailBean.job;
        // Visibility is switched on the address view's parent, so the whole address row appears or
        // disappears, while the click listener goes on the text view itself.
        View clickView = (View) addressView.getParent();
        // workAddress alone decides whether the row shows; area district and business district are
        // only optional prefixes.
        if (!LText.empty(job.workAddress)) {
            clickView.setVisibility(View.VISIBLE);
            StringBuilder addressStringSB = new StringBuilder();
            if (!TextUtils.isEmpty(job.areaDistrict)) {
                addressStringSB.append(job.areaDistrict)
                        .append(" • ");
            }
            if (!TextUtils.isEmpty(job.businessDistrict)) {
                addressStringSB.append(job.businessDistrict)
                        .append(" • ");
            }
            addressStringSB.append(job.workAddress)
                    .append(" • ");
            // Always true here, because workAddress and its separator are appended
            // unconditionally; for "Chaoyang • 1 Main St • " only the final bullet is removed.
            if (addressStringSB.length() > 1) {
                addressStringSB.deleteCharAt(addressStringSB.length() - 2);
            }
            addressView.setText(addressStringSB.toString());
            // A new listener is set on every bind, captures this bind's job and replaces the
            // previous one.
            addressView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMap(activity, job);
                }
            });
        } else {
            clickView.setVisibility(View.GONE);
        }

        final UserBean finalBossUserBean = bossUserBean;
        // The boss is captured, so openCompanyPage reads its bossInfo and brand list at click time
        // rather than at bind time.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCompanyPage(activity, finalBossUserBean);
            }
        });
    }

    //打开地图
    private void openMap(Activity activity, JobBean job) {
        // Needs a non-empty address and both coordinates strictly between 0 and 180. Latitude 31.2
        // with longitude 121.5 passes, while a coordinate of exactly 0, a negative value, or 180
        // and above is rejected with the string resource text.
        if (TextUtils.isEmpty(job.workAddress) || job.latitude <= 0 || job.longitude <= 0|| job.latitude >= 180 || job.longitude >= 180) {
            T.ss(activity.getString(R.string.string_address_latlon_null));
            return;
        }

        // The event is reported only after the checks pass, so rejected clicks are not counted.
        EventTracker.reportWithParam("F1g_detail_location", null, null);
        WorkLocationReviewActivity.start(activity, job.workAddress, job.city, job.latitude, job.longitude);
    }

    // 公司主页
    private void openCompanyPage(Activity activity, UserBean finalBossUserBean) {
        // 公司品牌信息
        BrandInfoBean brandInfo = LList.getElement(finalBossUserBean.bossInfo.brandList, 0);

        // 3为已认证
        if (finalBossUserBean.bossInfo != null
                && finalBossUserBean.bossInfo.certification != 3) {
            //用户没有认证
            T.ss("您还未认证，认证后可进入公司主页");
            return;
        }
        // Only the first brand is passed on, its lid as the string extra and its brandId as the
        // long extra; with no brand the click opens nothing.
        if (brandInfo != null) {
            Intent i = new Intent(activity, EditCompanyDetailActivity.class);
            i.putExtra(AppConstants.dataString, brandInfo.lid);
            i.putExtra(AppConstants.dataLong, brandInfo.brandId);
            ActivityNavigator.startActivity(activity, i);
        }
    }
}
