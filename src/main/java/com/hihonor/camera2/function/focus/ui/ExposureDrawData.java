/*
 * Mutable holder for everything one exposure indicator draw needs: bitmaps, paints, the ball and
 * surrounding rects, line bounds, view geometry, orientation and the compensation value. A
 * producer fills it through the setters and hands it to ExposureDrawReq, which reads it while
 * drawing. The setters assign directly without checking or copying, so any Rect, Paint or Bitmap
 * passed in is shared with the caller.
 */
package com.hihonor.camera2.function.focus.ui;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;

import com.hihonor.camera2.function.focus.ui.element.ExposureUiElementInterface;

/**
 * Exposure drawing data entity class
 */
public class ExposureDrawData {
    /**
     * Paint alpha for the ball bitmap. It is written by setViewAlpha rather than a setAlpha, and
     * ExposureDrawReq applies it to the ball paint just before drawing the ball.
     */
    private int alpha;
    /**
     * When null, ExposureDrawReq skips both the dotted line and the value text. Otherwise its
     * position relative to the ball rect picks where the value text goes.
     */
    private Rect aroundRect;
    /**
     * Gap that ExposureDrawReq uses when the surrounding rect overlaps the ball, pushing the value
     * text away from the ball edge.
     */
    private int ballDistance;
    private Paint ballPaint;
    private Rect ballRect;
    /**
     * Half of this width offsets each dotted segment from the ball center, so the dots begin at
     * the ball edge.
     */
    private int ballWidth;
    private Bitmap drawableExposureBall;
    private Bitmap drawableExposureDot;
    private Bitmap drawableNegative;
    private Bitmap drawablePositive;
    private ExposureUiElementInterface exposureUiElement;
    private boolean hasBeenSlided;
    /**
     * Line bounds: dots are laid out from lineMinX or lineMinY in fixed steps, and the segments
     * end at these min and max values.
     */
    private int lineMaxX;
    private int lineMaxY;
    private int lineMinX;
    private int lineMinY;
    private Paint linePaint;
    /**
     * Degrees. 0 and 180 count as portrait and any other value as landscape; the value text is
     * rotated by 360 minus this value.
     */
    private int orientation;
    private Paint textPaint;
    private int viewHeight;
    private int viewWidth;
    private int viewLeft;
    private int viewTop;
    /**
     * The value text is drawn only while this is true, and only when the entry has been slid or
     * has a nonzero compensation.
     */
    private boolean hasEnterSlideMode = false;
    /**
     * When true, the value text is placed relative to the view edges instead of the surrounding
     * rect.
     */
    private boolean isSupportAelOnly = false; // Whether to support AEL only
    /**
     * Compared by exact string match with the video-track mode name to decide whether dots show
     * outside slide mode.
     */
    private String curModeName = "";
    /**
     * Magnitudes below 0.05 are drawn as 0 with no sign. Any nonzero value makes lines and text
     * eligible even without a slide.
     */
    private float compensationValue = 0f;

    public int getAlpha() {
        return alpha;
    }

    public Rect getAroundRect() {
        return aroundRect;
    }

    public int getBallDistance() {
        return ballDistance;
    }

    public Paint getBallPaint() {
        return ballPaint;
    }

    public Rect getBallRect() {
        return ballRect;
    }

    public int getBallWidth() {
        return ballWidth;
    }

    public float getCompensationValue() {
        return compensationValue;
    }

    public String getCurModeName() {
        return curModeName;
    }

    public Bitmap getDrawableExposureBall() {
        return drawableExposureBall;
    }

    public Bitmap getDrawableExposureDot() {
        return drawableExposureDot;
    }

    public Bitmap getDrawableNegative() {
        return drawableNegative;
    }

    public Bitmap getDrawablePositive() {
        return drawablePositive;
    }

    public ExposureUiElementInterface getExposureUiElement() {
        return exposureUiElement;
    }

    public int getLineMaxX() {
        return lineMaxX;
    }

    public int getLineMaxY() {
        return lineMaxY;
    }

    public int getLineMinX() {
        return lineMinX;
    }

    public int getLineMinY() {
        return lineMinY;
    }

    public Paint getLinePaint() {
        return linePaint;
    }

    public int getOrientation() {
        return orientation;
    }

    public Paint getTextPaint() {
        return textPaint;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public int getViewLeft() {
        return viewLeft;
    }

    public int getViewTop() {
        return viewTop;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public boolean isHasBeenSlided() {
        return hasBeenSlided;
    }

    public boolean isHasEnterSlideMode() {
        return hasEnterSlideMode;
    }

    public boolean isSupportAelOnly() {
        return isSupportAelOnly;
    }

    public void setAroundRect(Rect aroundRect) {
        this.aroundRect = aroundRect;
    }

    public void setBallDistance(int ballDistance) {
        this.ballDistance = ballDistance;
    }

    public void setBallPaint(Paint ballPaint) {
        this.ballPaint = ballPaint;
    }

    public void setBallRect(Rect ballRect) {
        this.ballRect = ballRect;
    }

    public void setBallWidth(int ballWidth) {
        this.ballWidth = ballWidth;
    }

    public void setCompensationValue(float compensationValue) {
        this.compensationValue = compensationValue;
    }

    public void setCurModeName(String curModeName) {
        this.curModeName = curModeName;
    }

    public void setDrawableExposureBall(Bitmap drawableExposureBall) {
        this.drawableExposureBall = drawableExposureBall;
    }

    public void setDrawableExposureDot(Bitmap drawableExposureDot) {
        this.drawableExposureDot = drawableExposureDot;
    }

    public void setDrawableNegative(Bitmap drawableNegative) {
        this.drawableNegative = drawableNegative;
    }

    public void setDrawablePositive(Bitmap drawablePositive) {
        this.drawablePositive = drawablePositive;
    }

    public void setExposureUiElement(ExposureUiElementInterface exposureUiElement) {
        this.exposureUiElement = exposureUiElement;
    }

    public void setHasBeenSlided(boolean hasBeenSlided) {
        this.hasBeenSlided = hasBeenSlided;
    }

    public void setHasEnterSlideMode(boolean hasEnterSlideMode) {
        this.hasEnterSlideMode = hasEnterSlideMode;
    }

    public void setLineMaxX(int lineMaxX) {
        this.lineMaxX = lineMaxX;
    }

    public void setLineMaxY(int lineMaxY) {
        this.lineMaxY = lineMaxY;
    }

    public void setLineMinX(int lineMinX) {
        this.lineMinX = lineMinX;
    }

    public void setLineMinY(int lineMinY) {
        this.lineMinY = lineMinY;
    }

    public void setLinePaint(Paint linePaint) {
        this.linePaint = linePaint;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setSupportAelOnly(boolean supportAelOnly) {
        this.isSupportAelOnly = supportAelOnly;
    }

    public void setTextPaint(Paint textPaint) {
        this.textPaint = textPaint;
    }

    public void setViewAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }

    public void setViewLeft(int viewLeft) {
        this.viewLeft = viewLeft;
    }

    public void setViewTop(int viewTop) {
        this.viewTop = viewTop;
    }

    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }

}
