/*
 * Declares the firmware check as a GET to product/v1/firmwareInfo relative to the base URL. It
 * sends the serial number under sn and the current version under firmwareVersion, and Gson parses
 * the answer into ResultDto<Firmware>.
 */
package com.project.aimotech.basiclib.http.api.device;

import com.project.aimotech.basiclib.http.Field;
import com.project.aimotech.basiclib.http.ServerRepository;
import com.project.aimotech.basiclib.http.api.device.dto.Firmware;
import com.project.aimotech.basiclib.http.dto.ResultDto;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface DeviceService {

    @GET("product/" + ServerRepository.API_VERSION + "/firmwareInfo")
    Observable<ResultDto<Firmware>> checkNewVersion(@Query(Field.SN) String sn, @Query(Field.FIRMWARE_VERSION) String firmwareVersion);

}
