/*
 * Shares a pool of ten JAX-RS clients across threads through the single enum instance. client()
 * marks the first free entry busy and returns its client, and release() marks it free again. One
 * lock object guards every busy flag, so each client() call must be paired with a release() or
 * that client stays out of the pool.
 */
package com.solrodor.pn.server.http;

import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;

import static com.google.common.collect.Lists.newArrayList;

public enum ClientPool {
    Instance;

    private List<HttpClientWithStatus> clients = newArrayList();
    private Object syncObj = new Object();

    ClientPool() {
        // The pool is fixed at ten clients, all created when the enum is first initialized; it
        // never grows.
        for (int i = 0; i < 10; i++) {
            clients.add(new HttpClientWithStatus(ClientBuilder.newClient()));
        }
    }

    /**
     * Waits on the lock, polling every 10 ms until a client is free. Interrupts are swallowed
     * and the wait goes on. Every caller must hand the client back through release.
     */
    public Client client() {
        synchronized (syncObj) {
            while (true) {
                for (int i = 0; i < clients.size(); i++) {
                    HttpClientWithStatus clientWithStatus = clients.get(i);
                    if (!clientWithStatus.using) {
                        clientWithStatus.using = true;
                        return clientWithStatus.client;
                    }
                }
                try {
                    // timedWait gives up the lock while it waits, which lets release run. Because
                    // release never notifies, the scan is repeated only after each timeout.
                    TimeUnit.MILLISECONDS.timedWait(syncObj, 10);
                } catch (InterruptedException ignore) {
                }
            }
        }
    }

    public void release(Client client) {
        synchronized (syncObj) {
            for (int i = 0; i < clients.size(); i++) {
                HttpClientWithStatus clientWithStatus = clients.get(i);
                // Matches by equals, so passing a client that did not come from this pool changes
                // nothing.
                if (clientWithStatus.client.equals(client)) {
                    clientWithStatus.using = false;
                }
            }
        }
    }

}
