/*
 * Wraps one shared Gson instance, built once in the static block, for turning objects into JSON
 * and back. Null input gives "" on the way out and null on the way in, and malformed JSON is
 * logged and returned as null rather than thrown.
 */
package com.hihonor.camera2.arvector.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.hihonor.camera.utils.Logger;

import java.lang.reflect.Type;

/**
 * Gson工具.
 */
public class GsonUtils {

    private static final Gson GSON;

    private static final String TAG = GsonUtils.class.getSimpleName();

    private static final String DEFAULT_VALUE = "";

    static {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.disableHtmlEscaping();
        GSON = gsonBuilder.create();
    }

    private GsonUtils() {
    }

    /**
     * 将Object转为Json
     *
     * @param object Object
     * @return Json
     */
    public static String objectToString(Object object) {
        if (object == null) {
            // A null object gives an empty string, not the text "null".
            return DEFAULT_VALUE;
        }
        return GSON.toJson(object);
    }

    /**
     * 将JsonString转为Object
     *
     * @param objStr JsonString
     * @param clazz  class
     * @param <T>    T
     * @return Object
     */
    public static <T> T stringToObject(String objStr, Class<T> clazz) {
        if (objStr == null || clazz == null) {
            return null;
        }
        try {
            // Only JsonSyntaxException is caught; a null return can mean null input or bad JSON.
            return GSON.fromJson(objStr, clazz);
        } catch (JsonSyntaxException e) {
            Logger.w(TAG, "Error happens when parse json.");
        }
        return null;
    }

    /**
     * 将JsonString转为Object
     *
     * @param objStr JsonString
     * @param type   type
     * @param <T>    T
     * @return Object
     */
    public static <T> T stringToObject(String objStr, Type type) {
        if (objStr == null || type == null) {
            return null;
        }
        try {
            // The Type overload serves generic targets such as a List of beans, which a Class
            // cannot express.
            return GSON.fromJson(objStr, type);
        } catch (JsonSyntaxException e) {
            Logger.w(TAG, "Error happens when parse json.");
        }
        return null;
    }
}
