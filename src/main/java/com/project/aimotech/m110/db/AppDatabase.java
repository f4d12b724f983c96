/*
 * Declares the Room database over five entity tables at schema version 2 and hands out one shared
 * instance per process. getInstance builds it lazily under a class lock and registers
 * MIGRATION_1_2, so a version-1 file is upgraded in place instead of rejected. Callers then reach
 * the tables through the five abstract DAO accessors, which Room implements.
 */
package com.project.aimotech.m110.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.project.aimotech.m110.db.dao.SearchHistoryDao;
import com.project.aimotech.m110.db.dao.TempletDao;
import com.project.aimotech.m110.db.dao.TypefaceDao;
import com.project.aimotech.m110.db.dao.TypefaceSortDao;
import com.project.aimotech.m110.db.dao.UserIndustryDao;
import com.project.aimotech.m110.db.table.SearchHistoryDo;
import com.project.aimotech.m110.db.table.TempletDo;
import com.project.aimotech.m110.db.table.TypefaceDo;
import com.project.aimotech.m110.db.table.TypefaceSortDo;
import com.project.aimotech.m110.db.table.UserIndustryDo;

@Database(
    entities = { TypefaceDo.class, TypefaceSortDo.class, TempletDo.class, SearchHistoryDo.class, UserIndustryDo.class }, version = 2, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

  // volatile so a thread that skips the lock in getInstance still sees a fully built database,
  // never a half-initialised one.
  private static volatile AppDatabase INSTANCE;

  static final Migration MIGRATION_1_2 = new Migration(1, 2) {
    @Override
    public void migrate(SupportSQLiteDatabase database) {
      // Each dropped table must exist in the version-1 file, since DROP TABLE without IF EXISTS
      // fails otherwise and the whole upgrade aborts.
      database.execSQL("DROP TABLE printhistory");
      database.execSQL("DROP TABLE industry");
      database.execSQL("DROP TABLE oauth");
      // templet and searchhistory are not touched here, so they must already match the version-2
      // layout that validateMigration checks.
      database.execSQL(
          "CREATE TABLE IF NOT EXISTS typeface (`TypefaceId` INTEGER not null PRIMARY KEY,`TypefaceName` TEXT,`SortId` INTERGER not null)");
      database.execSQL("CREATE TABLE IF NOT EXISTS typefaceSort (`SortId` INTEGER not null PRIMARY KEY,`SortName` TEXT)");
      database.execSQL("CREATE TABLE IF NOT EXISTS userIndustry (`IndustryId` INTEGER not null PRIMARY KEY,`IndustryName` TEXT)");
    }
  };

  public static AppDatabase getInstance(Context context) {
    if (INSTANCE == null) {
      synchronized (AppDatabase.class) {
        if (INSTANCE == null) {
          // The application context is kept so the singleton does not hold on to whatever Activity
          // was passed in.
          INSTANCE = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, DATABASE_NAME)
                         .addMigrations(MIGRATION_1_2)
                         .build();
        }
      }
    }
    return INSTANCE;
  }

  public abstract TypefaceDao typefaceDao();

  public abstract TypefaceSortDao typefaceSortDao();

  public abstract TempletDao templetDao();

  public abstract SearchHistoryDao searchHistoryDao();

  public abstract UserIndustryDao userIndustryDao();

  public static final String DATABASE_NAME = "aimotech";
}
