/*
 * Holds the column-name constants shared by consignment-style tables, along with the database
 * helper and Android context that subclasses receive through the constructor. Each subclass must
 * supply onCreate to build its own schema on the database it is given.
 */
package com.solrodor.hht5.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public abstract class ConsignmentRepository {

    protected RuntimeDatabaseHelper helper;
    protected Context context;

    public static final String COLUMN_PAYMENT_METHOD = "payment_method";

    /**
     * 订单状态描述
     */
    public static final String COLUMN_RESPONSE_IDENTIFIER_STATUS = "response_order_status";
    /**
     * 失败原因码
     */
    public static final String COLUMN_FAILURE_REASON_CODE = "failure_reason_code";

    /**
     * A failure reason code, stored as text, to compare against the COLUMN_FAILURE_REASON_CODE
     * column.
     */
    public static final String FAILURE_REASON_CODE_SEND_BACK = "55";

    /**
     * 登录账户id
     */
    public static final String COLUMN_LOGIN_ACCOUNT_ID = "login_account_id";

    //账号类型
    public static final String COLUMN_ACCOUNT_TYPE = "account_type";

    public static final String COLUMN_STATUS = "status";
    //联系人
    public static final String COLUMN_CONTACT_NAME = "shipper";
    //联系电话
    public static final String COLUMN_CONTACT_TEL = "tel";
    //联系地址（市、区县）
    public static final String COLUMN_CONTACT_ADDRESS = "address";
    //所属单位
    public static final String COLUMN_CONTACT_COMPANY = "company";
    //月结账号
    public static final String COLUMN_MONTHLY_ACCOUNT = "month_account";
    //月结账户所属
    public static final String COLUMN_MONTH_ACCOUNT_COMPANY = "account_company";
    //物品描述
    public static final String COLUMN_REMARK = "remark";

    public static final String COLUMN_CREATED_AT = "created_at";
    /**
     * The stored column is spelled update_at, so statements must use this constant rather than a
     * typed-out name.
     */
    public static final String COLUMN_UPDATED_AT = "update_at";

    public ConsignmentRepository(RuntimeDatabaseHelper helper, Context context) {
        this.helper = helper;
        this.context = context;
    }

    /**
     * Runs on the database being created. The base class defines no tables, so each implementation
     * creates its own here.
     */
    public abstract void onCreate(SQLiteDatabase db);
}
