/*
 * Rewrites cache headers according to connectivity. Offline, the request is forced to the cache
 * and the response is marked as servable stale for up to a day. Online, the response's
 * Cache-Control is replaced with the request's own, so cacheability follows the request rather
 * than the server.
 */
package com.lanrerix.common.network.interceptor;

import com.blankj.utilcode.util.NetworkUtils;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class CacheInterceptor implements Interceptor {
    //设置缓存时间为1天
    private static final int maxStaleSeconds = 24 * 60 * 60;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if(!NetworkUtils.isConnected()){
            request = request.newBuilder()
                    .cacheControl(CacheControl.FORCE_CACHE)
                    .build();
        }
        Response response = chain.proceed(request);
        if (NetworkUtils.isConnected()){
            String cacheControl = request.cacheControl().toString();
            return response.newBuilder()
                    .header("Cache-Control", cacheControl)
                    .removeHeader("Pragma")
                    .build();
        }else {
            // maxStaleSeconds is 24 * 60 * 60 = 86400 seconds.
            return response.newBuilder()
                    .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStaleSeconds)
                    .removeHeader("Pragma")
                    .build();
        }
    }
}
