/*
 * Builds and holds the single OkHttpClient that RetrofitFactory gives to every service, with
 * 20-second timeouts, a 20 MiB disk cache and a fixed interceptor chain. The instance is created
 * lazily on the first getInstance call, and construction reads BaseApp.mAppContext, so the
 * application context must be set before any service is created.
 */
package com.lanrerix.common.network;

import android.content.Context;
import android.text.TextUtils;

import com.lanrerix.common.BaseApp;
import com.lanrerix.common.network.interceptor.CacheInterceptor;
import com.lanrerix.common.network.interceptor.CommonParamsInterceptor;
import com.lanrerix.common.network.interceptor.RequestInterceptor;
import com.lanrerix.common.core.helper.FileDirUtil;
import com.lanrerix.common.core.util.LogUtils;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class HttpClient {

    /**
     * All three timeouts are passed as milliseconds: 20 * 1000 = 20000 ms, which is 20 seconds.
     */
    private static final long connectTimeout = 20 * 1000;
    private static final long readTimeout = 20 * 1000;
    private static final long writeTimeout = 20 * 1000;
    //设置http缓存20兆
    private static final long cacheSize = 20 * 1024 * 1024;

    /**
     * volatile makes the fully built instance visible to other threads that pass the unlocked null
     * check in getInstance.
     */
    private static volatile HttpClient instance;
    private Context context =  BaseApp.mAppContext;
    private OkHttpClient client;

    private HttpClient(){
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(msg -> LogUtils.debug(msg));
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Application interceptors run in the order added: common params are merged first, then
        // RequestInterceptor, then the cache rewrite, and logging last, so the logged request
        // already carries the common params. As a network interceptor, CacheInterceptor runs only
        // for calls that reach the network and shapes the response that is written to the cache.
        client = new OkHttpClient.Builder()
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .cache(createCache(context))
                .addInterceptor(new CommonParamsInterceptor())
                .addInterceptor(new RequestInterceptor())
                .retryOnConnectionFailure(true)
                .addNetworkInterceptor(new CacheInterceptor())
                .addInterceptor(new CacheInterceptor())
                .addInterceptor(loggingInterceptor).build();
    }
    //缓存http请求
    private Cache createCache(Context context) {
        // When the helper gives a null or empty path, a folder in the app's own cache is used
        // instead.
        String httpFile = FileDirUtil.getDirPath("http_cache");
        String tmpfile = BaseApp.mAppContext.getCacheDir().getPath() + "/http_cache";
        if (TextUtils.isEmpty(httpFile)) {
            httpFile = tmpfile;
        }
        File cacheFile = new File(httpFile);
        return new Cache(cacheFile, cacheSize);
    }

    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }
}
