/*
 * Manages the userIndustry table through a RoomDatabase: bulk insert with replacement, a delete of
 * every row, and a read of only the IndustryId column. The insertion adapter and a reusable DELETE
 * statement are built once in the constructor and shared by later calls; writes run in
 * transactions, while getAll returns a Single whose query runs on subscription.
 */
package com.project.aimotech.m110.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.project.aimotech.m110.db.table.UserIndustryDo;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class UserIndustryDao_Impl implements UserIndustryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfUserIndustryDo;

  /**
   * Reusable compiled DELETE statement; each deleteAll acquires it and must release it afterwards.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public UserIndustryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserIndustryDo = new EntityInsertionAdapter<UserIndustryDo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `userIndustry`(`IndustryId`,`IndustryName`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserIndustryDo value) {
        stmt.bindLong(1, value.industryId);
        if (value.industryName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.industryName);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM userIndustry";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<UserIndustryDo> userIndustries) {
    __db.beginTransaction();
    try {
      // Rows with an IndustryId already stored are replaced, so deleteAll followed by insertAll
      // leaves the table holding just the given industries, duplicates collapsed to the last.
      __insertionAdapterOfUserIndustryDo.insert(userIndustries);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction and released only after endTransaction, so
    // the delete either commits or rolls back and the shared statement is freed in both cases.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Single<List<Long>> getAll() {
    final String _sql = "SELECT IndustryId FROM userIndustry";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Single.fromCallable(new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Long _item;
            // Only IndustryId is selected, so it sits at column 0; a NULL value is kept as a null
            // Long instead of going through getLong.
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getLong(0);
            }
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
