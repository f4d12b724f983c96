/*
 * Gson fills value from the JSON key "value"; getValue returns it, null when the key is absent.
 */
package com.project.aimotech.basiclib.http.api.resource.dto;

import com.google.gson.annotations.SerializedName;

/**
 * A hot search word.
 */
public class HotPropertyValue {

    @SerializedName("value")
    private String value;

    public String getValue() {
        return value;
    }
}
