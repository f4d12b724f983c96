/*
 * Pairs an identifier with a list of Industry entries, read by Gson or built directly through the
 * constructor.
 */
package com.project.aimotech.basiclib.http.api.resource.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IndustrySort {
    /**
     * Bound to the JSON key logId, not sortId.
     */
    @SerializedName("logId")
    private String sortId;

    @SerializedName("data")
    private List<Industry> list;

    public IndustrySort(String id, List<Industry> list) {
        this.sortId = id;
        this.list = list;
    }

    public String getSortId() {
        return sortId;
    }

    public List<Industry> getList() {
        return list;
    }
}
