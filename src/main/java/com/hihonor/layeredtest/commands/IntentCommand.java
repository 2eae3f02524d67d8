/*
 * Command that checks, reads or overwrites one extra of an Intent. The constructor checks the
 * record's names against the lookup maps, sets executeType, flag and key, and parses the expected
 * value unless the type is Get. matches accepts Intent targets whose flag equals the stored one.
 * execute then dispatches on executeType: Check compares the extra with the expected value, Get
 * returns the extra as text, and Set writes the expected value into the Bundle's internal map by
 * reflection. Each path returns a copy of the record plus execute-result and
 * execute-result-extras.
 */
package com.hihonor.layeredtest.commands;

import reflection.ReflectionUtil;

import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.layeredtest.utils.LayeredTestUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Intent command
 */

public final class IntentCommand extends Command {
    enum IntentExecuteType implements ExecuteType {
        Set, Check, Get
    }

    public enum IntentFlag implements Flag {
        LowBatteryController, BatteryController
    }

    private static final Class intentClass = Intent.class;
    private static final Map<String, Class> operateTypes = new HashMap<String, Class>(1) {
        {
            put(intentClass.getSimpleName(), intentClass);
        }
    };
    private static final Map<String, ExecuteType> executeTypes = new HashMap<String, ExecuteType>(1) {
        {
            for (IntentExecuteType e : IntentExecuteType.values()) {
                put(e.name(), e);
            }
        }
    };
    private static final Map<String, Flag> flags = new HashMap<String, Flag>(1) {
        {
            for (IntentFlag e : IntentFlag.values()) {
                put(e.name(), e);
            }
        }
    };
    /**
     * Nothing is put into this map here, so only names in supportedTypes resolve as value types.
     */
    private static final HashMap<String, Class> specialValueTypes = new HashMap<String, Class>(1);

    /**
     * Any value class outside supportedTypes parses to null for this command.
     */
    @Override
    final Object parseCustomValue(Class vClass, String vString) {
        return null;
    }

