package util;

import android.graphics.Rect;
import android.view.View;

/**
 * Where a view lies on screen, and the screen shape questions the watermark views ask. This build
 * runs on a phone with one fixed screen and no forced soft keyboard.
 */
public final class ViewRectUtil {
    private ViewRectUtil() {
    }

    /**
     * The view's bounds on screen. The origin is where the view's top-left corner lands after its
     * rotation; at 90 and 270 the width and height are swapped.
     */
    public static Rect getRotatedRect(int orientation, View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        boolean isSideways = orientation == 90 || orientation == 270;
        int width = isSideways ? view.getHeight() : view.getWidth();
        int height = isSideways ? view.getWidth() : view.getHeight();
        return new Rect(location[0], location[1], location[0] + width, location[1] + height);
    }

    /**
     * Whether the keyboard must be shown even where a tablet would leave it hidden.
     */
    public static boolean shouldForceSoftInput() {
        return false;
    }

    public static boolean isFoldableScreen() {
        return false;
    }

    public static boolean isFolded() {
        return false;
    }
}
