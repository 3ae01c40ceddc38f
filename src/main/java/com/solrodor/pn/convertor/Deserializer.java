/*
 * Turns a byte array back into an object of the requested class.
 */
package com.solrodor.pn.convertor;

import java.io.IOException;

public interface Deserializer {

    <T> T deserialize(byte[] bytes, Class<T> classOfT) throws IOException;
}
