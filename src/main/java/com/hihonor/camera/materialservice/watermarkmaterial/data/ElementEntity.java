/*
 * Describes one candidate in a multi-picture element: its list of details, plus the color, time
 * and face-count conditions under which it applies. The clone copies details through
 * Utils.cloneDeepArrayList and gives effectiveTime and faceCountRange fresh arrays when they are
 * set. hsvColor is not reassigned, so the clone shares that array with the original.
 */
package com.hihonor.camera.materialservice.watermarkmaterial.data;

import android.util.Log;

import com.hihonor.camera.materialservice.Utils;

import java.util.List;
import java.util.Optional;

public class ElementEntity implements Cloneable {
    private static final String TAG = "PatternEntity";


    /**
     * 元素的配置列表.
     */
    private List<ElementDetail> details;

    /**
     * 元素在生效时的颜色背景信息
     */
    private float[] hsvColor;

    /**
     * 元素在生效时的时间
     */
    private String[] effectiveTime;

    /**
     * 元素在生效时的人脸数量范围
     */
    private int[] faceCountRange;

    @Override
    public ElementEntity clone() {
        // Null is returned only if super.clone throws, and that failure is logged.
        ElementEntity element = null;
        try {
            Object object = super.clone();
            if (object instanceof ElementEntity) {
                element = (ElementEntity) object;
                element.details = Utils.cloneDeepArrayList(details);
                element.effectiveTime = Optional.ofNullable(this.effectiveTime)
                        .map(ElementEntity::cloneStringArray).orElse(null);
                element.faceCountRange = Optional.ofNullable(this.faceCountRange)
                        .map((temp) -> temp.clone()).orElse(null);
            }
        } catch (CloneNotSupportedException exp) {
            Log.e(TAG, "clone fail");
        }
        return element;
    }

    /**
     * Typed as Object so it fits as the mapper passed to Optional.map. The cast holds because its
     * one caller passes the non-null effectiveTime array.
     */
    private static String[] cloneStringArray(Object object) {
        return ((String[]) object).clone();
    }

    public List<ElementDetail> getDetails() {
        return details;
    }

    public String[] getEffectiveTime() {
        return effectiveTime;
    }

    public int[] getFaceCountRange() {
        return faceCountRange;
    }

    public float[] getHsvColor() {
        return hsvColor;
    }

    public void setDetails(List<ElementDetail> details) {
        this.details = details;
    }

    public void setEffectiveTime(String[] effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public void setFaceCountRange(int[] faceCountRange) {
        this.faceCountRange = faceCountRange;
    }

    public void setHsvColor(float[] hsvColor) {
        this.hsvColor = hsvColor;
    }
}
