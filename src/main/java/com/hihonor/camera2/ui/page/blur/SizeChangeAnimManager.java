/*
 * Animates the black bars and mask views around the camera preview whenever the preview's aspect
 * ratio or size changes. onPreviewSizeChanged records the current bar sizes as "From" values and
 * derives "To" values from the model's preview rectangle. handlePreviewAnim then picks a duration
 * (zero for a snap) and starts one shared 0→1 ValueAnimator on the main thread. Each frame
 * interpolates the four bar sizes into the model's black-edge values, resizes the masks for the
 * current UI type and forwards progress to registered listeners. Blur callbacks and onUiType
 * decide whether the next change is deferred or snaps.
 */
package com.hihonor.camera2.ui.page.blur;

import uiinfo.UiInfoProvider;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.service.BlurStatusService;
import com.hihonor.camera2.api.uicontroller.PreviewChangedAnimatorUpdateListener;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.UiStyleChangedCallback;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.commonui.PreviewRoundCornerMask;
import com.hihonor.camera2.function.lcd.LcdFunction;
import com.hihonor.camera2.ui.deviceadapter.DynamicEngine;
import com.hihonor.camera2.ui.deviceadapter.StentsType;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.model.DynamicPreviewPlaceHolderUpdater;
import com.hihonor.camera2.ui.model.UiInfo;
import com.hihonor.camera2.ui.page.MainViewPage;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.uiservice.Container;
import com.hihonor.camera2.uiservice.container.PreviewArea;
import com.hihonor.camera2.uiservice.container.effectbar.EffectBarLayout;
import com.hihonor.camera2.uiservice.UiServiceImpl;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.FullscreenSizeUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.HnPcModeUtil;
import com.hihonor.camera2.utils.LandscapeUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.WideSensorUiUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import interpolator.SmoothInterpolator;

/**
 * 预览尺寸变化动画管理类
 */
