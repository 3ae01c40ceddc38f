/*
 * Pairs one JAX-RS client with a busy flag that ClientPool sets and clears under its lock.
 */
package com.solrodor.pn.server.http;

import javax.ws.rs.client.Client;

public class HttpClientWithStatus {
    public final Client client;
    public boolean using;

    public HttpClientWithStatus(Client client) {
        this.client = client;
        this.using = false;
    }
}
