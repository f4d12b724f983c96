/*
 * Stores and reads rows of the typeface table through a RoomDatabase. Writes go through one
 * insertion adapter built in the constructor, which binds a TypefaceDo's id, name and sort id into
 * an INSERT OR REPLACE statement inside a transaction. Reads acquire a RoomSQLiteQuery when the
 * method is called but run it only when the returned Single is subscribed, mapping cursor rows
 * into TypefaceDo objects or a single name string. Each query statement is returned to Room's pool
 * when its callable is finalized.
 */
package com.project.aimotech.m110.db.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.project.aimotech.m110.db.table.TypefaceDo;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class TypefaceDao_Impl implements TypefaceDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfTypefaceDo;

  public TypefaceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTypefaceDo = new EntityInsertionAdapter<TypefaceDo>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row whose TypefaceId already exists is deleted and rewritten, so
        // inserting id 5 twice keeps only the second name and sort id.
        return "INSERT OR REPLACE INTO `typeface`(`TypefaceId`,`TypefaceName`,`SortId`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TypefaceDo value) {
        stmt.bindLong(1, value.typefaceId);
        // A null name is bound as SQL NULL rather than passed to bindString.
        if (value.typefaceName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.typefaceName);
        }
        stmt.bindLong(3, value.sortId);
      }
    };
  }

  @Override
  public void insert(TypefaceDo typeface) {
    // Setting the transaction successful before endTransaction commits it; if the insert throws,
    // endTransaction runs without that flag and the write is rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTypefaceDo.insert(typeface);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Single<List<TypefaceDo>> getAll() {
    final String _sql = "SELECT * FROM typeface";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Single.fromCallable(new Callable<List<TypefaceDo>>() {
      @Override
      public List<TypefaceDo> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfTypefaceId = _cursor.getColumnIndexOrThrow("TypefaceId");
          final int _cursorIndexOfTypefaceName = _cursor.getColumnIndexOrThrow("TypefaceName");
          final int _cursorIndexOfSortId = _cursor.getColumnIndexOrThrow("SortId");
          // Columns are found by name once per run, and an empty table gives an empty list rather
          // than an error.
          final List<TypefaceDo> _result = new ArrayList<TypefaceDo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TypefaceDo _item;
            final long _tmpTypefaceId;
            _tmpTypefaceId = _cursor.getLong(_cursorIndexOfTypefaceId);
            final String _tmpTypefaceName;
            _tmpTypefaceName = _cursor.getString(_cursorIndexOfTypefaceName);
            final long _tmpSortId;
            _tmpSortId = _cursor.getLong(_cursorIndexOfSortId);
            _item = new TypefaceDo(_tmpTypefaceId,_tmpTypefaceName,_tmpSortId);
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

  @Override
  public Single<String> getName(long typefaceId) {
    final String _sql = "SELECT typefaceName FROM typeface where typefaceId=(?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, typefaceId);
    return Single.fromCallable(new Callable<String>() {
      @Override
      public String call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final String _result;
          // Only the first row's single column is read; a missing row and a NULL name both end as
          // a null result, which becomes an EmptyResultSetException delivered to the subscriber.
          if(_cursor.moveToFirst()) {
            _result = _cursor.getString(0);
          } else {
            _result = null;
          }
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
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
