/*
 * Base class for layered-test commands that are built from a string record. Subclass constructors
 * store the record in params and fill the typed fields. Callers then use matches to pick a command
 * for a target and flag, and execute to run it. parseValue turns a string into a typed value: an
 * array type is split into element strings, and each element goes through convertValue.
 * convertValue handles the scalar types named in supportedTypes and hands any other class to the
 * subclass's parseCustomValue. Number-format failures are logged and give null instead of
 * propagating.
 */
package com.hihonor.layeredtest.commands;

import textutil.LayoutParamsFactory;

import filterDirectory.LogMessageBuilder;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.layeredtest.utils.LayeredTestUtil;

import java.lang.reflect.Array;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * abs command
 */

public abstract class Command {
    protected static final String logTag = LayoutParamsFactory.appendSimpleName(Command.class,
            LogMessageBuilder.newBuilder("LayeredTest_"));

    /**
     * Maps each type's simple name, as written in a record's value-type (for example "int",
     * "Integer", "int[]" or "String[]"), to its class. It holds 36 entries and cannot be modified.
     */
    protected static final Map<String, Class> supportedTypes = Collections.unmodifiableMap(new HashMap<String, Class>(
            36) {
        {
            put(Boolean.class.getSimpleName(), Boolean.class);
            put(Byte.class.getSimpleName(), Byte.class);
            put(Short.class.getSimpleName(), Short.class);
            put(Integer.class.getSimpleName(), Integer.class);
            put(Float.class.getSimpleName(), Float.class);
            put(Long.class.getSimpleName(), Long.class);
            put(Double.class.getSimpleName(), Double.class);
            put(Character.class.getSimpleName(), Character.class);

            put(Boolean[].class.getSimpleName(), Boolean[].class);
            put(Byte[].class.getSimpleName(), Byte[].class);
            put(Short[].class.getSimpleName(), Short[].class);
            put(Integer[].class.getSimpleName(), Integer[].class);
            put(Float[].class.getSimpleName(), Float[].class);
            put(Long[].class.getSimpleName(), Long[].class);
            put(Double[].class.getSimpleName(), Double[].class);
            put(Character[].class.getSimpleName(), Character[].class);

            put(boolean.class.getSimpleName(), boolean.class);
            put(byte.class.getSimpleName(), byte.class);
            put(short.class.getSimpleName(), short.class);
            put(int.class.getSimpleName(), int.class);
            put(float.class.getSimpleName(), float.class);
            put(long.class.getSimpleName(), long.class);
            put(double.class.getSimpleName(), double.class);
            put(char.class.getSimpleName(), char.class);

            put(boolean[].class.getSimpleName(), boolean[].class);
            put(byte[].class.getSimpleName(), byte[].class);
            put(short[].class.getSimpleName(), short[].class);
            put(int[].class.getSimpleName(), int[].class);
            put(float[].class.getSimpleName(), float[].class);
            put(long[].class.getSimpleName(), long[].class);
            put(double[].class.getSimpleName(), double[].class);
            put(char[].class.getSimpleName(), char[].class);

            put(String.class.getSimpleName(), String.class);
            put(LayeredTestUtil.NullFlag.class.getSimpleName(), LayeredTestUtil.NullFlag.class);

            put(String[].class.getSimpleName(), String[].class);

            put(LayeredTestUtil.NullFlag[].class.getSimpleName(), LayeredTestUtil.NullFlag[].class);
            // put other type here
        }
    });

