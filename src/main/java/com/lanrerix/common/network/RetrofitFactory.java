/*
 * Creates a Retrofit service proxy for a host. All services share HttpClient's single OkHttpClient
 * and use RxJava2 call adapters. Each call builds a new Moshi with five NullSafeJsonAdapter
 * instances; adapters added to a Moshi builder are consulted before its built-in ones.
 */
package com.lanrerix.common.network;

import com.lanrerix.common.core.config.AppConfig;
import com.lanrerix.common.network.auxiliary.NullSafeJsonAdapter;

import com.squareup.moshi.Moshi;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.moshi.MoshiConverterFactory;

public class RetrofitFactory {
    public static <T> T create(Class<T> service, String host) {
        Moshi.Builder moshiBuilder = new Moshi.Builder();
        moshiBuilder.add(NullSafeJsonAdapter.Int.INSTANCE)
                .add(NullSafeJsonAdapter.String.INSTANCE)
                .add(NullSafeJsonAdapter.Long.INSTANCE)
                .add(NullSafeJsonAdapter.Double.INSTANCE)
                .add(NullSafeJsonAdapter.Boolean.INSTANCE);
        // Retrofit rejects a base URL whose path does not end in "/", so AppConfig.resolve(host)
        // must return one that does.
        return new Retrofit.Builder()
                .baseUrl(AppConfig.resolve(host))
                .client(HttpClient.getInstance().getClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(MoshiConverterFactory.create(moshiBuilder.build()))
                .build().create(service);
    }

}
