/*
 * Finds a free local port by binding a server socket to port 0, reading the number the system
 * assigned, then closing it before returning.
 */
package com.solrodor.pn.util;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.NoSuchElementException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Ports {
    private static final Logger logger = LoggerFactory.getLogger(Ports.class);

    public static int nextAvailablePort() {
        ServerSocket ss = null;
        try {
            ss = new ServerSocket(0);
            int localPort = ss.getLocalPort();
            logger.info("port: " + localPort);
            return localPort;
        } catch (IOException e) {
            // A bind failure is rethrown unchecked, keeping only the message.
            throw new NoSuchElementException(e.getMessage());
        } finally {
            // The socket is closed in finally so the returned port is released for the caller.
            if (ss != null) {
                try {
                    ss.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
