/*
 * Fetches the combined brand and company certification status for the logged-in boss and sends the
 * user to the next step. parseResponse turns the "brandCom" object into a BrandStatusBean, marks
 * failures on the cached boss info, and puts the bean at index 0 of the result. onComplete then
 * opens the certification web page when neither part failed, or ChangeComAuthenticateActivity with
 * the bean otherwise. The progress dialog is shown only when the constructor received an
 * LActivity.
 */
package com.mitera.bradelia.module.my.activity.boss.authenticate;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.mitera.bradelia.base.Request;
import com.mitera.bradelia.base.RequestCallback3;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.exception.MException;
import com.mitera.bradelia.module.login.entity.BossInfoBean;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.my.activity.boss.brand.bean.BrandInfoBean;
import com.mitera.bradelia.module.my.activity.boss.brand.bean.TempBrandInfo;
import com.mitera.bradelia.module.webview.WebViewActivity;
import com.zalsara.lbase.activity.LActivity;
import com.zalsara.lbase.net.AutoLoginException;
import com.zalsara.lbase.net.Failed;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.net.result.ApiResult;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.widget.T;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品牌与公司认证状态检查
 */
public class AuthManager {

    /**
     * Set only when the constructor gets an LActivity; otherwise it stays null and no progress
     * dialog is shown.
     */
    private LActivity activity;

    public static class BrandStatusBean implements Parcelable {
        public String reason;
        public boolean continueCertify;
        public TempBrandInfo brandInfo;
        public boolean companyAuthFailed;
        public boolean brandAuthFailed;

        /**
         * Reads the fields in the same order writeToParcel writes them: brandInfo, reason, then
         * the three booleans; changing one order without the other garbles the values.
         */
        protected BrandStatusBean(Parcel in) {
            brandInfo = in.readParcelable(TempBrandInfo.class.getClassLoader());
            reason = in.readString();
            continueCertify = in.readByte() != 0;
            companyAuthFailed = in.readByte() != 0;
            brandAuthFailed = in.readByte() != 0;
        }

        public BrandStatusBean() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(brandInfo, flags);
            dest.writeString(reason);
            // Each boolean takes one byte, 1 for true and 0 for false; reading treats any non-zero
            // byte as true.
            dest.writeByte((byte) (continueCertify ? 1 : 0));
            dest.writeByte((byte) (companyAuthFailed ? 1 : 0));
            dest.writeByte((byte) (brandAuthFailed ? 1 : 0));
        }

        /**
         * Parcelable requires this CREATOR to rebuild the bean, for example when it is passed to
         * ChangeComAuthenticateActivity.
         */
        public final static Creator<BrandStatusBean> CREATOR = new Creator<BrandStatusBean>() {
            @Override
            public BrandStatusBean createFromParcel(Parcel in) {
                return new BrandStatusBean(in);
            }

            @Override
            public BrandStatusBean[] newArray(int size) {
                return new BrandStatusBean[size];
            }
        };
    }

    public AuthManager(Context context) {
        if (context instanceof LActivity) {
            activity = (LActivity) context;
        }
    }

    /**
     * 检查认证状态
     */
    public void checkAuthStatus() {
        // The dialog is dismissed in both onComplete and onFailed, so it closes whether the
        // request succeeds or fails.
        if (activity != null) {
            activity.showProgressDialog("\u52a0\u8f7d\u4e2d");
        }
        String url = ApiUrls.brandComCertificationStatusUrl;
        Params p = new Params();
        RequestCallback3 callback = new RequestCallback3() {
            @Override
            protected void onComplete(ApiResult result) {
                if (activity != null) {
                    activity.dismissProgressDialog();
                }
                if (Request.isSuccess(result)) {
                    // This is the status parseResponse placed at index 0; there is none when the
                    // response had no "brandCom" object.
                    BrandStatusBean status = (BrandStatusBean) result.get(0);
                    if(status != null) {
                        // If neither part failed, the user goes to web certification; if either
                        // failed, they go to the change screen with the status.
                        if (!status.brandAuthFailed && !status.companyAuthFailed) {
                            openCertify();
                        } else {
                            ChangeComAuthenticateActivity.start(activity, status);
                        }
                    }
                }
            }

            @Override
            protected ApiResult parseResponse(JSONObject resp) throws JSONException, AutoLoginException, MException {
                ApiResult result = Request.parseResult(resp);
                if (result.isNotError()) {
                    JSONObject json = resp.optJSONObject("brandCom");
                    if (json != null) {
                        BrandStatusBean status = new BrandStatusBean();
                        // Values 1, 2 and 3 mean company failed, brand failed, and both failed.
                        // Any other value, including a missing key (optInt gives 0), leaves both
                        // flags false.
                        int brandComStatus = json.optInt("brandComStatus");
                        if (brandComStatus == 1) {
                            status.companyAuthFailed = true;
                        } else if (brandComStatus == 2) {
                            status.brandAuthFailed = true;
                        } else if (brandComStatus == 3) {
                            status.companyAuthFailed = true;
                            status.brandAuthFailed = true;
                        }

                        status.reason = json.optString("reason");
                        // True only when the value is exactly 1; a missing key yields 0 and so
                        // false.
                        status.continueCertify = json.optInt("continueCertify") == 1;
                        status.brandInfo = new TempBrandInfo();
                        // Brand details are parsed from the same "brandCom" object.
                        status.brandInfo.parseJson(json);

                        UserBean userBean = UserManager.getLoginUser();
                        if (userBean != null) {
                            BossInfoBean bossInfo = userBean.bossInfo;
                            if (bossInfo != null) {
                                // Also updates the cached user. A company failure sets
                                // companyFullNameStatue to 2, and a brand failure sets brandStatus
                                // to 2 on the first brand in brandList, if there is one.
                                if (status.companyAuthFailed) {
                                    bossInfo.companyFullNameStatue = 2;
                                }
                                BrandInfoBean brandInfo = LList.getElement(bossInfo.brandList, 0);
                                if (status.brandAuthFailed && brandInfo != null) {
                                    brandInfo.brandStatus = 2;
                                }
                            }
                        }
                        // Index 0 is where onComplete reads the status.
                        result.add(0, status);
                    }
                }
                return result;
            }

            @Override
            protected void onFailed(Failed error) {
                T.ss(error.error());
                if (activity != null) {
                    activity.dismissProgressDialog();
                }
            }
        };
        Request request = new Request();
        request.get(url, Request.buildParams(url, p), callback);
    }

    /**
     * Opens WebViewActivity at the boss's certifyUrl under the "DATA_URL" key; if the user or boss
     * info is missing, it shows a toast instead.
     */
    public void openCertify() {
        UserBean user = UserManager.getLoginUser();
        if(user != null) {
            BossInfoBean bossInfo = user.bossInfo;
            if(bossInfo != null) {
                Intent web = new Intent(activity, WebViewActivity.class);
                web.putExtra("DATA_URL", bossInfo.certifyUrl);
                ActivityNavigator.startActivity(activity, web);
                return;
            }
        }
        T.ss("\u6570\u636e\u5f02\u5e38");
    }
}