    public IntentCommand(@NonNull Map<String, String> record) {
        super(record);
        // Known value types skip the remaining checks
        if (!(supportedTypes.containsKey(record.get("value-type")) || specialValueTypes.containsKey(record.get(
                "value-type")))
                && !(operateTypes.containsKey(record.get("operate-type"))
                && executeTypes.containsKey(record.get("execute-type"))
                && flags.containsKey(record.get("flag")))) {
            // Thrown only when value-type is unknown and at least one of operate-type,
            // execute-type or flag is not found in its map.
            throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                    "Invalid parameter: record:%s. SUPPORTED_EXECUTE_TYPE_MAP:%s, SUPPORTED_FLAG_MAP:%s, "
                            + "SUPPORTED_OPERATE_TYPE_MAP:%s, sSupportedNormalValueTypeMap:%s, "
                            + "SUPPORTED_SPECIAL_VALUE_TYPE_MAP:%s", record, executeTypes, flags, operateTypes,
                    supportedTypes, specialValueTypes));
        }
        // Enum valueOf throws IllegalArgumentException for an unknown name and
        // NullPointerException for null, so bad names that passed the check above still fail here.
        executeType = IntentExecuteType.valueOf(record.get("execute-type"));
        flag = IntentFlag.valueOf(record.get("flag"));
        key = record.get("key");
        // For Get no value is parsed, and expectedValue stays null.
        if (executeType != IntentExecuteType.Get) {
            valueType = supportedTypes.containsKey(record.get("value-type")) ? supportedTypes.get(record.get(
                    "value-type")) : specialValueTypes.get(record.get("value-type"));
            String vString = record.get("value");
            expectedValue = parseValue(valueType, vString);
        }
    }

    /**
     * Objects.deepEquals compares arrays element by element, so an expected int[]{1,2} matches an
     * extra int[]{1,2}. An Integer does not equal a Long with the same number.
     */
    private Pair<String, String> checkExtraEquals(Object object) {
        Object objValue = ((Intent) object).getExtras().get((String) key);
        return new Pair<String, String>(Objects.deepEquals(expectedValue, objValue) ? "TRUE" : "FALSE",
                String.format(Locale.ENGLISH, "actualValue:%s ,exceptValue:%s", LayeredTestUtil.toText(objValue),
                        LayeredTestUtil.toText(expectedValue)));
    }

    private Pair<String, String> readExtra(Object object) {
        Object objValue = ((Intent) object).getExtras().get((String) key);
        return new Pair<String, String>("TRUE", LayeredTestUtil.toText(objValue));
    }

    /**
     * Reads Intent's mExtras and then BaseBundle's mMap by reflection and puts the expected value
     * straight into that map. The old and new values are read through the Bundle before and after
     * the put. If mMap is not an ArrayMap the put is skipped, newValue matches oldValue, and the
     * result is still TRUE.
     */
    private Pair<String, String> replaceExtra(Object object) {
        Object extrasField = ReflectionUtil.mirrorField(object, "mExtras", Intent.class);
        Bundle bundle = extrasField instanceof Bundle ? (Bundle) extrasField : null;
        if (bundle == null) {
            return new Pair<String, String>("ERROR", "There is no mExtras in Intent");
        }
        if (!(key instanceof String)) {
            return new Pair<String, String>("ERROR", "commandKey is not String");
        }
        Object oldValue = bundle.get((String) key);
        Object objValue = ReflectionUtil.mirrorField(bundle, "mMap", BaseBundle.class);
        if (objValue instanceof ArrayMap) {
            ((ArrayMap<String, Object>) objValue).put((String) key, expectedValue);
        }
        Object newValue = bundle.get((String) key);
        return new Pair<String, String>("TRUE", String.format(Locale.ENGLISH, "oldValue:%s ,newValue:%s",
                LayeredTestUtil.toText(oldValue), LayeredTestUtil.toText(newValue)));
    }

    @Override
    public final HashMap execute(Object object, Flag flag) {
        // Works on a copy of params, so the stored record gets no result keys.
        HashMap recordMap = new HashMap(params);
        // Stays ERROR with empty text when executeType is not an IntentExecuteType.
        Pair<String, String> executeResult = new Pair<String, String>("ERROR", "");
        try {
            if (executeType instanceof IntentExecuteType) {
                switch ((IntentExecuteType) executeType) {
                    case Check:
                        executeResult = checkExtraEquals(object);
                        break;
                    case Get:
                        executeResult = readExtra(object);
                        break;
                    case Set:
                        executeResult = replaceExtra(object);
                        break;
                    default:
                        break;
                }
            }
        } catch (IllegalArgumentException exception) {
            Logger.e(logTag, String.format(Locale.ENGLISH, "Execute command(Object:%s, Flag:%s, Command:%s). "
                    + "Exception!!! %s,", object, flag, this, CameraUtil.getExceptionMessage(exception)));
            executeResult = new Pair<String, String>("ERROR", CameraUtil.getExceptionMessage(exception));
        } catch (Exception exception) {
            Logger.e(logTag, String.format(Locale.ENGLISH, "Execute command(Object:%s, Flag:%s, Command:%s). "
                    + "Exception!!! %s,", object, flag, this, CameraUtil.getExceptionMessage(exception)));
            executeResult = new Pair<String, String>("ERROR", CameraUtil.getExceptionMessage(exception));
        } finally {
            // Runs on success and after either catch, so every returned map carries both result
            // keys.
            recordMap.put("execute-result", executeResult.first);
            recordMap.put("execute-result-extras", executeResult.second);
        }
        return recordMap;
    }

    @Override
    public final boolean matches(@NonNull Object object, @NonNull Flag ncFlag) {
        // Both values are enum constants, so equals here is an identity check.
        return object instanceof Intent && ncFlag.equals(flag);
    }
}
