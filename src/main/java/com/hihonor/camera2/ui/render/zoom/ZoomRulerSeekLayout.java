/*
 * Hosts a single ZoomRulerSeekBar that fills the layout's width. Value, metadata, listener and
 * touch handling are forwarded to the bar, while the layout owns the bar's look and placement.
 * Each measure pass does three things: it updates the fading-edge rectangle that dispatchDraw
 * uses, picks a gradient background from the UI style and the sticky orientation, and resets the
 * margins. onLayoutChanged and onPreviewChanged update the flags that the background choice reads,
 * and the preview case also repaints the background in a posted callback.
 */
package com.hihonor.camera2.ui.render.zoom;

import support.LogMessageBuilder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uiservice.LayoutInfo;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.PreviewAreaInfo;
import com.hihonor.camera2.api.uiservice.UiConfigInterface;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.ui.container.modeswitch.view.switcher.FadingEdgeHelper;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.ui.element.SeekBarController;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.model.UiInfo;
import com.hihonor.camera2.ui.render.zoom.metadata.RulerSeekMetaData;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.uiservice.container.PreviewChangedListener;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.RotationUtil;

/**
 * @brief zoom seek
 */
public class ZoomRulerSeekLayout extends LinearLayout implements UiConfigInterface.ItemViewLayoutChangedListener,
        PreviewChangedListener {
    private static final String TAG = "ZoomRulerSeekLayout";
    /**
     * Fade size in pixels, resolved once when the class loads and passed to the fading-edge helper
     * on every measure.
     */
    private static final int FADE_WIDTH = AppUtil.getDimensionPixelSize(R.dimen.zoom_ruler_seek_bar_fade_width);
    /**
     * Gradient stop positions shared by both backgrounds: the edge colour sits at 0 and 1 and the
     * middle colour holds from 30% to 70%, so each four-colour array reads edge, middle, middle,
     * edge.
     */
    private static final float[] GRADIENT_OFFSET = {0, 0.3f, 0.7f, 1};
    private final FadingEdgeHelper fadingEdgeHelper = new FadingEdgeHelper();
    private ZoomRulerSeekBar zoomRulerSeekBar;

    /**
     * Set from the last onLayoutChanged. onMeasure reads it for the fade rectangle and
     * setOtherBackground reads it for gradient direction, so it takes effect only at the next
     * measure or preview change.
     */
    private boolean isHorizontalLayout;
    /**
     * Whether the layout's window rect lies inside the preview area, computed in onPreviewChanged;
     * only setOtherBackground reads it, to choose between the plain and the dark colour set.
     */
    private boolean isInPreviewArea;

    public ZoomRulerSeekLayout(Context context) {
        super(context);
        zoomRulerSeekBar = new ZoomRulerSeekBar(context);
        zoomRulerSeekBar.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.addView(zoomRulerSeekBar);
    }

    /**
     * Returns the layout's window bounds as if unscaled. getLocationInWindow reports the scaled
     * top-left, so the position is moved back by half the size lost to scaling, which matches the
     * unscaled bounds for a centred pivot. For example, width 200 at scaleX 0.8 shifts left by (1
     * - 0.8) * 200 / 2 = 20 px. Measured size is used, so the result only means something after a
     * measure pass.
     */
    private Rect getRulerSeekBarRect() {
        int[] location = new int[2];
        this.getLocationInWindow(location);
        Rect shapeRect;
        if (getScaleX() == 1 && getScaleY() == 1) {
            shapeRect = new Rect(location[0], location[1], location[0] + this.getMeasuredWidth(),
                    location[1] + this.getMeasuredHeight());
        } else {
            int left = (int) (location[0] - (1 - getScaleX()) * this.getMeasuredWidth() / 2);
            int top = (int) (location[1] - (1 - getScaleY()) * this.getMeasuredHeight() / 2);
            shapeRect = new Rect(left, top, left + this.getMeasuredWidth(), top + this.getMeasuredHeight());
        }
        return shapeRect;
    }

    private void setBackgroundResource() {
        GlobalChangeEvent.OrientationChanged orientationChangedEvent =
                RotationUtil.getStickerOrientationEvent(ActivityUtil.getBus(getContext()));
        // Without a sticky orientation event the layout is treated as upright (0).
        int orientationChanged = 0;
        if (orientationChangedEvent != null) {
            orientationChanged = orientationChangedEvent.getOrientationChanged();
        }
        // The phone gradient is used for the phone UI style, for Tah full stents only at 0 or 180
        // degrees, and for flip stents when LogMessageBuilder.isFlipPhoneStyle holds; every other
        // case gets the style-dependent gradient.
        if (UiUtil.isPhoneUiStyle(getContext()) || (UiUtil.isTahFullStents(getContext())
                && (orientationChanged == 0
                || orientationChanged == 180)) || (UiUtil.isFlipStentsUiStyle(getContext()) && LogMessageBuilder.isFlipPhoneStyle())) {
            setPhoneBackground();
        } else {
            setOtherBackground();
        }
    }
    /**
     * 设置变焦条边距
     * @param margin 边距值
     * @param orientationChanged 摆正方向
     */
    private void setLayoutMargin(int margin, int orientationChanged) {
        // Margins are only applied when the parent supplied MarginLayoutParams; with any other
        // params, or none before the view is attached, nothing changes.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParams.setMarginStart(margin);
            marginLayoutParams.setMarginEnd(margin);
            //方形屏底部变焦控制条适配，确保变焦条和快门按键相差一个底部导航栏的高度
            if (CustomConfigurationUtil.isFoldProdSquareFullDisp() && !UiUtil.isTahFullStents(getContext()) && (orientationChanged == 90)) {
                UiInfo uiInfo = BaseUiModel.from(getContext()).getUiInfo().get();
                Rect shutterRect = BaseUiModel.from(getContext()).getContainerRect(Location.FAST_FUNCTION_BAR, 90);
                // Worked example: mainViewHeight 2000 and a container bottom at 1900 give a gap of
                // 100, and a navigationHeight of 150 gives a bottom margin of 50. A gap at least
                // as tall as the navigation bar clamps the margin to 0. The bottom margin is only
                // written in this case, so otherwise it keeps its previous value.
                int shutterBottomDistance = uiInfo.mainViewHeight - shutterRect.bottom;
                int zoomMarginBottom = uiInfo.navigationHeight - shutterBottomDistance;
                marginLayoutParams.bottomMargin = Math.max(zoomMarginBottom, 0);
            }
            // Reassigning the params makes the parent lay the view out again with the new margins.
            setLayoutParams(marginLayoutParams);
        }
    }

    private void setOtherBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        if (isInPreviewArea) {
            gradientDrawable.setColors(new int[]{
                    AppUtil.getColor(R.color.custom_camera_color_zoom_bar_bg_others_graindent),
                    AppUtil.getColor(R.color.custom_camera_color_zoom_bar_bg_others),
                    AppUtil.getColor(R.color.custom_camera_color_zoom_bar_bg_others),
                    AppUtil.getColor(R.color.custom_camera_color_zoom_bar_bg_others_graindent)
            }, GRADIENT_OFFSET);
        } else {
            gradientDrawable.setColors(new int[]{
                    AppUtil.getColor(R.color.custom_camera_color_zoom_bar_bg_others_dark_graindent),
                    AppUtil.getColor(R.color.custom_camera_color_zoom_bar_bg_others_dark),
                    AppUtil.getColor(R.color.custom_camera_color_zoom_bar_bg_others_dark),
                    AppUtil.getColor(R.color.custom_camera_color_zoom_bar_bg_others_dark_graindent)
            }, GRADIENT_OFFSET);
        }
        // Horizontal layouts blend left to right and vertical ones top to bottom.
        gradientDrawable.setOrientation(
                isHorizontalLayout ? GradientDrawable.Orientation.LEFT_RIGHT : GradientDrawable.Orientation.TOP_BOTTOM);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // Corners are rounded for every style except FLIP_STENTS.
        if (UiDataModel.getInstance().getCurrentUiStyle() != UiStyle.FLIP_STENTS) {
            gradientDrawable.setCornerRadius(
                    AppUtil.getDimensionPixelSize(R.dimen.magic_corner_radius_large));
        }
        setBackground(gradientDrawable);
    }

    private void setPhoneBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColors(new int[]{
                AppUtil.getColor(R.color.custom_camera_color_zoom_bar_bg_graindent),
                AppUtil.getColor(R.color.custom_camera_color_zoom_bar_bg),
                AppUtil.getColor(R.color.custom_camera_color_zoom_bar_bg),
                AppUtil.getColor(R.color.custom_camera_color_zoom_bar_bg_graindent)},
                GRADIENT_OFFSET);
        // Always left to right and with no corner radius, unlike setOtherBackground.
        gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        setBackground(gradientDrawable);
    }

    private void updateLayoutMargin() {
        UiInfo uiInfo = BaseUiModel.from(getContext()).getUiInfo().get();
        UiType uiType = uiInfo.uiType;
        // Reads the sticky orientation event straight from the bus, whereas setBackgroundResource
        // goes through RotationUtil.
        GlobalChangeEvent.OrientationChanged orientationChangedEvent = ActivityUtil.getBus(getContext())
                .getStickyEvent(GlobalChangeEvent.OrientationChanged.class);
        int orientationChanged = 0;
        if (orientationChangedEvent != null) {
            orientationChanged = orientationChangedEvent.getOrientationChanged();
        }
        // 先清除边距，Tah 全支架在 90/270 方向时再设置变焦条起始边距
        int zoomSeekMargin = 0;
        // Clearing first means a margin set for one orientation does not survive a rotation to
        // another.
        setLayoutMargin(zoomSeekMargin, orientationChanged);

        // Only Tah full stents at 90 or 270 degrees end up with a non-zero start and end margin.
        if (uiType == UiType.PHONE || UiUtil.isTahFullStents(getContext())) {
            if (UiUtil.isTahFullStents(getContext()) && (orientationChanged == 90
                    || orientationChanged == 270)) {
                zoomSeekMargin =
                        AppUtil.getDimensionPixelSize(R.dimen.ruler_seek_bar_margin_start);
                setLayoutMargin(zoomSeekMargin, orientationChanged);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Child drawing runs through the fading-edge helper, which receives super.dispatchDraw as
        // a callback along with the rectangle set in onMeasure.
        fadingEdgeHelper.dispatchDraw(canvas, () -> super.dispatchDraw(canvas));
    }

    public boolean isValid() {
        return zoomRulerSeekBar.isValid();
    }

    @Override
    public void onLayoutChanged(LayoutInfo layoutInfo) {
        // Stored before forwarding, but nothing here forces a re-measure, so the fade and gradient
        // directions change on the next measure pass.
        isHorizontalLayout = layoutInfo.isItemViewIsHorizontalLayout();
        zoomRulerSeekBar.onLayoutChanged(layoutInfo);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs after super.onMeasure so the fade rectangle uses this pass's measured width and
        // height.
        fadingEdgeHelper.setFadingRect(FADE_WIDTH, getMeasuredWidth(), getMeasuredHeight(), null,
                null, isHorizontalLayout);
        setBackgroundResource();
        updateLayoutMargin();
    }

    @Override
    public void onPreviewChanged(PreviewAreaInfo previewAreaInfo) {
        // A null area is logged and ignored, leaving the previous isInPreviewArea in place.
        if (previewAreaInfo == null) {
            Logger.i(TAG, "onPreviewChanged: previewAreaInfo is null, return.");
            return;
        }
        // Posted so the window rect is read on the UI thread after any pending layout, then the
        // background is rebuilt with the new flag.
        post(() -> {
            isInPreviewArea = previewAreaInfo.isInThePreviewArea(getRulerSeekBarRect());
            setBackgroundResource();
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch on the layout goes to the seek bar's touch listener, regardless of where the child sits.
        return zoomRulerSeekBar.getOnTouchListener().onTouch(zoomRulerSeekBar, event);
    }

    /**
     * These setters pass straight to the seek bar and keep no state in the layout.
     */
    public void setActionListener(SeekBarController.ActionListener actionListener) {
        zoomRulerSeekBar.setActionListener(actionListener);
    }

    public void setCurrentValue(float currentValue) {
        zoomRulerSeekBar.setCurrentValue(currentValue);
    }

    public void setRulerSeekMetaData(RulerSeekMetaData metaData) {
        zoomRulerSeekBar.setRulerSeekMetaData(metaData);
    }

    public void setValueChangeListener(OnValueChangedListener listener) {
        zoomRulerSeekBar.setValueChangeListener(listener);
    }
}
