/*
 * Shows the boss's company brand details and links to change the company, open its home page, or
 * read help. onCreate binds the views and fetches the brand detail. The reply fills helpUrl,
 * brandInfo and dialogInfo, which refreshBrandViews renders and the click listener reads. Changing
 * company starts a match screen for result with code 100, going through a dialog first when the
 * server sent dialogInfo. The brand data that comes back replaces brandInfo and re-renders. The
 * "complete" marker follows the cached user's boss info on every refresh.
 */
package com.mitera.bradelia.module.my.activity.boss;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.ViewUtils;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.login.entity.BossInfoBean;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.my.activity.boss.jobshare.ActionCallback;
import com.mitera.bradelia.module.my.activity.boss.jobshare.CompanyChangeDialogs;
import com.mitera.bradelia.module.my.activity.boss.brand.CompanyMatchActivity;
import com.mitera.bradelia.module.my.activity.boss.brand.base.BaseBrandActivity;
import com.mitera.bradelia.module.my.activity.boss.brand.bean.DialogInfo;
import com.mitera.bradelia.module.my.activity.boss.brand.bean.TempBrandInfo;
import com.mitera.bradelia.module.my.activity.boss.brand.view.AvatarContainerView;
import com.mitera.bradelia.module.webview.WebViewActivity;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.MTextView;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;
import com.zalsara.lbase.widget.T;

import net.bradelia.api.BrandComGetDetailRequest;
import net.bradelia.api.BrandComGetDetailResponse;
import net.bradelia.base.BaseApiCallback;

/**
 * 我的公司（BOSS）
 */
public class MyCompanyActivity extends BaseActivity {
    private SimpleDraweeView logoView;
    private MTextView brandInfoView;
    private MTextView companyNameView;
    private MTextView avatarCountView;
    private MTextView scaleView;
    private MTextView financeView;
    private MTextView websiteView;
    private View completeView;
    private MTextView changeView;
    private AvatarContainerView avatarContainer;
    private LinearLayout avatarParent;

    /**
     * Set only by a successful detail load, and null until then. A help click before that passes a
     * null URL to the web view.
     */
    private String helpUrl;
    private TempBrandInfo brandInfo;
    /**
     * When present, the change click must go through a dialog before launching the match screen.
     */
    private DialogInfo dialogInfo;

    /**
     * One listener serves the three clickable views bound in initViews and dispatches on the view
     * id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ll_company_home_page:
                    EventTracker.reportWithParam("F3b_company_home", null, null);
                    ViewUtils.openCompanyHomePage(MyCompanyActivity.this);
                    break;

                case R.id.tv_change:
                    EventTracker.reportWithParam("F3b_company_change", null, null);

                    // Analytics is sent only once brand data has loaded. p3 is always 3 here.
                    if (brandInfo != null) {
                        Analytics.create()
                                .setAction("brand-change")
                                .addParam("p", String.valueOf(brandInfo.brandId))
                                .addParam("p2", String.valueOf(brandInfo.companyId))
                                .addParam("p3", String.valueOf(3))
                                .send();
                    }
                    // Both branches launch with request code 100, which onActivityResult matches.
                    // With a dialog, the launch happens only through its action callback.
                    if (dialogInfo == null) {
                        BaseBrandActivity.launchCreate(MyCompanyActivity.this, CompanyMatchActivity.class, false, 100);
                    } else {
                        CompanyChangeDialogs.showDialogInfo(MyCompanyActivity.this, new ActionCallback() {
                            @Override
                            public void onAction() {
                                BaseBrandActivity.launchCreate(MyCompanyActivity.this, CompanyMatchActivity.class, false, 100);
                            }
                        }, dialogInfo);
                    }
                    break;

                case R.id.tv_normal_problem:
                    EventTracker.reportWithParam("F3b_company_question", null, null);

                    Intent intent = new Intent(MyCompanyActivity.this, WebViewActivity.class);
                    intent.putExtra("DATA_URL", helpUrl);
                    ActivityNavigator.startActivity(MyCompanyActivity.this, intent);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_company);

        setTitleWithBack("我的公司", true);

        // initViews must run first, because the detail callback writes into the views it binds.
        initViews();
        loadBrandDetail();
    }

    private void initViews() {
        logoView = findViewById(R.id.iv_brand_logo);
        brandInfoView = findViewById(R.id.tv_brand_info);
        companyNameView = findViewById(R.id.tv_company_name);
        avatarCountView = findViewById(R.id.tv_avatar_count);
        scaleView = findViewById(R.id.tv_scale);
        financeView = findViewById(R.id.tv_finance);
        websiteView = findViewById(R.id.tv_website);

        completeView = findViewById(R.id.tv_complete);
        avatarContainer = findViewById(R.id.avatar_container);
        avatarParent = findViewById(R.id.ll_avatar_container_parent);
        changeView = (MTextView) findViewById(R.id.tv_change);
        changeView.setOnClickListener(clickListener);
        findViewById(R.id.tv_normal_problem).setOnClickListener(clickListener);
        findViewById(R.id.ll_company_home_page).setOnClickListener(clickListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results with request code 100 are handled here.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                // Reads the brand data the match screen passes back under EXTRA_BRAND_DATA.
                BaseBrandActivity.VariableBrandInfo variableBrandInfo = (BaseBrandActivity.VariableBrandInfo) data.getParcelableExtra(BaseBrandActivity.EXTRA_BRAND_DATA);
                if (variableBrandInfo != null) {
                    brandInfo = variableBrandInfo.tempInfo;
                    refreshBrandViews();
                }
                // The marker is recomputed even when no brand data came back.
                updateCompleteVisibility();
            }
        }
    }

    /**
     * INVISIBLE keeps the marker's space in the layout. With no cached user or boss info, the
     * current visibility is left as it is.
     */
    private void updateCompleteVisibility() {
        UserBean user = UserManager.getUser();
        if (user != null) {
            BossInfoBean bossInfoBean = user.bossInfo;
            if (bossInfoBean != null) {
                completeView.setVisibility(UserManager.isBossInfoComplete(bossInfoBean) ? View.INVISIBLE : View.VISIBLE);
            }
        }
    }

