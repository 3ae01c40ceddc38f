/*
 * Reads one staff star row from the info database and rewrites rows by id, mapping through
 * StaffStarModelFactory.
 */
package com.solrodor.hht5.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrodor.hht5.database.model.ModelFactory;
import com.solrodor.hht5.database.query.QueryStatement;
import com.solrodor.hht5.database.query.SqlExpression;
import com.solrodor.hht5.database.query.SqlQuery;
import com.solrodor.hht5.database.utils.DatabaseActions;
import com.solrodor.hht5.domain.StaffStar;

public class StaffStarRepository {
    public static final String TABLE_STAFF_STAR = "hht_sf_star";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_EMPLOYEE_ID = "empid";
    public static final String COLUMN_EMPLOYEE_NAME = "name";
    public static final String COLUMN_AREA_CODE = "area_code";
    public static final String COLUMN_AREA_NAME = "area_name";
    public static final String COLUMN_DEPT_ID = "deptid";
    public static final String COLUMN_DEPT_NAME = "deptname";
    public static final String COLUMN_SUMMARY = "resume";
    public static final String COLUMN_PIC_URL = "url";

    /**
     * Picks the single row with the greatest url value, not the most recently inserted one. SQLite
     * sorts null urls last in descending order, so such rows are picked only when no row has a
     * url.
     */
    private SqlQuery QUERY_STAFF_STAR =
            QueryStatement.select("*")
                    .from(TABLE_STAFF_STAR)
                    .orderBy(COLUMN_PIC_URL, "DESC")
                    .limit(1)
                    .toQuery();

    private InfoDatabaseHelper helper;
    private final ModelFactory<StaffStar> staffStarModelFactory;

    public StaffStarRepository(InfoDatabaseHelper databaseHelper) {
        this.helper = databaseHelper;
        this.staffStarModelFactory = new StaffStarModelFactory();
    }

    /**
     * Passes StaffStar.EMPTY to loadOne as the value for when the query yields no row.
     */
    public StaffStar loadLastOne() {
        Cursor cursor = QUERY_STAFF_STAR.execute(helper.getDatabase());
        return DatabaseActions.loadOne(staffStarModelFactory, cursor, StaffStar.EMPTY);
    }

    /**
     * Returns the number of rows changed, which is 0 when no row has this id. The id is bound as a
     * string parameter, and all eight other columns are overwritten with the object's values.
     */
    public int update(StaffStar staffStar) {
        SQLiteDatabase database = helper.getDatabase();
        ContentValues contentValues = staffStarModelFactory.extractFromModel(staffStar);
        return database.update(TABLE_STAFF_STAR, contentValues, SqlExpression.equal(COLUMN_ID, "?").toString(),
                new String[]{ String.valueOf(staffStar.getId()) });
    }
}
