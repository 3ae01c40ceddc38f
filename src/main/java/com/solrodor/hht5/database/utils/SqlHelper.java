package com.solrodor.hht5.database.utils;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.solrodor.hht5.domain.Persistable;

import org.joda.time.DateTime;

public final class SqlHelper {

    private SqlHelper() {
    }

    public static String columnDef(String name, String type) {
        return name + " " + type;
    }

    public static String columnDef(String name, String type, String constraint) {
        return name + " " + type + " " + constraint;
    }

    public static void createTable(SQLiteDatabase database, String table, String... columnDefs) {
        database.execSQL("CREATE TABLE " + table + " (" + TextUtils.join(", ", columnDefs) + ")");
    }

    /**
     * The text a value is stored as: a Persistable enum by its persistable value, any other enum by
     * its ordinal, a DateTime as epoch millis, anything else as its string. Null stays null.
     */
    public static String toSqlValue(Object value) {
        if (value instanceof Persistable) {
            return ((Persistable) value).getPersistableValue();
        }
        if (value instanceof Enum) {
            return String.valueOf(((Enum<?>) value).ordinal());
        }
        if (value instanceof DateTime) {
            return String.valueOf(((DateTime) value).getMillis());
        }
        return value == null ? null : value.toString();
    }
}
