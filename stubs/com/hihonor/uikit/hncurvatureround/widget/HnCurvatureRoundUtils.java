// Stand-in for the device's UI kit helper
// com.hihonor.uikit.hncurvatureround.widget.HnCurvatureRoundUtils: clips a canvas to a rounded
// rectangle; the platform's round-rect path does the work.

package com.hihonor.uikit.hncurvatureround.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

public class HnCurvatureRoundUtils {
    public static void clipCanvasWithType(Context context, Canvas canvas, Path path, int type, RectF rect,
            float[] radii) {
        path.addRoundRect(rect, radii, Path.Direction.CW);
        canvas.clipPath(path);
    }

    public static void clipCanvasWithType(Context context, Canvas canvas, Path path, int type, RectF rect,
            int radius) {
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        canvas.clipPath(path);
    }
}
