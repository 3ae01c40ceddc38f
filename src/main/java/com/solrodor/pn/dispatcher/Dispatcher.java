/*
 * Routes each inbound PNMessage to a handler chosen by its method byte. Method 0 goes to the
 * empty-method handler. A registered byte goes to its Action, with the body decoded to that
 * action's getType class. Any other byte goes to the not-found handler. The two fallback handlers
 * set as defaults throw, so an unhandled message ends dispatch with an exception.
 */
package com.solrodor.pn.dispatcher;

import com.google.common.collect.Maps;
import com.solrodor.pn.action.Action;
import com.solrodor.pn.action.EmptyMethodAction;
import com.solrodor.pn.action.MethodNotFoundAction;
import com.solrodor.pn.protocol.PNMessage;

import io.netty.channel.Channel;

import java.util.Map;

public class Dispatcher {
    private final Map<Byte, Action> actions = Maps.newConcurrentMap();
    private MethodNotFoundAction methodNotFoundAction           = new MethodNotFoundAction();
    private EmptyMethodAction emptyMethodAction                 = new EmptyMethodAction();


    public void registerMethodNotFoundAction(MethodNotFoundAction methodNotFoundAction) {
        this.methodNotFoundAction = methodNotFoundAction;
    }

    public void registerNullMethodAction(EmptyMethodAction emptyMethodAction) {
        this.emptyMethodAction = emptyMethodAction;
    }

    /**
     * Registering a byte a second time replaces its earlier action.
     */
    public void register(byte method, Action action) {
        actions.put(method, action);
    }

    public void dispatch(Channel channel, PNMessage pnMessage) throws Exception {
        byte method = pnMessage.method();
        if (method == 0) {
            emptyMethodAction.fire();
        } else {
            Action action = actions.get(method);
            if (action != null) {
                Object object = pnMessage.getObject(action.getType());
                action.fire(channel, object);
            } else {
                methodNotFoundAction.fire(method);
            }
        }
    }

}
