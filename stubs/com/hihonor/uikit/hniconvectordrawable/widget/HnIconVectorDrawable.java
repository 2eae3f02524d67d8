// Stand-in for the device's UI kit drawable
// com.hihonor.uikit.hniconvectordrawable.widget.HnIconVectorDrawable: a vector icon whose layers
// can be recoloured; this plain vector drawable has no such layers.

package com.hihonor.uikit.hniconvectordrawable.widget;

import android.content.res.ColorStateList;
import android.graphics.drawable.VectorDrawable;

public class HnIconVectorDrawable extends VectorDrawable {
    public int getIconLayerCount() {
        return 0;
    }

    public void setLayerColor(int color, int layer) {
    }

    public void setLayerStateColor(ColorStateList colors, int layer) {
    }
}
