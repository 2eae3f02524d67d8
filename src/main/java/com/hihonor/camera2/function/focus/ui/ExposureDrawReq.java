/*
 * Draw request that paints the exposure entries collected through addExposureData onto a canvas.
 * For each entry, in order, it draws the ball bitmap, then dotted segments on both sides of the
 * ball, then the signed value rotated to the device orientation. Text position and alignment are
 * chosen from the ball rect, the surrounding rect and the view bounds. That choice is written into
 * the entry's shared text paint before drawText uses it. Nothing is drawn while the config reports
 * slide mode.
 */
package com.hihonor.camera2.function.focus.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.platform.DrawReq;
import com.hihonor.camera2.api.platform.DrawReqConfig;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.LocalizeUtil;

import com.hihonor.camera2.ui.container.modeswitch.view.switcher.FontProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Exposure drawing request
 */
public class ExposureDrawReq extends DrawReq {

    /**
     * Pixels the baseline is lifted above the vertically centered position.
     */
    private static final int DRAW_TEXT_OFFSET = 5;
    /**
     * Modes whose dots show when slide mode is off, matched by exact string equality with the
     * entry's mode name.
     */
    private static final List<String> DRAW_EXPOSURE_LINE_MODES =
            Collections.singletonList("com.hihonor.camera2.mode.videotrack.VideoTrackMode");
    /**
     * Magnitudes below this are shown as 0, so a tiny negative value gets no minus sign.
     */
    private static final float EV_ROUND_VALUE = 0.05f;
    /**
     * Divisor for half the ball width; integer division drops the remainder, so a width of 61
     * gives 30.
     */
    private static final int HALF = 2;
    private static final String REQ_KEY = "Exposure";
    /**
     * Every added entry, duplicates included, is drawn once per draw call in insertion order.
     */
    private final List<ExposureDrawData> exposureDataList = new ArrayList<>();

    /**
     * Initializes drawReqConfig with the request key
     */
    public ExposureDrawReq() {
        // Keys the config with REQ_KEY; draw later reads the slide mode flag from this same
        // config.
        drawReqConfig = new DrawReqConfig(REQ_KEY);
    }

    /**
     * drawExposureData
     *
     * @param exposureDrawReq ExposureDrawReq
     * @param canvas canvas
     * @param data interface data entity
     */
    public static void drawExposureData(ExposureDrawReq exposureDrawReq, Canvas canvas,
                                        ExposureDrawData data) {
        // Called by draw for each entry; it forwards to the instance method on the given request.
        exposureDrawReq.drawExposureItem(canvas, data);
    }

    /**
     * drawDotsLine
     *
     * @param lineStartX The start line X coordinates of the line frame
     * @param lineStartY The start line Y coordinates of the line frame
     * @param lineEndX The end line X coordinates of the line frame
     * @param lineEndY The end of the line frame Y coordinates
     * @param canvas canvas
     * @param exposureDrawData interface data entity
     */
    private void drawDotsLine(int lineStartX, int lineStartY, int lineEndX, int lineEndY,
                              Canvas canvas, ExposureDrawData exposureDrawData) {
        // Dots sit on a fixed grid: count points from the line minimum, spaced by the margin. Only
        // points inside the requested segment are drawn, so both segments share one grid.
        int exposureLineDotsCount = exposureDrawData.getExposureUiElement().getExposureLineDotsCount();
        int exposureLineDotsMargin =
                exposureDrawData.getExposureUiElement().getExposureLineDotsMargin();
        // Equal X means a vertical segment, as built in portrait; otherwise the segment is
        // horizontal at lineStartY.
        if (lineStartX == lineEndX) {
            for (int i = 0; i < exposureLineDotsCount; i++) {
                // The product test passes for points between the ends, inclusive, in either
                // direction. With start 300 and end 100, point 200 gives 100 * -100 ≤ 0 and is
                // drawn, while point 350 gives 250 * 50 > 0 and is skipped.
                int exposureY = exposureDrawData.getLineMinY() + i * exposureLineDotsMargin;
                // draw only the dots lying between the start and end points
                if ((exposureY - lineEndY) * (exposureY - lineStartY) <= 0) {
                    // Subtracting half the bitmap's width and height centers each dot on its grid
                    // point.
                    canvas.drawBitmap(exposureDrawData.getDrawableExposureDot(),
                            lineStartX - exposureDrawData.getDrawableExposureDot().getWidth() * 0.5f,
                            exposureY - exposureDrawData.getDrawableExposureDot().getHeight() * 0.5f,
                            exposureDrawData.getLinePaint());
                }
            }
        } else {
            for (int i = 0; i < exposureLineDotsCount; i++) {
                int exposureX = exposureDrawData.getLineMinX() + i * exposureLineDotsMargin;
                if ((exposureX - lineEndX) * (exposureX - lineStartX) <= 0) {
                    canvas.drawBitmap(exposureDrawData.getDrawableExposureDot(),
                            exposureX - exposureDrawData.getDrawableExposureDot().getWidth() * 0.5f,
                            lineStartY - exposureDrawData.getDrawableExposureDot().getHeight() * 0.5f,
                            exposureDrawData.getLinePaint());
                }
            }
        }
    }

