/*
 * Typed message handler: getType names the body class that fire receives.
 */
package com.solrodor.pn.action;

import io.netty.channel.Channel;

public interface Action<T> {
    void fire(final Channel channel, T message) throws Exception;

    Class<T> getType();
}
