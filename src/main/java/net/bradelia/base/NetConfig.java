package net.bradelia.base;

import android.content.Context;
import android.text.TextUtils;
import com.lordera.http.HttpExecutor;
import com.lordera.http.config.HttpClientConfig;
import com.lordera.http.config.RequestParams;
import com.lordera.http.error2.RequestInterceptor;
import com.lordera.signer.Signer;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.utils.VersionUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Sets up the HTTP client: the interceptor that adds the common parameters and the signature to
 * every API request and the decryption of marked replies. No SSL factory or trust manager is set,
 * so OkHttp uses the platform's default trust (on a desktop JVM, javax.net.ssl.trustStore).
 */
public class NetConfig {

    /**
     * Client facts (VersionUtils.getClientInfo).
     */
    public static final String PARAM_CLIENT_INFO = "client_info";
    /**
     * Device id.
     */
    public static final String PARAM_DEVICE_ID = "uniqid";
    /**
     * Time of the request, in milliseconds.
     */
    public static final String PARAM_REQ_TIME = "req_time";
    /**
     * The session token, when logged in.
     */
    public static final String PARAM_TOKEN = "t";
    /**
     * Signature of the other parameters (com.lordera.signer.Signer).
     */
    public static final String PARAM_SIGN = "sig";

    public static void init(Context context) {
        HttpExecutor.init(context, null);
        HttpClientConfig config = HttpClientConfig.getInstance();
        config.requestInterceptor = new ApiRequestInterceptor();
        config.interceptors.add(new DecryptInterceptor());
    }

    /**
     * The parameters to add to a request to url that already has params: the common ones, then the
     * signature over all of them.
     */
    public static Map<String, String> commonParams(String url, Map<String, String> params) {
        Map<String, String> common = new LinkedHashMap<>();
        common.put(PARAM_CLIENT_INFO, VersionUtils.getClientInfo());
        common.put(PARAM_DEVICE_ID, VersionUtils.getDeviceId());
        common.put(PARAM_REQ_TIME, String.valueOf(System.currentTimeMillis()));
        String token = UserManager.isLogin() ? UserManager.getToken() : null;
        if (!TextUtils.isEmpty(token)) {
            common.put(PARAM_TOKEN, token);
        }

        // Signed: the API path, then every parameter sorted by name, as name=value.
        TreeMap<String, String> sorted = new TreeMap<>();
        if (params != null) {
            sorted.putAll(params);
        }
        sorted.putAll(common);
        sorted.remove(PARAM_SIGN);
        StringBuilder content = new StringBuilder(ApiUrls.getApiPath(url));
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            content.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        String sign = Signer.sign(content.toString(), token == null ? "" : token);
        common.put(PARAM_SIGN, sign == null ? "" : sign);
        return common;
    }

    /**
     * Adds the common parameters and the signature to each request of the new stack. Its tag is
     * the API base, which batch requests strip from their sub-requests' URLs.
     */
    public static class ApiRequestInterceptor implements RequestInterceptor {

        @Override
        public String getTag() {
            return ApiUrls.getApiBase();
        }

        @Override
        public RequestParams configure(String url, RequestParams params) {
            Map<String, String> current = new LinkedHashMap<>();
            for (String key : params.getParamKeys()) {
                Object value = params.getParam(key);
                current.put(key, value == null ? "" : String.valueOf(value));
            }
            for (Map.Entry<String, String> entry : commonParams(url, current).entrySet()) {
                params.addParam(entry.getKey(), entry.getValue());
            }
            return params;
        }
    }
}
