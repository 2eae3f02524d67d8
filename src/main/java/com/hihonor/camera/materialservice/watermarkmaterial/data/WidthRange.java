/*
 * Holds an id and a list of integers for a width range. clone uses Object.clone, so the copy
 * shares the same range list; it returns null if cloning fails.
 */
package com.hihonor.camera.materialservice.watermarkmaterial.data;

import android.util.Log;

import java.util.List;

/**
 * 水印模板数据,宽度的范围表
 *
 */
public class WidthRange implements Cloneable {

    private String id;

    private List<Integer> range;

    @Override
    protected WidthRange clone() {
        WidthRange copy = null;
        try {
            Object clone = super.clone();
            if (clone instanceof WidthRange) {
                copy = (WidthRange)clone;
            }
        } catch (CloneNotSupportedException e) {
            Log.e("WidthRange", "clone fail.");
        }

        return copy;
    }

    public String getId() {
        return id;
    }

    public List<Integer> getRange() {
        return range;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRange(List<Integer> range) {
        this.range = range;
    }

}
