/*
 * Posts a chosen company and brand to the brand-join endpoint while a progress dialog is shown. On
 * a non-error reply, it writes the returned company fields and new brand into the logged-in user's
 * boss info and saves that user. The anonymous RequestCallback3 does this in parseResponse.
 * onComplete then hands the ApiResult to the caller's SubmitCallback. onFailed dismisses the
 * dialog and passes the error text to T.ss.
 */
package com.mitera.bradelia.module.my.activity.boss.brand.detail;

import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.base.Request;
import com.mitera.bradelia.base.RequestCallback3;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.exception.MException;
import com.mitera.bradelia.module.login.entity.BossInfoBean;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.my.activity.boss.brand.bean.BrandInfoBean;
import com.zalsara.lbase.net.AutoLoginException;
import com.zalsara.lbase.net.Failed;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.net.result.ApiResult;
import com.zalsara.lbase.widget.T;

import org.json.JSONException;
import org.json.JSONObject;

public class BrandInfoSubmitter {
    private BaseActivity activity;

    public BrandInfoSubmitter(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Numeric ids, industry and scale are sent as their decimal strings; callback may be null, in
     * which case the result is dropped after the cache update.
     */
    public void submit(long companyId, String companyName, long brandId, String brandName, int brandIndustry, int brandScale, final SubmitCallback callback) {
        activity.showProgressDialog("提交中");
        String url = ApiUrls.brandComJoinUrl;
        Params p = new Params();
        p.put("comId", String.valueOf(companyId));
        p.put("comName", companyName);
        p.put("brandId", String.valueOf(brandId));
        p.put("brandName", brandName);
        p.put("brandIndustry", String.valueOf(brandIndustry));
        p.put("brandScale", String.valueOf(brandScale));
        new Request().post(url, p, Request.createRequestInfo(url, p), new RequestCallback3() {
            @Override
            protected ApiResult parseResponse(JSONObject json) throws JSONException, AutoLoginException, MException {
                ApiResult apiResult = Request.parseApiResult(json);
                // Only a non-error reply touches the cached user; a missing login user or bossInfo
                // skips the update but the result is still returned.
                if (apiResult.isNotError()) {
                    UserBean user = UserManager.getLoginUser();
                    if (user != null) {
                        BossInfoBean bossInfo = user.bossInfo;
                        if (bossInfo != null) {
                            // The company block replaces the cached company id, full name and
                            // certificate status in one go.
                            JSONObject company = json.optJSONObject("company");
                            long comId = company.optLong("comId");
                            String comName = company.optString("name");
                            int comCertificate = company.optInt("comCertificate");
                            bossInfo.companyFullName = comName;
                            bossInfo.companyId = comId;
                            bossInfo.companyFullNameStatue = comCertificate;
                            // A true changeCert flag resets certification to 0; when the flag is
                            // absent or false, the cached value is kept.
                            if (json.optBoolean("changeCert")) {
                                bossInfo.certification = 0;
                            }

                            JSONObject brandJson = json.optJSONObject("brand");
                            BrandInfoBean brand = new BrandInfoBean();
                            brand.parserJsonObject(brandJson);
                            // Inserting at index 0 puts the newly joined brand first in brandList,
                            // ahead of any brands already cached.
                            bossInfo.brandList.add(0, brand);
                            // Saving happens after every field above is set, so the stored user
                            // reflects the whole reply.
                            UserManager.saveLoginUser(user);
                        }
                    }
                }
                // The result is returned on error too, so onComplete sees every parsed reply.
                return apiResult;
            }

            @Override
            protected void onFailed(Failed failed) {
                activity.dismissProgressDialog();
                T.ss(failed.error());
            }

            @Override
            protected void onComplete(ApiResult result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    public static interface SubmitCallback {
        void onResult(ApiResult result);
    }
}
