/*
 * Shows three time-lapse tips (shooting interval, recording duration and resulting duration) in a
 * LinearLayout and keeps them placed for the current screen rotation. New values arrive through
 * the listener from getManualParameterValueChangedListener, which stores the raw strings and calls
 * updateTips to format all three tips again. Rotation arrives through onOrientationChanged or
 * setOrientation, which store a degree (with 90 and 270 swapped) and queue applyTranslation; that
 * method rotates the layout, sets fold margins and moves it by the point from
 * getTranslationPointForOrientation. onFinishInflate must run first, because it binds the child
 * views and sets the first degree.
 */
package com.hihonor.camera2.ui.menu.list;

import logging.DebugLog;

import android.content.Context;
import android.graphics.Point;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.ControllerLogger;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uiservice.OnUiTypeChangedCallback;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.commonui.Rotatable;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.LandscapeUtil;
import com.hihonor.camera2.utils.LocalizeUtil;
import com.hihonor.camera2.utils.SecurityUtil;

import org.greenrobot.eventbus.Subscribe;

public class TimeLapseTipsView extends RelativeLayout implements Rotatable, OnUiTypeChangedCallback {
    private static final String TAG = "TimeLapseTipsView";

    private static final int TRANSLATION_Y = 58;

    private static final int TRANSLATION_Y_LAND = 5;

    private static final int MARGIN_LEFT_LAND = 234;

    private static final int MARGIN_RIGHT_LAND = 233;

    // for fold land
    private static final int MARGIN_EDGE_LAND = 24;

    private static final int MARGIN_EDGE = 8;

    private LinearLayout layout;

    private DoubleTipView intervalTips;

    private DoubleTipView recordDurationTips;

    private DoubleTipView realDurationTips;

    /**
     * Raw interval from the listener: "AUTO" means automatic, otherwise a whole-number string such
     * as "15" that is shown as "15x".
     */
    private String intervalValue = "AUTO";

    /**
     * Raw recording duration in minutes as a string; "∞" means no limit and makes both duration
     * tips show "∞".
     */
    private String recordDurationValue = "∞";

    private int degree;

    public TimeLapseTipsView(Context context) {
        super(context);
    }

