package com.lanrerix.common.network;

import android.content.Context;
import android.text.TextUtils;

import com.lanrerix.common.BaseApp;
import com.lanrerix.common.network.interceptor.CacheInterceptor;
import com.lanrerix.common.network.interceptor.CommonParamsInterceptor;
import com.lanrerix.common.network.interceptor.RequestInterceptor;
import com.lanrerix.common.util.FileDirUtil;
import com.lanrerix.common.util.LogUtils;

import g.c_2;
import g.k0.a;
import g.z;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Holds one shared client for the process. Every service built by RetrofitFactory uses it, so all
 * of them share its cache and its interceptors.
 */
public class HttpClient {

    /**
     * These values are in milliseconds, so 20 * 1000 is 20 seconds for connect, read and write.
     */
    private static final long connectTimeout = 20 * 1000;
    private static final long readTimeout = 20 * 1000;
    private static final long writeTimeout = 20 * 1000;
    //设置http缓存20兆
    private static final long cacheSize = 20 * 1024 * 1024;

    /**
     * volatile is needed so the double-checked lock in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile HttpClient instance;
    private Context context =  BaseApp.sharedContext;
    private z client;

    private HttpClient(){
        a loggingInterceptor = new a(msg -> LogUtils.a(msg));
        loggingInterceptor.d(a.a_2.BODY);
        client = new z.a()
                .j0(connectTimeout, TimeUnit.MILLISECONDS)
                .R0(writeTimeout, TimeUnit.MILLISECONDS)
                .k(readTimeout, TimeUnit.MILLISECONDS)
                .g(createCache(context))
                .c(new CommonParamsInterceptor())
                .c(new RequestInterceptor())
                .l0(true)
                .d(new CacheInterceptor())
                .c(new CacheInterceptor())
                .c(loggingInterceptor).f();
    }
    //缓存http请求
    private c_2 createCache(Context context) {
        // When the helper gives a null or empty path, a fixed path under external storage is used
        // instead.
        String httpFile = FileDirUtil.getDirPath("http_cache");
        String tmpfile = "/storage/emulated/0/Android/"+ BaseApp.sharedContext.getPackageName()+"/cache";
        if (TextUtils.isEmpty(httpFile)) {
            httpFile = tmpfile;
        }
        File cacheFile = new File(httpFile);
        return new c_2(cacheFile, cacheSize);
    }

    /**
     * Double-checked locking: the outer check skips the lock once the client exists, and the inner
     * check stops two threads that both saw null from each building one.
     */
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

    public z getClient() {
        return client;
    }
}
