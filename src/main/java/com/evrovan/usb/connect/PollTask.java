package com.evrovan.usb.connect;

import com.evrovan.communal.BaseConnection;

import java.util.TimerTask;

/**
 * Polls for the accessory: connects when one is attached and the connection is not open yet
 */
class PollTask extends TimerTask {

    private final ATService service;

    PollTask(ATService service) {
        this.service = service;
    }

    @Override
    public void run() {
        final BaseConnection connection = service.getConnection();
        if (null != connection) {
            ((AccessoryConnection) connection).connect();
        }
    }
}
