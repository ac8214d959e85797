/*
 * Lets a boss create a new company entry during authentication. It starts from a TempBrandInfo
 * passed in the intent and prefills brand, company, industry and scale from it. Brand and industry
 * are changed through child activities, and scale through a wheel picker. The choices live in
 * brandInfo, industryLevel and scaleLevel until the title button runs submit, which validates
 * them, sends them through BrandMatchSubmitter and opens a confirmation screen on success. A local
 * ACTION_FINISH broadcast closes the screen; its receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.mitera.bradelia.module.my.activity.boss.authenticate;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.base.Request;
import com.mitera.bradelia.common.BasicDataManager;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConfig;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.login.entity.BossInfoBean;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.my.activity.SingleIndustryChooserActivity;
import com.mitera.bradelia.module.my.activity.boss.brand.BrandMatchActivity;
import com.mitera.bradelia.module.my.activity.boss.brand.ChangeCompanyConfirmActivity;
import com.mitera.bradelia.module.my.activity.boss.brand.CompanyMatchActivity;
import com.mitera.bradelia.module.my.activity.boss.brand.base.BaseBrandActivity;
import com.mitera.bradelia.module.my.activity.boss.brand.bean.CompanyMatchBean;
import com.mitera.bradelia.module.my.activity.boss.brand.bean.TempBrandInfo;
import com.mitera.bradelia.module.my.activity.boss.brand.detail.BrandMatchSubmitter;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.utils.ReceiverUtils;
import com.mitera.bradelia.utils.ViewUtil;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.wheelview.WheelPicker;
import com.zalsara.lbase.net.result.ApiResult;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;

import java.util.List;

/**
 * 身份验证 - 新建公司
 */
public class AuthCreateCompanyActivity extends BaseActivity implements View.OnClickListener, WheelPicker.Callback {

    /**
     * Intent extra key for the brand info; the package-name prefix keeps it apart from other
     * extras.
     */
    private final static String EXTRA_BRAND_INFO = AppConfig.packageName + "BUNDLE_BRAND_INFO";
    /**
     * Public so other screens can broadcast it locally to close this one; the receiver compares
     * the action string exactly.
     */
    public final static String ACTION_FINISH = AppConfig.packageName + "ACTION_FINISH";
    /**
     * The two request codes only need to differ, so onActivityResult can tell the industry and
     * brand results apart.
     */
    private static final int REQUEST_CODE_CHOOSE_INDUSTRY = 101;
    private static final int REQUEST_CODE_CHOOSE_BRAND = 103;
    private MTextView companyText, industryText, scaleText, brandText;
    private MTextView titleButton;
    /**
     * Both LevelBeans are final and edited in place, so each keeps one identity for the whole
     * screen; submit treats a code of zero or below as nothing chosen.
     */
    private final LevelBean industryLevel = new LevelBean();
    private final LevelBean scaleLevel = new LevelBean();
    /**
     * Loaded in fillViews; it maps the prefilled scale name to a code and also supplies the wheel
     * picker's options.
     */
    private List<LevelBean> scaleLevels;
    /**
     * Replaced when a brand is picked and again by the brand the server returns after a successful
     * submit.
     */
    private TempBrandInfo brandInfo;

    public static void start(Activity activity, TempBrandInfo brandInfo) {
        Intent intent = new Intent(activity, AuthCreateCompanyActivity.class);
        // The cast selects the Parcelable overload of putExtra, which onCreate reads back with
        // getParcelableExtra.
        intent.putExtra(EXTRA_BRAND_INFO, (android.os.Parcelable) brandInfo);
        ActivityNavigator.startActivity(activity, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_create_company);
        setTitleWithBack("\u65b0\u5efa\u516c\u53f8", true);
        // Registered before the null check so onDestroy, which always unregisters, has a matching
        // registration even when the screen finishes at once.
        registerFinishReceiver();
        brandInfo = getIntent().getParcelableExtra(EXTRA_BRAND_INFO);
        // Without brand info the views are never bound or filled and no click handlers are set;
        // the screen only shows a toast and closes.
        if (brandInfo == null) { // 异常情况
            T.ss("\u6570\u636e\u5f02\u5e38");
            ActivityNavigator.finishActivity(this);
        } else {
            bindViews();
            fillViews();
        }
    }

