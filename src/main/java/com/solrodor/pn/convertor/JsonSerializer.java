/*
 * Writes the object as JSON through a writer that uses the platform default charset; closing the
 * writer before toByteArray flushes its buffered characters into the byte stream.
 */
package com.solrodor.pn.convertor;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class JsonSerializer implements Serializer {

    public byte[] serialize(Object src) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(out);
        new Gson().toJson(src, outputStreamWriter);
        outputStreamWriter.close();
        return out.toByteArray();
    }
}
