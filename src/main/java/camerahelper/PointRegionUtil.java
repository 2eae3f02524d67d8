package camerahelper;

import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.hihonor.camera2.api.platform.RectRegion;

/**
 * Focus and metering regions around a touched point, and the point a touch may reach.
 */
public final class PointRegionUtil {
    /**
     * Weight of a touch region (the highest metering weight).
     */
    private static final int REGION_WEIGHT = 1000;

    /**
     * The side of an unscaled region: 1/8 of the larger screen side.
     */
    private static final float REGION_SIDE_RATIO = 0.125f;

    /**
     * Tag of the main surface; a single preview has only this one.
     */
    private static final int MAIN_SURFACE = 0;

    private PointRegionUtil() {
    }

    /**
     * A square region centred on the point, its side the unscaled side times the scale. Near an edge
     * the square may reach past it; such a region keeps its negative values.
     */
    public static RectRegion toRectRegion(Point point, float scale) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int side = Math.round(Math.max(metrics.widthPixels, metrics.heightPixels) * REGION_SIDE_RATIO * scale);
        return new RectRegion(point.x - side / 2, point.y - side / 2, side, side, REGION_WEIGHT);
    }

    /**
     * The surface a lock at the point acts on: the main surface.
     */
    public static int toRegionTag(Point point) {
        return MAIN_SURFACE;
    }

    /**
     * The centre of the region.
     */
    public static Point toPoint(RectRegion region) {
        Rect rect = region.getRect();
        return new Point(rect.centerX(), rect.centerY());
    }

    /**
     * The point a drag reaches: the touch limit's reachable position where it gives one, else the
     * UI controller's, else the touched point itself.
     */
    public static Point getReachablePoint(Point local, Point global, Point touchLimit) {
        if (touchLimit != null) {
            return new Point(touchLimit);
        }
        if (global != null) {
            return new Point(global);
        }
        return new Point(local);
    }
}
