/*
 * Holds an incoming message request together with its bare message id; isValid checks it, and
 * generate turns it into a UserMessage whose id is the app id and message id joined by an
 * underscore. equals and hashCode use all eight fields, so two requests match only when every
 * field matches. getClientId builds a three-part pipe key in which a missing user or device id
 * becomes an empty string.
 */
package com.solrodor.pn.server.dispatcher.message;

import com.google.common.base.Strings;
import com.solrodor.pn.server.dispatcher.domain.UserMessage;
import com.solrodor.pn.util.PNValidator;

import static com.solrodor.pn.domain.PNClientId.clientId;
import static java.lang.String.format;

public class UserMessageWithIdDto {
    /**
     * Filled app id first, then message id: appId "app1" and mId "42" give "app1_42", and a null
     * appId gives "null_42" through String.format.
     */
    private static final String PATTERN = "%s_%s";

    /**
     * Bare message id as supplied, without the app prefix that getIdWithAppId adds.
     */
    public String mId;
    private String deviceId;
    private String userId;
    private String appId;
    private String message;
    private String callbackUrl;
    private int timeout;
    private int priority;

    public UserMessageWithIdDto() {
    }

    public UserMessageWithIdDto(String messageId, String deviceId, String userId, String appId, String message, String callbackUrl, int timeout, int priority) {
        this.mId = messageId;
        this.deviceId = deviceId;
        this.userId = userId;
        this.appId = appId;
        this.message = message;
        this.callbackUrl = callbackUrl;
        this.timeout = timeout;
        this.priority = priority;
    }

    public UserMessage generate() {
        // UserMessage's constructor takes the callback URL last, after timeout and priority, which
        // is not the order this class's own constructor uses.
        return new UserMessage(getIdWithAppId(), clientId(appId, userId, deviceId), message, timeout, priority, callbackUrl);
    }

    public String getIdWithAppId() {
        return format(PATTERN, appId, mId);
    }

    public String getClientId() {
        // Always yields three parts, unlike MessageDto.getClientId: appId "a" with null userId and
        // deviceId gives "a||". Keys from the two classes therefore differ when the device id is
        // missing.
        return appId + "|" + (userId != null ? userId : "") + "|" + (deviceId != null ? deviceId : "");
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UserMessageWithIdDto)) {
            return false;
        }

        UserMessageWithIdDto that = (UserMessageWithIdDto) o;

        // The int fields are compared first because they need no null handling; each String field
        // then counts as equal when both sides are null or both are equal.
        if (priority != that.priority) {
            return false;
        }
        if (timeout != that.timeout) {
            return false;
        }
        if (appId != null ? !appId.equals(that.appId) : that.appId != null) {
            return false;
        }
        if (callbackUrl != null ? !callbackUrl.equals(that.callbackUrl) : that.callbackUrl != null) {
            return false;
        }
        if (deviceId != null ? !deviceId.equals(that.deviceId) : that.deviceId != null) {
            return false;
        }
        if (mId != null ? !mId.equals(that.mId) : that.mId != null) {
            return false;
        }
        if (message != null ? !message.equals(that.message) : that.message != null) {
            return false;
        }
        if (userId != null ? !userId.equals(that.userId) : that.userId != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same eight fields as equals, so equal objects hash alike, and mixes them in by
        // multiplying the running total by 31 before each field; a null field adds 0.
        int result = mId != null ? mId.hashCode() : 0;
        result = 31 * result + (deviceId != null ? deviceId.hashCode() : 0);
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        result = 31 * result + (appId != null ? appId.hashCode() : 0);
        result = 31 * result + (message != null ? message.hashCode() : 0);
        result = 31 * result + (callbackUrl != null ? callbackUrl.hashCode() : 0);
        result = 31 * result + timeout;
        result = 31 * result + priority;
        return result;
    }

    public boolean isValid() {
        // Builds the client id three times and hands its parts to PNValidator in the order appId,
        // deviceId, userId. It also requires mId to be neither null nor empty, whatever the
        // validator decides.
        return PNValidator.isValid(clientId(appId, userId, deviceId).appId, clientId(appId, userId, deviceId).deviceId, clientId(appId, userId, deviceId).userId) && !Strings.isNullOrEmpty(mId);
    }
}
