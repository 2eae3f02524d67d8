/*
 * Shows a feature's scroll bar on the effect bar for a limited time and then hides it.
 * showScrollBar hides the curve area, picks the auto-hide delay and starts the hide timer on a
 * main-looper handler. Touches and hover on this view or on a ProMenuLayout cancel the timer while
 * the user interacts and restart it with the same delay once they stop. When the timer fires,
 * hideScrollBarDelayed decides whether the bar may hide, and hideScrollBar restores the curve area
 * and padding. In screen-reader mode the timer is not started, so bars stay until they are hidden
 * explicitly.
 */
package com.hihonor.camera2.uiservice.container.effectbar;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.function.luteffect.scrollbar.LutEffectImageScrollBar;
import com.hihonor.camera2.ui.container.ProMenuLayout;
import com.hihonor.camera2.ui.guide.DualVideoGuideService;
import com.hihonor.camera2.ui.menu.item.scrollbar.RotateOptionImageScrollBar;
import com.hihonor.camera2.ui.menu.item.scrollbar.ScrollBarInterface;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.ReporterWrap;

import java.util.HashMap;

public class EffectBarTransientViewHolder extends EffectBarPersistentViewHolder {
    /**
     * Default auto-hide delay: 60 s when the configuration flag is set, otherwise 5 s.
     */
    private static final long DISAPPEARANCE_DELAY =
        CustomConfigurationUtil.getExtendUiControlDisappearanceTime() ? 60000 : 5000;
    /**
     * Every timer in this class is posted here, so removeCallbacks can cancel it from any path.
     */
    private Handler handler2 = new Handler(Looper.getMainLooper());

    /**
     * Delay chosen by the latest showScrollBar. Touch, hover and refresh restarts reuse it, so a
     * zoom bar keeps its 3 s.
     */
    private long currentDelay;
    private int horizontalPadding;

    private OnShownScrollBarChangedListener shownScrollBarListener;
    /**
     * Per-feature overrides of the default delay. Only ZOOM is listed, at 3000 ms.
     */
    private static HashMap delayByFeature;

