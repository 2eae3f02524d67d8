/*
 * Formats values as text for layered-test records and fixes the key names those records use. The
 * static block builds the log tag and two read-only key lists. The result keys are three execution
 * fields followed by every command key. toText handles null, non-array values, object arrays and
 * primitive arrays, choosing the Arrays.toString overload for primitive arrays by reflection.
 * NullFlag is a small value whose equals matches null or non-null objects.
 */
package com.hihonor.layeredtest.utils;

import text.StringBuilderFactory;
import textutil.LayoutParamsFactory;

import com.hihonor.camera.utils.Logger;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class LayeredTestUtil {
    private static final String LOG_TAG;
    public static final List<String> commandKeys;
    public static final List<String> resultKeys;

    static {
        LOG_TAG = LayoutParamsFactory.appendClassName(LayeredTestUtil.class, StringBuilderFactory.create("LayeredTest_"));
        // The anonymous ArrayList subclass fills itself in an instance initializer. The
        // unmodifiable wrapper makes add or remove throw UnsupportedOperationException, so the
        // eight keys stay fixed.
        commandKeys = Collections.unmodifiableList(new ArrayList<String>(10) {
            {
                add("command-id");
                add("operate-type");
                add("execute-type");
                add("key");
                add("value");
                add("value-type");
                add("flag");
                add("extras");
            }
        });
        // Holds 11 keys in order: the three execution keys, then the eight command keys.
        resultKeys = Collections.unmodifiableList(new ArrayList<String>(10) {
            {
                add("execute-time");
                add("execute-result");
                add("execute-result-extras");
                // This relies on commandKeys being assigned earlier in the same static block; with
                // the order swapped, addAll would receive null and class initialization would
                // fail.
                addAll(LayeredTestUtil.commandKeys);
            }
        });
    }

    private LayeredTestUtil() {
    }

    /**
     * Null gives "null" and non-arrays go through String.valueOf. Any Object[], including nested
     * arrays such as int[][]{{1, 2}}, goes to deepToString and gives "[[1, 2]]". Only primitive
     * arrays reach the reflective path.
     */
    public static String toText(Object obj) {
        if (obj == null || !obj.getClass().isArray()) {
            return String.valueOf(obj);
        }
        if (obj instanceof Object[]) {
            return Arrays.deepToString((Object[]) obj);
        }
        ArrayList arrayList = new ArrayList(10);
        arrayList.add(boolean[].class);
        arrayList.add(byte[].class);
        arrayList.add(short[].class);
        arrayList.add(int[].class);
        arrayList.add(float[].class);
        arrayList.add(long[].class);
        arrayList.add(double[].class);
        arrayList.add(char[].class);
        // Only the eight listed primitive array classes get past this check; any other class is
        // logged and the method returns null.
        if (!arrayList.contains(obj.getClass())) {
            Logger.d(LOG_TAG, "Please check the type of object");
            return null;
        }
        // For an int[] {1, 2} the lookup finds Arrays.toString(int[]) and returns "[1, 2]". The
        // receiver is null because the method is static.
        try {
            // Primitive arrays go through the matching Arrays.toString overload
            Object invoke = Arrays.class.getMethod("toString", obj.getClass()).invoke(null, obj);
            if (invoke instanceof String) {
                return (String) invoke;
            }
            return String.valueOf(obj);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            // Reflection failures are logged with the object and the exception, and the method
            // returns null, as it does for an unsupported type.
            Logger.e(LOG_TAG, String.format(Locale.ENGLISH, "convert object 2 String(Object:%s).Exception!!! %s ", obj, e.toString()));
            return null;
        }
    }

    /**
     * Records only whether it was built from the exact string "null"; any other string gives a
     * non-null flag.
     */
    public static final class NullFlag {
        private final boolean isNull;

        public NullFlag(String str) {
            // Calling equals on the literal means a null str gives false, so it makes a non-null
            // flag.
            this.isNull = "null".equals(str);
        }

        // A "null" flag equals null; a "non-null" flag equals any object of another class
        @Override
        public final boolean equals(Object obj) {
            if (obj == null) {
                return this.isNull;
            }
            // Two NullFlags are equal when their isNull values match, e.g. two flags built from
            // "null".
            if (NullFlag.class == obj.getClass()) {
                if (this.isNull != ((NullFlag) obj).isNull) {
                    return false;
                }
                return true;
            } else if (!this.isNull) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public final int hashCode() {
            // Hashes only isNull, so NullFlags that compare equal also hash alike.
            return Boolean.hashCode(this.isNull);
        }

        @Override
        public final String toString() {
            return this.isNull ? "null" : "non-null";
        }
    }
}
