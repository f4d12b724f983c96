/*
 * Exercises the printer list and printer management screens end to end against registered
 * StandInPrinter devices and a StubServer. It checks the static PrinterInfo fields and the main
 * screen's printer icon as connections come and go. The first test enters from the icon with
 * Bluetooth off, so the enable request must be answered before the list opens, and then walks
 * management, auto power and removal. The second test enters through settings, rescans and
 * switches between two printers. tearDown drops any remaining link before unregistering the
 * devices and stopping the server.
 */
package com.project.aimotech.m110.setting.printer;

import static com.project.aimotech.m110.AppTestKit.await;
import static com.project.aimotech.m110.AppTestKit.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.project.aimotech.basiclib.printer.PrinterInfo;
import com.project.aimotech.m110.AppTestKit;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.main.MainActivity;
import com.project.aimotech.printer.PrinterEvents;
import com.project.aimotech.printer.PrinterKit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.printer.StandInPrinter;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PrinterListActivityTest {

    /**
     * Set inside each test; tearDown expects server and printer to be set, while other may stay
     * null.
     */
    private StubServer server;
    private StandInPrinter printer;
    private StandInPrinter other;

    @After
    public void tearDown() {
        // PrinterEvents.disconnect does nothing when no printer is connected, as after the removal
        // in the first test.
        PrinterEvents.disconnect();
        printer.unregister();
        if (other != null) other.unregister();
        server.stop();
    }

    @Test
    public void connectFromTheMainScreenWithBluetoothOffThenManageAutoPowerAndRemove() throws Exception {
        // a connected printer's firmware is checked with the server
        server = AppTestKit.startServer(null);
        printer = new StandInPrinter("M002-0001", "00:11:22:33:44:01", -50).register();
        other = new StandInPrinter("M002-0002", "00:11:22:33:44:02", -80).register();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With Bluetooth off, tapping the printer icon asks to enable it instead of opening the
        // list.
        shadowOf(adapter).setEnabled(false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);

        MainActivity main = AppTestKit.main();
        View printerIcon = AppTestKit.rightIcon(main, 0);
        printerIcon.performClick();
        // The enable request is answered by hand: the adapter is switched on first, then RESULT_OK
        // is delivered, and only after that does the main screen start PrinterListActivity.
        ShadowActivity.IntentForResult enable = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
        shadowOf(adapter).setEnabled(true);
        shadowOf(main).receiveResult(enable.intent, Activity.RESULT_OK, null);
        PrinterListActivity list = AppTestKit.next(main);
        RecyclerView rows = list.findViewById(R.id.rv_printer);
        // Scanning is asynchronous, so await pumps the main looper until both devices are listed.
        await(() -> rows.getAdapter().getItemCount() == 2);
        row(rows, 0).performClick();
        // Picking a device in the list opened from the icon connects it and closes the list, and
        // the icon turns selected.
        await(list::isFinishing);
        assertEquals("00:11:22:33:44:01", PrinterInfo.mac);
        assertTrue(printerIcon.isSelected());

        // from the settings list: the current printer and its management
        PrinterListActivity settings = Robolectric.buildActivity(PrinterListActivity.class).setup().get();
        assertEquals("M002-0001", ((TextView) settings.findViewById(R.id.tv_current_name)).getText().toString());
        // The version reaches PrinterInfo some time after the connection, so it is awaited before
        // management opens.
        await(() -> "1.0.6".equals(PrinterInfo.version));
        // Called directly as a click handler, with no view.
        settings.toPrinterManage(null);
        PrinterManageActivity manage = AppTestKit.next(settings);
        TextView battery = manage.findViewById(R.id.tv_battery);
        await(() -> battery.getText().toString().equals("80%"));
        assertEquals("1.0.6", ((TextView) manage.findViewById(R.id.tv_version)).getText().toString());

        manage.findViewById(R.id.rl_auto_power).performClick();
        // peek leaves the request queued so AppTestKit.next can still start AutoPowerActivity from
        // it; the request is also kept to return its result later.
        ShadowActivity.IntentForResult pick = shadowOf(manage).peekNextStartedActivityForResult();
        AutoPowerActivity power = AppTestKit.next(manage);
        RecyclerView times = power.findViewById(R.id.rv_auto_power);
        // the printer's time (type 3) is read back and checked
        await(() -> row(times, 2).findViewById(R.id.iv_selected).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, row(times, 1).findViewById(R.id.iv_selected).getVisibility());
        // Row 5 sets the value 6 that the printer reports back, so each row holds the value one
        // above its index.
        row(times, 5).performClick();
        // and read back from the printer
        List<Integer> back = new ArrayList<>();
        PrinterKit.getAutoPower(back::add);
        await(() -> back.equals(Collections.singletonList(6)));
        // The auto power screen's result code and intent are handed to management by hand, which
        // then shows entry 5 of auto_power_time.
        shadowOf(manage).receiveResult(pick.intent, shadowOf(power).getResultCode(), shadowOf(power).getResultIntent());
        assertEquals(manage.getResources().getStringArray(R.array.auto_power_time)[5],
                ((TextView) manage.findViewById(R.id.tv_auto_power)).getText().toString());

        manage.findViewById(R.id.btn_remove).performClick();
        // Confirms the removal with the positive button of the latest dialog, whose id comes from
        // the basicres module.
        ShadowDialog.getLatestDialog().findViewById(com.project.aimotech.basicres.R.id.btn_positive).performClick();
        await(() -> !PrinterInfo.isConnect);
        assertTrue(manage.isFinishing());
        // Removal disconnects, closes management and clears the icon's selected state.
        assertTrue(!printerIcon.isSelected());
    }

    @Test
    public void fromTheSettingsListRescanConnectAndSwitchPrinters() throws Exception {
        server = AppTestKit.startServer(null);
        printer = new StandInPrinter("M002-0001", "00:11:22:33:44:01", -50).register();
        MainActivity main = AppTestKit.main();
        main.findViewById(R.id.rb_setting).performClick();
        // Settings row 0 opens the printer list, here with no Bluetooth prompt in between.
        row(main.findViewById(R.id.rv_setting), 0).performClick();
        PrinterListActivity list = AppTestKit.next(main);
        RecyclerView rows = list.findViewById(R.id.rv_printer);
        await(() -> rows.getAdapter().getItemCount() == 1);

        // a printer switched on after the first scan is found by the rescan
        other = new StandInPrinter("M002-0002", "00:11:22:33:44:02", -80).register();
        // A version different from the first printer's lets the last check show which device
        // management reads.
        other.version = new int[]{1, 0, 7};
        // The list's first right icon starts a rescan.
        AppTestKit.rightIcon(list, 0).performClick();
        await(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals("M002-0002", ((TextView) row(rows, 1).findViewById(R.id.tv_name)).getText().toString());

        TextView current = list.findViewById(R.id.tv_current_name);
        row(rows, 0).performClick();
        await(() -> "M002-0001".equals(current.getText().toString()));
        // Connecting shows a popup, and its state text is compared with the connected string.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        TextView state = popup.findViewById(R.id.tv_state);
        assertEquals(list.getString(R.string.connected), state.getText().toString());
        // the connected printer leaves the list; tapping the other one switches to it
        assertEquals(1, rows.getAdapter().getItemCount());
        row(rows, 0).performClick();
        await(() -> "M002-0002".equals(current.getText().toString()));
        assertEquals("00:11:22:33:44:02", PrinterInfo.mac);
        assertEquals(list.getString(R.string.connected), state.getText().toString());
        // Unlike the list opened from the main screen's icon, this one stays open after
        // connecting.
        assertTrue(!list.isFinishing());

        // management, first opened after the switch, shows the version the new printer reports
        list.toPrinterManage(null);
        PrinterManageActivity manage = AppTestKit.next(list);
        TextView version = manage.findViewById(R.id.tv_version);
        // The new printer's version arrives asynchronously, so the field is polled until it shows
        // the new printer's version.
        await(() -> "1.0.7".equals(version.getText().toString()));
    }
}
