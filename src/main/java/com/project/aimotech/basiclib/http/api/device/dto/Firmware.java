/*
 * Gson target for the firmware check: whether an update exists, whether it is forced, and the
 * download url with its md5.
 */
package com.project.aimotech.basiclib.http.api.device.dto;

import com.google.gson.annotations.SerializedName;

public class Firmware {

    @SerializedName("isForce")
    private boolean isForce;
    @SerializedName("isUpdate")
    private boolean isUpdate;
    @SerializedName("md5")
    private String md5;
    @SerializedName("url")
    private String url;

    /**
     * Parameter names differ from field names: isForceUpgrade fills isForce and isExistNewVersion
     * fills isUpdate.
     */
    public Firmware(String md5, String url, boolean isForceUpgrade, boolean isExistNewVersion) {
        this.md5 = md5;
        this.url = url;
        this.isForce = isForceUpgrade;
        this.isUpdate = isExistNewVersion;
    }

    public boolean isForce() {
        return isForce;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    /**
     * Returns the md5 value, the same as getMd5.
     */
    public String getName() {
        return md5;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

}
