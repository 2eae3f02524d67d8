/*
 * Collects tracked and extra pan-tilt objects and paints their rectangle borders on the overlay
 * canvas, keyed by the request's config. Objects are added before drawing and are never removed
 * here, so each draw paints everything added so far. A single stroke paint serves the whole draw
 * call, with its colour reset for each border: white for the white single layer, yellow for every
 * other type.
 */
package pantilt;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.hihonor.camera2.api.platform.DrawReq;
import com.hihonor.camera2.api.platform.DrawReqConfig;
import com.hihonor.camera2.function.autotrack.constants.BorderType;

import java.util.ArrayList;
import java.util.List;

/**
 * What the overlay draws for pan-tilt tracking: a border around each tracked object in its border
 * type (the starred one with two yellow layers, the followed ones yellow, the others white, cells
 * as yellow corners) and a thin white border around each extra object. Nothing is drawn in slide
 * mode, and an empty request clears the overlay.
 */
public final class DrawRequest extends DrawReq {
    private static final String REQ_KEY = "PanTilt";

    private static final int YELLOW = 0xFFFFC000;

    /**
     * Stroke width in pixels; Android centres the stroke on the rectangle edge.
     */
    private static final float STROKE_WIDTH = 4.0f;

    /**
     * Gap for the outer layer. inset(-8, -8) grows each side by 8, so a rect of (100,100,200,200)
     * gets an outer border at (92,92,208,208).
     */
    private static final int DOUBLE_LAYER_GAP = 8;

    private final List<PanTiltObject> trackObjects = new ArrayList<>();

    private final List<PanTiltObject> extraObjects = new ArrayList<>();

    public DrawRequest() {
        this.drawReqConfig = new DrawReqConfig(REQ_KEY);
    }

    public void addTrackObject(PanTiltObject trackObject) {
        trackObjects.add(trackObject);
    }

    public void addExtraObject(PanTiltObject extraObject) {
        extraObjects.add(extraObject);
    }

    @Override
    public boolean isEmpty() {
        return trackObjects.isEmpty() && extraObjects.isEmpty();
    }

    @Override
    public void draw(Canvas canvas) {
        // Returns before creating a paint when there is no canvas, nothing to draw, or the config
        // is in slide mode.
        if (canvas == null || isEmpty() || drawReqConfig.getSlideMode()) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(STROKE_WIDTH);
        for (PanTiltObject trackObject : trackObjects) {
            drawBorder(canvas, paint, trackObject.getTrackInfo().getRect(), trackObject.getBorderType());
        }
        // Extras are drawn after the tracked objects, so where the two overlap the white border
        // lies on top.
        for (PanTiltObject extraObject : extraObjects) {
            drawBorder(canvas, paint, extraObject.getTrackInfo().getRect(), BorderType.WHITE_SINGLE_LAYER);
        }
    }

    private static void drawBorder(Canvas canvas, Paint paint, Rect rect, BorderType borderType) {
        // A null rect, a null type or NONE draws nothing for that object.
        if (rect == null || borderType == null || borderType == BorderType.NONE) {
            return;
        }
        paint.setColor(borderType == BorderType.WHITE_SINGLE_LAYER ? 0xFFFFFFFF : YELLOW);
        switch (borderType) {
            case YELLOW_DOUBLE_LAYER:
                canvas.drawRect(rect, paint);
                Rect outer = new Rect(rect);
                outer.inset(-DOUBLE_LAYER_GAP, -DOUBLE_LAYER_GAP);
                canvas.drawRect(outer, paint);
                break;
            case YELLOW_CELL_LAYER:
                // Each corner stroke is a quarter of the shorter side, by integer division: a 120
                // by 80 rect gives 20 pixels.
                int corner = Math.min(rect.width(), rect.height()) / 4;
                // drawLines reads four floats per segment, so these 32 values give eight segments,
                // one horizontal and one vertical at each corner.
                canvas.drawLines(new float[] {
                    rect.left, rect.top, rect.left + corner, rect.top, rect.left, rect.top, rect.left, rect.top + corner,
                    rect.right, rect.top, rect.right - corner, rect.top, rect.right, rect.top, rect.right, rect.top + corner,
                    rect.left, rect.bottom, rect.left + corner, rect.bottom, rect.left, rect.bottom, rect.left,
                    rect.bottom - corner, rect.right, rect.bottom, rect.right - corner, rect.bottom, rect.right,
                    rect.bottom, rect.right, rect.bottom - corner}, paint);
                break;
            default:
                canvas.drawRect(rect, paint);
                break;
        }
    }
}
