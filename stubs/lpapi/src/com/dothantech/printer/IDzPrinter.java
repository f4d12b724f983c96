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
     * A printer as LPAPI knows it: the name shown to the user and its Bluetooth address.
     */
    class PrinterAddress {
        public final String shownName;
        public final String macAddress;

        public PrinterAddress(String shownName, String macAddress) {
            this.shownName = shownName;
            this.macAddress = macAddress;
        }
    }

    /**
     * What the printer told about itself when it was opened.
     */
    class PrinterInfo {
        public final String deviceName;
        public final String softwareVersion;

        public PrinterInfo(String deviceName, String softwareVersion) {
            this.deviceName = deviceName;
            this.softwareVersion = softwareVersion;
        }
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
