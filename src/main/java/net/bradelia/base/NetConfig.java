package net.bradelia.base;

import android.content.Context;
import android.text.TextUtils;

import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.utils.VersionUtils;
import com.lordera.http.HttpExecutor;
import com.lordera.http.config.HttpClientConfig;
import com.lordera.http.config.RequestParams;
import com.lordera.http.error2.RequestInterceptor;
import com.lordera.signer.Signer;

import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Sets up the HTTP client: the interceptor that adds the common parameters and the signature to
 * every API request, the decryption of marked replies, and the platform's default trust.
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
        VersionUtils.init(context);
        HttpExecutor.init(context, null);
        HttpClientConfig config = HttpClientConfig.getInstance();
        config.errorListener = new ApiRequestInterceptor();
        if (config.interceptors == null) {
            config.interceptors = new ArrayList<>();
        }
        config.interceptors.add(new DecryptInterceptor());
        setDefaultTrust(config);
    }

    /**
     * The trust managers of the platform (on a desktop JVM, those of javax.net.ssl.trustStore).
     */
    private static void setDefaultTrust(HttpClientConfig config) {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    SSLContext sslContext = SSLContext.getInstance("TLS");
                    sslContext.init(null, new TrustManager[]{manager}, null);
                    config.sslSocketFactory = sslContext.getSocketFactory();
                    config.trustManager = (X509TrustManager) manager;
                    return;
                }
            }
        } catch (Exception e) {
            // OkHttp then falls back to its own default, which is the platform's trust as well.
        }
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
