/*
 * Stand-in for the data server that hands deliveries over to couriers, which can't be had. The app
 * reaches it through DataServer and TcpClient at the address of its TcpServer setting: one TCP
 * connection per request, each frame a 4-byte little-endian length and GBK text. It answers
 * "requestdelivery<account>" with the deliveries it holds for that courier, seeded from
 * deliveries.json, as rows "billNumber,yyyy-MM-dd HH:mm:ss,monthAccount|null" joined by ';', each
 * stamped today at its time of hand-over. Start: java dataserver.DataServerStandIn [port] (default
 * 8080, the app_config gui.server.address port); seed: -Ddataserver.data=... (default
 * stubs/dataserver/deliveries.json).
 */
package dataserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class DataServerStandIn {
    public static final int DEFAULT_PORT = 8080;
    public static final String DEFAULT_DATA = "stubs/dataserver/deliveries.json";
    private static final Charset GBK = Charset.forName("GBK");
    private static final String REQUEST_DELIVERY = "requestdelivery";
    private static final String FAIL = "requestdelivery:FAIL";

    static final class HandOver {
        String billNumber;
        /** HH:mm:ss, the time of day at which the bill was handed over. */
        String time;
        String monthAccount;
    }

    private static DataServerStandIn running;

    private final Map<String, List<HandOver>> deliveries;
    private final ServerSocket serverSocket;

    private DataServerStandIn(int port, Map<String, List<HandOver>> deliveries) throws IOException {
        this.deliveries = deliveries;
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public static synchronized DataServerStandIn start(int port) throws IOException {
        Map<String, List<HandOver>> deliveries;
        try (Reader reader = Files.newBufferedReader(Paths.get(System.getProperty("dataserver.data", DEFAULT_DATA)), StandardCharsets.UTF_8)) {
            deliveries = new Gson().fromJson(reader, new TypeToken<Map<String, List<HandOver>>>() {}.getType());
        }
        running = new DataServerStandIn(port, deliveries);
        Thread acceptor = new Thread(running::serve, "data-server-stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
        return running;
    }

    public static synchronized void stop() throws IOException {
        if (running != null) {
            running.serverSocket.close();
            running = null;
        }
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        System.out.println("data server listening on 127.0.0.1:" + start(port).port());
        // The acceptor is a daemon thread: this one keeps the process serving until it is killed.
        Thread.currentThread().join();
    }

    private void serve() {
        while (!serverSocket.isClosed()) {
            try (Socket socket = serverSocket.accept()) {
                String request = new String(readFrame(socket.getInputStream()), GBK);
                byte[] body = answer(request).getBytes(GBK);
                ByteBuffer frame = ByteBuffer.allocate(4 + body.length).order(ByteOrder.LITTLE_ENDIAN);
                frame.putInt(body.length).put(body);
                socket.getOutputStream().write(frame.array());
                socket.getOutputStream().flush();
            } catch (IOException e) {
                // A closed server ends the loop; a broken connection only ends its own request.
            }
        }
    }

    private static byte[] readFrame(InputStream input) throws IOException {
        DataInputStream data = new DataInputStream(input);
        byte[] header = new byte[4];
        data.readFully(header);
        byte[] body = new byte[ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN).getInt()];
        data.readFully(body);
        return body;
    }

    /** The courier's deliveries, "" when he has none, FAIL for any other request. */
    String answer(String request) {
        if (!request.startsWith(REQUEST_DELIVERY) || request.length() == REQUEST_DELIVERY.length()) {
            return FAIL;
        }
        String today = LocalDate.now().toString();
        return deliveries.getOrDefault(request.substring(REQUEST_DELIVERY.length()), List.of()).stream()
                .map(handOver -> handOver.billNumber + "," + today + " " + handOver.time + ","
                        + (handOver.monthAccount == null ? "null" : handOver.monthAccount))
                .collect(Collectors.joining(";"));
    }
}
