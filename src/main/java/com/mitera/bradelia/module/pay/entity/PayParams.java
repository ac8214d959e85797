/*
 * Builds the parameters handed to a payment flow: each static factory fills a PayParams with a
 * category, a category id, a URL and optional extra data, and the getters read them back. The
 * geek-call and block-pay factories build the URL by putting their arguments into a JSON object,
 * URL-encoding it as UTF-8, and appending it to PREFIX plus the matching protocol constant.
 * handleZpManagerParams stores the caller's values as given. decodePayParams and encodePayParams
 * convert between a string map and that encoded JSON form. Encoding and JSON failures are printed
 * rather than thrown.
 */
package com.mitera.bradelia.module.pay.entity;

import android.text.TextUtils;
import android.util.Log;

import com.mitera.bradelia.push.SchemeRouter;
import com.mitera.bradelia.utils.MapUtils;
import com.zalsara.lbase.util.LText;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.bradelia.api.bean.BaseServerBean;

import org.json.JSONException;
import org.json.JSONObject;

public class PayParams extends BaseServerBean {

    /**
     * PREFIX ends at "type" and each protocol constant starts with "=", so joining them gives
     * "...type=zpPay&params=" followed by the encoded JSON.
     */
    private static final String PREFIX = "bosszp://bradelia.app/openwith?type";
    private static final String ZP_PAY_PROTOCOL = "=zpPay&params=";
    private static final String BLOCK_PAY_PROTOCOL = "=blockpay&params=";

    /**
     * {@link #handleZpManagerParams(long, int, String, String)}
     */
    public static final int CATEGORY_GEEK_CALL = 1;
    /**
     * handleGeekCallParams sets CATEGORY_GEEK_CALL and handleBlockPayParams sets CATEGORY_BLOCK,
     * while handleZpManagerParams accepts any category from the caller.
     */
    public static final int CATEGORY_BLOCK = 2;

    /**
     * These fields have no setters and are filled only by the static factories. Any field a
     * factory skips keeps its default; for example, business stays 0 outside handleBlockPayParams,
     * and jobId stays 0 for handleZpManagerParams.
     */
    private String extraData;
    private int category;
    private String url;
    private long jobId;
    private long categoryId;
    private int business;

    public static PayParams handleGeekCallParams(long id, String userId, long jobId, int sourceType) {
        PayParams payData = new PayParams();
        // The id becomes categoryId unchanged, unlike the block path, where a priceId inside
        // payParam replaces it.
        payData.url = getGeekCallZpPayUrl(userId, jobId, sourceType);
        payData.jobId = jobId;
        payData.category = CATEGORY_GEEK_CALL;
        payData.categoryId = id;
        return payData;
    }

    /**
     * payParam is expected to be URL-encoded JSON and is decoded twice, once for the URL and once
     * for categoryId, so a priceId inside it overrides id in both. For example, id 10 with
     * payParam {"priceId":"20"} puts priceId "20" in the URL and sets categoryId to
     * LText.getLong("20").
     */
    public static PayParams handleBlockPayParams(long id, String payParam, long jobId, int business, String escortType) {
        PayParams payData = new PayParams();
        payData.url = getBlockPayUrl(id, payParam, escortType);
        payData.category = CATEGORY_BLOCK;
        payData.jobId = jobId;
        payData.extraData = getExtraData(business, jobId, escortType);
        payData.categoryId = getPriceId(id, payParam);
        payData.business = business;
        return payData;
    }

    /**
     * 生成自己的支付参数
     *
     * @param id        类别ID
     * @param category  支付类别
     * @param url       链接
     * @param extraData 额外数据
     * @return 支付参数
     */
    public static PayParams handleZpManagerParams(long id, int category, String url, String extraData) {
        PayParams payData = new PayParams();
        payData.url = url;
        payData.categoryId = id;
        payData.category = category;
        payData.extraData = extraData;
        return payData;
    }

