/*
 * A value set with float bounds and string values; and, union and remove combine it with another
 * set.
 */
package com.hihonor.camera2.api.plugin.function;

import java.util.List;

public interface ValueSetInterface {
    void and(ValueSetInterface valueSet);

    float getMinValue();

    float getMaxValue();

    List<String> getValues();

    void union(ValueSetInterface valueSet);

    void remove(ValueSetInterface valueSet);
}
