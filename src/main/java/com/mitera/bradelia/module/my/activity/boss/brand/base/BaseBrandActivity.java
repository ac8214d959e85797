/*
 * Passes brand-editing state along a chain of brand screens and returns the final brand data to
 * whoever opened the chain. The static launch methods and startBrandActivity pack a
 * VariableBrandInfo and mode flags into one nested Bundle stored under EXTRA_BUNDLE. onCreate
 * unpacks that bundle into the protected fields, building a default draft from the logged-in user
 * when no brand data arrives. Each screen opened by startBrandActivity uses request code 100.
 * onActivityResult passes a successful child result on to its own caller and then finishes, so the
 * whole chain closes back to the first launcher.
 */
package com.mitera.bradelia.module.my.activity.boss.brand.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConfig;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.login.entity.BossInfoBean;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.my.activity.boss.brand.bean.BrandInfoBean;
import com.mitera.bradelia.module.my.activity.boss.brand.bean.CompanyMatchBean;
import com.mitera.bradelia.module.my.activity.boss.brand.bean.TempBrandInfo;

public class BaseBrandActivity extends BaseActivity {
    /**
     * Shared brand draft. After onCreate it is never null, because a missing value is replaced by
     * a default built there.
     */
    protected VariableBrandInfo brandInfo;
    /**
     * These flags are set only in onCreate, and each one is false when the incoming bundle lacks
     * its key.
     */
    protected boolean isCreate;   //是否是创建品牌还是修改
    protected boolean fromAuth = false; //是否是从认证中进入
    protected boolean fromCompany = false; //是否是从公司信息修改后进入
    protected boolean showCompanyName = false;  //是否显示公司名称

    public static final String EXTRA_BRAND_DATA = AppConfig.packageName + "BRAND_DATA_ENTITY";
    private static final String EXTRA_BRAND_IS_CREATE = AppConfig.packageName + "BRAND_IS_CREATE";

