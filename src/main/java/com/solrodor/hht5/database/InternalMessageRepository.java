/*
 * Stores, queries and updates internal messages in a single SQLite table reached through
 * RuntimeDatabaseHelper, using prebuilt SqlQuery objects whose "?" placeholders are filled
 * positionally at execute time. The private model factory converts between InternalMessage objects
 * and rows, and every read and write goes through it or through DatabaseActions. Each "today"
 * query keeps rows whose create_time is at least Clock.today() and below Clock.tomorrow(). Every
 * method that inserts or changes status sends an "INTERNAL_MESSAGE" broadcast on the stored
 * Context, so listeners can reload. onCreate must have built the table before any other method
 * runs.
 */
package com.solrodor.hht5.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrodor.hht5.database.model.ModelFactory;
import com.solrodor.hht5.database.query.QueryStatement;
import com.solrodor.hht5.database.query.SqlColumn;
import com.solrodor.hht5.database.query.SqlExpression;
import com.solrodor.hht5.database.query.SqlQuery;
import com.solrodor.hht5.database.utils.DatabaseActions;
import com.solrodor.hht5.database.utils.SqlHelper;
import com.solrodor.hht5.domain.InternalMessage;
import com.solrodor.hht5.util.Clock;

import java.util.Arrays;
import java.util.List;

public class InternalMessageRepository {

    /**
     * Public so other database code can refer to this table by name.
     */
    public static final String TABLE_INTERNAL_MESSAGE = "table_internal_message";

    private static final String COL_MESSAGE = "message";
    private static final String COL_CREATE_TIME = "create_time";
    private static final String COL_STATUS = "status";
    private static final String COL_LOGIN_ACCOUNT_ID = "login_account_id";
    private static final String COL_JOB_ID = "job_id";
    /**
     * Used only to send the "INTERNAL_MESSAGE" broadcast after writes.
     */
    private Context context;

    private RuntimeDatabaseHelper runtimeDatabaseHelper;

    /**
     * Placeholders bind in order: lower time bound, then upper time bound. Results come newest
     * first.
     */
    private SqlQuery QUERY_TODAY_INTERNAL_MESSAGE =
            QueryStatement.select("*").from(TABLE_INTERNAL_MESSAGE)
                    .where(SqlExpression.expression(COL_CREATE_TIME, ">=", "?"))
                    .and(SqlExpression.expression(COL_CREATE_TIME, "<", "?"))
                    .orderBy(COL_CREATE_TIME, "DESC").toQuery();

    /**
     * Binds account id first, then the two time bounds, so execute arguments must follow that
     * order.
     */
    private SqlQuery QUERY_TODAY_INTERNAL_MESSAGE_BY_ACCOUNT_ID =
            QueryStatement.select("*").from(TABLE_INTERNAL_MESSAGE)
                    .where(SqlExpression.equal(COL_LOGIN_ACCOUNT_ID, "?"))
                    .and(SqlExpression.expression(COL_CREATE_TIME, ">=", "?"))
                    .and(SqlExpression.expression(COL_CREATE_TIME, "<", "?"))
                    .orderBy(COL_CREATE_TIME, "DESC").toQuery();

    /**
     * Same filter as the per-account query, but limit(1) after the descending sort keeps only the
     * latest message of the day.
     */
    private SqlQuery QUERY_TODAY_NEWEST_INTERNAL_MESSAGE_BY_ACCOUNT_ID =
            QueryStatement.select("*").from(TABLE_INTERNAL_MESSAGE)
                    .where(SqlExpression.equal(COL_LOGIN_ACCOUNT_ID, "?"))
                    .and(SqlExpression.expression(COL_CREATE_TIME, ">=", "?"))
                    .and(SqlExpression.expression(COL_CREATE_TIME, "<", "?"))
                    .orderBy(COL_CREATE_TIME, "DESC").limit(1)
                    .toQuery();

