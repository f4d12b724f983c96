package com.project.aimotech.basiclib.http.api.resource.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An icon group. Groups hold sub-groups in list; sub-groups hold an empty list.
 */
public class IconSort {

    @SerializedName("id")
    private long id;

    @SerializedName("name")
    private String name;

    @SerializedName("list")
    private List<IconSort> list;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<IconSort> getList() {
        return list;
    }
}
