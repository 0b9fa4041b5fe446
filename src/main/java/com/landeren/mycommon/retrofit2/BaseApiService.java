/*
 * Declares three generic Retrofit calls that return the raw body as a String: a GET with query
 * parameters and a multipart POST, both sent to the base url itself, and a form POST to a url
 * given per call.
 */
package com.landeren.mycommon.retrofit2;

import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * 通用接口, base url 即完整的接口地址
 */
public interface BaseApiService {

    /**
     * "." resolves to the base url itself.
     */
    @GET(".")
    Call<String> executeGet(@QueryMap Map<String, String> maps);

    @FormUrlEncoded
    @POST
    Call<String> executePost(@Url String url, @FieldMap Map<String, String> maps);

    @Multipart
    @POST(".")
    Call<String> upLoadFiles(@PartMap Map<String, RequestBody> params);
}
