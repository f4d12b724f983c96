/*
 * Holds the data for one settings row: a drawable id, a title string resource id and optional info
 * text. The two-argument constructor leaves info null, and SettingListAdapter shows an arrow
 * instead of text for such rows.
 */
package com.project.aimotech.m110.main.adapter.item;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

public class SettingItem {
    private int iconId;
    private int titleId;
    private String info;

    public SettingItem(@DrawableRes int iconId, @StringRes int titleId) {
        this.iconId = iconId;
        this.titleId = titleId;
    }

    public SettingItem(@DrawableRes int iconId, @StringRes int titleId, String info) {
        this.iconId = iconId;
        this.titleId = titleId;
        this.info = info;
    }

    @DrawableRes
    public int getIconId() {
        return iconId;
    }

    /**
     * Returns the string resource id, not resolved text, so callers pass it to setText(int).
     */
    @StringRes
    public int getTitle() {
        return titleId;
    }

    public String getInfo() {
        return info;
    }
}
