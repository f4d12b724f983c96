package com.project.aimotech.basiclib.http.api.resource.dto;

import com.google.gson.annotations.SerializedName;

/**
 * An industry (template category). Top-level industries have sub-categories whose parentId is
 * the top-level id.
 */
public class Industry {

    @SerializedName("id")
    public long id;

    @SerializedName("name")
    public String name;

    @SerializedName("parentId")
    public long parentId;

    /**
     * The icon image of the industry.
     */
    @SerializedName("url")
    public String url;

    /**
     * Local selection state of the list screens; transient, so never read from JSON.
     */
    public transient boolean isSelected;
}
