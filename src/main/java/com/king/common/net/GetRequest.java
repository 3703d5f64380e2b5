/*
 * Sends one GET request with builder-style setup. setUrl, setDatas and setCallback store values,
 * then start asks the shared RetrofitFactory service for an Observable of the URL with datas as
 * query parameters. The call runs on the io scheduler and its results are delivered on the Android
 * main thread. The observer keeps the last emitted JsonObject and hands it to the callback on
 * completion, or passes the error instead; with no callback set, both are dropped.
 */
package com.king.common.net;

import android.content.Context;

import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class GetRequest {
    private String url;
    /**
     * Starts as an empty map, so start without setDatas sends no query parameters; setDatas
     * replaces the map reference and does not copy entries.
     */
    private Map<String, String> datas = new HashMap<String, String>();
    private Observable<JsonObject> observable;
    /**
     * Used only as the argument to RetrofitFactory.getInstance.
     */
    private Context context;
    private RequestCallback callback;

    public GetRequest(Context context) {
        this.context = context;
    }

    public GetRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public GetRequest setDatas(Map<String, String> datas) {
        this.datas = datas;
        return this;
    }

    public GetRequest setCallback(RequestCallback callback) {
        this.callback = callback;
        return this;
    }

    public void start() {
        // url must be set before start; it fills the @Url parameter and is resolved against the
        // factory's base URL.
        observable = RetrofitFactory.getInstance(context).getServer().getQueryMap(url, datas);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<JsonObject>() {

                    // Filled by onNext; if the stream completes without an item it stays null, and
                    // onComplete passes null to the callback.
                    private JsonObject responseEntity;

                    @Override
                    public void onNext(JsonObject o) {
                        responseEntity = o;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // RxJava ends a stream with either onError or onComplete, never both, so
                        // each start produces at most one callback call.
                        if (callback != null)
                            callback.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        if (callback != null)
                            callback.onComplete(responseEntity);
                    }
                });
    }

    public interface RequestCallback {
        void onComplete(JsonObject json);

        void onError(Throwable e);
    }
}
