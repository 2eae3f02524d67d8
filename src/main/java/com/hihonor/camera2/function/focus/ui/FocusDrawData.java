/*
 * Mutable holder for one manual-focus drawing: the bitmap, source and destination rects, focus
 * point, scale, alpha, margin and view size. Each is set and read through plain accessors that
 * neither check nor copy their input.
 */
package com.hihonor.camera2.function.focus.ui;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Manual focusing drawing data entity
 *
 */
public class FocusDrawData {

    /**
     * -1 marks focusX and focusY as not yet set until their setters run.
     */
    private static final int DEFAULT_VALUE = -1;

    private float focusAlpha = 0f;

    private int focusAreaWidth;

    /**
     * The rects and the bitmap are stored by reference, so changing a Rect after setting it also
     * changes what this entity holds.
     */
    private Rect focusDrawRect;

    private Bitmap focusDrawable;

    private int focusX = DEFAULT_VALUE;

    private int focusY = DEFAULT_VALUE;

    /**
     * Defaults to 1f, while alpha defaults to 0f and the other ints to 0.
     */
    private float focusScale = 1f;

    private int marginLeftRight;

    private Rect srcRect;

    private int viewHeight;

    private int viewWidth;

    public float getFocusAlpha() {
        return focusAlpha;
    }

    public int getFocusAreaWidth() {
        return focusAreaWidth;
    }

    public Rect getFocusDrawRect() {
        return focusDrawRect;
    }

    public Bitmap getFocusDrawable() {
        return focusDrawable;
    }

    public float getFocusScale() {
        return focusScale;
    }

    public int getFocusX() {
        return focusX;
    }

    public int getFocusY() {
        return focusY;
    }

    public int getMarginLeftRight() {
        return marginLeftRight;
    }

    public Rect getSrcRect() {
        return srcRect;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public void setFocusAlpha(float focusAlpha) {
        this.focusAlpha = focusAlpha;
    }

    public void setFocusAreaWidth(int focusAreaWidth) {
        this.focusAreaWidth = focusAreaWidth;
    }

    public void setFocusDrawRect(Rect focusDrawRect) {
        this.focusDrawRect = focusDrawRect;
    }

    public void setFocusDrawable(Bitmap focusDrawable) {
        this.focusDrawable = focusDrawable;
    }

    public void setFocusScale(float focusScale) {
        this.focusScale = focusScale;
    }

    public void setFocusX(int focusX) {
        this.focusX = focusX;
    }

    public void setFocusY(int focusY) {
        this.focusY = focusY;
    }

    public void setMarginLeftRight(int marginLeftRight) {
        this.marginLeftRight = marginLeftRight;
    }

    public void setSrcRect(Rect srcRect) {
        this.srcRect = srcRect;
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }

    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }

}
