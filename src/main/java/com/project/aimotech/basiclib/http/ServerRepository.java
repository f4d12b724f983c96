/*
 * Chooses the server host from the server_host string array, using an index stored under "Index"
 * in the "Server" preferences file. init must run before DeviceApi or ResourceApi is constructed,
 * because their constructors read HOST_MAIN.
 */
package com.project.aimotech.basiclib.http;

import android.content.Context;
import android.content.SharedPreferences;

import com.project.aimotech.basiclib.R;
import com.project.aimotech.basiclib.util.ToastUtil;

public class ServerRepository {

    public static final String API_VERSION = "v1";

    public static int index;

    public static String HOST_MAIN;

    public static void init(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("Server", Context.MODE_PRIVATE);
        index = preferences.getInt("Index", 0);
        HOST_MAIN = context.getResources().getStringArray(R.array.server_host)[index];
    }

    public static void setServer(Context context, int which) {
        // Stores only the new index; index and HOST_MAIN keep their current values until init runs
        // again.
        context.getSharedPreferences("Server", Context.MODE_PRIVATE).edit().putInt("Index", which).commit();
        ToastUtil.toastCenter(context, R.string.set_server_success);
    }

    public static String getServerName(Context context) {
        String[] names = context.getResources().getStringArray(R.array.server_name);
        // Names are paired with hosts by position, using the index loaded by init.
        return names[index];
    }

}