    /**
     * drawExposureIndicator
     *
     * @param canvas canvas
     * @param data interface data entity
     */
    private void drawExposureIndicator(Canvas canvas, ExposureDrawData data) {
        // Writes the entry's alpha into the shared ball paint, then draws the ball at the ball
        // rect's top-left corner.
        data.getBallPaint().setAlpha(data.getAlpha());
        canvas.drawBitmap(data.getDrawableExposureBall(), data.getBallRect().left,
                data.getBallRect().top, data.getBallPaint());
        // Lines and text appear only after a slide or while the compensation is nonzero; otherwise
        // just the ball is drawn.
        if (data.isHasBeenSlided() || data.getCompensationValue() != 0f) {
            // In slide mode this call shows the dots. Outside it the call passes false and draws
            // nothing, leaving the later call to decide by mode name.
            drawExposureLine(canvas, data, data.isHasEnterSlideMode());
            if (data.isHasEnterSlideMode()) {
                // AEL-only entries place the text by view edges; the others place it by the
                // surrounding rect.
                if (data.isSupportAelOnly()) {
                    drawExposureValueWithOffset(canvas, data);
                } else {
                    drawExposureValue(canvas, data);
                }
            } else {
                drawExposureLine(
                        canvas, data, DRAW_EXPOSURE_LINE_MODES.contains(data.getCurModeName()));
            }
        }
    }

    /**
     * drawExposureLine
     *
     * @param canvas canvas
     * @param data interface data entity
     * @param isShowLine Whether line is displayed
     */
    private void drawExposureLine(Canvas canvas, ExposureDrawData data, boolean isShowLine) {
        // Both rects must be set; if either is null, the whole line is skipped.
        if (data.getAroundRect() == null || data.getBallRect() == null) {
            return;
        }
        Rect rect = data.getBallRect();
        // Start coordinates of the line frame on the upper side
        Point firstUpLineStart = new Point();
        // End coordinates of the line frame on the upper side
        Point firstUpLineEnd = new Point();
        // Start coordinates of the lower line frame
        Point firstDownStart = new Point();
        // End coordinates of the lower line frame
        Point firstDownEnd = new Point();
        // Portrait gives two vertical segments from the ball edges toward lineMinY and lineMaxY.
        // For example, a ball centered at y 500 with width 60 and lineMinY 200 gives an upper
        // segment from 470 to 200.
        if (isScreenPortrait(data)) {
            int centerX = rect.centerX();
            firstUpLineStart.x = centerX;
            firstUpLineStart.y = (int) (rect.centerY() - data.getBallWidth() * 0.5f);
            firstUpLineEnd.x = centerX;
            firstUpLineEnd.y = data.getLineMinY();
            // A segment is drawn only while the ball edge has not reached its bound, so a ball at
            // the end of the line drops that side.
            if (firstUpLineStart.y > firstUpLineEnd.y && isShowLine) {
                drawDotsLine(firstUpLineStart.x, firstUpLineStart.y, firstUpLineEnd.x,
                        firstUpLineEnd.y, canvas, data);
            }
            firstDownStart.x = centerX;
            firstDownStart.y = (int) (rect.centerY() + data.getBallWidth() * 0.5f);
            firstDownEnd.x = centerX;
            firstDownEnd.y = data.getLineMaxY();
            if (firstDownStart.y < firstDownEnd.y && isShowLine) {
                drawDotsLine(firstDownStart.x, firstDownStart.y, firstDownEnd.x, firstDownEnd.y,
                        canvas, data);
            }
        } else {
            // Landscape gives horizontal segments at the ball's center Y: one from the right ball
            // edge to lineMaxX, one from the left edge to lineMinX.
            int centerY = rect.centerY();
            firstUpLineStart.y = centerY;
            firstUpLineEnd.y = centerY;
            firstUpLineStart.x = (int) (rect.centerX() + data.getBallWidth() * 0.5f);
            firstUpLineEnd.x = data.getLineMaxX();
            if (firstUpLineStart.x < firstUpLineEnd.x && isShowLine) {
                drawDotsLine(firstUpLineStart.x, firstUpLineStart.y, firstUpLineEnd.x,
                        firstUpLineEnd.y, canvas, data);
            }
            firstDownStart.y = centerY;
            firstDownEnd.y = centerY;
            firstDownStart.x = (int) (rect.centerX() - data.getBallWidth() * 0.5f);
            firstDownEnd.x = data.getLineMinX();
            if (firstDownStart.x > firstDownEnd.x && isShowLine) {
                drawDotsLine(firstDownStart.x, firstDownStart.y, firstDownEnd.x, firstDownEnd.y,
                        canvas, data);
            }
        }
    }

