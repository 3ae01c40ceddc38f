/*
 * Handles the server's reply to a registration request. It logs the status and whether messages
 * are left, then hands the decoded RegisterResponse to the shared Register through setResponse.
 */
package com.solrodor.pn.handler;

import com.solrodor.pn.Register;
import com.solrodor.pn.action.Action;
import com.solrodor.pn.protocol.RegisterResponse;

import io.netty.channel.Channel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RegisterAction implements Action<RegisterResponse> {

    private static Logger logger = LoggerFactory.getLogger(RegisterAction.class);
    private final Register register;

    public RegisterAction(Register register) {
        this.register = register;
    }


    @Override
    public void fire(final Channel channel, RegisterResponse registerResponse) throws Exception {
        logger.info("register response requestStatus:{} anyMsgLeft :{}", registerResponse.status, registerResponse.anyMsgLeft);
        register.setResponse(registerResponse);
    }


    @Override
    public Class<RegisterResponse> getType() {
        // The dispatcher decodes the message body into this class before calling fire.
        return RegisterResponse.class;
    }
}
