/*
 * Shows and hides the shutter long-press guide tip and coordinates it with the mode indicator bar.
 * init() runs after inflation: it finds the tip layout and registers a user-action callback and a
 * touch listener. The callback handles three shutter long-click actions. SHOW reveals the tip and
 * hides the indicator, recording this in isShowlensAr so that a later plain long-click with a true
 * extra restores the indicator. HIDE hides the tip and, when the configuration shows AR on the
 * main page, also the indicator. A touch-down outside the visible tip hides it.
 */
package com.hihonor.camera2.ui.container;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.TouchEventService;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.ui.container.modeswitch.IndicatorBar;
import com.hihonor.camera2.ui.container.modeswitch.view.ModeIndicator;
import com.hihonor.camera2.ui.container.modeswitch.view.switcher.ModeSwitcher;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;

import device.GifGuideExtra;

/**
 * 拍摄长按短视频提示区域
 *
 */
public class GifGuideArea extends RelativeLayout {
    private static final String TAG = "GifGuideArea";

    private static final int TWO = 2;

    private Context context;

    private RelativeLayout gifGuideLayout = null;

    /**
     * Set once showGifGuideTips reveals the tip; it blocks another show until hideGifGuideTips
     * clears it.
     */
    private boolean isShowGifGuide = false;

    private ModeIndicator mModeIndicator = null;

    private ModeSwitcher mModeSwitcher = null;

    private IndicatorBar indicatorBar = null;

    /**
     * Set when the SHOW action hid the indicator. The next plain long-click with a true extra
     * restores the indicator and clears this flag.
     */
    private boolean isShowlensAr = false;

    private TouchEventService touchEventService;

    private TouchEventService.TouchListener mTouchListener;

    /**
     * Reused by getTipsLocation on every touch-down, so no new RectF is allocated per event.
     */
    private RectF tipsRect = new RectF();

    public GifGuideArea(Context context) {
        super(context, null);
        this.context = context;
    }

    public GifGuideArea(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public GifGuideArea(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    private UserActionService.ActionCallback hideGifGuidelongClick = new UserActionService.ActionCallback() {
        @Override
        public void onAction(UserActionService.UserAction action, Object extra) {

            // The plain long-click and HIDE actions both require a Boolean extra; any other extra
            // skips them.
            boolean flag_ishideGifGuide = extra != null && extra instanceof Boolean;

            if (action == UserActionService.UserAction.ACTION_LONGCLICK_ON_SHUTTERBUTTON && flag_ishideGifGuide) {

                hideGifGuideTips();
                // The tip is hidden for any Boolean extra. The indicator comes back only when the
                // extra is true and the SHOW path had hidden it.
                if ((boolean) extra && isShowlensAr) {
                    if (mModeIndicator != null) {
                        mModeIndicator.setVisible(true);
                    }
                    isShowlensAr = false;
                }

            }

            if (action == UserActionService.UserAction.ACTION_LONGCLICK_ON_SHUTTERBUTTON_AND_HIDE
                && flag_ishideGifGuide) {
                mModeIndicator = ((Activity) context).findViewById(R.id.mode_indicator_bar);
                if (mModeIndicator == null) {
                    Logger.d(TAG, "mModeIndicator = null");
                }
                if ((boolean) extra) {
                    hideGifGuideTips();
                    // The indicator is hidden only when the configuration wants AR on the main
                    // page; otherwise only the tip goes away.
                    if (mModeIndicator != null && CustomConfigurationUtil.needShowArInMainPage()) {
                        mModeIndicator.setVisible(false);
                    } else {
                        Logger.pass();
                    }

                } else {
                    Logger.e(TAG, "extras is wrong = false");
                }

            }

            // The SHOW action needs a GifGuideExtra extra; any other extra makes it a no-op.
            boolean flag_ar_need_showLensAr = extra != null && extra instanceof GifGuideExtra;
            if (action == UserActionService.UserAction.ACTION_LONGCLICK_ON_SHUTTERBUTTON_AND_SHOW
                && flag_ar_need_showLensAr) {
                if (context instanceof Activity) {
                    mModeIndicator = ((Activity) context).findViewById(R.id.mode_indicator_bar);
                }
                if (mModeIndicator == null) {
                    Logger.d(TAG, "mModeIndicator = null");
                }
                // The tip may stay hidden because it is already shown or disabled by the extra.
                // Even so, a found indicator is always hidden and isShowlensAr is set, so a later
                // long-click can restore it.
                showGifGuideTips((GifGuideExtra) extra);
                if (mModeIndicator != null) {
                    mModeIndicator.setVisible(false);
                    isShowlensAr = true;
                }
            }
        }
    };

    private void hideGifGuideTips() {

        Logger.d(TAG, "hideGifGuideTips");
        if (gifGuideLayout != null) {
            gifGuideLayout.setVisibility(GONE);
            if (isShowGifGuide) {
                isShowGifGuide = false;
            }
        }

    }

    private boolean isTouchDownOutsideTips(MotionEvent event, RelativeLayout tipsLayout) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Raw screen coordinates are compared with a rect in screen location. A missing or
            // invisible tip yields null and counts as not outside.
            RectF tipsRect = getTipsLocation(tipsLayout);
            float rawX = event.getRawX();
            float rawY = event.getRawY();

            if (tipsRect != null && !tipsRect.contains(rawX, rawY)) {
                return true;
            }
        }
        return false;
    }

    private void showGifGuideTips(GifGuideExtra d) {
        // 重新校准Gif提示坐标
        if (gifGuideLayout == null) {
            Logger.d(TAG, "gifGuideLayout == null");
            return;
        }
        // The tip is shown only when it is not already showing and the extra does not disable the
        // guide.
        if (!isShowGifGuide && !d.isGifGuideDisabled()) {
            Logger.d(TAG, "showGifGuideTips");
            UiUtil.updataGifMarginBottom(gifGuideLayout);
            gifGuideLayout.setVisibility(VISIBLE);
            isShowGifGuide = true;
        } else {
            Logger.d(TAG, "no need to show gif tips " + isShowGifGuide + d.isGifGuideDisabled());
        }
    }

    public RectF getTipsLocation(RelativeLayout tipsLayout) {
        // Returns null for a missing or non-visible layout. Otherwise it fills and returns the
        // shared tipsRect, so callers must not keep the result across calls.
        if (tipsLayout == null || tipsLayout.getVisibility() != VISIBLE) {
            return null;
        }

        tipsRect.set(DevkitUiUtil.getLocationOnScreen(tipsLayout));
        return tipsRect;
    }

    public void init(@NonNull PlatformService platformService) {
        gifGuideLayout = findViewById(R.id.gif_guide_layout);

        touchEventService = platformService.getService(TouchEventService.class);

        UserActionService userActionService = platformService.getService(UserActionService.class);
        userActionService.addActionCallback(hideGifGuidelongClick);

        mTouchListener = new TouchEventService.TouchListener() {
            @Override
            public void dispatchTouchEvent(MotionEvent ev) {
                // Only a press that starts outside the visible tip hides it. Moves, lifts and
                // touches on the tip itself leave it shown.
                if (isTouchDownOutsideTips(ev, gifGuideLayout) && gifGuideLayout != null && gifGuideLayout.getVisibility() == VISIBLE) {
                    gifGuideLayout.setVisibility(GONE);
                }
            }
        };
        touchEventService.addListener(mTouchListener);
    }
}
