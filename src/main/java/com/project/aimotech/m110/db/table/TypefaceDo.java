/*
 * Room entity for one typeface row, keyed by TypefaceId, with a name and a SortId column that has
 * the same name and type as the TypefaceSortDo primary key.
 */
package com.project.aimotech.m110.db.table;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "typeface")
public class TypefaceDo {
    @PrimaryKey
    @ColumnInfo(name = "TypefaceId")
    public long typefaceId;

    @ColumnInfo(name = "TypefaceName")
    public String typefaceName;

    @ColumnInfo(name = "SortId")
    public long sortId;

    public TypefaceDo(long typefaceId, String typefaceName, long sortId) {
        this.typefaceId = typefaceId;
        this.typefaceName = typefaceName;
        this.sortId = sortId;
    }
}
