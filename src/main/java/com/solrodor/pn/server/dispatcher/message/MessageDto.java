/*
 * Carries a user message's fields as public values, filled either one by one or by copying a
 * UserMessage, and rebuilds a pipe-joined client key from the app, user and device ids.
 */
package com.solrodor.pn.server.dispatcher.message;

import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.solrodor.pn.server.dispatcher.domain.UserMessage;

public class MessageDto {
    public String messageIdWithAppId;
    public String deviceId;
    public String userId;
    public String appId;
    public String message;
    public String callbackUrl;
    public int timeout;
    public int priority;

    public MessageDto() {
    }

    public MessageDto(UserMessage message) {
        // Takes the message id straight from message.id into messageIdWithAppId, and takes the
        // three id parts from the message's clientId.
        this(message.id, message.clientId.deviceId, message.clientId.userId, message.clientId.appId, message.message, message.callbackUrl, message.timeout, message.priority);
    }

    public MessageDto(String messageIdWithAppId, String deviceId, String userId, String appId, String message, String callbackUrl, int timeout, int priority) {
        this.messageIdWithAppId = messageIdWithAppId;
        this.deviceId = deviceId;
        this.userId = userId;
        this.appId = appId;
        this.message = message;
        this.callbackUrl = callbackUrl;
        this.timeout = timeout;
        this.priority = priority;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getUserId() {
        return userId;
    }

    public String getAppId() {
        return appId;
    }

    public String getMessage() {
        return message;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getPriority() {
        return priority;
    }

    public String getClientId() {
        // The key has three parts when a device id is present and two otherwise; for example appId
        // "a", userId "u" and deviceId "" give "a|u". Guava's Joiner throws NullPointerException
        // on a null part, so appId and userId must be non-null here.
        return !Strings.isNullOrEmpty(deviceId) ? Joiner.on("|").join(appId, userId, deviceId) : Joiner.on("|").join(appId, userId);
    }
}
