package display;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

/**
 * The size of the device's display in pixels, in its current orientation.
 */
public final class DisplaySizeUtil {
    private DisplaySizeUtil() {
    }

    /**
     * Fills the point with the whole display's width and height; leaves it as it is where the
     * context has no window manager.
     */
    public static void fillDisplaySize(Context context, Point point) {
        if (context == null || point == null) {
            return;
        }
        Object service = context.getSystemService(Context.WINDOW_SERVICE);
        if (!(service instanceof WindowManager)) {
            return;
        }
        Display display = ((WindowManager) service).getDefaultDisplay();
        if (display != null) {
            display.getRealSize(point);
        }
    }

    public static void getDisplaySize(Context context, Point point) {
        fillDisplaySize(context, point);
    }
}
