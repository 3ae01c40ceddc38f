package gateway;

import com.google.gson.Gson;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GatewayServerTest {
    private static GatewayServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = GatewayServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        GatewayServer.stop();
    }

    @Test
    public void loginWithTheRightPasswordGivesServerStateAndAToken() throws IOException {
        Reply reply = post("/gwproxy/user/login", "000213", "123456", "{\"imsi\":\"460001234567890\",\"deviceType\":\"HHT5\"}", false);

        assertEquals(200, reply.status);
        Map<?, ?> state = reply.json();
        assertEquals("755A", state.get("zoneCode"));
        assertEquals("skilled", state.get("accountLevel"));
        assertTrue(server.store().hasToken("000213", (String) state.get("token")));
    }

    @Test
    public void refusedLoginsCarryTheCodeOfTheirCause() throws IOException {
        assertEquals("301", post("/gwproxy/user/login", "000213", "000000", "{}", false).json().get("code"));
        assertEquals("401", post("/gwproxy/user/login", "999001", "123456", "{}", false).json().get("code"));
        Reply phoneMismatch = post("/gwproxy/user/login", "000213", "123456", "{\"phone\":\"460000000000000\"}", false);
        assertEquals(500, phoneMismatch.status);
        assertEquals("501", phoneMismatch.json().get("code"));
    }

    @Test
    public void databaseUpdateHandsOutTheZoneScriptsInRoundsAfterSyncNo() throws IOException {
        String path = "/gwproxy/database/update";
        Map<?, ?> first = post(path, "000213", "123456", "{\"zoneCode\":\"755A\",\"syncNo\":\"0\"}", false).json();
        assertEquals(0.0, first.get("type"));
        assertEquals("101:20140101:UPDATE pd_config SET paravalue='0.006' WHERE paraname='BAOJIA_RATE';"
                + "102:20140101:INSERT INTO pd_tiny_express(dept_code) VALUES('755A');", first.get("scripts"));

        Map<?, ?> second = post(path, "000213", "123456", "{\"zoneCode\":\"755A\",\"syncNo\":\"102\"}", false).json();
        assertTrue(((String) second.get("scripts")).startsWith("104:20140101:DELETE FROM pd_black_name"));

        Map<?, ?> end = post(path, "000213", "123456", "{\"zoneCode\":\"755A\",\"syncNo\":\"105\"}", false).json();
        assertEquals(1.0, end.get("type"));
    }

    @Test
    public void requestsOtherThanLoginNeedTheAccountCredential() throws IOException {
        assertEquals(403, post("/gwproxy/database/update", "000213", "000000", "{\"zoneCode\":\"755A\",\"syncNo\":\"0\"}", false).status);
    }

    @Test
    public void encryptedRequestsGetEncryptedReplies() throws IOException {
        Reply reply = post("/gwproxy/user/login", "000378", "654321",
                GatewayServer.encrypt(GatewayServer.BODY_KEY, "{\"deviceType\":\"HHT5\"}"), true);

        assertEquals(200, reply.status);
        Map<?, ?> state = new Gson().fromJson(GatewayServer.decrypt(GatewayServer.BODY_KEY, reply.body), Map.class);
        assertEquals("010B", state.get("zoneCode"));
    }

    private static final class Reply {
        final int status;
        final String body;

        Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }

        Map<?, ?> json() {
            return new Gson().fromJson(body, Map.class);
        }
    }

    /** Sends a request as the app's HttpClient does. */
    private static Reply post(String path, String accountId, String password, String body, boolean encrypted) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http", "127.0.0.1", server.port(), path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("X-SFUSER", accountId);
        connection.setRequestProperty("X-CREDENTIAL", GatewayServer.encrypt(GatewayServer.CREDENTIAL_KEY, password));
        connection.setRequestProperty("X-ISENCRYPTED", encrypted ? "1" : "0");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        int status = connection.getResponseCode();
        InputStream in = status == 200 ? connection.getInputStream() : connection.getErrorStream();
        return new Reply(status, in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8));
    }
}
