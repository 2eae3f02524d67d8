/*
 * Stores a rectangle as x, y, width and height plus a weight. It converts to and from a five-int
 * left/top/right/bottom/weight array, an Android MeteringRectangle and a Rect. equals and hashCode
 * both use all five fields, so equal regions hash the same.
 */
package com.hihonor.camera2.api.platform;

import android.graphics.Rect;
import android.hardware.camera2.params.MeteringRectangle;

import java.util.Locale;
import java.util.Objects;

public class RectRegion {
    /**
     * Arrays hold left, top, right, bottom and weight in that order; despite their names, indices
     * 2 and 3 carry the right and bottom edges, not the width and height.
     */
    private static final int INTARRAY_SIZE = 5;
    private static final int INTARRAY_X = 0;
    private static final int INTARRAY_Y = 1;
    private static final int INTARRAY_WIDTH = 2;
    private static final int INTARRAY_HEIGHT = 3;
    private static final int INTARRAY_WEIGHT = 4;

    private int mX;
    private int mY;
    private int mWidth;
    private int mHeight;
    private int mWeight;

    public RectRegion(int x, int y, int horizontalSpan, int verticalSpan, int weight) {
        mX = x;
        mY = y;
        mWidth = horizontalSpan;
        mHeight = verticalSpan;
        mWeight = weight;
    }

    public static RectRegion fromIntArray(int[] intArray) {
        // A null array, or one shorter than five, returns null; elements past index 4 are ignored.
        if ((intArray == null) || intArray.length < INTARRAY_SIZE) {
            return null;
        }
        int x = intArray[INTARRAY_X];
        int y = intArray[INTARRAY_Y];
        // Edges become sizes: [10, 20, 110, 70, 1] gives x 10, y 20, width 100, height 50 and
        // weight 1. toIntArray reverses this.
        int width = intArray[INTARRAY_WIDTH] - x;
        int height = intArray[INTARRAY_HEIGHT] - y;
        int weight = intArray[INTARRAY_WEIGHT];
        return new RectRegion(x, y, width, height, weight);
    }

    public static RectRegion fromMeteringRectangle(MeteringRectangle meteringRectangle) {
        if (meteringRectangle == null) {
            return null;
        }
        return new RectRegion(meteringRectangle.getX(), meteringRectangle.getY(),
                meteringRectangle.getWidth(), meteringRectangle.getHeight(),
                meteringRectangle.getMeteringWeight());
    }

    /**
     * The typed overload compares all five fields, and a null argument gives false.
     */
    public boolean equals(RectRegion rectRegion) {
        if (rectRegion == null) {
            return false;
        }
        return mX == rectRegion.mX
                && mY == rectRegion.mY
                && mWidth == rectRegion.mWidth
                && mHeight == rectRegion.mHeight
                && mWeight == rectRegion.mWeight;
    }

    public boolean equals(Object obj) {
        // instanceof is false for null and for other types, so the typed overload only ever
        // receives a RectRegion.
        return obj instanceof RectRegion && equals((RectRegion) obj);
    }

    public int getHeight() {
        return mHeight;
    }

    public MeteringRectangle getMeteringRectangle() {
        // MeteringRectangle rejects negative arguments, so a negative position, size or weight
        // yields an all-zero rectangle instead of the stored values.
        boolean enable = mX >= 0 && mY >= 0
                && mWidth >= 0 && mHeight >= 0;
        if (!enable || mWeight < 0) {
            return new MeteringRectangle(0, 0, 0, 0, 0);
        }
        return new MeteringRectangle(mX, mY, mWidth, mHeight, mWeight);
    }

    public Rect getRect() {
        // Converts to Rect's left, top, right and bottom: x 10 with width 100 gives left 10 and
        // right 110.
        return new Rect(mX, mY, mX + mWidth, mY + mHeight);
    }

    public int getWeight() {
        return mWeight;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getX() {
        return mX;
    }

    public int getY() {
        return mY;
    }

    /**
     * Unlike getMeteringRectangle, this check leaves the weight out.
     */
    public boolean hasNegativeValue() {
        return mX < 0 || mY < 0
                || mWidth < 0 || mHeight < 0;
    }

    public int hashCode() {
        return Objects.hash(mX, mY, mWidth, mHeight, mWeight);
    }

    /**
     * Transform to an int array of left, top, right, bottom and weight.
     * @return int[]
     */
    public int[] toIntArray() {
        int[] intArray = new int[INTARRAY_SIZE];
        intArray[INTARRAY_X] = mX;
        intArray[INTARRAY_Y] = mY;
        intArray[INTARRAY_WIDTH] = mX + mWidth;
        intArray[INTARRAY_HEIGHT] = mY + mHeight;
        intArray[INTARRAY_WEIGHT] = mWeight;
        return intArray;
    }

    public String toString() {
        return String.format(Locale.ENGLISH, "(x:%d, y:%d, w:%d, h:%d, wt:%d)", mX, mY, mWidth,
                mHeight, mWeight);
    }
}
