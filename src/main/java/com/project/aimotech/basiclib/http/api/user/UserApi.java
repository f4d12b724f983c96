package com.project.aimotech.basiclib.http.api.user;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.project.aimotech.basiclib.LibraryKit;
import com.project.aimotech.basiclib.http.Field;
import com.project.aimotech.basiclib.http.RetrofitKit;
import com.project.aimotech.basiclib.http.ServerRepository;
import com.project.aimotech.basiclib.http.callback.ApiCallback;
import com.project.aimotech.basiclib.printer.PrinterInfo;
import com.project.aimotech.basiclib.util.DeviceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class UserApi {

    private UserService mService;

    /**
     * HOST_MAIN is read once here, like DeviceApi and ResourceApi.
     */
    public UserApi() {
        mService = RetrofitKit.getService(ServerRepository.HOST_MAIN, UserService.class);
    }

    /**
     * Reports this phone and the printer's connection state. The values are read at call time.
     */
    public void uploadUserInfo(ApiCallback<String> callback) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put(Field.OS, "android");
        map.put(Field.UA, DeviceUtil.UA);
        map.put(Field.SN, PrinterInfo.serial);
        map.put(Field.MAC, PrinterInfo.mac);
        Context context = LibraryKit.getContext();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            map.put(Field.VERSION_CODE, String.valueOf(info.versionCode));
            map.put(Field.VERSION_NAME, info.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.put(Field.ISCONNECT, String.valueOf(PrinterInfo.isConnect));
        RetrofitKit.subscribe(mService.uploadUserInfo(getRequestBody(map)), callback);
    }

    /**
     * A form body "k=v&k=v"; values are URL-encoded and null values are left out.
     */
    private RequestBody getRequestBody(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry.getValue() == null) continue;
            if (sb.length() > 0) sb.append('&');
            try {
                sb.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                sb.append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"),
                sb.toString());
    }
}
