/*
 * Describes one selectable tag value within a property, deserialized by Gson or built by hand,
 * with a selection flag that callers toggle.
 */
package com.project.aimotech.basiclib.http.api.resource.dto;

import com.google.gson.annotations.SerializedName;

public class PropertyFilter {

    /**
     * Filled from propertyValueId, while propertyId below comes from its own key, so the two ids
     * are distinct values.
     */
    @SerializedName("propertyValueId")
    private long id; // 标签ID

    @SerializedName("propertyId")
    private long propertyId;

    @SerializedName("propertyValue")
    private String propertyValue; // 标签名字

    /**
     * Has no SerializedName, so Gson uses the field name isSelect; it starts false and this class
     * changes it only through setSelect.
     */
    private boolean isSelect; // 选中标签

    public PropertyFilter(long id, long propertyId, String propertyValue) {
        this.id = id;
        this.propertyId = propertyId;
        this.propertyValue = propertyValue;
    }

    public long getId() {
        return id;
    }

    public long getPropertyId() {
        return propertyId;
    }

    public String getPropertyValue() {
        return propertyValue;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    @Override
    public String toString() {
        // Leaves out isSelect, so filters differing only in selection print alike.
        return "PropertyFilter{" +
                "id=" + id +
                ", propertyId=" + propertyId +
                ", propertyValue='" + propertyValue + '\'' +
                '}';
    }
}