    /**
     * drawExposureValue
     *
     * @param canvas canvas
     * @param data interface data
     */
    private void drawExposureValue(Canvas canvas, ExposureDrawData data) {
        // Returns without text when the surrounding rect is missing, since both placement helpers
        // read it.
        if (data.getAroundRect() == null) {
            return;
        }
        int exposureTextX;
        int exposureTextY;
        // Portrait keeps the text level with the ball and takes X from the helper; landscape keeps
        // the ball's X and takes Y.
        if (isScreenPortrait(data)) {
            exposureTextY = data.getBallRect().centerY();
            exposureTextX = getPortraitCenterX(data);
        } else {
            exposureTextX = data.getBallRect().centerX();
            exposureTextY = getLandscapeCenterY(data);
        }
        drawText(canvas, data, exposureTextX, exposureTextY);
    }
    /**
     * drawExposureValueWithOffset
     *
     * @param canvas canvas
     * @param data interface data
     */
    private void drawExposureValueWithOffset(Canvas canvas, ExposureDrawData data) {
        if (data.getAroundRect() == null) {
            return;
        }
        int exposureTextX;
        int exposureTextY;
        // Pixel size of a dimension resource, subtracted from the view width in the right-edge
        // test below.
        int addValue = AppUtil.getDimensionPixelSize(R.dimen.zoom_switcher_tv_width);
        Rect ballRect = data.getBallRect();
        if (isScreenPortrait(data)) {
            exposureTextY = ballRect.centerY();
            // Text goes left of the ball when there is at least a surrounding-rect width of room
            // left of it and either condition holds. Either the ball center is in the view's left
            // half, or its right edge plus that width reaches the view width minus the margin.
            // Otherwise the text goes right of the ball.
            if (ballRect.left - data.getAroundRect().width() > data.getViewLeft()
                    && (ballRect.centerX() <= data.getViewLeft() + data.getViewWidth() / 2
                    || ballRect.right + data.getAroundRect().width()
                            >= data.getViewWidth() - addValue)) {
                // drawText rotates the canvas by 360 minus the orientation, so at 180 degrees LEFT
                // and RIGHT swap on screen. Both branches keep the text running away from the
                // ball.
                if (data.getOrientation() == 0) {
                    data.getTextPaint().setTextAlign(Paint.Align.RIGHT);
                } else {
                    data.getTextPaint().setTextAlign(Paint.Align.LEFT);
                }
                exposureTextX = ballRect.left;
            } else {
                if (data.getOrientation() == 0) {
                    data.getTextPaint().setTextAlign(Paint.Align.LEFT);
                } else {
                    data.getTextPaint().setTextAlign(Paint.Align.RIGHT);
                }
                exposureTextX = ballRect.right;
            }
        } else {
            exposureTextX = ballRect.centerX();
            // In landscape the text sits below the ball's bottom edge when the ball is in the
            // view's lower half, else above its top edge. The alignment flip at 90 degrees keeps
            // it on that side after rotation.
            if (ballRect.centerY() > data.getViewTop() + data.getViewHeight() / 2) {
                if (data.getOrientation() == 90) {
                    data.getTextPaint().setTextAlign(Paint.Align.RIGHT);
                } else {
                    data.getTextPaint().setTextAlign(Paint.Align.LEFT);
                }
                exposureTextY = ballRect.bottom;
            } else {
                if (data.getOrientation() == 90) {
                    data.getTextPaint().setTextAlign(Paint.Align.LEFT);
                } else {
                    data.getTextPaint().setTextAlign(Paint.Align.RIGHT);
                }
                exposureTextY = ballRect.top;
            }
        }
        drawText(canvas, data, exposureTextX, exposureTextY);
    }