    public TimeLapseTipsView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public TimeLapseTipsView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * Clears the layout's horizontal rules, adds one for the rotation and returns the offset in
     * pixels. For 0 or 180 the layout is centered with no offset. For 90 it is pinned left and
     * shifted by half of (mainViewWidth minus tab item width) less the edge margin, and 270
     * mirrors this from the right. Any other value, such as 45, adds no rule and returns (0, 0).
     * Example: width 1080, tab item 200, margin 24 px gives x = 440 - 24 = 416 for 90 and -416 for
     * 270, with y = 540 plus 58 dp.
     */
    private Point getTranslationPointForOrientation(int orientation, ViewGroup.LayoutParams params) {
        int marginEdge;

        Point point = new Point(0, 0);
        int mainViewWidth = BaseUiModel.from(getContext()).getUiInfo().get().mainViewWidth;

        // Edge margin in dp: 24 on the fold square display, otherwise 48 or 8 depending on the
        // smallest-width check.
        if (CustomConfigurationUtil.isFoldProdSquareFullDisp()) {
            marginEdge = MARGIN_EDGE_LAND;
        } else {
            marginEdge = CustomConfigurationUtil.isSmallestWidthDpLargeThanWgr(getContext()) ? 48 : 8;
        }

        int marginEdgePx = AppUtil.dpToPixel(marginEdge);
        // Rules from the previous rotation are removed so they do not remain next to the new one.
        if (params instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) params).removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            ((RelativeLayout.LayoutParams) params).removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ((RelativeLayout.LayoutParams) params).removeRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        if (orientation == 0 || orientation == 180) {
            if (params instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.CENTER_HORIZONTAL);
            }
            point.y = 0;
        } else if (orientation != 90) {
            if (orientation == 270) {
                if (params instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                }
                point.x = (int) (marginEdgePx
                        - ((mainViewWidth - AppUtil.getDimensionPixelSize(R.dimen.tab_bar_item_width)) * 0.5f));
                point.y = (int) (mainViewWidth * 0.5f) + AppUtil.dpToPixel(58);
            }
        } else {
            if (params instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
            point.x = (int) ((((mainViewWidth - AppUtil.getDimensionPixelSize(R.dimen.tab_bar_item_width)) * 0.5f)
                    - marginEdgePx));
            point.y = (int) (mainViewWidth * 0.5f) + AppUtil.dpToPixel(58);
        }
        return point;
    }

    /**
     * Returns early if onFinishInflate has not bound the layout yet. The fold square display gets
     * 234 dp left and 233 dp right margins; other devices reset both to 0 so no earlier margin is
     * kept.
     */
    private void applyTranslation() {
        String str = TAG;
        DebugLog.appendAndLog(new StringBuilder("Set translation, degree: "), this.degree, str);
        if (this.layout == null) {
            return;
        }

        this.layout.setRotation(this.degree);

        ViewGroup.LayoutParams layoutParams = this.layout.getLayoutParams();

        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) layoutParams;

            relativeParams.leftMargin = CustomConfigurationUtil.isFoldProdSquareFullDisp()
                    ? AppUtil.dpToPixel(MARGIN_LEFT_LAND)
                    : 0;

            relativeParams.rightMargin = CustomConfigurationUtil.isFoldProdSquareFullDisp()
                    ? AppUtil.dpToPixel(MARGIN_RIGHT_LAND)
                    : 0;
        }
        Point translationPoint = getTranslationPointForOrientation(this.degree, layoutParams);
        this.layout.setTranslationX(translationPoint.x);
        this.layout.setTranslationY(translationPoint.y);
    }

    private void setTranslation() {
        AppUtil.runOnUiThread(this::applyTranslation);
    }

    /**
     * With "∞" duration both durations show "∞"; otherwise minutes become seconds, shown with
     * DateUtils.formatElapsedTime. The interval shows as digits plus "x" (the "x" goes first in
     * right-to-left layouts) or as the auto string. Branches that leave one tip unset store it in
     * doubleTipView and value for the shared setValue at the end.
     */
    private void updateTips() {
        int interval;
        DoubleTipView doubleTipView;
        String value;
        // If any of the three views is missing, nothing is updated and an error is logged.
        if (this.intervalTips != null && this.recordDurationTips != null && this.realDurationTips != null) {
            Logger.d(TAG, "update tips");
            if ("∞".equals(this.recordDurationValue)) {
                this.recordDurationTips.setValue("∞");
                this.realDurationTips.setValue("∞");
                if (!"AUTO".equals(this.intervalValue)) {
                    String localizeDigits = LocalizeUtil.getLocalizeDigits(this.intervalValue, 0);
                    this.intervalTips.setValue(AppUtil.isLayoutDirectionRtl() ?
                            "x" + localizeDigits :
                            localizeDigits + "x");
                    return;
                } else {
                    doubleTipView = this.intervalTips;
                    value = AppUtil.getString(R.string.param_auto);
                }
            } else {
                // record duration is given in minutes
                long durationSeconds = SecurityUtil.parseLong(this.recordDurationValue) * 60L;
                // E.g. "5" becomes 300 seconds, shown as 05:00.
                this.recordDurationTips.setValue(DateUtils.formatElapsedTime(durationSeconds));
                if (!"AUTO".equals(this.intervalValue)) {
                    String localizeDigits = LocalizeUtil.getLocalizeDigits(this.intervalValue, 0);
                    this.intervalTips.setValue(AppUtil.isLayoutDirectionRtl() ?
                            "x" + localizeDigits :
                            localizeDigits + "x");
                    // A non-numeric interval falls back to 0, which skips the division, so the
                    // real duration equals the record duration.
                    try {
                        interval = Integer.parseInt(this.intervalValue);
                    } catch (NumberFormatException e) {
                        Logger.e(TAG, "NumberFormatException " + e.getMessage());
                        interval = 0;
                    }
                    // real duration is the record duration divided by the interval
                    if (interval > 0) {
                        // Rounded up to whole seconds: 300 seconds at interval 15 gives 20; at
                        // interval 7, 300 / 7 = 42.86 becomes 43.
                        durationSeconds = Double.valueOf(
                                Math.ceil(Double.valueOf(durationSeconds).doubleValue() / interval)).intValue();
                    }
                    this.realDurationTips.setValue(DateUtils.formatElapsedTime(durationSeconds));
                    return;
                } else {
                    // With an automatic interval the real duration is not computed, so it also
                    // shows the auto string.
                    this.intervalTips.setValue(AppUtil.getString(R.string.param_auto));
                    value = AppUtil.getString(R.string.param_auto);
                    doubleTipView = this.realDurationTips;
                }
            }
            doubleTipView.setValue(value);
            return;
        }
        Logger.e(TAG, "inflate interval tips or record duration tips view or real duration " +
                "tips view failed.");
    }

    public ManualParameterValueChangedListener getManualParameterValueChangedListener() {
        return this.manualParameterValueChangedListener;
    }

    /**
     * Each callback stores its raw string and recomputes all three tips, so interval and duration
     * may change in any order.
     */
    private ManualParameterValueChangedListener manualParameterValueChangedListener =
            new ManualParameterValueChangedListener() {
                @Override
                public void onIntervalChanged(String interval) {
                    TimeLapseTipsView.this.intervalValue = interval;
                    ControllerLogger.log("interval value changed: ", interval, TAG);
                    TimeLapseTipsView.this.updateTips();
                }

                @Override
                public void onRecordDurationChanged(String duration) {
                    TimeLapseTipsView.this.recordDurationValue = duration;
                    ControllerLogger.log("record duration changed: ", duration, TAG);
                    TimeLapseTipsView.this.updateTips();
                }
            };

    public interface ManualParameterValueChangedListener {
        void onIntervalChanged(String interval);

        void onRecordDurationChanged(String duration);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.layout = (LinearLayout) findViewById(R.id.time_lapse_tips_layout);
        this.intervalTips = (DoubleTipView) findViewById(R.id.text_interval);
        this.intervalTips.setTitle(getResources().getString(R.string.interval_tips_title));
        this.recordDurationTips = (DoubleTipView) findViewById(R.id.text_record_duration);
        this.recordDurationTips.setTitle(getResources().getString(R.string.keep_time_title));
        this.realDurationTips = (DoubleTipView) findViewById(R.id.text_real_duration);
        this.realDurationTips.setTitle(getResources().getString(R.string.film_duration_title));
        // The first degree comes from the current window rotation, so the tips are placed without
        // waiting for an orientation event.
        this.degree = LandscapeUtil.getWindowRotateDegree(0);
        setTranslation();
    }

    @Subscribe(sticky = false)
    public final void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged orientationChanged) {
        // -1 marks an event with no orientation and is skipped. The animation flag is true only
        // for events not produced by the register call.
        if (orientationChanged.getOrientationChanged() != -1) {
            int orientation = orientationChanged.getOrientationChanged();
            Logger.d(TAG, "Orientation changed, orientation: " + orientation);
            setOrientation(orientation, !orientationChanged.isProducedByRegisterCall());
        }
    }

    @Override
    public void onUiType(UiType type, boolean isChanged) {
        if (isChanged) {
            Logger.d(TAG, "Ui type is changed.");
            // Re-running onFinishInflate rebinds the children and titles, rereads the window
            // rotation and queues a new translation; tip values are not recomputed here.
            onFinishInflate();
        }
    }

    @Override
    public void setOrientation(int degree, boolean animation) {
        // 90 is stored as 270 and 270 as 90, so a device turned to 90 pins the layout right with a
        // negative x offset in getTranslationPointForOrientation.
        this.degree = degree;
        // 90 and 270 are swapped for the tips layout
        if (degree == 90) {
            this.degree = 270;
        } else if (degree == 270) {
            this.degree = 90;
        } else {
            Logger.v(TAG, "degree is " + this.degree);
        }
        setTranslation();
    }
}