public class SizeChangeAnimManager implements BlurStatusService.BlurStatusCallback,
        UiStyleChangedCallback {
    /**
     * Pixels added to every positive bar "To" size in onPreviewSizeChanged; a bar computed as 0 or
     * less stays 0. It is public, so other classes can read the same padding.
     */
    public static final int PREVIEW_SURFACE_GAP_PADDING = 2;

    private static final String TAG = SizeChangeAnimManager.class.getSimpleName();

    /**
     * Duration in ms for user lens changes and for the fallback branch of handlePreviewAnim.
     */
    private static final long LENS_SIZE_CHANGE_DURING = 150L;

    /**
     * Duration in ms for growing mode switches and for shrinking or unchanged sizes. It is also
     * the animator's initial duration and the value startPreviewSmallToBigAnimIfNeeded passes when
     * the preview grows.
     */
    private static final long SIZE_CHANGE_DURING = 200L;

    /**
     * Starting value of all eight From/To bar fields. Because they all start equal,
     * isSamePreviewRatio reports true until the first size change writes real values.
     */
    private static final int HEAD_FOOT_BACKGROUND_HEIGHT_DEFAULT = -1;

    /**
     * Divisor in updatePreviewMaskAnimation, e.g. 1080 px × 3 / 15 = 216 px for the mask width
     * once a previous layout exists.
     */
    private static final int MASK_WIDTH_RATIO = 15;

    private static final int NEW_MAX_ANIMATION_VALUE = 20;

    /**
     * Divisor for the first-entry mask height in updatePreviewMaskAnimation, e.g. a 1440 px layout
     * at p = 1 gives 144.
     */
    private static final int MAX_ANIMATION_VALUE = 10;

    /**
     * Divisor in adjustArGifLandScapeProduct that splits the leftover height evenly.
     */
    private static final int HALF_VALUE = 2;

    /**
     * Fractions of the preview rectangle's height (top/bottom masks) or width (left/right masks)
     * used as mask thickness. Each init*PreviewMask method picks one by UI type and by the bucket
     * the preview layout ratio falls in.
     */
    private static final float RATIO_TOP_MASK_16_9_PHONE = 0.118f;

    private static final float RATIO_TOP_MASK_4_3_PHONE = 0.134f;

    private static final float RATIO_TOP_MASK_1_1_PHONE = 0.16f;

    private static final float RATIO_TOP_MASK_21_9_PHONE = 0.172f;

    private static final float RATIO_TOP_MASK_FULL_PHONE = 0.105f;

    private static final float RATIO_BOTTOM_MASK_21_9_PHONE = 0.318f;

    private static final float RATIO_BOTTOM_MASK_16_9_PHONE = 0.300f;

    private static final float RATIO_BOTTOM_MASK_16_9_PHONE_OUT = 0.223f;

    private static final float RATIO_BOTTOM_MASK_FULL_PHONE = 0.318f;

    private static final float RATIO_LEFT_RIGHT_MASK_PHONE = 0.168f;

    private static final float RATIO_LEFT_RIGHT_MASK_PHONE_21_9 = 0.168f;

    private static final float RATIO_LEFT_RIGHT_MASK_16_9_PAD = 0.1f;

    private static final float RATIO_LEFT_RIGHT_MASK_4_3_PAD = 0.124f;

    private static final float RATIO_LEFT_RIGHT_MASK_FULL_PAD = 0.1f;

    private static final float RATIO_LEFT_RIGHT_MASK_1_1_PAD = 0.167f;

    private static final float RATIO_TOP_BOTTOM_MASK_16_9_PAD = 0.140f;

    private static final float RATIO_TOP_BOTTOM_MASK_PAD = 0.167f;

    private static final float RATIO_LEFT_RIGHT_MASK_OTHERS = 0.210f;

    private static final float RATIO_TOP_BOTTOM_MASK_OTHERS = 0.188f;

    private static final float RATIO_LEFT_RIGHT_MASK_FLIP_STENTS = 0.150f;

    /**
     * Together with the next constant, this bounds a band as a fraction of navigation bar height.
     * checkNavigationBar tints the bar only when the gap below the preview lies strictly inside
     * the band.
     */
    private static final float NAVIGATION_BAR_PADDING_TOP = 0.3f;

    private static final float NAVIGATION_BAR_PADDING_BOTTOM = 0.7f;

    private static final float PREPARE_MASK_VIEW_DEFAULT_VALUE = 0.2f;

    private static final int SIZE_CHANGED_ANIM_START_DELAY = 10; // 10 ms for wide

    /**
     * 预览尺寸变化动画
     */
    private ValueAnimator sizeChangedAnim;

    /**
     * 上一次的预览配的LayoutParams
     * 注意：该值有可能为null，即没有展示过“补光模式”的UI
     */
    private RelativeLayout.LayoutParams mLastMaskLayoutParam;
    /**
     * 当前的用于更新预览的LayoutParams对象
     * 注意：该值有可能为null，即不支持“补光模式”的UI
     */
    private RelativeLayout.LayoutParams mCurMaskLayoutParam;

    /**
     * Read only by updateEffectBarBackground to reach the preview-area container.
     */
    private UiServiceImpl uiService;

    private View headBackground;

    private View footBackground;

    private View leftBackground;

    private View rightBackground;

    /**
     * The four mask views around the preview are looked up once in the constructor and resized on
     * every animator frame by initPreviewMask.
     */
    private View topPreviewMask;

    private View bottomPreviewMask;

    private View leftPreviewMask;

    private View rightPreviewMask;

    private EffectBarLayout effectBar;

    private RelativeLayout indicatorBarParent;

    private MainViewPage mainViewPage;

    private View lightLeakMask;

    /**
     * Made visible only when the current UI style is FLIP; onUiType toggles it.
     */
    private PreviewRoundCornerMask previewRoundCornerMask;

    /**
     * Every use null-checks this updater. prepareAnimation() reports whether a new placeholder
     * rect needs animating, and setAnimationProgress receives the animator fraction.
     */
    private DynamicPreviewPlaceHolderUpdater dynamicPreviewPlaceHolderUpdater;

    /**
     * Both string fields are log-message fragments only.
     */
    private String previewSizeChangeString = "onPreviewSizeChanged ";

    private String toString = "->";

    /**
     * Used as a Context throughout. Where it is an Activity, it also gives access to the window
     * and the persisted mode; several paths skip work when it is not an Activity.
     */
    private Context mContext;

    /**
     * From values are re-read from the background views' layout params at each change, and To
     * values are the targets derived from the preview rectangle. The animator reads these fields
     * on every frame, so values written during a run take effect at once.
     */
    private int headBgHeightFrom = HEAD_FOOT_BACKGROUND_HEIGHT_DEFAULT;

    private int headBgHeightTo = HEAD_FOOT_BACKGROUND_HEIGHT_DEFAULT;

    private int footBgHeightFrom = HEAD_FOOT_BACKGROUND_HEIGHT_DEFAULT;

    private int footBgHeightTo = HEAD_FOOT_BACKGROUND_HEIGHT_DEFAULT;

    private int leftBgWidthFrom = HEAD_FOOT_BACKGROUND_HEIGHT_DEFAULT;

    private int leftBgWidthTo = HEAD_FOOT_BACKGROUND_HEIGHT_DEFAULT;

    private int rightBgWidthFrom = HEAD_FOOT_BACKGROUND_HEIGHT_DEFAULT;

    private int rightBgWidthTo = HEAD_FOOT_BACKGROUND_HEIGHT_DEFAULT;

    /**
     * A CopyOnWriteArrayList, so a callback may add or remove listeners while the animator
     * callbacks iterate over the list.
     */
    private List<PreviewChangedAnimatorUpdateListener> listenerList;

    /**
     * Set by onUiType. It decides which mask sizing path initPreviewMask takes and whether the
     * left/right bars count in the small/big comparisons.
     */
    private UiType currentUiType;

    /**
     * Ratio after LandscapeUtil and WideSensorUiUtil adjustment; every mask bucket choice is made
     * on it. previewRatio keeps the raw value, which is passed to getPreviewAreaRect and to
     * listeners.
     */
    private float previewLayoutRatio = 4 / 3f;

    private float previewRatio;

    private boolean isWideFullSize;

    /**
     * True makes the next size change snap with zero duration. It is volatile so that a write in
     * onUiType is seen by whichever thread next runs onPreviewSizeChanged.
     */
    private volatile boolean isFirstEntrance = true;

    /**
     * True between onBlurShown and onBlurHidden. While it is true, a growing preview not claimed
     * by an earlier branch of handlePreviewAnim is left unanimated, and onBlurHidden starts it
     * later.
     */
    private boolean isBlurShowing = false;

    private boolean isInitialization = true;

    /**
     * Updated by onUiStyleChanged. TAH_FULL_STENTS limits the small/big comparisons to the head
     * and foot bars.
     */
    private UiStyle uiStyle = UiStyle.UNKNOWN;

    /**
     * Chooses between flip mask dimensions. It is read only when the flip masks are next laid out.
     */
    private boolean effectBarVisible = true;

    /**
     * sizeChangedAnim Anim Listener
     */
    private Animator.AnimatorListener sizeChangedAnimatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            Logger.i(TAG, "Size changed animator start");
            for (PreviewChangedAnimatorUpdateListener listener : listenerList) {
                listener.onAnimationStart(previewRatio, animation);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            Logger.i(TAG, "Size changed animator end");
            for (PreviewChangedAnimatorUpdateListener listener : listenerList) {
                listener.onAnimationEnd(previewRatio, animation);
            }
            checkNavigationBar();
        }
    };

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public SizeChangeAnimManager(@NonNull Context context,
            @NonNull MainViewPage mainViewPage) {
        // Looks up all views from mainViewPage once; later methods use these references without
        // looking them up again.
        mContext = context;
        // The service is cast to UiServiceImpl; a different implementation would throw
        // ClassCastException here.
        uiService = (UiServiceImpl) ActivityUtil.getUiService(context);
        this.mainViewPage = mainViewPage;
        // Later uses null-check this updater before calling it.
        dynamicPreviewPlaceHolderUpdater = BaseUiModel.from(context)
                .getDynamicPreviewPlaceHolderUpdater();
        topPreviewMask = mainViewPage.findViewById(R.id.preview_top_mask);
        bottomPreviewMask = mainViewPage.findViewById(R.id.preview_bottom_mask);
        leftPreviewMask = mainViewPage.findViewById(R.id.preview_left_mask);
        rightPreviewMask = mainViewPage.findViewById(R.id.preview_right_mask);
        previewRoundCornerMask = mainViewPage.findViewById(R.id.flip_round_out_corner_view);
        lightLeakMask = mainViewPage.findViewById(R.id.light_leak_mask);
        // The backgrounds are kept as locals here and stored into the fields by
        // initSizeChangeAnimator.
        View headBackground = mainViewPage.findViewById(R.id.head_black_background);
        View footBackground = mainViewPage.findViewById(R.id.foot_black_background);
        View leftBackground = mainViewPage.findViewById(R.id.left_black_background);
        View rightBackground = mainViewPage.findViewById(R.id.right_black_background);
        effectBar = mainViewPage.findViewById(R.id.effect_bar);
        indicatorBarParent = mainViewPage.findViewById(R.id.indicator_bar_parent_area);
        // Created before the animator is built, because its start, update and end callbacks
        // iterate this list.
        listenerList = new CopyOnWriteArrayList<>();
        initSizeChangeAnimator(headBackground, footBackground, leftBackground, rightBackground);
    }

    /**
     * Steps linearly from origin toward target by fraction p, truncating the delta toward zero:
     * origin 100, target 300, p 0.5 gives 200, and origin 300, target 100, p 0.25 gives 250. At p
     * = 1 it returns target exactly. Callers pass a view's current size as origin, so each frame
     * moves on from where the last frame left the view.
     */
    private int addAnimationParameter(int origin, int target, float p) {
        return origin + (int) ((target - origin) * p);
    }

    /**
     * Applies only on landscape products when the persisted mode is the AR3DAnimojiGifMode
     * literal. It then overrides the head bar target with half the space between the fixed
     * placeholder bottom and the main view width, e.g. (2000 − 1080) / 2 = 460. It runs before
     * padding, so that example ends as 462.
     */
    private void adjustArGifLandScapeProduct() {
        if (!CustomConfigurationUtil.isLandScapeProduct()) {
            return;
        }
        Activity activity = null;
        if (mContext instanceof Activity) {
            activity = (Activity) mContext;
        }
        String currentMode = null;
        // A context that is not an Activity leaves currentMode null, which never equals the
        // literal below, so the method returns.
        if (activity != null) {
            currentMode = PreferencesUtil.readPersistMode(ActivityUtil.getCameraEntryType(activity),
                    "com.hihonor.camera2.mode.photo.PhotoMode");
        }
        if (!"com.hihonor.camera2.mode.ar.AR3DAnimojiGifMode".equals(currentMode)) {
            return;
        }
        int preBottomForIndicator = BaseUiModel.from(mContext).getFixedPreviewPlaceHolderRect()
                .get().bottom;
        UiInfo uiInfo = UiInfoProvider.getUiInfo(mContext);
        headBgHeightTo = (preBottomForIndicator - uiInfo.mainViewWidth) / HALF_VALUE;
    }

    /**
     * Landscape products only. When the space below the preview is a thin strip, the navigation
     * bar takes the mask colour; otherwise it becomes transparent. With a 100 px bar, gaps between
     * 30 and 70 px (exclusive) get the colour, while 20 px or 80 px get transparent. Non-Activity
     * contexts are left unchanged.
     */
    private void checkNavigationBar() {
        if (CustomConfigurationUtil.isLandScapeProduct()) {
            BaseUiModel uiModel = BaseUiModel.from(mContext);
            int navigationHeight = uiModel.getUiInfo().get().navigationHeight;
            Rect previewRect = uiModel.getPreviewAreaRect(previewRatio);
            float topToBottomGap = uiModel.getUiInfo().get().mainViewHeight - previewRect.bottom;
            if (topToBottomGap > navigationHeight * NAVIGATION_BAR_PADDING_TOP
                    && topToBottomGap < navigationHeight * NAVIGATION_BAR_PADDING_BOTTOM) {
                if (mContext instanceof Activity) {
                    ((Activity) mContext).getWindow()
                                .setNavigationBarColor(AppUtil.getColor(R.color.magic_mask_regular));
                }
            } else {
                if (mContext instanceof Activity) {
                    ((Activity) mContext).getWindow().setNavigationBarColor(Color.TRANSPARENT);
                }
            }
        }
    }

    /**
     * Gives the bottom mask fraction for the 16To9 bucket. A square-display fold with
     * horizontal-normal stents reuses the top fraction 0.118. Otherwise the result is 0.300 when
     * the footer bar lies clear of the preview (below it, or above it when upside down) and 0.223
     * when they overlap.
     */
    private float getBottomMaskRatio16To9(int orientation) {
        Rect footerBarRect = BaseUiModel.from(mContext).getFooterBarRect().get();
        Rect previewRect = BaseUiModel.from(mContext)
                .getPreviewAreaRect(previewRatio);
        if (CustomConfigurationUtil.isFoldProdSquareFullDisp()
            && (UiDataModel.getInstance().getTahFullStentsUiData().getStentsType()
            == StentsType.HORIZONTAL_NORMAL)) {
            return RATIO_TOP_MASK_16_9_PHONE;
        }
        // When upside down (orientation 90 or 180), the footer bar's bottom is compared with the
        // preview's top instead of its bottom.
        if ((!isUpsideDown(orientation) && footerBarRect.top > previewRect.bottom) ||
            (isUpsideDown(orientation) && previewRect.top > footerBarRect.bottom)) {
            return RATIO_BOTTOM_MASK_16_9_PHONE;
        }

        return RATIO_BOTTOM_MASK_16_9_PHONE_OUT;
    }

    /**
     * Same fold and stents exception as getBottomMaskRatio16To9, which returns the top fraction;
     * otherwise the bottom fraction.
     */
    private float getBottomMaskRatio21To9() {
        if (CustomConfigurationUtil.isFoldProdSquareFullDisp()
            && (UiDataModel.getInstance().getTahFullStentsUiData().getStentsType()
            == StentsType.HORIZONTAL_NORMAL)) {
            return RATIO_TOP_MASK_21_9_PHONE;
        }
        return RATIO_BOTTOM_MASK_21_9_PHONE;
    }

    /**
     * Gives the drawing-area height per UI type. Types other than PHONE, TAH_FULL and FLIP read
     * the shared tah/pad data with width and height swapped, and getViewWidth mirrors this.
     * onPreviewSizeChanged uses it to turn the preview bottom into a foot bar size.
     */
    private int getViewHeight(BaseUiModel uiModel) {
        UiInfo uiInfo = uiModel.getUiInfo().get();
        if (uiInfo.uiType == UiType.PHONE) {
            return uiInfo.mainViewHeight;
        }
        if (uiInfo.uiType == UiType.TAH_FULL) {
            return UiDataModel.getInstance().getTahFullOrPadUiData().getViewHeight();
        }
        if (uiInfo.uiType == UiType.FLIP) {
            return UiDataModel.getInstance().getFlipUiData().getViewHeight();
        }
        return UiDataModel.getInstance().getTahFullOrPadUiData().getViewWidth();
    }

    private int getViewWidth(BaseUiModel uiModel) {
        UiInfo uiInfo = uiModel.getUiInfo().get();
        if (uiInfo.uiType == UiType.PHONE) {
            return uiInfo.mainViewWidth;
        }
        if (uiInfo.uiType == UiType.TAH_FULL) {
            return UiDataModel.getInstance().getTahFullOrPadUiData().getViewWidth();
        }
        if (uiInfo.uiType == UiType.FLIP) {
            return UiDataModel.getInstance().getFlipUiData().getViewWidth();
        }
        return UiDataModel.getInstance().getTahFullOrPadUiData().getViewHeight();
    }

    /**
     * Chooses how the bar change from onPreviewSizeChanged is shown, trying branches in order.
     * First entrance and stents switch snap with duration 0. A HAL lens update cancels and writes
     * the final sizes without animating. A user lens update with any change animates for 150 ms,
     * and a growing mode switch for 200 ms. Shrinking or unchanged sizes animate for 200 ms,
     * remaining growth while the blur shows is deferred, and anything else animates for 150 ms.
     */
    private void handlePreviewAnim(BlurViewAnimUtil.PreviewChangeAction action) {
        boolean isPreviewSmallToBig = isPreviewSmallToBig();
        boolean isPreviewBigToSmall = isPreviewBigToSmall();
        boolean isSamePreviewRatio = isSamePreviewRatio();
        Logger.logD(TAG,
                "headBgHeightFrom = " + headBgHeightFrom + ", headBgHeightTo = "
                        + headBgHeightTo + ", footBgHeightFrom = " + footBgHeightFrom
                        + ", footBgHeightTo = " + footBgHeightTo + ", leftBgWidthTo = "
                        + leftBgWidthTo + ", rightBgWidthTo = " + rightBgWidthTo);
        // A pending placeholder rectangle counts as a change even when no bar moves, which lets
        // user lens updates animate.
        boolean hasNewPlaceHolderRect = dynamicPreviewPlaceHolderUpdater != null
                && dynamicPreviewPlaceHolderUpdater.prepareAnimation();
        long animDuration;
        // Cleared right after the zero-length start. onUiType sets it again, so every UI-type
        // change makes the next size change snap.
        if (isFirstEntrance) {
            Logger.logD(TAG, previewSizeChangeString + "FirstEntrance action" + action.name());
            sizeChangedAnim.setStartDelay(0);
            animDuration = 0;
            startSizeChangeAnim(animDuration);
            isFirstEntrance = false;
        } else if (action.equals(BlurViewAnimUtil.PreviewChangeAction.STENTS_SWITCH)) {
            sizeChangedAnim.setStartDelay(0);
            animDuration = 0;
            startSizeChangeAnim(animDuration);
        } else if (action.equals(BlurViewAnimUtil.PreviewChangeAction.HAL_LENS_UPDATE)) {
            Logger.logD(TAG,
                    previewSizeChangeString + "action = " + action.name()
                            + " call sizeChangedAnim.cancel");
            // The bars are forced to their targets and the placeholder is told the run is
            // complete, so nothing is left partway.
            sizeChangedAnim.cancel();
            updateBgFinalState();
            if (dynamicPreviewPlaceHolderUpdater != null) {
                dynamicPreviewPlaceHolderUpdater.setAnimationProgress(1f);
            }
        } else if (action.equals(BlurViewAnimUtil.PreviewChangeAction.USER_LENS_UPDATE)
                && (isPreviewSmallToBig || isPreviewBigToSmall || hasNewPlaceHolderRect)) {
            Logger.logD(TAG, previewSizeChangeString + "action " + action.name());
            // On devices supporting these wide formats, the lens animation waits 10 ms before
            // starting. That delay stays set on the animator until another branch resets it to 0.
            if (CameraUtil.isWide3to2Supported() || CameraUtil.isWideSixteenToNineSupported()) {
                sizeChangedAnim.setStartDelay(SIZE_CHANGED_ANIM_START_DELAY);
            }
            animDuration = LENS_SIZE_CHANGE_DURING;
            startSizeChangeAnim(animDuration);
        } else if (action.equals(BlurViewAnimUtil.PreviewChangeAction.MODE_SWITCH) && isPreviewSmallToBig) {
            Logger.logD(TAG, previewSizeChangeString + "action = " + action.name());
            sizeChangedAnim.setStartDelay(0);
            animDuration = SIZE_CHANGE_DURING;
            startSizeChangeAnim(animDuration);
        } else if (isPreviewBigToSmall || isSamePreviewRatio) {
            Logger.logD(TAG, previewSizeChangeString + "action = " + action.name());
            sizeChangedAnim.setStartDelay(0);
            animDuration = SIZE_CHANGE_DURING;
            startSizeChangeAnim(animDuration);
        } else if (isBlurShowing) {
            Logger.logD(TAG, previewSizeChangeString + "size do not anim");
        } else {
            sizeChangedAnim.setStartDelay(0);
            animDuration = LENS_SIZE_CHANGE_DURING;
            startSizeChangeAnim(animDuration);
        }
    }

    /**
     * Sizes the bottom mask for PHONE and for tah-full stents with a differing ratio. The target
     * is preview height × fraction plus the distance from the preview bottom to the screen bottom.
     * Example: a 1440 px preview in the 1.333 bucket gives 192; with the preview bottom at 2100 on
     * a 2400 px screen the gap is 300, so the target is 492. Differing ratios below 1.0 leave the
     * fraction part at 0.
     */
    private void initBottomPreviewMask(float previewAnimUpdateValue) {
        // Orientation is consulted only for tah-full stents; every other device is treated as
        // upright (0).
        int orientation = 0;
        if (UiUtil.isTahFullStents(mContext)) {
            orientation = UiDataModel.getInstance().getOrientation();
        }
        UiInfo uiInfo = UiInfoProvider.getUiInfo(mContext);
        float mainViewRatio = uiInfo.mainViewRatio;
        Rect previewMaskRect = BaseUiModel.from(mContext).getPreviewAreaRect(previewRatio);
        int previewMaskHeight = previewMaskRect.height();
        RelativeLayout.LayoutParams bottomParam;
        int height = 0;
        int gap = 0;
        // 倒置的21:9预览不再叠加预览区到屏幕底部的距离
        boolean addBottomGap = true;
        // Within 0.05 of the main view ratio, the preview counts as full and takes the 0.318
        // fraction.
        if (Math.abs(mainViewRatio - previewLayoutRatio) > 0.05f) {
            if (previewLayoutRatio >= 2.3333333f) {
                // Upside down, the bucket takes the top fraction and skips the screen-bottom gap;
                // upright, it uses the bottom fraction.
                if (isUpsideDown(orientation)) {
                    height = (int) (previewMaskHeight * RATIO_TOP_MASK_21_9_PHONE);
                    addBottomGap = false;
                } else {
                    height = (int) (previewMaskHeight * getBottomMaskRatio21To9());
                }
            } else if (previewLayoutRatio >= 1.7777778f) {
                if (!isUpsideDown(orientation)) {
                    height = (int) (previewMaskHeight * getBottomMaskRatio16To9(orientation));
                } else {
                    height = (int) (previewMaskHeight * RATIO_TOP_MASK_16_9_PHONE);
                }
            } else if (previewLayoutRatio >= 1.3333334f) {
                height = (int) (previewMaskHeight * RATIO_TOP_MASK_4_3_PHONE);
            } else if (previewLayoutRatio >= 1.0f) {
                height = (int) (previewMaskHeight * RATIO_TOP_MASK_1_1_PHONE);
            }
        } else {
            height = (int) (previewMaskHeight * RATIO_BOTTOM_MASK_FULL_PHONE);
        }
        if (addBottomGap) {
            gap = AppUtil.getScreenHeight() - previewMaskRect.bottom;
        }

        // Width is always the screen width. Height steps from the view's current height toward the
        // target by the animator fraction, and ALIGN_PARENT_BOTTOM keeps the mask pinned to the
        // bottom edge.
        bottomParam = new RelativeLayout.LayoutParams(AppUtil.getScreenWidth(),
                addAnimationParameter(bottomPreviewMask.getHeight(), height + gap,
                        previewAnimUpdateValue));
        bottomParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomPreviewMask.setLayoutParams(bottomParam);
    }

    /**
     * Bottom mask for types other than PHONE and FLIP. Non-LAND_PAD types use 0.188 of preview
     * height whatever the ratio. LAND_PAD uses 0.140 at or above 1.778, 0.167 from 1.0 up, 0
     * below, and 0.167 when the ratio matches the main view. The screen-bottom gap is added in
     * every case.
     */
    private void initBottomPreviewMaskOthers(float previewAnimUpdateValue) {
        UiInfo uiInfo = UiInfoProvider.getUiInfo(mContext);
        float mainViewRatio = uiInfo.mainViewRatio;
        Rect previewMaskRect = BaseUiModel.from(mContext).getPreviewAreaRect(previewRatio);
        int previewMaskHeight = previewMaskRect.height();

        RelativeLayout.LayoutParams bottomParam;
        int height = (int) (previewMaskHeight * RATIO_TOP_BOTTOM_MASK_OTHERS);
        if (currentUiType == UiType.LAND_PAD) {
            if (Math.abs(mainViewRatio - previewLayoutRatio) > 0.05f) {
                if (previewLayoutRatio >= 1.7777778f) {
                    height = (int) (previewMaskHeight * RATIO_TOP_BOTTOM_MASK_16_9_PAD);
                } else if (previewLayoutRatio >= 1.3333334f
                        || previewLayoutRatio >= 1.0f) {
                    height = (int) (previewMaskHeight * RATIO_TOP_BOTTOM_MASK_PAD);
                } else {
                    height = 0;
                }
            } else {
                height = (int) (previewMaskHeight * RATIO_TOP_BOTTOM_MASK_PAD);
            }
        }
        int gap = AppUtil.getScreenHeight() - previewMaskRect.bottom;
        bottomParam = new RelativeLayout.LayoutParams(AppUtil.getScreenWidth(),
                addAnimationParameter(bottomPreviewMask.getHeight(), height + gap,
                        previewAnimUpdateValue));
        bottomParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomPreviewMask.setLayoutParams(bottomParam);
    }

    /**
     * The flip bottom mask uses fixed dimension resources instead of fractions. For a differing
     * ratio at or above 1.778, orientation 0 takes the bottom-mask or element size by effect bar
     * visibility, and other orientations take the top-mask size. Below 1.778, orientation 0 gets 0
     * and the others get the element or top-mask size. A matching ratio uses the full-screen size,
     * and the gap below the preview is always added.
     */
    private void initFlipBottomPreviewMask(float previewAnimUpdateValue) {
        int orientation = UiDataModel.getInstance().getOrientation();
        UiInfo uiInfo = UiInfoProvider.getUiInfo(mContext);
        float mainViewRatio = uiInfo.mainViewRatio;
        Rect previewMaskRect = BaseUiModel.from(mContext).getPreviewAreaRect(previewRatio);
        int maskHeightId;

        RelativeLayout.LayoutParams bottomParam;
        int height;
        if (Math.abs(mainViewRatio - previewLayoutRatio) > 0.05f) {
            if (previewLayoutRatio >= 1.7777778f) {
                if (orientation == 0) {
                    if (effectBarVisible) {
                        maskHeightId = R.dimen.flip_bottom_mask_height;
                        height = AppUtil.getDimensionPixelSize(maskHeightId);
                    } else {
                        maskHeightId = R.dimen.magic_dimens_element_horizontal_xxlarge;
                        height = AppUtil.getDimensionPixelSize(maskHeightId);
                    }
                } else {
                    maskHeightId = R.dimen.flip_top_mask_height;
                    height = AppUtil.getDimensionPixelSize(maskHeightId);
                }
            } else {
                if (orientation == 0) {
                    height = 0;
                } else {
                    if (!effectBarVisible) {
                        maskHeightId = R.dimen.magic_dimens_element_horizontal_xxlarge;
                        height = AppUtil.getDimensionPixelSize(maskHeightId);
                    } else {
                        maskHeightId = R.dimen.flip_top_mask_height;
                        height = AppUtil.getDimensionPixelSize(maskHeightId);
                    }
                }
            }
        } else {
            maskHeightId = R.dimen.flip_full_screen_mask_height;
            height = AppUtil.getDimensionPixelSize(maskHeightId);
        }
        int gap = AppUtil.getScreenHeight() - previewMaskRect.bottom;
        bottomParam = new RelativeLayout.LayoutParams(AppUtil.getScreenWidth(),
                addAnimationParameter(bottomPreviewMask.getHeight(), height + gap,
                        previewAnimUpdateValue));
        bottomParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomPreviewMask.setLayoutParams(bottomParam);
    }

    /**
     * Flip side masks get the full-screen dimension as thickness only when the preview matches the
     * main view ratio, otherwise 0, plus the preview's left offset. The ABOVE/BELOW rules fit the
     * mask vertically between the top and bottom masks.
     */
    private void initFlipLeftPreviewMask(float previewAnimUpdateValue) {
        Rect previewMaskRect = BaseUiModel.from(mContext).getPreviewAreaRect(previewRatio);
        UiInfo uiInfo = UiInfoProvider.getUiInfo(mContext);
        float mainViewRatio = uiInfo.mainViewRatio;
        RelativeLayout.LayoutParams leftParam;
        int width = 0;
        if (Math.abs(mainViewRatio - previewLayoutRatio) <= 0.05f) {
            width = AppUtil.getDimensionPixelSize(R.dimen.flip_full_screen_mask_height);
        }
        leftParam =
                new RelativeLayout.LayoutParams(addAnimationParameter(leftPreviewMask.getWidth(),
                        width + previewMaskRect.left, previewAnimUpdateValue),
                        ViewGroup.LayoutParams.MATCH_PARENT);
        leftParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftParam.addRule(RelativeLayout.ABOVE, R.id.preview_bottom_mask);
        leftParam.addRule(RelativeLayout.BELOW, R.id.preview_top_mask);
        leftPreviewMask.setLayoutParams(leftParam);
    }

    /**
     * Right counterpart of initFlipLeftPreviewMask: the gap is screen width minus the preview's
     * right edge, e.g. 1080 − 1000 = 80 px.
     */
    private void initFlipRightPreviewMask(float previewAnimUpdateValue) {
        Rect previewMaskRect = BaseUiModel.from(mContext).getPreviewAreaRect(previewRatio);
        UiInfo uiInfo = UiInfoProvider.getUiInfo(mContext);
        float mainViewRatio = uiInfo.mainViewRatio;
        RelativeLayout.LayoutParams rightParam;
        int width = 0;
        if (Math.abs(mainViewRatio - previewLayoutRatio) <= 0.05f) {
            width = AppUtil.getDimensionPixelSize(R.dimen.flip_full_screen_mask_height);
        }
        int gap = AppUtil.getScreenWidth() - previewMaskRect.right;
        rightParam =
                new RelativeLayout.LayoutParams(addAnimationParameter(rightPreviewMask.getWidth(),
                        width + gap, previewAnimUpdateValue), ViewGroup.LayoutParams.MATCH_PARENT);
        rightParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightParam.addRule(RelativeLayout.ABOVE, R.id.preview_bottom_mask);
        rightParam.addRule(RelativeLayout.BELOW, R.id.preview_top_mask);
        rightPreviewMask.setLayoutParams(rightParam);
    }

    /**
     * In the flip stents layout, the top and bottom masks shrink to 0 height over the run.
     */
    private void initFlipStentsBottomPreviewMask(float previewAnimUpdateValue) {
        RelativeLayout.LayoutParams bottomParam;
        bottomParam = new RelativeLayout.LayoutParams(AppUtil.getScreenWidth(),
                addAnimationParameter(bottomPreviewMask.getHeight(), 0, previewAnimUpdateValue));
        bottomParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomPreviewMask.setLayoutParams(bottomParam);
    }

    /**
     * Flip stents side masks take 0.150 of the preview width when its ratio differs from the main
     * view and is at least 1.0, else 0, with no screen-edge gap; a 1000 px preview gives 150 px.
     */
    private void initFlipStentsLeftPreviewMask(float previewAnimUpdateValue) {
        Rect previewMaskRect = BaseUiModel.from(mContext).getPreviewAreaRect(previewRatio);
        UiInfo uiInfo = UiInfoProvider.getUiInfo(mContext);
        float mainViewRatio = uiInfo.mainViewRatio;
        RelativeLayout.LayoutParams leftParam;
        int width = 0;
        if (Math.abs(mainViewRatio - previewLayoutRatio) > 0.05f
                && previewLayoutRatio >= 1.0f) {
            width = (int) (previewMaskRect.width() * RATIO_LEFT_RIGHT_MASK_FLIP_STENTS);
        }
        leftParam =
                new RelativeLayout.LayoutParams(addAnimationParameter(leftPreviewMask.getWidth(),
                        width, previewAnimUpdateValue), ViewGroup.LayoutParams.MATCH_PARENT);
        leftParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftParam.addRule(RelativeLayout.ABOVE, R.id.preview_bottom_mask);
        leftParam.addRule(RelativeLayout.BELOW, R.id.preview_top_mask);
        leftPreviewMask.setLayoutParams(leftParam);
    }

    private void initFlipStentsRightPreviewMask(float previewAnimUpdateValue) {
        Rect previewMaskRect = BaseUiModel.from(mContext).getPreviewAreaRect(previewRatio);
        UiInfo uiInfo = UiInfoProvider.getUiInfo(mContext);
        float mainViewRatio = uiInfo.mainViewRatio;
        RelativeLayout.LayoutParams rightParam;
        int width = 0;
        if (Math.abs(mainViewRatio - previewLayoutRatio) > 0.05f
                && previewLayoutRatio >= 1.0f) {
            width = (int) (previewMaskRect.width() * RATIO_LEFT_RIGHT_MASK_FLIP_STENTS);
        }
        rightParam =
                new RelativeLayout.LayoutParams(addAnimationParameter(rightPreviewMask.getWidth(),
                    width, previewAnimUpdateValue), ViewGroup.LayoutParams.MATCH_PARENT);
        rightParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightParam.addRule(RelativeLayout.ABOVE, R.id.preview_bottom_mask);
        rightParam.addRule(RelativeLayout.BELOW, R.id.preview_top_mask);
        rightPreviewMask.setLayoutParams(rightParam);
    }

    /**
     * Like the bottom mask, it shrinks to 0; it is also laid out below the head background.
     */
    private void initFlipStentsTopPreviewMask(float previewAnimUpdateValue) {
        RelativeLayout.LayoutParams topParam;
        topParam = new RelativeLayout.LayoutParams(AppUtil.getScreenWidth(),
                addAnimationParameter(topPreviewMask.getHeight(), 0, previewAnimUpdateValue));
        topParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topParam.addRule(RelativeLayout.BELOW, R.id.head_black_background);
        topPreviewMask.setLayoutParams(topParam);
    }

    /**
     * Mirrors initFlipBottomPreviewMask: orientation 0 takes the top-mask size, other orientations
     * take the bottom-mask or element size by effect bar visibility, and a matching ratio takes
     * the full-screen size. No gap is added here.
     */
    private void initFlipTopPreviewMask(float previewAnimUpdateValue) {
        int orientation = UiDataModel.getInstance().getOrientation();
        UiInfo uiInfo = UiInfoProvider.getUiInfo(mContext);
        float mainViewRatio = uiInfo.mainViewRatio;
        int maskHeightId;

        RelativeLayout.LayoutParams topParam;
        int height;
        if (Math.abs(mainViewRatio - previewLayoutRatio) > 0.05f) {
            if (orientation == 0) {
                maskHeightId = R.dimen.flip_top_mask_height;
                height = AppUtil.getDimensionPixelSize(maskHeightId);
            } else {
                if (effectBarVisible) {
                    maskHeightId = R.dimen.flip_bottom_mask_height;
                    height = AppUtil.getDimensionPixelSize(maskHeightId);
                } else {
                    maskHeightId = R.dimen.magic_dimens_element_horizontal_xxlarge;
                    height = AppUtil.getDimensionPixelSize(maskHeightId);
                }
            }
        } else {
            maskHeightId = R.dimen.flip_full_screen_mask_height;
            height = AppUtil.getDimensionPixelSize(maskHeightId);
        }
        topParam = new RelativeLayout.LayoutParams(AppUtil.getScreenWidth(),
                addAnimationParameter(topPreviewMask.getHeight(), height, previewAnimUpdateValue));
        topParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topPreviewMask.setLayoutParams(topParam);
    }

    /**
     * The PHONE-style left mask is 0.168 of preview width plus the preview's left offset, e.g.
     * 1080 × 0.168 = 181 plus 0 gives 181 px. The fraction does not depend on the ratio bucket.
     */
    private void initLeftPreviewMask(float previewAnimUpdateValue) {
        Rect previewMaskRect = BaseUiModel.from(mContext).getPreviewAreaRect(previewRatio);

        int width = (int) (previewMaskRect.width() * RATIO_LEFT_RIGHT_MASK_PHONE);
        RelativeLayout.LayoutParams leftParam;
        Math.abs(UiInfoProvider.getUiInfo(mContext).mainViewRatio - previewLayoutRatio);
        leftParam =
                new RelativeLayout.LayoutParams(addAnimationParameter(leftPreviewMask.getWidth(),
                        width + previewMaskRect.left, previewAnimUpdateValue),
                        ViewGroup.LayoutParams.MATCH_PARENT);
        leftParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftParam.addRule(RelativeLayout.ABOVE, R.id.preview_bottom_mask);
        leftParam.addRule(RelativeLayout.BELOW, R.id.preview_top_mask);
        leftPreviewMask.setLayoutParams(leftParam);
    }

    /**
     * LAND_PAD side thickness as a fraction of mask width: 0.1 at or above 1.778, 0.124 from
     * 1.333, 0.167 from 1.0, and 0 below 1.0. A ratio matching the main view also gets 0.1.
     */
    private int initLeftPreviewMaskLandScape(float mainViewRatio, int maskWidth) {
        int width = 0;
        if (Math.abs(mainViewRatio - previewLayoutRatio) > 0.05f) {
            if (previewLayoutRatio >= 1.7777778f) {
                width = (int) (maskWidth * RATIO_LEFT_RIGHT_MASK_FULL_PAD);
            } else if (previewLayoutRatio >= 1.3333334f) {
                width = (int) (maskWidth * RATIO_LEFT_RIGHT_MASK_4_3_PAD);
            } else if (previewLayoutRatio >= 1.0f) {
                width = (int) (maskWidth * RATIO_LEFT_RIGHT_MASK_1_1_PAD);
            }
        } else {
            width = (int) (maskWidth * RATIO_LEFT_RIGHT_MASK_16_9_PAD);
        }
        return width;
    }

    /**
     * Sends LAND_PAD to the landscape table and every other type reaching here to the ThaFull
     * table, then adds the preview's left offset.
     */
    private void initLeftPreviewMaskOthers(float previewAnimUpdateValue) {
        Rect previewMaskRect = BaseUiModel.from(mContext).getPreviewAreaRect(previewRatio);

        RelativeLayout.LayoutParams leftParam;
        UiInfo uiInfo = UiInfoProvider.getUiInfo(mContext);
        float mainViewRatio = uiInfo.mainViewRatio;
        int width;
        int maskWidth = previewMaskRect.width();
        if (currentUiType == UiType.LAND_PAD) {
            width = initLeftPreviewMaskLandScape(mainViewRatio, maskWidth);
        } else {
            width = initLeftPreviewMaskThaFull(mainViewRatio, maskWidth);
        }

        leftParam =
                new RelativeLayout.LayoutParams(addAnimationParameter(leftPreviewMask.getWidth(),
                        width + previewMaskRect.left, previewAnimUpdateValue),
                        ViewGroup.LayoutParams.MATCH_PARENT);
        leftParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftParam.addRule(RelativeLayout.ABOVE, R.id.preview_bottom_mask);
        leftParam.addRule(RelativeLayout.BELOW, R.id.preview_top_mask);
        leftPreviewMask.setLayoutParams(leftParam);
    }

    /**
     * Differing ratios at or above 1.778 get no side mask. Ratios from 1.0 up to that, and ratios
     * matching the main view, get 0.210 of the width; differing ratios below 1.0 get 0.
     */
    private int initLeftPreviewMaskThaFull(float mainViewRatio, int maskWidth) {
        int width = 0;
        if (Math.abs(mainViewRatio - previewLayoutRatio) > 0.05f) {
            if (previewLayoutRatio >= 2.3333333f) {
                width = 0;
            } else if (previewLayoutRatio >= 1.7777778f) {
                width = 0;
            } else if (previewLayoutRatio >= 1.3333334f) {
                width = (int) (maskWidth * RATIO_LEFT_RIGHT_MASK_OTHERS);
            } else if (previewLayoutRatio >= 1.0f) {
                width = (int) (maskWidth * RATIO_LEFT_RIGHT_MASK_OTHERS);
            }
        } else {
            width = (int) (maskWidth * RATIO_LEFT_RIGHT_MASK_OTHERS);
        }
        return width;
    }

    /**
     * Non-stents TAH_FULL with a layout ratio in [1.0, 1.333) gets a solid dark head and foot;
     * every other case gets the shared drawable. It runs on every mask frame, so the colour
     * follows ratio changes.
     */
    private void initPreviewHeaderFooterColor() {
        if (currentUiType == UiType.TAH_FULL && !UiUtil.isTahFullStents(mContext)) {
            if (previewLayoutRatio < 1.3333334f
                    && previewLayoutRatio >= 1.0f) {
                headBackground.setBackgroundColor(mContext.getColor(R.color.magic_color_bg_dark));
                footBackground.setBackgroundColor(mContext.getColor(R.color.magic_color_bg_dark));
                return;
            }
        }
        headBackground.setBackground(mContext.getDrawable(
                R.drawable.bg_camera_mainview_anti_supported));
        footBackground.setBackground(mContext.getDrawable(
                R.drawable.bg_camera_mainview_anti_supported));
    }

    /**
     * The PHONE right mask is screen width plus thickness minus the preview's right edge, e.g.
     * 1080 + 181 − 1080 = 181 px.
     */
    private void initRightPreviewMask(float previewAnimUpdateValue) {
        Rect previewMaskRect = BaseUiModel.from(mContext).getPreviewAreaRect(previewRatio);

        int width = (int) (previewMaskRect.width() * RATIO_LEFT_RIGHT_MASK_PHONE);
        RelativeLayout.LayoutParams rightParam;
        Math.abs(UiInfoProvider.getUiInfo(mContext).mainViewRatio - previewLayoutRatio);
        int screenWidth = AppUtil.getScreenWidth();
        int previewWidth = previewMaskRect.right;
        rightParam =
                new RelativeLayout.LayoutParams(
                        addAnimationParameter(rightPreviewMask.getWidth(),
                                screenWidth + width - previewWidth, previewAnimUpdateValue),
                        ViewGroup.LayoutParams.MATCH_PARENT);
        rightParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightParam.addRule(RelativeLayout.ABOVE, R.id.preview_bottom_mask);
        rightParam.addRule(RelativeLayout.BELOW, R.id.preview_top_mask);
        rightPreviewMask.setLayoutParams(rightParam);
    }

    /**
     * Same table as initLeftPreviewMaskLandScape, so both sides stay symmetric.
     */
    private int initRightPreviewMaskLandScape(float mainViewRatio, int maskWidth) {
        int width = 0;
        if (Math.abs(mainViewRatio - previewLayoutRatio) > 0.05f) {
            if (previewLayoutRatio >= 1.7777778f) {
                width = (int) (maskWidth * RATIO_LEFT_RIGHT_MASK_FULL_PAD);
            } else if (previewLayoutRatio >= 1.3333334f) {
                width = (int) (maskWidth * RATIO_LEFT_RIGHT_MASK_4_3_PAD);
            } else if (previewLayoutRatio >= 1.0f) {
                width = (int) (maskWidth * RATIO_LEFT_RIGHT_MASK_1_1_PAD);
            }
        } else {
            width = (int) (maskWidth * RATIO_LEFT_RIGHT_MASK_16_9_PAD);
        }
        return width;
    }

    /**
     * Right counterpart of initLeftPreviewMaskOthers; its width is screen width + thickness −
     * preview right.
     */
    private void initRightPreviewMaskOthers(float previewAnimUpdateValue) {
        Rect previewMaskRect = BaseUiModel.from(mContext).getPreviewAreaRect(previewRatio);

        RelativeLayout.LayoutParams rightParam;
        UiInfo uiInfo = UiInfoProvider.getUiInfo(mContext);
        float mainViewRatio = uiInfo.mainViewRatio;
        int width;
        int maskWidth = previewMaskRect.width();
        if (currentUiType == UiType.LAND_PAD) {
            width = initRightPreviewMaskLandScape(mainViewRatio, maskWidth);
        } else {
            width = initRightPreviewMaskThaFull(mainViewRatio, maskWidth);
        }

        int screenWidth = AppUtil.getScreenWidth();
        int previewWidth = previewMaskRect.right;
        rightParam =
                new RelativeLayout.LayoutParams(
                        addAnimationParameter(rightPreviewMask.getWidth(),
                                screenWidth + width - previewWidth, previewAnimUpdateValue),
                        ViewGroup.LayoutParams.MATCH_PARENT);
        rightParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightParam.addRule(RelativeLayout.ABOVE, R.id.preview_bottom_mask);
        rightParam.addRule(RelativeLayout.BELOW, R.id.preview_top_mask);
        rightPreviewMask.setLayoutParams(rightParam);
    }

    /**
     * Same table as initLeftPreviewMaskThaFull, keeping both sides symmetric.
     */
    private int initRightPreviewMaskThaFull(float mainViewRatio, int maskWidth) {
        int width = 0;
        if (Math.abs(mainViewRatio - previewLayoutRatio) > 0.05f) {
            if (previewLayoutRatio >= 2.3333333f) {
                width = 0;
            } else if (previewLayoutRatio >= 1.7777778f) {
                width = 0;
            } else if (previewLayoutRatio >= 1.3333334f) {
                width = (int) (maskWidth * RATIO_LEFT_RIGHT_MASK_OTHERS);
            } else if (previewLayoutRatio >= 1.0f) {
                width = (int) (maskWidth * RATIO_LEFT_RIGHT_MASK_OTHERS);
            }
        } else {
            width = (int) (maskWidth * RATIO_LEFT_RIGHT_MASK_OTHERS);
        }
        return width;
    }

    /**
     * 初始化尺寸变化的动画
     */
    private void initSizeChangeAnimator(View headBackground, View footBackground,
            View leftBackground, View rightBackground) {
        // Stores the backgrounds, then builds the one animator reused for every change. It runs
        // 0→1 with smooth interpolation and lasts 200 ms until startSizeChangeAnim sets a per-run
        // duration; each frame goes to handleAnimatorUpdate.
        this.headBackground = headBackground;
        this.footBackground = footBackground;
        this.leftBackground = leftBackground;
        this.rightBackground = rightBackground;
        sizeChangedAnim = ValueAnimator.ofFloat(0, 1);
        sizeChangedAnim.setDuration(SIZE_CHANGE_DURING);
        sizeChangedAnim.setInterpolator(new SmoothInterpolator());
        sizeChangedAnim.addUpdateListener(animation -> handleAnimatorUpdate(animation));
        sizeChangedAnim.addListener(sizeChangedAnimatorListener);
    }

    /**
     * Top mask for PHONE and tah-full stents. The fraction is picked by layout bucket, and
     * upside-down orientation uses the bottom fractions. Unless the branch clears addTopGap,
     * max(preview top, viewRectTop) is added. Example: a 1440 px preview in the 1.333 bucket gives
     * 192; with preview top 200 and viewRectTop 100 the target is 392.
     */
    private void initTopPreviewMask(float previewAnimUpdateValue) {
        int orientation = 0;
        if (UiUtil.isTahFullStents(mContext)) {
            orientation = UiDataModel.getInstance().getOrientation();
        }
        UiInfo uiInfo = UiInfoProvider.getUiInfo(mContext);
        float mainViewRatio = uiInfo.mainViewRatio;
        Rect previewMaskRect = BaseUiModel.from(mContext).getPreviewAreaRect(previewRatio);

        RelativeLayout.LayoutParams topParam;
        int height = 0;
        int gap = 0;
        // 为false时不叠加预览区上方的距离
        boolean addTopGap = true;
        if (Math.abs(mainViewRatio - previewLayoutRatio) > 0.05f) {
            if (previewLayoutRatio >= 2.3333333f) {
                if (isUpsideDown(orientation)) {
                    height = (int) (previewMaskRect.height() * getBottomMaskRatio21To9());
                } else {
                    height = (int) (previewMaskRect.height() * RATIO_TOP_MASK_21_9_PHONE);
                    addTopGap = false;
                }
            } else if (previewLayoutRatio >= 1.7777778f) {
                if (isUpsideDown(orientation)) {
                    height = (int) (previewMaskRect.height() * getBottomMaskRatio16To9(orientation));
                } else {
                    height = (int) (previewMaskRect.height() * RATIO_TOP_MASK_16_9_PHONE);
                }
            } else if (previewLayoutRatio >= 1.3333334f) {
                height = (int) (previewMaskRect.height() * RATIO_TOP_MASK_4_3_PHONE);
            } else if (previewLayoutRatio >= 1.0f) {
                height = (int) (previewMaskRect.height() * RATIO_TOP_MASK_1_1_PHONE);
            } else {
                Logger.pass();
                height = 0;
            }
        } else {
            height = (int) (previewMaskRect.height() * RATIO_TOP_MASK_21_9_PHONE);
            addTopGap = false;
        }

        if (addTopGap) {
            UiInfo mainViewInfo = UiInfoProvider.getUiInfo(mContext);
            // Taking the larger value means the gap covers at least down to the main view's
            // content top, even when the preview starts higher.
            gap = Math.max(previewMaskRect.top, mainViewInfo.viewRectTop);
        }
        topParam =
                new RelativeLayout.LayoutParams(AppUtil.getScreenWidth(),
                        addAnimationParameter(topPreviewMask.getHeight(), height + gap,
                                previewAnimUpdateValue));
        topParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topParam.addRule(RelativeLayout.BELOW, R.id.head_black_background);
        topPreviewMask.setLayoutParams(topParam);
    }

    /**
     * Top mask for other types: same fraction table as initBottomPreviewMaskOthers, always adding
     * max(preview top, viewRectTop).
     */
    private void initTopPreviewMaskOthers(float previewAnimUpdateValue) {
        UiInfo uiInfo = UiInfoProvider.getUiInfo(mContext);
        float mainViewRatio = uiInfo.mainViewRatio;
        Rect previewMaskRect = BaseUiModel.from(mContext).getPreviewAreaRect(previewRatio);

        RelativeLayout.LayoutParams topParam;
        int previewMaskHeight = previewMaskRect.height();
        int height = (int) (previewMaskHeight * RATIO_TOP_BOTTOM_MASK_OTHERS);
        if (currentUiType == UiType.LAND_PAD) {
            if (Math.abs(mainViewRatio - previewLayoutRatio) > 0.05f) {
                if (previewLayoutRatio >= 1.7777778f) {
                    height = (int) (previewMaskHeight * RATIO_TOP_BOTTOM_MASK_16_9_PAD);
                } else if (previewLayoutRatio >= 1.3333334f
                        || previewLayoutRatio >= 1.0f) {
                    height = (int) (previewMaskHeight * RATIO_TOP_BOTTOM_MASK_PAD);
                } else {
                    height = 0;
                }
            } else {
                height = (int) (previewMaskHeight * RATIO_TOP_BOTTOM_MASK_PAD);
            }
        }
        UiInfo mainViewInfo = UiInfoProvider.getUiInfo(mContext);
        int preTop = Math.max(previewMaskRect.top, mainViewInfo.viewRectTop);
        int gap = preTop;
        topParam =
                new RelativeLayout.LayoutParams(AppUtil.getScreenWidth(),
                        addAnimationParameter(topPreviewMask.getHeight(), height + gap,
                                previewAnimUpdateValue));
        topParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topParam.addRule(RelativeLayout.BELOW, R.id.head_black_background);
        topPreviewMask.setLayoutParams(topParam);
    }

    /**
     * Reads the persisted camera mode, with the PhotoMode class name as default, and checks it
     * against LcdFunction.supportedModes. Without an Activity context, the lookup uses a null
     * mode.
     */
    private boolean isCurrentModeSupportFillLight() {
        Activity activity = null;
        if (mContext instanceof Activity) {
            activity = (Activity) mContext;
        }
        String currentMode = null;
        if (activity != null) {
            currentMode = PreferencesUtil.readPersistMode(ActivityUtil.getCameraEntryType(activity),
                    "com.hihonor.camera2.mode.photo.PhotoMode");
        }
        return LcdFunction.supportedModes.contains(currentMode);
    }

    /**
     * Bars growing means the preview shrinks, so this is true if any relevant To exceeds its From.
     * PHONE and the TAH_FULL_STENTS style compare head and foot only; other types also include
     * left and right. Example: head 100 → 200 gives true.
     */
    private boolean isPreviewBigToSmall() {
        if (currentUiType == UiType.PHONE || uiStyle == UiStyle.TAH_FULL_STENTS) {
            return headBgHeightTo > headBgHeightFrom || footBgHeightTo > footBgHeightFrom;
        }

        return headBgHeightTo > headBgHeightFrom || footBgHeightTo > footBgHeightFrom
                || leftBgWidthTo > leftBgWidthFrom
                || rightBgWidthTo > rightBgWidthFrom;
    }

    /**
     * Mirror of isPreviewBigToSmall: any relevant bar shrinking means the preview grows. Both can
     * be true at once when one bar grows and another shrinks.
     */
    private boolean isPreviewSmallToBig() {
        if (currentUiType == UiType.PHONE || uiStyle == UiStyle.TAH_FULL_STENTS) {
            return headBgHeightTo < headBgHeightFrom || footBgHeightTo < footBgHeightFrom;
        }

        return headBgHeightTo < headBgHeightFrom || footBgHeightTo < footBgHeightFrom
                || leftBgWidthTo < leftBgWidthFrom
                || rightBgWidthTo < rightBgWidthFrom;
    }

    /**
     * True only when every relevant pair matches. PHONE, and tah-full stents checked through
     * UiUtil, compare head and foot only.
     */
    private boolean isSamePreviewRatio() {
        if (currentUiType == UiType.PHONE || UiUtil.isTahFullStents(mContext)) {
            return headBgHeightTo == headBgHeightFrom && footBgHeightTo == footBgHeightFrom;
        }

        return headBgHeightTo == headBgHeightFrom && footBgHeightTo == footBgHeightFrom
                && leftBgWidthTo == leftBgWidthFrom
                && rightBgWidthTo == rightBgWidthFrom;
    }

    /**
     * Orientations 90 and 180 count as flipped; every other value counts as upright.
     */
    private boolean isUpsideDown(int orientation) {
        return orientation == 90 || orientation == 180;
    }

    /**
     * Handles one animator frame. Each changing bar is interpolated as from + (int)(p × (to −
     * from)) and written to the model's black-edge values, e.g. head 100 → 300 at p 0.25 gives
     * 150. Unchanged bars are not written. Then the placeholder gets the progress, the masks are
     * resized, and listeners receive the raw previewRatio with p.
     */
    private void handleAnimatorUpdate(ValueAnimator animation) {
        float p = (float) animation.getAnimatedValue();
        Logger.logD(TAG, "sizeChangedAnim onAnimationUpdate " + p);
        if (headBgHeightTo != headBgHeightFrom) {
            int height = headBgHeightFrom + (int) (p * (headBgHeightTo - headBgHeightFrom));
            BaseUiModel.from(mContext).getPreviewBlackEdge().getHeadBlackHeight().set(height);
            Logger.logD(TAG, "sizeChangedAnim set headBackground " + height);
        }

        if (footBgHeightTo != footBgHeightFrom) {
            int height = footBgHeightFrom + (int) (p * (footBgHeightTo - footBgHeightFrom));
            BaseUiModel.from(mContext).getPreviewBlackEdge().getFootBlackHeight().set(height);
            Logger.logD(TAG, "sizeChangedAnim set footBackground " + height);
        }

        if (leftBgWidthTo != leftBgWidthFrom) {
            int width = leftBgWidthFrom + (int) (p * (leftBgWidthTo - leftBgWidthFrom));
            BaseUiModel.from(mContext).getPreviewBlackEdge().getLeftBlackWidth().set(width);
            Logger.logD(TAG, "sizeChangedAnim set leftBackground " + width);
        }

        if (rightBgWidthTo != rightBgWidthFrom) {
            int width = rightBgWidthFrom + (int) (p * (rightBgWidthTo - rightBgWidthFrom));
            BaseUiModel.from(mContext).getPreviewBlackEdge().getRightBlackWidth().set(width);
            Logger.logD(TAG, "sizeChangedAnim set rightBackground " + width);
        }

        // The blur is rebuilt only on the last frame and only when no MOVE dynamic animation is
        // running, so it is built once for the final preview rect. Zero-duration runs also reach p
        // == 1.
        if (p == 1 && (currentUiType == UiType.TAH_FULL
                || CustomConfigurationUtil.isInwardFoldProductV())
                && !DynamicEngine.getInstance().isDynamicRunning(DynamicEngine.AnimatorType.MOVE)) {
            Logger.i(TAG, "sizeChangedAnim onAnimationUpdate UiMark blur");
            BaseUiModel uiModel = BaseUiModel.from(mContext);
            uiModel.updateBlur(
                    PreviewArea.createLayoutParams(uiModel.getPreviewRatio(), mContext));
        }
        if (dynamicPreviewPlaceHolderUpdater != null) {
            dynamicPreviewPlaceHolderUpdater.setAnimationProgress(p);
        }

        updatePreviewMaskAnimation(p);

        for (PreviewChangedAnimatorUpdateListener listener : listenerList) {
            listener.onAnimationUpdate(previewRatio, p);
        }
    }

    /**
     * Clears side margins and caps each side mask at 20% of screen width (1080 px gives 216 px);
     * top and bottom masks take the full screen width. A MATCH_PARENT width (−1) passes through
     * the cap unchanged. Views whose params are not RelativeLayout params are left alone.
     */
    private void prepareMaskViewState() {
        ViewGroup.LayoutParams rightLp = rightPreviewMask.getLayoutParams();
        RelativeLayout.LayoutParams rightParam;
        if (rightLp instanceof RelativeLayout.LayoutParams) {
            rightParam = (RelativeLayout.LayoutParams) rightLp;
            rightParam.rightMargin = 0;
            rightParam.width =
                    (int) Math.min(rightParam.width, AppUtil.getScreenWidth() * 0.2f);
            rightPreviewMask.setLayoutParams(rightParam);
        }

        RelativeLayout.LayoutParams leftParam;
        ViewGroup.LayoutParams leftLp = leftPreviewMask.getLayoutParams();
        if (leftLp instanceof RelativeLayout.LayoutParams) {
            leftParam = (RelativeLayout.LayoutParams) leftLp;
            leftParam.leftMargin = 0;
            leftParam.width =
                    (int) Math.min(leftParam.width, AppUtil.getScreenWidth() * 0.2f);
            leftPreviewMask.setLayoutParams(leftParam);
        }

        ViewGroup.LayoutParams topLp = topPreviewMask.getLayoutParams();
        RelativeLayout.LayoutParams topParam;
        if (topLp instanceof RelativeLayout.LayoutParams) {
            topParam = (RelativeLayout.LayoutParams) topLp;
            topParam.width = AppUtil.getScreenWidth();
            topPreviewMask.setLayoutParams(topParam);
        }

        ViewGroup.LayoutParams bottomLp = bottomPreviewMask.getLayoutParams();
        RelativeLayout.LayoutParams bottomParam;
        if (bottomLp instanceof RelativeLayout.LayoutParams) {
            bottomParam = (RelativeLayout.LayoutParams) bottomLp;
            bottomParam.width = AppUtil.getScreenWidth();
            bottomPreviewMask.setLayoutParams(bottomParam);
        }
    }

    /**
     * Lays out the light-leak mask, anchored top-right. Phone styles cover down to the tab bar
     * bottom, or only to the preview top for differing ratios in [1.333, 1.778). Flip stents
     * shrink it to 0×0, tah-full stents use the stents view width and viewRectTop, and others span
     * the full width down to viewRectTop. When the feature is disabled, the view is untouched.
     */
    private void setLightLeakMaskLayoutParams() {
        if (!CustomConfigurationUtil.isLightLeakMaskEnabled()) {
            Logger.i(TAG, "setLightLeakMaskLayoutParams light leak mask disable");
            return;
        }
        RelativeLayout.LayoutParams mParam;
        Rect previewAreaRect = BaseUiModel.from(mContext).getPreviewAreaRect(previewRatio);
        if (UiUtil.isPhoneUiStyle(mContext)) {
            int bottomRight = BaseUiModel.from(mContext).getTabBarRect().get().bottom;
            int preTop = previewAreaRect.top;

            if (Math.abs(UiInfoProvider.getUiInfo(mContext).mainViewRatio - previewLayoutRatio)
                    > 0.05f) {
                if (previewLayoutRatio < 1.7777778f
                        && previewLayoutRatio >= 1.3333334f) {
                    mParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            preTop);
                } else {
                    mParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            bottomRight);
                }
            } else {
                mParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        bottomRight);
            }
        } else if (UiUtil.isFlipStentsUiStyle(mContext)) {
            mParam = new RelativeLayout.LayoutParams(0, 0);
        } else if (UiUtil.isTahFullStents(mContext)) {
            mParam = new RelativeLayout.LayoutParams(
                    UiDataModel.getInstance().getTahFullStentsUiData().getViewWidth(),
                    UiInfoProvider.getUiInfo(mContext).viewRectTop);
        } else {
            mParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    UiInfoProvider.getUiInfo(mContext).viewRectTop);
        }
        mParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lightLeakMask.setLayoutParams(mParam);
    }

    private void startPreviewSmallToBigAnimIfNeeded() {
        long delay = 0;
        boolean isSamePreviewRatio = isSamePreviewRatio();
        // These reads replace the From values captured in onPreviewSizeChanged with whatever the
        // background params hold now.
        headBgHeightFrom = headBackground.getLayoutParams().height;
        footBgHeightFrom = footBackground.getLayoutParams().height;
        leftBgWidthFrom = leftBackground.getLayoutParams().width;
        rightBgWidthFrom = rightBackground.getLayoutParams().width;
        boolean hasNewPlaceHolderRect = dynamicPreviewPlaceHolderUpdater != null
                && dynamicPreviewPlaceHolderUpdater.prepareAnimation();
        // Runs when the blur hides. A growing preview or a new placeholder rect gets a 200 ms run.
        // Otherwise the value named delay stays 0 and becomes a zero-length run, unless the sizes
        // match, in which case nothing starts. The value is passed as the duration, not as a start
        // delay.
        if (isPreviewSmallToBig() || hasNewPlaceHolderRect) {
            delay = SIZE_CHANGE_DURING;
        } else {
            if (isSamePreviewRatio) {
                Logger.pass();
                return;
            }
        }
        startSizeChangeAnim(delay);
    }

    /**
     * Work is posted to the main thread. A running animator is left alone; because frames read the
     * From/To fields live, targets set meanwhile are still reached by that run. Otherwise cancel
     * stops any start still waiting out its delay, and the run restarts from 0 with the new
     * duration.
     */
    private void startSizeChangeAnim(final long duration) {
        HandlerThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (sizeChangedAnim.isRunning()) {
                    Logger.logD(TAG, "no need do size change animator when is running");
                    return;
                }
                Logger.logD(
                        TAG,
                        previewSizeChangeString + "head:" + headBgHeightFrom + toString
                                + headBgHeightTo + " foot:" + footBgHeightFrom + toString
                                + footBgHeightTo);
                Logger.logD(TAG, "startSizeChangeAnim call sizeChangedAnim.cancel");
                sizeChangedAnim.cancel();
                sizeChangedAnim.setDuration(duration);
                sizeChangedAnim.start();
            }
        });
    }

    /**
     * Snaps all four backgrounds to their targets by editing their existing layout params in
     * place; the model's black-edge values are not written here.
     */
    private void updateBgFinalState() {
        Logger.logD(TAG,
                "updateBgFinalState set headBgHeightTo = " + headBgHeightTo + " footBgHeightTo = "
                        + footBgHeightTo + "leftBgWidthTo = " + leftBgWidthTo
                        + " rightBgWidthTo = " + rightBgWidthTo);
        headBackground.getLayoutParams().height = headBgHeightTo;
        footBackground.getLayoutParams().height = footBgHeightTo;
        leftBackground.getLayoutParams().width = leftBgWidthTo;
        rightBackground.getLayoutParams().width = rightBgWidthTo;
    }

    /**
     * Passes the preview area's info to the effect bar. It does nothing when the container at
     * PREVIEW_AREA is not a PreviewArea.
     */
    private void updateEffectBarBackground() {
        Container container = uiService.getContainerManager().getContainer(
                Location.PREVIEW_AREA);
        if (container instanceof PreviewArea) {
            effectBar.updatePreviewArea(
                    ((PreviewArea) container).getPreviewAreaInfo());
        }
    }

    /**
     * Does anything only while a fill-light layout is tracked. The sizes below feed the debug log:
     * with no previous layout they scale with p (width 1080 at p 1 gives 72); otherwise the layout
     * is interpolated between last and current and the mask width is 3/15 of the screen. The
     * visible change comes from initPreviewMask(p) and the head/foot colour.
     */
    private void updatePreviewMaskAnimation(float p) {
        if (mCurMaskLayoutParam == null) {
            Logger.logD(TAG, "updatePreviewMaskAnimation mCurMaskLayoutParam null");
            return;
        }
        int fromWidth = 0;
        int fromHeight = 0;
        int fromTopMargin = 0;

        float ratio = 0f;
        int layoutWidth;
        int layoutHeight;
        int maskWidth;
        int maskHeight;
        if (mLastMaskLayoutParam == null) {
            fromTopMargin = mCurMaskLayoutParam.topMargin;
            layoutWidth = mCurMaskLayoutParam.width;
            layoutHeight = mCurMaskLayoutParam.height;

            // Truncates, then divides as integers: (int)(1080 × 0.5) / 15 = 36.
            maskWidth = (int) (layoutWidth * p) / MASK_WIDTH_RATIO;
            maskHeight = (int) (layoutHeight * p) / MAX_ANIMATION_VALUE;
        } else {
            fromWidth = mLastMaskLayoutParam.width;
            fromHeight = mLastMaskLayoutParam.height;
            fromTopMargin = mLastMaskLayoutParam.topMargin;

            layoutWidth = fromWidth + (int) ((mCurMaskLayoutParam.width - fromWidth) * p);
            layoutHeight = fromHeight + (int) ((mCurMaskLayoutParam.height - fromHeight) * p);

            maskWidth = (AppUtil.getScreenWidth() * 3) / MASK_WIDTH_RATIO;
            ratio = (float) layoutHeight / (float) layoutWidth;
            maskHeight = updatePreviewMaskHeight(ratio, maskWidth, layoutHeight);
        }
        Logger.logD(TAG, Logger.Domain.MISC,
                "updatePreviewMaskAnimation fromWidth:" + fromWidth
                        + " fromHeight:" + fromHeight + " fromTopMargin:" + fromTopMargin
                        + " layoutWidth:" + layoutWidth + " layoutHeight:" + layoutHeight
                        + " maskWidth:" + maskWidth + " maskHeight:" + maskHeight
                        + " ratio:" + ratio);
        initPreviewMask(p);
        initPreviewHeaderFooterColor();
    }

    /**
     * Tall layouts (height/width above 1.333) use the top of a 1.333 preview, raised to at least
     * the tab bar bottom. When shown full-screen with the light-leak mask on, they use mask width
     * plus that top instead. Other layouts use 3/20 of layout height, e.g. 1440 gives 216.
     */
    private int updatePreviewMaskHeight(float ratio, int maskWidth, int layoutHeight) {
        int maskHeight;
        if (ratio > 1.3333334f) {
            maskHeight = UiUtil.getPreviewAreaAlignTop(mContext, 1.3333334f);
            if (maskHeight <= BaseUiModel.from(mContext).getTabBarRect().get().bottom) {
                maskHeight = BaseUiModel.from(mContext).getTabBarRect().get().bottom;
            }
            if (FullscreenSizeUtil.isShownAsFullScreen(mContext, previewRatio)
                    && CustomConfigurationUtil.isLightLeakMaskEnabled()) {
                maskHeight = maskWidth
                        + UiUtil.getPreviewAreaAlignTop(mContext, 1.3333334f);
            }
        } else {
            maskHeight = layoutHeight * 3 / 20;
        }
        return maskHeight;
    }

    /**
     * Tracks the fill-light layout pair read by updatePreviewMaskAnimation. Modes without fill
     * light clear the current slot. The first non-null layout fills both slots and is applied at p
     * 1. Later calls shift current into last: equal sizes snap at p 1, and differing sizes are
     * left to the animator frames.
     */
    private void updatePreviewMaskParam(RelativeLayout.LayoutParams layoutParams) {
        Logger.logD(TAG, "updatePreviewMaskParam LayoutParams:" + layoutParams);
        if (!isCurrentModeSupportFillLight()) {
            mCurMaskLayoutParam = null;
            return;
        }
        if (mCurMaskLayoutParam == null && layoutParams != null) {
            // 刚进入补光UI时，作为上一次的LayoutParams对象
            mCurMaskLayoutParam = layoutParams;
            mLastMaskLayoutParam = layoutParams;
            updatePreviewMaskAnimation(1);
            return;
        }
        mLastMaskLayoutParam = mCurMaskLayoutParam;
        mCurMaskLayoutParam = layoutParams;

        // Last is null here only when both slots were null, so updatePreviewMaskAnimation(1)
        // returns at its null check.
        if (mLastMaskLayoutParam != null) {
            if (mCurMaskLayoutParam == null) {
                // 退出补光UI时，最后一次补光对象已经存在，但当前待更新预览用的LayoutParams为空
                Logger.pass();
            } else if (mCurMaskLayoutParam.height == mLastMaskLayoutParam.height
                    && mCurMaskLayoutParam.width == mLastMaskLayoutParam.width) {
                // 布局尺寸未变化时直接更新到最终状态
                updatePreviewMaskAnimation(1);
            }
        } else {
            updatePreviewMaskAnimation(1);
        }
        if (mLastMaskLayoutParam != null) {
            Logger.logD(TAG, "last layout param: height:" + mLastMaskLayoutParam.height
                + " width:" + mLastMaskLayoutParam.width);
        }
        if (mCurMaskLayoutParam != null) {
            Logger.logD(TAG, "cur layout param: height:" + mCurMaskLayoutParam.height
                + " width:" + mCurMaskLayoutParam.width);
        }
    }

    /**
     * Builds the preview layout for the adjusted ratio, sets its top margin to the padded head bar
     * target, and hands it to updatePreviewMaskParam on the main thread.
     */
    private void updatePreviewWhenResolutionUpdate() {
        UiInfo uiInfo = UiInfoProvider.getUiInfo(mContext);
        final RelativeLayout.LayoutParams layoutParams =
                PreviewArea.createLayoutParams(previewLayoutRatio, mContext);
        layoutParams.topMargin = headBgHeightTo;
        HandlerThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                updatePreviewMaskParam(layoutParams);
            }
        });
    }

    /**
     * addPreviewChangedAnimatorUpdateListener
     *
     * @param listener 动画监听回调
     */
    public void addPreviewChangedAnimatorUpdateListener(
            PreviewChangedAnimatorUpdateListener listener) {
        // The contains check ignores duplicate registration, so each listener is called once per
        // event.
        if (!listenerList.contains(listener)) {
            listenerList.add(listener);
        }
    }

    /**
     * getFirstEntrance
     *
     * @return 是否为首次进入
     */
    public boolean getFirstEntrance() {
        // Exposes the flag that makes the next size change snap.
        return isFirstEntrance;
    }

    @Override
    public void hideBlurWithoutAnimation() {
        // Unlike onBlurHidden, this leaves isBlurShowing as it was.
        startPreviewSmallToBigAnimIfNeeded();
    }

    /**
     * Resizes all four masks for fraction p by UI type. PHONE in flip-stents style uses the
     * shrinking flip-stents set, and PHONE or tah-full stents with a differing ratio use the phone
     * fractions. FLIP uses dimension resources, and all other types use the pad/tah tables. The
     * light-leak mask is laid out again on every call.
     */
    public void initPreviewMask(float previewAnimUpdateValue) {
        boolean isTahFullDiffRatio = UiUtil.isTahFullStents(mContext)
                && Math.abs(UiInfoProvider.getUiInfo(mContext).mainViewRatio - previewLayoutRatio)
                > 0.05f;
        if (this.currentUiType == UiType.PHONE && UiUtil.isFlipStentsUiStyle(mContext)) {
            initFlipStentsTopPreviewMask(previewAnimUpdateValue);
            initFlipStentsBottomPreviewMask(previewAnimUpdateValue);
            initFlipStentsLeftPreviewMask(previewAnimUpdateValue);
            initFlipStentsRightPreviewMask(previewAnimUpdateValue);
        } else if (this.currentUiType == UiType.PHONE || isTahFullDiffRatio) {
            initTopPreviewMask(previewAnimUpdateValue);
            initBottomPreviewMask(previewAnimUpdateValue);
            initLeftPreviewMask(previewAnimUpdateValue);
            initRightPreviewMask(previewAnimUpdateValue);
        } else {
            if (currentUiType == UiType.FLIP) {
                initFlipTopPreviewMask(previewAnimUpdateValue);
                initFlipBottomPreviewMask(previewAnimUpdateValue);
                initFlipLeftPreviewMask(previewAnimUpdateValue);
                initFlipRightPreviewMask(previewAnimUpdateValue);
            } else {
                initLeftPreviewMaskOthers(previewAnimUpdateValue);
                initRightPreviewMaskOthers(previewAnimUpdateValue);
                initTopPreviewMaskOthers(previewAnimUpdateValue);
                initBottomPreviewMaskOthers(previewAnimUpdateValue);
            }
        }
        setLightLeakMaskLayoutParams();
    }

    @Override
    public void onBlurHidden() {
        // The flag is cleared before the restart, so a later handlePreviewAnim no longer defers
        // growth.
        isBlurShowing = false;
        startPreviewSmallToBigAnimIfNeeded();
    }

    @Override
    public void onBlurShown() {
        // Only records the state; handlePreviewAnim reads it on the next size change.
        isBlurShowing = true;
    }

    @Override
    public void onBlurShownCompleted() {
    }

    /**
     * onPreviewSizeChanged
     *
     * @param previewSizeRatio    预览宽高比
     * @param isWideFullSize      是否为超广角全画幅
     * @param previewChangeAction 触发event的事件
     */
    public void onPreviewSizeChanged(@NonNull float previewSizeRatio, boolean isWideFullSize,
            @NonNull BlurViewAnimUtil.PreviewChangeAction previewChangeAction) {
        Logger.logD(TAG,
                previewSizeChangeString + " previewSizeRatio=" + previewSizeRatio
                        + ", isWideFullSize=" + isWideFullSize
                        + ", action=" + previewChangeAction.name());
        // The raw ratio is stored for getPreviewAreaRect and listeners, and the adjusted layout
        // ratio drives the mask buckets.
        previewRatio = previewSizeRatio;
        this.isWideFullSize = isWideFullSize;
        previewLayoutRatio = LandscapeUtil.getPreviewLayoutRatio(previewSizeRatio);
        previewLayoutRatio =
                WideSensorUiUtil.trimPreviewRatio(previewLayoutRatio, this.isWideFullSize);
        // From values come from the background views' current params, so a change arriving mid-run
        // starts from whatever those params hold now.
        footBgHeightFrom = footBackground.getLayoutParams().height;
        headBgHeightFrom = headBackground.getLayoutParams().height;
        leftBgWidthFrom = leftBackground.getLayoutParams().width;
        rightBgWidthFrom = rightBackground.getLayoutParams().width;

        BaseUiModel uiModel = BaseUiModel.from(mContext);
        Rect previewAreaInfoRect = uiModel.getPreviewAreaRect(previewRatio);
        Logger.logD(TAG, "onPreviewSizeChanged: previewRect: "
                + previewAreaInfoRect.toString());

        // The head target is the preview top, possibly overridden by the AR GIF adjustment, and
        // the foot target is the space below the preview. Right is what remains after the left
        // offset and preview width: a 1080 px view with left 0 and width 1080 gives 0.
        headBgHeightTo = previewAreaInfoRect.top;
        adjustArGifLandScapeProduct();
        footBgHeightTo = getViewHeight(uiModel) - previewAreaInfoRect.bottom;
        leftBgWidthTo = previewAreaInfoRect.left;
        rightBgWidthTo = getViewWidth(uiModel) - leftBgWidthTo - previewAreaInfoRect.width();
        // 解决预览’漏缝‘问题
        headBgHeightTo = headBgHeightTo <= 0 ? 0
                : (headBgHeightTo + PREVIEW_SURFACE_GAP_PADDING);
        footBgHeightTo = footBgHeightTo <= 0 ? 0
                : (footBgHeightTo + PREVIEW_SURFACE_GAP_PADDING);
        leftBgWidthTo = leftBgWidthTo <= 0 ? 0
                : (leftBgWidthTo + PREVIEW_SURFACE_GAP_PADDING);
        rightBgWidthTo = rightBgWidthTo <= 0 ? 0
                : (rightBgWidthTo + PREVIEW_SURFACE_GAP_PADDING);
        Logger.logD(TAG,
                previewSizeChangeString
                        + " set headBgHeightFrom = " + headBgHeightFrom
                        + " headBgHeightTo = " + headBgHeightTo
                        + " footBgHeightFrom = " + footBgHeightFrom
                        + " footBgHeightTo = " + footBgHeightTo
                        + " leftBgWidthFrom = " + leftBgWidthFrom
                        + " leftBgWidthTo = " + leftBgWidthTo
                        + " rightBgWidthFrom = " + rightBgWidthFrom
                        + " rightBgWidthTo = " + rightBgWidthTo
                        + " previewLayoutRatio = " + previewLayoutRatio);
        // In PC desk mode outside the main entry, all bars target 0. The cast expects the context
        // to be an Activity here.
        if (HnPcModeUtil.isInPcDeskCurrent()
                && !ActivityUtil.isEntryMain((Activity) mContext)) {
            headBgHeightTo = 0;
            footBgHeightTo = 0;
            leftBgWidthTo = 0;
            rightBgWidthTo = 0;
        }
        // The mask layout update is queued before the animation choice is made.
        updatePreviewWhenResolutionUpdate();
        handlePreviewAnim(previewChangeAction);
    }

    public void onScreenDisplayModeChange(int mode) {
        Logger.logD(TAG, "onScreenDisplayModeChange " + mode);
        // The mode value is only logged; the light-leak mask is laid out again on the main thread.
        HandlerThreadUtil.runOnMainThread(() -> setLightLeakMaskLayoutParams());
    }

    @Override
    public void onUiStyleChanged(UiStyle style, boolean fromDynamic) {
        // Only stored; the small/big comparisons read it on the next size change.
        this.uiStyle = style;
    }

    /**
     * onUiType
     *
     * @param currentUiType 当前UI的状态参数
     * @param NeedInit      是否需要重新初始化
     */
    public void onUiType(UiType currentUiType, boolean NeedInit) {
        // Caps the side masks before the type switch, and shows the round-corner mask only for the
        // FLIP style. Setting isFirstEntrance makes the next onPreviewSizeChanged snap.
        prepareMaskViewState();
        previewRoundCornerMask.setVisibility(UiDataModel.getInstance().getCurrentUiStyle()
                == UiStyle.FLIP ? View.VISIBLE : View.GONE);
        if (NeedInit) {
            isInitialization = true;
        }
        this.currentUiType = currentUiType;
        isFirstEntrance = true;
    }

    /**
     * removePreviewChangedAnimatorUpdateListener
     *
     * @param listener 动画监听回调
     */
    public void removePreviewChangedAnimatorUpdateListener(
            PreviewChangedAnimatorUpdateListener listener) {
        // Removal during a callback does not disturb an iteration in progress, since the list
        // copies on write.
        listenerList.remove(listener);
    }

    /**
     * setEffectBarVisible
     *
     * @param isVisible effectBar是否可见
     */
    public void setEffectBarVisible(boolean isVisible) {
        // Only stored; the flip mask heights pick it up on the next mask frame.
        this.effectBarVisible = isVisible;
    }
}
