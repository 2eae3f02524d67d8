/*
 * Describes a zoom ruler: a min, max and default value, a sorted set of key values, and an ordered
 * list of segments. Each segment is an ItemMetaData with its own value range, number, weight,
 * focus range and display flags. Callers append segments and key values and get them back as live
 * lists. isValid checks the three values and requires at least one segment. Min, max and default
 * are fixed at construction.
 */
package com.hihonor.camera2.ui.render.zoom.metadata;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * @brief 变焦条数据类
 */
public class RulerSeekMetaData {
    private static final float MAIN_SENSOR_FOCUS_LENGTH = 27;
    /**
     * Kept free of duplicates and in ascending order by addKeyValue.
     */
    private final List<Float> keyValues = new ArrayList<>();
    /**
     * Kept in insertion order; nothing here reorders segments.
     */
    private final List<ItemMetaData> itemMetaDataList = new ArrayList<>();
    private float minValue;
    private float maxValue;
    private float defaultValue;
    private boolean isHotZoomSwitchSupported;

    public RulerSeekMetaData(float minValue, float maxValue, float defaultValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.defaultValue = defaultValue;
        // Hot zoom switch starts enabled; only setHotZoomSwitchSupported turns it off.
        this.isHotZoomSwitchSupported = true;
    }

    /**
     * 添加一个Value
     *
     * @param metaData 刻度数值
     */
    public void addItemMetaData(ItemMetaData metaData) {
        // Null is ignored.
        if (metaData == null) {
            return;
        }
        // ItemMetaData does not override equals, so this only blocks re-adding the same instance;
        // two separate segments with identical values are both kept.
        if (itemMetaDataList.contains(metaData)) {
            return;
        }
        itemMetaDataList.add(metaData);
    }

    /**
     * 添加一个数值
     *
     * @param keyValue 数值
     */
    public void addKeyValue(float keyValue) {
        // Exact Float.equals match, so values that differ only by rounding error are both kept.
        if (keyValues.contains(keyValue)) {
            return;
        }
        keyValues.add(keyValue);
        // The list is re-sorted on every insertion, so adding 3, then 1, then 2 leaves [1.0, 2.0,
        // 3.0] whatever the call order.
        keyValues.sort(Comparator.naturalOrder());
    }

    /**
     * 获取滑条默认显示数值
     *
     * @return defaultValue 滑条默认显示数值
     */
    public float getDefaultValue() {
        return defaultValue;
    }

    /**
     * 获取各个刻度数值
     *
     * @return itemMetaDataList 各个刻度数值
     */
    public List<ItemMetaData> getItemMetaDataList() {
        // Returns the live list, so callers' additions bypass the null and duplicate checks in
        // addItemMetaData.
        return itemMetaDataList;
    }

    /**
     * 获取各个关键点数值
     *
     * @return keyValues 各个关键点数值
     */
    public List<Float> getKeyValues() {
        return keyValues;
    }

    /**
     * 获取滑条的最大值
     *
     * @return maxValue 滑条区间最大值
     */
    public float getMaxValue() {
        return maxValue;
    }

    /**
     * 获取滑条的最小值
     *
     * @return minValue 滑条区间的最小值
     */
    public float getMinValue() {
        return minValue;
    }

    /**
     * 获取是否支持热切功能
     *
     * @return isHotZoomSwitchSupported 是否支持热切功能
     */
    public boolean isHotZoomSwitchSupported() {
        return isHotZoomSwitchSupported;
    }

    /**
     * 是否可用
     *
     * @return boolean 是Meta是否可用
     */
    public boolean isValid() {
        // Example: min 0.6, max 10 and default 1 with one segment is valid; the same values with
        // no segment, or with a default of 0, are not. The default is not checked against the
        // range, so a default above max still passes.
        if (minValue <= 0 || maxValue <= 0 || defaultValue <= 0) {
            return false;
        }
        if (minValue > maxValue) {
            return false;
        }
        return !itemMetaDataList.isEmpty();
    }

