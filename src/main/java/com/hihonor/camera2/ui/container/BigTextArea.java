/*
 * Shows one large transient text tip (a zoom factor, a countdown, a mode name, a slider value)
 * over the camera preview, with optional left, right and bottom symbol texts around it. show()
 * sizes the centre text and picks the side symbols. updateLayoutParams then rotates and rebuilds
 * the layout for the display degree, and routes to rotation or rotationLandscape, which compute
 * four margins from the tip type, UI type and cached preview geometry before
 * setBigTextLayoutParams applies them. Preview geometry, orientation and colour arrive as sticky
 * bus events on an inner listener that is registered only while a tip is shown. Tip types that
 * RulerSeekBarBigTextHelper supports, and all timer countdowns, are handed to helper objects
 * instead.
 */
package com.hihonor.camera2.ui.container;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.fonts.FontStyle;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.BusController;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.TwinsVideoStatusService;
import com.hihonor.camera2.api.platform.service.VideoRecordExecutor;
import com.hihonor.camera2.api.platform.service.VideoRecordService;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.OnUiTypeChangedCallback;
import com.hihonor.camera2.api.uiservice.TipType;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.UiStyleChangedCallback;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.controller.ArEngineController;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.ui.element.VisibleConflictable;
import com.hihonor.camera2.ui.menu.list.TimeLapseTipsView;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.model.UiInfo;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.uiservice.UiLayoutManager;
import com.hihonor.camera2.uiservice.UiServiceImpl;
import com.hihonor.camera2.uiservice.renderer.view.VerticalTextView;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.LandscapeUtil;
import com.hihonor.camera2.utils.LocalizeUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.SecurityUtil;
import com.hihonor.camera2.utils.SizeUtil;
import com.hihonor.camera2.utils.Util;

import cameramode.CameraModeContext;
import com.hihonor.camera2.ui.container.modeswitch.view.switcher.FontProvider;
import logging.DebugLogger;
import uiinfo.UiInfoProvider;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;

/**
 * uiType is pushed in through onUiType and read by almost every layout method; until that call it
 * is null, so every uiType comparison is false and the code takes its phone branches.
 */
public class BigTextArea implements OnUiTypeChangedCallback {

    private static final String TAG = "BigTextArea";

    private static final String ALPHA = "alpha";

    /**
     * Gap added below the timer countdown by setTimerMarginForThaFullOrLandscape on fold full
     * screens that are not pads.
     */
    private static final int SUPER_NIGHT_MARGIN_BOTTOM_FOR_PAD_LAND =
            AppUtil.dpToPixel(20);

    /**
     * Widest box the centre text may take. Text measured wider than this switches to auto-size,
     * and setAutoTextSize fixes the box to this size so that auto-size has bounds.
     */
    private static final int AUTO_SIZE_MODE_SWITCH_TEXT_WIDTH =
            AppUtil.getDimensionPixelSize(R.dimen.big_text_max_width);

    private static final int BIG_TEXT_SIZE =
            AppUtil.getDimensionPixelSize(R.dimen.toast_larger_font_display1);

    private static final int BIG_TEXT_SIZE_MIN = AppUtil.dpToPixel(20);

    private static final int BIG_TEXT_SIZE_AUTO_STEP = AppUtil.dpToPixel(5);

    /**
     * setCenterVerticalAndMarginBottomInLandscape compares the current text size to this value
     * and, on a match, adds half the size difference to the side margin.
     */
    private static final int BIG_TEXT_SIZE_IN_CHINESE =
            AppUtil.getDimensionPixelSize(R.dimen.toast_larger_font_display1_chinese);

    /**
     * Side margin kept clear for the zoom control in landscape; only used when the UI type is
     * neither fold full nor pad.
     */
    private static final int ZOOM_WIDTH_AND_MARGIN = AppUtil.dpToPixel(54);

    private static final int BIG_TEXT_SIZE_TIMER_CAPTURE =
            AppUtil.dpToPixel(120);

    private static final int BIG_TEXT_SIZE_COUNT_DOWN_SECOND = AppUtil.dpToPixel(40);

    private static final int BIG_TEXT_AREA_MARGIN_BOTTOM_EXTERNAL = AppUtil.dpToPixel(18);

    private static final int DUAL_VIDEO_SWAP_ZOOM_MARGIN = AppUtil.dpToPixel(12);
    /**
     * Durations in milliseconds; showFadeOut chains 50 ms in, 300 ms hold and 50 ms out, about 400
     * ms in total.
     */
    private static final int FADE_DURATION_SLIDING_TIP = 50;
    private static final int FADE_DURATION_SINGLE_TIP = 50;
    private static final int KEEP_DURATION_SINGLE_TIP = 300;
    private static final int PARA_BAR_HEIGHT_60 = 60;

    private static final int PARA_BAR_HEIGHT_112 = 112;
    private static final int PARA_BAR_HEIGHT_82 = 82;
    private static final int PARA_BAR_HEIGHT_15 = 15;
    private static final int LIST_PREVIEW_HEIGHT = 96;
    private static final int RESOLUTION_21_TO_9_PREVIEW_HEIGHT = 37;
    private static final int MARGIN_FLAG_FOR_ALIGN = 1;
    private static final int TIMER_MARGIN_PREVIEW_BOTTOM = AppUtil.dpToPixel(30);
    private static final int RECORD_TIME_FINAL_TEXT_SIZE = 28;
    private static final int RECORD_TIME_FINAL_TEXT_SIZE_4K = 18;
    private static final int INTERVAL_HEIGHT = 30;
    private static final int FOUR_TIMES = 4;

    private static final int BIG_TEXT_SIZE_FLIP_SELFIE_ZOOM =
            AppUtil.dpToPixel(40);

    private static final int FLIP_SELFIE_FOOT_HEIGHT = AppUtil.dpToPixel(118);

    private static final int FLIP_SELFIE_FOOT_HEIGHT_RECORDING = AppUtil
            .getDimensionPixelSize(R.dimen.tab_bar_landscape_margin_for_flip);

    private static final int TOP_OFFSET_FOR_FLIP = 10;