    /**
     * Handed to a ProMenuLayout so that taps there also pause the timer on ACTION_DOWN and restart
     * it on ACTION_UP.
     */
    private ProMenuLayout.ProMenuTouchListener touchListener = new ProMenuLayout.ProMenuTouchListener() {
        @Override
        public final void onTouch(MotionEvent event) {
            if (event == null) {
                return;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                if (!AppUtil.isInScreenReadMode()) {
                    // Start the timer
                    handler2.postDelayed(hideRunnable, currentDelay);
                }
            } else if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                handler2.removeCallbacks(hideRunnable);
            }
        }
    };

    /**
     * Runs the static check rather than hiding directly, so the feature rules and bar vetoes apply
     * to every timer expiry.
     */
    private final Runnable hideRunnable = () -> hideScrollBarDelayed(this);

    /**
     * Used only by hideScrollBar, to retry a deferred LUT filter hide.
     */
    private final Runnable hideRetryRunnable = () -> hideScrollBar(true);

    static {
        delayByFeature = new HashMap();
        delayByFeature.put(FeatureId.ZOOM, 3000L);
    }

    /**
     * EffectBarTransientViewHolder
     *
     * @param context Context
     * @param attrs AttributeSet
     */
    public EffectBarTransientViewHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        conflictType = 1;
    }

    /**
     * hideScrollBarDelayed
     *
     * @param holder EffectBarTransientViewHolder
     */
    public static void hideScrollBarDelayed(EffectBarTransientViewHolder holder) {
        // A zoom bar hidden by the timer is reported together with the current mode, when a
        // function environment is available.
        final boolean isZoom = FeatureId.ZOOM.equals(holder.shownFeature);
        if (isZoom) {
            if (ActivityUtil.getUiService(holder.getContext()).getFunctionEnvironment() != null) {
                ReporterWrap.reportZoomBarHideByAuto(
                    ActivityUtil.getUiService(holder.getContext()).getFunctionEnvironment().getMode());
            } else {
                Logger.debug("EffectBarTransientViewHolder",
                    "hideScrollBarDelayed : ActivityUtil.getUiService(getContext()).getFunctionEnvironment() is null!");
            }
        }

        // The five filter and style features never hide on the timer. For other features, a bar
        // implementing ScrollBarInterface can still refuse through isNeedHideEffectBarDelay.
        boolean allow = holder.shownFeature != FeatureId.MOVIE_MODE_LUT_EFFECT_FILTER
            && holder.shownFeature != FeatureId.FILTER_EFFECT_TOGGLE
            && holder.shownFeature != FeatureId.IMAGE_STYLE
            && holder.shownFeature != FeatureId.PORTRAIT_STYLE
            && holder.shownFeature != FeatureId.PRO_MODE_LUT_EFFECT_FILTER;
        if (allow && holder.shownScrollBar instanceof ScrollBarInterface) {
            allow = ((ScrollBarInterface) holder.shownScrollBar).isNeedHideEffectBarDelay();
        }

        if (allow) {
            holder.hideScrollBar(true);
        }
    }

    @Override
    public final boolean showScrollBar(View view, boolean animate, FeatureId feature) {
        // when a scrollbar is presented, stop the timer (auto-hiding) and a pending hide retry
        handler2.removeCallbacks(hideRunnable);
        handler2.removeCallbacks(hideRetryRunnable);
        // On a TAH_FULL screen, the movie LUT filter bar leaves the curve area visible.
        boolean isScreenSwitchToTah = false;
        if (BaseUiModel.from(getContext()).getUiInfo().get().uiType == UiType.TAH_FULL
            && feature == FeatureId.MOVIE_MODE_LUT_EFFECT_FILTER) {
            isScreenSwitchToTah = true;
        }
        DualVideoGuideService guideService = ActivityUtil.getCameraEnvironment(getContext())
            .get(PlatformService.class)
            .getService(DualVideoGuideService.class);
        // 如果是无障碍模式不自动隐藏UI或者正在进入双路录制引导页的话
        if (!AppUtil.isInScreenReadMode()
            && !(feature == FeatureId.VIDEO_SWITCHING_ENTRY && guideService != null && guideService.isInGuide())) {
            currentDelay = DISAPPEARANCE_DELAY;
            // Example: ZOOM maps to 3000 ms, and any other feature gets DISAPPEARANCE_DELAY,
            // either 5000 or 60000 ms.
            if (delayByFeature.containsKey(feature)) {
                currentDelay = (long) delayByFeature.get(feature);
            }
            handler2.postDelayed(hideRunnable, currentDelay);
        }

        if (!isScreenSwitchToTah) {
            ActivityUtil.getCameraEnvironment(getContext())
                .get(UiServiceInterface.class)
                .hideContainer(Location.CURVE_AREA, "EffectBarTransientViewHolder");
        }
        // Unlike in hideScrollBar, this call has no null check, so setShownScrollBarListener must
        // run before the first show.
        shownScrollBarListener.onShownScrollBarChanged(view);
        // Rotate option bars get the configured side padding. hideScrollBar resets it to 0.
        if (view instanceof RotateOptionImageScrollBar) {
            setPadding(horizontalPadding, getPaddingTop(), horizontalPadding, getPaddingBottom());
        }

        return super.showScrollBar(view, animate, feature);
    }

    /**
     * Redraws the shown bar after its content changed; with restartTimer the auto-hide starts
     * again from the full delay.
     */
    public final void refreshTransientView(boolean restartTimer) {
        if (restartTimer) {
            // Removing first keeps a single pending hide, counted from now.
            handler2.removeCallbacks(hideRunnable);
            if (!AppUtil.isInScreenReadMode()) {
                handler2.postDelayed(hideRunnable, currentDelay);
            }
        }
        requestLayout();
        invalidate();
    }

    public final ProMenuLayout.ProMenuTouchListener getTouchListener() {
        return touchListener;
    }

    public final boolean isScrollBarShown() {
        // View.isShown is true only when the bar and every ancestor are visible, so a bar inside a
        // hidden container counts as not shown.
        return shownScrollBar != null && shownScrollBar.isShown();
    }

    public final void setShownScrollBarListener(OnShownScrollBarChangedListener listener) {
        shownScrollBarListener = listener;
    }

    public final void setHorizontalPadding(int padding) {
        horizontalPadding = padding;
    }

    /**
     * dispatchHoverEvent
     *
     * @param event MotionEvent
     * @return boolean
     */
    @Override
    protected final boolean dispatchHoverEvent(MotionEvent event) {
        // Hover exit restarts the timer and hover enter cancels it, matching the touch handling
        // for pointer devices.
        if (event.getActionMasked() == MotionEvent.ACTION_HOVER_EXIT) {
            Logger.d("EffectBarTransientViewHolder", "dispatchHoverEvent postDelayed");

            // Start the timer
            if (!AppUtil.isInScreenReadMode()) {
                handler2.postDelayed(hideRunnable, currentDelay);
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_HOVER_ENTER) {
            Logger.d("EffectBarTransientViewHolder", "dispatchHoverEvent removeCallbacks");

            handler2.removeCallbacks(hideRunnable);
        } else {
            Logger.w("EffectBarTransientViewHolder", "dispatchHoverEvent");
        }
        return super.dispatchHoverEvent(event);
    }

    /**
     * dispatchTouchEvent
     *
     * @param event MotionEvent
     * @return boolean
     */
    @Override
    public final boolean dispatchTouchEvent(@NonNull MotionEvent event) {
        // Runs before the children get the event, so touches on the bar itself also pause the
        // timer. CANCEL restarts it just like UP.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            handler2.removeCallbacks(hideRunnable);
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            // Start the timer
            if (!AppUtil.isInScreenReadMode()) {
                handler2.postDelayed(hideRunnable, currentDelay);
            }
        } else {
            Logger.pass();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public final int getPriority() {
        return 3;
    }

    public final boolean isNeedHideEffectBarOnCapture() {
        if (shownScrollBar instanceof ScrollBarInterface) {
            return ((ScrollBarInterface) shownScrollBar).isNeedHideEffectBarOnCapture();
        }
        // A bar that is not a ScrollBarInterface, including no bar at all, hides on capture by
        // default.
        return true;
    }

    @Override
    public final void hideScrollBar(boolean animate) {
        // A LUT filter bar that can close (its demo video plays) is not hidden yet. The hide is
        // tried again in 1000 ms and nothing else changes.
        if (FeatureId.MOVIE_MODE_LUT_EFFECT_FILTER == shownFeature
            && shownScrollBar != null
            && shownScrollBar instanceof LutEffectImageScrollBar) {
            LutEffectImageScrollBar bar = (LutEffectImageScrollBar) shownScrollBar;
            if (bar.canCloseScrollBar()) {
                handler2.removeCallbacks(hideRetryRunnable);

                if (!AppUtil.isInScreenReadMode()) {
                    handler2.postDelayed(hideRetryRunnable, 1000L);
                }
                return;
            }
        }

        // Order: the curve area comes back and the listener hears null before the superclass hides
        // the bar.
        ActivityUtil.getCameraEnvironment(getContext())
            .get(UiServiceInterface.class)
            .showContainer(Location.CURVE_AREA, "EffectBarTransientViewHolder");
        if (shownScrollBarListener != null) {
            shownScrollBarListener.onShownScrollBarChanged(null);
        }
        super.hideScrollBar(animate);

        // Drops any timer still pending, since the bar is already hidden.
        handler2.removeCallbacks(hideRunnable);
        setPadding(0, getPaddingTop(), 0, getPaddingBottom());
    }

    @Override
    public final void hideScrollBarIfVideoSwitching() {
        // Clears the timer first. hideScrollBar may still post a 1000 ms hide retry for a LUT
        // filter bar.
        handler2.removeCallbacks(hideRunnable);
        hideScrollBar(false);
    }

    /**
     * Receives the newly shown bar, or null once it is hidden.
     */
    public interface OnShownScrollBarChangedListener {
        /**
         * onShownScrollBarChanged
         *
         * @param scrollBar View
         */
        void onShownScrollBarChanged(View scrollBar);
    }
}
