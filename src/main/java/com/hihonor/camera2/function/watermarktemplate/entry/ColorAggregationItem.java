/*
 * Mutable holder for one group of colors: a percentage, two averaged values, an optional interval
 * array and the list of color entries it groups. Instances compare by percentage alone, so sorting
 * a list of them puts the smallest percentage first.
 */
package com.hihonor.camera2.function.watermarktemplate.entry;

import android.util.Pair;

import java.util.List;

/**
 * color aggregation item
 * For aggregating adjacent colors in a certain space size
 *
 */
public class ColorAggregationItem implements Comparable<ColorAggregationItem> {
    /**
     * The constructor does not set this, so it stays null until setInterval is called, and
     * getInterval can return null.
     */
    private float[] interval;

    private float intervalPercent;

    private float intervalAverageS;

    private float intervalAverageV;

    private List<Pair<float[], Float>> colorInfoList;

    public ColorAggregationItem(float intervalPercent, float averageS, float averageV,
        List<Pair<float[], Float>> colorInfoList) {
        this.intervalPercent = intervalPercent;
        this.intervalAverageS = averageS;
        this.intervalAverageV = averageV;
        // The list is kept by reference, not copied, so later changes the caller makes to it show
        // through getColorInfoList.
        this.colorInfoList = colorInfoList;
    }

    /**
     * Float.compare gives ascending order, so an item at 0.2 sorts before one at 0.5; equal
     * percentages compare as 0, and a stable sort keeps them in input order.
     */
    @Override
    public int compareTo(ColorAggregationItem item) {
        // Ordered by the interval percentage.
        return Float.compare(intervalPercent, item.intervalPercent);
    }

    public List<Pair<float[], Float>> getColorInfoList() {
        return colorInfoList;
    }

    public float[] getInterval() {
        return interval;
    }

    public float getIntervalAverageS() {
        return intervalAverageS;
    }

    public float getIntervalAverageV() {
        return intervalAverageV;
    }

    public float getIntervalPercent() {
        return intervalPercent;
    }

    public void setColorInfoList(List<Pair<float[], Float>> colorInfoList) {
        this.colorInfoList = colorInfoList;
    }

    public void setInterval(float[] interval) {
        this.interval = interval;
    }

    public void setIntervalAverageS(float intervalAverageS) {
        this.intervalAverageS = intervalAverageS;
    }

    public void setIntervalAverageV(float intervalAverageV) {
        this.intervalAverageV = intervalAverageV;
    }

    public void setIntervalPercent(float intervalPercent) {
        this.intervalPercent = intervalPercent;
    }
}