    /**
     * Binds account id, two time bounds, then a status. No ORDER BY, because callers only count
     * the rows.
     */
    private SqlQuery QUERY_TODAY_NEW_INTERNAL_MESSAGE_BY_ACCOUNT_ID =
            QueryStatement.select("*").from(TABLE_INTERNAL_MESSAGE)
                    .where(SqlExpression.equal(COL_LOGIN_ACCOUNT_ID, "?"))
                    .and(SqlExpression.expression(COL_CREATE_TIME, ">=", "?"))
                    .and(SqlExpression.expression(COL_CREATE_TIME, "<", "?"))
                    .and(SqlExpression.expression(COL_STATUS, "=", "?"))
                    .toQuery();

    /**
     * Looks up one row by job id. With no ORDER BY, SQLite chooses which row is returned when a
     * job id appears more than once.
     */
    private SqlQuery QUERY_INTERNAL_MESSAGE_BY_JOB_ID =
            QueryStatement.select("*").from(TABLE_INTERNAL_MESSAGE)
                    .where(SqlExpression.equal(COL_JOB_ID, "?"))
                    .limit(1)
                    .toQuery();

    /**
     * Lets SQLite count matching rows and return a single scalar instead of a cursor over full
     * rows. The filters are the same as the new-message query.
     */
    private SqlQuery QUERY_TODAY_INTERNAL_MESSAGE_COUNT_BY_ACCOUNT_ID =
            QueryStatement.select(SqlColumn.count(COL_LOGIN_ACCOUNT_ID)).from(TABLE_INTERNAL_MESSAGE)
                    .where(SqlExpression.equal(COL_LOGIN_ACCOUNT_ID, "?"))
                    .and(SqlExpression.expression(COL_CREATE_TIME, ">=", "?"))
                    .and(SqlExpression.expression(COL_CREATE_TIME, "<", "?"))
                    .and(SqlExpression.expression(COL_STATUS, "=", "?"))
                    .toQuery();

    private final InternalMessageModelFactory internalMessageModelFactory;

    public InternalMessageRepository(RuntimeDatabaseHelper databaseHelper, Context context) {
        this.context = context;
        this.runtimeDatabaseHelper = databaseHelper;
        this.internalMessageModelFactory = new InternalMessageModelFactory();
    }


    /**
     * Maps InternalMessage to and from table columns. Time is stored as epoch millis and status as
     * its enum ordinal, so reordering NotificationMessageStatus constants would change the meaning
     * of stored rows.
     */
    private static class InternalMessageModelFactory implements ModelFactory<InternalMessage> {

        @Override
        public ContentValues extractFromModel(InternalMessage notificationMessage) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(COL_MESSAGE, notificationMessage.getMessage());
            contentValues.put(COL_CREATE_TIME, notificationMessage.getCreateTime().getMillis());
            contentValues.put(COL_STATUS, notificationMessage.getStatus().ordinal());
            contentValues.put(COL_LOGIN_ACCOUNT_ID, notificationMessage.getLoginAccountId());
            contentValues.put(COL_JOB_ID, notificationMessage.getJobId());
            return contentValues;
        }

