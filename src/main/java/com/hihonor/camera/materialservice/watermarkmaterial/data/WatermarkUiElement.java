/*
 * Binds one UI control to a WatermarkElement, reading and writing that element's id, values,
 * default value and selected index. The type string is parsed into a UiOperationType on each
 * getType call. setValue and setSelectedIndex each update the bound element's enable flag, record
 * the change in a lazily created WmUiDataForJson and notify the listener, in that order. Selected
 * index -2 means off and -1 random; each is valid only when the element supports it.
 */
package com.hihonor.camera.materialservice.watermarkmaterial.data;

import filterDirectory.LogMessageBuilder;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.hihonor.camera.materialservice.Utils;
import com.hihonor.camera.materialservice.watermarkmaterial.IUiWidgetValueChangedListener;
import com.hihonor.camera.materialservice.watermarkmaterial.UiOperationType;

import java.util.List;
import java.util.Locale;

/**
 * view数据
 *
 */
public class WatermarkUiElement implements Cloneable {
    private static final String TAG = "WatermarkUiElement";

    private String type;

    private String value;

    private String titleStr;

    private boolean isForeground;

    /**
     * Most methods dereference this without a null check, so it must be set before use; only
     * updateWmElmEnable tolerates null.
     */
    private WatermarkElement watermarkElement;

    private int order;

    private WmUiDataForJson uiDataForJson;

    private transient boolean isEnable = true;

    private transient boolean modifiable = true;

    private IUiWidgetValueChangedListener uiValueListener;

    private transient String templateId;

    private transient String remark;

    private int findValidIndex(List<ValueEntity> values, int selectedIndex) {
        // Steps down one index at a time until valid: with three values and index 5 it tries 5 and
        // 4, then returns 2. Below zero it tries -1 (random) and -2 (off). At -3 it stops and
        // returns -2, even if off is unsupported.
        if (isValidIndex(values, selectedIndex)) {
            return selectedIndex;
        }
        if (selectedIndex < -2) {
            return -2;
        }
        return findValidIndex(values, selectedIndex - 1);
    }

    private boolean isNoneValue(String value) {
        return "none".equals(value);
    }

    private boolean isValidIndex(List<ValueEntity> values, int selectedIndex) {
        return (selectedIndex == -2 && watermarkElement.isSupportOffOption())
            || (selectedIndex == -1 && watermarkElement.isSupportRandom())
            || (selectedIndex >= 0 && selectedIndex < values.size());
    }

    private void notifyUiValueChanged() {
        if (uiValueListener != null) {
            // Only switch and custom widgets notify; with a null listener a warning is logged for
            // any type.
            if (getType() != UiOperationType.TYPE_SWITCH && getType() != UiOperationType.TYPE_CUSTOM) {
                return;
            }
            uiValueListener.onUiValueChanged(WatermarkUiElement.this);
            return;
        }
        Log.w(TAG,
            LogMessageBuilder
                .newBuilder("uiValueListener is null, TemplateId=")
                .append(getTemplateId())
                .append(", elementId=")
                .append(getId())
                .toString());
    }

    private void setSelectedIndexIntoJson(int selectedIndex) {
        if (uiDataForJson == null) {
            // Created on first write and keyed by the element id.
            uiDataForJson = new WmUiDataForJson(getId());
        }
        uiDataForJson.setSelectedIndex(selectedIndex);
    }

    private void setValueIntoJson(String value) {
        if (uiDataForJson == null) {
            uiDataForJson = new WmUiDataForJson(getId());
        }
        uiDataForJson.setValue(value);
    }

    private void updateWmElmEnable(boolean enable) {
        if (watermarkElement == null) {
            return;
        }
        watermarkElement.setEnable(enable);
    }

    /**
     * 增加一个签名内容
     *
     * @param valueEntity 签名内容实体
     */
    public void addValueEntity(ValueEntity valueEntity) {
        watermarkElement.addValueEntity(valueEntity);
    }

    /**
     * 校验并修当前值,下标为-2时为off
     */
    public void checkSelectedIndex() {
        List<ValueEntity> values = watermarkElement.getValues();
        if (Utils.isEmpty(values)) {
            // Value的列表为空的场景默认为off状态
            if (getSelectedIndex() != -2) {
                setSelectedIndex(-2);
            }
            return;
        }

        // The result is compared with the element's current index, so setSelectedIndex and its
        // listener call run only when the index actually changes.
        int newIndex = findValidIndex(values, getSelectedIndex());
        if (newIndex != watermarkElement.getSelectedIndex()) {
            setSelectedIndex(newIndex);
        }
    }

