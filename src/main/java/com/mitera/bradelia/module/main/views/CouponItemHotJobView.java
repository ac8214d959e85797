/*
 * Card that previews a job the way the current boss would post it. It combines the JobBean with
 * the logged-in user's name, avatar, first brand and certification. setData binds everything at
 * once and does nothing unless both the job and the user's bossInfo are present. buildTagList
 * assembles the location, experience and degree tags shown in the flow layout. The child views are
 * looked up once in the constructor from view_coupon_item_hot_job.
 */
package com.mitera.bradelia.module.main.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.common.ViewUtils;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.login.entity.BossInfoBean;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.main.entity.JobBean;
import com.mitera.bradelia.module.my.activity.boss.brand.bean.BrandInfoBean;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.RightViewPriorLayout;
import com.zalsara.lbase.util.LList;
import com.lordera.ui.flexbox.StringTagAdapter;
import com.lordera.ui.flexbox.widget.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class CouponItemHotJobView extends FrameLayout {
    private MTextView positionNameView;
    private ImageView hotTagView;
    private MTextView salaryView;
    private MTextView companyNameView;
    private MTextView stageView;
    private TagFlowLayout tagFlowLayout;
    private SimpleDraweeView avatarView;
    private ImageView authView;
    private MTextView employerView;
    private RightViewPriorLayout positionTitleLayout;
    private Context context;

    public CouponItemHotJobView(@NonNull Context context) {
        this(context, null);
    }

    public CouponItemHotJobView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CouponItemHotJobView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(context);
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_coupon_item_hot_job, this);
        positionNameView = view.findViewById(R.id.tv_position_name);
        hotTagView = view.findViewById(R.id.iv_hot_tag);
        salaryView = view.findViewById(R.id.tv_salary);
        companyNameView = view.findViewById(R.id.tv_company_name);
        stageView = view.findViewById(R.id.tv_stage);
        tagFlowLayout = view.findViewById(R.id.flow_layout);
        avatarView = view.findViewById(R.id.iv_avatar);
        authView = view.findViewById(R.id.iv_auth);
        employerView = view.findViewById(R.id.tv_employer);
        positionTitleLayout = view.findViewById(R.id.ll_position_title);
    }

    public void setData(JobBean jobBean) {
        if (jobBean == null) return;
        UserBean userBean = UserManager.getCurrentUser();
        // Returns before touching any view, so without a boss profile the card keeps its earlier
        // content.
        if (userBean == null || userBean.bossInfo == null) return;
        BossInfoBean bossInfo = userBean.bossInfo;
        positionNameView.setText(jobBean.positionName);
        // Low 15 and high 25 give "15k-25k"; if either bound is 0 the salary text is empty.
        String salaryText = (jobBean.lowSalary == 0 || jobBean.highSalary == 0) ? "" : jobBean.lowSalary + "k-" + jobBean.highSalary + "k";
        salaryView.showText(salaryText, View.GONE);
        positionTitleLayout.collectChildren();
        // Only the first brand is used. With no brand, the company and stage views keep their
        // previous text.
        BrandInfoBean brandInfoBean = LList.getElement(bossInfo.brandList, 0);
        if (brandInfoBean != null) {
            companyNameView.showText(brandInfoBean.brandName, View.GONE);
            stageView.showText(brandInfoBean.stageName, View.GONE);
        }
        // A new adapter is built on every call, so the tags always match the current job.
        StringTagAdapter tagAdapter = new StringTagAdapter(context, buildTagList(jobBean));
        tagFlowLayout.setAdapter(tagAdapter);
        ViewUtils.loadAvatar(avatarView, 0, userBean.avatar);
        // Joins the user's name and position description with " · ".
        String info = ImageUtils.join(" · ", new String[]{userBean.name, bossInfo.positionDesc});
        // The auth badge appears only when certification is exactly 3.
        authView.setVisibility(bossInfo.certification == 3 ? View.VISIBLE : View.GONE);
        employerView.setText(info);
    }

    /**
     * Tags come out in a fixed order: address, experience, degree, and empty ones are left out.
     * The address prefers locationName over city, then appends areaDistrict. For example, city
     * "Shanghai" and district "Xuhui" give "Shanghai Xuhui", a district alone gives "Xuhui", and a
     * location without a district keeps a trailing space, as in "Shanghai ".
     */
    private List<String> buildTagList(JobBean jobInfo) {
        List<String> tagList = new ArrayList<>();
        String address = "";
        if (!TextUtils.isEmpty(jobInfo.locationName)) {
            address = jobInfo.locationName + " ";
        } else if (!TextUtils.isEmpty(jobInfo.city)) {
            address = jobInfo.city + " ";
        }
        if (!TextUtils.isEmpty(jobInfo.areaDistrict)) {
            address += jobInfo.areaDistrict;
        }
        if (!TextUtils.isEmpty(address)) {
            tagList.add(address);
        }
        if (!TextUtils.isEmpty(jobInfo.experienceName)) {
            tagList.add(jobInfo.experienceName);
        }
        if (!TextUtils.isEmpty(jobInfo.degreeName)) {
            tagList.add(jobInfo.degreeName);
        }
        return tagList;
    }
}
