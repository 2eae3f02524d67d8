package com.hihonor.camera2.function.facedetection;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.hihonor.camera2.api.platform.service.OverlayDrawerService;
import com.hihonor.camera2.ui.element.ConflictableView;
import com.hihonor.camera2.utils.AppUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The frames drawn over the preview around the faces the camera finds (in preview coordinates),
 * or around the one face that motion detection follows. Whether it shows is settled with the
 * other preview elements, where it gives way to all of them.
 */
public class FaceIndicatorView extends ConflictableView {
    private static final int FRAME_WIDTH_DP = 1;

    private final Paint framePaint = new Paint();

    private final Map<Integer, Rect> faces = new HashMap<>();

    private int showIndex;

    public FaceIndicatorView(Context context, OverlayDrawerService overlayDrawerService) {
        super(context);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(AppUtil.dpToPixel(FRAME_WIDTH_DP));
        framePaint.setAntiAlias(true);
    }

    @Override
    public int getPriority() {
        return 0;
    }

    /**
     * Which of the face functions shows the indicator now.
     */
    public void setShowIndex(int showIndex) {
        this.showIndex = showIndex;
    }

    @Override
    public void hide(boolean hasRefresher) {
        super.hide(hasRefresher);
        sendClearReq();
    }

    /**
     * Frames the faces, by face id; with show false the frames are cleared.
     */
    public void updateFaces(Map<Integer, Rect> faceRects, boolean show) {
        faces.clear();
        if (show && faceRects != null) {
            faces.putAll(faceRects);
        }
        invalidate();
    }

    /**
     * Frames only the face that motion detection follows.
     */
    public void updateMotionFace(Rect faceRect, int faceId) {
        faces.clear();
        if (faceRect != null) {
            faces.put(faceId, faceRect);
        }
        invalidate();
    }

    /**
     * Clears the frames.
     */
    public void sendClearReq() {
        faces.clear();
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Rect face : faces.values()) {
            canvas.drawRect(face, framePaint);
        }
    }
}
