/*
 * Wire envelope made of a Header holding the method byte and a body string, which Gson serializes
 * under the keys "h" and "b". Senders start with the static method() entry point, which returns a
 * builder. The builder sets the body either as raw text or as any object converted to JSON, and
 * build() wraps the method byte in a new Header. Receivers call getObject to parse the body back
 * into a requested type, and method() to read the code from the header.
 */
package com.solrodor.pn.protocol;

import com.google.gson.annotations.SerializedName;
import com.solrodor.pn.util.Json;

public class PNMessage {
    @SerializedName("h") private Header header;
    @SerializedName("b") private String body;

    public PNMessage(Header header, String body) {
        this.header = header;
        this.body = body;
    }

    public static PNMessageBuilder method(final byte method) {
        return new PNMessageBuilder().method(method);
    }

    public String getBody() {
        return body;
    }

    public <T> T getObject(Class<T> clazz) {
        return Json.fromJson(body, clazz);
    }

    public byte method() {
        return header.method();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PNMessage)) return false;

        PNMessage pnMessage = (PNMessage) o;

        // Two messages are equal when both bodies and both headers are equal, with two nulls
        // counting as equal.
        return !(body != null ? !body.equals(pnMessage.body) : pnMessage.body != null) && !(header != null ? !header.equals(pnMessage.header) : pnMessage.header != null);

    }

    @Override
    public int hashCode() {
        int result = header != null ? header.hashCode() : 0;
        result = 31 * result + (body != null ? body.hashCode() : 0);
        return result;
    }

    public static class PNMessageBuilder {
        private byte method;
        private String body;

        public PNMessageBuilder method(final byte method) {
            this.method = method;
            return this;
        }

        public PNMessageBuilder body(final String body) {
            this.body = body;
            return this;
        }

        /**
         * Only non-String arguments reach this overload, because a String binds to the more
         * specific body(String) and is stored as is rather than JSON-quoted.
         */
        public <T> PNMessageBuilder body(final T body) {
            this.body = Json.toJson(body);
            return this;
        }

        public PNMessage build() {
            Header header = new Header(method);
            return new PNMessage(header, body);
        }
    }
}
