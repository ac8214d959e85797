/*
 * Base for requests that turn their own fields into RequestParams by reflection. getParams reads
 * each @Expose field of the runtime class, then the URL-encoded JSON in extra_params, then
 * extra_map, and passes the result with getUrl to the configured RequestInterceptor.
 * getRawResponseCallback stamps the URL on the ResponseCallback and wraps it in an OkHttpCallback,
 * and cancel matches calls by tag.
 */
package com.lordera.http.request;

import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.callback.download.OkHttpCallback;
import com.lordera.http.config.HeaderMap;
import com.lordera.http.config.HttpClientConfig;
import com.lordera.http.config.RequestMethod;
import com.lordera.http.config.RequestParams;
import com.lordera.http.error2.RequestInterceptor;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import org.json.JSONObject;

public abstract class BaseRequest<T> {

    private static final String TAG = "AbsRequest";

    /**
     * Matched with equals against each call's request tag in cancel; null disables cancelling.
     */
    public Object tag;

    /**
     * URL-encoded JSON object whose keys become extra string parameters.
     */
    public String extra_params;

    public Map<String, String> extra_map = new HashMap<>();

    protected ResponseCallback<T> mCallback;

    public BaseRequest() {
    }

    public BaseRequest(ResponseCallback<T> mCallback) {
        if (mCallback != null) {
            this.mCallback = mCallback;
        }
    }

    public void start() {
        if(mCallback!=null){
            mCallback.onStart();
        }
    }

    public void setCallback(ResponseCallback<T> mCallback) {
        this.mCallback = mCallback;
    }

    /**
     * Builds a new OkHttpCallback on each call; with no callback set it still returns one, which
     * then reports nothing.
     */
    public okhttp3.Callback getRawResponseCallback() {
        if (mCallback != null) {
            mCallback.setUrl(getUrl());
        }
        return new OkHttpCallback<>(mCallback);
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    /**
     * Null by default, meaning no request-specific headers; subclasses may override.
     */
    public HeaderMap getHeaders() {
        return null;
    }

    public abstract String getUrl();

    public abstract RequestMethod getMethod();

    protected abstract void cancelRequest();

    /**
     * Throws NullPointerException at once when HttpClientConfig has no requestInterceptor.
     */
    protected RequestInterceptor getPipeline() {
        // Looked up on every call, so a change to HttpClientConfig takes effect on the next
        // getParams.
        RequestInterceptor pipeline = HttpClientConfig.getInstance().requestInterceptor;
        if (pipeline == null)
            throw new NullPointerException("You have to configure the RequestParamsPipeline in your HttpConfig.");

        return pipeline;
    }

    public RequestParams getParams() {
        RequestInterceptor pipeline = getPipeline();
        RequestParams params = new RequestParams();
        // getDeclaredFields covers only fields declared in the runtime class itself, not inherited
        // ones such as tag.
        Field[] fields = this.getClass().getDeclaredFields();
        for (Field field : fields) {
            if (field.getAnnotation(com.google.gson.annotations.Expose.class) != null) {
                try {
                    // A File value is added with addFile under the field name, any other non-null
                    // value as its String.valueOf text, and null fields are skipped.
                    if (field.get(this) instanceof File) {
                        File value = (File) field.get(this);
                        params.addFile(field.getName(), value);
                    } else if (field.get(this) != null) {
                        String value = String.valueOf(field.get(this));
                        params.addParam(field.getName(), value);
                    }
                } catch (IllegalAccessException e) {
                    // A field that reflection cannot read is skipped after printing the stack
                    // trace.
                    e.printStackTrace();
                }
            }
        }
        if (extra_params != null) {
            try {
                // Decode or JSON failure happens before the first addParam, so a bad extra_params
                // adds nothing; values go through optString, so numbers become text.
                String jsonStr = URLDecoder.decode(extra_params, "UTF-8");
                JSONObject jsonObject = new JSONObject(jsonStr);
                Iterator<String> iter = jsonObject.keys();
                if (iter != null) {
                    while (iter.hasNext()) {
                        String key = iter.next();
                        params.addParam(key, jsonObject.optString(key));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (extra_map != null && extra_map.size() > 0) {
            Set<Map.Entry<String, String>> entries = extra_map.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                params.addParam(entry.getKey(), entry.getValue());
            }
        }

        // The interceptor gets the final say, and its returned RequestParams is what the caller
        // receives.
        return pipeline.configure(getUrl(), params);
    }

    /**
     * Cancels every call in both lists from client.dispatcher() whose request().tag() equals tag. With no tag set,
     * nothing is cancelled.
     */
    protected void cancel(OkHttpClient client) {
        // Both the queued and running lists are scanned so a call is cancelled whether or not it
        // has started.
        if (tag != null) {
            List<Call> calls = client.dispatcher().queuedCalls();
            for (Call mcall : calls) {
                if (mcall != null && mcall.request() != null && tag.equals(mcall.request().tag())) {
                    mcall.cancel();
                }
            }

            List<Call> runningCalls = client.dispatcher().runningCalls();
            for (Call mcall : runningCalls) {
                if (mcall != null && mcall.request() != null && tag.equals(mcall.request().tag())) {
                    mcall.cancel();
                }
            }
        }
    }

}
