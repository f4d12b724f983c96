/*
 * Names a group of tag values, keeping its id, display key and the PropertyFilter list that Gson
 * reads from propertyValueList.
 */
package com.project.aimotech.basiclib.http.api.resource.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PropertyFilterGroup {

    @SerializedName("propertyId")
    private long id; // 分组ID

    @SerializedName("propertyKey")
    private String key; // 分组名称

    @SerializedName("propertyValueList")
    private List<PropertyFilter> list; // 包含标签列表

    public PropertyFilterGroup(long id, String key, List<PropertyFilter> list) {
        this.id = id;
        this.key = key;
        this.list = list;
    }

    public long getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    /**
     * Returns the stored list itself, so setSelect calls on its items are seen by every holder of
     * this group.
     */
    public List<PropertyFilter> getList() {
        return list;
    }

}
