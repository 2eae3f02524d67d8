/*
 * Null-tolerant helpers for lists, collections, maps and arrays: emptiness and bounds checks,
 * membership tests, copies, index lookup and list difference. Most methods treat a null argument
 * as empty and return false, -1 or a new empty list instead of throwing. Every list they return is
 * a fresh ArrayList the caller may modify.
 */
package com.hihonor.camera2.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class CollectionUtil {

    private CollectionUtil() {
    }

    /**
     * Copies element references into a new ArrayList in array order; a null or zero-length array
     * gives an empty list.
     */
    public static <T> List<T> arrayToList(T[] values) {
        List<T> list = new ArrayList<>();
        if (CollectionUtil.isEmptyCollection(values)) {
            return list;
        }

        for (T val : values) {
            list.add(val);
        }
        return list;
    }

    /**
     * True only for 0 <= index < size, so a null collection or a negative index fails; for
     * example, index 3 on a size-3 list is false.
     */
    public static <T extends Collection<?>> boolean checkArrayInbounds(int index, T arr) {
        return ((arr != null) && (index > -1) && (index < arr.size()));
    }

    public static boolean checkArrayInbounds(int index, int[] arr) {
        return ((arr != null) && (index > -1) && (index < arr.length));
    }

    public static <T> boolean checkArrayInbounds(int index, T[] arr) {
        return ((arr != null) && (index > -1) && (index < arr.length));
    }

    /**
     * Two nulls count as equal and a single null as unequal; otherwise List.equals compares the
     * elements pairwise in order.
     */
    public static <T extends List<?>> boolean checkListEquals(T a, T b) {
        if (a == null && b == null) {
            return true;
        } else if (a == null || b == null) {
            return false;
        }

        boolean isEqual = a.equals(b);
        return isEqual;
    }

    public static <T extends Collection<?>> boolean contains(T collection, Object element) {
        if (collection == null) {
            return false;
        }
        return collection.contains(element);
    }

    public static boolean contains(int[] arr, int value) {
        if (arr == null) {
            return false;
        }

        for (int i : arr) {
            if (i == value) {
                return true;
            }
        }

        return false;
    }

    public static boolean contains(String[] array, String value) {
        if (array == null) {
            return false;
        }

        for (String val : array) {
            if (val.equals(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches by width and height rather than by identity, so a different Size instance with equal
     * dimensions is found; a null array or value gives false.
     */
    public static boolean contains(Size[] array, Size value) {
        if (array == null || value == null) {
            return false;
        }

        for (Size size : array) {
            if (size.getHeight() == value.getHeight() && size.getWidth() == value.getWidth()) {
                return true;
            }
        }
        return false;
    }

    /**
     * This is a shallow copy: the new list holds the same element references.
     */
    public static <T> List<T> copyArray(List<T> list) {
        List<T> result = new ArrayList<>();
        if (list == null) {
            return result;
        }

        for (T val : list) {
            result.add(val);
        }

        return result;
    }

    /**
     * Returns the first index whose element equals target, where null matches only null; for
     * example, [a, null, b] with target null gives 1. An absent target or an empty list gives -1.
     */
    public static <T> int findIndexByValue(List<T> list, T target) {
        if (CollectionUtil.isEmptyCollection(list)) {
            return -1;
        }

        int size = list.size();
        for (int i = 0; i < size; i++) {
            T curr = list.get(i);
            if (curr == null ? target == null : curr.equals(target)) {
                return i;
            }
        }
        return -1;
    }

    public static <T extends Map<?, ?>> boolean isEmptyCollection(T values) {
        if (values == null || values.size() == 0) {
            return true;
        }
        return false;
    }

    public static <T extends Collection<?>> boolean isEmptyCollection(T values) {
        if (values == null || values.size() == 0) {
            return true;
        }
        return false;
    }

    public static boolean isEmptyCollection(byte[] values) {
        if (values == null || values.length == 0) {
            return true;
        }
        return false;
    }

    public static boolean isEmptyCollection(int[] values) {
        if (values == null || values.length == 0) {
            return true;
        }
        return false;
    }

    public static <T> boolean isEmptyCollection(T[] values) {
        if (values == null || values.length == 0) {
            return true;
        }
        return false;
    }

    /**
     * Keeps src order and duplicates while dropping every element that sub contains by equals; for
     * example, src [1, 2, 2, 3] minus [2] gives [1, 3]. A null sub returns a copy of src.
     */
    public static <T> List<T> subtraction(List<T> src, List<T> sub) {
        List<T> result = new ArrayList<>();
        if (src == null) {
            return result;
        }

        if (sub == null) {
            return new ArrayList<>(src);
        }

        for (T t : src) {
            if (sub.contains(t)) {
                continue;
            }
            result.add(t);
        }

        return result;
    }
}
