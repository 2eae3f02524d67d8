/*
 * Holds the font settings of one seal style: color, family and weight; SealElement.parseStyleJson
 * rewrites family from a file name to a resolved path.
 */
package com.hihonor.camera.materialservice.watermarkmaterial.data;

import android.util.Log;

public class SealFont implements Cloneable {
    private String color;

    private String family;

    private int weight;

    /**
     * A field-by-field copy is fully independent here, because the fields are immutable Strings
     * and an int; null is returned only if cloning fails.
     */
    @Override
    public SealFont clone() {
        Object obj = null;
        try {
            obj = super.clone();
            if (obj instanceof SealFont)
                return (SealFont)obj;
        } catch (CloneNotSupportedException exception) {
            Log.e("SealFont", "clone fail.");
        }
        return null;
    }

    public String getColor() {
        return this.color;
    }

    public String getFamily() {
        return this.family;
    }

    public int getWeight() {
        return this.weight;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setFamily(String family) {
        this.family = family;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
