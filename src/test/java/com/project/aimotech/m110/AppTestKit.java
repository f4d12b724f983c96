package com.project.aimotech.m110;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.project.aimotech.basiclib.LibraryKit;
import com.project.aimotech.basiclib.http.ServerRepository;
import com.project.aimotech.m110.main.MainActivity;
import com.project.aimotech.printer.PrinterEvents;

import androidx.recyclerview.widget.RecyclerView;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import stubs.server.StubServer;

/**
 * Starts the app's screens as a user reaches them: the stand-in server chosen in the server
 * setting, and waits on the main looper.
 */
public final class AppTestKit {

    private AppTestKit() {
    }

    /**
     * Chooses the stand-in server as the server screen does, and starts it on its port. Also
     * creates the download library's provider, which the system creates from the manifest, and
     * gives the app's files room for downloads. The download library keeps one instance a
     * process, made with the first application it saw; each test has its own, so it is made anew.
     */
    public static StubServer startServer(File data) throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        AppHost.freshProcess();
        ServerRepository.setServer(context, 1);
        LibraryKit.init(context);
        StubServer server = data == null ? new StubServer() : new StubServer(data);
        // other test runs on this machine may hold the port for a while
        for (long end = System.currentTimeMillis() + 120000; ; ) {
            try {
                return server.start(StubServer.DEFAULT_PORT);
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) throw e;
                sleep(200);
            }
        }
    }

    /** A copy of the stand-in server's data, to be changed by a test. */
    public static File copyOfServerData() throws IOException {
        Path from = new File("stubs/server/data").toPath();
        Path to = Files.createTempDirectory("server-data");
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        return to.toFile();
    }

    /** The main screen, its once-a-process update check taken as done. */
    public static MainActivity main() {
        AppHost.freshProcess();
        QuinApplication.mCheckedApp = true;
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Starts the screen the activity started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The toolbar's right icon at the index. */
    public static View rightIcon(Activity activity, int index) {
        ViewGroup right = activity.findViewById(com.project.aimotech.basicres.R.id.ll_right);
        return right.getChildAt(index);
    }

    /** Lays the list out and gives its row. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Runs the work on a background thread, as Room asks, and gives its result. */
    public static <T> T io(Callable<T> work) throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            return executor.submit(work).get();
        } finally {
            executor.shutdown();
        }
    }

    /** Runs the main looper until the condition holds. */
    public static void await(BooleanSupplier condition) {
        PrinterEvents.await(condition);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