    /**
     * drawText
     *
     * @param canvas canvas
     * @param data interface data entity
     * @param exposureX X coordinates exposure value
     * @param exposureY Y coordinates exposure value
     */
    private void drawText(Canvas canvas, ExposureDrawData data, int exposureX, int exposureY) {
        // Rotating by 360 minus the orientation around the anchor keeps the text upright. The
        // matching negative rotate at the end restores the shared canvas for later drawing.
        int exposureRotateDegree = 360 - data.getOrientation();
        canvas.rotate(exposureRotateDegree, exposureX, exposureY);
        float exposureCompensationValue = data.getCompensationValue();
        if (exposureCompensationValue > -EV_ROUND_VALUE
                && exposureCompensationValue < EV_ROUND_VALUE) {
            exposureCompensationValue = 0f;
        }
        // Only the absolute value is formatted; the sign is drawn separately as a bitmap.
        String evValueText = LocalizeUtil.getLocalizeDigits(String.valueOf(Math.abs(exposureCompensationValue)),
                1, 1, false);
        Bitmap sign;
        if (exposureCompensationValue < 0f) {
            sign = data.getDrawableNegative();
        } else if (exposureCompensationValue > 0f) {
            sign = data.getDrawablePositive();
        } else {
            sign = null;
        }

        Paint mPaint = data.getTextPaint();
        float drawEvX = exposureX;
        if (sign != null) {
            // The signed typeface is set here, so measureText in the branches below measures with
            // it.
            mPaint.setTypeface(FontProvider.getSignedTypeface());
            // With RIGHT alignment the number ends at the anchor and the sign sits left of it. For
            // Arabic, the number shifts left by the sign width and the sign sits right of it,
            // ending at the anchor.
            if (mPaint.getTextAlign() == Paint.Align.RIGHT) {
                float eSignX = LocalizeUtil.isArabic() ? exposureX - sign.getWidth()
                        : exposureX - mPaint.measureText(evValueText) - sign.getWidth();
                drawEvX = LocalizeUtil.isArabic() ? exposureX - sign.getWidth() : exposureX;
                canvas.drawBitmap(sign, eSignX, exposureY - sign.getHeight() * 0.5f, null);
            } else {
                // With LEFT alignment the sign starts at the anchor and the number follows after
                // the sign width. For Arabic, the number starts at the anchor and the sign follows
                // after the measured text width.
                float eSignX = LocalizeUtil.isArabic() ? exposureX + mPaint.measureText(evValueText)
                        : exposureX;
                drawEvX = LocalizeUtil.isArabic() ? exposureX
                        : exposureX + sign.getWidth();
                canvas.drawBitmap(sign, eSignX, exposureY - sign.getHeight() * 0.5f, null);
            }
        }

        mPaint.setTypeface(FontProvider.getTextTypeface());
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        // Centers the text vertically on exposureY. With top -30 and bottom 8 the baseline is
        // exposureY + 11, which is then lifted by DRAW_TEXT_OFFSET.
        float baseLine = exposureY - (fontMetrics.bottom + fontMetrics.top) * 0.5f;
        canvas.drawText(evValueText, drawEvX, (int) (baseLine - DRAW_TEXT_OFFSET), mPaint);
        canvas.rotate(-exposureRotateDegree, exposureX, exposureY);

    }

