package com.hihonor.camera2.function.eyedetection;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.hihonor.camera.R;
import com.hihonor.camera2.ui.element.ConflictableView;
import com.hihonor.camera2.utils.AppUtil;

/**
 * The frame drawn over the preview around the eyes the camera focuses on. The screen reader is
 * told once when the eyes are found, and again after each reset.
 */
public class EyeIndicatorView extends ConflictableView {
    private static final int FRAME_WIDTH_DP = 1;

    private final Paint framePaint = new Paint();

    private final Rect eyeRect = new Rect();

    private boolean isAnnounced;

    public EyeIndicatorView(Context context) {
        super(context);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(AppUtil.dpToPixel(FRAME_WIDTH_DP));
        framePaint.setAntiAlias(true);
        setContentDescription(context.getString(R.string.accessibility_eye_focus));
    }

    @Override
    public int getPriority() {
        return 0;
    }

    /**
     * The eyes' rectangle in preview coordinates; an empty one clears the frame.
     */
    public void setEyeRect(Rect rect) {
        eyeRect.set(rect == null ? new Rect() : rect);
        if (!eyeRect.isEmpty() && !isAnnounced) {
            isAnnounced = true;
            announceForAccessibility(getContentDescription());
        }
        invalidate();
    }

    /**
     * The next eyes found are announced again.
     */
    public void resetTalkBack() {
        isAnnounced = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!eyeRect.isEmpty()) {
            canvas.drawRect(eyeRect, framePaint);
        }
    }
}
