/*
 * Declares Room operations on stored search terms: an insert that replaces on conflict, delete by
 * entity, and a Single that reads the newest entries.
 */
package com.project.aimotech.m110.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.project.aimotech.m110.db.table.SearchHistoryDo;

import io.reactivex.Single;

import java.util.List;

@Dao
public interface SearchHistoryDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insert(SearchHistoryDo history);

    @Delete
    public void delete(SearchHistoryDo history);

    /**
     * Sorted newest first by time_long, with at most 20 rows returned.
     */
    @Query("SELECT * FROM searchhistory order by time_long desc limit 20")
    public Single<List<SearchHistoryDo>> getAll();

}
