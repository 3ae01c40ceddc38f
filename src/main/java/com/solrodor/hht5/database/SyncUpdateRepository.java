/*
 * Reads and writes two tables of the info database: pd_sync_table, which holds downloaded update
 * scripts (id, begindate, content), and pd_config, a key/value table of settings (paraname,
 * paravalue). Each config getter looks up one key with a bound parameter and hands
 * DatabaseActions.loadOne a default to go with the cursor. Scripts are loaded when their begin
 * date is not after today, in date-then-id order. They are inserted one row each and deleted by
 * id. insertOrUpdateSyncNo keeps the sync number under SYNC_UPDATE_ID, choosing between update and
 * insert.
 */
package com.solrodor.hht5.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrodor.hht5.database.model.ModelBuilder;
import com.solrodor.hht5.database.query.QueryStatement;
import com.solrodor.hht5.database.query.SqlExpression;
import com.solrodor.hht5.database.query.SqlQuery;
import com.solrodor.hht5.database.utils.DatabaseActions;
import com.solrodor.hht5.tasklist.PartialSqlScript;
import com.solrodor.hht5.util.Clock;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.joda.time.DateTime;

public class SyncUpdateRepository {
    public static final String KEY_DEAD_LINE = "DEADLINE";
    public static final String KEY_NEW_DB_VERSION = "NEW_DB_VER";
    public static final String KEY_NEW_VERSION = "NEW_VER";
    public static final String KEY_EXPORT_DATE = "EXPORT_DATE";
    public static final String KEY_DB_VERSION = "DB_VERSION";

    public static final String KEY_VALUE_SYNC_UPDATE_ID = "SYNC_UPDATE_ID";
    public static final String KEY_BAOJIA_RATE = "BAOJIA_RATE";
    public static final String KEY_BAOJIA_MIN_PRICE = "BAOJIA_MIN_PRICE";
    public static final String KEY_START_TIME = "STARTTIME";
    public static final String KEY_BAOJIA_MAX_DECLARE_PRICE = "BAOJIA_MAX_DECLARE_PRICE";
    public static final String KEY_NIGHT_MAX_PRICE = "NIGHT_MAX_PRICE";

    /**
     * Also the value insertOrUpdateSyncNo checks to decide whether the key row may not exist yet.
     */
    public static final String DEFAULT_SYNC_UPDATE_NO = "0";
    public static final String DEFAULT_BAOJIA_RATE = "0.005";
    public static final String DEFAULT_BAOJIA_MIN_PRICE = "1";
    public static final String DEFAULT_START_TIME = "20140621";
    public static final String DEFAULT_DEAD_LINE = "20140621";
    public static final String DEFAULT_NEW_DB_VERSION = "20140621";
    public static final String DEFAULT_BAOJIA_MAX_DECLARE_PRICE = "20000";
    public static final String DEFAULT_NIGHT_MAX_PRICE = "10";

    // 表字段定义
    public static final String TABLE_CONFIG = "pd_config";
    public static final String TABLE_SYNC_UPDATE = "pd_sync_table";
    public static final String COLUMN_SYNC_ID = "id";
    public static final String COLUMN_SYNC_EFFECTIVE_DATE = "begindate";
    public static final String COLUMN_SYNC_CONTENT = "content";
    public static final String COLUMN_CONFIG_KEY = "paraname";
    public static final String COLUMN_CONFIG_VALUE = "paravalue";

    /**
     * begindate is compared as text against today formatted by Clock.formatToYMD, so stored dates
     * must use that same format for "<=" to select correctly. The ordering runs same-day scripts
     * by ascending id.
     */
    private static final SqlQuery QUERY_TODAY_EFFECTIVE_SCRIPTS = QueryStatement.select("*")
            .from(TABLE_SYNC_UPDATE)
            .where(SqlExpression.expression(COLUMN_SYNC_EFFECTIVE_DATE, "<=", "?"))
            .orderBy(COLUMN_SYNC_EFFECTIVE_DATE + "," + COLUMN_SYNC_ID, "ASC")
            .toQuery();
    private static final SqlQuery QUERY_SYNC_UPDATE_NO = QueryStatement.select(COLUMN_CONFIG_VALUE)
            .from(TABLE_CONFIG)
            .where(SqlExpression.equal(COLUMN_CONFIG_KEY, "?"))
            .toQuery();
    /**
     * Same SQL as QUERY_SYNC_UPDATE_NO; loadExportDate and loadDbVersion both use it with
     * different keys.
     */
    private static final SqlQuery QUERY_EXPORT_DATE = QueryStatement.select(COLUMN_CONFIG_VALUE)
            .from(TABLE_CONFIG)
            .where(SqlExpression.equal(COLUMN_CONFIG_KEY, "?"))
            .toQuery();
    private final InfoDatabaseHelper infoDatabaseHelper;

