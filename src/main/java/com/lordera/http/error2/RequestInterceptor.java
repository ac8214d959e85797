package com.lordera.http.error2;

import com.lordera.http.config.RequestParams;

/**
 * Lets a caller rewrite the url and params before a request is built.
 */
public interface RequestInterceptor {
    /**
     * 拦截器标识
     */
    String getTag();

    /**
     * @return 可以修改 url 和 params
     */
    RequestParams configure(String url, RequestParams params);
}
