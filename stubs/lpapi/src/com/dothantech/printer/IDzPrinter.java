/*
 * Stand-in for the Dothantech LPAPI printer SDK, written for this project from its calls: the
 * types that LPAPI reports through its Callback.
 */
package com.dothantech.printer;

/**
 * Printer addresses, states and progress steps reported by LPAPI.
 */
public interface IDzPrinter {

    /**
     * A printer as LPAPI knows it: the name shown to the user.
     */
    class PrinterAddress {
        public final String shownName;

        public PrinterAddress(String shownName) {
            this.shownName = shownName;
        }
    }

    /**
     * A printer that answered when it was opened.
     */
    class PrinterInfo {
    }

    /**
     * Link states. Connected2 is a link over the printer's second (BLE) channel, which this
     * stand-in, linking over the serial profile only, never opens.
     */
    enum PrinterState {
        Disconnected,
        Connecting,
        Connected,
        Connected2
    }

    /**
     * Steps of a print job: the page data is sent, then it printed or failed.
     */
    enum PrintProgress {
        DataEnded,
        Success,
        Failed
    }

    /**
     * Other progress: the link being opened (with the printer's name) and page data being sent
     * (with the percentage sent).
     */
    enum ProgressInfo {
        DeviceConnecting,
        DataSending
    }
}
