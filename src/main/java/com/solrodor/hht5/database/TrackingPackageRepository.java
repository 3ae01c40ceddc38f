/*
 * Keeps tracking package reason records in the history database. init creates the table, insert
 * adds a batch, update marks a bill number as uploaded and rewrites its row, load returns the rows
 * with one upload status, and delete purges old uploaded rows. Every row conversion goes through
 * one TrackingPackageFactory, and status 0 means pending while 1 means uploaded.
 */
package com.solrodor.hht5.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrodor.hht5.database.query.QueryStatement;
import com.solrodor.hht5.database.query.SqlExpression;
import com.solrodor.hht5.database.query.SqlQuery;
import com.solrodor.hht5.database.utils.DatabaseActions;
import com.solrodor.hht5.database.utils.SqlHelper;
import com.solrodor.hht5.domain.TrackingPackage;
import com.solrodor.hht5.util.Clock;

import java.util.List;

public class TrackingPackageRepository {

    public static final String TABLE_TACKING_PACKAGE = "tracking_package_reason";

    public static final String COLUMN_ZONE_CODE = "zone_code";
    public static final String COLUMN_TIME = "work_time";
    public static final String COLUMN_REASON_CODE = "reason_code";
    public static final String COLUMN_BILL_NUMBER = "bill_number";
    public static final String COLUMN_UPLOAD_STATUS = "upload_status";

    private static final int PENDING_UPLOAD= 0;
    private static final int UPLOADED = 1;
    protected Context context;
    private final TrackingPackageFactory trackingPackageFactory = new TrackingPackageFactory();
    /**
     * Its single "?" is bound to the upload status, 0 or 1, by load.
     */
    public SqlQuery LOAD_TRACKING_PACKAGE = QueryStatement.select("*").from(TABLE_TACKING_PACKAGE)
            .where(SqlExpression.equal(COLUMN_UPLOAD_STATUS, "?"))
            .toQuery();
    private HistoryDatabaseHelper helper;

    public TrackingPackageRepository(HistoryDatabaseHelper helper) {
        this.helper = helper;
    }

    public void init(SQLiteDatabase db) {
        SqlHelper.createTable(db, TABLE_TACKING_PACKAGE,
                SqlHelper.columnDef(COLUMN_ZONE_CODE, "TEXT"),
                SqlHelper.columnDef(COLUMN_BILL_NUMBER, "TEXT"),
                SqlHelper.columnDef(COLUMN_REASON_CODE, "INTEGER"),
                SqlHelper.columnDef(COLUMN_TIME, "TEXT"),
                SqlHelper.columnDef(COLUMN_UPLOAD_STATUS, "INTEGER")
        );
    }

    public int insert(List<TrackingPackage> trackingPackages) {
        SQLiteDatabase database = helper.getWritableDatabase();
        return DatabaseActions.insert(database, TABLE_TACKING_PACKAGE, trackingPackageFactory, trackingPackages);
    }

    public int delete() {
        SQLiteDatabase database = helper.getWritableDatabase();
        String whereClause = SqlExpression.expression(COLUMN_TIME, "<", "?")
                .and(SqlExpression.equal(COLUMN_UPLOAD_STATUS, "?")).toString();
        // The cutoff is three months before today. work_time is compared as text, so stored times
        // must use Clock.getYMdHmsOfDate's format. Pending rows are kept however old they are.
        String[] args = {Clock.getYMdHmsOfDate(Clock.today().minusMonths(3)), String.valueOf(UPLOADED)};
        return DatabaseActions.delete(database, TABLE_TACKING_PACKAGE, whereClause, args);
    }

    public void update(TrackingPackage trackingPackage) {
        // Sets the flag on the caller's object before extracting, so the stored status becomes 1.
        // Every column of every row with this bill number is rewritten from this object.
        trackingPackage.setUploaded(true);
        ContentValues contentValues = trackingPackageFactory.extractFromModel(trackingPackage);
        DatabaseActions.update(helper.getWritableDatabase(), TABLE_TACKING_PACKAGE, contentValues, "bill_number=?", String.valueOf(trackingPackage.getBillNumber()));
    }

    public List<TrackingPackage> load(boolean isUpload) {
        // true binds UPLOADED (1) and false binds PENDING_UPLOAD (0).
        Cursor cursor = LOAD_TRACKING_PACKAGE.execute(helper.getWritableDatabase(), isUpload== true ? UPLOADED : PENDING_UPLOAD);
        return DatabaseActions.loadList(trackingPackageFactory, cursor);
    }


}
