/*
 * An OkHttp interceptor that rebuilds each outgoing request with an Accept: application/json
 * header before passing it down the chain.
 */
package com.lanrerix.common.network.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Asks every server for JSON, the only answer the app reads.
 */
public class RequestInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        // header replaces any Accept value already set rather than adding a second one.
        return chain.proceed(chain.request().newBuilder().header("Accept", "application/json").build());
    }
}
