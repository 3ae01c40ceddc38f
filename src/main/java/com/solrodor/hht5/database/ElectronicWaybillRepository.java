/*
 * Keeps electronic waybills in a local SQLite table and lets callers insert one, list them by
 * upload status or all at once, mark one uploaded, and purge old uploaded ones. An anonymous model
 * factory maps each waybill field to its own column and back, and the insert and load paths go
 * through it. The status update, by contrast, writes a single column. Upload status is stored as
 * the ordinal of the UploadStatus enum, because the status query, the success update and the purge
 * all compare against ordinal(). init must create the table first, and each method takes its
 * connection from the shared HistoryDatabaseHelper.
 */
package com.solrodor.hht5.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrodor.hht5.database.model.ModelFactory;
import com.solrodor.hht5.database.query.QueryStatement;
import com.solrodor.hht5.database.query.SqlQuery;
import com.solrodor.hht5.database.utils.SqlHelper;
import com.solrodor.hht5.domain.ElectronicWaybill;
import com.solrodor.hht5.domain.UploadStatus;
import com.solrodor.hht5.util.Clock;

import java.util.List;

import org.joda.time.DateTime;

import static com.solrodor.hht5.database.query.SqlExpression.equal;
import static com.solrodor.hht5.database.utils.DatabaseActions.delete;
import static com.solrodor.hht5.database.utils.DatabaseActions.insertOne;
import static com.solrodor.hht5.database.utils.DatabaseActions.loadList;
import static com.solrodor.hht5.database.utils.DatabaseActions.readCursorDouble;
import static com.solrodor.hht5.database.utils.DatabaseActions.readCursorInt;
import static com.solrodor.hht5.database.utils.DatabaseActions.readCursorLong;
import static com.solrodor.hht5.database.utils.DatabaseActions.readCursorString;
import static com.solrodor.hht5.database.utils.DatabaseActions.update;
import static com.solrodor.hht5.database.utils.SqlHelper.columnDef;

public class ElectronicWaybillRepository {

    public static final String COLUMN_ADDRESSEE_ADDRESS = "addressee_address";
    public static final String COLUMN_ADDRESSEE_COMPANY_NAME = "addressee_company_name";
    public static final String COLUMN_ADDRESSEE_CONTACT_NAME = "addressee_contact_name";
    public static final String COLUMN_ADDRESSEE_PHONE = "addressee_phone";
    public static final String COLUMN_CONSIGNOR_ADDRESS = "consignor_address";
    public static final String COLUMN_CONSIGNOR_COMPANY_NAME = "consignor_company_name";
    public static final String COLUMN_CONSIGNOR_CONTACT_NAME = "consignor_contact_name";
    /**
     * Filled from getConsigneeEmpCode and read back into setConsigneeEmpCode, despite the
     * consignor prefix.
     */
    public static final String COLUMN_CONSIGNOR_EMPLOYEE_CODE = "consignor_employee_code";
    public static final String COLUMN_CONSIGNOR_PHONE = "consignor_phone";
    /**
     * Consigned time as epoch milliseconds. Both list queries sort on it and the purge compares it
     * with a cutoff.
     */
    public static final String COLUMN_CONSIGNOR_TIME = "consignor_time";
    public static final String COLUMN_CUSTOMER_ACCOUNT_CODE = "customer_account_code";
    public static final String COLUMN_METERAGE_WEIGHT_QUANTITY = "meterage_weight_qty";
    /**
     * Stored and read as text, not as a number.
     */
    public static final String COLUMN_MSG_FLAG = "msg_flag";
    public static final String COLUMN_PAYMENT_TYPE_CODE = "payment_type_code";
    public static final String COLUMN_REAL_WEIGHT_QUANTITY = "real_weight_qty";
    /**
     * Holds UploadStatus ordinals, so reordering that enum's constants would change the meaning of
     * rows already stored.
     */
    public static final String COLUMN_UPLOAD_STATUS = "upload_status";
    public static final String COLUMN_FREIGHT = "freight";
    public static final String COLUMN_TOTAL_PRICE = "total_price";
    public static final String COLUMN_PRODUCT_TYPE_NAME = "product_type_name";
    public static final String COLUMN_LIMIT_TYPE_CODE = "limit_type";
    public static final String COLUMN_EXPRESS_TYPE_CODE = "express_type";
    public static final String COLUMN_CARGO_TYPE_CODE = "cargo_type";
    public static final String COLUMN_DISCOUNT_FEE = "discount_fee";
    public static final String COLUMN_INSURANCE_PRICE = "insurance_price";
    /**
     * Carries the model's inner waybill consign value in both directions.
     */
    public static final String COLUMN_CONSIGN_NAME = "consign_name";
    public static final String COLUMN_DEST_ZONE_CODE = "dest_zone_code";
    public static final String COLUMN_GATHER_ZONE_CODE = "gather_zone_code";
    public static final String COLUMN_CONSIGN_QTY = "consign_qty";
    public static final String COLUMN_DECLARE_VALUE = "declare_value";
    public static final String COLUMN_BILL_NUMBER = "bill_number";
    /**
     * Autoincrement key assigned by SQLite. extractFromModel never writes it, and buildModel reads
     * it into the waybill's id, which updateElectricWaybillStatusAsSuccess takes.
     */
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_ORDER_NUMBER = "order_number";
    public static final String COLUMN_JOB_ID = "job_id";
    public static final String TABLE_ELECTRIC_WAYBILL = "table_electric_waybill";
    public static final String COLUMN_SF_TICKET_NUMBER = "sf_ticket_number";
    public static final String COLUMN_SHIPPER_TYPE = "shipper_type";