    /**
     * With userId "u1", jobId 5 and sourceType 2, the result is PREFIX + "=zpPay&params=" + the
     * UTF-8 URL encoding of a JSON object holding method boss.geekInfoRight and those three
     * values. On failure it returns the empty string.
     */
    private static String getGeekCallZpPayUrl(String userId, long jobId, int sourceType) {
        String url = "";
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("method", "boss.geekInfoRight");
            jsonObj.put("userId", userId);
            jsonObj.put("jobId", jobId);
            jsonObj.put("sourceType", sourceType);
            url = PREFIX + ZP_PAY_PROTOCOL + URLEncoder.encode(jsonObj.toString(), "utf-8");
            Log.d("PayParams", url);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * option is added only when non-empty, so the JSON carries two or three keys. The result is
     * URL-encoded like the URL params but has no prefix.
     */
    private static String getExtraData(int business, long jobId, String option) {
        String extraData = "";
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("business", business);
            jsonObj.put("jobId", jobId);
            if (!TextUtils.isEmpty(option)) {
                jsonObj.put("option", option);
            }
            extraData = URLEncoder.encode(jsonObj.toString(), "utf-8");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return extraData;
    }

    /**
     * 解析支付价格ID
     *
     * @param idVal    默认价格ID
     * @param payParam 编码后的支付参数
     * @return 默认为idVal（小于等于0时为0），如果payParam中有priceId，则更换为priceId。
     */
    private static long getPriceId(long idVal, String payParam) {
        // Ids of zero or less start from 0, and the first priceId key in the decoded JSON replaces
        // that default. An empty payParam, one without priceId, or one that fails to decode keeps
        // the default; for example, idVal -3 with no priceId returns 0.
        long priceId = idVal > 0 ? idVal : 0;
        if (!TextUtils.isEmpty(payParam)) {
            try {
                payParam = URLDecoder.decode(payParam, "UTF-8");
                JSONObject jsonObject = new JSONObject(payParam);
                Iterator<String> iterator = jsonObject.keys();
                if (iterator == null) {
                    return priceId;
                }
                String key;
                while (iterator.hasNext()) {
                    key = iterator.next();
                    if (LText.equal(key, "priceId")) {
                        priceId = LText.getLong(jsonObject.optString(key));
                        break;
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return priceId;
    }

    private static String getBlockPayUrl(long priceId, String payParam, String option) {
        String url = "";
        // option and priceId are put first, so any key of the same name in payParam overwrites
        // them. A priceId of zero or less is left out.
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(option)) {
            params.put("option", option);
        }
        if (priceId > 0) {
            params.put("priceId", String.valueOf(priceId));
        }
        // The URL is built only when payParam is non-empty, so an empty payParam returns an empty
        // string even if option or priceId were added. If decoding or parsing fails, the map built
        // so far is still encoded below.
        if (!TextUtils.isEmpty(payParam)) {
            try {
                payParam = URLDecoder.decode(payParam, "UTF-8");
                JSONObject jsonObject = new JSONObject(payParam);
                Iterator<String> iterator = jsonObject.keys();
                if (iterator != null) {
                    String key;
                    while (iterator.hasNext()) {
                        key = iterator.next();
                        if (!TextUtils.isEmpty(key)) {
                            params.put(key, jsonObject.optString(key));
                        }
                    }
                }
            } catch (UnsupportedEncodingException | JSONException e) {
                e.printStackTrace();
            }
            url = getBlockPayUrl(params);
        }
        return url;
    }

    /**
     * @param params 参数
     * @return 支付链接
     */
    private static String getBlockPayUrl(Map<String, String> params) {
        String url = "";
        // An empty map gives an empty string. JSON key order follows HashMap iteration, not the
        // order in which entries were put.
        if (!MapUtils.isEmpty(params)) {
            JSONObject jsonObj = new JSONObject();
            Set<String> keySet = params.keySet();
            try {
                for (String key : keySet) {
                    if (params.containsKey(key)) {
                        jsonObj.put(key, params.get(key));
                    }
                }
                url = PREFIX + BLOCK_PAY_PROTOCOL + URLEncoder.encode(jsonObj.toString(), "utf-8");
                Log.d("PayParams", url);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return url;
    }

    /**
     * Reads the "params" entry of the map from SchemeRouter.SchemeParser.parseQuery, URL-decodes
     * it, parses it as JSON, and copies each key with optString's string form. A missing or empty
     * entry, or a decode or parse failure, gives an empty map rather than null.
     */
    public static Map<String, String> decodePayParams(String url) {
        Map<String, String> params = new HashMap<>();
        Map<String, String> map = SchemeRouter.SchemeParser.parseQuery(url);
        String payParam = map.get("params");
        if (!TextUtils.isEmpty(payParam)) {
            try {
                payParam = URLDecoder.decode(payParam, "UTF-8");
                JSONObject jsonObject = new JSONObject(payParam);
                Iterator<String> iterator = jsonObject.keys();
                if (iterator != null) {
                    String key;
                    while (iterator.hasNext()) {
                        key = iterator.next();
                        params.put(key, jsonObject.optString(key));
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return params;
    }

    public static String encodePayParams(Map<String, String> params) {
        // A null map returns "". Otherwise the map becomes JSON and is URL-encoded as UTF-8, the
        // same encoding the factories apply, but without any prefix.
        if (params == null) return "";
        String payParam = "";
        JSONObject jsonObject = new JSONObject(params);
        try {
            payParam = URLEncoder.encode(jsonObject.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return payParam;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public int getCategory() {
        return category;
    }

    public String getUrl() {
        return url;
    }

    public String getExtraData() {
        // Turns null into "", since handleZpManagerParams stores whatever extraData the caller
        // passed.
        return TextUtils.isEmpty(extraData) ? "" : extraData;
    }

    public long getJobId() {
        return jobId;
    }

    public int getBusiness() {
        return business;
    }
}
