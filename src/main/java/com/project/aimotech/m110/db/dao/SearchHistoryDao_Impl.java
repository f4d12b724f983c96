/*
 * Implements the search-history DAO directly on a RoomDatabase. Two statement adapters, built once
 * in the constructor, bind an entity's fields for insert and delete, and each write runs inside
 * its own transaction. getAll wraps its query in a Single, so the cursor opens only when a
 * subscriber runs the callable, and each row is mapped back to a SearchHistoryDo.
 */
package com.project.aimotech.m110.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.project.aimotech.m110.db.table.SearchHistoryDo;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class SearchHistoryDao_Impl implements SearchHistoryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfSearchHistoryDo;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfSearchHistoryDo;

  public SearchHistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The column order in the SQL fixes the bind indexes: value is parameter 1 and time_long is
    // parameter 2.
    this.__insertionAdapterOfSearchHistoryDo = new EntityInsertionAdapter<SearchHistoryDo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `searchhistory`(`value`,`time_long`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchHistoryDo value) {
        // A null value goes through bindNull, so bindString is only called with a non-null string.
        if (value.value == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.value);
        }
        stmt.bindLong(2, value.time);
      }
    };
    // Deletion matches on value alone, so the entity's time is ignored and any row with an equal
    // value is removed.
    this.__deletionAdapterOfSearchHistoryDo = new EntityDeletionOrUpdateAdapter<SearchHistoryDo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `searchhistory` WHERE `value` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchHistoryDo value) {
        if (value.value == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.value);
        }
      }
    };
  }

  @Override
  public void insert(SearchHistoryDo history) {
    // The order is begin, mark success, then end in finally: if the insert throws,
    // setTransactionSuccessful is skipped and endTransaction rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSearchHistoryDo.insert(history);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(SearchHistoryDo history) {
    __db.beginTransaction();
    try {
      // The count returned by handle is ignored, so a value that matches no row changes nothing
      // and reports nothing.
      __deletionAdapterOfSearchHistoryDo.handle(history);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Single<List<SearchHistoryDo>> getAll() {
    final String _sql = "SELECT * FROM searchhistory order by time_long desc limit 20";
    // The statement has zero bind arguments and is acquired now but executed only when the
    // callable runs; it is released in finalize, so repeated subscriptions reuse it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Single.fromCallable(new Callable<List<SearchHistoryDo>>() {
      @Override
      public List<SearchHistoryDo> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
          final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time_long");
          // getCount sizes the list up front, and an empty table yields an empty list.
          final List<SearchHistoryDo> _result = new ArrayList<SearchHistoryDo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final SearchHistoryDo _item;
            final String _tmpValue;
            _tmpValue = _cursor.getString(_cursorIndexOfValue);
            _item = new SearchHistoryDo(_tmpValue);
            // The constructor takes only the value, so time is assigned afterwards from time_long.
            _item.time = _cursor.getLong(_cursorIndexOfTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally releases the cursor even when column lookup or row mapping throws.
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
