/*
 * Declares Room queries over saved templates: reads of all rows, paged reads by tag or by
 * creation-time range, a name search, and lookup by id. It also declares replace-on-conflict
 * inserts and deletes by entity or by exclusion from an id list. All reads except getAll return
 * RxJava Singles.
 */
package com.project.aimotech.m110.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.project.aimotech.m110.db.table.TempletDo;

import io.reactivex.Single;

import java.util.List;

@Dao
public interface TempletDao {
    @Query("SELECT * FROM templet")
    List<TempletDo> getAll();

    /**
     * Pages hold five rows and count from zero, so page 2 skips 10 rows and returns the 11th to
     * 15th newest.
     */
    @Query("SELECT * from templet WHERE tag =(:tag) order by create_millis desc LIMIT 5 OFFSET (:page)*5")
    Single<List<TempletDo>> getTemplet(int tag,int page);

    /**
     * Only tag 3 is read, and BETWEEN includes both start and end.
     */
    @Query("SELECT * FROM templet WHERE tag=3 and create_millis between (:start) and (:end) order by create_millis desc LIMIT 5 OFFSET(:page)*5")
    Single<List<TempletDo>> getHistoryTempletDate(int page,long start,long end);

    /**
     * keyword is the entire LIKE pattern, so any % wildcards must already be in it.
     */
    @Query("select * from templet WHERE name like :keyword")
    Single<List<TempletDo>> searchTemplet(String keyword);

    @Query("SELECT * from templet WHERE id = (:id)")
    Single<TempletDo> getTemplet(long id);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insertAll(TempletDo... templets);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insert(TempletDo templet);

    @Delete
    public void delete(List<TempletDo> templets);

    @Delete
    public void deleteTemplet(TempletDo templet);

    /**
     * Keeps only the rows whose id appears in ids and deletes every other row.
     */
    @Query("DELETE FROM templet WHERE id NOT IN (:ids)")
    public void deleteNotIn(List<Long> ids);
}
