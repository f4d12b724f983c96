/*
 * Keeps the application Context in a static field and starts ServerRepository with it; getContext
 * returns null until init runs.
 */
package com.project.aimotech.basiclib;

import android.content.Context;

import com.project.aimotech.basiclib.http.ServerRepository;

public class LibraryKit {

    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
        ServerRepository.init(context);

    }

    public static Context getContext() {
        return mContext;
    }

}
