package com.project.aimotech.basiclib.http.api.resource.dto;

import com.google.gson.annotations.SerializedName;

/**
 * A template group as the server lists it.
 */
public class TempletSort {

    @SerializedName("id")
    private long id;

    @SerializedName("name")
    private String name;
}
