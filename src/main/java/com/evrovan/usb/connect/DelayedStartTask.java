package com.evrovan.usb.connect;

import java.util.TimerTask;

/**
 * Marks the connection started once the CDC set-up has settled, so what the accessory sends is
 * handed on from then
 */
class DelayedStartTask extends TimerTask {

    private final AccessoryConnection connection;

    DelayedStartTask(AccessoryConnection connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        connection.setStarted(true);
    }
}