    /**
     * 设置是否支持热切功能
     *
     * @param hotZoomSwitchSupported 是否支持热切功能
     */
    public void setHotZoomSwitchSupported(boolean hotZoomSwitchSupported) {
        isHotZoomSwitchSupported = hotZoomSwitchSupported;
    }

    @Override
    public String toString() {
        return "ZoomRulerSeekMetaData{" + "minValue=" + minValue + ", maxValue=" + maxValue
                + ", defaultValue=" + defaultValue + ", isHotZoomSwitchSupported="
                + isHotZoomSwitchSupported + ", keyValues=" + keyValues + ", itemMetaDataList="
                + itemMetaDataList + '}';
    }

    /**
     * One ruler segment from startValue to endValue. The constructor sets the range and number,
     * weight defaults to 1.0 and the three flags to true, and the focus values stay 0 until set.
     */
    public static class ItemMetaData {
        private float startValue;
        private float endValue;
        private float startFocus;
        private float endFocus;
        private int number;
        private float weight = 1.0f;
        private boolean isSupportSmooth;
        private boolean isShowStartValueText;
        private boolean isStartKeyValue;

        public ItemMetaData(float startValue, float endValue, int number) {
            this.startValue = startValue;
            this.endValue = endValue;
            this.number = number;
            this.isSupportSmooth = true;
            this.isShowStartValueText = true;
            this.isStartKeyValue = true;
        }

        public float getEndFocus() {
            return endFocus;
        }

        public float getEndValue() {
            return endValue;
        }

        public int getNumber() {
            return number;
        }

        public float getStartFocus() {
            return startFocus;
        }

        public float getStartValue() {
            return startValue;
        }

        public float getWeight() {
            return weight;
        }

        public boolean isShowStartValueText() {
            return isShowStartValueText;
        }

        public boolean isStartKeyValue() {
            return isStartKeyValue;
        }

        public boolean isSupportSmooth() {
            return isSupportSmooth;
        }

        /**
         * 设置本段结束焦距
         *
         * @param endFocus 结束焦距
         * @return ItemMetaData自身
         */
        public ItemMetaData setEndFocus(float endFocus) {
            this.endFocus = endFocus;
            return this;
        }

        /**
         * Unlike the focus, weight and flag setters, the value and number setters return void and
         * cannot be chained.
         */
        public void setEndValue(float endValue) {
            this.endValue = endValue;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        /**
         * 设置本段是否显示起始值文本
         *
         * @param showStartValueText 是否显示
         * @return ItemMetaData自身
         */
        public ItemMetaData setShowStartValueText(boolean showStartValueText) {
            isShowStartValueText = showStartValueText;
            return this;
        }

        /**
         * 设置本段起始焦距
         *
         * @param startFocus 起始焦距
         * @return ItemMetaData自身
         */
        public ItemMetaData setStartFocus(float startFocus) {
            this.startFocus = startFocus;
            return this;
        }

        /**
         * 设置本端起始是否关键值位置
         *
         * @param startKeyValue 起始是否关键值位置
         * @return ItemMetaData自身
         */
        public ItemMetaData setStartKeyValue(boolean startKeyValue) {
            isStartKeyValue = startKeyValue;
            return this;
        }

        public void setStartValue(float startValue) {
            this.startValue = startValue;
        }

        /**
         * 设置本端是否支持平滑（动画）移动
         *
         * @param supportSmooth 移动时是否支持平滑（动画）
         * @return ItemMetaData自身
         */
        public ItemMetaData setSupportSmooth(boolean supportSmooth) {
            isSupportSmooth = supportSmooth;
            return this;
        }

        /**
         * 设置本段权重数值
         *
         * @param weight 本段权重数值
         * @return ItemMetaData自身
         */
        public ItemMetaData setWeight(float weight) {
            this.weight = weight;
            return this;
        }

        @Override
        public String toString() {
            // The focus values are not part of this string.
            return "ItemMetaData{" + "startValue=" + startValue + ", endValue=" + endValue
                    + ", number=" + number + ", weight=" + weight + ", isSupportSmooth="
                    + isSupportSmooth + ", isShowStartValueText=" + isShowStartValueText
                    + ", isStartKeyValue=" + isStartKeyValue + '}';
        }
    }
}