        @Override
        public InternalMessage buildModel(Cursor cursor) {
            InternalMessage internalMessage = new InternalMessage();
            internalMessage.setMessage(DatabaseActions.readCursorString(cursor, COL_MESSAGE));
            internalMessage.setCreateTime(DatabaseActions.readCursorDateTime(cursor, COL_CREATE_TIME));
            internalMessage.setStatus(DatabaseActions.readCursorEnum(cursor, InternalMessage.NotificationMessageStatus.class, COL_STATUS));
            internalMessage.setLoginAccountId(DatabaseActions.readCursorString(cursor, COL_LOGIN_ACCOUNT_ID));
            internalMessage.setJobId(DatabaseActions.readCursorString(cursor, COL_JOB_ID));
            return internalMessage;
        }
    }

    /**
     * Inserts the whole list through DatabaseActions and returns its count. The broadcast is sent
     * after the insert even when the list is empty.
     */
    public int insert(List<InternalMessage> notificationMessages) {
        int insertCount = DatabaseActions.insert(
                runtimeDatabaseHelper.getWritableDatabase(),
                TABLE_INTERNAL_MESSAGE,
                internalMessageModelFactory,
                notificationMessages
        );
        context.sendBroadcast(new Intent("INTERNAL_MESSAGE"));


        return insertCount;
    }

    /**
     * Called with the database during creation to build the table. Only create_time is NOT NULL,
     * and the table has no primary key or uniqueness on job_id.
     */
    public void onCreate(SQLiteDatabase database) {
        SqlHelper.createTable(database,
                TABLE_INTERNAL_MESSAGE,
                SqlHelper.columnDef(COL_LOGIN_ACCOUNT_ID, "TEXT"),
                SqlHelper.columnDef(COL_MESSAGE, "TEXT"),
                SqlHelper.columnDef(COL_CREATE_TIME, "INTEGER NOT NULL"),
                SqlHelper.columnDef(COL_STATUS, "INTEGER"),
                SqlHelper.columnDef(COL_JOB_ID, "TEXT")
        );
    }

    /**
     * Synchronized on this repository. Deletes every row whose create_time millis fall before
     * Clock.getThreeMonthAgoOfDate(). Both sides are millis, so the comparison is numeric. No
     * broadcast is sent.
     */
    public synchronized int deleteLastThreeMonthsAgo() {
        SQLiteDatabase database = runtimeDatabaseHelper.getWritableDatabase();
        return DatabaseActions.delete(
                database,
                TABLE_INTERNAL_MESSAGE,
                COL_CREATE_TIME + "<?",
                String.valueOf(Clock.getThreeMonthAgoOfDate().getMillis())
        );
    }

    /**
     * Passes Clock.today() and Clock.tomorrow() as the range bounds. A message stamped exactly at
     * the tomorrow value is excluded, and one at the today value is included.
     */
    public List<InternalMessage> loadAllToday() {
        SQLiteDatabase readableDatabase = runtimeDatabaseHelper.getReadableDatabase();
        Cursor internalMessageCursor = QUERY_TODAY_INTERNAL_MESSAGE
                .execute(readableDatabase, Clock.today(), Clock.tomorrow());
        return DatabaseActions.loadList(internalMessageModelFactory, internalMessageCursor);
    }

    /**
     * Returns today's messages for one account, newest first. Arguments are passed in the order of
     * the query's placeholders.
     */
    public List<InternalMessage> loadAllTodayByAccountId(String loginAccountId) {
        SQLiteDatabase readableDatabase = runtimeDatabaseHelper.getReadableDatabase();
        Cursor internalMessageCursor = QUERY_TODAY_INTERNAL_MESSAGE_BY_ACCOUNT_ID
                .execute(readableDatabase, loginAccountId, Clock.today(), Clock.tomorrow());
        return DatabaseActions.loadList(internalMessageModelFactory, internalMessageCursor);
    }

    /**
     * Loads and builds every message of the day just to test for emptiness, across all accounts.
     */
    public boolean existMessage() {
        return !loadAllToday().isEmpty();
    }

    /**
     * Uses the limit(1) query, so loadOne sees at most one row: the latest message today for this
     * account.
     */
    public InternalMessage loadNewestMessageByAccountId(String loginID) {
        SQLiteDatabase readableDatabase = runtimeDatabaseHelper.getReadableDatabase();
        Cursor internalMessageCursor = QUERY_TODAY_NEWEST_INTERNAL_MESSAGE_BY_ACCOUNT_ID
                .execute(readableDatabase, loginID, Clock.today(), Clock.tomorrow());
        return DatabaseActions.loadOne(internalMessageModelFactory, internalMessageCursor);
    }

    /**
     * Fetches full rows for today's NEW messages of the account and uses the cursor's row count.
     * The finally block closes the cursor even if getCount throws.
     */
    public int countTodayNewMessageByAccountId(String loginID) {
        SQLiteDatabase readableDatabase = runtimeDatabaseHelper.getReadableDatabase();
        Cursor internalMessageCursor = QUERY_TODAY_NEW_INTERNAL_MESSAGE_BY_ACCOUNT_ID
                .execute(readableDatabase, loginID, Clock.today(), Clock.tomorrow(), InternalMessage.NotificationMessageStatus.NEW);
        try {
            return internalMessageCursor.getCount();
        } finally {
            internalMessageCursor.close();
        }
    }

    /**
     * Marks every NEW row as VIEWED, with no account or date filter, by matching on the stored
     * ordinal. The broadcast is sent whether or not any row changed.
     */
    public void updateAllMessageStatusAsViewed() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_STATUS, InternalMessage.NotificationMessageStatus.VIEWED.ordinal());

        DatabaseActions.update(
                runtimeDatabaseHelper.getWritableDatabase(),
                TABLE_INTERNAL_MESSAGE,
                contentValues,
                COL_STATUS + "=?",
                String.valueOf(InternalMessage.NotificationMessageStatus.NEW.ordinal())
        );

        context.sendBroadcast(new Intent("INTERNAL_MESSAGE"));
    }


    /**
     * Checks each message's job id through runtimeDatabaseHelper.loadInternalMessageByJobId. A
     * message is inserted only when that returns null, and existing rows are left unchanged. Each
     * insert is a separate one-item call, so one broadcast goes out per new message. For example,
     * three messages with one job id already stored give two inserts, two broadcasts and a return
     * of 2.
     */
    public int saveOrUpdate(List<InternalMessage> list) {
        int count = 0;
        for (InternalMessage internalMessage : list) {
            InternalMessage internalMessageTemp = runtimeDatabaseHelper.loadInternalMessageByJobId(internalMessage.getJobId());
            if (internalMessageTemp == null) {
                insert(Arrays.asList(internalMessage));
                count++;
            }
        }
        return count;
    }

    public InternalMessage loadInternalMessageByJobId(String jobId) {
        SQLiteDatabase database = runtimeDatabaseHelper.getReadableDatabase();
        // Binds the job id as the single placeholder value.
        Cursor cursor = QUERY_INTERNAL_MESSAGE_BY_JOB_ID.execute(database, new String[]{jobId});
        return DatabaseActions.loadOne(new InternalMessageModelFactory(), cursor);
    }

    /**
     * Sets the given status on every row with this job id. The broadcast follows even if no row
     * matched.
     */
    public void updateMessageStatusByJobId(String jobId, InternalMessage.NotificationMessageStatus status) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_STATUS, status.ordinal());
        DatabaseActions.update(
                runtimeDatabaseHelper.getWritableDatabase(),
                TABLE_INTERNAL_MESSAGE,
                contentValues,
                COL_JOB_ID + "=?",
                jobId);
        context.sendBroadcast(new Intent("INTERNAL_MESSAGE"));
    }

    /**
     * Executes the COUNT query with account id, the two time bounds and the NEW status, then reads
     * the single integer cell through loadIntScalar.
     */
    public int queryNewInternalMessageCountByAccountIdToday(String loginAccountID) {
        SQLiteDatabase readableDatabase = runtimeDatabaseHelper.getReadableDatabase();
        Cursor internalMessageCountCursor = QUERY_TODAY_INTERNAL_MESSAGE_COUNT_BY_ACCOUNT_ID.execute(readableDatabase, loginAccountID, Clock.today(), Clock.tomorrow(), InternalMessage.NotificationMessageStatus.NEW);
        return DatabaseActions.loadIntScalar(internalMessageCountCursor);
    }

}
