/*
 * Holds the four corner points of a scanned document as PointF values, with Gson mapping each
 * field to a snake_case JSON key such as top_left. The nested enum gives each corner coordinate's
 * slot in a flat array of eight floats.
 */
package com.hihonor.aipluginengine.vision.visionkit.text;

import android.graphics.PointF;

import com.google.gson.annotations.SerializedName;

/**
 * 四角点坐标
 */
public final class DocScanCoords {
    @SerializedName("top_left")
    private PointF topLeft;
    @SerializedName("top_right")
    private PointF topRight;
    @SerializedName("bottom_left")
    private PointF bottomLeft;
    @SerializedName("bottom_right")
    private PointF bottomRight;

    /**
     * 四角点坐标构造函数
     */
    public DocScanCoords() {
        // Starting every corner at (0, 0) keeps the getters from returning null when no
        // coordinates are supplied.
        topLeft = new PointF(0.0f, 0.0f);
        topRight = new PointF(0.0f, 0.0f);
        bottomLeft = new PointF(0.0f, 0.0f);
        bottomRight = new PointF(0.0f, 0.0f);
    }

    /**
     * 四角点坐标构造函数
     *
     * @param topLeft     左上角点坐标
     * @param topRight    右上角点坐标
     * @param bottomLeft  左下角点坐标
     * @param bottomRight 右下角点坐标
     */
    public DocScanCoords(final PointF topLeft, final PointF topRight, final PointF bottomLeft,
        final PointF bottomRight) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomLeft = bottomLeft;
        this.bottomRight = bottomRight;
    }

    /**
     * Returns the stored PointF itself, so a caller that changes it also changes this object; the
     * other getters behave the same way.
     */
    public final PointF getBottomLeft() {
        return bottomLeft;
    }

    public final PointF getBottomRight() {
        return bottomRight;
    }

    public final PointF getTopLeft() {
        return topLeft;
    }

    public final PointF getTopRight() {
        return topRight;
    }

    /**
     * 四角点坐标在数组中的索引
     */
    enum PointsOfDocScan {
        /**
         * Slots run clockwise from the top left, so bottom right (4, 5) comes before bottom left
         * (6, 7), unlike the field order above.
         */
        TOP_LEFT_X(0),
        TOP_LEFT_Y(1),
        TOP_RIGHT_X(2),
        TOP_RIGHT_Y(3),
        BOTTOM_RIGHT_X(4),
        BOTTOM_RIGHT_Y(5),
        BOTTOM_LEFT_X(6),
        BOTTOM_LEFT_Y(7);
        private final int mCornerIndex;

        PointsOfDocScan(final int cornerIndex) {
            mCornerIndex = cornerIndex;
        }

        public final int getCornerIndex() {
            return mCornerIndex;
        }
    }
}
