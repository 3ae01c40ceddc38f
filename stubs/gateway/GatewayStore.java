/*
 * State of the gateway stand-in (see GatewayServer): the accounts and the database sync scripts
 * seeded from gateway-data.json, and the push tokens that logins hand out. Every answer is
 * computed from this state and the request.
 */
package gateway;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

public class GatewayStore {
    private static final int TYPE_HAS_DATA = 0;
    private static final int TYPE_END_OFF = 1;
    private static final int TYPE_TOO_MANY = 2;

    static final class Account {
        String id;
        String password;
        String fullname;
        String zoneCode;
        String accountLevel;
        /** The IMSI registered for the account; a login that sends another phone is refused. */
        String phone;
        boolean officeAutomationEnabled;
    }

    /** One statement for the app's services.db; it may hold ':' but no ';'. */
    static final class SyncScript {
        long syncNo;
        /** Blank for every zone, else the zone code or city code prefix it is meant for. */
        String zoneCode;
        /** yyyyMMdd, the day from which the app runs it. */
        String effectiveDate;
        String sql;
    }

    private int scriptsPerRound;
    private int maxPendingScripts;
    private List<Account> accounts;
    private List<SyncScript> syncScripts;
    private final transient Map<String, String> tokens = new HashMap<>();

    public static GatewayStore load(Path data) throws IOException {
        return read(data, GatewayStore.class);
    }

    /** Reads a seed file of the stand-in: the store's own, or a desk's beside it. */
    static <T> T read(Path data, Class<T> type) throws IOException {
        try (Reader reader = Files.newBufferedReader(data, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, type);
        }
    }

    private Account account(String accountId) {
        return accounts.stream().filter(account -> account.id.equals(accountId)).findFirst().orElse(null);
    }

    public synchronized boolean authenticates(String accountId, String password) {
        Account account = account(accountId);
        return account != null && account.password.equals(password);
    }

    /** True when the token is the one that the account's last login was given. */
    public synchronized boolean hasToken(String accountId, String token) {
        return token != null && token.equals(tokens.get(accountId));
    }

    /**
     * ServerState on success; else LoginResult with code 401 (unknown account), 301 (wrong
     * password) or 501 (phone sent and not the registered one). No message, so the app shows its
     * own text for the code.
     */
    public synchronized GatewayServer.Reply login(String accountId, String password, Map<?, ?> clientInfo) {
        Account account = account(accountId);
        Object phone = clientInfo == null ? null : clientInfo.get("phone");
        String code = account == null ? "401"
                : !account.password.equals(password) ? "301"
                : phone != null && !phone.equals(account.phone) ? "501" : null;
        Map<String, Object> body = new LinkedHashMap<>();
        if (code != null) {
            body.put("isSuccessful", false);
            body.put("code", code);
            body.put("isError", false);
            return GatewayServer.Reply.failed(body);
        }
        String token = UUID.randomUUID().toString();
        tokens.put(account.id, token);
        // ISO-8601 is read by gson's Date adapters whatever pattern the app's converter sets.
        body.put("serverTime", Instant.now().truncatedTo(ChronoUnit.MILLIS).toString());
        body.put("zoneCode", account.zoneCode);
        body.put("officeAutomationEnabled", account.officeAutomationEnabled);
        body.put("token", token);
        body.put("accountLevel", account.accountLevel);
        body.put("fullname", account.fullname);
        return GatewayServer.Reply.ok(body);
    }

    /**
     * UpdateResponse for UpdateRequest {zoneCode, syncNo}: the zone's scripts after syncNo, at
     * most scriptsPerRound of them as "syncNo:effectiveDate:sql;" (type 0); type 1 when none is
     * left; type 2 when more than maxPendingScripts are, which calls for a new database.
     */
    public synchronized GatewayServer.Reply update(Map<?, ?> request) {
        String zoneCode = String.valueOf(request.get("zoneCode"));
        long syncNo = Long.parseLong(String.valueOf(request.get("syncNo")));
        List<SyncScript> pending = syncScripts.stream()
                .filter(script -> script.syncNo > syncNo)
                .filter(script -> script.zoneCode == null || zoneCode.startsWith(script.zoneCode))
                .sorted(Comparator.comparingLong(script -> script.syncNo))
                .collect(Collectors.toList());
        int type = pending.isEmpty() ? TYPE_END_OFF : pending.size() > maxPendingScripts ? TYPE_TOO_MANY : TYPE_HAS_DATA;
        String scripts = type != TYPE_HAS_DATA ? "" : pending.stream().limit(scriptsPerRound)
                .map(script -> script.syncNo + ":" + script.effectiveDate + ":" + script.sql + ";")
                .collect(Collectors.joining());
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("type", type);
        body.put("scripts", scripts);
        return GatewayServer.Reply.ok(body);
    }
}
