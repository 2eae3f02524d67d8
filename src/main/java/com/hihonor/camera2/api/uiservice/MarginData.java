package com.hihonor.camera2.api.uiservice;

import androidx.databinding.ObservableField;

/**
 * Extra margins a binding adds to a view's layout margins; start and end give the margins for the
 * two ends of a motion and are this data until set.
 */
public class MarginData {
    private ObservableField<Integer> left = new ObservableField<>(0);

    private ObservableField<Integer> top = new ObservableField<>(0);

    private ObservableField<Integer> right = new ObservableField<>(0);

    private ObservableField<Integer> bottom = new ObservableField<>(0);

    private ObservableField<MarginData> marginDataStart = new ObservableField<>(this);

    private ObservableField<MarginData> marginDataEnd = new ObservableField<>(this);

    public ObservableField<Integer> getLeft() {
        return left;
    }

    public ObservableField<Integer> getTop() {
        return top;
    }

    public ObservableField<Integer> getRight() {
        return right;
    }

    public ObservableField<Integer> getBottom() {
        return bottom;
    }

    public ObservableField<MarginData> getMarginDataStart() {
        return marginDataStart;
    }

    public ObservableField<MarginData> getMarginDataEnd() {
        return marginDataEnd;
    }

    @Override
    public String toString() {
        return "MarginData{left=" + left.get() + ", top=" + top.get() + ", right=" + right.get()
                + ", bottom=" + bottom.get() + "}";
    }
}
