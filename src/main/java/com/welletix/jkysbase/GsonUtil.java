package com.welletix.jkysbase;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

/**
 * Shared Gson instances. keepNumbertypeGson reads numbers inside maps and lists as Long when they are
 * whole and Double otherwise, instead of always Double.
 */
public class GsonUtil {
    public static Gson gson = new Gson();
    public static Gson keepNumbertypeGson = new GsonBuilder()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    public static Gson getCommonGson() {
        return gson;
    }

    public static Gson getGson() {
        return gson;
    }

    public static Gson getGsonMapValueByObject() {
        return keepNumbertypeGson;
    }
}
