/*
 * Shows the brand held in brandInfo.tempInfo and lets the user join that company with one button.
 * The screen displays the brand's logo, name and description, company full name, Boss count and
 * avatars. onCreate looks up the views first and binds second, because bindData writes into the
 * fields that initViews sets. The join button sends the company id from brandInfo.matchBean,
 * together with the tempInfo fields, through BrandInfoSubmitter. On success it reports RESULT_OK
 * and closes.
 */
package com.mitera.bradelia.module.my.activity.boss.brand;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.base.Request;
import com.mitera.bradelia.common.ViewUtils;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.module.my.activity.boss.brand.base.BaseBrandActivity;
import com.mitera.bradelia.module.my.activity.boss.brand.bean.CompanyMatchBean;
import com.mitera.bradelia.module.my.activity.boss.brand.bean.TempBrandInfo;
import com.mitera.bradelia.module.my.activity.boss.brand.detail.BrandInfoSubmitter;
import com.mitera.bradelia.module.my.activity.boss.brand.view.AvatarContainerView;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.net.result.ApiResult;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;

/**
 * 加入公司
 */
public class JoinCompanyConfirmActivity extends BaseBrandActivity implements View.OnClickListener {

    private SimpleDraweeView logoView;
    private MTextView brandInfoView;
    private MTextView companyNameView;
    private MTextView avatarCountView;
    private AvatarContainerView avatarContainer;
    private LinearLayout containerParentView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_company_confirm);
        setTitleWithBack("确认", true);

        initViews();
        bindData();
    }

    private void initViews() {
        findViewById(R.id.btn_join).setOnClickListener(this);
        logoView = (SimpleDraweeView) findViewById(R.id.iv_brand_logo);
        brandInfoView = (MTextView) findViewById(R.id.tv_brand_info);
        companyNameView = (MTextView) findViewById(R.id.tv_company_name);
        avatarCountView = (MTextView) findViewById(R.id.tv_avatar_count);

        avatarContainer= (AvatarContainerView) findViewById(R.id.avatar_container);
        containerParentView= (LinearLayout) findViewById(R.id.ll_container_parent);

    }

    private void bindData() {
        TempBrandInfo brand = brandInfo.tempInfo;
        // With no tempInfo, nothing is bound and every view keeps its layout content.
        if (brand != null) {
            ViewUtils.loadAvatar(logoView, 0, brand.logoUrl);
            String desc;
            // The separator is used only when both parts are non-empty. Otherwise the parts are
            // joined directly, with null treated as empty. For example, name X with a null
            // description gives X, and both null give an empty string.
            if (!LText.empty(brand.brandName) && !LText.empty(brand.brandDesc)) {
                desc = brand.brandName + "丨" + brand.brandDesc;
            } else {
                desc = (brand.brandName == null ? "" : brand.brandName) + (brand.brandDesc == null ? "" : brand.brandDesc);
            }
            brandInfoView.setText(desc);
            companyNameView.setText(brand.companyName); // 公司全称
            // bossCount is placed before 个Boss as is, so a count of 3 shows 3个Boss.
            avatarCountView.setText(brand.bossCount + "个Boss");

            // The container is configured first and refresh is called last, so it draws with this
            // list, a size of 16, and the parent and count label set here.
            avatarContainer.setAvatarList(brand.avatarList);
            avatarContainer.setAvatarSize(16);
            avatarContainer.setParentView(containerParentView);
            avatarContainer.setTvAvatarCountDesc(avatarCountView);
            avatarContainer.refresh();

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_join: {
                joinCompany();
                break;
            }
            default:
                break;
        }
    }

    /** 加入公司，提交品牌信息 */
    private void joinCompany() {
        // The company id comes from brandInfo.matchBean, while name, brand, industry and scale come
        // from brandInfo.tempInfo. Both must be present.
        CompanyMatchBean companyMatch = brandInfo.matchBean;
        TempBrandInfo brand = brandInfo.tempInfo;
        if (companyMatch != null && brand != null) {
            new BrandInfoSubmitter(this).submit(companyMatch.companyId, brand.companyName, brand.brandId, brand.brandName, brand.industryCode, brand.scaleCode, new BrandInfoSubmitter.SubmitCallback() {
                @Override
                public void onResult(ApiResult result) {
                    // The dialog is dismissed on every result. A failure leaves the screen open,
                    // and this code shows no toast for it.
                    dismissProgressDialog();
                    if (Request.isSuccess(result)) {
                        T.ss("数据提交成功");
                        // RESULT_OK tells the screen that started this one that the join went
                        // through.
                        setResult(RESULT_OK);
                        ActivityNavigator.finishActivity(JoinCompanyConfirmActivity.this);
                    }
                }
            });
        } else {
            // Reached when either shared bean is missing, and nothing is sent.
            T.ss("数据异常");

        }
    }

}
