package com.mitera.bradelia.module.common.search;

import com.mitera.bradelia.base.Request;
import com.mitera.bradelia.base.RequestCallback3;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.exception.MException;
import com.mitera.bradelia.module.my.activity.boss.brand.bean.BrandMatchBean;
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
 * Suggests companies and brands for what a boss types (brandCom/suggestByCom): the answer's list
 * of matches goes into slot 0 of the result as BrandMatchBeans.
 */
public class BrandSearchRequest {

    /** Told the result; the screens name the method onResult or onSearchResult. */
    public interface SearchCallback {
        default void onResult(ApiResult result) {
            onSearchResult(result);
        }

        default void onSearchResult(ApiResult result) {
        }
    }

    /** Makes one match from an item of the answer's list. */
    public interface ItemParser {
        Object parse(JSONObject item);
    }

    /** comId: the company the boss is in, or "-1" for none. */
    public void search(String comId, String query, final SearchCallback callback) {
        Params params = new Params();
        params.put("comId", comId);
        params.put("query", query);
        suggest(ApiUrls.brandComSuggestUrl, params, item -> {
            BrandMatchBean bean = new BrandMatchBean();
            bean.parseJson(item);
            return bean;
        }, callback);
    }

    /**
     * Gets a suggestion url and puts the answer's list, each item made by parser, into slot 0 of
     * the result; callback is told only a result without error.
     */
    public static void suggest(String url, Params params, final ItemParser parser, final SearchCallback callback) {
        new Request().get(url, Request.buildParams(url, params), new RequestCallback3() {
            @Override
            protected ApiResult parseResponse(JSONObject json) throws JSONException, AutoLoginException, MException {
                ApiResult result = super.parseResponse(json);
                if (result != null && result.isNotError()) {
                    JSONArray array = null;
                    for (Iterator<String> keys = json.keys(); keys.hasNext() && array == null; ) {
                        array = json.optJSONArray(keys.next());
                    }
                    List<Object> matches = new ArrayList<>();
                    for (int i = 0; array != null && i < array.length(); i++) {
                        JSONObject item = array.optJSONObject(i);
                        if (item == null) continue;
                        matches.add(parser.parse(item));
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
