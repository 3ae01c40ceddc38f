/*
 * Default handler for a message whose method byte is 0: it logs a warning and always throws
 * EmptyTypeException, so dispatch ends in an exception.
 */
package com.solrodor.pn.action;

import com.solrodor.pn.exception.EmptyTypeException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EmptyMethodAction {
    private final static Logger logger = LoggerFactory.getLogger(EmptyMethodAction.class);

    public void fire() {
        String msg = "A request without method was ignored. You'd better set a action by calling Dispatcher.registerNullMethodAction(Action).";
        logger.warn(msg);
        throw new EmptyTypeException(msg);
    }

}
