package com.solrodor.hht5.database.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import com.solrodor.hht5.database.utils.SqlHelper;

/**
 * A finished statement. Its "?" placeholders take the arguments of execute in order, each in the
 * form its column stores (see SqlHelper.toSqlValue); a null argument is bound as NULL, so it
 * matches no row.
 */
public class SqlQuery extends SqlSnippet {

    public SqlQuery(String sql) {
        super(sql);
    }

    public Cursor execute(SQLiteDatabase database, final Object... args) {
        return database.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
                for (int i = 0; i < args.length; i++) {
                    String value = SqlHelper.toSqlValue(args[i]);
                    if (value == null) {
                        query.bindNull(i + 1);
                    } else {
                        query.bindString(i + 1, value);
                    }
                }
                return new SQLiteCursor(driver, editTable, query);
            }
        }, toString(), null, null);
    }
}
