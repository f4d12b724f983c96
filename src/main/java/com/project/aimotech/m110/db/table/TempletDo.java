/*
 * Room entity for a template row in the templet table, holding its remote URLs, local file paths,
 * size and print settings, a tag saying where it came from, and a creation time in milliseconds.
 * templet2Do turns a Templet from the resource API into a cloud-tagged entity with no local paths.
 */
package com.project.aimotech.m110.db.table;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.project.aimotech.basiclib.http.api.resource.dto.Templet;

@Entity(tableName = "templet")
public class TempletDo {

    /**
     * Values stored in the tag column; templet2Do always uses TAG_CLOUD.
     */
    public static final int TAG_SAVED = 0;
    public static final int TAG_DOWNLOADED = 1;
    public static final int TAG_CLOUD = 2;
    public static final int TAG_HISTORY = 3;

    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "id")
    public long id;

    @ColumnInfo(name = "name")
    public String name;

    @ColumnInfo(name = "is_downLoaded")
    public boolean isDownLoaded;

    @ColumnInfo(name = "template_url")
    public String templateUrl;

    @ColumnInfo(name = "thumb_url")
    public String thumbUrl;

    @ColumnInfo(name = "width")
    public String width;

    @ColumnInfo(name = "height")
    public String height;

    @ColumnInfo(name = "print_direction")
    public String printDirection;

    /**
     * -1 matches none of the TAG constants and is the value before the constructor assigns tag.
     */
    @ColumnInfo(name = "tag")
    public int tag = -1;

    @ColumnInfo(name = "template_path")
    public String templatePath;

    @ColumnInfo(name = "thumb_path")
    public String thumbPath;

    @ColumnInfo(name = "create_date_time")
    public String createDatetime;

    @ColumnInfo(name = "support_heat_sensitive")
    public String supportHeatSensitive;

    @ColumnInfo(name = "create_millis")
    public long createMillis;

    public boolean isSelect;

    public TempletDo(
            @NonNull long id,
            String name,
            String templateUrl,
            String thumbUrl,
            String width,
            String height,
            String printDirection,
            int tag,
            String templatePath,
            String thumbPath) {
        this.id = id;
        this.name = name;
        // isDownLoaded is not a constructor parameter and is set true for every object built here,
        // including cloud ones from templet2Do.
        this.isDownLoaded = true;
        this.templateUrl = templateUrl;
        this.thumbUrl = thumbUrl;
        this.width = width;
        this.height = height;
        this.printDirection = printDirection;
        this.tag = tag;
        this.templatePath = templatePath;
        this.thumbPath = thumbPath;
        // createMillis is the construction time, not any time taken from a source Templet.
        this.createMillis = System.currentTimeMillis();
    }

    /**
     * Local template and thumbnail paths are null in the result; only the id, name, URLs and
     * layout fields are copied.
     */
    public static TempletDo templet2Do(Templet templet) {
        return new TempletDo(
                templet.id,
                templet.name,
                templet.templateUrl,
                templet.thumbUrl,
                templet.width,
                templet.height,
                templet.printDirection,
                TAG_CLOUD,
                null,
                null
        );
    }
}
