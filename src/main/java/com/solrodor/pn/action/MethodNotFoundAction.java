/*
 * Default handler for a method byte with no registered action: it logs a warning with the byte
 * filled into the placeholder, then always throws NoSuchTypeException.
 */
package com.solrodor.pn.action;

import com.solrodor.pn.exception.NoSuchTypeException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MethodNotFoundAction {
    private final static Logger logger = LoggerFactory.getLogger(MethodNotFoundAction.class);

    public void fire(byte method) {
        String msg = "There is no action for method {}. You'd better set a action by calling Dispatcher.registerMethodNotFoundAction(Action).";
        logger.warn(msg, method);
        throw new NoSuchTypeException(msg);
    }

}
