package com.project.aimotech.basiclib.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.project.aimotech.basiclib.LibraryKit;
import com.project.aimotech.basiclib.http.api.device.DeviceApi;
import com.project.aimotech.basiclib.http.api.device.dto.Firmware;
import com.project.aimotech.basiclib.http.api.resource.ResourceApi;
import com.project.aimotech.basiclib.http.api.resource.dto.App;
import com.project.aimotech.basiclib.http.api.resource.dto.Templet;
import com.project.aimotech.basiclib.http.api.user.UserApi;
import com.project.aimotech.basiclib.http.callback.ApiCallback;
import com.project.aimotech.basiclib.http.dto.ResultPagerDto;
import com.project.aimotech.basiclib.printer.PrinterInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ServerRepositoryTest {

    /** Makes one call and waits for what reaches its callback on the main thread. */
    private static <T> Object call(Consumer<ApiCallback<T>> request) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        request.accept(new ApiCallback<T>() {
            @Override
            public void onSuccess(T data) {
                result.set(data);
            }

            @Override
            public void onFailed(int status) {
                result.set(status);
            }

            @Override
            public void onException(Throwable t) {
                result.set(t);
            }
        });
        for (int i = 0; i < 1000 && result.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }

    @Test
    public void storedChoicePicksHostOnNextInit() throws Exception {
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

        // the chosen entry is the stand-in server, which answers the app's own API classes
        StubServer server = new StubServer().start(StubServer.DEFAULT_PORT);
        try {
            App app = (App) ServerRepositoryTest.<App>call(c -> new ResourceApi().getAppInfo(c));
            assertFalse(app.isUpdate());
            Firmware firmware = (Firmware) ServerRepositoryTest.<Firmware>call(
                    c -> new DeviceApi().checkNewVersion("0.9.0", c));
            assertTrue(firmware.isUpdate());
            @SuppressWarnings("unchecked")
            ResultPagerDto<List<Templet>> page = (ResultPagerDto<List<Templet>>) ServerRepositoryTest
                    .<ResultPagerDto<List<Templet>>>call(c -> new ResourceApi().search("", null, 1, 2, c));
            assertEquals(2, page.getData().size());
            assertTrue(page.hasNextPage());
            PrinterInfo.serial = "M002-0001";
            assertTrue(ServerRepositoryTest.<String>call(c -> new UserApi().uploadUserInfo(c)) instanceof String);
        } finally {
            server.stop();
            PrinterInfo.serial = null;
        }
    }
}