    private static final int MARGIN_TOP_FOR_FLIP = AppUtil
            .getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle_2)
            - TOP_OFFSET_FOR_FLIP;

    /**
     * Modes that keep a bar on screen under the tip; together with PERSISTENT_BAR_OFFSET_TIPS they
     * make setBigTextLayoutParams lift the tip by PERSISTENT_BAR_OFFSET_TIP_PX plus the layout's
     * current translationY.
     */
    private static final List<String> PERSISTENT_BAR_SHOWN_MODES = Arrays.asList(
            "com.hihonor.camera2.mode.whiteblack.WhiteBlackMode",
            "com.hihonor.camera2.mode.aperturewhiteblack.ApertureWhiteBlackMode",
            "com.hihonor.camera2.mode.beautywhiteblack.BeatuyWhiteBlackMode",
            "com.hihonor.camera2.mode.prowhiteblackphoto.ProWhiteBlackPhotoMode",
            "com.hihonor.camera2.mode.lightpainting.LightPaintingMode",
            "com.hihonor.camera2.mode.aimagicsky.AiMagicSkyMode");

    private static final List<TipType> PERSISTENT_BAR_OFFSET_TIPS = Arrays.asList(
            TipType.APERTURE, TipType.BEAUTY_LEVEL, TipType.PRO_MENU_TWO, TipType.RECORDING_PAUSE_RESUME, TipType.LIGHT_PAINTING_TIME_BAR);

    private static final float PERSISTENT_BAR_OFFSET_TIP_PX =
            AppUtil.getDimensionPixelSize(R.dimen.param_bar_option_image_height);

    private static final String SPEED_HINT_LTR = "%1$sX";

    private static final String SPEED_HINT_RTL = "X%1$s";

    private static final int THREE = 3;

    private static final int PRO_MENU_LEVEL_3 = 3;

    private static final int TWO = 2;

    private static final int PRO_MENU_LEVEL_2 = 2;

    private static final int ZERO = 0;

    private static final int MAX_DIGITS = 2;

    private static final int ONE = 1;

    private static final int OFFSET_FOR_LANGUAGE_EN_LAND = 7;

    private static final int DEFAULT_SUGGEST_SCENE_MAP_SIZE = 9;

    /**
     * Sequence built by showFadeOut or injected by setAnimatorSet; while it is started or running,
     * onOrientationChanged stops moving showDegree.
     */
    private AnimatorSet animatorSet;

    private LinearLayout bigTextTopArea;

    private VerticalTextView bottomBigText;

    private VerticalTextView centerBigText;

    private VerticalTextView collaborationTimerCaptureView;

    /**
     * Written by both anti-colour handlers; only the inner listener's handler applies it to the
     * text views.
     */
    private int color;

    private final Context context;

    /**
     * Latest orientation from the bus, as opposed to showDegree, which is the orientation the
     * visible tip is laid out for.
     */
    private int currentDegree;

    private String currentMode;

    /**
     * Preview height, top offset and width are cached by onPreviewLayoutSizeChanged and partly
     * overwritten by the landscape and timer margin helpers before they centre the tip.
     */
    private int currentPreviewHeight;

    private float currentPreviewMarginTop;

    private int currentPreviewWidth;

    private int effectBarHeight;

    private ObjectAnimator fadeIn;

    private ObjectAnimator fadeOut;

    private int indicatorBarHeight;

    private final Map<String, String> intervalScenesMap =
            new HashMap<>(DEFAULT_SUGGEST_SCENE_MAP_SIZE);

    /**
     * Guards show() so that repeated calls while a tip is visible start the fade-in only once;
     * clearBigText resets it.
     */
    private boolean isAnimationStart;

    /**
     * Mirrors the last argument of registerOrientationChangeListener and is read by
     * onOrientationChanged.
     */
    private boolean isBigTextShow;

    /**
     * Keeps the orientation listener from being registered or unregistered twice.
     */
    private boolean isRegister;

    private LinearLayout layout;

    private VerticalTextView leftBigText;

    private int paraFrontBeautyTextOffsetHeight;

    /**
     * Null until the first preview size event; the flip, stents and timer paths dereference it.
     */
    private GlobalChangeEvent.PreviewLayoutSizeChanged previewLayout;

    private View previewLeftRightMask;

    private View previewTopBottomMask;

    private LinearLayout recordLayout;

    private VerticalTextView rightBigText;

    private int showDegree;

    /**
     * Last tip type passed to show(), reused by the style callback to lay the tip out again.
     */
    private TipType tipType;

    private TimeLapseTipsView topTipsView;

    private UiType uiType;

    private int listPreviewHeight;

    private int intervalHeight;

    /**
     * Both timers are built lazily by initTimerCapture and rebuilt whenever the current mode name
     * differs from the mode they were built for.
     */
    private TimerCapture collaborationTimerCapture;

    private TimerCapture timerCapture;

    private OrientationChangeListener orientationChangeListener;

    /**
     * Handles every tip type for which isTipTypeSupported is true; show() then leaves the views of
     * this class untouched.
     */
    private RulerSeekBarBigTextHelper rulerSeekBarBigTextHelper;

    private final UiLayoutManager uiLayoutManager;

    private TwinsVideoStatusService twinsVideoStatusService;

    private RelativeLayout layoutParent;

    private RelativeLayout movieRelativeLayout;

    private UiServiceImpl uiService;

    private Bus bus;

    private int paraBarHeightLandscape;

    private int paraBarAndTitleHeight;

    private UiStyleChangedCallback uiStyleChangedCallback;

    /**
     * Fixed 60 dp bar height; several methods also take a parameter of the same name that shadows
     * it, so this.paraBarHeight marks the field.
     */
    private int paraBarHeight;

    /**
     * The dp-based heights are resolved before init() so that they are ready for any later layout
     * pass; init() must run before any method that touches the views, and initTheBus only fetches
     * the bus when the context can provide one.
     */
    public BigTextArea(Context context, PlatformService plaformService,
            UiLayoutManager uiLayoutManager, UiServiceImpl uiServiceImpl) {
        orientationChangeListener = new OrientationChangeListener();

        this.isBigTextShow = false;
        this.isAnimationStart = false;
        this.isRegister = false;
        this.paraBarHeightLandscape = AppUtil.dpToPixel(PARA_BAR_HEIGHT_112);
        this.paraBarAndTitleHeight = AppUtil.dpToPixel(PARA_BAR_HEIGHT_82);
        this.paraBarHeight = AppUtil.dpToPixel(PARA_BAR_HEIGHT_60);
        this.paraFrontBeautyTextOffsetHeight = AppUtil.dpToPixel(PARA_BAR_HEIGHT_15);
        this.listPreviewHeight = AppUtil.dpToPixel(LIST_PREVIEW_HEIGHT);
        this.intervalHeight = AppUtil.dpToPixel(INTERVAL_HEIGHT);
        // Placeholder top offset until the first preview size event replaces it.
        this.currentPreviewMarginTop = 1.3333334f;
        this.previewLayout = null;
        // Added on each show() and removed on hide(), so a UI style change lays out only a tip
        // that is on screen, using the saved tipType and currentDegree.
        this.uiStyleChangedCallback = new UiStyleChangedCallback() {
            @Override
            public void onUiStyleChanged(UiStyle style, boolean isCameraChanging) {
                if (tipType != null) {
                    updateLayoutParams(tipType, currentDegree);
                }
                if (rulerSeekBarBigTextHelper != null) {
                    rulerSeekBarBigTextHelper.onUiStyleChanged(style, isCameraChanging);
                }
            }
        };
        this.context = context;
        this.uiLayoutManager = uiLayoutManager;
        this.uiService = uiServiceImpl;
        rulerSeekBarBigTextHelper = new RulerSeekBarBigTextHelper(context, uiService);
        // Without a platform service the twins video service stays null, and the zoom margin code
        // treats the split screen as not in normal status.
        if (plaformService != null) {
            this.twinsVideoStatusService = plaformService
                    .getService(TwinsVideoStatusService.class);
        }
        init();
        initTheBus();
        initIntervalScenesMap();
    }

    /**
     * The pattern is compiled on each call; find() returns true as soon as any single character of
     * the string falls inside the given Unicode range.
     */
    private static boolean hasChineseCharacter(String str) {
        Pattern pt = Pattern.compile("[\\u4e00-\\u9fa5]");
        Matcher mt = pt.matcher(str);
        return mt.find();
    }

    /**
     * Emptying the centre text matters because show() skips a value equal to the text already
     * displayed; after this, the same value can be shown again. The fade-in guard is reset here
     * too.
     */
    private void clearBigText() {
        centerBigText.setText("");
        rightBigText.setText("");
        leftBigText.setText("");
        bottomBigText.setText("");
        isAnimationStart = false;
    }

    /**
     * Forces alpha to zero in case the fade was cancelled partway, and hides the movie board so a
     * movie countdown leaves nothing behind.
     */
    private void fadeOutAnimationEnd() {
        if (layout.getAlpha() != 0) {
            layout.setAlpha(0);
        }

        if (timerCapture instanceof MovieTimerCapture) {
            ((MovieTimerCapture) timerCapture).getMovieBoardLayout()
                    .setVisibility(View.GONE);
        }
    }

    /**
     * Alpha is reset to zero at start so the fade begins fully transparent even if the layout was
     * visible when the set started.
     */
    private ObjectAnimator getAnimatorIn() {
        ObjectAnimator animatorIn =
                ObjectAnimator.ofFloat(layout, ALPHA, 0f, 1f).setDuration(
                        FADE_DURATION_SLIDING_TIP);
        animatorIn.addListener(new AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                layout.setAlpha(0);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        return animatorIn;
    }

    /**
     * Both end and cancel call hide(false), so a sequence cut short still clears the texts and
     * unregisters the listener.
     */
    private ObjectAnimator getAnimatorOut() {
        ObjectAnimator animatorOut =
                ObjectAnimator.ofFloat(layout, ALPHA, 1f, 0f).setDuration(
                        FADE_DURATION_SLIDING_TIP);
        animatorOut.addListener(new AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                hide(false);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                hide(false);

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        return animatorOut;
    }

    /**
     * Space between the bottom of the preview area rectangle and the bottom of the cached preview,
     * clamped at zero. Example: rect bottom 2200, top 200, height 1800 gives 200.
     */
    private int getCurrentPreviewBottomOffset() {
        int offset = (int) (BaseUiModel.from(context).getPreviewAreaRect().get().bottom
                - currentPreviewMarginTop - currentPreviewHeight);
        if (offset < 0) {
            return 0;
        }
        return offset;
    }

    /**
     * Maps the device orientation to the layout rotation. Normally 90 becomes 180 and 270 becomes
     * 0; for zoom on the fold full screen 90 and 270 swap instead. Any other value, 0 or 180,
     * passes through unchanged.
     */
    private int getDegree(int oldDegree, TipType tipType) {
        int newDegree = oldDegree;
        if (uiType == UiType.TAH_FULL && tipType == TipType.ZOOM) {
            if (oldDegree == 90) {
                newDegree = 270;
            } else if (oldDegree == 270) {
                newDegree = 90;
            } else {
                Logger.pass();
            }
        } else if (oldDegree == 90) {
            newDegree = 180;
        } else if (oldDegree == 270) {
            newDegree = 0;
        } else {
            Logger.pass();
        }
        return newDegree;
    }

    /**
     * Turns a recording length in minutes into the top tip for time lapse. With 10 minutes and a
     * 15 s interval, 600 s become ceil(600 / 15) = 40 frames, shown as an elapsed time of 40
     * seconds.
     */
    private String getDurationTopText(String durationBottomText) {
        String durationTopText;
        // The special marker for an unlimited length gets the no-limit string and skips all
        // arithmetic.
        if ("\u221e".equals(durationBottomText)) {
            durationTopText = AppUtil.getString(R.string.interval_no_limit);
        } else {
            String intervalSeconds;
            if (uiService != null) {
                intervalSeconds = uiService.getFeatureValue(FeatureId.TIME_LAPSE_INTERVAL,
                        null);
            } else {
                // Without a UI service the interval falls back to 15 seconds.
                intervalSeconds = "15";
            }
            if ("AUTO".equals(intervalSeconds)) {
                durationTopText = AppUtil.getString(R.string.param_auto);
            } else {
                // shootSeconds is minutes times 60, in seconds.
                long shootSeconds = SecurityUtil.parseLong(durationBottomText) * 60;
                long shootSecondsForShow = shootSeconds;
                int secondsInterval = 0;
                try {
                    secondsInterval = Integer.parseInt(intervalSeconds);
                } catch (NumberFormatException e) {
                    Logger.e(TAG, "NumberFormatException " + CameraUtil.getExceptionMessage(e));
                }
                // An interval of zero, or one that failed to parse, leaves the raw seconds
                // unscaled, so the division is never by zero.
                if (secondsInterval > 0) {
                    shootSecondsForShow = Double.valueOf(
                            Math.ceil((double) shootSeconds / secondsInterval)).intValue();
                }
                durationTopText = String.format(Locale.ENGLISH,
                        context.getString(R.string.film_duration_tip),
                        DateUtils.formatElapsedTime(shootSecondsForShow));
            }
        }
        return durationTopText;
    }

    /**
     * The parameter is the bottom inset, not the 60 dp field. Freedom creation reserves four
     * interval gaps instead of one, e.g. inset 100 + landscape bar + 4 × 30 dp.
     */
    private int getHeight(int paraBarHeight) {
        int height;
        if (PreferencesUtil.isFreedomCreation()) {
            height = paraBarHeight + paraBarHeightLandscape + intervalHeight
                    * FOUR_TIMES;
        } else {
            height = paraBarHeight + paraBarHeightLandscape + intervalHeight;

        }
        return height;
    }

    /**
     * Side margin for countdown tips; zero on UI types other than fold full and pad.
     */
    private int getLandMarginLeft() {
        int margin = 0;
        if (uiType == UiType.TAH_FULL) {
            margin = AppUtil.getDimensionPixelSize(
                    R.dimen.big_text_fold_full_left_margin);
        } else if (uiType == UiType.LAND_PAD) {
            margin = AppUtil.getDimensionPixelSize(
                    R.dimen.big_text_area_margin_bottom_pad);
        }
        return margin;
    }

    /**
     * Returns margins ordered left, top, right, bottom, the order setBigTextLayoutParams takes.
     * The parameter paraBarHeight is the bottom inset computed by rotationLandscape, while
     * this.paraBarHeight is the fixed bar height. A tip type not listed keeps all four margins at
     * zero, which centres the layout.
     */
    private int[] getLandscapeMargins(int paraBarHeight, TipType tipType) {
        int[] margins = new int[]{0, 0, 0, 0};
        int switchHeight = DevkitUiUtil.getModeSwitcherHeight(context);
        int leftMargin = 0;
        switch (tipType) {
            case MODE_SWITCH:
                if (uiType == UiType.TAH_FULL) {
                    layoutFoldFullModeSwitch(margins);
                    break;
                }
                // outside the fold full screen the mode name is centered like the tips below
            case RECORDING_PAUSE_RESUME:
            case SLOW_MOTION:
            case BLACK_WHITE_MODE:
            case TIMER_CAPTURE:
            case TIMER_MULTI_CAMERA:
                // On a pad the side margin also clears the black side area: the preview mask width
                // if visible, otherwise the right background view width.
                if (uiType == UiType.LAND_PAD) {
                    int leftRightMaskWidth;
                    int magicMargins = AppUtil.getDimensionPixelSize(
                            R.dimen.magic_dimens_element_vertical_large);
                    if (previewLeftRightMask.getVisibility() == View.VISIBLE) {
                        leftRightMaskWidth = previewLeftRightMask.getWidth();
                    } else {
                        leftRightMaskWidth = ((Activity) context).findViewById(
                                R.id.right_black_background).getWidth();
                    }
                    leftMargin = magicMargins + leftRightMaskWidth;
                }
                setCenterVerticalAndMarginBottomInLandscape(margins, leftMargin,
                        tipType);
                break;
            // Stacks the inset, both bar heights, the gap, a 15 dp beauty offset and the current
            // upward shift of the pro menu.
            case FRONT_BEAUTY_LEVEL:

                margins[3] = paraBarHeight + this.paraBarHeight
                        + paraBarHeightLandscape + intervalHeight
                        + paraFrontBeautyTextOffsetHeight + getSmoothZoomBarHeight();
                break;
            // Subtracts the mode switcher height everywhere except the fold full screen.
            case SLOW_MOTION_MODE:
            case TIME_LAPSE_KEEP_TIME:
                margins[3] = paraBarHeight + this.paraBarHeight
                        + paraBarHeightLandscape + intervalHeight
                        - (uiType == UiType.TAH_FULL ? 0 : switchHeight);
                break;
            case ZOOM_WIDE_ANGLE:
            case ZOOM_MAIN_LENS:
            case ZOOM:
                setMarginsForZoomLand(margins);
                break;
            case FILTER_LEVEL:
                margins[3] = paraBarHeight + listPreviewHeight
                        + paraBarHeightLandscape + intervalHeight;
                break;
            case ZOOM_FLIP_SELFIE:
            case TIMER_CAPTURE_FLIP:
                setMarginsForFlipZoomLand(tipType, margins);
                break;
            case APERTURE:
            case LIST_PREVIEW:
            case BEAUTY_LEVEL:
                margins[3] = getHeight(paraBarHeight);
                break;
            case COUNT_DOWN_TIME_SECOND:
            case BURST_COUNT:
            case COUNT_DOWN_TIME_HOUR:
                // Fold full screens that are not stents, and pads, use getLandMarginLeft;
                // everything else uses the plain interval gap as side margin.
                setCenterVerticalAndMarginBottomInLandscape(margins, (uiType == UiType.TAH_FULL
                        && !UiUtil.isTahFullStents(context)) || uiType == UiType.LAND_PAD
                        ? getLandMarginLeft() : intervalHeight, tipType);
                break;
            // The time lapse pro mode on the fold full screen also clears the mode switcher, since
            // it is not subtracted elsewhere here.
            case PRO_MENU_TWO:
                margins[3] = paraBarHeight + this.paraBarHeight + paraBarAndTitleHeight
                        + intervalHeight + getSmoothZoomBarHeight();
                if ("com.hihonor.camera2.mode.timelapse.TimeLapseProMode".equals(currentMode)
                        && uiType == UiType.TAH_FULL) {
                    margins[3] += switchHeight;
                }
                break;
            case PRO_MENU_THREE:
                margins[3] = paraBarHeight + this.paraBarHeight + this.paraBarHeight
                        + paraBarHeightLandscape + getSmoothZoomBarHeight();
                if ("com.hihonor.camera2.mode.timelapse.TimeLapseProMode".equals(currentMode)
                        && uiType == UiType.TAH_FULL) {
                    margins[3] += switchHeight;
                }
                break;
            default:
                break;
        }
        return margins;
    }

    /**
     * The parameter shadows the bar field; as in getHeight, freedom creation uses four interval
     * gaps instead of one.
     */
    private int getMarginBottom(int paraBarHeight) {
        int marginBottom;
        if (PreferencesUtil.isFreedomCreation()) {
            marginBottom = paraBarHeight + paraBarAndTitleHeight
                    + intervalHeight * FOUR_TIMES;
        } else {
            marginBottom = paraBarHeight + paraBarAndTitleHeight + intervalHeight;
        }
        return marginBottom;
    }

    /**
     * Only time lapse pro mode reserves the title bar height, minus the switcher off the fold full
     * screen. The fold full screen always adds the pro menu's upward shift as well.
     */
    private int getMarginBottomForProMenu(int switchHeight) {
        int marginBottom;
        if ("com.hihonor.camera2.mode.timelapse.TimeLapseProMode".equals(currentMode)) {
            marginBottom = paraBarAndTitleHeight - (uiType == UiType.TAH_FULL
                    ? 0 : switchHeight);
        } else {
            marginBottom = 0;
        }
        if (uiType == UiType.TAH_FULL) {
            marginBottom += getSmoothZoomBarHeight();
        }
        return marginBottom;
    }

    /**
     * At degree 0 the tip sits a fixed distance from the top; at any other degree that distance
     * becomes the bottom margin and the given top margin is kept.
     */
    private int[] getMarginsForFlipZoomVertical(int marginTop, int marginBottom) {
        int marginTopVertical;
        int marginBottomVertical = marginBottom;
        if (currentDegree == 0) {
            marginTopVertical = MARGIN_TOP_FOR_FLIP;
        } else {
            marginBottomVertical = MARGIN_TOP_FOR_FLIP;
            marginTopVertical = marginTop;
        }
        return new int[]{marginTopVertical, marginBottomVertical};
    }

    /**
     * A non-numeric value logs and leaves fps at 0. Without slow motion 2 support, or with fps
     * under 16, the label shows fps × 30, e.g. 8 gives 240.
     */
    private String getSlowMotionFpsText(String bottomBigTextStr) {
        int fps = 0;
        try {
            fps = Integer.parseInt(bottomBigTextStr);
        } catch (NumberFormatException e) {
            Logger.e(TAG, "updateSlowMotionBottomText: " + bottomBigTextStr);
        }
        boolean supportSlowMotion2 = CameraUtil
                .isSlowMotion2Support(CameraUtil.getBackCameraCharacteristics());
        String bottomText;
        // With support, values of 16 and up use the super slow motion strings;
        // getStringSuperSlowMotion returns an empty label for values it does not list.
        if (supportSlowMotion2 && fps >= 16) {
            bottomText = getStringSuperSlowMotion(fps);
            Logger.i(TAG, "updateSlowMotionBottomText, contain scene: " + bottomText);
        } else {
            bottomText = LocalizeUtil.getLocalizeString(context.getString(
                    R.string.slow_motion_fps),
                    LocalizeUtil.getLocalString(fps * 30));
        }
        return bottomText;
    }

    /**
     * The pro menu moves up by a negative translationY, so its negation is the height it covers;
     * e.g. -120 gives 120. Zero when the view is absent.
     */
    private int getSmoothZoomBarHeight() {
        int height = 0;
        View smoothBarView = ((Activity) context).findViewById(R.id.pro_menu_layout);
        if (smoothBarView != null) {
            height = (int) (-smoothBarView.getTranslationY());
        }
        return height;
    }

    /**
     * Groups multipliers into three labels, each formatted with fps × 30: 16 and 32 share one, 64
     * and 128 share one, 256 has its own.
     */
    private String getStringSuperSlowMotion(int fps) {
        String bottomText;
        switch (fps) {
            case 16:
            case 32:
                bottomText = LocalizeUtil.getLocalizeString(context.getString(
                        R.string.slow_motion_32x_tip),
                        fps * 30);
                break;
            case 64:
            case 128:
                bottomText = LocalizeUtil.getLocalizeString(context.getString(
                        R.string.slow_motion_64x_tip),
                        fps * 30);
                break;
            case 256:
                bottomText = LocalizeUtil.getLocalizeString(context.getString(
                        R.string.slow_motion_256x_tip),
                        fps * 30);
                break;
            default:
                bottomText = "";
                break;
        }
        return bottomText;
    }

    /**
     * Drops every %s and %d so that only the unit text of a format string remains, e.g. "%s unit"
     * becomes " unit".
     */
    private static String getStringWithoutFormatSymbol(String str) {
        return str.replace("%s", "").replace("%d", "");
    }

    /**
     * A positive fixed width wins, as after setAutoTextSize; wrap-content or match-parent values
     * are not positive, so the text is measured instead.
     */
    private float getTextLayoutWidth(TextView textView) {
        int width;
        if (textView.getLayoutParams().width > 0) {
            width = textView.getLayoutParams().width;
        } else {
            width = (int) UiUtil.measureTextWidth(textView);
        }
        return width;
    }

    /**
     * Returns top and bottom margins for countdown tips. Phones and the fold full stents style
     * place the text above the switcher, 30 dp over the preview bottom; the other fold full and
     * pad cases go to setTimerMarginForThaFullOrLandscape.
     */
    private int[] getTimerMarinTopAndBottom(int switchHeight, int marginTop,
            int marginBottom) {
        int topArea = marginTop;
        int bottomArea = marginBottom;
        if ((uiType != UiType.TAH_FULL && uiType != UiType.LAND_PAD)
                || BaseUiModel.from(context).getCurrentUiStyle() == UiStyle.TAH_FULL_STENTS) {
            bottomArea = switchHeight + TIMER_MARGIN_PREVIEW_BOTTOM
                    + getCurrentPreviewBottomOffset();
            // Upside down on stents, the margin is moved to the top and pushed past the effect bar
            // and half the indicator bar, and the bottom takes the original top margin.
            if (BaseUiModel.from(context).getCurrentUiStyle() == UiStyle.TAH_FULL_STENTS
                    && showDegree == 180) {
                bottomArea += effectBarHeight;
                topArea = bottomArea + indicatorBarHeight / 2;
                bottomArea = marginTop;
            }
            // The flip stents style overrides everything and centres a single text line vertically
            // in the current preview rectangle.
            if (UiUtil.isFlipStentsUiStyle(context)) {
                Rect previewAreaRect =
                        BaseUiModel.from(context).getCurrentPreviewAreaRect();
                int height = UiUtil.measureSingleLineTextHeight(centerBigText);
                bottomArea = 0;
                topArea = previewAreaRect.top + (previewAreaRect.height() - height) / 2;
            }
        } else {
            int[] topAndBottom = setTimerMarginForThaFullOrLandscape(switchHeight, topArea,
                    bottomArea);
            topArea = topAndBottom[0];
            bottomArea = topAndBottom[1];
        }
        return new int[]{topArea, bottomArea};
    }

    /**
     * Top text only exists for slow motion and time lapse duration tips; every other type gives
     * null.
     */
    private String getTopTipText(String bottomBigTextString, TipType type) {
        String finalBottom;
        if (type == TipType.SLOW_MOTION_MODE) {
            finalBottom = getSlowMotionFpsText(bottomBigTextString);
        } else if (type == TipType.TIME_LAPSE_KEEP_TIME) {
            finalBottom = getDurationTopText(bottomBigTextString);
        } else {
            Logger.pass();
            finalBottom = null;
        }
        return finalBottom;
    }

    /**
     * Centres the zoom text vertically in the preview. Example: height 2000 and text size 100 give
     * 950 plus the preview top. In split twins video off the fold full screen, half that offset is
     * used and added to the preview top in normal status, or to the preview width otherwise.
     */
    private int getZoomBigTextLayoutParams() {
        float marginTop = (currentPreviewHeight - centerBigText.getTextSize()) * 0.5f;
        if (AppUtil.isTwinsVideoModeWithSplitScreen(currentMode)
                && uiType != UiType.TAH_FULL) {
            if (twinsVideoStatusService != null
                    && twinsVideoStatusService.isNormalStatus(currentMode)) {
                marginTop = marginTop * 0.5f + currentPreviewMarginTop;
            } else {
                marginTop = marginTop * 0.5f + currentPreviewWidth;
            }
        } else {
            marginTop = marginTop + currentPreviewMarginTop;
        }
        return (int) marginTop;
    }

    /**
     * Only for split twins video; elsewhere returns 0. The text is centred in half the preview
     * width: width 2000, centre 200 and symbol 100 give (1000 − 300) / 2 = 350, moved to 1350 in
     * normal status.
     */
    private int getZoomBigTextMarginLeftForTAH() {
        if (!AppUtil.isTwinsVideoModeWithSplitScreen(currentMode)) {
            return 0;
        }

        float zoomRightTextParam;
        if (rightBigText.getVisibility() == View.VISIBLE) {
            zoomRightTextParam = getTextLayoutWidth(rightBigText);
        } else {
            zoomRightTextParam = 0;
        }
        float layoutWidthParam = getTextLayoutWidth(centerBigText);
        float dualViewLeft = (currentPreviewWidth * 0.5f
                - layoutWidthParam - zoomRightTextParam) * 0.5f;
        if (twinsVideoStatusService != null
                && twinsVideoStatusService.isNormalStatus(currentMode)) {
            dualViewLeft = currentPreviewWidth * 0.5f + dualViewLeft;
        }
        return (int) dualViewLeft;
    }

    /**
     * The stub inflates only while it is still in the hierarchy; once it is gone the parent is
     * found directly. If the parent is missing, every view field stays null.
     */
    private void init() {
        ViewStub itemViewStub = ((Activity) context).findViewById(
                R.id.big_text_area_stub);
        if (itemViewStub != null) {
            itemViewStub.inflate();
        }
        layoutParent = ((Activity) context).findViewById(
                R.id.big_text_layout_parent);
        if (layoutParent == null) {
            Logger.d(TAG, "inflate big_text_layout failure");
            return;
        }
        layout = layoutParent.findViewById(R.id.big_text_layout);
        previewTopBottomMask = ((Activity) context).findViewById(R.id.preview_bottom_mask);
        previewLeftRightMask = ((Activity) context).findViewById(R.id.preview_left_mask);
        bigTextTopArea = layoutParent.findViewById(R.id.big_text_top_area);
        leftBigText = layoutParent.findViewById(R.id.left_big_text);
        centerBigText = layoutParent.findViewById(R.id.center_big_text);
        rightBigText = layoutParent.findViewById(R.id.right_big_text);
        centerBigText.setTypeface(FontProvider.getPrimaryTypeface());
        bottomBigText = layoutParent.findViewById(R.id.bottom_big_text);
        movieRelativeLayout = layoutParent.findViewById(R.id.movie_board_layout);
    }

    /**
     * Called on each show(); hide() removes the callback again.
     */
    private void initCallback() {
        if (uiService != null) {
            uiService.addUiStyleChangedCallback(uiStyleChangedCallback);
        }
    }

    /**
     * Filled once with scene labels keyed by interval seconds as strings; several intervals share
     * one label.
     */
    private void initIntervalScenesMap() {
        if (intervalScenesMap.size() == 0) {
            intervalScenesMap.put("15",
                    context.getString(R.string.scene_traffic_crowd));
            intervalScenesMap.put("30",
                    context.getString(R.string.scene_traffic_crowd));
            intervalScenesMap.put("60",
                    context.getString(R.string.scene_cloud_tip));
            intervalScenesMap.put("90",
                    context.getString(R.string.scene_cloud_tip));
            intervalScenesMap.put("120",
                    context.getString(R.string.scene_sun_tip));
            intervalScenesMap.put("150",
                    context.getString(R.string.scene_sun_tip));
            intervalScenesMap.put("600",
                    context.getString(R.string.scene_galaxy_tip));
            intervalScenesMap.put("750",
                    context.getString(R.string.scene_galaxy_tip));
            intervalScenesMap.put("900",
                    context.getString(R.string.scene_galaxy_tip));
            intervalScenesMap.put("1800",
                    context.getString(R.string.scene_flowers_tip));
        }
    }

    /**
     * Only a context that implements BusController supplies a bus; otherwise bus stays null and
     * registration calls do nothing.
     */
    private void initTheBus() {
        if (bus == null && context instanceof BusController) {
            bus = ((BusController) context).getBus();
        }
    }

    /**
     * Movie mode gets a timer that draws on this layout; other modes get the normal one. The
     * collaboration timer is always built alongside it.
     */
    private void initTimerCapture() {
        timerCapture = CameraUtil.isMovieMode(currentMode)
                ? new MovieTimerCapture(this, context, layout)
                : new NormalTimerCapture(this);
        timerCapture.setMode(currentMode);
        timerCapture.initTimerCaptureView();
        collaborationTimerCapture = new CollaborationTimerCapture(context);
        collaborationTimerCapture.setMode(currentMode);
    }

    private boolean isCurrentTipTypeNeedFormatText(TipType tipType) {
        return tipType == TipType.SLOW_MOTION_MODE;
    }

    private void hideTopTipsViewNow() {
        if (topTipsView != null && topTipsView.getVisibility() == View.VISIBLE) {
            topTipsView.setVisibility(View.GONE);
        }
    }

    /**
     * On the fold full screen, a text box fixed to the auto-size width is wider than the text, so
     * both margins are reduced by half the difference to keep the visible text in place. The
     * bottom margin is then measured from the bottom of the dynamic preview placeholder.
     */
    private void layoutFoldFullModeSwitch(int[] margins) {
        float textWidth = UiUtil.measureSingleLineTextWidth(centerBigText);
        int leftMargin = AppUtil.getDimensionPixelSize(
                R.dimen.big_text_fold_full_left_margin);
        int bottomMargin = AppUtil.getDimensionPixelSize(
                R.dimen.big_text_fold_full_bottom_margin);
        ViewGroup.LayoutParams lp = centerBigText.getLayoutParams();
        if (lp.width == AUTO_SIZE_MODE_SWITCH_TEXT_WIDTH) {
            bottomMargin -= (AUTO_SIZE_MODE_SWITCH_TEXT_WIDTH - textWidth)
                    / 2.0f;
            leftMargin -= (AUTO_SIZE_MODE_SWITCH_TEXT_WIDTH - centerBigText
                    .getTextSize()) / 2.0f
                    - OFFSET_FOR_LANGUAGE_EN_LAND;
        }
        UiInfo info = UiInfoProvider.getUiInfo(context);
        Rect rect = BaseUiModel.from(context).getDynamicPreviewPlaceHolderRect().get();
        margins[3] = bottomMargin + info.mainViewHeight - rect.bottom;
        // A zero left margin is turned into 1 px so that setBigTextLayoutParams still aligns the
        // layout to the parent's left instead of centring it.
        margins[0] = leftMargin == 0 ? ONE : leftMargin;
    }

    /**
     * Lets the pro menu react to which tip is shown; nothing happens if that view is not a
     * ProMenuLayout.
     */
    private void notifyTipShown(TipType tipType) {
        View view = ((Activity) context).findViewById(R.id.pro_menu_layout);
        if (view instanceof ProMenuLayout) {
            ((ProMenuLayout) view).onBigTextShown(tipType);
        }
    }

    /**
     * Bottom inset is the main view height minus the preview bottom, plus the effect bar padding
     * on the fold full screen outside the stents style. A context that is not an Activity keeps it
     * at zero.
     */
    private void rotation(TipType tipType) {
        int bottom = 0;
        if (context instanceof Activity) {
            UiInfo info = UiInfoProvider.getUiInfo(context);
            Rect rect = BaseUiModel.from(context).getPreviewAreaRect().get();
            bottom = info.mainViewHeight - rect.bottom;
            if (uiType == UiType.TAH_FULL
                    && BaseUiModel.from(context).getCurrentUiStyle()
                    != UiStyle.TAH_FULL_STENTS) {
                bottom +=
                        ((Activity) context).findViewById(R.id.effect_bar).getPaddingBottom();
            }
        }
        setMargin(bottom, tipType);
    }

    /**
     * On start, zoom tips reset the preview area and beauty tips post a preview task, and both
     * hide the gesture guide. On end, both refresh the preview unless refresh is suppressed, show
     * the guide again, and the intelligence scene view is made visible for any tip type.
     */
    private void setAnimatorListener(final TipType tipType) {
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (tipType == TipType.ZOOM || tipType == TipType.ZOOM_WIDE_ANGLE
                        || tipType == TipType.ZOOM_MAIN_LENS) {
                    uiLayoutManager.resetPreviewArea();
                    if (context instanceof Activity) {
                        setGestureMaterialGuideVisible(View.INVISIBLE);
                    }
                } else if (tipType == TipType.BEAUTY_LEVEL
                        || tipType == TipType.FRONT_BEAUTY_LEVEL) {
                    uiLayoutManager.postPreviewAreaTask();
                    if (context instanceof Activity) {
                        setGestureMaterialGuideVisible(View.INVISIBLE);
                    }
                } else {
                    Logger.pass();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (tipType == TipType.ZOOM || tipType == TipType.ZOOM_WIDE_ANGLE
                        || tipType == TipType.ZOOM_MAIN_LENS) {
                    if (!uiService.isPreviewRefreshSuppressed()) {
                        uiLayoutManager.refreshPreviewArea();
                    }
                    if (context instanceof Activity) {
                        setGestureMaterialGuideVisible(View.VISIBLE);
                    }
                } else if (tipType == TipType.BEAUTY_LEVEL
                        || tipType == TipType.FRONT_BEAUTY_LEVEL) {
                    if (!uiService.isPreviewRefreshSuppressed()) {
                        uiLayoutManager.refreshPreviewArea();
                    }
                    if (context instanceof Activity) {
                        setGestureMaterialGuideVisible(View.VISIBLE);
                    }
                } else {
                    Logger.pass();
                }
                View intelligenceScene = ((Activity) context).findViewById(
                        R.id.intelligence_scene);
                if (intelligenceScene instanceof VisibleConflictable) {
                    ((VisibleConflictable) intelligenceScene)
                            .setVisible(true, 12);
                }
            }
        });
    }

    /**
     * Auto-size needs a bounded view, so width is fixed to the maximum, and height too when
     * rotated. The size then steps in 5 dp steps between 20 dp and BIG_TEXT_SIZE.
     */
    private void setAutoTextSize() {
        centerBigText.setTextSize(TypedValue.COMPLEX_UNIT_PX, BIG_TEXT_SIZE);
        centerBigText.setAutoSizeTextTypeUniformWithConfiguration(BIG_TEXT_SIZE_MIN,
                BIG_TEXT_SIZE, BIG_TEXT_SIZE_AUTO_STEP, TypedValue.COMPLEX_UNIT_PX);
        if (showDegree % 180 == 0) {
            centerBigText.getLayoutParams().width = AUTO_SIZE_MODE_SWITCH_TEXT_WIDTH;
        } else {
            centerBigText.getLayoutParams().width = AUTO_SIZE_MODE_SWITCH_TEXT_WIDTH;
            centerBigText.getLayoutParams().height = AUTO_SIZE_MODE_SWITCH_TEXT_WIDTH;
        }
    }

    /**
     * The persistent bar check uses the original bottom margin for the alignment rules below,
     * while the shifted value goes into the margins. The parent is resized first so that margins
     * are measured against the right box.
     */
    private void setBigTextLayoutParams(TipType tipType, int marginLeft, int marginTop,
            int marginRight, int marginBottom) {
        int finalBottom = marginBottom;
        boolean isModeWithPersistentBar =
                PERSISTENT_BAR_SHOWN_MODES.contains(currentMode)
                        || ArEngineController.isPersistentBarMode(currentMode);
        if (isModeWithPersistentBar && PERSISTENT_BAR_OFFSET_TIPS.contains(tipType)) {
            finalBottom = (int) (marginBottom + PERSISTENT_BAR_OFFSET_TIP_PX);
            finalBottom += layout.getTranslationY();
        }
        updateLayoutParentParams();
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) layout.getLayoutParams();
        // All alignment rules are cleared before new ones are added, so rules from the previous
        // tip cannot conflict.
        DebugLogger.removeRules(params, RelativeLayout.CENTER_HORIZONTAL,
                RelativeLayout.CENTER_VERTICAL, RelativeLayout.ALIGN_PARENT_TOP,
                RelativeLayout.ALIGN_PARENT_LEFT);
        params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Movie mode adds the board margin to top and bottom.
        if (CameraUtil.isMovieMode(currentMode)) {
            params.setMargins(marginLeft, marginTop
                            + MovieTimerCapture.MOVIE_BOARD_MARGIN,
                    marginRight, finalBottom + MovieTimerCapture.MOVIE_BOARD_MARGIN);
        } else {
            params.setMargins(marginLeft, marginTop, marginRight, finalBottom);
        }
        // Vertical rule: a non-zero top wins, then a non-zero bottom, else vertical centring. The
        // horizontal rule picks left, right or centre the same way, which is why a 1 px margin is
        // used to force left alignment.
        if (marginTop != 0) {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else if (marginBottom != 0) {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            params.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        if (marginLeft != 0) {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if (marginRight != 0) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        layout.setLayoutParams(params);
    }

    /**
     * Writes top and side margins into the given array for landscape. Text in a rotated layout
     * runs along the preview height, so its width is centred against that height: (height − text
     * width − symbol width) / 2 + preview top.
     */
    private void setCenterVerticalAndMarginBottomInLandscape(int[] margins,
            int marginLeft, TipType type) {
        float rightTextParam;
        float flipMarginParam;
        int marginLeftRight = marginLeft;
        // On flip stents the preview geometry is read fresh and the side margin is dropped.
        if (UiUtil.isFlipStentsUiStyle(context)) {
            currentPreviewHeight = previewLayout.getSize().getHeight();
            currentPreviewMarginTop = previewLayout.getPreviewMarginTop();
            marginLeftRight = 0;
        }
        // Every case except the movie timer centres the text; the movie timer centres the board
        // layout instead. Inside this branch the movie timer test is therefore always false and
        // layoutWidth is the measured text width.
        if (type != TipType.TIMER_CAPTURE || !CameraUtil.isMovieMode(currentMode)) {
            float layoutWidth = type == TipType.TIMER_CAPTURE
                    && CameraUtil.isMovieMode(currentMode) ? 0
                    : getTextLayoutWidth(centerBigText);
            if (type == TipType.TIMER_CAPTURE) {
                currentPreviewHeight = previewLayout.getSize().getHeight();
                currentPreviewMarginTop = previewLayout.getPreviewMarginTop();
            }
            if (rightBigText.getVisibility() == View.VISIBLE) {
                rightTextParam = getTextLayoutWidth(rightBigText);
            } else {
                rightTextParam = 0;
            }
            float marginTop =
                    (currentPreviewHeight - layoutWidth - rightTextParam)
                            * 0.5f;
            flipMarginParam = currentPreviewMarginTop;
            margins[1] = (int) (marginTop + flipMarginParam);
        } else {
            if (UiUtil.isTahFullStents(context) || UiUtil.isPhoneUiType(context)) {
                if (context instanceof Activity) {
                    View previewArea = ((Activity) context).findViewById(R.id.preview_area);
                    if (previewArea != null) {
                        currentPreviewHeight = previewArea.getHeight();
                        currentPreviewMarginTop = previewArea.getTop();
                    }
                }
            }
            // The board is centred against the preview height and moved up by the board margin,
            // which setBigTextLayoutParams adds back in movie mode.
            margins[1] = (int) ((currentPreviewHeight
                    - AppUtil.getDimensionPixelSize(R.dimen.movie_board_layout_height))
                    * 0.5f
                    - AppUtil.getDimensionPixelSize(R.dimen.movie_board_margin)
                    + currentPreviewMarginTop);
        }
        // A zero side margin leaves the text centred. At 270 degrees the margin goes to the left,
        // otherwise to the right, each plus 18 dp.
        if (marginLeftRight != 0) {
            float rightMargin;
            float textSize = centerBigText.getTextSize();
            // At the Chinese text size, half the gap to the normal size is added, e.g. sizes 120
            // and 100 add 10.
            if (Util.floatEqual(textSize, BIG_TEXT_SIZE_IN_CHINESE)) {
                rightMargin = (BIG_TEXT_SIZE - BIG_TEXT_SIZE_IN_CHINESE)
                        * 0.5f + marginLeftRight;
            } else {
                rightMargin = marginLeftRight;
            }
            centerBigText.setHorizontalGravity(Gravity.START
                    | Gravity.CENTER_VERTICAL);
            if (showDegree == 270) {
                margins[0] = (int) rightMargin + BIG_TEXT_AREA_MARGIN_BOTTOM_EXTERNAL;
            } else {
                margins[2] = (int) rightMargin + BIG_TEXT_AREA_MARGIN_BOTTOM_EXTERNAL;
            }
        }
    }

    /**
     * bottom is the inset from rotation(); each case builds only the margins it needs and leaves
     * the others at zero. setBigTextLayoutParams then turns zero and non-zero margins into
     * alignment rules.
     */
    private void setMargin(int bottom, TipType tipType) {
        int marginLeft = 0;
        int marginTop = 0;
        int marginRight = 0;
        int marginBottom = 0;
        int switchHeight = DevkitUiUtil.getModeSwitcherHeight(context);
        // A horizontal shift left over from an earlier layout would otherwise stay on top of the
        // new margins.
        layout.setTranslationX(0f);
        switch (tipType) {
            case SLOW_MOTION_MODE:
            case TIME_LAPSE_KEEP_TIME:
                marginBottom = bottom + paraBarHeight + paraBarAndTitleHeight
                        + intervalHeight
                        - (uiType == UiType.TAH_FULL ? 0 : switchHeight);
                break;
            case ZOOM:
                marginTop = getZoomBigTextLayoutParams();
                if (uiType == UiType.TAH_FULL) {
                    marginLeft = getZoomBigTextMarginLeftForTAH();
                }
                break;
            case FRONT_BEAUTY_LEVEL:
                marginBottom = bottom + paraBarHeight + paraBarAndTitleHeight
                        + intervalHeight
                        + paraFrontBeautyTextOffsetHeight;
                break;
            case RECORDING_PAUSE_RESUME:
                marginBottom = bottom + paraBarAndTitleHeight
                        + getMarginBottomForProMenu(switchHeight);
                break;
            case PRO_MENU_TWO:
                marginBottom = bottom + paraBarHeight + paraBarHeight
                        + intervalHeight + getMarginBottomForProMenu(switchHeight);
                break;
            case LIST_PREVIEW:
                marginBottom = bottom + listPreviewHeight
                        + intervalHeight;
                break;
            case BLACK_WHITE_MODE:
            case FILTER_LEVEL:
                marginBottom = bottom + paraBarAndTitleHeight + listPreviewHeight
                        + intervalHeight;
                break;
            case PRO_MENU_THREE:
                marginBottom = bottom + paraBarHeight + paraBarHeight + paraBarHeight
                        + intervalHeight + getMarginBottomForProMenu(switchHeight);
                break;
            case ZOOM_WIDE_ANGLE:
            case ZOOM_MAIN_LENS:
                marginTop = getZoomBigTextLayoutParams();
                if (uiType == UiType.TAH_FULL) {
                    marginLeft = getZoomBigTextMarginLeftForTAH();
                }
                break;
            case APERTURE:
            case BEAUTY_LEVEL:
                marginBottom = getMarginBottom(bottom);
                break;
            case SLOW_MOTION:
            case MODE_SWITCH:
                marginBottom = bottom + paraBarAndTitleHeight;
                break;
            case COUNT_DOWN_TIME_SECOND:
            case BURST_COUNT:
            case COUNT_DOWN_TIME_HOUR:
            case TIMER_CAPTURE:
            case TIMER_MULTI_CAMERA:
                // The effect and indicator bar heights are stored on the fields because
                // getTimerMarinTopAndBottom reads them for the stents case.
                View effectBar = ((Activity) context).findViewById(
                        R.id.center_toggle_layout);
                View indicatorBar = ((Activity) context)
                        .findViewById(R.id.indicator_bar);
                effectBarHeight = effectBar.getHeight();
                indicatorBarHeight = indicatorBar.getHeight();
                // The inset from rotation() is passed as the first argument, the value
                // getTimerMarinTopAndBottom treats as the switcher height.
                int[] margins = getTimerMarinTopAndBottom(bottom, marginTop, marginBottom);
                marginTop = margins[0];
                marginBottom = margins[1];
                break;
            case ZOOM_FLIP_SELFIE:
            case TIMER_CAPTURE_FLIP:
                int[] marginsVertical = getMarginsForFlipZoomVertical(marginTop, marginBottom);
                marginTop = marginsVertical[0];
                marginBottom = marginsVertical[1];
                break;
            default:
                break;
        }

        setBigTextLayoutParams(tipType, marginLeft, marginTop, marginRight,
                marginBottom);
    }

    /**
     * The fixed flip distance goes to the left side at 90 degrees, otherwise to the right, and the
     * top margin centres the text along the flip screen's main view height.
     */
    private void setMarginsForFlipZoomLand(TipType tipType, int[] margins) {
        if (currentDegree == 90) {
            margins[0] = MARGIN_TOP_FOR_FLIP;
        } else {
            margins[2] = MARGIN_TOP_FOR_FLIP;
        }
        int availableHeight = UiDataModel.getInstance().getFlipUiData()
                .getUiInfo().mainViewHeight;
        if (tipType == TipType.ZOOM_FLIP_SELFIE) {
            PlatformService service = ((CameraModeContext) uiService
                    .getFunctionEnvironment()).getPlatformService();
            VideoRecordExecutor videoRecordExecutor = null;
            if (service != null) {
                videoRecordExecutor = service.getService(VideoRecordService.class);
            }
            // When the preview ratio is within 0.05 of the flip view ratio, the text is centred in
            // the full height; otherwise it is centred in the height above the foot area and moved
            // past it, with a different foot height while recording.
            if (Util.floatEqual(currentPreviewHeight / (float) currentPreviewWidth,
                    UiDataModel.getInstance().getFlipUiData().getViewRatio(),
                    0.05f)) {
                margins[1] = (int) ((availableHeight - UiUtil
                        .measureTextWidth(centerBigText) - UiUtil
                        .measureTextWidth(rightBigText)) / 2.0f);
            } else {
                if (videoRecordExecutor != null && videoRecordExecutor.isInRecording()) {
                    margins[1] = (int) ((availableHeight
                            - FLIP_SELFIE_FOOT_HEIGHT_RECORDING
                            - UiUtil.measureTextWidth(centerBigText)
                            - UiUtil.measureTextWidth(rightBigText))
                            / 2.0f + FLIP_SELFIE_FOOT_HEIGHT_RECORDING);
                } else {
                    margins[1] = (int) ((availableHeight
                            - FLIP_SELFIE_FOOT_HEIGHT
                            - UiUtil.measureTextWidth(centerBigText)
                            - UiUtil.measureTextWidth(rightBigText))
                            / 2.0f + FLIP_SELFIE_FOOT_HEIGHT);
                }
            }
        } else if (tipType == TipType.TIMER_CAPTURE_FLIP) {
            // The flip timer is centred in the preview instead, e.g. height 1000, text 200 and top
            // 50 give 450.
            float marginTop = currentPreviewMarginTop;
            margins[1] = (int) ((currentPreviewHeight
                    - UiUtil.measureTextWidth(centerBigText)) / 2.0f
                    + marginTop);
        }
    }

    /**
     * Outside the fold full screen and pad, the side margin is the 30 dp interval plus 54 dp;
     * there both are zero, so no side margin is set. Tip type null skips the timer-only branches
     * of the centring helper.
     */
    private void setMarginsForZoomLand(int[] margins) {
        int layoutWidth = ZOOM_WIDTH_AND_MARGIN;
        int intervalParam = intervalHeight;
        if (uiType == UiType.TAH_FULL || uiType == UiType.LAND_PAD) {
            layoutWidth = 0;
            intervalParam = layoutWidth;
        }
        int marginLeft = intervalParam + layoutWidth;
        setCenterVerticalAndMarginBottomInLandscape(margins, marginLeft, null);
        // In split twins video, normal status halves the centred top margin; otherwise the text
        // goes just past the middle of the preview, 12 dp below its half height.
        if (AppUtil.isTwinsVideoModeWithSplitScreen(currentMode)) {
            if (twinsVideoStatusService != null
                    && twinsVideoStatusService.isNormalStatus(currentMode)) {
                margins[1] = (int) (margins[1] * 0.5f);
            } else {
                float fullViewLeft = previewLayout.getPreviewMarginTop();
                margins[1] = (int) (previewLayout.getSize().getHeight()
                        * 0.5f + fullViewLeft
                        + DUAL_VIDEO_SWAP_ZOOM_MARGIN);
            }
        }
    }

    /**
     * On a pad the countdown clears a magic margin, the switcher, the preview bottom offset and
     * the visible top/bottom mask; on other screens 20 dp replaces the magic margin and mask. At
     * 180 degrees that sum becomes the top margin and the given bottom margin is kept.
     */
    private int[] setTimerMarginForThaFullOrLandscape(int switchHeight, int marginTop,
            int marginBottom) {
        int bottomArea;
        int topArea = marginTop;
        int bottomAreaMargin = marginBottom;
        if (uiType == UiType.LAND_PAD) {
            int magicMargin = AppUtil.getDimensionPixelSize(
                    R.dimen.magic_dimens_element_vertical_large);
            int topBottomMaskHeight = 0;
            if (previewTopBottomMask.getVisibility() == View.VISIBLE) {
                topBottomMaskHeight = previewTopBottomMask.getHeight();
            }
            if (showDegree == 180) {
                topArea = magicMargin + switchHeight + getCurrentPreviewBottomOffset()
                        + topBottomMaskHeight;
                bottomArea = bottomAreaMargin;
            } else {
                bottomArea = magicMargin + switchHeight + getCurrentPreviewBottomOffset()
                        + topBottomMaskHeight;
            }
        } else if (showDegree == 180) {
            topArea = SUPER_NIGHT_MARGIN_BOTTOM_FOR_PAD_LAND + switchHeight
                    + getCurrentPreviewBottomOffset();
            bottomArea = bottomAreaMargin;
        } else {
            bottomArea = SUPER_NIGHT_MARGIN_BOTTOM_FOR_PAD_LAND + switchHeight
                    + getCurrentPreviewBottomOffset();
        }
        return new int[]{topArea, bottomArea};
    }

    /**
     * All three side views are hidden and restyled first, so symbols from the previous tip never
     * linger; each case then shows only its own symbol. Tip types without a case show no side
     * text.
     */
    private void showSideSymbolText(TipType tipType) {
        leftBigText.setTypeface(FontProvider.getSecondaryTypeface());
        rightBigText.setTypeface(Typeface.create(Typeface.SANS_SERIF, FontStyle.FONT_WEIGHT_THIN, false));
        rightBigText.setTextSize(TypedValue.COMPLEX_UNIT_PX, BIG_TEXT_SIZE);
        leftBigText.setVisibility(View.GONE);
        rightBigText.setVisibility(View.GONE);
        bottomBigText.setVisibility(View.GONE);
        switch (tipType) {
            case ZOOM:
                rightBigText.setVisibility(View.VISIBLE);
                rightBigText.setText("x");
                break;
            case SLOW_MOTION_MODE:
                bottomBigText.setVisibility(View.VISIBLE);
                rightBigText.setVisibility(View.VISIBLE);
                rightBigText.setText("x");
                break;
            case SLOW_MOTION:
                rightBigText.setVisibility(View.VISIBLE);
                rightBigText.setText(getStringWithoutFormatSymbol(
                        context.getString(R.string.big_text_fps)));
                break;
            case APERTURE:
                leftBigText.setVisibility(View.VISIBLE);
                leftBigText.setText("f");
                break;
            case COUNT_DOWN_TIME_SECOND:
                rightBigText.setVisibility(View.VISIBLE);
                rightBigText.setTextSize(TypedValue.COMPLEX_UNIT_PX, BIG_TEXT_SIZE_COUNT_DOWN_SECOND);
                rightBigText.setTypeface(FontProvider.getPrimaryTypeface());
                rightBigText.setText(getStringWithoutFormatSymbol(
                        context.getString(R.string.big_text_s)));
                break;
            case ZOOM_FLIP_SELFIE:
                rightBigText.setVisibility(View.VISIBLE);
                rightBigText.setTextSize(TypedValue.COMPLEX_UNIT_PX, BIG_TEXT_SIZE_FLIP_SELFIE_ZOOM);
                rightBigText.setTypeface(FontProvider.getSecondaryTypeface());
                rightBigText.setText("x");
                break;
            case PRO_MENU_THREE:
                rightBigText.setVisibility(View.VISIBLE);
                rightBigText.setText(getStringWithoutFormatSymbol(
                        context.getString(R.string.big_text_k)));
                break;
            default:
                break;
        }
    }

    /**
     * Width and height go back to wrap-content first, undoing the fixed box that setAutoTextSize
     * leaves behind. Each branch sets the size and the auto-size mode together, so a fixed size is
     * never overridden by an earlier auto-size setting.
     */
    private void updateCenterText(TipType tipType, @NonNull String bottomBigTextString) {
        centerBigText.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
        centerBigText.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
        centerBigText.setTypeface(FontProvider.getPrimaryTypeface());
        // Mode names and lens labels use the fixed Chinese size when the first app locale is
        // Chinese, and auto-size otherwise.
        if (tipType == TipType.MODE_SWITCH || tipType == TipType.ZOOM_WIDE_ANGLE
                || tipType == TipType.ZOOM_MAIN_LENS) {
            Locale locale = context.getResources()
                    .getConfiguration().getLocales().get(0);
            if (locale != null
                    && Locale.CHINESE.getLanguage().equals(locale.getLanguage())) {
                centerBigText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        BIG_TEXT_SIZE_IN_CHINESE);
                centerBigText.setAutoSizeTextTypeWithDefaults(
                        TextView.AUTO_SIZE_TEXT_TYPE_NONE);
            } else {
                setAutoTextSize();
            }
        } else if (tipType == TipType.TIMER_CAPTURE || tipType == TipType.TIMER_MULTI_CAMERA) {
            centerBigText.setAutoSizeTextTypeWithDefaults(
                    TextView.AUTO_SIZE_TEXT_TYPE_NONE);
            centerBigText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    BIG_TEXT_SIZE_TIMER_CAPTURE);
        } else if (tipType == TipType.COUNT_DOWN_TIME_HOUR) {
            centerBigText.setTextSize(TypedValue.COMPLEX_UNIT_SP, RECORD_TIME_FINAL_TEXT_SIZE_4K);
            centerBigText.setAutoSizeTextTypeWithDefaults(
                    TextView.AUTO_SIZE_TEXT_TYPE_NONE);
        } else if (tipType == TipType.COUNT_DOWN_TIME_SECOND) {
            centerBigText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    BIG_TEXT_SIZE_COUNT_DOWN_SECOND);
            centerBigText.setAutoSizeTextTypeWithDefaults(
                    TextView.AUTO_SIZE_TEXT_TYPE_NONE);
        } else if (tipType == TipType.ZOOM_FLIP_SELFIE
                || tipType == TipType.TIMER_CAPTURE_FLIP) {
            centerBigText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    BIG_TEXT_SIZE_FLIP_SELFIE_ZOOM);
            centerBigText.setAutoSizeTextTypeWithDefaults(
                    TextView.AUTO_SIZE_TEXT_TYPE_NONE);
            centerBigText.setTypeface(FontProvider.getSecondaryTypeface());
        } else {
            // Generic tips: any Chinese character gives the fixed Chinese size; otherwise text
            // wider than the maximum box auto-sizes and shorter text keeps BIG_TEXT_SIZE.
            if (hasChineseCharacter(bottomBigTextString)) {
                centerBigText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        BIG_TEXT_SIZE_IN_CHINESE);
                centerBigText.setAutoSizeTextTypeWithDefaults(
                        TextView.AUTO_SIZE_TEXT_TYPE_NONE);
            } else {
                float textWidth = centerBigText.getPaint()
                        .measureText(bottomBigTextString);
                if (textWidth > AUTO_SIZE_MODE_SWITCH_TEXT_WIDTH) {
                    setAutoTextSize();
                } else {
                    centerBigText.setAutoSizeTextTypeWithDefaults(
                            TextView.AUTO_SIZE_TEXT_TYPE_NONE);
                    centerBigText.setTextSize(TypedValue.COMPLEX_UNIT_PX, BIG_TEXT_SIZE);
                }
            }
        }
        // Asks for a new layout pass after the size and box changes.
        layout.requestLayout();
        if (centerBigText.getVisibility() != View.VISIBLE) {
            centerBigText.setVisibility(View.VISIBLE);
        }
        centerBigText.setText(bottomBigTextString);
        // In screen reader mode the new value is spoken.
        if (AppUtil.isInScreenReadMode()) {
            centerBigText.announceForAccessibility(bottomBigTextString);
        }
    }

    /**
     * The layout is rotated by the mapped degree, but the child order follows the raw degree. Zoom
     * on the fold full screen uses the upright order with a rotated layout. Degrees other than 0,
     * 90, 180 and 270 only rotate and set no margins.
     */
    private void updateLayoutParams(TipType tipType, int degree) {
        centerBigText.setHorizontalGravity(Gravity.CENTER);
        int newDegree = getDegree(degree, tipType);
        layout.setRotation(newDegree);
        if (uiType == UiType.TAH_FULL && tipType == TipType.ZOOM) {
            degree = 0;
        }
        // Upright: symbol row above the bottom text. Sideways: bottom text first, then the symbol
        // row as a column, with each text drawn vertically.
        switch (degree) {
            case 180:
            case 0:
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setGravity(Gravity.CENTER_HORIZONTAL);
                layout.removeAllViews();
                layout.addView(bigTextTopArea);
                layout.addView(bottomBigText);
                bigTextTopArea.setOrientation(LinearLayout.HORIZONTAL);
                // Right-to-left layouts re-add the row explicitly so that left, centre and right
                // keep their visual order; the sideways case re-adds it reversed.
                if (AppUtil.isLayoutDirectionRtl()) {
                    bigTextTopArea.removeAllViews();
                    bigTextTopArea.addView(leftBigText);
                    bigTextTopArea.addView(centerBigText);
                    bigTextTopArea.addView(rightBigText);
                }
                leftBigText.setVertical(false);
                centerBigText.setVertical(false);
                rightBigText.setVertical(false);
                bottomBigText.setVertical(false);
                rotation(tipType);
                break;
            case 270:
            case 90:
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.removeAllViews();
                layout.addView(bottomBigText);
                layout.addView(bigTextTopArea);
                bigTextTopArea.setOrientation(LinearLayout.VERTICAL);
                if (AppUtil.isLayoutDirectionRtl()) {
                    bigTextTopArea.removeAllViews();
                    bigTextTopArea.addView(rightBigText);
                    bigTextTopArea.addView(centerBigText);
                    bigTextTopArea.addView(leftBigText);
                }
                leftBigText.setVertical(true);
                centerBigText.setVertical(true);
                rightBigText.setVertical(true);
                bottomBigText.setVertical(true);
                rotationLandscape(tipType);
                break;
            default:
                break;
        }
    }

    /**
     * Resizes the parent box that the tip's margins are measured in. Without preview data on
     * stents or flip, the old parameters are kept.
     */
    private void updateLayoutParentParams() {
        ViewGroup.LayoutParams layoutParams;
        // On stents the box is as wide as the preview and as tall as the screen, and sticks to the
        // side where the preview starts: a left edge in the left half of the screen aligns left,
        // otherwise right.
        if (UiUtil.isTahFullStents(context)) {
            if (previewLayout != null) {
                layoutParams = new RelativeLayout.LayoutParams(
                        previewLayout.getPreviewLayout().width, AppUtil.getScreenHeight());
                int screenWidth = AppUtil.getScreenWidth();
                int previewLeft = 0;
                if (context instanceof Activity) {
                    View preview = ((Activity) context).findViewById(R.id.preview_area);
                    if (preview != null) {
                        previewLeft = preview.getLeft();
                    }
                }
                ((RelativeLayout.LayoutParams) layoutParams)
                        .addRule(RelativeLayout.ALIGN_PARENT_TOP);
                if (screenWidth * 0.5f > previewLeft) {
                    ((RelativeLayout.LayoutParams) layoutParams)
                            .addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                } else {
                    ((RelativeLayout.LayoutParams) layoutParams)
                            .addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                }
            } else {
                Logger.i(TAG, "Preview Layout is null can not get preview width");
                return;
            }
        } else if (uiType == UiType.FLIP) {
            if (previewLayout != null) {
                layoutParams = new RelativeLayout.LayoutParams(
                        previewLayout.getPreviewLayout().width,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                Rect rect = BaseUiModel.from(context).getPreviewAreaRect().get();
                ((RelativeLayout.LayoutParams) layoutParams)
                        .setMargins(rect.left, 0, 0, 0);
            } else {
                Logger.i(TAG, "Preview Layout is null can not get preview width");
                return;
            }
        } else {
            UiInfo info = UiInfoProvider.getUiInfo(context);
            layoutParams = new RelativeLayout.LayoutParams(info.mainViewWidth,
                    info.mainViewHeight);
        }
        layoutParent.setLayoutParams(layoutParams);
    }

    /**
     * Only reaches tips handled by the ruler helper.
     */
    public void addBigTextTipAnimatorListener(TipType tipType,
            AnimatorListener animatorListener,
            AnimatorUpdateListener animatorUpdateListener) {
        rulerSeekBarBigTextHelper.addBigTextTipAnimatorListener(tipType,
                animatorListener, animatorUpdateListener);
    }

    /**
     * Fetches the bus lazily, in case it was not available in the constructor.
     */
    protected void busRegister(Object object) {
        initTheBus();
        if (bus != null) {
            bus.register(object);
        }
    }

    protected void busUnregister(Object object) {
        if (bus != null) {
            bus.unregister(object);
        }
    }

    /**
     * Cancelling the out-fade or the sequence fires their cancel listeners, which hide and clear
     * the tip.
     */
    public void cancelAnimation() {
        if (fadeIn != null) {
            fadeIn.cancel();
        }
        if (fadeOut != null) {
            fadeOut.cancel();
        }
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    /**
     * Runs on the main thread; rebuilds the timers first if the environment's mode differs, then
     * stops both countdowns.
     */
    public void cancleTimerCapture(final FunctionEnvironmentInterface evn) {
        HandlerThreadUtil.runOnMainThread(() -> {
            if (timerCapture == null || timerCapture.getMode() == null
                    || !timerCapture.getMode().equals(evn.getModeName())) {
                initTimerCapture();
            }
            timerCapture.cancelCountDown();
            collaborationTimerCapture.cancelCountDown();
        });
    }

    /**
     * The countdown and its sound are posted to the main thread, and the timer is rebuilt when the
     * mode changed since it was created.
     */
    public void doTimerCapture(final FunctionEnvironmentInterface evn,
            final String bottomBigTextString, final TipType tipType) {
        HandlerThreadUtil.runOnMainThread(() -> {
            if (timerCapture == null || timerCapture.getMode() == null
                    || !timerCapture.getMode().equals(evn.getModeName())) {
                initTimerCapture();
            }
            timerCapture.showCountDownText(evn, bottomBigTextString, tipType);
            collaborationTimerCapture.showCountDownText(evn, bottomBigTextString, tipType);
            Logger.logD(TAG, "center: " + bottomBigTextString + ", tipType: " + tipType);
            timerCapture.playTimerCaptureSound(evn);
        });
    }

    public AnimatorSet getAnimatorSet() {
        return animatorSet;
    }

    public int getCurrentDegree() {
        return currentDegree;
    }

    /**
     * The caller's layout is faded; on end or cancel the tip is reset, the gesture guide is shown
     * again and the texts are cleared.
     */
    public ObjectAnimator getFadeOutAnimation(ViewGroup bigTextLayout) {
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(bigTextLayout, ALPHA, 1f, 0f)
                .setDuration(FADE_DURATION_SINGLE_TIP);
        fadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                fadeOutAnimationEnd();
                setGestureMaterialGuideVisible(View.VISIBLE);
                clearBigText();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                fadeOutAnimationEnd();
                setGestureMaterialGuideVisible(View.VISIBLE);
                clearBigText();
            }
        });
        return fadeOut;
    }

    public int getShowDegree() {
        return showDegree;
    }

    /**
     * Tears down what show() set up: the listener, the style callback and the text. The top tips
     * view is hidden on the UI thread.
     */
    public void hide(boolean isAnimation) {
        AppUtil.runOnUiThread(() -> hideTopTipsViewNow());

        registerOrientationChangeListener(false);
        if (uiService != null) {
            uiService.removeUiStyleChangedCallback(uiStyleChangedCallback);
        }
        // Snaps showDegree to the current orientation, so the next tip uses the real orientation
        // even if updates were frozen during a fade.
        showDegree = currentDegree;
        if (isAnimation) {
            cancelAnimation();
            fadeOut = getFadeOutAnimation(layout);
            fadeOut.start();
        } else {
            setGestureMaterialGuideVisible(View.VISIBLE);
            clearBigText();
        }
        rulerSeekBarBigTextHelper.hide(isAnimation);
    }

    /**
     * Stores a colour only; the inner listener's handler applies colours to the texts.
     */
    @Subscribe(sticky = true)
    public void onAntiColorEvent(@NonNull GlobalChangeEvent.AntiColorBackgroundEvent event) {
        if (event.isAntiBackground() && UiUtil.isFlipUiStyle(context)) {
            color = context.getColor(R.color.magic_color_text_primary);
        } else {
            color = context.getColor(R.color.magic_color_primary_dark);
        }
    }

    @Override
    public void onUiType(UiType uiType, boolean isFoldable) {
        this.uiType = uiType;
    }

    /**
     * Formats a quantity string for the count and speaks it; nothing is displayed.
     */
    public void readBurstNum(int num) {
        String numString = String.format(Locale.ENGLISH, context.getResources()
                        .getQuantityString(R.plurals.accessibility_tips_burst_photos, num), num);
        centerBigText.announceForAccessibility(numString);
    }

    /**
     * Registration changes only on a real state change, but isBigTextShow always takes the
     * argument.
     */
    public void registerOrientationChangeListener(boolean toRegister) {
        if (toRegister) {
            if (!isRegister) {
                busRegister(orientationChangeListener);
                isRegister = true;
            }
        } else {
            if (isRegister) {
                busUnregister(orientationChangeListener);
                isRegister = false;
            }
        }
        isBigTextShow = toRegister;
    }

    public void removeBigTextTipAnimatorListener(TipType tipType,
            AnimatorListener animatorListener,
            AnimatorUpdateListener animatorUpdateListener) {
        rulerSeekBarBigTextHelper.removeBigTextTipAnimatorListener(tipType,
                animatorListener, animatorUpdateListener);
    }

    /**
     * Same inset as rotation() but measured from the dynamic preview placeholder; without an
     * Activity it stays zero. The multi-camera timer then gets its top margin recomputed to centre
     * it in the preview.
     */
    public void rotationLandscape(TipType tipType) {
        Activity activity;
        int bottom;
        int bottomMargin = 0;

        if (context instanceof Activity) {
            activity = (Activity) context;
            UiInfo info = UiInfoProvider.getUiInfo(context);
            Rect rect = BaseUiModel.from(context).getDynamicPreviewPlaceHolderRect().get();
            bottom = info.mainViewHeight - rect.bottom;
            if (uiType == UiType.TAH_FULL) {
                View effectBar = activity.findViewById(R.id.effect_bar);
                if (effectBar != null) {
                    bottom += effectBar.getPaddingBottom();
                }
            }
            bottomMargin = bottom;
        }
        layout.setTranslationX(0f);
        int[] margins = getLandscapeMargins(bottomMargin, tipType);
        int leftMargin = margins[0];
        int topMargin = margins[1];
        int rightMargin = margins[2];
        int bottomMarginFinal = margins[3];
        if (tipType == TipType.TIMER_MULTI_CAMERA) {
            topMargin = (int) ((previewLayout.getSize().getHeight()
                    - UiUtil.measureTextWidth(centerBigText)) * 0.5f + previewLayout
                    .getPreviewMarginTop());
        }
        setBigTextLayoutParams(tipType, leftMargin, topMargin, rightMargin,
                bottomMarginFinal);
    }

    public void setAnimatorSet(AnimatorSet animatorSet) {
        this.animatorSet = animatorSet;
    }

    /**
     * Does nothing if the tip area or its tagged guide view cannot be found.
     */
    public void setGestureMaterialGuideVisible(int visible) {
        View bigTextArea = uiLayoutManager.getContainer(Location.TIP_AREA).getView();
        if (bigTextArea == null) {
            return;
        }
        View materialTextView = bigTextArea.findViewWithTag("view_tag_material_guide");
        if (materialTextView == null) {
            return;
        }
        materialTextView.setVisibility(visible);
    }

    public void setModeName(String modeName) {
        Logger.d(TAG, "setModeName = " + modeName);
        currentMode = modeName;
    }

    public void setShowDegree(int degree) {
        showDegree = degree;
    }

    public void setTopTipsView(TimeLapseTipsView topTipsView) {
        this.topTipsView = topTipsView;
    }

    /**
     * For modes with a persistent bar, setBigTextLayoutParams adds this shift into the bottom
     * margin on the next layout.
     */
    public void setTranslationY(int deltaY) {
        layout.setTranslationY(deltaY);
    }

    /**
     * Tip types the ruler helper supports go there, with slow motion values localized to at most
     * two digits and any top text. Others are uppercased and skipped if unchanged or null; then
     * the listener is registered, the text and symbols are updated, the layout is placed for
     * showDegree and a fade-in runs once.
     */
    public void show(@NonNull String bottomBigTextString, @NonNull TipType tipType,
            boolean isAnimation) {
        initCallback();
        this.tipType = tipType;
        if (rulerSeekBarBigTextHelper.isTipTypeSupported(tipType)) {
            String bottomText;
            if (isCurrentTipTypeNeedFormatText(tipType)) {
                bottomText = LocalizeUtil.getLocalizeDigits(bottomBigTextString, 0,
                        MAX_DIGITS, false);
            } else {
                bottomText = bottomBigTextString;
            }
            rulerSeekBarBigTextHelper.show(bottomText,
                    getTopTipText(bottomBigTextString, tipType), tipType,
                    isAnimation);
        } else {
            notifyTipShown(tipType);
            String bottomText = Util.toUpperCase(bottomBigTextString, context);
            // This early return also skips the listener registration and fade, so a repeated value
            // costs nothing.
            if (bottomText == null || bottomText.equals(
                    centerBigText.getText().toString())) {
                return;
            }
            registerOrientationChangeListener(true);

            updateCenterText(tipType, bottomText);
            // The auto ISO label and the no-limit label show without side symbols.
            if (bottomText.equals(AppUtil.getString(R.string.iso_auto))
                    || bottomText.equals(
                    AppUtil.getString(R.string.interval_no_limit))) {
                rightBigText.setVisibility(View.GONE);
                bottomBigText.setVisibility(View.GONE);
            } else {
                showSideSymbolText(tipType);
            }
            updateLayoutParams(tipType, showDegree);

            // The alpha is set to zero before the animations are cancelled, so the tip never
            // flashes fully opaque.
            if (isAnimation && !isAnimationStart) {
                layout.setAlpha(0);
                isAnimationStart = true;
                cancelAnimation();
                fadeIn = ObjectAnimator
                        .ofFloat(layout, ALPHA, 0f, 1f)
                        .setDuration(FADE_DURATION_SINGLE_TIP);
                fadeIn.start();
            }
            setGestureMaterialGuideVisible(View.INVISIBLE);
        }
    }

    /**
     * Shows the tip without its own fade, then plays in, hold and out in sequence; the out step
     * ends in hide(false).
     */
    public void showFadeOut(String bottomBigTextString, TipType tipType) {
        notifyTipShown(tipType);
        cancelAnimation();
        show(bottomBigTextString, tipType, false);
        ObjectAnimator fadeIn = getAnimatorIn();
        ObjectAnimator fadeShow = ObjectAnimator
                .ofFloat(layout, ALPHA, 1f, 1f)
                .setDuration(KEEP_DURATION_SINGLE_TIP);
        ObjectAnimator fadeOut = getAnimatorOut();
        animatorSet = new AnimatorSet();
        animatorSet.playSequentially(fadeIn, fadeShow, fadeOut);
        // Clearing listeners before adding the tip's own listener keeps only one start/end handler
        // on the set.
        animatorSet.removeAllListeners();
        setAnimatorListener(tipType);
        animatorSet.start();
    }

    /**
     * Registered on the bus only while a tip is shown; with sticky events it receives the latest
     * orientation, colour and preview size as soon as it registers.
     */
    public class OrientationChangeListener {

        /**
         * Applies the colour at once to the centre and right texts; the left and bottom texts keep
         * theirs.
         */
        @Subscribe(sticky = true)
        public void onAntiColorEvent(@NonNull GlobalChangeEvent.AntiColorBackgroundEvent event) {
            if (event.isAntiBackground() && UiUtil.isFlipUiStyle(context)) {
                color = context.getColor(R.color.magic_color_bg_dark);
            } else {
                color = context.getColor(R.color.magic_text_primary_inverse);
            }
            centerBigText.setTextColor(color);
            rightBigText.setTextColor(color);
        }

        /**
         * -1 means the rotation is not supported and is ignored.
         */
        @Subscribe(sticky = true)
        public void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged event) {
            if (event.getOrientationChanged() == -1) {
                Logger.w(TAG, "onOrientationChanged, rotation is not supported");
                return;
            }
            currentDegree = event.getOrientationChanged();
            boolean isAnimatorStart = animatorSet != null
                    && (animatorSet.isStarted() || animatorSet.isRunning());
            // During a running fade sequence on a shown tip, showDegree is frozen, so the tip does
            // not jump to a new orientation before it fades.
            if (!isBigTextShow || !isAnimatorStart) {
                showDegree = currentDegree;
            }
        }

        /**
         * Derives the preview height and top offset used for centring. Fold full non-stents, pad,
         * square and flip previews use the event's values directly; the other branches compute a
         * height from the width and a ratio.
         */
        @Subscribe(sticky = true)
        public void onPreviewLayoutSizeChanged(
                @NonNull GlobalChangeEvent.PreviewLayoutSizeChanged previewLayoutSizeChanged) {
            previewLayout = previewLayoutSizeChanged;
            if ((uiType == UiType.TAH_FULL && !UiUtil.isTahFullStents(context))
                    || uiType == UiType.LAND_PAD
                    || previewLayoutSizeChanged.getSize()
                    .getWidth() == previewLayoutSizeChanged.getSize().getHeight()
                    || uiType == UiType.FLIP) {
                currentPreviewMarginTop = previewLayoutSizeChanged.getPreviewMarginTop();
                currentPreviewHeight = previewLayoutSizeChanged.getSize().getHeight();
            } else if ("com.hihonor.camera2.mode.ar.AR3DAnimojiGifMode".equals(currentMode)
                    && previewLayoutSizeChanged.getSize().getHeight() >
                    previewLayoutSizeChanged.getSize().getWidth()) {
                // A preview taller than wide in this mode is treated as square with the width as
                // its height and centred: height 1440 and width 1080 add 180 to the top offset.
                currentPreviewHeight = previewLayoutSizeChanged.getSize().getWidth();
                currentPreviewMarginTop = previewLayoutSizeChanged.getPreviewMarginTop()
                        + (previewLayoutSizeChanged.getSize().getHeight() -
                        previewLayoutSizeChanged.getSize().getWidth()) * 0.5f;
            } else if (CameraUtil.isWide3to2Supported()) {
                currentPreviewMarginTop = UiUtil.getPreviewAreaAlignTop(context, 1.5f);
                currentPreviewHeight = (int) (previewLayoutSizeChanged.getSize()
                        .getWidth() * 1.5f);
            } else if (CameraUtil.isWideSixteenToNineSupported()) {
                currentPreviewMarginTop = UiUtil
                        .getPreviewAreaAlignTop(context, 1.7777778f);
                currentPreviewHeight = (int) (previewLayoutSizeChanged
                        .getSize().getWidth()
                        * 1.7777778f);
            } else if (SizeUtil.isRatio21To9(
                    previewLayoutSizeChanged.getCurrentPreviewSize())) {
                currentPreviewMarginTop = UiUtil
                        .getPreviewAreaAlignTop(context, 1.3333334f);
                currentPreviewHeight = (int) (previewLayoutSizeChanged.getSize().getWidth()
                        * LandscapeUtil.getBasePreviewLayoutRatio()
                        + AppUtil.dpToPixel(RESOLUTION_21_TO_9_PREVIEW_HEIGHT));
            } else {
                currentPreviewMarginTop = UiUtil
                        .getPreviewAreaAlignTop(context, 1.3333334f);
                currentPreviewHeight = (int) (previewLayoutSizeChanged.getSize().getWidth()
                        * LandscapeUtil.getBasePreviewLayoutRatio());
            }
            // The width is always taken from the event, whichever branch ran.
            currentPreviewWidth = previewLayoutSizeChanged.getSize().getWidth();
        }
    }
}
