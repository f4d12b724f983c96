/*
 * Carries one template's metadata as public fields, filled by Gson from the annotated JSON keys or
 * by the constructor.
 */
package com.project.aimotech.basiclib.http.api.resource.dto;

import com.google.gson.annotations.SerializedName;

public class Templet {
    @SerializedName("templateId")
    public long id;

    @SerializedName("templateName")
    public String name;

    @SerializedName("templateUrl")
    public String templateUrl;

    @SerializedName("thumbUrl")
    public String thumbUrl;

    /**
     * Width and height stay strings as received; parse them before any arithmetic.
     */
    @SerializedName("width")
    public String width;

    @SerializedName("height")
    public String height;

    @SerializedName("printDirection")
    public String printDirection; // 纸张方向

    @SerializedName("createDatetime")
    public String createDatetime;

    /**
     * Bound to the key isDownLoaded with a capital L, and not set by the constructor, so objects
     * built there start with false.
     */
    @SerializedName("isDownLoaded")
    public boolean isDownloaded;

    public Templet(long id, String name, String templateUrl, String thumbUrl,
            String width, String height, String printDirection, String createDatetime) {
        this.id = id;
        this.name = name;
        this.templateUrl = templateUrl;
        this.thumbUrl = thumbUrl;
        this.width = width;
        this.height = height;
        this.printDirection = printDirection;
        this.createDatetime = createDatetime;
    }

}
