/*
 * Writes SLF4J log lines: registration and message lifecycle events go to the class logger, and
 * INSERT and UPDATE statement text for the tt_pushmessage table goes to two named loggers.
 * Lifecycle templates are filled in two stages: String.format fills the %s slots once when the
 * class loads, and SLF4J fills the {} slots on each call. Every SQL value passes through escapeSql
 * except the generated timestamp and the numeric status.
 */
package com.solrodor.pn.server.log;

import com.solrodor.pn.domain.PNClientId;
import com.solrodor.pn.protocol.PNClientInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static java.lang.String.format;

public class Log {
    public static final String CLIENT_INFO_TEMPLATE = "ClientId [{}] IP [{}] ConnectivityType [{}]";

    private static final String INSERT_SQL = "INSERT INTO tt_pushmessage(msgid,msgcontent,createtm,appid,userid) values ('{}','{}',to_date('{}','yyyy-mm-dd hh24:mi:ss'),'{}','{}');";
    private static final String UPDATE_SQL = "UPDATE tt_pushmessage SET status = {},modifiedtm=to_date('{}','yyyy-mm-dd hh24:mi:ss') where msgid = '{}';";

    /**
     * %s slots are filled once below, and {} slots are left for SLF4J.
     */
    private static final String LIFECYCLE_TEMPLATE = "Type" + "[%s] Phase[{}] Description[{}] Message[%s]";
    private static final Logger logger = LoggerFactory.getLogger(Log.class);
    private static final Logger INSERT_SQL_LOGGER = LoggerFactory.getLogger("oracle-insert");
    private static final Logger UPDATE_SQL_LOGGER = LoggerFactory.getLogger("oracle-update");

    /**
     * Becomes "Type[MESSAGES] Phase[{}] Description[{}] Message[mid[{}] client[{}] callback[{}]]",
     * which has five placeholders, matching the five arguments msg passes.
     */
    public static final String MESSAGE = format(LIFECYCLE_TEMPLATE, "MESSAGES", "mid[{}] client[{}] callback[{}]");
    public static final String REGISTER = format(LIFECYCLE_TEMPLATE, "REGISTER", "token[{}] client[{}] status[{}]");

    public static void reg(Phase.Reg phase, String token, PNClientId pnClientId) {
        // The phase's ordinal fills Phase and the phase itself fills Description.
        logger.info(REGISTER, phase.ordinal(), phase, token, pnClientId.id);
    }

    public static void reg(Phase.Reg phase, String token, PNClientId pnClientId, int status) {
        logger.info(REGISTER, phase.ordinal(), phase, token, pnClientId.id, status + "");
    }

    public static void msg(Phase.Msg phase, String mid, String clientId, String callback) {
        logger.info(MESSAGE, phase.ordinal(), phase, mid, clientId, callback);
    }

    public static void insert(String mid, String message, String appId, String userId) {
        INSERT_SQL_LOGGER.info(INSERT_SQL, escapeSql(mid), escapeSql(message), getCurrentTime(), escapeSql(appId), escapeSql(userId));
    }

    private static String getCurrentTime() {
        // A new formatter is made on each call because SimpleDateFormat instances are not
        // thread-safe. The 24-hour HH pattern matches the hh24 mask in the SQL to_date calls.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date(new Date().getTime()));
    }

    public static void update(String mId, Integer status) {
        // status is written unquoted into the SQL, so a null Integer prints as null.
        UPDATE_SQL_LOGGER.info(UPDATE_SQL, status, getCurrentTime(), escapeSql(mId));
    }

    // Doubles single quotes so values stay inside the SQL string literals of the logged statements.
    private static String escapeSql(String value) {
        // A null value stays null, and SLF4J then prints null inside the quotes; for example it's
        // becomes it''s.
        return value != null ? value.replace("'", "''") : null;
    }

    public static void clientInfo(PNClientId pnClientId, PNClientInfo pnClientInfo) {
        // Logs nothing when no client info is given.
        if (pnClientInfo != null) {
            logger.info(CLIENT_INFO_TEMPLATE, pnClientId.id, pnClientInfo.ip, pnClientInfo.connectivityType);
        }
    }
}
