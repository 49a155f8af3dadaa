package com.lanrerix.common.network;

import com.lanrerix.common.network.auxiliary.NullSafeJsonAdapter;

import d.g.a.w;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.moshi.MoshiConverterFactory;

public class RetrofitFactory {
    /**
     * Each call builds a new Moshi and Retrofit, but all of them share the single HttpClient
     * client. Retrofit rejects a host whose path does not end in '/'.
     */
    public static <T> T create2(Class<T> service, String host) {
        w.a moshiBuilder = new w.a();
        // Adapters added here are consulted before Moshi's built-in ones.
        moshiBuilder.b(NullSafeJsonAdapter.Int.INSTANCE)
                .b(NullSafeJsonAdapter.String.INSTANCE)
                .b(NullSafeJsonAdapter.Long.INSTANCE)
                .b(NullSafeJsonAdapter.Double.INSTANCE)
                .b(NullSafeJsonAdapter.Boolean.INSTANCE);
        return new Retrofit.Builder()
                .baseUrl(host)
                .client(HttpClient.getInstance().getClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(MoshiConverterFactory.create(moshiBuilder.f()))
                .build().create(service);
    }

}
