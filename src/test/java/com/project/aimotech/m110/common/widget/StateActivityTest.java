package com.project.aimotech.m110.common.widget;

import static com.project.aimotech.m110.AppTestKit.await;
import static com.project.aimotech.m110.AppTestKit.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.project.aimotech.basiclib.printer.PrinterInfo;
import com.project.aimotech.m110.AppTestKit;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.main.MainActivity;
import com.project.aimotech.printer.PrinterEvents;
import com.project.aimotech.printer.PrinterKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.printer.StandInPrinter;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StateActivityTest {

    /**
     * Reads the title view that both the firmware dialogs and the alerts carry, by its id in the
     * base resources.
     */
    private static String title(Dialog dialog) {
        TextView title = dialog.findViewById(com.project.aimotech.basicres.R.id.tv_title);
        return title.getText().toString();
    }

    /** The newest firmware on the server is 1.0.0; the printer has 0.9.5. */
    @Test
    public void anOlderPrinterIsOfferedTheFirmwareWhichIsDownloadedCheckedAndSent() throws Exception {
        // null data makes the server use its own default data, which holds the 1.0.0 firmware this
        // test expects.
        StubServer server = AppTestKit.startServer(null);
        StandInPrinter printer = new StandInPrinter("M002-0001", "00:11:22:33:44:01", -50).register();
        printer.version = new int[]{0, 9, 5};
        try {
            PrinterKit.connect(printer.getName(), printer.getMac());
            // Waiting for both flags means the main screen starts with the version check already
            // pending.
            await(() -> PrinterInfo.isConnect && PrinterInfo.isNeedCheckVersion);
            // any screen asks the printer for its version when it starts
            AppTestKit.main();
            await(() -> ShadowDialog.getLatestDialog() != null);
            Dialog offer = ShadowDialog.getLatestDialog();
            assertEquals(offer.getContext().getString(R.string.tip_firmware_update), title(offer));
            // Accepting the offer starts the download, check and sending; the wait below passes
            // only when a different dialog titled tip_updated is on top.
            offer.findViewById(com.project.aimotech.basicres.R.id.btn_positive).performClick();

            String updated = offer.getContext().getString(R.string.tip_updated);
            await(() -> ShadowDialog.getLatestDialog() != offer && updated.equals(title(ShadowDialog.getLatestDialog())));

            // the next alert comes in a dialog of its own, not in the ended update's
            List<Dialog> before = new ArrayList<>(ShadowDialog.getShownDialogs());
            // The paper alert raised now must not be one of the dialogs copied above, so the ended
            // update's dialog is not reused.
            printer.setHasPaper(false);
            await(() -> offer.getContext().getString(R.string.alert_title_out_of_paper).equals(title(ShadowDialog.getLatestDialog())));
            assertFalse(before.contains(ShadowDialog.getLatestDialog()));
        } finally {
            PrinterEvents.disconnect();
            printer.unregister();
            server.stop();
        }
    }

    /** The printer tells of its cover and paper as they change: the open screen alerts, and clears it after. */
    @Test
    public void coverAndPaperAlertsShowOnAnyScreenAndClearOnceMended() throws Exception {
        StubServer server = AppTestKit.startServer(null);
        StandInPrinter printer = new StandInPrinter("M002-0002", "00:11:22:33:44:02", -50).register();
        try {
            PrinterKit.connect(printer.getName(), printer.getMac());
            // The wait covers both the connection and the paper flag, so the later paper change
            // starts from paper present.
            await(() -> PrinterInfo.isConnect && PrinterInfo.hasPaper);
            MainActivity main = AppTestKit.main();
            printer.setCoverClosed(false);
            // The cover alert counts only once it is showing, not merely created.
            await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog cover = ShadowDialog.getLatestDialog();
            assertEquals(main.getString(R.string.alert_title_cover_open), title(cover));
            printer.setCoverClosed(true);
            // Closing the cover must hide that same dialog.
            await(() -> !cover.isShowing());

            // on the print history screen, the first paper out after connecting
            main.findViewById(R.id.rb_setting).performClick();
            // row() lays the list out at 480 by 1600 first, since an unlaid RecyclerView holds no
            // rows to click.
            row(main.findViewById(R.id.rv_setting), 1).performClick();
            // The started screen is built from the intent the main screen left, so it is the one
            // open when the paper runs out.
            AppTestKit.next(main);
            printer.setHasPaper(false);
            // Comparing against the cover dialog makes sure the paper alert is a new dialog, not
            // the closed cover alert still reported as latest.
            await(() -> ShadowDialog.getLatestDialog() != cover && ShadowDialog.getLatestDialog().isShowing());
            Dialog paper = ShadowDialog.getLatestDialog();
            assertEquals(main.getString(R.string.alert_title_out_of_paper), title(paper));
            printer.setHasPaper(true);
            // Putting paper back must hide the paper alert.
            await(() -> !paper.isShowing());
        } finally {
            PrinterEvents.disconnect();
            printer.unregister();
            server.stop();
        }
    }
}
