package com.mitera.bradelia.module.common.task;

import com.mitera.bradelia.base.Request;
import com.mitera.bradelia.base.RequestCallback3;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.exception.MException;
import com.mitera.bradelia.module.my.activity.boss.brand.bean.CompanyMatchBean;
import com.zalsara.lbase.net.AutoLoginException;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.net.result.ApiResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Suggests registered company names for what a boss types (company/suggest): the answer's list of
 * matches goes into slot 0 of the result as CompanyMatchBeans.
 */
public class CompanyNameFinder {

    public interface SearchCallback {
        void onResult(ApiResult result);
    }

    public void search(String name, final SearchCallback callback) {
        String url = ApiUrls.companySuggestUrl;
        Params params = new Params();
        params.put("query", name);
        new Request().get(url, Request.buildParams(url, params), new RequestCallback3() {
            @Override
            protected ApiResult parseResponse(JSONObject json) throws JSONException, AutoLoginException, MException {
                ApiResult result = super.parseResponse(json);
                if (result != null && result.isNotError()) {
                    JSONArray array = null;
                    for (Iterator<String> keys = json.keys(); keys.hasNext() && array == null; ) {
                        array = json.optJSONArray(keys.next());
                    }
                    List<CompanyMatchBean> matches = new ArrayList<>();
                    for (int i = 0; array != null && i < array.length(); i++) {
                        JSONObject item = array.optJSONObject(i);
                        if (item == null) continue;
                        CompanyMatchBean bean = new CompanyMatchBean();
                        bean.parserJsonObject(item);
                        matches.add(bean);
                    }
                    result.add(0, matches);
                }
                return result;
            }

            @Override
            protected void onComplete(ApiResult result) {
                if (result != null && result.isNotError()) {
                    callback.onResult(result);
                }
            }
        });
    }
}
