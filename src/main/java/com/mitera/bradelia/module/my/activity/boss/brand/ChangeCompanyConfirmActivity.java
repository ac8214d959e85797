/*
 * Shows the brand the boss is leaving next to the newly picked brand, and on confirmation submits
 * the new one and then checks certification. The new brand is drawn at once from
 * brandInfo.tempInfo, which is shared through BaseBrandActivity. The brand being left is fetched
 * from the server behind a progress dialog and drawn in grayscale. Pressing the button sends the
 * matched company id and the temp brand through BrandInfoSubmitter. Only if that succeeds does it
 * ask for the certification status, return brandInfo as the result and finish. The fromAuth and
 * fromCompany flags decide the red highlighting, the finish broadcast and the toast.
 */
package com.mitera.bradelia.module.my.activity.boss.brand;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.base.Request;
import com.mitera.bradelia.base.RequestCallback3;
import com.mitera.bradelia.common.ViewUtils;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.exception.MException;
import com.mitera.bradelia.module.login.entity.BossInfoBean;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.my.activity.boss.authenticate.AuthCreateCompanyActivity;
import com.mitera.bradelia.module.my.activity.boss.brand.base.BaseBrandActivity;
import com.mitera.bradelia.module.my.activity.boss.brand.bean.BrandInfoBean;
import com.mitera.bradelia.module.my.activity.boss.brand.bean.CompanyMatchBean;
import com.mitera.bradelia.module.my.activity.boss.brand.bean.TempBrandInfo;
import com.mitera.bradelia.module.my.activity.boss.brand.detail.BrandInfoSubmitter;
import com.mitera.bradelia.module.my.activity.boss.brand.view.AvatarContainerView;
import com.mitera.bradelia.utils.JobIconUtils;
import com.mitera.bradelia.utils.ReceiverUtils;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.net.AutoLoginException;
import com.zalsara.lbase.net.Failed;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.net.result.ApiResult;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Confirmation screen that shows two brands side by side. The brand being left is loaded from the
 * server and shown greyed out. The newly chosen brand comes from brandInfo.tempInfo.
 * Confirming submits the new brand and then queries the certification status.
 */
