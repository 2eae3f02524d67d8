/*
 * Places one seal text entry by font size, left margin and baseline, with getters, setters and a
 * copying clone.
 */
package com.hihonor.camera.materialservice.watermarkmaterial.data;

import android.util.Log;

public class SealPosition implements Cloneable {
    private int fontSize;

    private int leftMargin;

    private int baseline;

    /**
     * All fields are ints, so Object.clone alone yields a fully independent copy; the null return
     * is reached only if cloning fails.
     */
    @Override
    public SealPosition clone() {
        Object obj = null;
        try {
            obj = super.clone();
            if (obj instanceof SealPosition)
                return (SealPosition)obj;
        } catch (CloneNotSupportedException exception) {
            Log.e("SealPosition", "clone fail.");
        }
        return null;
    }

    public int getBaseline() {
        return this.baseline;
    }

    public int getFontSize() {
        return this.fontSize;
    }

    public int getLeftMargin() {
        return this.leftMargin;
    }

    public void setBaseline(int baseline) {
        this.baseline = baseline;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }
}