    /**
     * Converts one scalar string by picking a branch on the exact class. For example, int.class
     * with "42" gives Integer 42, while "4x" throws NumberFormatException, which is logged and
     * gives null. Boolean.valueOf never throws: any text other than "true" in any case gives
     * false. Array classes in supportedTypes reach the final else and give null, because
     * parseValue passes only component types here.
     */
    private Object convertValue(Class vClass, String vString) {
        Object value = null;
        if (supportedTypes.containsValue(vClass)) {
            try {
                if (vClass.equals(Byte.class) || vClass.equals(byte.class)) {
                    value = Byte.valueOf(vString);
                } else if (vClass.equals(Boolean.class) || vClass.equals(boolean.class)) {
                    value = Boolean.valueOf(vString);
                } else if (vClass.equals(Long.class) || vClass.equals(long.class)) {
                    value = Long.valueOf(vString);
                } else if (vClass.equals(Float.class) || vClass.equals(float.class)) {
                    value = Float.valueOf(vString);
                } else if (vClass.equals(Short.class) || vClass.equals(short.class)) {
                    value = Short.valueOf(vString);
                } else if (vClass.equals(Double.class) || vClass.equals(double.class)) {
                    value = Double.valueOf(vString);
                } else if (vClass.equals(Integer.class) || vClass.equals(int.class)) {
                    value = Integer.valueOf(vString);
                } else if (vClass.equals(Character.class) || vClass.equals(char.class)) {
                    // A longer string is only logged, and the first character is still used, so
                    // "ab" gives 'a'.
                    if (vString.length() > 1) {
                        Logger.e(logTag, "Invalid parameter!!! Value length should not greater "
                                + "than 1 when it convert to char." + "value: " + vString);
                    }
                    value = vString.charAt(0);
                } else if (vClass.equals(String.class)) {
                    value = String.valueOf(vString);
                } else if (vClass.equals(LayeredTestUtil.NullFlag.class)) {
                    value = new LayeredTestUtil.NullFlag(vString);
                } else {
                    // check parse value to 3rd Class
                    Logger.e(logTag, "invalid class type");
                }
                return value;
            } catch (NumberFormatException e) {
                androidx.appcompat.widget.LogAndDimensionHelper.logException(e, LogMessageBuilder.newBuilder("number parse exception "), logTag);
                return null;
            }
        }
        // Classes outside supportedTypes are parsed only by the subclass hook.
        value = parseCustomValue(vClass, vString);
        return value;
    }

    /**
     * Hook for value classes not in supportedTypes; its result is used unchanged as the parsed
     * value.
     */
    abstract Object parseCustomValue(Class vClass, String vString);

    /**
     * Scalars go straight to convertValue. For int[] and "[1, 2,3]", the brackets are stripped,
     * the rest is split on commas into "1", " 2" and "3", and each is trimmed and converted,
     * giving {1,2,3}. An empty string still splits into one empty element.
     */
    protected final Object parseValue(@NonNull Class vType, @NonNull String vString) {
        if (vType.isArray()) {
            if (vString.startsWith("[") && vString.endsWith("]")) {
                vString = vString.substring(1, vString.length() - 1);
            }

            String[] vsArray;
            // When braces appear, splitting happens only at a comma between "}" and "{", so
            // "{a,b},{c}" gives "{a,b}" and "{c}" and keeps the inner commas.
            if (vString.contains("{") && vString.contains("}")) {
                vsArray = Pattern.compile("(?<=\\}),(?=\\{)").split(vString);
            } else {
                vsArray = vString.split(",");
            }

            Class eType = vType.getComponentType();

            Object value = null;
            try {
                // A primitive component type gives a primitive array, and Array.set unboxes each
                // converted value into it.
                value = Array.newInstance(eType, vsArray.length);
            } catch (NegativeArraySizeException e) {
                Logger.e(logTag, "Create Array Exception:" + e.getMessage());
            }

            Object eValue;
            for (int i = 0, arrayLength = vsArray.length; i < arrayLength; i++) {
                eValue = convertValue(eType, vsArray[i].trim());
                // A null element from a failed parse cannot be stored in a primitive array.
                // Array.set then throws IllegalArgumentException, which is logged, and the slot
                // keeps its default, for example 0.
                try {
                    Array.set(value, i, eValue);
                } catch (IllegalArgumentException e) {
                    Logger.e(logTag, "NullPointerException");
                } catch (ArrayIndexOutOfBoundsException e) {
                    Logger.e(logTag, "ArrayIndexOutOfBoundsException");
                }
            }
            return value;
        } else {
            return convertValue(vType, vString);
        }
    }

    interface ExecuteType {

    }

    public interface Flag {

    }

    /**
     * executeType and flag hold subclass enum constants set by subclass constructors; the other
     * fields come from the record.
     */
    protected Enum executeType;
    protected Enum flag;
    protected Map<String, String> params;
    protected Object key;
    protected Object expectedValue;
    protected Class valueType;

    /**
     * Keeps the caller's map itself as params, without copying it; subclasses read the remaining
     * keys.
     */
    public Command(@NonNull Map<String, String> record) {
        final String commandId = record.get("command-id");
        final String extras = record.get("extras");
        params = record;
    }

    /**
     * Tells whether this command applies to the given target and flag.
     */
    abstract public boolean matches(Object target, Flag flag);

    /**
     * Runs the command on the target and returns a result map.
     */
    abstract public HashMap execute(Object target, Flag flag);
}