    public SyncUpdateRepository(InfoDatabaseHelper infoDatabaseHelper) {
        this.infoDatabaseHelper = infoDatabaseHelper;
    }

    public List<PartialSqlScript> loadTodayEffectiveScripts() {
        SQLiteDatabase database = infoDatabaseHelper.getDatabase();
        DateTime todayDateTime = Clock.now();
        String todayDateText = Clock.formatToYMD(todayDateTime);
        Cursor cursor = QUERY_TODAY_EFFECTIVE_SCRIPTS.execute(database, new String[]{todayDateText});

        return DatabaseActions.loadList(new ModelBuilder<PartialSqlScript>() {
            @Override
            public PartialSqlScript buildModel(Cursor cursor) {
                // The integer id becomes the script's syncNo string. deleteSyncUpdateScripts later
                // binds that string to delete the row.
                String syncNo = String.valueOf(DatabaseActions.readCursorInt(cursor, COLUMN_SYNC_ID));
                String effectiveDate = DatabaseActions.readCursorString(cursor, COLUMN_SYNC_EFFECTIVE_DATE);
                String script = DatabaseActions.readCursorString(cursor, COLUMN_SYNC_CONTENT);
                return new PartialSqlScript(syncNo, effectiveDate, script);
            }
        }, cursor);
    }

    public String loadSyncUpdateNo() {
        return loadConfigByKey(KEY_VALUE_SYNC_UPDATE_ID, DEFAULT_SYNC_UPDATE_NO);
    }

    public String loadBaoJiaRate() {
        return loadConfigByKey(KEY_BAOJIA_RATE, DEFAULT_BAOJIA_RATE);
    }

    public String loadBaoJiaMinPrice() {
        return loadConfigByKey(KEY_BAOJIA_MIN_PRICE, DEFAULT_BAOJIA_MIN_PRICE);
    }

    public String loadStartTime() {
        return loadConfigByKey(KEY_START_TIME, DEFAULT_START_TIME);
    }

    public String loadDeadLine() {
        return loadConfigByKey(KEY_DEAD_LINE, DEFAULT_DEAD_LINE);
    }

    public String loadNewDbVersion() {
        return loadConfigByKey(KEY_NEW_DB_VERSION, DEFAULT_NEW_DB_VERSION);
    }

    public String loadNewVersion() {
        return loadConfigByKey(KEY_NEW_VERSION, "20140621");
    }

    public String loadBaoJiaMaxDeclarePrice() {
        return loadConfigByKey(KEY_BAOJIA_MAX_DECLARE_PRICE, DEFAULT_BAOJIA_MAX_DECLARE_PRICE);
    }

    public String loadNightMaxPrice() {
        return loadConfigByKey(KEY_NIGHT_MAX_PRICE, DEFAULT_NIGHT_MAX_PRICE);
    }

    /**
     * Works for any config key, despite the parameter name; QUERY_SYNC_UPDATE_NO selects by
     * whatever key is bound.
     */
    private String loadConfigByKey(final String keySyncUpdateId, String defaultValue) {
        SQLiteDatabase database = infoDatabaseHelper.getDatabase();
        Cursor cursor = QUERY_SYNC_UPDATE_NO.execute(database, new String[]{keySyncUpdateId});
        return DatabaseActions.loadOne(new ModelBuilder<String>() {
                                           @Override
                                           public String buildModel(Cursor cursor) {
                                               return DatabaseActions.readCursorString(cursor, COLUMN_CONFIG_VALUE);
                                           }
                                       },
                cursor,
                defaultValue);

    }

