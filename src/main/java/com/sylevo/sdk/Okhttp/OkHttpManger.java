/*
 * Holds two OkHttp clients in a map under the HttpActionParams keys, both built once in the
 * constructor of a lazily created singleton. The standard client has 10 second timeouts and the
 * short one 1.5 seconds. postAsynBackString sends a form-encoded POST or a query-string GET with
 * the cached shared headers and enqueues it on the chosen client. postSynBackString runs a
 * blocking POST and returns the body text. The key passed in must name one of the two clients,
 * otherwise map.get returns null and the call throws NullPointerException.
 */
package com.sylevo.sdk.Okhttp;

import android.webkit.WebSettings;

import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.net.status.BaseInfo;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class OkHttpManger {

    /**
     * All timeouts are in milliseconds.
     */
    private final int readTimeout = 10000;
    private final int connectTimeout = 10000;
    private final int writeTimeout = 10000;

    private final int shortReadTimeout = 1500;
    private final int shortConnectTimeout = 1500;
    private final int shortWriteTimeout = 1500;

    /**
     * Built on first getHeaders call and reused afterwards.
     */
    private Headers.Builder headers;
    private final Map<String, OkHttpClient> okHttpClientMap;

    /**
     * LogInterceptor is added only when Logger is debuggable. Each client's pool keeps up to 10
     * idle connections alive for 10 seconds.
     */
    private OkHttpClient.Builder getClientBuilder(int readTimeout, int connectTimeout, int writeTimeout) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (Logger.isDebuggable()) {
            builder.addInterceptor(new LogInterceptor());
        }
        return builder
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                .connectionPool(new ConnectionPool(10, 10, TimeUnit.SECONDS))
                .followRedirects(true);
    }

    public OkHttpManger() {
        this.okHttpClientMap = new HashMap<String, OkHttpClient>();

        // 初始化默认client
        OkHttpClient.Builder builder = getClientBuilder(readTimeout, connectTimeout, writeTimeout);
        this.okHttpClientMap.put(HttpActionParams.standardClient, builder.build());

        // 初始化短连接client，默认超时时间为1.5秒
        OkHttpClient.Builder builderPingPong = getClientBuilder(shortReadTimeout, shortConnectTimeout, shortWriteTimeout);
        this.okHttpClientMap.put(HttpActionParams.shortConnectClient, builderPingPong.build());
    }

    /**
     * Returns the platform default X509 trust manager, since init with a null KeyStore uses the
     * system trust store. A security exception, or no X509 manager at all, is raised as
     * IllegalStateException.
     */
    private X509TrustManager getX509TrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    /**
     * Synchronized so concurrent first calls build one builder. The same mutable builder is
     * returned every time, so headers a caller adds stay on all later requests. BaseInfo.gContext
     * must be set before the first call, because it feeds the User-Agent.
     */
    public synchronized Headers.Builder getHeaders() {
        if (this.headers != null) {
            return this.headers;
        }

        this.headers = new Headers.Builder();
        this.headers.add("Accept-Charset", HttpActionParams.encode);
        this.headers.add("Accept-Encoding", HttpActionParams.encode);
        this.headers.add("Accept", HttpActionParams.encode);
        this.headers.add("Content-Type", HttpActionParams.encode);
        this.headers.add("Cache-Control", "no-cache");
        this.headers.add("Pragma", "no-cache");
        this.headers.add("User-Agent", WebSettings.getDefaultUserAgent(BaseInfo.gContext) + "; JXTW");
        return this.headers;
    }

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built manager.
     */
    private static volatile OkHttpManger instance = null;
    public static OkHttpManger getInstance() {
        if (instance == null) {
            synchronized (OkHttpManger.class) {
                if (instance == null) {
                    instance = new OkHttpManger();
                }
            }
        }
        return instance;
    }


    /**
     * 请求任务
     */
    public void postAsynBackString(String url, int status, String key, String params, Callback callback) {

        Request.Builder builder = new Request.Builder().url(url);
        //先处理公共head
        builder.headers(getHeaders().build());
        // Only status 1 sends a POST. Any other value builds a GET with params after "?": url "u"
        // and params "x=1" give "u?x=1", and empty params still leave a trailing "?".
        if (HttpActionParams.PostMethod == status) {
            RequestBody requestBody = getRequestBody(params);
            builder.method(HttpActionParams.methodPost, requestBody);
        } else {
            String requestUrl = String.format("%s?%s", url, params);
            builder.url(requestUrl);
        }
        Request request = builder.build();
        // The callback runs on an OkHttp worker thread, not the caller's.
        okHttpClientMap.get(key).newCall(request).enqueue(callback);
    }

    /**
     * post 同步请求
     * @param url 地址
     * @return String
     */
    public String postSynBackString(String url, String key, String params) {
        // Unlike the async path, no shared headers are sent. The call blocks the calling thread,
        // and an IOException yields an empty string. A non-200 response still returns its body
        // text.
        RequestBody requestBody = getRequestBody(params);
        Request request = new Request.Builder().url(url).post(requestBody).build();
        Call call = okHttpClientMap.get(key).newCall(request);
        String result = "";
        try {
            Response response = call.execute();
            result = response.body().string();
        } catch (IOException e) {

        }
        return result;
    }



    /**
     * The params must already be form-encoded, since they are sent as given.
     */
    private RequestBody getRequestBody(String params) {
        return RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), params);
    }

}
