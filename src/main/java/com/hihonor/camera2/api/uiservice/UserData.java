package com.hihonor.camera2.api.uiservice;

import androidx.databinding.ObservableField;

/**
 * UserData class, which is data storage class.
 *
 */
public class UserData {
    /**
     * The value of effect bar margin top.
     */
    public static final String TYPE_EFFECT_BAR_MARGIN_TOP = "effectBarMarginTop";
    /**
     * The value of effect bar margin bottom.
     */
    public static final String TYPE_EFFECT_BAR_MARGIN_BOTTOM = "effectBarMarginBottom";

    /**
     * The value of zoom view alpha.
     */
    public static final String TYPE_ZOOM_VIEW_ALPHA = "zoomViewAlpha";

    /**
     * The value of effect bar left margin left.
     */
    public static final String TYPE_EFFECT_BAR_MARGIN_LEFT = "effectBarMarginLeft";

    /**
     * The value of effect bar left margin right.
     */
    public static final String TYPE_EFFECT_BAR_MARGIN_RIGHT = "effectBarMarginRight";

    /**
     * The value of function area margin top.
     */
    public static final String TYPE_FUNCTION_AREA_MARGIN_TOP = "functionAreaMarginTop";

    /**
     * The value of function test view.
     */
    public static final String TYPE_FUNCTION_TEST_TIP = "functionTestTip";

    /**
     * The value of function area margin bottom.
     */
    public static final String TYPE_FUNCTION_AREA_MARGIN_BOTTOM = "functionAreaMarginBottom";

    /**
     * The value of function thumbnail bg width expend.
     */
    public static final String TYPE_FUNCTION_BG_EXPEND_WIDTH = "functionBgExpendWidth";

    /**
     * The value of function thumbnail bg height expend.
     */
    public static final String TYPE_FUNCTION_BG_EXPEND_HEIGHT = "functionBgExpendHeight";

    /**
     * The value of function toggle item scale.
     */
    public static final String TYPE_FUNCTION_ITEM_SCALE = "functionBarItemScale";

    /**
     * The value of type.
     */
    private String type;

    /**
     * The value of floatValue.
     */
    private ObservableField<Float> floatValue = new ObservableField<>(1.0F);

    /**
     * The value of value.
     */
    private ObservableField<Integer> value = new ObservableField<>(0);

    /**
     * Get float value.
     *
     * @return ObservableField(Float)
     */
    public ObservableField<Float> getFloatValue() {
        // Returns the live field rather than a copy; it starts at 1.0F, and observers bound to it
        // see later setFloatValue calls.
        return floatValue;
    }

    /**
     * Get type.
     *
     * @return String
     */
    public String getType() {
        // Null until setType is called; no default type is assigned.
        return type;
    }

    /**
     * Get integer value.
     *
     * @return ObservableField(Integer)
     */
    public ObservableField<Integer> getValue() {
        // Returns the live field rather than a copy; it starts at 0.
        return value;
    }

    /**
     * Set float value.
     *
     * @param value float value
     * @return UserData
     */
    public UserData setFloatValue(float value) {
        this.floatValue.set(value);
        // Returns this for chaining, e.g. new UserData().setValue(12).setFloatValue(0.5F); setType
        // returns void, so it cannot appear mid-chain.
        return this;
    }

    /**
     * Set type for UserData.
     *
     * @param type String
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Set integer value for UserData.
     *
     * @param value int
     * @return UserData
     */
    public UserData setValue(int value) {
        // The int is boxed to Integer before being stored in the observable field.
        this.value.set(value);
        return this;
    }

    @Override
    public String toString() {
        return "UserData{" + "type='" + type + '\'' + ", value=" + value + ", floatValue=" + floatValue + '}';
    }
}
