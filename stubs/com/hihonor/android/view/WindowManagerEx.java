// Stand-in for the device's vendor framework class com.hihonor.android.view.WindowManagerEx: this
// device's display has no decoration region, and the vendor window flags change nothing.

package com.hihonor.android.view;

import android.graphics.Rect;
import android.view.WindowInsets;
import android.view.WindowManager;

public class WindowManagerEx {
    /**
     * Vendor extensions of a window's layout parameters.
     */
    public static class LayoutParamsEx {
        private final WindowManager.LayoutParams attrs;

        public LayoutParamsEx(WindowManager.LayoutParams attrs) {
            this.attrs = attrs;
        }

        public void setDisplayDecoMode(int mode) {
        }

        /**
         * Null without insets; otherwise the (empty) decoration region of this display.
         */
        public static DisplayDecoRegionEx getDisplayDecoRegion(WindowInsets windowInsets) {
            if (windowInsets == null) {
                return null;
            }
            return new DisplayDecoRegionEx(new Rect());
        }
    }
}
