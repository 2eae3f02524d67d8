/*
 * Casts an untyped object to a typed List or Map only when every element, or every key and value,
 * is an instance of the given classes. One mismatch, or an argument that is not a collection,
 * yields an empty immutable collection instead of a partial one.
 */
package com.hihonor.camera2.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassCastUtil {

    private ClassCastUtil() {
    }

    @NonNull
    public static <T> List<T> castList(@Nullable Object obj, @NonNull Class<T> clazz) {
        // This list is returned only on success, so an empty source list still gives a fresh
        // mutable list.
        List<T> result = new ArrayList<T>();

        if (!(obj instanceof List<?>)) {
            return Collections.emptyList();
        }
        for (Object o : (List<?>) obj) {
            if (clazz.isInstance(o)) {
                result.add(clazz.cast(o));
            } else {
                // isInstance is false for null, so a null element also makes the result empty.
                return Collections.emptyList();
            }
        }
        return result;
    }

    @NonNull
    public static <T, E> Map<T, E> castMap(@Nullable Object obj, @NonNull Class<T> keyClass,
            @NonNull Class<E> valueClass) {
        Map<T, E> result = new HashMap<>();

        if (!(obj instanceof Map<?, ?>)) {
            return Collections.emptyMap();
        }
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) obj).entrySet()) {
            Object key = entry.getKey();
            Object value = entry.getValue();
            if (keyClass.isInstance(key) && valueClass.isInstance(value)) {
                result.put(keyClass.cast(key), valueClass.cast(value));
            } else {
                return Collections.emptyMap();
            }
        }
        return result;
    }
}
