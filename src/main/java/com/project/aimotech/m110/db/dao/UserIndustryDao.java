/*
 * Declares Room access to the userIndustry table: read every stored industry id as a Single,
 * bulk-insert rows replacing any with the same id, and delete all rows.
 */
package com.project.aimotech.m110.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.project.aimotech.m110.db.table.UserIndustryDo;

import io.reactivex.Single;

import java.util.List;

@Dao
public interface UserIndustryDao {
    @Query("SELECT IndustryId FROM userIndustry")
    Single<List<Long>> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<UserIndustryDo> userIndustries);

    @Query("DELETE FROM userIndustry")
    void deleteAll();
}
