/*
 * Asks the match-detail endpoint, with a GET, for details of a brand paired with a chosen company
 * match, showing a progress dialog until it finishes. On a non-error reply that carries a brandCom
 * object, parseResponse turns it into a TempBrandInfo and places it at index 0 of the ApiResult.
 * onComplete dismisses the dialog and hands that result to the caller's MatchCallback. onFailed
 * dismisses the dialog and passes the error text to T.ss.
 */
package com.mitera.bradelia.module.my.activity.boss.brand.detail;

import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.base.Request;
import com.mitera.bradelia.base.RequestCallback3;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.exception.MException;
import com.mitera.bradelia.module.my.activity.boss.brand.bean.CompanyMatchBean;
import com.mitera.bradelia.module.my.activity.boss.brand.bean.TempBrandInfo;
import com.zalsara.lbase.net.AutoLoginException;
import com.zalsara.lbase.net.Failed;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.net.result.ApiResult;
import com.zalsara.lbase.widget.T;

import org.json.JSONException;
import org.json.JSONObject;

public class BrandMatchSubmitter {
    private BaseActivity activity;

    public BrandMatchSubmitter(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * companyMatch must not be null because its id and name are read directly. Industry and scale
     * are longs here, while BrandInfoSubmitter takes ints, but both are sent as strings.
     */
    public void submit(long brandId, String brandName, CompanyMatchBean companyMatch, long brandIndustry, long brandScale, final MatchCallback callback) {
        activity.showProgressDialog("提交中");
        String url = ApiUrls.brandComMatchDetailUrl;
        Params p = new Params();
        p.put("comId", String.valueOf(companyMatch.companyId));
        p.put("comName", companyMatch.companyName);
        p.put("brandId", String.valueOf(brandId));
        p.put("brandName", brandName);
        p.put("brandIndustry", String.valueOf(brandIndustry));
        p.put("brandScale", String.valueOf(brandScale));
        // Unlike the POST in BrandInfoSubmitter, p is passed only to Request.createRequestInfo,
        // not as a separate argument.
        new Request().get(url, Request.createRequestInfo(url, p), new RequestCallback3() {
            @Override
            protected ApiResult parseResponse(JSONObject json) throws JSONException, AutoLoginException, MException {
                ApiResult result = Request.parseApiResult(json);
                if (result.isNotError()) {
                    JSONObject infoJson = json.optJSONObject("brandCom");
                    // A non-error reply without brandCom leaves the result empty at index 0, so
                    // callers must check before reading it.
                    if (infoJson != null) {
                        TempBrandInfo temp = new TempBrandInfo();
                        temp.parseJson(infoJson);
                        result.add(0, temp);
                    }
                }
                return result;
            }

            @Override
            protected void onFailed(Failed failed) {
                T.ss(failed.error());
                activity.dismissProgressDialog();
            }

            @Override
            protected void onComplete(ApiResult result) {
                // The dialog is dismissed before the callback runs, and this happens even when
                // callback is null.
                activity.dismissProgressDialog();
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    public static interface MatchCallback {
        void onResult(ApiResult result);
    }
}
