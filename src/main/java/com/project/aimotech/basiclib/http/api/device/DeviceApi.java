/*
 * Asks the server whether newer firmware exists for the connected printer, sending
 * PrinterInfo.serial and the current version. The service is bound to ServerRepository.HOST_MAIN
 * at construction, so a later server change needs a new instance.
 */
package com.project.aimotech.basiclib.http.api.device;

import com.project.aimotech.basiclib.http.RetrofitKit;
import com.project.aimotech.basiclib.http.ServerRepository;
import com.project.aimotech.basiclib.http.api.device.dto.Firmware;
import com.project.aimotech.basiclib.http.callback.ApiCallback;
import com.project.aimotech.basiclib.printer.PrinterInfo;

public class DeviceApi {

    private DeviceService mService;

    public DeviceApi() {
        mService = RetrofitKit.getService(ServerRepository.HOST_MAIN, DeviceService.class);
    }

    public void checkNewVersion(String version, ApiCallback<Firmware> callback) {
        RetrofitKit.subscribe(mService.checkNewVersion(PrinterInfo.serial, version), callback);
    }

}
