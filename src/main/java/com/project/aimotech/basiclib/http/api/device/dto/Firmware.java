package com.project.aimotech.basiclib.http.api.device.dto;

import com.google.gson.annotations.SerializedName;

public class Firmware {

    /**
     * Gson fills these fields by their serialized names.
     */
    @SerializedName("isForce")
    private boolean isForce;
    @SerializedName("isUpdate")
    private boolean isUpdate;
    @SerializedName("md5")
    private String md5;
    @SerializedName("url")
    private String url;

    /**
     * name is stored as md5.
     */
    public Firmware(String name, String url, boolean isForceUpgrade, boolean isExistNewVersion) {
        this.md5 = name;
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
     * Returns the same field as getMd5.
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