    /**
     * getLandscapeCenterY
     *
     * @param data interface data entity
     * @return the coordinates
     */
    private int getLandscapeCenterY(ExposureDrawData data) {
        int exposureY;
        Paint mPaint = data.getTextPaint();
        // If the surrounding rect lies wholly above the ball, the text anchors on its bottom edge;
        // if wholly below, on its top edge.
        if (data.getAroundRect().bottom < data.getBallRect().top) {
            if (data.getOrientation() == 90) {
                mPaint.setTextAlign(Paint.Align.LEFT);
            } else {
                mPaint.setTextAlign(Paint.Align.RIGHT);
            }
            exposureY = data.getAroundRect().bottom;
        } else if (data.getAroundRect().top > data.getBallRect().bottom) {
            if (data.getOrientation() == 90) {
                mPaint.setTextAlign(Paint.Align.RIGHT);
            } else {
                mPaint.setTextAlign(Paint.Align.LEFT);
            }
            exposureY = data.getAroundRect().top;
        } else {
            // When the rects overlap, the anchor is offset from the ball by ballDistance minus
            // half the ball width. At 90 degrees with bottom 400, distance 50 and width 60 it is
            // 400 + 50 - 30 = 420.
            mPaint.setTextAlign(Paint.Align.RIGHT);
            if (data.getOrientation() == 90) {
                exposureY = data.getBallRect().bottom + data.getBallDistance()
                        - data.getBallWidth() / HALF;
            } else {
                exposureY = data.getBallRect().top - data.getBallDistance() + data.getBallWidth() / HALF;
            }
        }
        return exposureY;
    }

    /**
     * getPortraitCenterX
     *
     * @param data interface data entity
     * @return the exposure x
     */
    private int getPortraitCenterX(ExposureDrawData data) {
        int exposureX;
        Paint mPaint = data.getTextPaint();
        // Mirrors the landscape helper on X. The anchor is the surrounding rect's right edge when
        // the rect lies wholly left of the ball, its left edge when wholly right, else an offset
        // from the ball's left edge.
        if (data.getAroundRect().right < data.getBallRect().left) {
            if (data.getOrientation() == 0) {
                mPaint.setTextAlign(Paint.Align.RIGHT);
            } else {
                mPaint.setTextAlign(Paint.Align.LEFT);
            }
            exposureX = data.getAroundRect().right;
        } else if (data.getAroundRect().left > data.getBallRect().right) {
            if (data.getOrientation() == 0) {
                mPaint.setTextAlign(Paint.Align.LEFT);
            } else {
                mPaint.setTextAlign(Paint.Align.RIGHT);
            }
            exposureX = data.getAroundRect().left;
        } else {
            if (data.getOrientation() == 0) {
                mPaint.setTextAlign(Paint.Align.RIGHT);
            } else {
                mPaint.setTextAlign(Paint.Align.LEFT);
            }
            // For example, ball left 300, distance 50 and width 60 give 300 - 50 + 30 = 280.
            exposureX = data.getBallRect().left - data.getBallDistance() + data.getBallWidth() / HALF;
        }
        return exposureX;
    }

    /**
     * isScreenPortrait
     *
     * @param data interface data entity
     * @return whether the orientation is portrait
     */
    private boolean isScreenPortrait(ExposureDrawData data) {
        // 90, 270 and any other value count as landscape.
        return data.getOrientation() == 0 || data.getOrientation() == 180;
    }

    /**
     * drawExposureItem
     *
     * @param canvas canvas
     * @param itemData interface data entity
     */
    private void drawExposureItem(Canvas canvas, ExposureDrawData itemData) {
        drawExposureIndicator(canvas, itemData);
    }

    /**
     * addExposureData
     *
     * @param exposureDrawData interface data entity
     */
    public void addExposureData(ExposureDrawData exposureDrawData) {
        exposureDataList.add(exposureDrawData);
    }

    @Override
    public void draw(Canvas canvas) {
        if (canvas == null || isEmpty()) {
            return;
        }
        if (drawReqConfig.getSlideMode()) {
            return;
        }
        exposureDataList.forEach(
                (exposureDrawData) -> drawExposureData(this, canvas, exposureDrawData));
    }

    @Override
    public boolean isEmpty() {
        return exposureDataList.isEmpty();
    }
}
