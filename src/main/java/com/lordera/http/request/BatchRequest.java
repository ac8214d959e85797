/*
 * Combines several sub-requests, held in @Expose fields of the runtime class, into one parameter
 * whose value is a JSON-style array of quoted query strings. Each element starts with method= plus
 * the sub-request's URL path after the host, dots for slashes, followed by its fields,
 * extra_params and extra_map as key=value pairs. The combined parameter then passes through the
 * configured RequestInterceptor with this request's URL.
 */
package com.lordera.http.request;

import android.text.TextUtils;

import com.lordera.http.OkHttpManager;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestParams;
import com.lordera.http.error2.RequestInterceptor;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 批量请求：把各个子请求的参数合并为一个请求参数
 */
public abstract class BatchRequest<T> extends BaseRequest {

    public BatchRequest() {
    }

    public BatchRequest(ResponseCallback cb) {
        super(cb);
    }

    public RequestParams getBatchParams() {
        /**
         * [
         * "method=get_my_follow&start=0&limit=50&type=master",
         * "method=get_matrix_list"
         * ]
         */
        RequestInterceptor pipeline = getPipeline();
        RequestParams params = new RequestParams();
        Field[] fields = this.getClass().getDeclaredFields();
        int field_len = fields.length;

        StringBuilder builder = new StringBuilder();
        // Brackets are added by index: two fields give ["s0","s1"], where s0 and s1 are the
        // sub-request strings, and with no declared fields the value is an empty string.
        for (int i = 0; i < field_len; i++) {
            if (i == 0) {
                builder.append("[");
            }
            builder.append("\"");
            if (fields[i].getAnnotation(com.google.gson.annotations.Expose.class) != null) {
                try {
                    // Each @Expose field must hold a BaseRequest; another type throws
                    // ClassCastException, which is not caught here.
                    BaseRequest value = (BaseRequest) fields[i].get(this);
                    // pipeline.getTag() supplies the host prefix stripped from each sub-request
                    // URL.
                    String subRequestParams = parseSubRequestParams(value, pipeline.getTag());
                    builder.append(subRequestParams);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

            builder.append("\"");
            if (i == field_len - 1) {
                builder.append("]");
            } else {
                builder.append(",");
            }
        }

        params.addParam(!TextUtils.isEmpty(getBatchRequestKey()) ? getBatchRequestKey() : "batch_method_feed", builder.toString());
        return pipeline.configure(getUrl(), params);
    }

    private String parseSubRequestParams(BaseRequest request, String hostUrl) {
        if (hostUrl == null)
            throw new NullPointerException("You have to configure the HostURL in your RequestParamsPipeline.");

        // Assumes url begins with hostUrl, since the path is cut by length alone: with a
        // 10-character host, hostUrl plus a/b gives method=a.b, and a URL shorter than the host
        // throws StringIndexOutOfBoundsException.
        String url = request.getUrl();
        StringBuilder builder = new StringBuilder();
        Field[] fields = request.getClass().getDeclaredFields();

        //取主机地址之后的路径，"/" 换成 "."
        builder.append("method=").append(url.substring(hostUrl.length()).replaceAll("/", "\\."));

        for (Field field : fields) {
            builder.append("&");
            if (field.getAnnotation(com.google.gson.annotations.Expose.class) != null) {
                try {
                    // Values are appended by string concatenation, so a null field appears as the
                    // text null.
                    builder.append(field.getName()).append("=").append(field.get(request));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }

        // Same decoding as BaseRequest.getParams, but each key and optString value is appended as
        // &key=value.
        if (request.extra_params != null) {
            try {
                String jsonStr = URLDecoder.decode(request.extra_params, "UTF-8");
                JSONObject jsonObject = new JSONObject(jsonStr);
                Iterator<String> iter = jsonObject.keys();
                if (iter != null) {
                    while (iter.hasNext()) {
                        builder.append("&");
                        String key = iter.next();
                        builder.append(key).append("=").append(jsonObject.optString(key));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (request.extra_map != null && request.extra_map.size() > 0) {
            Set<Map.Entry<String, String>> entries = request.extra_map.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                builder.append("&");
                builder.append(entry.getKey()).append("=").append(entry.getValue());
            }
        }
        return builder.toString();
    }

    /**
     * @return 批量请求的参数名，为空时使用 batch_method_feed
     */
    public abstract String getBatchRequestKey();

    @Override
    public void cancelRequest() {
        // Cancels tagged calls on the default OkHttpManager client.
        cancel(OkHttpManager.getInstance().getClient());
    }
}
