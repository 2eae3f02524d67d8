/*
 * Adds a single value and a list of values to the shared element attributes. Cloning starts from
 * SimpleWmElementAttr.clone, then gives the copy its own cloned values object, with null kept as
 * null, and a valueList from Utils.cloneDeepArrayList.
 */
package com.hihonor.camera.materialservice.watermarkmaterial.data;

import com.hihonor.camera.materialservice.Utils;

import java.util.List;
import java.util.Optional;

/**
 * 具体元素的一些配置属性
 */
public class ElementDetail extends SimpleWmElementAttr {

    /**
     * 元素対应的值.
     */
    private ValueEntity values;

    private List<ValueEntity> valueList;

    @Override
    public ElementDetail clone() {
        SimpleWmElementAttr attr = super.clone();
        ElementDetail detail = null;
        if (attr instanceof ElementDetail) {
            detail = (ElementDetail) attr;
            // Optional keeps an unset values field null instead of calling clone on null.
            detail.values = Optional.ofNullable(values)
                    .map(ValueEntity::clone).orElse(null);
            detail.valueList = Utils.cloneDeepArrayList(this.valueList);
        }
        return detail;
    }

    public List<ValueEntity> getValueList() {
        return valueList;
    }

    public ValueEntity getValues() {
        return values;
    }

    public void setValueList(List<ValueEntity> valueList) {
        this.valueList = valueList;
    }

    public void setValues(ValueEntity values) {
        this.values = values;
    }
}