    /**
     * All other extras travel inside the Bundle stored under this key, not directly on the Intent.
     */
    protected static final String EXTRA_BUNDLE = AppConfig.packageName + "BUNDLE_INTENT";
    protected static final String EXTRA_FROM_AUTH = AppConfig.packageName + "BUNDLE_FROM_AUTH";
    protected static final String EXTRA_FROM_COMPANY = AppConfig.packageName + "BUNDLE_FROM_COMPANY";
    protected static final String EXTRA_SHOW_COMPANY_NAME = AppConfig.packageName + "BUNDLE_SHOW_COMPANY_NAME";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra(EXTRA_BUNDLE);
            if (bundle != null) {
                // The class loader is set before reading so the nested VariableBrandInfo,
                // CompanyMatchBean and TempBrandInfo classes can be found when the parcel is
                // unmarshalled.
                bundle.setClassLoader(getClass().getClassLoader());
                brandInfo = bundle.getParcelable(EXTRA_BRAND_DATA);
                isCreate = bundle.getBoolean(BaseBrandActivity.EXTRA_BRAND_IS_CREATE, false);
                fromAuth = bundle.getBoolean(BaseBrandActivity.EXTRA_FROM_AUTH, false);
                fromCompany = bundle.getBoolean(EXTRA_FROM_COMPANY, false);
                showCompanyName = bundle.getBoolean(EXTRA_SHOW_COMPANY_NAME, false);
            }
        }
        // This branch runs after launchCreate, launchFromCompany and launchFromAuth, which send no
        // brand data. The draft then takes the user's bossInfo.companyFullName as its company
        // name, or null when there is no user or bossInfo, plus an empty TempBrandInfo.
        if (brandInfo == null) {
            UserBean userBean = UserManager.getLoginUser();
            String companyShortName = null;
            if (userBean != null) {
                BossInfoBean bossInfo = userBean.bossInfo;
                if (bossInfo != null) {
                    companyShortName = bossInfo.companyFullName;
                }
            }
            CompanyMatchBean companyMatchBean = new CompanyMatchBean();
            companyMatchBean.companyName = companyShortName;
            brandInfo = createBrandInfo(companyMatchBean, new TempBrandInfo());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 100 is the request code used by startBrandActivity, so only results from a screen
            // this one opened are forwarded.
            if (requestCode == 100) {
                Intent intent = new Intent();
                if (data != null) {
                    // The child's brand data is copied into a fresh Intent. When the child
                    // returned no data, the caller still gets RESULT_OK, but with no brand data.
                    intent.putExtra(EXTRA_BRAND_DATA, (Parcelable) data.getParcelableExtra(EXTRA_BRAND_DATA));
                }
                setResult(RESULT_OK, intent);
                ActivityNavigator.finishActivityWithAnim(this, 0);
            }
        }
    }

    /**
     * Pairs the matched company with the draft brand fields so that both travel as a single
     * Parcelable.
     */
    public static class VariableBrandInfo implements Parcelable {
        public CompanyMatchBean matchBean;
        public TempBrandInfo tempInfo;

        public VariableBrandInfo(CompanyMatchBean companyMatchBean, TempBrandInfo tempBrandInfo) {
            this.matchBean = companyMatchBean;
            this.tempInfo = tempBrandInfo;
        }

        /**
         * Reads in the same order that writeToParcel writes, matchBean then tempInfo. Changing one
         * order without the other breaks unparcelling.
         */
        protected VariableBrandInfo(Parcel in) {
            matchBean = in.readParcelable(CompanyMatchBean.class.getClassLoader());
            tempInfo = in.readParcelable(TempBrandInfo.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(matchBean, flags);
            dest.writeParcelable(tempInfo, flags);
        }

        public static final Creator<VariableBrandInfo> CREATOR = new Creator<VariableBrandInfo>() {
            @Override
            public VariableBrandInfo createFromParcel(Parcel in) {
                return new VariableBrandInfo(in);
            }

            @Override
            public VariableBrandInfo[] newArray(int size) {
                return new VariableBrandInfo[size];
            }
        };
    }


    public static VariableBrandInfo createBrandInfo(CompanyMatchBean companyMatchBean,
                                                    TempBrandInfo tempBrandInfo) {
        return new VariableBrandInfo(companyMatchBean, tempBrandInfo);
    }

    /**
     * Opens the next screen with this screen's current draft and flags merged into the caller's
     * bundle, overwriting those keys if they are already present. EXTRA_SHOW_COMPANY_NAME is not
     * copied, so the next screen reads it as false unless the given bundle already holds it.
     */
    protected void startBrandActivity(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putParcelable(EXTRA_BRAND_DATA, brandInfo);
        bundle.putBoolean(EXTRA_BRAND_IS_CREATE, isCreate);
        bundle.putBoolean(EXTRA_FROM_AUTH, fromAuth);
        bundle.putBoolean(BaseBrandActivity.EXTRA_FROM_COMPANY, fromCompany);
        intent.putExtra(EXTRA_BUNDLE, bundle);
        ActivityNavigator.startActivityForResult(this, intent, 100);
    }

    /**
     * 品牌创建
     */
    public static void launchCreate(Context context, Class<?> clazz, boolean isCreate, int requestCode) {
        // No brand data is sent, so the target screen builds its default draft in onCreate.
        Intent intent = new Intent(context, clazz);
        Bundle bundle = new Bundle();
        bundle.putBoolean(BaseBrandActivity.EXTRA_BRAND_IS_CREATE, isCreate);
        bundle.putBoolean(BaseBrandActivity.EXTRA_FROM_AUTH, false);
        intent.putExtra(EXTRA_BUNDLE, bundle);
        ActivityNavigator.startActivityForResult(context, intent, requestCode);
    }

    /**
     * 公司信息修改或填写后进入品牌创建或修改
     *
     * @param showCompanyName 是否显示公司名称
     */
    public static void launchFromCompany(Context context, Class<?> clazz,
                                         boolean isCreate, boolean showCompanyName, int requestCode) {
        Intent intent = new Intent(context, clazz);
        Bundle bundle = new Bundle();
        bundle.putBoolean(BaseBrandActivity.EXTRA_BRAND_IS_CREATE, isCreate);
        bundle.putBoolean(BaseBrandActivity.EXTRA_FROM_AUTH, false);
        bundle.putBoolean(BaseBrandActivity.EXTRA_FROM_COMPANY, true);
        bundle.putBoolean(BaseBrandActivity.EXTRA_SHOW_COMPANY_NAME, showCompanyName);
        intent.putExtra(EXTRA_BUNDLE, bundle);
        ActivityNavigator.startActivityForResult(context, intent, requestCode);
    }

    /**
     * 认证页面进入品牌创建或修改
     */
    public static void launchFromAuth(Context context, Class<?> clazz, int requestCode) {
        Intent intent = new Intent(context, clazz);
        Bundle bundle = new Bundle();
        // Always opens in edit mode with fromAuth set, and sends no brand data.
        bundle.putBoolean(BaseBrandActivity.EXTRA_BRAND_IS_CREATE, false);
        bundle.putBoolean(BaseBrandActivity.EXTRA_FROM_AUTH, true);
        intent.putExtra(EXTRA_BUNDLE, bundle);
        ActivityNavigator.startActivityForResult(context, intent, requestCode);
    }

    /**
     * Unlike the other launchers, this one hands over an existing draft. It also marks the target
     * as edit mode entered from authentication.
     */
    public static void launchWithBrandInfo(Context context, Class<?> clazz, VariableBrandInfo info, int requestCode) {
        Intent intent = new Intent(context, clazz);
        Bundle bundle = new Bundle();
        bundle.putParcelable(BaseBrandActivity.EXTRA_BRAND_DATA, info);
        bundle.putBoolean(BaseBrandActivity.EXTRA_BRAND_IS_CREATE, false);
        bundle.putBoolean(BaseBrandActivity.EXTRA_FROM_AUTH, true);
        intent.putExtra(EXTRA_BUNDLE, bundle);
        ActivityNavigator.startActivityForResult(context, intent, requestCode);
    }
}
