/*
 * Maps TempletDo objects to rows of the templet table and back, using one RoomDatabase held for
 * the object's life. Writes go through two adapters built once in the constructor: an
 * insert-or-replace adapter that binds all fifteen columns, and a delete adapter keyed on id. Each
 * write method, and deleteNotIn, runs inside its own transaction that commits only if the work
 * finishes without throwing. getAll queries at once, while the other reads bind their arguments
 * immediately and return an RxJava Single that queries only when subscribed. Every read turns rows
 * into TempletDo objects the same way: ten values go through the constructor and the other five
 * are set as fields afterwards.
 */
package com.project.aimotech.m110.db.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.project.aimotech.m110.db.table.TempletDo;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class TempletDao_Impl implements TempletDao {
  /**
   * Database that every query, compiled statement and transaction below runs against; it is also
   * handed to both adapters so they compile their statements on it.
   */
  private final RoomDatabase __db;

  /**
   * Builds and binds the INSERT OR REPLACE statement, so inserting a row whose key already exists
   * replaces that row instead of failing with a conflict error.
   */
  private final EntityInsertionAdapter __insertionAdapterOfTempletDo;

  /**
   * Deletes by id alone; every other field of the TempletDo passed in is ignored.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfTempletDo;

  public TempletDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTempletDo = new EntityInsertionAdapter<TempletDo>(__db) {
      @Override
      public String createQuery() {
        // The column list and the fifteen placeholders must stay in the same order as the bind
        // indexes 1 to 15 below; adding a column means changing the SQL, the binds and the cursor
        // reads together.
        return "INSERT OR REPLACE INTO `templet`(`id`,`name`,`is_downLoaded`,`template_url`,`thumb_url`,`width`,`height`,`print_direction`,`tag`,`template_path`,`thumb_path`,`create_millis`,`isSelect`,`create_date_time`,`support_heat_sensitive`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TempletDo value) {
        stmt.bindLong(1, value.id);
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        final int _tmp;
        // SQLite has no boolean type, so the flag is stored as 1 or 0; each read below turns any
        // non-zero value back into true.
        _tmp = value.isDownLoaded ? 1 : 0;
        stmt.bindLong(3, _tmp);
        if (value.templateUrl == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.templateUrl);
        }
        if (value.thumbUrl == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.thumbUrl);
        }
        if (value.width == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.width);
        }
        if (value.height == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.height);
        }
        if (value.printDirection == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.printDirection);
        }
        // tag is the value getTemplet(type, page) filters on, and getHistoryTempletDate reads only
        // rows whose tag is 3.
        stmt.bindLong(9, value.tag);
        if (value.templatePath == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.templatePath);
        }
        if (value.thumbPath == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.thumbPath);
        }
        // createMillis is the sort key, newest first, for both paged queries and the range filter
        // of getHistoryTempletDate.
        stmt.bindLong(12, value.createMillis);
        final int _tmp_1;
        _tmp_1 = value.isSelect ? 1 : 0;
        stmt.bindLong(13, _tmp_1);
        if (value.createDatetime == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.createDatetime);
        }
        if (value.supportHeatSensitive == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.supportHeatSensitive);
        }
      }
    };
    this.__deletionAdapterOfTempletDo = new EntityDeletionOrUpdateAdapter<TempletDo>(__db) {
      @Override
      public String createQuery() {
        // A TempletDo whose id matches no row deletes nothing and raises no error.
        return "DELETE FROM `templet` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TempletDo value) {
        stmt.bindLong(1, value.id);
      }
    };
  }

  @Override
  public void insertAll(TempletDo... models) {
    // All varargs rows are written in one transaction, so either every row is stored or, if any
    // insert throws, none is; an empty array writes nothing and still commits.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTempletDo.insert(models);
      // Marking success before endTransaction is what commits; if insert throws, this line is
      // skipped and endTransaction rolls the work back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(TempletDo model) {
    __db.beginTransaction();
    try {
      // Single-row write using the same commit-or-roll-back pattern as insertAll.
      __insertionAdapterOfTempletDo.insert(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteTemplet(TempletDo model) {
    __db.beginTransaction();
    try {
      // handle runs the DELETE once for this object's id.
      __deletionAdapterOfTempletDo.handle(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(List<TempletDo> models) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the DELETE once per list element inside this one transaction, so a
      // failure part-way leaves every row in place.
      __deletionAdapterOfTempletDo.handleMultiple(models);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<TempletDo> getAll() {
    // Runs on the calling thread and returns every row, in no order set by the SQL, as a list that
    // is empty when the table is.
    final String _sql = "SELECT * FROM templet";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up once before the loop; getColumnIndexOrThrow throws if a
      // column is absent, so a table lacking any of these fifteen columns fails here rather than
      // mid-row.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfIsDownLoaded = _cursor.getColumnIndexOrThrow("is_downLoaded");
      final int _cursorIndexOfTemplateUrl = _cursor.getColumnIndexOrThrow("template_url");
      final int _cursorIndexOfThumbUrl = _cursor.getColumnIndexOrThrow("thumb_url");
      final int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
      final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
      final int _cursorIndexOfPrintDirection = _cursor.getColumnIndexOrThrow("print_direction");
      final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
      final int _cursorIndexOfTemplatePath = _cursor.getColumnIndexOrThrow("template_path");
      final int _cursorIndexOfThumbPath = _cursor.getColumnIndexOrThrow("thumb_path");
      final int _cursorIndexOfCreateMillis = _cursor.getColumnIndexOrThrow("create_millis");
      final int _cursorIndexOfIsSelect = _cursor.getColumnIndexOrThrow("isSelect");
      final int _cursorIndexOfCreateDatetime = _cursor.getColumnIndexOrThrow("create_date_time");
      final int _cursorIndexOfSupportHeatSensitive = _cursor.getColumnIndexOrThrow("support_heat_sensitive");
      // getCount pre-sizes the list to the number of rows.
      final List<TempletDo> _result = new ArrayList<TempletDo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TempletDo _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpTemplateUrl;
        _tmpTemplateUrl = _cursor.getString(_cursorIndexOfTemplateUrl);
        final String _tmpThumbUrl;
        _tmpThumbUrl = _cursor.getString(_cursorIndexOfThumbUrl);
        final String _tmpWidth;
        _tmpWidth = _cursor.getString(_cursorIndexOfWidth);
        final String _tmpHeight;
        _tmpHeight = _cursor.getString(_cursorIndexOfHeight);
        final String _tmpPrintDirection;
        _tmpPrintDirection = _cursor.getString(_cursorIndexOfPrintDirection);
        final int _tmpTag;
        _tmpTag = _cursor.getInt(_cursorIndexOfTag);
        final String _tmpTemplatePath;
        _tmpTemplatePath = _cursor.getString(_cursorIndexOfTemplatePath);
        final String _tmpThumbPath;
        _tmpThumbPath = _cursor.getString(_cursorIndexOfThumbPath);
        // The constructor takes only ten of the fifteen values; isDownLoaded, createMillis,
        // isSelect, createDatetime and supportHeatSensitive are assigned as fields right after it.
        _item = new TempletDo(_tmpId,_tmpName,_tmpTemplateUrl,_tmpThumbUrl,_tmpWidth,_tmpHeight,_tmpPrintDirection,_tmpTag,_tmpTemplatePath,_tmpThumbPath);
        final boolean _tmpIsDownLoaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDownLoaded);
        // Any non-zero stored value reads back as true, mirroring the 1 or 0 written by the insert
        // adapter.
        _tmpIsDownLoaded = _tmp != 0;
        _item.isDownLoaded = _tmpIsDownLoaded;
        final long _tmpCreateMillis;
        _tmpCreateMillis = _cursor.getLong(_cursorIndexOfCreateMillis);
        _item.createMillis = _tmpCreateMillis;
        final boolean _tmpIsSelect;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSelect);
        _tmpIsSelect = _tmp_1 != 0;
        _item.isSelect = _tmpIsSelect;
        final String _tmpCreateDatetime;
        _tmpCreateDatetime = _cursor.getString(_cursorIndexOfCreateDatetime);
        _item.createDatetime = _tmpCreateDatetime;
        final String _tmpSupportHeatSensitive;
        _tmpSupportHeatSensitive = _cursor.getString(_cursorIndexOfSupportHeatSensitive);
        _item.supportHeatSensitive = _tmpSupportHeatSensitive;
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor and pooled query are released in finally, so they are freed even when mapping a row
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Single<List<TempletDo>> getTemplet(int type, int page) {
    final String _sql = "SELECT * from templet WHERE tag =(?) order by create_millis desc LIMIT 5 OFFSET (?)*5";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Arguments are bound now, when the method is called; the query itself runs only when the
    // returned Single is subscribed.
    _statement.bindLong(_argIndex, type);
    _argIndex = 2;
    _statement.bindLong(_argIndex, page);
    // fromCallable runs call() once per subscription on whatever scheduler the caller subscribes
    // on, and any exception thrown inside becomes the Single's error instead of reaching the
    // caller directly.
    return Single.fromCallable(new Callable<List<TempletDo>>() {
      @Override
      public List<TempletDo> call() throws Exception {
        // Each run reuses the same bound statement, so subscribing again re-executes the query
        // with the same type and page.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfIsDownLoaded = _cursor.getColumnIndexOrThrow("is_downLoaded");
          final int _cursorIndexOfTemplateUrl = _cursor.getColumnIndexOrThrow("template_url");
          final int _cursorIndexOfThumbUrl = _cursor.getColumnIndexOrThrow("thumb_url");
          final int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
          final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
          final int _cursorIndexOfPrintDirection = _cursor.getColumnIndexOrThrow("print_direction");
          final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
          final int _cursorIndexOfTemplatePath = _cursor.getColumnIndexOrThrow("template_path");
          final int _cursorIndexOfThumbPath = _cursor.getColumnIndexOrThrow("thumb_path");
          final int _cursorIndexOfCreateMillis = _cursor.getColumnIndexOrThrow("create_millis");
          final int _cursorIndexOfIsSelect = _cursor.getColumnIndexOrThrow("isSelect");
          final int _cursorIndexOfCreateDatetime = _cursor.getColumnIndexOrThrow("create_date_time");
          final int _cursorIndexOfSupportHeatSensitive = _cursor.getColumnIndexOrThrow("support_heat_sensitive");
          final List<TempletDo> _result = new ArrayList<TempletDo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TempletDo _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpTemplateUrl;
            _tmpTemplateUrl = _cursor.getString(_cursorIndexOfTemplateUrl);
            final String _tmpThumbUrl;
            _tmpThumbUrl = _cursor.getString(_cursorIndexOfThumbUrl);
            final String _tmpWidth;
            _tmpWidth = _cursor.getString(_cursorIndexOfWidth);
            final String _tmpHeight;
            _tmpHeight = _cursor.getString(_cursorIndexOfHeight);
            final String _tmpPrintDirection;
            _tmpPrintDirection = _cursor.getString(_cursorIndexOfPrintDirection);
            final int _tmpTag;
            _tmpTag = _cursor.getInt(_cursorIndexOfTag);
            final String _tmpTemplatePath;
            _tmpTemplatePath = _cursor.getString(_cursorIndexOfTemplatePath);
            final String _tmpThumbPath;
            _tmpThumbPath = _cursor.getString(_cursorIndexOfThumbPath);
            _item = new TempletDo(_tmpId,_tmpName,_tmpTemplateUrl,_tmpThumbUrl,_tmpWidth,_tmpHeight,_tmpPrintDirection,_tmpTag,_tmpTemplatePath,_tmpThumbPath);
            final boolean _tmpIsDownLoaded;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsDownLoaded);
            _tmpIsDownLoaded = _tmp != 0;
            _item.isDownLoaded = _tmpIsDownLoaded;
            final long _tmpCreateMillis;
            _tmpCreateMillis = _cursor.getLong(_cursorIndexOfCreateMillis);
            _item.createMillis = _tmpCreateMillis;
            final boolean _tmpIsSelect;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsSelect);
            _tmpIsSelect = _tmp_1 != 0;
            _item.isSelect = _tmpIsSelect;
            final String _tmpCreateDatetime;
            _tmpCreateDatetime = _cursor.getString(_cursorIndexOfCreateDatetime);
            _item.createDatetime = _tmpCreateDatetime;
            final String _tmpSupportHeatSensitive;
            _tmpSupportHeatSensitive = _cursor.getString(_cursorIndexOfSupportHeatSensitive);
            _item.supportHeatSensitive = _tmpSupportHeatSensitive;
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed per run; the statement stays alive for later subscriptions.
          _cursor.close();
        }
      }

      // The statement goes back to Room's pool only when this Callable is garbage-collected, which
      // is what lets it outlive one query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<TempletDo> getTemplet(long id) {
    final String _sql = "SELECT * from templet WHERE id = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return Single.fromCallable(new Callable<TempletDo>() {
      @Override
      public TempletDo call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfIsDownLoaded = _cursor.getColumnIndexOrThrow("is_downLoaded");
          final int _cursorIndexOfTemplateUrl = _cursor.getColumnIndexOrThrow("template_url");
          final int _cursorIndexOfThumbUrl = _cursor.getColumnIndexOrThrow("thumb_url");
          final int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
          final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
          final int _cursorIndexOfPrintDirection = _cursor.getColumnIndexOrThrow("print_direction");
          final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
          final int _cursorIndexOfTemplatePath = _cursor.getColumnIndexOrThrow("template_path");
          final int _cursorIndexOfThumbPath = _cursor.getColumnIndexOrThrow("thumb_path");
          final int _cursorIndexOfCreateMillis = _cursor.getColumnIndexOrThrow("create_millis");
          final int _cursorIndexOfIsSelect = _cursor.getColumnIndexOrThrow("isSelect");
          final int _cursorIndexOfCreateDatetime = _cursor.getColumnIndexOrThrow("create_date_time");
          final int _cursorIndexOfSupportHeatSensitive = _cursor.getColumnIndexOrThrow("support_heat_sensitive");
          final TempletDo _result;
          // Only the first row is read; moveToFirst is false on an empty result, which leads to
          // the null branch below.
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpTemplateUrl;
            _tmpTemplateUrl = _cursor.getString(_cursorIndexOfTemplateUrl);
            final String _tmpThumbUrl;
            _tmpThumbUrl = _cursor.getString(_cursorIndexOfThumbUrl);
            final String _tmpWidth;
            _tmpWidth = _cursor.getString(_cursorIndexOfWidth);
            final String _tmpHeight;
            _tmpHeight = _cursor.getString(_cursorIndexOfHeight);
            final String _tmpPrintDirection;
            _tmpPrintDirection = _cursor.getString(_cursorIndexOfPrintDirection);
            final int _tmpTag;
            _tmpTag = _cursor.getInt(_cursorIndexOfTag);
            final String _tmpTemplatePath;
            _tmpTemplatePath = _cursor.getString(_cursorIndexOfTemplatePath);
            final String _tmpThumbPath;
            _tmpThumbPath = _cursor.getString(_cursorIndexOfThumbPath);
            _result = new TempletDo(_tmpId,_tmpName,_tmpTemplateUrl,_tmpThumbUrl,_tmpWidth,_tmpHeight,_tmpPrintDirection,_tmpTag,_tmpTemplatePath,_tmpThumbPath);
            final boolean _tmpIsDownLoaded;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsDownLoaded);
            _tmpIsDownLoaded = _tmp != 0;
            _result.isDownLoaded = _tmpIsDownLoaded;
            final long _tmpCreateMillis;
            _tmpCreateMillis = _cursor.getLong(_cursorIndexOfCreateMillis);
            _result.createMillis = _tmpCreateMillis;
            final boolean _tmpIsSelect;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsSelect);
            _tmpIsSelect = _tmp_1 != 0;
            _result.isSelect = _tmpIsSelect;
            final String _tmpCreateDatetime;
            _tmpCreateDatetime = _cursor.getString(_cursorIndexOfCreateDatetime);
            _result.createDatetime = _tmpCreateDatetime;
            final String _tmpSupportHeatSensitive;
            _tmpSupportHeatSensitive = _cursor.getString(_cursorIndexOfSupportHeatSensitive);
            _result.supportHeatSensitive = _tmpSupportHeatSensitive;
          } else {
            _result = null;
          }
          // A Single cannot emit null, so an empty result becomes an exception carrying the SQL
          // text; subscribers must handle this error rather than expect a missing value.
          if (_result == null) {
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

  @Override
  public Single<List<TempletDo>> getHistoryTempletDate(int page, long start, long end) {
    final String _sql = "SELECT * FROM templet WHERE tag=3 and create_millis between (?) and (?) order by create_millis desc LIMIT 5 OFFSET(?)*5";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // Bind order follows the placeholders in the SQL, start, end, then page, not the method's
    // parameter order; for example page 1, start 1000, end 2000 selects rows with 1000 ≤
    // create_millis ≤ 2000 at OFFSET 5, so rows 6 to 10 of that range.
    _statement.bindLong(_argIndex, start);
    _argIndex = 2;
    _statement.bindLong(_argIndex, end);
    _argIndex = 3;
    _statement.bindLong(_argIndex, page);
    return Single.fromCallable(new Callable<List<TempletDo>>() {
      @Override
      public List<TempletDo> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfIsDownLoaded = _cursor.getColumnIndexOrThrow("is_downLoaded");
          final int _cursorIndexOfTemplateUrl = _cursor.getColumnIndexOrThrow("template_url");
          final int _cursorIndexOfThumbUrl = _cursor.getColumnIndexOrThrow("thumb_url");
          final int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
          final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
          final int _cursorIndexOfPrintDirection = _cursor.getColumnIndexOrThrow("print_direction");
          final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
          final int _cursorIndexOfTemplatePath = _cursor.getColumnIndexOrThrow("template_path");
          final int _cursorIndexOfThumbPath = _cursor.getColumnIndexOrThrow("thumb_path");
          final int _cursorIndexOfCreateMillis = _cursor.getColumnIndexOrThrow("create_millis");
          final int _cursorIndexOfIsSelect = _cursor.getColumnIndexOrThrow("isSelect");
          final int _cursorIndexOfCreateDatetime = _cursor.getColumnIndexOrThrow("create_date_time");
          final int _cursorIndexOfSupportHeatSensitive = _cursor.getColumnIndexOrThrow("support_heat_sensitive");
          final List<TempletDo> _result = new ArrayList<TempletDo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TempletDo _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpTemplateUrl;
            _tmpTemplateUrl = _cursor.getString(_cursorIndexOfTemplateUrl);
            final String _tmpThumbUrl;
            _tmpThumbUrl = _cursor.getString(_cursorIndexOfThumbUrl);
            final String _tmpWidth;
            _tmpWidth = _cursor.getString(_cursorIndexOfWidth);
            final String _tmpHeight;
            _tmpHeight = _cursor.getString(_cursorIndexOfHeight);
            final String _tmpPrintDirection;
            _tmpPrintDirection = _cursor.getString(_cursorIndexOfPrintDirection);
            final int _tmpTag;
            _tmpTag = _cursor.getInt(_cursorIndexOfTag);
            final String _tmpTemplatePath;
            _tmpTemplatePath = _cursor.getString(_cursorIndexOfTemplatePath);
            final String _tmpThumbPath;
            _tmpThumbPath = _cursor.getString(_cursorIndexOfThumbPath);
            _item = new TempletDo(_tmpId,_tmpName,_tmpTemplateUrl,_tmpThumbUrl,_tmpWidth,_tmpHeight,_tmpPrintDirection,_tmpTag,_tmpTemplatePath,_tmpThumbPath);
            final boolean _tmpIsDownLoaded;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsDownLoaded);
            _tmpIsDownLoaded = _tmp != 0;
            _item.isDownLoaded = _tmpIsDownLoaded;
            final long _tmpCreateMillis;
            _tmpCreateMillis = _cursor.getLong(_cursorIndexOfCreateMillis);
            _item.createMillis = _tmpCreateMillis;
            final boolean _tmpIsSelect;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsSelect);
            _tmpIsSelect = _tmp_1 != 0;
            _item.isSelect = _tmpIsSelect;
            final String _tmpCreateDatetime;
            _tmpCreateDatetime = _cursor.getString(_cursorIndexOfCreateDatetime);
            _item.createDatetime = _tmpCreateDatetime;
            final String _tmpSupportHeatSensitive;
            _tmpSupportHeatSensitive = _cursor.getString(_cursorIndexOfSupportHeatSensitive);
            _item.supportHeatSensitive = _tmpSupportHeatSensitive;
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
  public Single<List<TempletDo>> searchTemplet(String name) {
    final String _sql = "select * from templet WHERE name like ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name binds SQL NULL; LIKE NULL is never true, so the Single then emits an empty list.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    return Single.fromCallable(new Callable<List<TempletDo>>() {
      @Override
      public List<TempletDo> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfIsDownLoaded = _cursor.getColumnIndexOrThrow("is_downLoaded");
          final int _cursorIndexOfTemplateUrl = _cursor.getColumnIndexOrThrow("template_url");
          final int _cursorIndexOfThumbUrl = _cursor.getColumnIndexOrThrow("thumb_url");
          final int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
          final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
          final int _cursorIndexOfPrintDirection = _cursor.getColumnIndexOrThrow("print_direction");
          final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
          final int _cursorIndexOfTemplatePath = _cursor.getColumnIndexOrThrow("template_path");
          final int _cursorIndexOfThumbPath = _cursor.getColumnIndexOrThrow("thumb_path");
          final int _cursorIndexOfCreateMillis = _cursor.getColumnIndexOrThrow("create_millis");
          final int _cursorIndexOfIsSelect = _cursor.getColumnIndexOrThrow("isSelect");
          final int _cursorIndexOfCreateDatetime = _cursor.getColumnIndexOrThrow("create_date_time");
          final int _cursorIndexOfSupportHeatSensitive = _cursor.getColumnIndexOrThrow("support_heat_sensitive");
          final List<TempletDo> _result = new ArrayList<TempletDo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TempletDo _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpTemplateUrl;
            _tmpTemplateUrl = _cursor.getString(_cursorIndexOfTemplateUrl);
            final String _tmpThumbUrl;
            _tmpThumbUrl = _cursor.getString(_cursorIndexOfThumbUrl);
            final String _tmpWidth;
            _tmpWidth = _cursor.getString(_cursorIndexOfWidth);
            final String _tmpHeight;
            _tmpHeight = _cursor.getString(_cursorIndexOfHeight);
            final String _tmpPrintDirection;
            _tmpPrintDirection = _cursor.getString(_cursorIndexOfPrintDirection);
            final int _tmpTag;
            _tmpTag = _cursor.getInt(_cursorIndexOfTag);
            final String _tmpTemplatePath;
            _tmpTemplatePath = _cursor.getString(_cursorIndexOfTemplatePath);
            final String _tmpThumbPath;
            _tmpThumbPath = _cursor.getString(_cursorIndexOfThumbPath);
            _item = new TempletDo(_tmpId,_tmpName,_tmpTemplateUrl,_tmpThumbUrl,_tmpWidth,_tmpHeight,_tmpPrintDirection,_tmpTag,_tmpTemplatePath,_tmpThumbPath);
            final boolean _tmpIsDownLoaded;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsDownLoaded);
            _tmpIsDownLoaded = _tmp != 0;
            _item.isDownLoaded = _tmpIsDownLoaded;
            final long _tmpCreateMillis;
            _tmpCreateMillis = _cursor.getLong(_cursorIndexOfCreateMillis);
            _item.createMillis = _tmpCreateMillis;
            final boolean _tmpIsSelect;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsSelect);
            _tmpIsSelect = _tmp_1 != 0;
            _item.isSelect = _tmpIsSelect;
            final String _tmpCreateDatetime;
            _tmpCreateDatetime = _cursor.getString(_cursorIndexOfCreateDatetime);
            _item.createDatetime = _tmpCreateDatetime;
            final String _tmpSupportHeatSensitive;
            _tmpSupportHeatSensitive = _cursor.getString(_cursorIndexOfSupportHeatSensitive);
            _item.supportHeatSensitive = _tmpSupportHeatSensitive;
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
  public void deleteNotIn(List<Long> ids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM templet WHERE id NOT IN (");
    // A null list throws NullPointerException here, before any SQL is built.
    final int _inputSize = ids.size();
    // Appends one comma-separated ? per id: three ids give NOT IN (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled outside the transaction; only the execution below is made atomic.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Long _item : ids) {
      // A null element binds NULL, and under SQL rules NOT IN with a NULL in its list is never
      // true, so the statement then deletes no rows.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the count of deleted rows, which this method discards.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }

  }
}
