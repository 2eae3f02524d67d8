/*
 * Turns JSON text whose payload sits under a "data" key into Java values: a list of objects that
 * Gson maps onto a class the caller gives, a list of plain JSON scalars, or a single Response
 * wrapper. Each method parses on its own and shares only the log tag. On a JSON or null-pointer
 * error a method logs the message and returns what it had built up to that point instead of
 * throwing.
 */
package app.health;

import health.sdk.util.HealthLog;

import com.google.gson.Gson;
import com.hihonor.fitness.api.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Generic helper to parse response JSON.
 */
public final class ResponseHelper {

    private static final String TAG = "ResponseHelper";

    /**
     * Parse response to list of dataClass.
     */
    public static ArrayList parseList(Class dataClass, String json) {
        // Elements are added in array order, so an error midway leaves the earlier elements in the
        // returned list.
        ArrayList list = new ArrayList();
        try {
            JSONArray array = new JSONObject(json).getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                if (jsonObject != null) {
                    // Each element is turned back into a string and parsed by a fresh Gson, which
                    // maps its fields onto dataClass.
                    list.add(new Gson().fromJson(jsonObject.toString(), dataClass));
                } else {
                    return list;
                }
            }
        } catch (JSONException | NullPointerException e) {
            HealthLog.logError(TAG, e.getMessage());
        }
        return list;
    }

    /**
     * Parse response to list of basic data type, like int, long, string, etc.
     */
    public static ArrayList parseSimpleList(String json) {
        ArrayList list = new ArrayList(); //returned when the array is empty or not a simple type list
        ArrayList dataList = null; //for wrap the final result
        try {
            JSONArray array = new JSONObject(json).getJSONArray("data");

            if (array != null && array.length() != 0) {
                int size = array.length();

                // The first element alone decides the list type. For example, [1, "a"] starts with
                // an Integer, so both elements are copied, while [{"k":1}] starts with a
                // JSONObject and gives the empty list.
                Object object = array.get(0);

                // 注意需要将基础类型包装成包装类型，List不接受基础类型
                // 形如：
                // [0, 1, 2, 3, ...]
                // ["str1", "str2", "str3", ...]
                // [true, false, true, ...]
                if (object instanceof Integer) {
                    dataList = new ArrayList<Integer>(size);
                } else if (object instanceof Long) {
                    dataList = new ArrayList<Long>(size);
                } else if (object instanceof Double) {
                    dataList = new ArrayList<Double>(size);
                } else if (object instanceof String) {
                    dataList = new ArrayList<String>(size);
                } else if (object instanceof Boolean) {
                    dataList = new ArrayList<Boolean>(size);
                } else {
                    HealthLog.logWarn(TAG, "not simple type list");
                    return list;
                }

                // dataList包装完毕，将json数组中的原始元素复制进去
                for (int i = 0; i < size; i++) {
                    // Generic type arguments are erased at runtime, so each element is added as
                    // stored, with no check against the first element's type.
                    dataList.add(array.get(i));
                }
            } else {
                HealthLog.logWarn(TAG, "null list");
                return list;
            }
        } catch (JSONException | NullPointerException e) {
            HealthLog.logError(TAG, e.getMessage());
        }
        // On the exception path this is still null, unlike the empty list returned on the early
        // exits.
        return dataList;
    }

    /**
     * Parse the response wrapper.
     */
    public static Response parseResponse(Class dataClass, String json) {
        // A null string returns null before any parsing or Response is created.
        if (json == null) {
            HealthLog.logWarn(TAG, "null json string");
            return null;
        }

        Response response = null;
        try {
            // The Response is created before parsing, so a failure later returns it partly filled.
            // For example, JSON with errorCode and success but no data object returns both of
            // those set and no data.
            response = new Response();

            final JSONObject jsonObject = new JSONObject(json);
            // getInt and getBoolean throw JSONException when the key is missing or can't be
            // converted, so the setters after them are skipped.
            int errorCode = jsonObject.getInt("errorCode");
            response.setErrorCode(errorCode);
            boolean isSuccess = jsonObject.getBoolean("success");
            response.setSuccess(isSuccess);

            //get data object
            JSONObject dataObject = jsonObject.getJSONObject("data");
            response.setData(new Gson().fromJson(dataObject.toString(), dataClass));

        } catch (JSONException | NullPointerException e) {
            HealthLog.logError(TAG, e.getMessage());
        }
        return response;
    }
}
