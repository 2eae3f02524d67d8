// Stand-in for the device's UI kit layout helper
// com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem: sizes views on a column grid; this device
// has no grid, so a view keeps the whole width given and there are no margins or columns.

package com.hihonor.uikit.hwcolumnsystem.widget;

import android.content.Context;

public class HwColumnSystem {
    private int columnType;

    private int width;

    public HwColumnSystem(Context context) {
        width = context.getResources().getDisplayMetrics().widthPixels;
    }

    public void setColumnType(int columnType) {
        this.columnType = columnType;
    }

    public void updateConfigation(Context context, int width, int height, float density) {
        this.width = width;
    }

    public int getSuggestWidth() {
        return width;
    }

    public int getMargin() {
        return 0;
    }

    public float getSingleColumnWidth() {
        return 0f;
    }
}
