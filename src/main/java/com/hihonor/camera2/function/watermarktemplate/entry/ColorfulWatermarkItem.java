/*
 * Plain mutable pair of a photo title and a list of integer colors; the constructor and setters
 * store the given values as they are, with no checks.
 */
package com.hihonor.camera2.function.watermarktemplate.entry;

import java.util.List;

/**
 * color watermark item
 */
public class ColorfulWatermarkItem {
    private String photoTitle;

    private List<Integer> colorList;

    public ColorfulWatermarkItem(String photoTitle, List<Integer> colorList) {
        this.photoTitle = photoTitle;
        // Kept by reference, so changes to the caller's list show in getColorList.
        this.colorList = colorList;
    }

    public List<Integer> getColorList() {
        return colorList;
    }

    public String getPhotoTitle() {
        return photoTitle;
    }

    public void setColorList(List<Integer> colorList) {
        this.colorList = colorList;
    }

    public void setPhotoTitle(String photoTitle) {
        this.photoTitle = photoTitle;
    }
}
