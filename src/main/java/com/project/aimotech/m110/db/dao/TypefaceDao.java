/*
 * Declares Room access to the typeface table: an insert that replaces a conflicting row, a lookup
 * of one typeface name by id, and a load of all rows, both reads as RxJava Singles.
 */
package com.project.aimotech.m110.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.project.aimotech.m110.db.table.TypefaceDo;

import io.reactivex.Single;

import java.util.List;

@Dao
public interface TypefaceDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(TypefaceDo typefaceDo);

    @Query("SELECT typefaceName FROM typeface where typefaceId=(:id)")
    Single<String> getName(long id);

    @Query("SELECT * FROM typeface")
    Single<List<TypefaceDo>> getAll();
}