public class ChangeCompanyConfirmActivity extends BaseBrandActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_company_confirm);
        setTitleWithBack("确认", true);

        findViewById(R.id.btn_change).setOnClickListener(this);

        // The new side needs no network and is filled before the request for the old side starts,
        // so it is visible while the loading dialog is up.
        initNewBrandViews();

        loadOrgBrandInfo();
    }

    private void initNewBrandViews() {
        SimpleDraweeView ivNewBrandLogo = (SimpleDraweeView) findViewById(R.id.iv_new_brand_logo);
        LinearLayout llNewContainerParent = (LinearLayout) findViewById(R.id.ll_new_container_parent);
        AvatarContainerView mAvatarContainer = (AvatarContainerView) findViewById(R.id.avatar_new_container);
        MTextView tvNewBrandContent = (MTextView) findViewById(R.id.tv_new_brand_info);
        MTextView tvNewCompanyName = (MTextView) findViewById(R.id.tv_new_company_name);
        MTextView tvNewCompanyAvatarCount = (MTextView) findViewById(R.id.tv_new_avatar_count);

        fillNewBrandInfo(ivNewBrandLogo, llNewContainerParent, mAvatarContainer, tvNewBrandContent, tvNewCompanyName,
                tvNewCompanyAvatarCount);
    }

    /**
     * When brandInfo.tempInfo is null nothing is set, and every view keeps its layout default.
     */
    private void fillNewBrandInfo(SimpleDraweeView ivBrandLogo, LinearLayout llContainerParent,
                                  AvatarContainerView brandAvatarContainer, MTextView tvBrandContent,
                                  MTextView tvCompanyName, MTextView tvCompanyAvatarCount) {
        TempBrandInfo tempBrandInfo = brandInfo.tempInfo;
        if (tempBrandInfo != null) {
            //brand logo
            ViewUtils.loadAvatar(ivBrandLogo, 0, tempBrandInfo.logoUrl);
            //brand text
            String info;
            // The separator is only added when both parts are non-empty, so brandName "A" with an
            // empty industry gives "A" rather than "A丨".
            if (LText.empty(tempBrandInfo.brandName) || LText.empty(tempBrandInfo.industryName)) {
                info = tempBrandInfo.brandName + tempBrandInfo.industryName;
            } else {
                info = tempBrandInfo.brandName + "丨" + tempBrandInfo.industryName;
            }
            tvBrandContent.setText(info);
            //company full name
            tvCompanyName.setText(tempBrandInfo.companyName);
            //company avatar count
            String count = tempBrandInfo.bossCount + "个Boss";
            // The count label is set here and also handed to the avatar container below, so the
            // container works with the text already in it.
            tvCompanyAvatarCount.setText(count);
            //avatar container
            brandAvatarContainer.setAvatarList(tempBrandInfo.avatarList);
            //avatar container init
            brandAvatarContainer.setAvatarSize(16);
            // The list, size, parent layout and count label are all set before refresh() so that
            // the redraw uses every one of them.
            brandAvatarContainer.setParentView(llContainerParent);
            brandAvatarContainer.setTvAvatarCountDesc(tvCompanyAvatarCount);
            brandAvatarContainer.refresh();
        }
    }

    @Override
    public void onClick(View v) {
        // Only btn_change is registered with this listener in onCreate, so no other id reaches
        // this switch.
        switch (v.getId()) {
            case R.id.btn_change:
                changeCompany();
                break;
        }
    }

    /**
     * Both matchBean, for the company id, and tempInfo, for the brand fields, are needed; if
     * either is missing only a toast is shown and nothing is sent.
     */
    private void changeCompany() {
        CompanyMatchBean companyMatch = brandInfo.matchBean;
        TempBrandInfo tempBrandInfo = brandInfo.tempInfo;
        if (companyMatch == null || tempBrandInfo == null) {
            T.ss("数据异常");
        } else {
            new BrandInfoSubmitter(this).submit(
                    companyMatch.companyId,
                    tempBrandInfo.companyName,
                    tempBrandInfo.brandId,
                    tempBrandInfo.brandName,
                    tempBrandInfo.industryCode,
                    tempBrandInfo.scaleCode,
                    new BrandInfoSubmitter.SubmitCallback() {
                        @Override
                        public void onResult(ApiResult result) {
                            // On success the progress dialog is left open for submitCompanyChange,
                            // whose callbacks dismiss it; on failure it is closed here.
                            if (Request.isSuccess(result)) {
                                submitCompanyChange();
                            } else {
                                dismissProgressDialog();
                            }
                        }
                    }
            );
        }
    }

    /**
     * Fetches the brand the user holds now with an empty parameter set and fills the left-hand
     * side of the screen.
     */
    private void loadOrgBrandInfo() {
        showProgressDialog("加载中");
        final String url = ApiUrls.brandComDetailUrl;
        Params params = new Params();
        getRequest().get(url, Request.buildParams(url, params), new RequestCallback3() {
            @Override
            protected ApiResult parseResponse(JSONObject json) throws JSONException, AutoLoginException, MException {
                ApiResult result = Request.parseResult(json);
                if (Request.isSuccess(result)) {
                    JSONObject brandComJson = json.optJSONObject("brandCom");
                    TempBrandInfo tempBrandInfo = new TempBrandInfo();
                    tempBrandInfo.parseJson(brandComJson);
                    // The parsed brand is stored at index 0 only when the result is a success, and
                    // onComplete reads index 0 under the same check, so the cast there matches
                    // what was stored.
                    result.add(0, tempBrandInfo);
                }
                return result;
            }

            @Override
            protected void onFailed(Failed failed) {
                // On failure the old-brand views stay unfilled and only the error text is shown.
                dismissProgressDialog();
                T.ss(failed.error());
            }

            @Override
            protected void onComplete(ApiResult result) {
                dismissProgressDialog();
                if (Request.isSuccess(result)) {
                    TempBrandInfo tempBrandInfo = (TempBrandInfo) result.get(0);
                    showOrgBrandInfo(tempBrandInfo);
                }
            }
        });
    }

    /**
     * Does nothing for a null brand. The logo and the avatars get a grayscale filter to set this
     * side apart from the new brand.
     */
    private void showOrgBrandInfo(TempBrandInfo tempBrandInfo) {
        if (tempBrandInfo != null) {
            SimpleDraweeView mBrandLogoView = (SimpleDraweeView) findViewById(R.id.iv_org_brand_logo);
            LinearLayout mAvatarContainerParent = (LinearLayout) findViewById(R.id.ll_org_container_parent);
            AvatarContainerView mAvatarContainer = (AvatarContainerView) findViewById(R.id.avatar_org_container);
            MTextView mTvBrandInfo = (MTextView) findViewById(R.id.tv_org_brand_info);
            MTextView mTvCompanyName = (MTextView) findViewById(R.id.tv_org_company_name);
            MTextView mTvAvatarCount = (MTextView) findViewById(R.id.tv_org_avatar_count);
            //icon
            mBrandLogoView.setColorFilter(JobIconUtils.createGrayscaleFilter());
            //审核失败
            boolean isOrgBrandCertFailed = false;

            UserBean user = UserManager.getLoginUser();
            // The company name is written only when a user is logged in and has bossInfo;
            // otherwise that text is left as the layout set it.
            if (user != null) {
                BossInfoBean bossInfo = user.bossInfo;
                if (bossInfo != null) {
                    //组织名称
                    mTvCompanyName.setText(tempBrandInfo.companyName);
                    // Red is used only when the screen came from the auth or company flow and
                    // companyFullNameStatue equals 2.
                    if ((fromAuth || fromCompany) && bossInfo.companyFullNameStatue == 2) {
                        mTvCompanyName.setTextColor(ContextCompat.getColor(this, R.color.app_red));
                    }

                    // Only the first entry of the user's brandList is checked; if none is returned
                    // the flag stays false.
                    BrandInfoBean brandInfoBean = LList.getElement(bossInfo.brandList, 0);
                    if (brandInfoBean != null) {
                        isOrgBrandCertFailed = brandInfoBean.brandStatus == 2;
                    }
                }
            }

            //品牌logo
            ViewUtils.loadAvatar(mBrandLogoView, 0, tempBrandInfo.logoUrl);
            //品牌文字
            String brandText;
            // Built the same way as the new-brand text, so in both branches the string starts with
            // brandName.
            if (LText.empty(tempBrandInfo.brandName) || LText.empty(tempBrandInfo.industryName)) {
                brandText = tempBrandInfo.brandName + tempBrandInfo.industryName;
            } else {
                brandText = tempBrandInfo.brandName + "丨" + tempBrandInfo.industryName;
            }
            SpannableString spannableString = new SpannableString(brandText);
            // The span covers indices 0 to brandName.length(), which colours just the brand name.
            // For example, "AB丨Retail" gets red on [0, 2) and the separator and industry keep
            // their colour.
            if ((fromAuth || fromCompany) && isOrgBrandCertFailed) {
                String brandName = tempBrandInfo.brandName;
                if (!LText.empty(brandName)) {
                    int length = brandName.length();
                    spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.app_red)), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            mTvBrandInfo.setText(spannableString);
            //avatar
            String count = tempBrandInfo.bossCount + "个Boss";
            mTvAvatarCount.setText(count);
            //avatar list
            mAvatarContainer.setAvatarList(tempBrandInfo.avatarList);
            //avatar container init
            mAvatarContainer.setAvatarSize(16);
            mAvatarContainer.setParentView(mAvatarContainerParent);
            mAvatarContainer.setTvAvatarCountDesc(mTvAvatarCount);
            // Unlike the new side, the avatar container also gets the grayscale filter before
            // refresh().
            mAvatarContainer.setColorFilter(JobIconUtils.createGrayscaleFilter());
            mAvatarContainer.refresh();
        }
    }

    /**
     * Runs after the brand submit succeeds. It queries the certification status with no
     * parameters, then hands the result back to the caller and closes the screen.
     */
    private void submitCompanyChange() {
        final String url = ApiUrls.brandComCertificationStatusUrl;
        Params params = new Params();
        getRequest().get(url, Request.buildParams(url, params), new RequestCallback3() {
            @Override
            protected ApiResult parseResponse(JSONObject json) throws JSONException, AutoLoginException, MException {
                ApiResult result = Request.parseResult(json);
                if (result.isNotError()) {
                    JSONObject brandComJSON = json.optJSONObject("brandCom");
                    if (brandComJSON != null) {
                        int brandComStatus = brandComJSON.optInt("brandComStatus");
                        // Statuses 1, 2 and 3 all count as failed. Any other value, or a missing
                        // brandComStatus (optInt gives 0), counts as not failed. For example, 2
                        // gives true and 0 gives false.
                        boolean failed = brandComStatus == 1 || brandComStatus == 2 || brandComStatus == 3;
                        // Stored only when brandCom is present; onComplete reads it with
                        // getBoolean(0).
                        result.add(0, failed);
                    }
                }
                return result;
            }

            @Override
            protected void onFailed(Failed failed) {
                dismissProgressDialog();
            }

            @Override
            protected void onComplete(ApiResult result) {
                dismissProgressDialog();
                if (Request.isSuccess(result)) {
                    // The caller receives the updated brandInfo, whose tempInfo is now the chosen
                    // brand, under EXTRA_BRAND_DATA with RESULT_OK, set before finishing.
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_BRAND_DATA, brandInfo);
                    setResult(Activity.RESULT_OK, intent);

                    ActivityNavigator.finishActivity(ChangeCompanyConfirmActivity.this);

                    // Outside the auth and company flows the screen just finishes with its result,
                    // with no broadcast and no toast.
                    if (fromAuth || fromCompany) {
                        // A local broadcast with AuthCreateCompanyActivity.ACTION_FINISH is sent
                        // so that receivers of that action can close as well.
                        Intent finishIntent = new Intent(AuthCreateCompanyActivity.ACTION_FINISH);
                        ReceiverUtils.sendLocalBroadcast(ChangeCompanyConfirmActivity.this, finishIntent);
                        // The toast text depends on the status flag parsed in parseResponse, but
                        // both branches then call onChangeFinished.
                        boolean isCertFailed = result.getBoolean(0);
                        if (isCertFailed) {
                            T.ss("认证失败");
                            onChangeFinished();
                        } else {
                            T.ss("更换公司成功");
                            onChangeFinished();
                        }
                    }
                }
            }
        });
    }

    private void onChangeFinished() {

    }
}
