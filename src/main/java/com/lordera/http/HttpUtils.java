/*
 * Converts RequestParams into OkHttp request data: query strings appended to a URL,
 * form-urlencoded bodies and multipart bodies with files. toStringValue turns each parameter value
 * into the text the first two need.
 */
package com.lordera.http;

import android.net.Uri;
import android.text.TextUtils;

import com.lordera.http.config.RequestParams;

import java.io.File;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class HttpUtils {

    /**
     * Boxed Integer, Boolean, Long, Float and Short use String.valueOf; other types use toString,
     * and a null value throws NullPointerException there.
     */
    public static String toStringValue(Object value) {
        if (value instanceof String) {
            return (String) value;

        } else if (value instanceof Integer) {
            return String.valueOf((int) value);

        } else if (value instanceof Boolean) {
            return String.valueOf((boolean) value);

        } else if (value instanceof Long) {
            return String.valueOf((long) value);

        } else if (value instanceof Float) {
            return String.valueOf((float) value);

        } else if (value instanceof Short) {
            return String.valueOf((short) value);
        }

        return value.toString();
    }

    /**
     * 参数拼接
     */
    public static String appendParams(String url, RequestParams params) {
        if (!TextUtils.isEmpty(url) && params != null && !params.isEmpty()) {
            Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
            for (String key : params.getParamKeys()) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                String value = toStringValue(params.getParam(key));
                if (!TextUtils.isEmpty(value)) {
                    uriBuilder.appendQueryParameter(key, value);
                }
            }
            url = uriBuilder.build().toString();
        }
        return url;
    }

    /**
     * 将参数转成x-www-form-urlencoded格式数据
     */
    public static FormBody.Builder toFormBody(RequestParams params) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        // params must be non-null; unlike appendParams, empty values are still added as fields.
        if (!params.isEmpty()) {
            for (String key : params.getParamKeys()) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                formBuilder.add(key, toStringValue(params.getParam(key)));
            }
        }
        return formBuilder;
    }

    /**
     * 将参数和文件转成multipart格式数据
     */
    public static MultipartBody.Builder toMultipartBody(RequestParams params) {
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        // 构建请求参数体
        for (String key : params.getParamKeys()) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            String content = params.getParam(key);
            // Each non-empty key becomes a text part with its own Content-Disposition header and
            // no media type.
            multipartBuilder.addPart(Headers.of("Content-Disposition",
                    "form-data; name=\"" + key + "\""),
                    RequestBody.create(null, content));
        }
        // 上传文件
        for (String key : params.getFileKeys()) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            File file = params.getFile(key);
            // Files that are null or missing are skipped silently; the rest are sent as
            // application/octet-stream under their own file name.
            if (file != null && file.exists()) {
                multipartBuilder.addFormDataPart(key, file.getName(), RequestBody.create(
                        MediaType.parse("application/octet-stream"), file));
            }
        }
        return multipartBuilder;
    }
}