    public DateTime loadExportDate() {
        SQLiteDatabase database = infoDatabaseHelper.getDatabase();
        Cursor cursor = QUERY_EXPORT_DATE.execute(database, new String[]{KEY_EXPORT_DATE});
        return DatabaseActions.loadOne(new ModelBuilder<DateTime>() {
                                           @Override
                                           public DateTime buildModel(Cursor cursor) {
                                               String exportDate = DatabaseActions.readCursorString(cursor, COLUMN_CONFIG_VALUE);
                                               DateTime date = null;
                                               try {
                                                   // The text must match "yyyy-MM-dd HH:mm:ss" and is
                                                   // read in the device's default time zone. If parsing
                                                   // fails, the current time is used instead.
                                                   date = new DateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(exportDate));
                                               } catch (ParseException e) {
                                                   e.printStackTrace();
                                                   date = Clock.now();
                                               }
                                               return date;
                                           }
                                       },
                cursor,
                Clock.now());
    }

    public String loadDbVersion() {
        SQLiteDatabase database = infoDatabaseHelper.getDatabase();
        Cursor cursor = QUERY_EXPORT_DATE.execute(database, new String[]{KEY_DB_VERSION});
        return DatabaseActions.loadOne(new ModelBuilder<String>() {
                                           @Override
                                           public String buildModel(Cursor cursor) {
                                               return DatabaseActions.readCursorString(cursor, COLUMN_CONFIG_VALUE);
                                           }
                                       },
                cursor,
                "");
    }

    public int insertSyncUpdateScript(PartialSqlScript sqlScript) {
        int result = 0;
        SQLiteDatabase writableDatabase = infoDatabaseHelper.getDatabase();
        ContentValues values = new ContentValues();
        // syncNo is a string put into the id column; deletion matches on this same value.
        values.put(COLUMN_SYNC_ID, sqlScript.syncNo);
        values.put(COLUMN_SYNC_EFFECTIVE_DATE, sqlScript.effectiveDate);
        values.put(COLUMN_SYNC_CONTENT, sqlScript.script);
        try {
            // insert returns -1 when the row is rejected, so the method returns 1 for a stored row
            // and 0 for a rejected or throwing one.
            if (writableDatabase.insert(TABLE_SYNC_UPDATE, null, values) != -1) {
                result = 1;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean insertOrUpdateSyncNo(String maxSyncNo) {
        SQLiteDatabase writableDatabase = infoDatabaseHelper.getDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_CONFIG_VALUE, maxSyncNo);
        String syncUpdateNo = loadSyncUpdateNo();
        boolean result;
        // "0" can mean that no row exists yet (the default) or that a row holds "0". Trying the
        // update first and inserting only when no row changed avoids adding a second
        // SYNC_UPDATE_ID row.
        if (syncUpdateNo.equals("0")) {
            int updated = writableDatabase.update(TABLE_CONFIG, values, COLUMN_CONFIG_KEY + "=?", new String[]{KEY_VALUE_SYNC_UPDATE_ID});
            if (updated > 0) {
                result = true;
            } else {
                values.put(COLUMN_CONFIG_KEY, KEY_VALUE_SYNC_UPDATE_ID);
                result = writableDatabase.insert(TABLE_CONFIG, null, values) != -1;
            }
        } else {
            String whereClause = COLUMN_CONFIG_KEY + "=?";
            // Here loadSyncUpdateNo returned something other than the default, so a row exists and
            // is updated.
            result = DatabaseActions.update(writableDatabase, TABLE_CONFIG, values, whereClause, KEY_VALUE_SYNC_UPDATE_ID);
        }
        return result;
    }

    public int deleteSyncUpdateScripts(List<PartialSqlScript> partialSqlScriptList) {
        int result = 0;
        SQLiteDatabase writableDatabase = infoDatabaseHelper.getDatabase();
        for (PartialSqlScript partialSqlScript : partialSqlScriptList) {
            String whereClause = COLUMN_SYNC_ID + "=?";
            String[] whereArgs = {partialSqlScript.syncNo};
            // Deletes every row with this id. A script whose row is already gone adds 0, so the
            // total can be less than the list size.
            int delete = writableDatabase.delete(TABLE_SYNC_UPDATE, whereClause, whereArgs);
            result += delete;
        }
        return result;
    }
}
