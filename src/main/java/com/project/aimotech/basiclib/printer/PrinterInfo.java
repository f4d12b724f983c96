package com.project.aimotech.basiclib.printer;

/**
 * The state of the connected printer, shared by the drivers and the screens.
 */
public class PrinterInfo {

    /**
     * The printer's Bluetooth name; sent to the server as sn.
     */
    public static String serial;
    public static String name;
    public static String mac;
    /**
     * Firmware version "a.b.c", as the printer reports it.
     */
    public static String version;
    /**
     * One of the Printer.MODEL_* values.
     */
    public static int model;
    public static boolean isConnect;
    public static boolean isPrinting;
    /**
     * Paper and cover start true, since some drivers never report them.
     */
    public static boolean hasPaper = true;
    public static boolean isCoverClosed = true;
    public static boolean isPaperInit;
    public static boolean isNeedCheckVersion = false;

    /**
     * Keeps serial, version and isNeedCheckVersion, which the driver sets just before.
     */
    public static void connected(String name, String mac, int model) {
        PrinterInfo.name = name;
        PrinterInfo.mac = mac;
        PrinterInfo.model = model;
        isConnect = true;
    }

    public static void disconnected() {
        isConnect = false;
        name = null;
        mac = null;
        serial = null;
        version = null;
    }
}