    private void registerFinishReceiver() {
        ReceiverUtils.registerLocalReceiver(this, finishReceiver, ACTION_FINISH);
    }

    /**
     * Ends this screen when ACTION_FINISH is broadcast locally; any other action is ignored.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_FINISH.equals(action)) {
                ActivityNavigator.finishActivity(AuthCreateCompanyActivity.this);
            }
        }
    };

    /**
     * Four rows open choosers, and the third title slot becomes the done button; it starts
     * disabled and is enabled only in onActivityResult after a brand is chosen.
     */
    private void bindViews() {
        findViewById(R.id.rl_brand).setOnClickListener(this);
        findViewById(R.id.rl_industry).setOnClickListener(this);
        findViewById(R.id.rl_scale).setOnClickListener(this);
        findViewById(R.id.rl_company).setOnClickListener(this);
        brandText = (MTextView) findViewById(R.id.tv_brand);
        industryText = (MTextView) findViewById(R.id.tv_industry);
        scaleText = (MTextView) findViewById(R.id.tv_scale);
        companyText = (MTextView) findViewById(R.id.tv_company);
        titleButton = (MTextView) findViewById(R.id.title_tv_btn_3);
        titleButton.setVisibility(View.VISIBLE);
        titleButton.setTextColor(ContextCompat.getColor(this, R.color.app_white));
        titleButton.setText("\u5b8c\u6210");
        titleButton.setOnClickListener(this);
        titleButton.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        ViewUtil.setButtonEnabled(titleButton, false);
    }

