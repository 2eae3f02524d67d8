/*
 * Holds one color-matching rule as four float ranges and a list of float colors, all set from
 * outside and returned as the same references. Cloning gives the copy its own colorList through
 * Utils.cloneDeepArrayList. The four range arrays are not reassigned, so the clone shares them
 * with the original, and writing into one array shows in both objects.
 */
package com.hihonor.camera.materialservice.watermarkmaterial.data;

import android.util.Log;

import com.hihonor.camera.materialservice.Utils;

import java.util.List;

public class ColorRuleEntity implements Cloneable {
    private static final String TAG = "ColorRuleEntity";

    private float[] intervalSaturationRange;

    private float[] valueRange;

    private float[] hueRange;

    private float[] saturationRange;

    private List<float[]> colorList;

    @Override
    public ColorRuleEntity clone() {
        // Stays null, and is returned as null, only if super.clone throws; that cannot happen for
        // this Cloneable class, and the failure would be logged.
        ColorRuleEntity ruleEntity = null;
        try {
            Object object = super.clone();
            if (object instanceof ColorRuleEntity) {
                ruleEntity = (ColorRuleEntity) object;
                ruleEntity.colorList = Utils.cloneDeepArrayList(colorList);
            }
        } catch (CloneNotSupportedException exp) {
            Log.e(TAG, "clone fail.");
        }
        return ruleEntity;
    }

    public List<float[]> getColorList() {
        return colorList;
    }

    public float[] getHueRange() {
        return hueRange;
    }

    public float[] getIntervalSaturationRange() {
        return intervalSaturationRange;
    }

    public float[] getSaturationRange() {
        return saturationRange;
    }

    public float[] getValueRange() {
        return valueRange;
    }

    public void setColorList(List<float[]> colorList) {
        this.colorList = colorList;
    }

    public void setHueRange(float[] hueRange) {
        this.hueRange = hueRange;
    }

    public void setIntervalSaturationRange(float[] intervalSaturationRange) {
        this.intervalSaturationRange = intervalSaturationRange;
    }

    public void setSaturationRange(float[] saturationRange) {
        this.saturationRange = saturationRange;
    }

    public void setValueRange(float[] valueRange) {
        this.valueRange = valueRange;
    }
}
