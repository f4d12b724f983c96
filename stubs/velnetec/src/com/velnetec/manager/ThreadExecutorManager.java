/*
 * Stand-in for the com.velnetec printer SDK, written for this project from its calls.
 */
package com.velnetec.manager;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's shared worker threads: links, info reads and print jobs run here, and their callbacks
 * are called from these threads.
 */
public class ThreadExecutorManager {
    private static ThreadExecutorManager sInstance;

    private final ExecutorService mCachedThreadPool = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "velnetec-worker");
        // Daemon threads, so an idle pool never keeps the process alive.
        thread.setDaemon(true);
        return thread;
    });

    public static synchronized ThreadExecutorManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ThreadExecutorManager();
        }
        return sInstance;
    }

    public ExecutorService getCachedThreadPool() {
        return mCachedThreadPool;
    }
}
