/*
 * Reads the bytes as JSON text through a reader that uses the platform default charset, and lets
 * Gson build an instance of the requested class.
 */
package com.solrodor.pn.convertor;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class JsonDeserializer implements Deserializer {

    public <T> T deserialize(byte[] bytes, Class<T> classOfT) throws IOException {
        InputStreamReader reader = new InputStreamReader(new ByteArrayInputStream(bytes));
        T retObj = new Gson().fromJson(reader, classOfT);
        reader.close();
        return retObj;
    }
}
