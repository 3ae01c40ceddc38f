package com.solrodor.hht5.database.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrodor.hht5.database.model.ModelBuilder;
import com.solrodor.hht5.database.model.ModelFactory;
import com.solrodor.hht5.database.model.ModelPatcher;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads rows into models and writes models into tables. Every load method closes the cursor it
 * is given.
 */
public final class DatabaseActions {

    private DatabaseActions() {
    }

    public static int getColumnIndex(Cursor cursor, String columnName) {
        return cursor.getColumnIndexOrThrow(columnName);
    }

    public static String readCursorString(Cursor cursor, String columnName) {
        return cursor.getString(getColumnIndex(cursor, columnName));
    }

    public static int readCursorInt(Cursor cursor, String columnName) {
        return cursor.getInt(getColumnIndex(cursor, columnName));
    }

    public static long readCursorLong(Cursor cursor, String columnName) {
        return cursor.getLong(getColumnIndex(cursor, columnName));
    }

    public static float readCursorFloat(Cursor cursor, String columnName) {
        return cursor.getFloat(getColumnIndex(cursor, columnName));
    }

    public static double readCursorDouble(Cursor cursor, String columnName) {
        return cursor.getDouble(getColumnIndex(cursor, columnName));
    }

    /**
     * Booleans are stored as 1 and 0.
     */
    public static boolean readCursorBoolean(Cursor cursor, String columnName) {
        return readCursorInt(cursor, columnName) != 0;
    }

    /**
     * Times are stored as epoch millis; NULL reads as null.
     */
    public static DateTime readCursorDateTime(Cursor cursor, String columnName) {
        int index = getColumnIndex(cursor, columnName);
        return cursor.isNull(index) ? null : new DateTime(cursor.getLong(index));
    }

    /**
     * Finds the constant whose stored form (SqlHelper.toSqlValue) is the cell's text; NULL or an
     * unknown value reads as null.
     */
    public static <E extends Enum<E>> E readCursorEnum(Cursor cursor, Class<E> enumType, String columnName) {
        String value = readCursorString(cursor, columnName);
        for (E constant : enumType.getEnumConstants()) {
            if (SqlHelper.toSqlValue(constant).equals(value)) {
                return constant;
            }
        }
        return null;
    }

    public static <T> List<T> loadList(ModelBuilder<T> builder, Cursor cursor) {
        List<T> models = new ArrayList<T>();
        try {
            while (cursor.moveToNext()) {
                models.add(builder.buildModel(cursor));
            }
        } finally {
            cursor.close();
        }
        return models;
    }

    /**
     * Builds the first row, or returns null when there is none.
     */
    public static <T> T loadOne(ModelBuilder<T> builder, Cursor cursor) {
        return loadOne(builder, cursor, null);
    }

    public static <T> T loadOne(ModelBuilder<T> builder, Cursor cursor, T defaultModel) {
        try {
            return cursor.moveToFirst() ? builder.buildModel(cursor) : defaultModel;
        } finally {
            cursor.close();
        }
    }

    /**
     * Fills the object from the first row; with no row it stays as it is.
     */
    public static <T> void patchModel(Cursor cursor, T model, ModelPatcher<T> patcher) {
        try {
            if (cursor.moveToFirst()) {
                patcher.patchObject(cursor, model);
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * The first column of the first row, or null when there is no row.
     */
    public static String loadString(Cursor cursor) {
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * The first column of the first row, such as a COUNT, or 0 when there is no row.
     */
    public static int loadIntScalar(Cursor cursor) {
        return (int) loadLongScalar(cursor);
    }

    public static long loadLongScalar(Cursor cursor) {
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * The number of rows the cursor holds.
     */
    public static int loadCount(Cursor cursor) {
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns 1 when the row went in, 0 when SQLite refused it.
     */
    public static <T> int insertOne(SQLiteDatabase database, String table, ModelFactory<T> factory, T model) {
        return database.insert(table, null, factory.extractFromModel(model)) == -1 ? 0 : 1;
    }

    /**
     * Returns how many of the models went in.
     */
    public static <T> int insert(SQLiteDatabase database, String table, ModelFactory<T> factory, List<T> models) {
        int count = 0;
        for (T model : models) {
            count += insertOne(database, table, factory, model);
        }
        return count;
    }

    /**
     * True when at least one row changed.
     */
    public static boolean update(SQLiteDatabase database, String table, ContentValues values, String whereClause, String... whereArgs) {
        return database.update(table, values, whereClause, whereArgs) > 0;
    }

    public static int delete(SQLiteDatabase database, String table, String whereClause, String... whereArgs) {
        return database.delete(table, whereClause, whereArgs);
    }
}
