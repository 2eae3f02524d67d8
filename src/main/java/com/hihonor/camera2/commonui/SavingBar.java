/*
 * A saving indicator that fills its parent, turns its content to match the device orientation and
 * places the progress circle inside. Orientation and preview-size events arrive through the Bus
 * after init registers the view; the sticky handlers only record degrees and sizes. Those values
 * take effect when the view is attached to a window: rotateSavingBarLayout picks the rotation
 * code, then updateCircleLayout computes the circle's margins or centres it. After inflation the
 * progress bar is reset to 0 out of 100.
 */
package com.hihonor.camera2.commonui;

import logging.DebugLogger;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.model.UiInfo;
import com.hihonor.camera2.utils.AppUtil;

import org.greenrobot.eventbus.Subscribe;

/**
 * view for put saving circle off loading layout
 *
 */
public class SavingBar extends RotateLinearLayout implements NotchCompatible {
    private static final int PROGRESS_BAR_MAX = 100;

    private static final double RATIO_16_TO_9 = 16.0 / 9.0;

    private static final double SCALE_OFFSET = 0.005;

    private boolean isPortrait;

    /**
     * Degrees from the last orientation event, kept apart from the parent's private rotation code
     * and read modulo 360.
     */
    private int orientation;

    // preview layout size
    private int previewLayoutWidth = -1;

    /**
     * Together with the width, -1 means no preview size is known; updateCircleLayout then leaves
     * the circle alone, except in portrait on tablets.
     */
    private int previewLayoutHeight = -1;

    private ProgressBar progressBar;

    /**
     * Read only by updateCircleLayout, so a change shows at the next attach.
     */
    private boolean isCenterInParent = false;

    public SavingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Clears the centring and parent-alignment rules listed here so rules from an earlier pass
     * never combine with the new ones.
     */
    private void deleteRule(RelativeLayout.LayoutParams params) {
        DebugLogger.removeRules(
                params,
                RelativeLayout.CENTER_HORIZONTAL,
                RelativeLayout.CENTER_VERTICAL,
                RelativeLayout.ALIGN_PARENT_START,
                RelativeLayout.ALIGN_PARENT_END
        );

        DebugLogger.removeRules(
                params,
                RelativeLayout.ALIGN_PARENT_TOP,
                RelativeLayout.ALIGN_PARENT_BOTTOM,
                RelativeLayout.ALIGN_PARENT_LEFT,
                RelativeLayout.ALIGN_PARENT_RIGHT
        );
        params.removeRule(RelativeLayout.CENTER_IN_PARENT);
    }

    private void rotateSavingBarLayout() {
        ViewGroup.LayoutParams params = getLayoutParams();
        final boolean isPortrait = this.isPortrait;

        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;

        if (isPortrait) {
            setOrientation(UP, false);
        } else {
            // Landscape at 90 degrees uses LEFT; any other value here, such as 270, uses RIGHT.
            setOrientation(orientation % 360 == 90 ? LEFT : RIGHT, false);
        }

        // setOrientation already requests layout when the code changes; this call also covers the
        // new MATCH_PARENT size when the code stays the same.
        requestLayout();
    }

    private void updateCircleLayout() {
        // get saving circle layout and add rule
        RelativeLayout.LayoutParams params;

        RelativeLayout savingCircleLayout = findViewById(R.id.progress_layout);
        ViewGroup.LayoutParams layoutParams = savingCircleLayout.getLayoutParams();
        // With other parameter types the margins are still computed but nothing is applied.
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            params = (RelativeLayout.LayoutParams) layoutParams;
        } else {
            params = null;
        }

