/*
 * Supplies the concrete pieces of AppDatabase that Room needs at runtime. When Room initialises
 * the database it calls createOpenHelper, whose delegate creates all five tables on a fresh file,
 * checks their layout after a migration, and on open stores the connection and starts the
 * invalidation tracker that createInvalidationTracker sets up over the same five table names.
 * clearAllTables empties every table in one transaction. Each DAO accessor builds its
 * implementation once per database object and returns that same object afterwards.
 */
package com.project.aimotech.m110.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.project.aimotech.m110.db.dao.SearchHistoryDao;
import com.project.aimotech.m110.db.dao.SearchHistoryDao_Impl;
import com.project.aimotech.m110.db.dao.TempletDao;
import com.project.aimotech.m110.db.dao.TempletDao_Impl;
import com.project.aimotech.m110.db.dao.TypefaceDao;
import com.project.aimotech.m110.db.dao.TypefaceDao_Impl;
import com.project.aimotech.m110.db.dao.TypefaceSortDao;
import com.project.aimotech.m110.db.dao.TypefaceSortDao_Impl;
import com.project.aimotech.m110.db.dao.UserIndustryDao;
import com.project.aimotech.m110.db.dao.UserIndustryDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each DAO field is volatile and filled at most once by its accessor below; all five accessors
  // lock on the same this monitor.
  private volatile TypefaceDao _typefaceDao;

  private volatile TypefaceSortDao _typefaceSortDao;

  private volatile TempletDao _templetDao;

  private volatile SearchHistoryDao _searchHistoryDao;

  private volatile UserIndustryDao _userIndustryDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 2 is the schema version the open helper targets, so an older file runs the registered
    // migrations and then validateMigration; the two hash strings at the end let RoomOpenHelper
    // check the file's stored schema on open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `typeface` (`TypefaceId` INTEGER NOT NULL, `TypefaceName` TEXT, `SortId` INTEGER NOT NULL, PRIMARY KEY(`TypefaceId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `typefaceSort` (`SortId` INTEGER NOT NULL, `SortName` TEXT, PRIMARY KEY(`SortId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `templet` (`id` INTEGER NOT NULL, `name` TEXT, `is_downLoaded` INTEGER NOT NULL, `template_url` TEXT, `thumb_url` TEXT, `width` TEXT, `height` TEXT, `print_direction` TEXT, `tag` INTEGER NOT NULL, `template_path` TEXT, `thumb_path` TEXT, `create_millis` INTEGER NOT NULL, `isSelect` INTEGER NOT NULL, `create_date_time` TEXT, `support_heat_sensitive` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `searchhistory` (`value` TEXT NOT NULL, `time_long` INTEGER NOT NULL, PRIMARY KEY(`value`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `userIndustry` (`IndustryId` INTEGER NOT NULL, `IndustryName` TEXT, PRIMARY KEY(`IndustryId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps the master table at a single row however often
        // this runs.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"a1d23adb97d8b0573e052319d32328fe\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `typeface`");
        _db.execSQL("DROP TABLE IF EXISTS `typefaceSort`");
        _db.execSQL("DROP TABLE IF EXISTS `templet`");
        _db.execSQL("DROP TABLE IF EXISTS `searchhistory`");
        _db.execSQL("DROP TABLE IF EXISTS `userIndustry`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Map capacity equals the column count, 3 here; typeface expects TypefaceId as an INTEGER
        // NOT NULL key, a nullable TypefaceName and a NOT NULL INTEGER SortId, so a nullable
        // SortId in the file would fail the comparison.
        final HashMap<String, TableInfo.Column> _columnsTypeface = new HashMap<String, TableInfo.Column>(3);
        _columnsTypeface.put("TypefaceId", new TableInfo.Column("TypefaceId", "INTEGER", true, 1));
        _columnsTypeface.put("TypefaceName", new TableInfo.Column("TypefaceName", "TEXT", false, 0));
        _columnsTypeface.put("SortId", new TableInfo.Column("SortId", "INTEGER", true, 0));
        // Empty sets: this table is expected to carry no foreign keys and no indices.
        final HashSet<TableInfo.ForeignKey> _foreignKeysTypeface = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTypeface = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTypeface = new TableInfo("typeface", _columnsTypeface, _foreignKeysTypeface, _indicesTypeface);
        final TableInfo _existingTypeface = TableInfo.read(_db, "typeface");
        if (! _infoTypeface.equals(_existingTypeface)) {
          throw new IllegalStateException("Migration didn't properly handle typeface(com.project.aimotech.m110.db.table.TypefaceDo).\n"
                  + " Expected:\n" + _infoTypeface + "\n"
                  + " Found:\n" + _existingTypeface);
        }
        final HashMap<String, TableInfo.Column> _columnsTypefaceSort = new HashMap<String, TableInfo.Column>(2);
        _columnsTypefaceSort.put("SortId", new TableInfo.Column("SortId", "INTEGER", true, 1));
        _columnsTypefaceSort.put("SortName", new TableInfo.Column("SortName", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTypefaceSort = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTypefaceSort = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTypefaceSort = new TableInfo("typefaceSort", _columnsTypefaceSort, _foreignKeysTypefaceSort, _indicesTypefaceSort);
        final TableInfo _existingTypefaceSort = TableInfo.read(_db, "typefaceSort");
        if (! _infoTypefaceSort.equals(_existingTypefaceSort)) {
          throw new IllegalStateException("Migration didn't properly handle typefaceSort(com.project.aimotech.m110.db.table.TypefaceSortDo).\n"
                  + " Expected:\n" + _infoTypefaceSort + "\n"
                  + " Found:\n" + _existingTypefaceSort);
        }
        // templet is the widest table at 15 columns; only id, is_downLoaded, tag, create_millis
        // and isSelect are NOT NULL, and id alone forms the key.
        final HashMap<String, TableInfo.Column> _columnsTemplet = new HashMap<String, TableInfo.Column>(15);
        _columnsTemplet.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTemplet.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsTemplet.put("is_downLoaded", new TableInfo.Column("is_downLoaded", "INTEGER", true, 0));
        _columnsTemplet.put("template_url", new TableInfo.Column("template_url", "TEXT", false, 0));
        _columnsTemplet.put("thumb_url", new TableInfo.Column("thumb_url", "TEXT", false, 0));
        _columnsTemplet.put("width", new TableInfo.Column("width", "TEXT", false, 0));
        _columnsTemplet.put("height", new TableInfo.Column("height", "TEXT", false, 0));
        _columnsTemplet.put("print_direction", new TableInfo.Column("print_direction", "TEXT", false, 0));
        _columnsTemplet.put("tag", new TableInfo.Column("tag", "INTEGER", true, 0));
        _columnsTemplet.put("template_path", new TableInfo.Column("template_path", "TEXT", false, 0));
        _columnsTemplet.put("thumb_path", new TableInfo.Column("thumb_path", "TEXT", false, 0));
        _columnsTemplet.put("create_millis", new TableInfo.Column("create_millis", "INTEGER", true, 0));
        _columnsTemplet.put("isSelect", new TableInfo.Column("isSelect", "INTEGER", true, 0));
        _columnsTemplet.put("create_date_time", new TableInfo.Column("create_date_time", "TEXT", false, 0));
        _columnsTemplet.put("support_heat_sensitive", new TableInfo.Column("support_heat_sensitive", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTemplet = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTemplet = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTemplet = new TableInfo("templet", _columnsTemplet, _foreignKeysTemplet, _indicesTemplet);
        final TableInfo _existingTemplet = TableInfo.read(_db, "templet");
        if (! _infoTemplet.equals(_existingTemplet)) {
          throw new IllegalStateException("Migration didn't properly handle templet(com.project.aimotech.m110.db.table.TempletDo).\n"
                  + " Expected:\n" + _infoTemplet + "\n"
                  + " Found:\n" + _existingTemplet);
        }
        final HashMap<String, TableInfo.Column> _columnsSearchhistory = new HashMap<String, TableInfo.Column>(2);
        // searchhistory is keyed by its TEXT value column, so each search string has at most one
        // row, with time_long as a NOT NULL integer beside it.
        _columnsSearchhistory.put("value", new TableInfo.Column("value", "TEXT", true, 1));
        _columnsSearchhistory.put("time_long", new TableInfo.Column("time_long", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSearchhistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSearchhistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSearchhistory = new TableInfo("searchhistory", _columnsSearchhistory, _foreignKeysSearchhistory, _indicesSearchhistory);
        final TableInfo _existingSearchhistory = TableInfo.read(_db, "searchhistory");
        if (! _infoSearchhistory.equals(_existingSearchhistory)) {
          throw new IllegalStateException("Migration didn't properly handle searchhistory(com.project.aimotech.m110.db.table.SearchHistoryDo).\n"
                  + " Expected:\n" + _infoSearchhistory + "\n"
                  + " Found:\n" + _existingSearchhistory);
        }
        final HashMap<String, TableInfo.Column> _columnsUserIndustry = new HashMap<String, TableInfo.Column>(2);
        // userIndustry mirrors typefaceSort: an INTEGER key plus one nullable TEXT name.
        _columnsUserIndustry.put("IndustryId", new TableInfo.Column("IndustryId", "INTEGER", true, 1));
        _columnsUserIndustry.put("IndustryName", new TableInfo.Column("IndustryName", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserIndustry = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserIndustry = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserIndustry = new TableInfo("userIndustry", _columnsUserIndustry, _foreignKeysUserIndustry, _indicesUserIndustry);
        final TableInfo _existingUserIndustry = TableInfo.read(_db, "userIndustry");
        if (! _infoUserIndustry.equals(_existingUserIndustry)) {
          throw new IllegalStateException("Migration didn't properly handle userIndustry(com.project.aimotech.m110.db.table.UserIndustryDo).\n"
                  + " Expected:\n" + _infoUserIndustry + "\n"
                  + " Found:\n" + _existingUserIndustry);
        }
      }
    }, "a1d23adb97d8b0573e052319d32328fe", "5b233402d0dd03385b4d797f4446eb58");
    // The helper takes the file name from the configuration and the callback built above; the
    // factory held in the configuration decides which SQLite implementation opens the file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // These are the tables whose writes the tracker reports to observers; a table missing from
    // this list would not notify them.
    return new InvalidationTracker(this, "typeface","typefaceSort","templet","searchhistory","userIndustry");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the deletes, checkpoint and VACUUM below do
    // blocking disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All five deletes commit together; if any throws, setTransactionSuccessful is skipped and
      // endTransaction rolls them back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `typeface`");
      _db.execSQL("DELETE FROM `typefaceSort`");
      _db.execSQL("DELETE FROM `templet`");
      _db.execSQL("DELETE FROM `searchhistory`");
      _db.execSQL("DELETE FROM `userIndustry`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The finally block runs on success and failure alike: a full WAL checkpoint flushes the log
      // into the main file, then VACUUM reclaims space, but only when no outer transaction is
      // still open, since SQLite refuses VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public TypefaceDao typefaceDao() {
    if (_typefaceDao != null) {
      return _typefaceDao;
    } else {
      synchronized(this) {
        if(_typefaceDao == null) {
          _typefaceDao = new TypefaceDao_Impl(this);
        }
        return _typefaceDao;
      }
    }
  }

  @Override
  public TypefaceSortDao typefaceSortDao() {
    if (_typefaceSortDao != null) {
      return _typefaceSortDao;
    } else {
      synchronized(this) {
        if(_typefaceSortDao == null) {
          _typefaceSortDao = new TypefaceSortDao_Impl(this);
        }
        return _typefaceSortDao;
      }
    }
  }

  @Override
  public TempletDao templetDao() {
    if (_templetDao != null) {
      return _templetDao;
    } else {
      synchronized(this) {
        if(_templetDao == null) {
          _templetDao = new TempletDao_Impl(this);
        }
        return _templetDao;
      }
    }
  }

  @Override
  public SearchHistoryDao searchHistoryDao() {
    if (_searchHistoryDao != null) {
      return _searchHistoryDao;
    } else {
      synchronized(this) {
        if(_searchHistoryDao == null) {
          _searchHistoryDao = new SearchHistoryDao_Impl(this);
        }
        return _searchHistoryDao;
      }
    }
  }

  @Override
  public UserIndustryDao userIndustryDao() {
    if (_userIndustryDao != null) {
      return _userIndustryDao;
    } else {
      synchronized(this) {
        if(_userIndustryDao == null) {
          _userIndustryDao = new UserIndustryDao_Impl(this);
        }
        return _userIndustryDao;
      }
    }
  }
}
