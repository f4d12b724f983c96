package com.project.aimotech.m110;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.project.aimotech.basiclib.LibraryKit;
import com.project.aimotech.basiclib.http.ServerRepository;
import com.project.aimotech.basiclib.manager.FileManager;
import com.project.aimotech.bluetooth.BluetoothKit;
import com.project.aimotech.m110.db.AppDatabase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import sun.misc.Unsafe;

import stubs.printer.StandInPrinter;
import stubs.server.StubServer;

/**
 * The host's part of a start under Robolectric: the stand-in server, chosen in the server setting,
 * and stand-in printers to discover; then the launcher screen, started as the launcher starts it.
 * The app's own classes do the rest.
 */
public class AppHost {

    private StubServer server;
    private final List<StandInPrinter> printers = new ArrayList<>();

    /**
     * What a new process of the app starts with, though the test sandbox keeps statics from test to
     * test: no open database, no discovery receiver, files under this test's folder, no download
     * engine, and a phone with free space. The manifest's
     * download provider, which the sandbox leaves uncreated, sets up that engine.
     */
    public static void freshProcess() {
        ReflectionHelpers.setStaticField(AppDatabase.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(BluetoothKit.class, "mIsReceiverRegistered", false);
        setFinalStatic(FileManager.class, "ROOT",
                RuntimeEnvironment.getApplication().getExternalFilesDir(null).getAbsolutePath());
        ReflectionHelpers.setStaticField(OkDownload.class, "singleton", null);
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
    }

    /** A final static field is set once a process; a new test stands for a new process. */
    private static void setFinalStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            Unsafe unsafe = (Unsafe) theUnsafe.get(null);
            unsafe.putObjectVolatile(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public AppHost start() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        freshProcess();
        server = new StubServer().start(StubServer.DEFAULT_PORT);
        ServerRepository.setServer(app, 1);
        // the choice takes effect on the next start of the app, which reads it in LibraryKit.init
        LibraryKit.init(app);
        printers.add(new StandInPrinter("M002-0001", "00:11:22:33:44:01", -55).register());
        printers.add(new StandInPrinter("Q006-0002", "00:11:22:33:44:02", -70).register());
        // the phone's devices: a back camera for the scanner and a speaker for its beep
        Camera.CameraInfo camera = new Camera.CameraInfo();
        camera.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        camera.orientation = 90;
        ShadowCamera.addCameraInfo(0, camera);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0));
        return this;
    }

    public void stop() {
        for (StandInPrinter printer : printers) printer.unregister();
        server.stop();
    }

    /** Starts the activity that answers the launcher's MAIN/LAUNCHER intent. */
    @SuppressWarnings("unchecked")
    public ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().queryIntentActivities(intent, 0).get(0);
        intent.setClassName(app, info.activityInfo.name);
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Runs what is posted to the main thread, waiting a little for work of other threads. */
    public static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    /** Saves the screen as target/screens/NAME.png and returns its visible texts. */
    public static List<String> snapshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
