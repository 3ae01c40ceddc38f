package com.solrodor.hht5.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson with its defaults, except that dates travel as "yyyy-MM-dd HH:mm:ss" in the device's time
 * zone, the form the servers and the database text use elsewhere.
 */
public final class JsonConverter {
    private static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    private JsonConverter() {
    }

    public static String convertObjectToJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * Blank text gives null.
     */
    public static <T> T convertJsonToObject(String json, TypeToken<?> typeToken) {
        return GSON.fromJson(json, typeToken.getType());
    }

    public static <T> List<T> convertObjectListFromJson(String json, TypeToken<?> typeToken) {
        return GSON.fromJson(json, typeToken.getType());
    }
}
