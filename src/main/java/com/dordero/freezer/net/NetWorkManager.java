/*
 * Hands out one shared APIService that Retrofit builds on the host read from manifest metadata,
 * using the lenient Gson from CustomizeAdapterType and the RxJava call adapter. Each call rereads
 * the host and rebuilds the service only when none exists yet or the host differs from the cached
 * one. Because the method is synchronized, two threads cannot build it at the same time.
 */
package com.dordero.freezer.net;

import com.dordero.freezer.FreezerApplication;
import com.dordero.freezer.utils.ChannelUtil;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * APIService 的唯一 Retrofit, 服务器地址变化时重建
 */
public class NetWorkManager {

    private static APIService apiService;
    private static String host;

    public static synchronized APIService getAPIService() {
        String current = ChannelUtil.getHost(FreezerApplication.context);
        if (apiService == null || !current.equals(host)) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(current)
                    .client(new OkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create(CustomizeAdapterType.BuildGson()))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
            apiService = retrofit.create(APIService.class);
            host = current;
        }
        return apiService;
    }
}
