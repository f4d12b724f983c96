/*
 * Supplies the editor's tool grid entries, each pairing a name string resource with an icon
 * resource. The INDEX_ constants give the position of each tool in that list, so a clicked grid
 * position can be matched to a tool.
 */
package com.project.aimotech.m110.editor;

import com.project.aimotech.m110.R;
import com.project.aimotech.m110.editor.adapter.item.ToolItem;

import java.util.ArrayList;
import java.util.List;

public class EditorModel {

    /**
     * Each INDEX_ value must equal the position at which getToolList adds that tool: INDEX_OCR is
     * 10 because OCR is the eleventh entry. Adding or reordering a tool means changing both places
     * together.
     */
    public static final int INDEX_TEXT = 0;
    public static final int INDEX_BARCODE = 1;
    public static final int INDEX_QRCODE = 2;
    public static final int INDEX_ICON = 3;
    public static final int INDEX_GRID = 4;
    public static final int INDEX_IMAGE = 5;
    public static final int INDEX_LINE = 6;
    public static final int INDEX_FIGURE = 7;
    public static final int INDEX_TIME = 8;
    public static final int INDEX_SCANNER = 9;
    public static final int INDEX_OCR = 10;

    /**
     * Builds a new list on every call, so each caller gets its own list.
     */
    public static List<ToolItem> getToolList(){
        List<ToolItem> listItem = new ArrayList<ToolItem>();
        listItem.add(new ToolItem(R.string.text, R.mipmap.editor_toolgrid_icon_text));
        listItem.add(new ToolItem(R.string.barcode, R.mipmap.editor_toolgrid_icon_barcode));
        listItem.add(new ToolItem(R.string.qrcode, R.mipmap.editor_toolgrid_icon_qrcode));
        listItem.add(new ToolItem(R.string.icon, R.mipmap.editor_toolgrid_icon_icon));
        listItem.add(new ToolItem(R.string.grid, R.mipmap.editor_toolgrid_icon_grid));
        listItem.add(new ToolItem(R.string.image, R.mipmap.editor_toolgrid_icon_image));
        listItem.add(new ToolItem(R.string.line, R.mipmap.editor_toolgrid_icon_line));
        listItem.add(new ToolItem(R.string.figure, R.mipmap.editor_toolgrid_icon_figure));
        listItem.add(new ToolItem(R.string.time, R.mipmap.editor_toolgrid_icon_time));
        listItem.add(new ToolItem(R.string.scan, R.mipmap.editor_toolgrid_icon_scan));
        listItem.add(new ToolItem(R.string.ocr, R.mipmap.editor_toolgrid_icon_ocr));

        return listItem;
    }
}
