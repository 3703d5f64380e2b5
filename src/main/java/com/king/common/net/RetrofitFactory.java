/*
 * Lazily creates one process-wide holder of an OkHttpClient and a Retrofit instance that parses
 * responses with Gson and returns RxJava2 Observables. The client uses 15-second connect, read and
 * write timeouts. getServer builds a RequestService from that Retrofit on each call. The Context
 * argument is accepted but never stored.
 */
package com.king.common.net;

import android.content.Context;

import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitFactory {

    private static RetrofitFactory instance = null;
    OkHttpClient client;
    private final int connectTimeout = 15;
    private final int readTimeout = 15;
    private final int writeTimeout = 15;
    GsonConverterFactory factory = GsonConverterFactory.create(new GsonBuilder().create());
    private Retrofit mRetrofit = null;

    private RetrofitFactory(Context context) {
        init();
    }

    public static RetrofitFactory getInstance(Context context) {
        // The first call creates the instance; later calls return it and ignore their context
        // argument.
        if (instance == null)
            instance = new RetrofitFactory(context);
        return instance;
    }

    private void init() {
        resetApp();
    }

    private void resetApp() {
        // The client is kept once built; only the Retrofit object is rebuilt when resetApp runs.
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(this.connectTimeout, TimeUnit.SECONDS)
                    .readTimeout(this.readTimeout, TimeUnit.SECONDS)
                    .writeTimeout(this.writeTimeout, TimeUnit.SECONDS)
                    .build();
        }

        // The base URL is the root that relative @Url values in RequestService resolve against; an
        // absolute URL passed to getQueryMap or post overrides it.
        mRetrofit = new Retrofit.Builder()
                .client(client)
                .addConverterFactory(factory)
                .baseUrl("https://api.mathpix.com")
                .addCallAdapterFactory(RxJava2CallAdapterFactory
                        .create())
                .build();
    }

    public RequestService getServer() {
        // Each call creates a new service proxy, but all proxies share the single Retrofit and its
        // client.
        return mRetrofit.create(RequestService.class);
    }
}
