/*
 * Groups fonts under a named category, mapping typefaceGroupId, typefaceGroupName and typefaceList
 * from JSON into a sort id, name and Typeface list.
 */
package com.project.aimotech.basiclib.http.api.resource.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TypefaceSort {
    @SerializedName("typefaceGroupId")
    private long sortId; // 分组ID

    @SerializedName("typefaceGroupName")
    private String sortName; // 分组名称

    @SerializedName("typefaceList")
    private List<Typeface> list;

    public TypefaceSort(long id, String name, List<Typeface> list) {
        this.sortId = id;
        this.sortName = name;
        this.list = list;
    }

    /**
     * Exposed as getId and getName though the fields are sortId and sortName.
     */
    public long getId() {
        return sortId;
    }

    public String getName() {
        return sortName;
    }

    public List<Typeface> getList() {
        return list;
    }
}
