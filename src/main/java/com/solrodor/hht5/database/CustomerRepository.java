/*
 * Keeps a local table of customer names for each login account. An inline ModelFactory converts
 * between Customer objects and rows. insert writes the generated row id back onto each Customer,
 * which is what lets updateCustomer and deleteCustomerById target that row by id later. A lookup
 * returns every customer of one login account, newest created first.
 */
package com.solrodor.hht5.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrodor.hht5.database.model.ModelFactory;
import com.solrodor.hht5.database.query.QueryStatement;
import com.solrodor.hht5.database.query.SqlExpression;
import com.solrodor.hht5.database.query.SqlQuery;
import com.solrodor.hht5.database.utils.DatabaseActions;
import com.solrodor.hht5.database.utils.SqlHelper;
import com.solrodor.hht5.domain.Customer;
import com.solrodor.hht5.util.Clock;

import java.util.List;

public class CustomerRepository {

    public static final String COLUMN_CUSTOMER_NAME = "customer_name";
    public static final String COLUMN_LOGIN_ACCOUNT = "login_account";

    public static final String COLUMN_CREATE_TIME = "create_time";
    public static final String COLUMN_MODIFY_TIME = "modify_time";
    public static String TABLE_CUSTOMER_INFO = "customer_info";
    public static final String COLUMN_ID = "id";

    private final ModelFactory<Customer> modelFactory;
    private final Context context;

    private final RuntimeDatabaseHelper runtimeDatabaseHelper;

    /**
     * Selects all customer rows for the login account bound to ?, newest create_time first. It is
     * built once per instance from TABLE_CUSTOMER_INFO as it stands when the instance is created.
     */
    private SqlQuery QUERY_PENDING_UPLOAD_CONVENIENCE_DELIVERY = QueryStatement.select("*")
            .from(TABLE_CUSTOMER_INFO)
            .where(SqlExpression.equal(COLUMN_LOGIN_ACCOUNT, "?"))
            .orderBy(COLUMN_CREATE_TIME, "DESC")
            .toQuery();

    public CustomerRepository(RuntimeDatabaseHelper runtimeDatabaseHelper, Context context) {
        this.modelFactory = new ModelFactory<Customer>() {
            @Override public ContentValues extractFromModel(Customer customer) {
                ContentValues cv = new ContentValues();
                cv.put(COLUMN_CUSTOMER_NAME, customer.getCompanyName());
                cv.put(COLUMN_LOGIN_ACCOUNT, customer.getLoginAccount());
                // create_time is stamped with the current time in milliseconds at the moment of
                // extraction, not taken from the Customer. modify_time stays null until
                // updateCustomer runs.
                cv.put(COLUMN_CREATE_TIME, Clock.now().getMillis());
                return cv;
            }

            // id is read as well as the name and account, so that a loaded Customer can later be
            // updated or deleted by id.
            @Override public Customer buildModel(Cursor cursor) {
                String customerName = cursor.getString(DatabaseActions.getColumnIndex(cursor, COLUMN_CUSTOMER_NAME));
                String loginAccount = cursor.getString(DatabaseActions.getColumnIndex(cursor, COLUMN_LOGIN_ACCOUNT));
                int id = cursor.getInt(DatabaseActions.getColumnIndex(cursor, COLUMN_ID));
                return new Customer(id, customerName, loginAccount);
            }
        };
        this.runtimeDatabaseHelper = runtimeDatabaseHelper;
        this.context = context;
    }

    public void onCreate(SQLiteDatabase db) {
        // id is AUTOINCREMENT, so SQLite assigns it on insert. create_time and modify_time hold
        // milliseconds.
        SqlHelper.createTable(db, CustomerRepository.TABLE_CUSTOMER_INFO,
                SqlHelper.columnDef(COLUMN_ID, "INTEGER PRIMARY KEY AUTOINCREMENT"),
                SqlHelper.columnDef(COLUMN_CUSTOMER_NAME, "TEXT"),
                SqlHelper.columnDef(COLUMN_LOGIN_ACCOUNT, "TEXT"),
                SqlHelper.columnDef(COLUMN_CREATE_TIME, "INTEGER"),
                SqlHelper.columnDef(COLUMN_MODIFY_TIME, "INTEGER"));
    }


    public void insert(List<Customer> customers) {
        SQLiteDatabase db = runtimeDatabaseHelper.getWritableDatabase();
        for (Customer customer : customers) {
            // Each customer is inserted on its own. db.insert returns the new row id, or -1 on
            // failure, and that value is cast to int and stored on the customer. A failed row
            // therefore leaves that customer with id -1.
            customer.setId((int) db.insert(TABLE_CUSTOMER_INFO, null, modelFactory.extractFromModel(customer)));
        }
    }

    /**
     * Binds the given account id as the query's only argument and maps each row through the inline
     * factory.
     */
    public List<Customer> loadCustomerNamesByLoginAccount(String logInSessionAccountID) {
        SQLiteDatabase db = runtimeDatabaseHelper.getReadableDatabase();
        Cursor cursor = QUERY_PENDING_UPLOAD_CONVENIENCE_DELIVERY.execute(db, new String[]{logInSessionAccountID});
        return DatabaseActions.loadList(modelFactory, cursor);
    }

    /**
     * Only the name and modify_time change; the login account and create_time keep their stored
     * values. The row is matched by the id set during insert or load.
     */
    public void updateCustomer(Customer customer) {
        SQLiteDatabase db = runtimeDatabaseHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_CUSTOMER_NAME, customer.getCompanyName());
        contentValues.put(COLUMN_MODIFY_TIME, Clock.now().getMillis());
        DatabaseActions.update(db, TABLE_CUSTOMER_INFO, contentValues, "id=?", String.valueOf(customer.getId()));
    }

    /**
     * Removes at most one row, because id is the primary key.
     */
    public void deleteCustomerById(int id) {
        SQLiteDatabase db = runtimeDatabaseHelper.getWritableDatabase();
        DatabaseActions.delete(db, TABLE_CUSTOMER_INFO, "id=?", String.valueOf(id));
    }
}
