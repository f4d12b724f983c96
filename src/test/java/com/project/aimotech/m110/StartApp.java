package com.project.aimotech.m110;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): starts the app from the launcher with its stand-ins, saves the
 * screen it shows as target/screens/start.png and prints the screen's visible texts. Surefire runs
 * it only when named with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost().start();
        try {
            Activity activity = host.launch().get();
            AppHost.idle(500);
            System.out.println("Started " + activity.getClass().getName());
            for (String text : AppHost.snapshot(activity, "start")) {
                System.out.println("  " + text);
            }
        } finally {
            host.stop();
        }
    }
}
