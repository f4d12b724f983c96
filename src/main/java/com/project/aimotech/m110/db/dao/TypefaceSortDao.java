/*
 * Declares Room access to the typefaceSort table: all rows as a Single read on subscription, and a
 * bulk insert that replaces rows sharing a SortId.
 */
package com.project.aimotech.m110.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.project.aimotech.m110.db.table.TypefaceSortDo;

import io.reactivex.Single;

import java.util.List;

@Dao
public interface TypefaceSortDao {
    @Query("SELECT * FROM typefaceSort")
    Single<List<TypefaceSortDo>> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<TypefaceSortDo> typefaceSortList);
}
