/*
 * Keeps one Retrofit per base url, all sharing one OkHttpClient. The scalars converter makes
 * BaseApiService calls yield String bodies, and the callbacks of enqueued calls are posted to the
 * main thread through mainExecutor.
 */
package com.landeren.mycommon.retrofit2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 每个接口地址一个 Retrofit, 回调在主线程
 */
public class RetrofitClient2 {

    private static final OkHttpClient okHttpClient = new OkHttpClient();
    /**
     * Keyed by the exact base url string. Entries are only ever added, and access goes through the
     * synchronized getInstance.
     */
    private static final Map<String, RetrofitClient2> clients = new HashMap<>();
    private static final Executor mainExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            // A new Handler for each callback, each posting onto the main looper's queue.
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    private final Retrofit retrofit;

    private RetrofitClient2(String baseUrl) {
        // baseUrl must be a valid http(s) url ending in '/', or the builder throws
        // IllegalArgumentException before anything is cached.
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(ScalarsConverterFactory.create())
                .callbackExecutor(mainExecutor)
                .build();
    }

    public static synchronized RetrofitClient2 getInstance(Activity context, String baseUrl) {
        // Two calls with the same base url return the same client.
        RetrofitClient2 client = clients.get(baseUrl);
        if (client == null) {
            client = new RetrofitClient2(baseUrl);
            clients.put(baseUrl, client);
        }
        return client;
    }

    public BaseApiService createBaseApi() {
        return retrofit.create(BaseApiService.class);
    }
}