        // get saving circle info
        final int circleWidth = AppUtil.getDimensionPixelSize(R.dimen.save_circle_width);
        // margin
        final int topMargin = AppUtil.toBaseDimension(AppUtil.getDimensionPixelSize(
                isPortrait ? R.dimen.save_circle_margin_top_in_portrait : R.dimen.save_circle_margin_top_in_land));
        int leftMargin;
        if (isPortrait) {
            int previewViewWidth = previewLayoutWidth;
            if (AppUtil.isTabletProduct()) {
                //if this Product is tablet, we should get mainViewWidth.
                UiInfo uiInfo = BaseUiModel.from(getContext()).getUiInfo().get();
                previewViewWidth = uiInfo.mainViewWidth;
            } else if (previewViewWidth == -1) {
                return;
            }

            // Centres the circle across the preview, e.g. width 1080 and circle 100 give 490.
            leftMargin = (int) (0.5f * previewViewWidth - 0.5f * circleWidth);
        } else {
            if (previewLayoutWidth == -1) {
                return;
            }
            if (previewLayoutHeight == -1) {
                return;
            }

            // Here the length and width are swapped
            final float previewWidth = previewLayoutHeight;
            final float previewHeight = previewLayoutWidth;
            // E.g. 1920 / 1080 is about 1.778, within 0.005 of 16/9, so it counts as 16:9.
            final float previewRatio = previewWidth / previewHeight;

            // At 270 degrees, or at 90 with a 16:9 preview, the circle is centred; other ratios at
            // 90 shift it a full circle width past centre, e.g. width 2400 and circle 100 give
            // 1250.
            if (orientation % 360 == 270) {
                leftMargin = (int) (0.5f * previewWidth - 0.5f * circleWidth);
            } else if (previewRatio <= RATIO_16_TO_9 + SCALE_OFFSET
                    && previewRatio >= RATIO_16_TO_9 - SCALE_OFFSET) {
                leftMargin = (int) (0.5f * previewWidth - 0.5f * circleWidth);
            } else {
                leftMargin = (int) (0.5f * previewWidth + 0.5f * circleWidth);
            }
        }
        if (params == null) {
            return;
        }
        deleteRule(params);
        // When centred, the computed margins are not applied and the old margins stay as they
        // were.
        if (isCenterInParent) {
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            params.setMargins(leftMargin, topMargin, 0, 0);
        }

        savingCircleLayout.setLayoutParams(params);
        savingCircleLayout.requestLayout();
    }

    @Override
    public void adaptLayoutForNotch(int notchEdge) {
    }

    /**
     * init save bar
     *
     * @param signalBus signal bus
     */
    public void init(@NonNull Bus signalBus) {
        // Sticky subscriptions deliver the last posted events on registration, so calling this
        // before attach lets onAttachedToWindow see current orientation and preview size.
        signalBus.register(this);
    }

    /**
     * layout center in parent
     * @param isLayoutCenterInParent is center in parent
     */
    public void layoutCenterInParent(boolean isLayoutCenterInParent) {
        isCenterInParent = isLayoutCenterInParent;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rotation is set first, then the circle is placed from the same recorded state.
        rotateSavingBarLayout();
        updateCircleLayout();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        progressBar = findViewById(R.id.progress_bar);
        progressBar.setMax(PROGRESS_BAR_MAX);
        progressBar.setProgress(0);
    }

    @Subscribe(sticky = true)
    public void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged event) {
        // Only 0 and 180 count as portrait; any other value, including 360, is landscape.
        isPortrait = event.getOrientationChanged() == 0
                || event.getOrientationChanged() == 180;
        orientation = event.getOrientationChanged();
    }

    @Subscribe(sticky = true)
    public void onPreviewLayoutChanged(@NonNull GlobalChangeEvent.PreviewLayoutSizeChanged event) {
        // Reset first so an event without a size marks the preview as unknown instead of keeping
        // stale values.
        previewLayoutWidth = -1;
        previewLayoutHeight = -1;

        if (event.getSize() != null) {
            previewLayoutWidth = event.getSize().getWidth();
            previewLayoutHeight = event.getSize().getHeight();
        }
    }
}
