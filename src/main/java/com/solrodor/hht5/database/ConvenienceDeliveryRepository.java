/*
 * Keeps convenience delivery records in a local SQLite table and tracks whether each has been
 * uploaded. The shared factory leaves the flag out, so new rows start at the column default of 0,
 * meaning pending. Pending rows for the signed-in account are loaded in work-time order and then
 * marked uploaded one at a time by bill number. Old rows are purged by work time. The schema, the
 * query and the factory all use the column constants declared here.
 */
package com.solrodor.hht5.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrodor.hht5.contracts.delivery.ConvenienceDelivery;
import com.solrodor.hht5.database.model.ModelFactory;
import com.solrodor.hht5.database.query.QueryStatement;
import com.solrodor.hht5.database.query.SqlExpression;
import com.solrodor.hht5.database.query.SqlQuery;
import com.solrodor.hht5.database.utils.DatabaseActions;
import com.solrodor.hht5.database.utils.SqlHelper;
import com.solrodor.hht5.util.Clock;
import com.solrodor.hht5.util.Configuration;

import java.util.List;

public class ConvenienceDeliveryRepository {

    public static final String TABLE_CONVENIENCE_DELIVERY = "convenience_delivery";
    public static final String COLUMN_ZONE_CODE = "zone_code";
    public static final String COLUMN_BILL_NUMBER = "bill_number";
    public static final String COLUMN_STORE_CODE = "store_code";
    public static final String COLUMN_DEVICE_NUMBER = "device_number";
    public static final String COLUMN_INPUT_TYPE = "input_type";
    public static final String COLUMN_EMPLOYEE_ID = "employee_id";
    public static final String COLUMN_WORK_TIME = "work_time";
    public static final String COLUMN_JMSTR = "jmstr";
    public static final String COLUMN_UPLOADED = "is_uploaded";

    /**
     * These are the values stored in is_uploaded. PENDING_UPLOAD matches the column's DEFAULT 0.
     */
    private static final String UPLOADED = "1";
    private static final String PENDING_UPLOAD = "0";

    private RuntimeDatabaseHelper helper;
    private Context context;

    /**
     * Built once per instance. Only the employee id is bound at run time through the ?
     * placeholder; the pending flag is part of the SQL itself, so callers pass a single argument.
     */
    private SqlQuery QUERY_PENDING_UPLOAD_CONVENIENCE_DELIVERY = QueryStatement.select("*")
            .from(TABLE_CONVENIENCE_DELIVERY)
            .where(SqlExpression.equal(COLUMN_EMPLOYEE_ID, "?"))
            .and(SqlExpression.equal(COLUMN_UPLOADED, PENDING_UPLOAD))
            .orderBy(COLUMN_WORK_TIME, "ASC")
            .toQuery();

    public ConvenienceDeliveryRepository(RuntimeDatabaseHelper helper, Context context) {
        this.helper = helper;
        this.context = context;
    }

    /**
     * work_time is NOT NULL so that every row can be ordered and purged by it. is_uploaded
     * defaults to 0, so inserts that omit it produce pending rows.
     */
    public void onCreate(SQLiteDatabase db) {
        SqlHelper.createTable(db, TABLE_CONVENIENCE_DELIVERY,
                SqlHelper.columnDef(COLUMN_BILL_NUMBER, "TEXT"),
                SqlHelper.columnDef(COLUMN_INPUT_TYPE, "TEXT"),
                SqlHelper.columnDef(COLUMN_ZONE_CODE, "TEXT"),
                SqlHelper.columnDef(COLUMN_STORE_CODE, "TEXT"),
                SqlHelper.columnDef(COLUMN_EMPLOYEE_ID, "TEXT"),
                SqlHelper.columnDef(COLUMN_DEVICE_NUMBER, "TEXT"),
                SqlHelper.columnDef(COLUMN_WORK_TIME, "INTEGER NOT NULL"),
                SqlHelper.columnDef(COLUMN_JMSTR, "TEXT"),
                SqlHelper.columnDef(COLUMN_UPLOADED, "INTEGER", "DEFAULT 0 NOT NULL"));
    }

    private final ModelFactory<ConvenienceDelivery> convenienceExchangeModelFactory = new ConvenienceDeliveryFactory();

    public int insert(List<ConvenienceDelivery> convenienceDeliveries) {
        final SQLiteDatabase database = helper.getWritableDatabase();
        return DatabaseActions.insert(database, TABLE_CONVENIENCE_DELIVERY, convenienceExchangeModelFactory,
                convenienceDeliveries);
    }

    /**
     * Binds the account id of the current login session, so rows recorded under another employee
     * id are not returned. The oldest work_time comes first.
     */
    public List<ConvenienceDelivery> loadPendingUploadConvenienceDeliveries() {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = QUERY_PENDING_UPLOAD_CONVENIENCE_DELIVERY.execute(db, new String[]{Configuration.getLogInSessionAccountID()});
        return DatabaseActions.loadList(convenienceExchangeModelFactory, cursor);
    }

    /**
     * Rewrites every factory column from the given object as well as setting the flag, so other
     * changed fields on the object are saved too. Every row with the same bill number is updated,
     * and the number of changed rows is returned.
     */
    public int updateConvenienceDeliveryUploaded(ConvenienceDelivery convenienceDelivery) {
        final SQLiteDatabase database = helper.getWritableDatabase();
        final ContentValues cv = convenienceExchangeModelFactory.extractFromModel(convenienceDelivery);
        cv.put(COLUMN_UPLOADED, UPLOADED);

        final String whereClause = SqlExpression.equal(COLUMN_BILL_NUMBER, "?").toString();
        final String[] conditions = {convenienceDelivery.getBillNumber()};

        return database.update(TABLE_CONVENIENCE_DELIVERY, cv, whereClause, conditions);
    }

    /**
     * Deletes rows whose work_time is less than the time three months before now. That cut-off is
     * the text produced by Clock.getYMdHmsOfDate, so stored work_time values must follow the same
     * format for the cut-off to hold.
     */
    public int deleteLastThreeMonthsAgo() {
        final SQLiteDatabase db = helper.getWritableDatabase();
        String whereClause = SqlExpression.expression(COLUMN_WORK_TIME, "<", "?").toString();
        return DatabaseActions.delete(db, TABLE_CONVENIENCE_DELIVERY, whereClause,
                Clock.getYMdHmsOfDate(Clock.getThreeMonthAgoOfDate()));
    }
}
