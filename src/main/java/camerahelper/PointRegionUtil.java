package camerahelper;

import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Size;

import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.RectRegion;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.Coordinate;
import com.hihonor.camera2.utils.Util;
import com.hihonor.util.ProcessUtil;

/**
 * Focus and metering regions around a point touched on the preview, in the camera's (driver)
 * coordinates as the environment's coordinate calculator of the screen the process serves maps
 * them, and the point a touch may reach.
 */
public final class PointRegionUtil {
    /**
     * Weight of a touch region (the highest metering weight).
     */
    private static final int REGION_WEIGHT = 1000;

    /**
     * The side of an unscaled region: 1/8 of the larger side of the preview.
     */
    private static final float REGION_SIDE_RATIO = 0.125f;

    /**
     * Tag of the main surface; a single preview has only this one.
     */
    private static final int MAIN_SURFACE = 0;

    private PointRegionUtil() {
    }

    /**
     * A square centred on the point of the preview, its side the unscaled side times the scale, kept
     * inside the preview near an edge, as the camera sees it: inside the crop region of its active array.
     */
    public static RectRegion toRectRegion(Point point, float scale) {
        CameraEnvironment environment = ActivityUtil.getCameraEnvironment(ProcessUtil.getAttachedActivity());
        GlobalChangeEvent.PreviewLayoutSizeChanged laidOut = environment == null ? null
                : environment.get(Bus.class).getStickyEvent(GlobalChangeEvent.PreviewLayoutSizeChanged.class);
        if (laidOut == null) {
            // no preview laid out on a screen yet: the square around the point, 1/8 of the larger screen side
            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            int side = Math.round(Math.max(metrics.widthPixels, metrics.heightPixels) * REGION_SIDE_RATIO * scale);
            return new RectRegion(point.x - side / 2, point.y - side / 2, side, side, REGION_WEIGHT);
        }
        Size layout = laidOut.getSize();
        int side = Math.round(Math.max(layout.getWidth(), layout.getHeight()) * REGION_SIDE_RATIO * scale);
        int left = Util.clamp(point.x - side / 2, 0, layout.getWidth() - side);
        int top = Util.clamp(point.y - side / 2, 0, layout.getHeight() - side);
        Rect driver = environment.get(Coordinate.class).uiToDriver(new Rect(left, top, left + side, top + side));
        return new RectRegion(driver.left, driver.top, driver.width(), driver.height(), REGION_WEIGHT);
    }

    /**
     * The surface a lock at the point acts on: the main surface.
     */
    public static int toRegionTag(Point point) {
        return MAIN_SURFACE;
    }

    /**
     * The centre of the (camera's) region on the preview.
     */
    public static Point toPoint(RectRegion region) {
        Rect rect = region.getRect();
        CameraEnvironment environment = ActivityUtil.getCameraEnvironment(ProcessUtil.getAttachedActivity());
        Point centre = new Point(rect.centerX(), rect.centerY());
        return environment == null ? centre : environment.get(Coordinate.class).driverToUi(centre);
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
