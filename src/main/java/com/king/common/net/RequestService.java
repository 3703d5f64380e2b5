/*
 * Declares Retrofit endpoints that take a per-call URL: a GET with a query map and a JSON POST
 * with a prebuilt body, each emitting the response parsed as a JsonObject.
 */
package com.king.common.net;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface RequestService {

    @GET
    Observable<JsonObject> getQueryMap(@Url String url, @QueryMap Map<String, String> datas);

    @Headers("Content-Type: application/json")
    @POST
    Observable<JsonObject> post(@Url String url, @Body RequestBody body);
}
