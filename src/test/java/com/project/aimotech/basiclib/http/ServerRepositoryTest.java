package com.project.aimotech.basiclib.http;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.project.aimotech.basiclib.LibraryKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServerRepositoryTest {

    @Test
    public void storedChoicePicksHostOnNextInit() {
        Context context = RuntimeEnvironment.getApplication();
        LibraryKit.init(context);
        assertEquals("https://api.vendor.example", ServerRepository.HOST_MAIN);

        ServerRepository.setServer(context, 1);
        assertEquals(context.getString(com.project.aimotech.basiclib.R.string.set_server_success),
                ShadowToast.getTextOfLatestToast());
        // the choice waits for the next init
        assertEquals("https://api.vendor.example", ServerRepository.HOST_MAIN);

        LibraryKit.init(context);
        assertEquals("http://127.0.0.1:18080", ServerRepository.HOST_MAIN);
        assertEquals("Local stand-in", ServerRepository.getServerName(context));
    }
}
