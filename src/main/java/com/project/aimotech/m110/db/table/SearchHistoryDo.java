/*
 * Room entity for one searchhistory row, keyed by the non-null search text, with time_long stamped
 * from System.currentTimeMillis when the object is constructed.
 */
package com.project.aimotech.m110.db.table;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "searchhistory")
public class SearchHistoryDo {

    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "value")
    public String value;

    @ColumnInfo(name = "time_long")
    public long time;

    public SearchHistoryDo(String value) {
        this.value = value;
        this.time = System.currentTimeMillis();
    }
}