    @Override
    public WatermarkUiElement clone() {
        WatermarkUiElement copy = null;
        try {
            // Object.clone makes a shallow copy: the copy shares watermarkElement, uiDataForJson
            // and the listener with this one. A failure leaves the result null.
            Object clone = super.clone();
            if (clone instanceof WatermarkUiElement) {
                copy = (WatermarkUiElement)clone;
            }
        } catch (CloneNotSupportedException e) {
            Log.e(TAG, "clone fail.");
        }

        return copy;
    }

    public String getDefaultValue() {
        return watermarkElement.getUiDefaultValue();
    }

    public String getId() {
        return watermarkElement.getElementId();
    }

    public int getOrder() {
        return order;
    }

    public String getRemark() {
        return remark;
    }

    public int getSelectedIndex() {
        return watermarkElement.getSelectedIndex();
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getTitleName(Context context) {
        if (context != null) {
            // titleStr is a string resource name; an unknown name gives 0, and getString then
            // throws Resources.NotFoundException. A null context yields "".
            int strIndex = context.getResources().getIdentifier(titleStr, "string", context.getPackageName());
            return context.getResources().getString(strIndex);
        }
        return "";
    }

    public String getTitleStr() {
        return titleStr;
    }

    public UiOperationType getType() {
        // Upper-cased with Locale.ROOT so parsing does not depend on the device locale; a string
        // matching no constant makes valueOf throw IllegalArgumentException.
        return UiOperationType.valueOf(type.toUpperCase(Locale.ROOT));
    }

    public WmUiDataForJson getUiDataForJson() {
        return uiDataForJson;
    }

    /**
     * 获取当前值
     */
    public String getValue() {
        if (TextUtils.isEmpty(value)) {
            // An empty value is replaced by the element's default and stored, so later calls
            // return that cached default even if the element's default changes.
            value = watermarkElement.getUiDefaultValue();
        }
        return value;
    }

    public List<ValueEntity> getValueList() {
        return watermarkElement.getValues();
    }

    public WatermarkElement getWatermarkElement() {
        return watermarkElement;
    }

    public boolean isDisable() {
        return !isEnable;
    }

    public boolean isEnable() {
        // The disable flag overrides the type. Switches are on when the value is "on", and custom
        // widgets when the index is not -2. Other types fall back to the flag, which is true at
        // this point.
        if (isDisable()) {
            return false;
        }
        switch (getType()) {
            case TYPE_SWITCH:
                return "on".equals(getValue());
            case TYPE_CUSTOM:
                return watermarkElement.getSelectedIndex() != -2;
            default:
                return isEnable;
        }
    }

    public boolean isForeground() {
        return isForeground;
    }

    public boolean isModifiable() {
        return modifiable;
    }

    public boolean isSupportAddButton() {
        return watermarkElement.isSupportAddButton();
    }

    /**
     * 移除一个签名内容
     *
     * @param valueEntity 签名内容实体
     */
    public void removeValueEntity(ValueEntity valueEntity) {
        watermarkElement.removeValueEntity(valueEntity);
    }

    /**
     * 设置多个签名内容
     *
     * @param values 签名内容表
     */
    public void setCustomValues(@NonNull List<ValueEntity> values) {
        watermarkElement.setCustomValues(values);
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
        // The element is enabled only if the flag is set and the type-specific state from
        // isEnable() is on.
        updateWmElmEnable(isEnable && isEnable());
    }

    public void setForeground(boolean foreground) {
        isForeground = foreground;
    }

    public void setModifiable(boolean modifiable) {
        this.modifiable = modifiable;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSelectedIndex(int selectedIndex) {
        // The index is written to the element first because isEnable() reads it back for custom
        // widgets.
        watermarkElement.setSelectedIndex(selectedIndex);
        updateWmElmEnable(isEnable());
        setSelectedIndexIntoJson(selectedIndex);
        notifyUiValueChanged();
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setTitleStr(String titleStr) {
        this.titleStr = titleStr;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUiDataForJson(WmUiDataForJson uiDataForJson) {
        this.uiDataForJson = uiDataForJson;
    }

    public void setUiValueListener(IUiWidgetValueChangedListener uiValueListener) {
        this.uiValueListener = uiValueListener;
    }

    public void setValue(String value) {
        // Empty values and repeats are ignored, so setValue can never clear the value, and a
        // repeat sends no notification.
        if (TextUtils.isEmpty(value) || value.equals(this.value)) {
            return;
        }
        this.value = value;
        updateWmElmEnable(isEnable());
        setValueIntoJson(value);
        notifyUiValueChanged();
    }

    public void setWatermarkElement(WatermarkElement watermarkElement) {
        this.watermarkElement = watermarkElement;
    }
}
