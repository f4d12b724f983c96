/*
 * Holds one app version record that Gson fills from JSON, each field bound to the key in its
 * SerializedName annotation. The class has only getters and no setters or declared constructor, so
 * its values come from deserialization and are read-only to callers.
 */
package com.project.aimotech.basiclib.http.api.resource.dto;

import com.google.gson.annotations.SerializedName;

public class App {

    @SerializedName("appId")
    private long appId;

    @SerializedName("appName")
    private String appName;

    @SerializedName("appVersionId")
    private long appVersionId;

    @SerializedName("appVersionStatus")
    private String appVersionStatus;

    @SerializedName("createDatetime")
    private String createDatetime;

    @SerializedName("firmwareVersion")
    private String firmwareVersion;

    /**
     * Boolean flags stay false when the JSON omits their key, so a missing isForce or isUpdate
     * reads as false.
     */
    @SerializedName("isForce")
    private boolean isForce;

    @SerializedName("isUpdate")
    private boolean isUpdate;

    @SerializedName("newMd5")
    private String newMd5;

    @SerializedName("newVersion")
    private String newVersion;

    @SerializedName("platform")
    private String platform;

    /**
     * Kept as the text received; callers that need a number must parse it themselves.
     */
    @SerializedName("targetSize")
    private String targetSize;

    @SerializedName("updateDatetime")
    private String updateDatetime;

    @SerializedName("updateLog")
    private String updateLog;

    @SerializedName("url")
    private String url;

    public long getAppVersionId() {
        return appVersionId;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public long getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getPlatform() {
        return platform;
    }

    public String getUpdateDatetime() {
        return updateDatetime;
    }

    public String getAppVersionStatus() {
        return appVersionStatus;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    /**
     * Named like the field, so isUpdate() just returns the isUpdate flag and performs no check of
     * its own.
     */
    public boolean isUpdate() {
        return isUpdate;
    }

    public boolean isForce() {
        return isForce;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public String getNewMd5() {
        return newMd5;
    }

    public String getTargetSize() {
        return targetSize;
    }

    public String getUrl() {
        return url;
    }
}
