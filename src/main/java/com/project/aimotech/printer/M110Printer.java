/*
 * Reuses QuinPrinter's behaviour unchanged and supplies only the M110 icon resource and model
 * code.
 */
package com.project.aimotech.printer;

public class M110Printer extends QuinPrinter {
    @Override
    int getPrintResourceId() {
        return R.mipmap.printer_icon_m110;
    }

    @Override
    int getModel() {
        return Printer.MODEL_M110;
    }
}
