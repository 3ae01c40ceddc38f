/*
 * Fetches the delivery list for an account from a server over one TCP request/response exchange.
 * The account id is embedded in the request text, the raw reply is parsed into Delivery objects,
 * and the outcome always comes back inside a ResponseResult rather than as a thrown exception. The
 * nested ServerAddress validates and parses an "ip[:port]" string into the host and port used to
 * open each connection.
 */
package com.solrodor.hht5.connectivity;

import android.util.Log;

import com.solrodor.hht5.domain.Delivery;
import com.solrodor.hht5.domain.ResponseResult;
import com.solrodor.hht5.util.Constants;

import java.util.List;

public class DataServer {
    public static final String REQUEST_DELIVERY = "requestdelivery%s";
    private static final String TAG = DataServer.class.getSimpleName();

    private final ServerAddress serverAddress;

    public DataServer(ServerAddress serverAddress) {
        this.serverAddress = serverAddress;
    }

    public ResponseResult<Delivery> requestDeliveries(String accountId) {
        ResponseResult<Delivery> responseResult = new ResponseResult<>();
        // A fresh TcpClient is built on every call, so nothing about the connection is kept
        // between requests.
        TcpClient tcpClient = new TcpClient(serverAddress.ipAddress, serverAddress.port);
        try {
            // The account id is appended to the fixed prefix, e.g. account "A1" sends
            // "requestdeliveryA1".
            String response = tcpClient.sendRequestGetResponse(String.format(REQUEST_DELIVERY, accountId));
            Log.d(TAG, String.format("response -> %s", response));
            List<Delivery> deliveries = Delivery.parseMany(response, accountId);
            responseResult.setResultList(deliveries);
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
            responseResult.setException(ex);
        }
        return responseResult;
    }

    public static class ServerAddress {
        public final String ipAddress;
        public final int port;

        public ServerAddress(String ipAddress, int port) {
            this.ipAddress = ipAddress;
            this.port = port;
        }

        public static boolean isAddressValid(String fullAddress) {
            // Accepts four dot-separated digit groups, an optional ":digits" port and surrounding
            // whitespace, which is the shape parseAddress relies on.
            return fullAddress.matches("\\s*(\\d+\\.\\d+\\.\\d+\\.\\d+)(:(\\d+))?\\s*");
        }

        public static ServerAddress parseAddress(String fullAddress) {
            // Expects input already accepted by isAddressValid: a trailing ":8080" yields port
            // 8080, while no colon falls back to Constants.DEFAULT_TCP_SERVER_PORT.
            String[] parts = fullAddress.split(":");
            String ipAddress = parts[0].trim();
            int port = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : Constants.DEFAULT_TCP_SERVER_PORT;
            return new ServerAddress(ipAddress, port);
        }

        @Override
        public String toString() {
            // Always includes the port, so a parsed address without one prints with the default
            // port filled in.
            return String.format("%s:%d", ipAddress, port);
        }
    }
}
