/*
 * Set of allowed values for a function: a list of string options, a float min/max range, or both.
 * The copy constructor and the in-place operations and, remove and union combine it with another
 * ValueSetInterface. Each list change first copies into a new ArrayList, so a list passed to
 * setValues or read from a source is not changed. equals and hashCode compare the list and both
 * bounds.
 */
package com.hihonor.camera2.api.plugin.function.impl;

import filterDirectory.LogMessageBuilder;

import com.hihonor.camera2.api.plugin.function.ValueSetInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * ValueSet: ValueSet
 *
 */
public class ValueSet implements ValueSetInterface {
    /**
     * 字符串列表.
     */
    private List<String> values = Collections.EMPTY_LIST;

    /**
     * 最小值.
     */
    private float minValue;

    /**
     * 最大值.
     */
    private float maxValue;

    /**
     * 空构造函数.
     */
    public ValueSet() {
    }

    /**
     * 含有参数的构造函数.
     *
     * @param source ValueSetInterface
     */
    public ValueSet(ValueSetInterface source) {
        // A null source leaves the empty list and zero bounds.
        if (source == null) {
            return;
        }

        List<String> sValues = source.getValues();
        if (sValues != null) {
            // Copies the source list so later changes to the source's list do not show here; a
            // null source list keeps the empty default.
            this.setValues(new ArrayList<>(sValues));
        }

        setMinValue(source.getMinValue());
        setMaxValue(source.getMaxValue());
    }

    /**
     * and: 重写默认方法.
     *
     * @param v ValueSetInterface
     */
    public void and(ValueSetInterface v) {
        if (v == null) {
            return;
        }

        // The list step is skipped when either list is null, and the range step below still runs.
        if (values != null) {
            List<String> targetValues = v.getValues();
            if (targetValues != null) {
                // Copies before retainAll so the previous list, possibly the shared empty list or
                // a caller's list, is left unchanged.
                values = new ArrayList<>(values);
                values.retainAll(targetValues);
            }
        }

        float targetMinValue = v.getMinValue();
        // Narrows the range to the overlap. For example, [0,10] and with [2,8] gives [2,8], and
        // with [-5,6] gives [0,6].
        if (minValue < targetMinValue) {
            minValue = targetMinValue;
        }

        float targetMaxValue = v.getMaxValue();
        if (maxValue > targetMaxValue) {
            maxValue = targetMaxValue;
        }
    }

    /**
     * 对应equals.
     *
     * @param o Object
     * @return boolean 判定值
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ValueSet other = (ValueSet) o;
        // Objects.equals boxes the floats, so Float.equals rules apply: NaN equals NaN, while 0.0
        // and -0.0 differ.
        if (Objects.equals(values, other.values) && Objects.equals(minValue, other.minValue)
                && Objects.equals(maxValue, other.maxValue)) {
            return true;
        }

        return false;
    }

    /**
     * ValueSetInterface: 重写默认方法.
     *
     * @return Float
     */
    public float getMaxValue() {
        return maxValue;
    }

    /**
     * ValueSetInterface: 重写默认方法.
     *
     * @return Float
     */
    public float getMinValue() {
        return minValue;
    }

    /**
     * ValueSetInterface: 重写默认方法.
     *
     * @return String 列表
     */
    public List<String> getValues() {
        return values;
    }

    /**
     * 对应hashCode.
     *
     * @return int 值
     */
    public int hashCode() {
        // Hashes the same three fields that equals compares, keeping the two consistent.
        return Objects.hash(values, minValue, maxValue);
    }

    /**
     * remove: 重写默认方法.
     *
     * @param v ValueSetInterface
     */
    public void remove(ValueSetInterface v) {
        if (v == null) {
            return;
        }

        // Only the string list is reduced; the bounds stay as they are.
        if (values != null) {
            List<String> targetValues = v.getValues();
            if (targetValues != null) {
                values = new ArrayList<>(values);
                values.removeAll(targetValues);
            }
        }
    }

    /**
     * setMaxValue: 默认行为实现.
     *
     * @param maxValue float
     * @return ValueSet
     */
    public final ValueSet setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        return this;
    }

    /**
     * setMinValue: 默认行为实现.
     *
     * @param minValue float
     * @return ValueSet
     */
    public final ValueSet setMinValue(float minValue) {
        this.minValue = minValue;
        return this;
    }

    /**
     * setValues: 默认行为实现.
     *
     * @param values List<String>
     * @return ValueSet
     */
    public final ValueSet setValues(List<String> values) {
        this.values = values;
        return this;
    }

    /**
     * 对应 toString.
     *
     * @return String
     */
    public String toString() {
        if (values != null && !values.isEmpty()) {
            // A non-empty list is shown as the list; otherwise the range is shown in parentheses
            // as min and max.
            return Arrays.toString(values.toArray());
        }

        return LogMessageBuilder.create("(")
                .append(minValue)
                .append(",")
                .append(maxValue)
                .append(")")
                .toString();
    }

    /**
     * union: 重写默认方法.
     *
     * @param v ValueSetInterface
     */
    public void union(ValueSetInterface v) {
        if (v == null) {
            return;
        }

        // Only the string list is merged; the bounds of either set are not combined.
        if (values != null) {
            List<String> targetValues = v.getValues();
            if (targetValues != null) {
                values = new ArrayList<>(values);
                // Removing first and then adding avoids duplicates and moves shared values to the
                // end. For example, [a,b,c] with [b,d] gives [a,c,b,d].
                values.removeAll(targetValues);
                values.addAll(targetValues);
            }
        }
    }
}
