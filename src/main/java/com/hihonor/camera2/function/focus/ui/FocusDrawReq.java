/*
 * Draws a focus indicator bitmap for each queued FocusDrawData entry. Callers queue entries with
 * addFocusData, and draw does nothing for a null canvas, an empty queue or slide mode. For each
 * entry, a square destination is placed around the focus point, kept inside the view, grown by the
 * focus scale and stored back on the entry before the bitmap is drawn with that entry's alpha.
 */
package com.hihonor.camera2.function.focus.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.hihonor.camera2.api.platform.DrawReq;
import com.hihonor.camera2.api.platform.DrawReqConfig;
import com.hihonor.camera2.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class FocusDrawReq extends DrawReq {
    private static final String REQ_KEY = "Focus";
    private final List<FocusDrawData> focusDataList = new ArrayList<>();

    public FocusDrawReq() {
        this.drawReqConfig = new DrawReqConfig(REQ_KEY);
    }

    @Override
    public void draw(Canvas canvas) {
        if (canvas == null || isEmpty() || drawReqConfig.getSlideMode()) {
            return;
        }
        focusDataList.forEach(data -> drawSingleFocus(canvas, data));
    }

    private void drawSingleFocus(Canvas canvas, FocusDrawData data) {
        drawFocusIndicator(canvas, data);
    }

    private void drawFocusIndicator(Canvas canvas, FocusDrawData data) {
        // The rectangle is stored on the entry even when the checks below stop the bitmap from
        // being drawn.
        data.setFocusDrawRect(getFocusRectangular(data));
        Paint paint = new Paint();
        paint.setAlpha((int) data.getFocusAlpha());
        if (data.getSrcRect() == null || data.getFocusDrawable() == null) {
            return;
        }
        // The source covers the whole bitmap, so the full image is scaled into the destination
        // rectangle.
        data.getSrcRect().set(0, 0, data.getFocusDrawable().getWidth(), data.getFocusDrawable().getHeight());
        canvas.drawBitmap(data.getFocusDrawable(), data.getSrcRect(), data.getFocusDrawRect(), paint);
    }

    public void addFocusData(FocusDrawData data) {
        focusDataList.add(data);
    }

    @Override
    public boolean isEmpty() {
        return focusDataList.isEmpty();
    }

    // Square focus area centred on the focus point (or view centre), kept inside the view and scaled.
    private Rect getFocusRectangular(FocusDrawData data) {
        // A negative focus coordinate falls back to the view centre.
        int focusCenterX = data.getFocusX() >= 0 ?
                data.getFocusX() : (int) (data.getViewWidth() * 0.5f);
        int focusCenterY = data.getFocusY() >= 0 ?
                data.getFocusY() : (int) (data.getViewHeight() * 0.5f);
        int width = data.getFocusAreaWidth();
        // The horizontal clamp keeps the side margins, but the vertical clamp below uses the plain
        // view edges.
        int currentOffsetX = Util.clamp(focusCenterX - (int) (width * 0.5f), data.getMarginLeftRight(),
                data.getViewWidth() - width - data.getMarginLeftRight());
        int currentOffsetY = Util.clamp(focusCenterY - (int) (width * 0.5f), 0,
                data.getViewHeight() - width);
        Rect originRect = new Rect(currentOffsetX, currentOffsetY,
                currentOffsetX + width, currentOffsetY + width);
        // With scale 1.5 and width 100, the offset is 25, so the square grows 25 px on each side
        // to 150; a scale below 1 shrinks it.
        int offset = (int) ((data.getFocusScale() - 1.0f) * width * 0.5f);
        if (offset != 0) {
            return new Rect(originRect.left - offset, originRect.top - offset,
                    originRect.right + offset, originRect.bottom + offset);
        }
        return originRect;
    }
}
