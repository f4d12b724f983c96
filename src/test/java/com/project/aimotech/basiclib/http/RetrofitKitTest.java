/*
 * Runs the resource API's icon-group request against a local JDK HTTP server and checks which of
 * the three callback methods receives the outcome. setUp starts the server on a free loopback port
 * and points ServerRepository.HOST_MAIN at it. Each reply is built from the httpCode and body
 * fields as they stand when the request arrives, and the lang header of that request is saved.
 * getIconSortList fires the call and pumps the main looper until a callback has stored something
 * in result, so one test can change the fields and call again.
 */
package com.project.aimotech.basiclib.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.project.aimotech.basiclib.LibraryKit;
import com.project.aimotech.basiclib.http.api.resource.ResourceApi;
import com.project.aimotech.basiclib.http.api.resource.dto.IconSort;
import com.project.aimotech.basiclib.http.callback.ApiCallback;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RetrofitKitTest {

    private HttpServer server;
    /**
     * These three fields cross threads: the test writes httpCode and body and the server's handler
     * reads them, while the handler writes lang and the test reads it.
     */
    private volatile int httpCode;
    private volatile String body;
    private volatile String lang;
    /**
     * Holds what the last callback received: a List on success, an Integer status on failure, or a
     * Throwable on exception.
     */
    private Object result;

    @Before
    public void setUp() throws Exception {
        LibraryKit.init(RuntimeEnvironment.getApplication());
        // Port 0 lets the system pick a free port. The port is read back below to build the host
        // URL.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            lang = exchange.getRequestHeaders().getFirst("lang");
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(httpCode, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        ServerRepository.HOST_MAIN = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Runs the icon-group call and returns what reached the callback on the main thread. */
    private Object getIconSortList() throws InterruptedException {
        result = null;
        new ResourceApi().getIconSortList(new ApiCallback<List<IconSort>>() {
            @Override
            public void onSuccess(List<IconSort> data) {
                result = data;
            }

            @Override
            public void onFailed(int status) {
                result = status;
            }

            @Override
            public void onException(Throwable t) {
                result = t;
            }
        });
        // Polls up to 500 rounds of 10 ms, about five seconds. Each round idles the main looper so
        // a posted callback can run. If no callback ever runs, result is still null when returned.
        for (int i = 0; i < 500 && result == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }

    @Test
    public void subscribe_successStatusAndFailure() throws Exception {
        httpCode = 200;
        body = "{\"status\":2000,\"message\":\"ok\",\"data\":[{\"id\":1,\"name\":\"Food\","
                + "\"list\":[{\"id\":11,\"name\":\"Fruit\",\"list\":[]}]}]}";
        @SuppressWarnings("unchecked")
        List<IconSort> groups = (List<IconSort>) getIconSortList();
        assertEquals("Food", groups.get(0).getName());
        assertEquals(11, groups.get(0).getList().get(0).getId());
        assertTrue(lang != null && !lang.isEmpty());

        // A 200 reply whose status field is not the success value is expected to reach onFailed
        // with that status, which is boxed to an Integer and compared to 5019.
        body = "{\"status\":5019,\"message\":\"frozen\",\"data\":null}";
        assertEquals(5019, getIconSortList());

        // An HTTP 500 with a body that is not JSON is expected to end in onException rather than
        // onFailed.
        httpCode = 500;
        body = "error";
        assertTrue(getIconSortList() instanceof Throwable);
    }
}