    /**
     * brandInfo carries the scale only as a name, so its code is found by matching that name in
     * scaleLevels; if nothing matches, scaleLevel keeps whatever code it already had.
     */
    private void fillViews() {
        scaleLevels = BasicDataManager.getInstance().getSalaryLevels();
        if (brandInfo != null) {
            brandText.setText(brandInfo.brandName);
            companyText.setText(brandInfo.companyName);
            industryText.setText(brandInfo.industryName);
            scaleText.setText(brandInfo.scaleName);
            // Null entries are skipped and the first name match wins; for example, if scaleName
            // equals the third entry's name, that entry's code is copied and the loop stops.
            for (LevelBean scaleBean : scaleLevels) {
                if(scaleBean == null) continue;
                if(scaleBean.name.equals(brandInfo.scaleName)) {
                    scaleLevel.name = brandInfo.scaleName;
                    scaleLevel.code = scaleBean.code;
                    break;
                }
            }
            // The industry code comes straight from brandInfo, so no lookup is needed.
            industryLevel.name = brandInfo.industryName;
            industryLevel.code = brandInfo.industryCode;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_brand:
                // The chosen brand comes back under REQUEST_CODE_CHOOSE_BRAND.
                BaseBrandActivity.launchFromAuth(this, BrandMatchActivity.class, REQUEST_CODE_CHOOSE_BRAND);
                break;
            case R.id.rl_industry:
                Intent industryIntent = new Intent(this, SingleIndustryChooserActivity.class);
                industryIntent.putExtra(AppConstants.dataBoolean, true);
                // The current industryLevel is passed so the chooser receives the existing choice.
                industryIntent.putExtra(AppConstants.dataEntity, industryLevel);
                ActivityNavigator.startActivityForResult(this, industryIntent, REQUEST_CODE_CHOOSE_INDUSTRY);
                break;
            case R.id.rl_scale:
                // The picked scale arrives through onLevelSelected, and setSelectedLevel hands the
                // picker the current scaleLevel.
                WheelPicker picker = new WheelPicker(this, R.id.rl_brand_user_count);
                picker.setCallback(this);
                picker.setData(scaleLevels);
                picker.setTitle("\u516c\u53f8\u89c4\u6a21");
                picker.setSelectedLevel(scaleLevel);
                picker.show();
                break;
            case R.id.rl_company:
                // The last argument is -1, and onActivityResult handles no company result.
                BaseBrandActivity.launchFromCompany(this, CompanyMatchActivity.class,false,true, -1);
                break;
            case R.id.title_tv_btn_3:
                submit();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are applied, so backing out of a chooser keeps the current
        // values.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CHOOSE_BRAND:
                    TempBrandInfo chosenBrand = data.getParcelableExtra(AppConstants.dataEntity);
                    if (chosenBrand != null) {
                        // The chosen brand replaces the whole brandInfo, enables the done button,
                        // restyles the brand text and hides the illegal-brand marker.
                        this.brandInfo = chosenBrand;
                        ViewUtil.setButtonEnabled(titleButton, true);
                        brandText.setTextColor(ContextCompat.getColor(this, R.color.text_c2));
                        brandText.setText(chosenBrand.brandName);
                        findViewById(R.id.iv_illegal_brand).setVisibility(View.GONE);
                    }
                    break;
                case REQUEST_CODE_CHOOSE_INDUSTRY:
                    List<LevelBean> industries = (List<LevelBean>) data.getSerializableExtra(AppConstants.dataEntity);
                    // A list with exactly one industry is accepted; an empty list or several
                    // entries leave industryLevel unchanged.
                    if (industries != null && industries.size() == 1) {
                        LevelBean industry = LList.getElement(industries, 0);
                        if(industry != null) {
                            industryText.setText(industry.name);
                            industryLevel.code = industry.code;
                            industryLevel.name = industry.name;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onLevelSelected(LevelBean bean, int tag) {
        if (bean != null) {
            scaleText.setText(bean.name);
            scaleLevel.name = bean.name;
            scaleLevel.code = LText.getInt(bean.code);
        }
    }

    // 校验并提交新建公司信息
    private void submit() {
        // The company name and id come from the logged-in user's boss info, not from companyText;
        // without a user or boss info the name stays empty and the first check stops the submit.
        UserBean user = UserManager.getLoginUser();
        final CompanyMatchBean companyBean = new CompanyMatchBean();
        if(user != null) {
            BossInfoBean bossInfo = user.bossInfo;
            if(bossInfo != null) {
                companyBean.companyName = bossInfo.companyFullName;
                companyBean.companyId = bossInfo.companyId;
            }
        }
        // The checks run in order and the first failure shows a toast and returns, so one tap
        // shows at most one message.
        if (LText.empty(companyBean.companyName)) {
            T.ss("\u516c\u53f8\u5168\u79f0\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }
        if(brandInfo == null || LText.empty(brandInfo.brandName)){
            T.ss("\u516c\u53f8\u7b80\u79f0\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }
        if(industryLevel.code <= 0){
            T.ss("\u516c\u53f8\u884c\u4e1a\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }
        if(scaleLevel.code <= 0){
            T.ss("\u516c\u53f8\u89c4\u6a21\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }
        BrandMatchSubmitter submitter = new BrandMatchSubmitter(this);
        // On success, the server's brand at index 0 replaces brandInfo when present. It is then
        // paired with the company into a VariableBrandInfo that opens
        // ChangeCompanyConfirmActivity; a failed result does nothing here.
        submitter.submit(brandInfo.brandId, brandInfo.brandName, companyBean, industryLevel.code, scaleLevel.code, new BrandMatchSubmitter.MatchCallback() {
            @Override
            public void onResult(ApiResult result) {
                if (Request.isSuccess(result)) {
                    TempBrandInfo brand = (TempBrandInfo) result.get(0);
                    if(brand != null) {
                        brandInfo = brand;
                    }
                    BaseBrandActivity.VariableBrandInfo info = new BaseBrandActivity.VariableBrandInfo(companyBean, brandInfo);
                    BaseBrandActivity.launchWithBrandInfo(AuthCreateCompanyActivity.this, ChangeCompanyConfirmActivity.class, info, -1);
                }
            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        ReceiverUtils.unregisterLocalReceiver(this, finishReceiver);
    }
}