    /**
     * For one bound status value, lists matches oldest consigned first.
     */
    private SqlQuery QUERY_WAYBILL_BY_STATUS = QueryStatement.select("*").from(TABLE_ELECTRIC_WAYBILL)
            .where(equal(COLUMN_UPLOAD_STATUS, "?")).orderBy(COLUMN_CONSIGNOR_TIME, "ASC").toQuery();

    /**
     * Lists every row, newest consigned first.
     */
    private SqlQuery QUERY_WAYBILL_ALL = QueryStatement.select("*").from(TABLE_ELECTRIC_WAYBILL)
            .orderBy(COLUMN_CONSIGNOR_TIME, "DESC").toQuery();

    /**
     * Holds no state between calls and is shared by insert and both loaders. The keys written in
     * extractFromModel and the columns read in buildModel must cover the same set, or a field does
     * not survive the round trip.
     */
    private ModelFactory<ElectronicWaybill> modelFactory = new ModelFactory<ElectronicWaybill>() {
        @Override
        public ContentValues extractFromModel(ElectronicWaybill model) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_ADDRESSEE_ADDRESS, model.getAddresseeAddress());
            values.put(COLUMN_ADDRESSEE_COMPANY_NAME, model.getAddresseeCompName());
            values.put(COLUMN_ADDRESSEE_PHONE, model.getAddresseePhone());
            values.put(COLUMN_ADDRESSEE_CONTACT_NAME, model.getAddresseeContName());
            values.put(COLUMN_CONSIGNOR_ADDRESS, model.getConsignorAddress());
            values.put(COLUMN_CONSIGNOR_CONTACT_NAME, model.getConsignorContName());
            values.put(COLUMN_CONSIGNOR_COMPANY_NAME, model.getConsignorCompName());
            values.put(COLUMN_CONSIGNOR_PHONE, model.getConsignorPhone());
            values.put(COLUMN_CONSIGNOR_TIME, model.getConsignedTime().getTime());
            values.put(COLUMN_CONSIGNOR_EMPLOYEE_CODE, model.getConsigneeEmpCode());
            values.put(COLUMN_PAYMENT_TYPE_CODE, model.getPaymentTypeCode());
            values.put(COLUMN_METERAGE_WEIGHT_QUANTITY, model.getMeterageWeightQty());
            values.put(COLUMN_REAL_WEIGHT_QUANTITY, model.getRealWeightQty());
            values.put(COLUMN_CUSTOMER_ACCOUNT_CODE, model.getCustomerAcctCode());
            values.put(COLUMN_MSG_FLAG, model.getMsgFlag());
            // Written as given, so the caller must set the ordinal of the initial status before
            // insert for the status query to find the row.
            values.put(COLUMN_UPLOAD_STATUS, model.getUploadStatus());
            values.put(COLUMN_FREIGHT, model.getFreight());
            values.put(COLUMN_CONSIGN_QTY, model.getConsignQuantity());
            values.put(COLUMN_TOTAL_PRICE, model.getTotalPrice());
            values.put(COLUMN_CONSIGN_NAME, model.getInnerWaybillConsign());
            values.put(COLUMN_DISCOUNT_FEE, model.getDiscountFee());
            values.put(COLUMN_DECLARE_VALUE, model.getDeclareValue());
            values.put(COLUMN_INSURANCE_PRICE, model.getInsurancePrice());
            values.put(COLUMN_LIMIT_TYPE_CODE, model.getLimitTypeCode());
            values.put(COLUMN_CARGO_TYPE_CODE, model.getCargoTypeCode());
            values.put(COLUMN_EXPRESS_TYPE_CODE, model.getExpressTypeCode());
            values.put(COLUMN_DEST_ZONE_CODE, model.getDestZoneCode());
            values.put(COLUMN_GATHER_ZONE_CODE, model.getGatherZoneCode());
            values.put(COLUMN_PRODUCT_TYPE_NAME, model.getProductTypeName());
            // The waybill number goes into bill_number and the order id into order_number, which
            // are the names callers filter on if they query the table directly.
            values.put(COLUMN_BILL_NUMBER, model.getWaybillNo());
            values.put(COLUMN_JOB_ID, model.getJobId());
            values.put(COLUMN_SF_TICKET_NUMBER, model.getSfTicketNumber());
            values.put(COLUMN_ORDER_NUMBER, model.getOrderId());
            values.put(COLUMN_SHIPPER_TYPE, model.getShipperType());

