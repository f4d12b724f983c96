/*
 * Builds Retrofit service proxies and runs their RxJava observables so that results reach an
 * ApiCallback. getService joins an OkHttp client to Gson conversion and an RxJava 2 call adapter;
 * the client carries UniRequestInterceptor and a connect timeout. subscribe and subscribePager run
 * the request on the io scheduler and deliver on the Android main thread. A response whose status
 * equals UniStatus.SUCCESS goes to onSuccess, any other status goes to onFailed, and errors go to
 * onException.
 */
package com.project.aimotech.basiclib.http;

import android.util.Log;

import com.project.aimotech.basiclib.http.callback.ApiCallback;
import com.project.aimotech.basiclib.http.dto.ResultDto;
import com.project.aimotech.basiclib.http.dto.ResultPagerDto;
import com.project.aimotech.basiclib.http.interceptor.UniRequestInterceptor;
import com.project.aimotech.basiclib.http.status.UniStatus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitKit {

  /**
   * Milliseconds, passed with TimeUnit.MILLISECONDS, so the timeout is 15 seconds.
   */
  private static final int TIMEOUT_CONNECT = 15 * 1000;

  /**
   * Each call builds a new OkHttpClient and Retrofit instance, so callers keep the returned proxy.
   * Retrofit rejects a base URL whose path does not end in a slash.
   */
  public static <T> T getService(String url, Class<T> clazz) {
    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    builder.addInterceptor(new UniRequestInterceptor());
    builder.connectTimeout(TIMEOUT_CONNECT, TimeUnit.MILLISECONDS);
    OkHttpClient client = builder.build();
    Retrofit retrofit = new Retrofit.Builder().baseUrl(url)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .client(client)
        .build();
    return retrofit.create(clazz);
  }

  /**
   * onSuccess receives only the payload from getData. A null callback still runs the request but
   * ignores its result.
   */
  public static <T> void subscribe(Observable<ResultDto<T>> observable, final ApiCallback<T> callback) {
    observable.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(resultDto -> {
          if (callback != null) {
            if (resultDto.getStatus() == UniStatus.SUCCESS) callback.onSuccess(resultDto.getData());
            else callback.onFailed(resultDto.getStatus());
          }
        }, throwable -> {
          // An error consumer is always supplied, so with a null callback the error ends here
          // without being reported.
          if (throwable != null && callback != null) callback.onException(throwable);
        });
  }

  /**
   * Unlike subscribe, onSuccess receives the whole ResultPagerDto, so paging fields stay available
   * next to the data.
   */
  public static <T> void subscribePager(Observable<ResultPagerDto<T>> observable,  final ApiCallback<ResultPagerDto<T>> callback) {
    observable.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(resultPagerDto -> {
          if (callback != null) {
            if (resultPagerDto.getStatus() == UniStatus.SUCCESS) callback.onSuccess(resultPagerDto);
            else callback.onFailed(resultPagerDto.getStatus());
          }
        }, throwable -> {
          // Logs the message before delivery, even when no callback is registered.
          Log.e("RetrofitKit",String.valueOf(throwable.getMessage()));
          if (callback != null) callback.onException(throwable);
        });
  }
}
