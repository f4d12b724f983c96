/*
 * Holds a name id and an icon id for one toolbar entry, both set through the constructor.
 */
package com.project.aimotech.m110.editor.adapter.item;

/**
 * 编辑区工具条List的item
 */
public class ToolItem {

    public int nameId;

    public int iconId;

    public ToolItem(int nameId, int iconId) {
        this.nameId = nameId;
        this.iconId = iconId;
    }
}
