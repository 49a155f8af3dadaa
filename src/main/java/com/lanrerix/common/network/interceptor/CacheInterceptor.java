package com.lanrerix.common.network.interceptor;

import com.lanrerix.common.util.NetworkUtils;

import g.b0;
import g.d0;
import g.w;

import java.io.IOException;

public class CacheInterceptor implements w {
    //设置缓存时间为1天
    private static final int maxStaleSeconds = 24 * 60 * 60;

    @Override
    public d0 intercept(a chain) throws IOException {
        b0 request = chain.request();
        // Connectivity is checked again after the response, so the two checks can disagree.
        if(!NetworkUtils.isConnected()){
            request = request.n()
                    .c(g.d_2.o)
                    .b();
        }
        d0 response = chain.e(request);
        if (NetworkUtils.isConnected()){
            String cacheControl = request.g().toString();
            return response.C0()
                    .v("Cache-Control", cacheControl)
                    .D("Pragma")
                    .c();
        }else {
            // When offline, the response is marked usable up to one day stale (86400 s).
            return response.C0()
                    .v("Cache-Control", "public, only-if-cached, max-stale=" + maxStaleSeconds)
                    .D("Pragma")
                    .c();
        }
    }
}
