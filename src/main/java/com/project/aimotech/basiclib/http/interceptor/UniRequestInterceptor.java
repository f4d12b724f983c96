/*
 * OkHttp interceptor that adds a fixed set of client headers to every outgoing request before
 * passing it down the chain.
 */
package com.project.aimotech.basiclib.http.interceptor;

import com.project.aimotech.basiclib.util.DeviceUtil;
import com.project.aimotech.basiclib.util.LocaleUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UniRequestInterceptor implements Interceptor {
    /**
     * Constant names differ from the header names they hold: OS sends device, UI sends systemType.
     */
    public static final String OS = "device";//系统类型
    public static final String UA = "ua";//设备型号
    public static final String UI = "systemType";//系统版本
    public static final String VERSION_CODE = "versionCode";//app版本号
    public static final String VERSION_NAME = "versionName";//app版本名
    public UniRequestInterceptor() {
    }
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // header() replaces any value already set under the same name; the version headers are
        // fixed literals, and lang is the current region in lower case.
        request = request.newBuilder()
                .header(OS, "android")
                .header(UA, DeviceUtil.UA)
                .header(UI, DeviceUtil.getSystemType())
                .header(VERSION_CODE, "2.0.0")
                .header(VERSION_NAME,"LabelMaster")
                .header("lang",LocaleUtil.getRegion().toLowerCase()) //添加语言头信息
                .build();
        return chain.proceed(request);
    }
}
