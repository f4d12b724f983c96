/*
 * Retrofit interface that posts a raw request body to endPoint/v1/connecting and emits the parsed
 * ResultDto<String> as an Observable.
 */
package com.project.aimotech.basiclib.http.api.user;

import com.project.aimotech.basiclib.http.dto.ResultDto;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface UserService {

    @POST("endPoint/v1/connecting")
    Observable<ResultDto<String>> uploadUserInfo(@Body RequestBody body);
}