            return values;
        }

        @Override
        public ElectronicWaybill buildModel(Cursor cursor) {
            ElectronicWaybill waybill = new ElectronicWaybill();
            waybill.setId(readCursorInt(cursor, COLUMN_ID));
            waybill.setAddresseeAddress(readCursorString(cursor, COLUMN_ADDRESSEE_ADDRESS));
            waybill.setAddresseePhone(readCursorString(cursor, COLUMN_ADDRESSEE_PHONE));
            waybill.setAddresseeCompName(readCursorString(cursor, COLUMN_ADDRESSEE_COMPANY_NAME));
            waybill.setAddresseeContName(readCursorString(cursor, COLUMN_ADDRESSEE_CONTACT_NAME));
            waybill.setConsignorAddress(readCursorString(cursor, COLUMN_CONSIGNOR_ADDRESS));
            waybill.setConsignorContName(readCursorString(cursor, COLUMN_CONSIGNOR_CONTACT_NAME));
            waybill.setConsignorPhone(readCursorString(cursor, COLUMN_CONSIGNOR_PHONE));
            waybill.setConsignorCompName(readCursorString(cursor, COLUMN_CONSIGNOR_COMPANY_NAME));
            // The stored milliseconds pass through a Joda DateTime back to a java.util.Date of the
            // same instant, so 2000 reads back as 2,000 ms after the epoch.
            waybill.setConsignedTime(new DateTime(readCursorLong(cursor, COLUMN_CONSIGNOR_TIME)).toDate());
            waybill.setConsigneeEmpCode(readCursorString(cursor, COLUMN_CONSIGNOR_EMPLOYEE_CODE));
            waybill.setMsgFlag(readCursorString(cursor, COLUMN_MSG_FLAG));
            waybill.setPaymentTypeCode(readCursorString(cursor, COLUMN_PAYMENT_TYPE_CODE));
            waybill.setMeterageWeightQty(readCursorDouble(cursor, COLUMN_METERAGE_WEIGHT_QUANTITY));
            waybill.setCustomerAcctCode(readCursorString(cursor, COLUMN_CUSTOMER_ACCOUNT_CODE));
            waybill.setRealWeightQty(readCursorDouble(cursor, COLUMN_REAL_WEIGHT_QUANTITY));
            waybill.setUploadStatus(readCursorInt(cursor, COLUMN_UPLOAD_STATUS));
            waybill.setFreight(readCursorDouble(cursor, COLUMN_FREIGHT));
            waybill.setConsignQuantity(readCursorInt(cursor, COLUMN_CONSIGN_QTY));
            waybill.setTotalPrice(readCursorDouble(cursor, COLUMN_TOTAL_PRICE));
            waybill.setInnerWaybillConsign(readCursorString(cursor, COLUMN_CONSIGN_NAME));
            waybill.setDiscountFee(readCursorDouble(cursor, COLUMN_DISCOUNT_FEE));
            waybill.setDeclareValue(readCursorDouble(cursor, COLUMN_DECLARE_VALUE));
            waybill.setInsurancePrice(readCursorDouble(cursor, COLUMN_INSURANCE_PRICE));
            waybill.setLimitTypeCode(readCursorString(cursor, COLUMN_LIMIT_TYPE_CODE));
            waybill.setCargoTypeCode(readCursorString(cursor, COLUMN_CARGO_TYPE_CODE));
            waybill.setExpressTypeCode(readCursorString(cursor, COLUMN_EXPRESS_TYPE_CODE));
            waybill.setDestZoneCode(readCursorString(cursor, COLUMN_DEST_ZONE_CODE));
            waybill.setGatherZoneCode(readCursorString(cursor, COLUMN_GATHER_ZONE_CODE));
            waybill.setProductTypeName(readCursorString(cursor, COLUMN_PRODUCT_TYPE_NAME));
            waybill.setWaybillNo(readCursorString(cursor, COLUMN_BILL_NUMBER));
            waybill.setOrderId(readCursorString(cursor, COLUMN_ORDER_NUMBER));
            waybill.setJobId(readCursorString(cursor, COLUMN_JOB_ID));
            waybill.setSfTicketNumber(readCursorString(cursor, COLUMN_SF_TICKET_NUMBER));
            waybill.setShipperType(readCursorString(cursor, COLUMN_SHIPPER_TYPE));
            return waybill;
        }
    };

    private HistoryDatabaseHelper historyDatabaseHelper;

    /**
     * Only keeps the helper; no connection is opened until a method needs one.
     */
    public ElectronicWaybillRepository(HistoryDatabaseHelper historyDatabaseHelper) {
        this.historyDatabaseHelper = historyDatabaseHelper;
    }

    public void insert(ElectronicWaybill waybill) {
        // Opens a writable connection from the helper and adds one row, whose id SQLite assigns.
        insertOne(historyDatabaseHelper.getWritableDatabase(), TABLE_ELECTRIC_WAYBILL, modelFactory, waybill);
    }

    /**
     * Declares REAL for weights and money, INTEGER for the time, status and quantity, and TEXT for
     * the rest. The names must match the factory's keys.
     */
    public void init(SQLiteDatabase db) {
        SqlHelper.createTable(db, TABLE_ELECTRIC_WAYBILL,
                columnDef(COLUMN_ID, "INTEGER PRIMARY KEY AUTOINCREMENT"),
                columnDef(COLUMN_ADDRESSEE_ADDRESS, "TEXT"),
                columnDef(COLUMN_ADDRESSEE_COMPANY_NAME, "TEXT"),
                columnDef(COLUMN_ADDRESSEE_CONTACT_NAME, "TEXT"),
                columnDef(COLUMN_ADDRESSEE_PHONE, "TEXT"),
                columnDef(COLUMN_CONSIGNOR_ADDRESS, "TEXT"),
                columnDef(COLUMN_CONSIGNOR_COMPANY_NAME, "TEXT"),
                columnDef(COLUMN_CONSIGNOR_EMPLOYEE_CODE, "TEXT"),
                columnDef(COLUMN_CONSIGNOR_PHONE, "TEXT"),
                columnDef(COLUMN_CONSIGNOR_TIME, "INTEGER"),
                columnDef(COLUMN_CONSIGNOR_CONTACT_NAME, "TEXT"),
                columnDef(COLUMN_CUSTOMER_ACCOUNT_CODE, "TEXT"),
                columnDef(COLUMN_METERAGE_WEIGHT_QUANTITY, "REAL"),
                columnDef(COLUMN_MSG_FLAG, "TEXT"),
                columnDef(COLUMN_PAYMENT_TYPE_CODE, "TEXT"),
                columnDef(COLUMN_REAL_WEIGHT_QUANTITY, "REAL"),
                columnDef(COLUMN_UPLOAD_STATUS, "INTEGER"),
                columnDef(COLUMN_FREIGHT, "REAL"),
                columnDef(COLUMN_TOTAL_PRICE, "REAL"),
                columnDef(COLUMN_PRODUCT_TYPE_NAME, "TEXT"),
                columnDef(COLUMN_LIMIT_TYPE_CODE, "TEXT"),
                columnDef(COLUMN_EXPRESS_TYPE_CODE, "TEXT"),
                columnDef(COLUMN_CARGO_TYPE_CODE, "TEXT"),
                columnDef(COLUMN_DISCOUNT_FEE, "REAL"),
                columnDef(COLUMN_INSURANCE_PRICE, "REAL"),
                columnDef(COLUMN_CONSIGN_NAME, "TEXT"),
                columnDef(COLUMN_DEST_ZONE_CODE, "TEXT"),
                columnDef(COLUMN_GATHER_ZONE_CODE, "TEXT"),
                columnDef(COLUMN_CONSIGN_QTY, "INTEGER"),
                columnDef(COLUMN_DECLARE_VALUE, "REAL"),
                columnDef(COLUMN_BILL_NUMBER, "TEXT"),
                columnDef(COLUMN_ORDER_NUMBER, "TEXT"),
                columnDef(COLUMN_JOB_ID, "TEXT"),
                columnDef(COLUMN_SF_TICKET_NUMBER, "TEXT"),
                columnDef(COLUMN_SHIPPER_TYPE, "TEXT"));
    }

    /**
     * Binds the enum's ordinal to the single placeholder and returns the matches oldest consigned
     * first; a status with no rows gives whatever loadList builds from an empty cursor.
     */
    public List<ElectronicWaybill> loadElectricWaybillsByUploadStatus(UploadStatus uploadStatus) {
        Cursor cursor = QUERY_WAYBILL_BY_STATUS.execute(historyDatabaseHelper.getReadableDatabase(), uploadStatus.ordinal());
        return loadList(modelFactory, cursor);
    }

    /**
     * Changes only the status column, so the other stored fields stay as they were, and an id with
     * no row changes nothing. The id is bound as text and compared as a number because the key has
     * INTEGER affinity.
     */
    public void updateElectricWaybillStatusAsSuccess(int waybillId) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_UPLOAD_STATUS, UploadStatus.SUCCESS.ordinal());
        update(historyDatabaseHelper.getWritableDatabase(), TABLE_ELECTRIC_WAYBILL, values, COLUMN_ID + " = ?", String.valueOf(waybillId));
    }

    /**
     * Removes waybills consigned before the cutoff from Clock.getThreeMonthAgoOfDate(), but only
     * those marked SUCCESS, so anything not yet uploaded is kept whatever its age. Both arguments
     * are strings: the cutoff in epoch milliseconds and the ordinal. The INTEGER affinity of both
     * columns makes the comparisons numeric, so with a cutoff of 2000 a row at 1000 is removed and
     * a row at 2000 is kept. Returns the value delete reports.
     */
    public int deleteLastThreeMonthsAgo() {
        String where = COLUMN_CONSIGNOR_TIME + " < ? and " + COLUMN_UPLOAD_STATUS + " = ?";
        return delete(historyDatabaseHelper.getWritableDatabase(), TABLE_ELECTRIC_WAYBILL, where,
                String.valueOf(Clock.getThreeMonthAgoOfDate().toDate().getTime()),
                String.valueOf(UploadStatus.SUCCESS.ordinal()));
    }

    /**
     * Returns every stored waybill, newest consigned first, whatever its status.
     */
    public List<ElectronicWaybill> loadAll() {
        Cursor cursor = QUERY_WAYBILL_ALL.execute(historyDatabaseHelper.getReadableDatabase());
        return loadList(modelFactory, cursor);
    }
}
