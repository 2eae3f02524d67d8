/*
 * Usage scope of a value: the aspect ratio it is meant for and a scenes string, with a
 * field-by-field clone.
 */
package com.hihonor.camera.materialservice.watermarkmaterial.data;

import android.util.Log;

public class UsedScope implements Cloneable {
    private static final String TAG = "UsedScope";
    /**
     * Compared against the current ratio by ValueEntity.complyWithRatios.
     */
    private float ratio;
    private String scenes;

    @Override
    public UsedScope clone() {
        UsedScope usedScope = null;
        try {
            Object clone = super.clone();
            if (clone instanceof UsedScope) {
                usedScope = (UsedScope) clone;
            }
        } catch (CloneNotSupportedException e) {
            Log.e(TAG, "clone fail.");
        }
        return usedScope;
    }

    public float getRatio() {
        return this.ratio;
    }

    public String getScenes() {
        return this.scenes;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setScenes(String scenes) {
        this.scenes = scenes;
    }
}
