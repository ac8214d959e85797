/*
 * OkHttp interceptor that replaces an encrypted response body with its decoded bytes. The request
 * proceeds unchanged. If the response carries a body and a content-encrypt header equal to yes
 * (any case), the text body is read, decoded with Signer using a key chosen per URL, and
 * rewrapped. The original headers are kept, so callers further up read the plain content as if it
 * had never been encrypted.
 */
package net.bradelia.base;

import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.data.account.UserManager;
import com.lordera.http.RawResponseBody;
import com.lordera.signer.Signer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import okio.Okio;

public class DecryptInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        final Request request = chain.request();

        Response response = chain.proceed(request);

        final boolean isEncrypted = isContentEncrypted(response);

        try {
            if (isEncrypted) {
                // Reading the body as a string consumes it, which is why a new body must be put on
                // the response below.
                final String oldContent = response.body().string();

                byte[] result;
                // An empty body is not sent to the decoder and becomes an empty byte array.
                if (oldContent != null && oldContent.length() > 0) {
                    result = Signer.decodeContentBytes(oldContent, resolveSignKey(request.url().url().toString()));
                } else {
                    result = new byte[0];
                }

                // The new body keeps the original headers and streams the decoded bytes from
                // memory.
                final RawResponseBody newResponseBody = new RawResponseBody(response.headers(), Okio.buffer(Okio.source(new ByteArrayInputStream(result))));
                response = response.newBuilder().body(newResponseBody).build();

            }

            return response;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * 内容是否被加密： header 匹配
     */
    public boolean isContentEncrypted(Response response) {
        boolean isMatch = false;
        // Responses without a body, for example a 204 or a reply to HEAD, are never treated as
        // encrypted, whatever their headers say.
        if (okhttp3.internal.http.HttpHeaders.hasBody(response)) {

            // 根据响应头判断是否加密
            Headers headers = response.headers();
            if (headers != null) {
                String contentEncrypt = headers.get("content-encrypt");
                if (contentEncrypt != null && contentEncrypt.equalsIgnoreCase("yes")) {
                    isMatch = true;
                }
            }

        }

        return isMatch;
    }

    private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

    /**
     * 解密所用的key，不在列表中的接口使用用户key
     */
    static String resolveSignKey(String url) {
        url = stripQuery(url);
        // The query is stripped first, so a prefetch URL still matches when it carries parameters.
        // A URL in the prefetch list gets a null key, and every other URL uses the user's secret
        // key.
        boolean needUserSignKey = !ApiUrls.prefetchUrls.contains(url);
        return needUserSignKey ? UserManager.getSecretKey() : null;
    }

    /**
     * 去除请求接口中的参数
     */
    static String stripQuery(String requestUrl) {
        // Everything from the first question mark on is dropped, so "/api/job?id=5&x=1" becomes
        // "/api/job". A URL without one comes back as it is.
        if (requestUrl.contains("?")) {
            return requestUrl.split("\\?")[0];
        } else {
            return requestUrl;
        }
    }

}
