/*
 * Holds the zoom parameters for a mode: zoom type, min and max ratio, a showing ratio and the mid
 * points, and is built only through Builder. The constructor keeps two copies of the mids: the raw
 * values and the on-screen values. It converts the on-screen values with
 * ZoomUtils.getRoundMidValue and, when smooth zoom is on, overrides the one at index 1. Array
 * getters return clones, and max is the only field with a setter.
 */
package com.hihonor.camera2.function.zoom;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.ui.ZoomUtils;
import com.hihonor.camera2.utils.Util;

import java.util.Arrays;

/**
 * ZoomBean
 */
public final class ZoomBean
{
    /**
     * 当前zoom的插值约束
     */
    private ZoomConstant$ZoomType zoomType;

    /**
     * 当前zoom的最大倍率
     */
    private float max;

    /**
     * 当前zoom的最小倍率
     */
    private float min;

    /**
     * 当前实现需要小图的倍数
     */
    private float showingRatio;

    /**
     * 当前出现的mids： 保存实际值
     */
    private float[] rawMids;

    /**
     * 当前出现的mids： 保存界面上的最终展示值
     */
    private float[] mids;

    /**
     * 传递进来的参数，保存下来，方便复用
     */
    private SilentCameraCharacteristics cameraCharacteristics;

    /**
     * 平滑变焦是否支持
     */
    private boolean isSmoothZoomSceneSupport;

    public ZoomBean(Builder builder)
    {
        zoomType = builder.zoomType;
        // If no range was set, or it has fewer than two entries, min and max stay at 0; entries
        // past index 1 are ignored.
        if (builder.range != null && builder.range.length > 1)
        {
            min = builder.range[0];
            max = builder.range[1];
        }
        showingRatio = builder.showingRatio;
        // These are two separate clones, so rewriting display values in mids never changes
        // rawMids.
        rawMids = builder.mids == null ? null : builder.mids.clone();
        mids = builder.mids == null ? null : builder.mids.clone();
        this.cameraCharacteristics = builder.cameraCharacteristics;
        this.isSmoothZoomSceneSupport = builder.smoothZoomSceneSupport;
        // With null or empty mids, both copies stay as given and no rounding is done.
        if (rawMids == null || rawMids.length == 0 || mids == null || mids.length != rawMids.length)
        {
            return;
        }
        // 界面上展示的值
        for (int i = 0; i < rawMids.length; i++)
        {
            mids[i] = ZoomUtils.getRoundMidValue(rawMids[i], showingRatio, cameraCharacteristics);
        }
        // The smooth-zoom override needs support turned on, a non-zero showingRatio to divide by,
        // and at least two mids.
        if (!isSmoothZoomSceneSupport || Util.floatEqual(showingRatio, 0.0f) || rawMids.length < 2)
        {
            return;
        }
        // Replaces the display value at index 1 with the raw value divided by showingRatio,
        // rounded to a whole number. For example, raw 5 with ratio 2 gives 2.5, which becomes 3.0.
        mids[1] = Math.round(rawMids[1] / showingRatio);
    }

    /*
    获取最大倍率
     */
    public final float getMax()
    {
        return max;
    }

    public final float[] getMids()
    {
        // Assumes mids were given to the builder; without them this field is null.
        return mids.clone();
    }

    /*
    获取最小倍率
     */
    public final float getMin()
    {
        return min;
    }

    public final float[] getRawMids()
    {
        // Same precondition as getMids: rawMids is null when the builder had no mids.
        return rawMids.clone();
    }

    public final float getShowingRatio()
    {
        return showingRatio;
    }

    public final ZoomConstant$ZoomType getZoomType()
    {
        return zoomType;
    }

    public final boolean isSmoothZoomSceneSupport()
    {
        return isSmoothZoomSceneSupport;
    }

    public final void setMax(float max)
    {
        this.max = max;
    }

    @Override
    public final String toString()
    {
        // ratioState is printed as the constant NORMAL, because the bean stores no ratio state.
        return "ZoomBean{" + "type=" + zoomType + ", max=" + max + ", min=" + min
                + ", showingRatio=" + showingRatio + ", isSmoothZoomSceneSupport=" + isSmoothZoomSceneSupport
                + ", rawMids=" + Arrays.toString(rawMids) + ", mids=" + Arrays.toString(mids)
                + ", ratioState=" + RatioState.NORMAL + '}';
    }

    /**
     * Framework ZoomBean Builder
     */
    public static final class Builder
    {
        private ZoomConstant$ZoomType zoomType;

        private float[] mids;

        private float[] range;

        private SilentCameraCharacteristics cameraCharacteristics;

        /**
         * Defaults to 0, which makes the constructor skip the smooth-zoom override.
         */
        private float showingRatio;

        private boolean smoothZoomSceneSupport;

        /**
         * Framework Constant ZoomBean Builder
         *
         * @param zoomType          zoom type
         * @param cameraCharacteris camera characteristics
         */
        public Builder(ZoomConstant$ZoomType zoomType, SilentCameraCharacteristics cameraCharacteris)
        {
            this.zoomType = zoomType;
            this.cameraCharacteristics = cameraCharacteris;
        }

        /**
         * Sets whether the smooth zoom is supported.
         *
         * @param smoothZoomSceneSupport whether the smooth zoom is supported
         */
        public final void setSmoothZoomSceneSupport(boolean smoothZoomSceneSupport)
        {
            this.smoothZoomSceneSupport = smoothZoomSceneSupport;
        }

        public final void setRange(float[] range)
        {
            // The caller's array is cloned, so later edits to it do not reach the bean; range must
            // not be null here.
            this.range = range.clone();
        }

        public final void setMids(float[] mids)
        {
            // Passing null clears any mids set earlier.
            if (mids == null)
            {
                this.mids = null;
            }
            else
            {
                this.mids = mids.clone();
            }
        }

        public final void setShowingRatio(float showingRatio)
        {
            this.showingRatio = showingRatio;
        }
    }

    enum RatioState
    {
        RESTRICT_DEFAULT, NORMAL
    }
}
