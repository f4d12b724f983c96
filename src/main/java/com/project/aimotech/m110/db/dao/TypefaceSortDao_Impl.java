/*
 * Writes and reads the typefaceSort table through a RoomDatabase. insertAll binds each
 * TypefaceSortDo's sort id and name into one INSERT OR REPLACE statement, all inside a single
 * transaction, and getAll builds a Single that queries every row on subscription and maps each to
 * a TypefaceSortDo.
 */
package com.project.aimotech.m110.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.project.aimotech.m110.db.table.TypefaceSortDo;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class TypefaceSortDao_Impl implements TypefaceSortDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfTypefaceSortDo;

  public TypefaceSortDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTypefaceSortDo = new EntityInsertionAdapter<TypefaceSortDo>(__db) {
      @Override
      public String createQuery() {
        // A SortId already present is replaced, so for duplicate ids the last one written wins.
        return "INSERT OR REPLACE INTO `typefaceSort`(`SortId`,`SortName`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TypefaceSortDo value) {
        stmt.bindLong(1, value.sortId);
        if (value.sortName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.sortName);
        }
      }
    };
  }

  @Override
  public void insertAll(List<TypefaceSortDo> typefaceSortList) {
    __db.beginTransaction();
    try {
      // The whole list is written under one transaction, so a failure on any element rolls back
      // the rows inserted before it.
      __insertionAdapterOfTypefaceSortDo.insert(typefaceSortList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Single<List<TypefaceSortDo>> getAll() {
    final String _sql = "SELECT * FROM typefaceSort";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Single.fromCallable(new Callable<List<TypefaceSortDo>>() {
      @Override
      public List<TypefaceSortDo> call() throws Exception {
        // The query runs on each subscription, not when getAll is called; the finally block closes
        // the cursor even when a column lookup throws.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfSortId = _cursor.getColumnIndexOrThrow("SortId");
          final int _cursorIndexOfSortName = _cursor.getColumnIndexOrThrow("SortName");
          // The list is presized to the row count; an empty table yields an empty list.
          final List<TypefaceSortDo> _result = new ArrayList<TypefaceSortDo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TypefaceSortDo _item;
            final long _tmpSortId;
            _tmpSortId = _cursor.getLong(_cursorIndexOfSortId);
            final String _tmpSortName;
            _tmpSortName = _cursor.getString(_cursorIndexOfSortName);
            _item = new TypefaceSortDo(_tmpSortId,_tmpSortName);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
