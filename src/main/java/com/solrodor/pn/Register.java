/*
 * Sends a register request on a channel and blocks the caller until setResponse, called from
 * another thread, records the server's reply, or until the timeout runs out. The reply then
 * decides the outcome: a timeout or a failing status throws, while success starts heartbeats with
 * the server's timeout and clears saved message ids when the server has none left.
 */
package com.solrodor.pn;

import com.solrodor.pn.exception.RegisterException;
import com.solrodor.pn.exception.TokenInvalidException;
import com.solrodor.pn.handler.HeartBeat;
import com.solrodor.pn.protocol.Method;
import com.solrodor.pn.protocol.PNMessage;
import com.solrodor.pn.protocol.RegisterRequest;
import com.solrodor.pn.protocol.RegisterResponse;
import com.solrodor.pn.protocol.Status;

import io.netty.channel.Channel;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Register {
    private static final int TOKEN_INVALID = 4;
    /**
     * Volatile because setResponse writes it from another thread while the sending thread polls
     * it; null means no answer yet.
     */
    private volatile RegisterStatus requestStatus;
    private long timeout;
    private static Logger L = LoggerFactory.getLogger(Register.class);
    private volatile RegisterResponse registerResponse;
    
    private final HeartBeat heartBeat;
    private final MessageFile messageFile;

    public Register(long timeout, HeartBeat heartBeat, MessageFile file) {
        this.timeout = timeout;
        this.heartBeat = heartBeat;
        // A null file becomes one with no base folder, on which remove does nothing.
        this.messageFile = file == null ? new MessageFile(null) : file;
    }

    public void setResponse(RegisterResponse registerResponse) {
        this.registerResponse = registerResponse;
        // The response is stored before the status, so a poller that sees the status also sees the
        // response.
        this.requestStatus = RegisterStatus.RESPONSE_NORMAL;
    }

    private void sendDataAndWaitForResponse(Channel ch, PNMessage message) {
        ch.writeAndFlush(message);
        // Checks every 100 ms. A timeout of 3000 gives about 30 checks. An interrupt keeps the
        // interrupt flag set, stops polling and is reported as a timeout.
        long elapsed = 0, begin = System.currentTimeMillis();
        for (;;) {
            if (requestStatus == null) {
                elapsed = System.currentTimeMillis() - begin;
                if (elapsed <= timeout) {
                    try {
                        TimeUnit.MILLISECONDS.sleep(100);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        requestStatus = RegisterStatus.SOCKET_TIMEOUT;
                        break;
                    }
                } else {
                    requestStatus = RegisterStatus.SOCKET_TIMEOUT;
                    break;
                }
            } else {
                break;
            }
        }
        L.info("finish connect" + message.getBody());
    }

    public void register(Channel channel, RegisterRequest registerRequest) throws RegisterException, TokenInvalidException {
        // Picks the user's message folder before the reply can lead to messageFile.remove.
        messageFile.init(registerRequest.userId);
        PNMessage message = PNMessage.method(Method.REG).body(registerRequest).build();
        sendDataAndWaitForResponse(channel, message);
        checkResponseStatus(registerRequest);
    }

    private void checkResponseStatus(RegisterRequest registerRequest) throws RegisterException, TokenInvalidException {
        if (RegisterStatus.SOCKET_TIMEOUT.equals(requestStatus)) {
            L.error("request time out");
            throw new RegisterException("request time out" + registerRequest.generateClientId().id);
        } else {
            // Anything but an invalid token or success is a register failure.
            byte responseStatus = registerResponse.status;
            if (responseStatus == TOKEN_INVALID) {
                throw new TokenInvalidException();
            } else if (Status.OK != responseStatus) {
                throw new RegisterException(String.format("responseStatus is %s", responseStatus));
            } else {
                // The timeout from the server's reply sets the heartbeat.
                heartBeat.register(registerResponse.timeout);
                // When the server reports no messages left, the user's saved ids are deleted.
                if (!registerResponse.anyMsgLeft) {
                    messageFile.remove();
                }
            }
        }
    }
}
