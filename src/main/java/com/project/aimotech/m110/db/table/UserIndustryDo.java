/*
 * Room entity for one userIndustry row, keyed by IndustryId with a name; UserIndustryDao_Impl
 * writes both columns but its getAll reads back only the id.
 */
package com.project.aimotech.m110.db.table;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "userIndustry")
public class UserIndustryDo {
    @PrimaryKey
    @ColumnInfo(name = "IndustryId")
    public long industryId;

    @ColumnInfo(name = "IndustryName")
    public String industryName;

    public UserIndustryDo(long industryId, String industryName) {
        this.industryId = industryId;
        this.industryName = industryName;
    }
}
