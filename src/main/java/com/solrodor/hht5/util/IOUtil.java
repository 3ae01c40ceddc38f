/*
 * Null-tolerant cleanup helpers: streams go through Guava's quiet close, closeables and sockets
 * share one null check and catch, and connections are disconnected only when present.
 */
package com.solrodor.hht5.util;

import com.google.common.io.Closeables;

import org.apache.log4j.Logger;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;

/**
 * Releases streams, connections and sockets in finally blocks; null is allowed and failures are
 * only logged.
 */
public final class IOUtil {
    private static final Logger log = Logger.getLogger(IOUtil.class);

    private IOUtil() {
    }

    public static void closeStreamQuietly(InputStream inputStream) {
        Closeables.closeQuietly(inputStream);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // Only the message is logged, without the stack trace, and the caller never sees
                // the exception.
                log.error(e.getMessage());
            }
        }
    }

    public static void disconnectQuietly(HttpURLConnection connection) {
        if (connection != null) {
            connection.disconnect();
        }
    }

    public static void closeSocketQuietly(Socket socket) {
        // A Socket is a Closeable, so it gets the same null check and logging as closeQuietly.
        closeQuietly(socket);
    }
}
