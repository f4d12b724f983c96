package com.project.aimotech.basiclib.http.api.user;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.project.aimotech.basiclib.LibraryKit;
import com.project.aimotech.basiclib.http.Field;
import com.project.aimotech.basiclib.http.RetrofitKit;
import com.project.aimotech.basiclib.http.ServerRepository;
import com.project.aimotech.basiclib.http.api.resource.ResourceApi;
import com.project.aimotech.basiclib.http.callback.ApiCallback;
import com.project.aimotech.basiclib.printer.PrinterInfo;
import com.project.aimotech.basiclib.util.DeviceUtil;

import java.util.HashMap;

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
        HashMap<String, String> map = new HashMap<>();
        put(map, Field.OS, "android");
        put(map, Field.UA, DeviceUtil.UA);
        put(map, Field.SN, PrinterInfo.serial);
        put(map, Field.MAC, PrinterInfo.mac);
        Context context = LibraryKit.getContext();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            put(map, Field.VERSION_CODE, String.valueOf(info.versionCode));
            put(map, Field.VERSION_NAME, info.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        put(map, Field.ISCONNECT, String.valueOf(PrinterInfo.isConnect));
        RetrofitKit.subscribe(mService.uploadUserInfo(new ResourceApi().getRequestBody(map)), callback);
    }

    /**
     * Puts the value URL-encoded, since ResourceApi.getRequestBody appends it as it is; a null value
     * is left out.
     */
    private static void put(HashMap<String, String> map, String key, String value) {
        if (value != null) {
            map.put(key, ResourceApi.encodeFormValue(value));
        }
    }
}
