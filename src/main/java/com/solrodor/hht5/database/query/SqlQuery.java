package com.solrodor.hht5.database.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrodor.hht5.database.utils.SqlHelper;

/**
 * A finished statement. Its "?" placeholders take the arguments of execute in order, each in the
 * form its column stores (see SqlHelper.toSqlValue).
 */
public class SqlQuery extends SqlSnippet {

    public SqlQuery(String sql) {
        super(sql);
    }

    public Cursor execute(SQLiteDatabase database, Object... args) {
        String[] selectionArgs = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            selectionArgs[i] = SqlHelper.toSqlValue(args[i]);
        }
        return database.rawQuery(toString(), selectionArgs);
    }
}
