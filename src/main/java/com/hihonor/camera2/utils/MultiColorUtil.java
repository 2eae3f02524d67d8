/*
 * Builds ColorStateList objects that give a control color in pressed, selected or focused states
 * and a normal color otherwise. getStateColorStateList picks its layout from the number of states
 * passed; only for a single state does it check which one. getControlColor returns 0 for every
 * context, so 0 is the active color in every list except the two-color pressed overload. Lists are
 * matched first entry first, so entry order decides which color applies.
 */
package com.hihonor.camera2.utils;

import android.content.Context;
import android.content.res.ColorStateList;

import com.hihonor.camera.utils.Logger;

public class MultiColorUtil {
    private static final String TAG = "MultiColorUtil";

    private static final int COLOR_STATE_PRESSED_AND_SELECTED = 2;

    private static final int COLOR_STATE_PRESSED_AND_SELECTED_AND_FOCUSED = 3;

    private MultiColorUtil() {
    }

    /**
     * Ignores context and returns 0.
     */
    public static int getControlColor(Context context) {
        return 0;
    }

    /**
     * Three states select the six-entry layout. Only the count reaches that case, so the argument
     * order has no effect.
     */
    public static ColorStateList getAllColorStateList(Context context, int normalColor) {
        return getStateColorStateList(context, normalColor, android.R.attr.state_pressed,
                android.R.attr.state_selected,
                android.R.attr.state_focused);
    }

    public static ColorStateList getSelectedColorStateList(Context context, int normalColor) {
        // Two states select the four-entry pressed-and-selected layout, whatever order they are
        // passed in.
        return getStateColorStateList(context, normalColor, android.R.attr.state_selected, android.R.attr.state_pressed);
    }

    /**
     * Needs no control color and ignores context. A pressed view matches the first entry; every
     * other view matches the negated second entry.
     */
    public static ColorStateList getPressedColorStateList(Context context, int pressedColor, int unpressedColor) {
        int[][] statesArray = new int[2][1];
        statesArray[0] = new int[]{android.R.attr.state_pressed};
        statesArray[1] = new int[]{-android.R.attr.state_pressed};

        int[] cols = new int[]{pressedColor, unpressedColor};
        ColorStateList colorStateList = new ColorStateList(statesArray, cols);

        return colorStateList;
    }

    public static ColorStateList getPressedColorStateList(Context context, int normalColor) {
        return getStateColorStateList(context, normalColor, android.R.attr.state_pressed);
    }

    public static ColorStateList getPressedColorStateList(Context context) {
        // Same as the overload above, with -1 as the normal color.
        return getStateColorStateList(context, -1, android.R.attr.state_pressed);
    }

    /**
     * get state ColorState set.
     */
    public static ColorStateList getStateColorStateList(Context context, int normalColor, int... states) {
        int controlColor = getControlColor(context);
        ColorStateList colorStateList = null;

        switch (states.length) {
            case 1:
                if (states[0] == android.R.attr.state_pressed) {
                    int[][] statesArray = new int[2][1];
                    statesArray[0] = new int[]{android.R.attr.state_pressed};
                    statesArray[1] = new int[]{-android.R.attr.state_pressed};

                    // A pressed view gets controlColor. Everything else matches the negated
                    // pressed spec and gets normalColor.
                    int[] cols = new int[]{controlColor, normalColor};
                    colorStateList = new ColorStateList(statesArray, cols);
                }

                if (states[0] == android.R.attr.state_selected) {
                    int[][] statesArray = new int[2][1];
                    statesArray[0] = new int[]{android.R.attr.state_selected};
                    statesArray[1] = new int[]{-android.R.attr.state_selected};

                    int[] cols = new int[]{controlColor, normalColor};
                    colorStateList = new ColorStateList(statesArray, cols);
                }
                break;
            // A view that is selected but not pressed matches entry 1 and gets the control color.
            // A view that is neither pressed nor selected first matches entry 2 and gets
            // normalColor.
            case COLOR_STATE_PRESSED_AND_SELECTED: {
                int[][] statesArray = new int[4][1];
                statesArray[0] = new int[]{android.R.attr.state_pressed};
                statesArray[1] = new int[]{android.R.attr.state_selected};
                statesArray[2] = new int[]{-android.R.attr.state_pressed};
                statesArray[3] = new int[]{-android.R.attr.state_selected};

                int[] cols = new int[]{controlColor, controlColor, normalColor, normalColor};
                colorStateList = new ColorStateList(statesArray, cols);
                break;
            }
            // A view that is only focused passes entries 0 and 1 and matches entry 2, so it gets
            // the control color.
            case COLOR_STATE_PRESSED_AND_SELECTED_AND_FOCUSED: {
                int[][] statesArray = new int[6][1];
                statesArray[0] = new int[]{android.R.attr.state_pressed};
                statesArray[1] = new int[]{android.R.attr.state_selected};
                statesArray[2] = new int[]{android.R.attr.state_focused};
                statesArray[3] = new int[]{-android.R.attr.state_pressed};
                statesArray[4] = new int[]{-android.R.attr.state_selected};
                statesArray[5] = new int[]{-android.R.attr.state_focused};

                int[] cols = new int[]{controlColor, controlColor, controlColor, normalColor, normalColor, normalColor};
                colorStateList = new ColorStateList(statesArray, cols);
                break;
            }
            default:
                break;
        }

        if (colorStateList == null) {
            Logger.e(TAG, "illegal params, colorStateList is null");
        }

        return colorStateList;
    }
}
