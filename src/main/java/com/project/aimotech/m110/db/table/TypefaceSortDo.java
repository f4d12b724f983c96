/*
 * Room entity for one typefaceSort row: a SortId primary key and its name, both written and read
 * back by TypefaceSortDao_Impl.
 */
package com.project.aimotech.m110.db.table;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "typefaceSort")
public class TypefaceSortDo {
    @PrimaryKey
    @ColumnInfo(name = "SortId")
    public long sortId;

    @ColumnInfo(name = "SortName")
    public String sortName;

    public TypefaceSortDo(long sortId, String sortName) {
        this.sortId = sortId;
        this.sortName = sortName;
    }
}
