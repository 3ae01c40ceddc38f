/*
 * Turns any object into bytes; JsonSerializer does it as JSON.
 */
package com.solrodor.pn.convertor;

import java.io.IOException;

public interface Serializer {

    byte[] serialize(Object o) throws IOException;
}
