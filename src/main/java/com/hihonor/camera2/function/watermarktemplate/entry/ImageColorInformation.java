/*
 * Holds a list of integer colors and a list of float percentages as passed in. Nothing here checks
 * that the two lists have the same length or ties an entry of one to an entry of the other.
 */
package com.hihonor.camera2.function.watermarktemplate.entry;

import java.util.List;

/**
 * image color information
 */
public class ImageColorInformation {
    private List<Integer> topColorList;

    private List<Float> topPercentList;

    public ImageColorInformation(List<Integer> topColorList, List<Float> topPercentList) {
        this.topColorList = topColorList;
        this.topPercentList = topPercentList;
    }

    public List<Integer> getTopColorList() {
        return topColorList;
    }

    public List<Float> getTopPercentList() {
        return topPercentList;
    }

    public void setTopColorList(List<Integer> topColorList) {
        this.topColorList = topColorList;
    }

    public void setTopPercentList(List<Float> topPercentList) {
        this.topPercentList = topPercentList;
    }
}