    private void loadBrandDetail() {
        // onComplete dismisses this dialog once the request ends.
        showProgressDialog("加载中...");
        HttpExecutor.execute(new BrandComGetDetailRequest(new BaseApiCallback<BrandComGetDetailResponse>() {
            @Override
            public void onSuccess(HttpResponse2<BrandComGetDetailResponse> response) {
                if (response == null) return;
                BrandComGetDetailResponse data = response.data;
                // With no data the fields keep their previous values and the views are not
                // touched.
                if (data != null) {
                    helpUrl = data.helpUrl;
                    brandInfo = data.brandCom;
                    dialogInfo = data.dialog;
                    refreshBrandViews();
                }
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }

            @Override
            public void onFailed(ErrorReason reason) {
                T.ss(reason.getErrReason());
            }
        }));
    }

    /**
     * The brand fields are drawn only when brandInfo exists, but completeness is always updated,
     * so this is safe to call before any data has loaded.
     */
    private void refreshBrandViews() {
        if (brandInfo != null) {
            ViewUtils.loadAvatar(logoView, 0, brandInfo.logoUrl);
            // Brand name and industry name are shown together, separated by "丨".
            brandInfoView.setText(ImageUtils.join("丨", new String[]{brandInfo.brandName, brandInfo.industryName}));

            UserBean user = UserManager.getUser();
            if (user != null) {
                BossInfoBean bossInfoBean = user.bossInfo;
                if (bossInfoBean != null) {
                    // The company name comes from the cached user's boss info, not from brandInfo,
                    // and stays unchanged when that is missing.
                    companyNameView.setText(bossInfoBean.companyFullName);
                }
            }
            // For example, bossCount 5 gives "5个Boss".
            avatarCountView.setText(brandInfo.bossCount + "个Boss");
            // All the container settings are applied before refresh, which is called last.
            avatarContainer.setAvatarList(brandInfo.avatarList);
            avatarContainer.setAvatarSize(24);
            avatarContainer.setParentView(avatarParent);
            avatarContainer.setTvAvatarCountDesc(avatarCountView);
            avatarContainer.refresh();
            scaleView.setText(brandInfo.scaleName);
            financeView.setText(brandInfo.stageName);
            websiteView.setText(brandInfo.website);
        }
        updateCompleteVisibility();
    }
}
