package com.solrodor.pn.util;

import com.google.gson.Gson;

/**
 * Gson with its defaults, for message bodies that travel as JSON text inside a PNMessage.
 */
public final class Json {
    private static final Gson GSON = new Gson();

    private Json() {
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static <T> String toJson(T object) {
        return GSON.toJson(object);
    }
}
