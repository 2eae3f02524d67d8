/*
 * Holds one zoom state, a ZoomMetaData with minimum and maximum ratio, current real value and
 * quick choices, and keeps a QuickChoiceView and a lazily created ZoomRulerSeekLayout in step with
 * it. setValueByConfiguration fills the state. Input can arrive from a quick choice pick, a ruler
 * change, plus and minus steps, slides, or touches taken through the fast function bar listener.
 * Each path ends in a real zoom value that is stored, pushed to both views and reported to
 * OnZoomChangeListener, while openedPositionY and currentIndex are kept in line with it. attach
 * must run before use and registers the animation, bus and UI style listeners that move the bottom
 * mask, tab bar and view scales; detach undoes those registrations.
 */
package com.hihonor.camera2.ui.render.zoom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import cameramode.CameraModeContext;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.UiController;
import com.hihonor.camera2.api.platform.service.ModeSwitchService;
import com.hihonor.camera2.api.platform.service.OneTakeVideoStateService;
import com.hihonor.camera2.api.platform.service.UserActionBarrier;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.platform.service.VideoRecordService;
import com.hihonor.camera2.api.plugin.configuration.RangeConfiguration;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.uicontroller.TouchEventRank;
import com.hihonor.camera2.api.uicontroller.ZoomChoice;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.TipType;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.UiStyleChangedCallback;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.ui.ZoomUtils;
import com.hihonor.camera2.ui.container.effectbar.AnimationControllerBase;
import com.hihonor.camera2.ui.deviceadapter.DynamicEngine;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.ui.element.SeekBarController;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.model.UiInfo;
import com.hihonor.camera2.ui.render.OnZoomChangeListener;
import com.hihonor.camera2.ui.render.zoom.metadata.QuickChoiceMetaData;
import com.hihonor.camera2.ui.render.zoom.metadata.RulerSeekMetaData;
import com.hihonor.camera2.ui.render.zoom.metadata.ZoomMetaData;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.uiservice.Container;
import com.hihonor.camera2.uiservice.container.effectbar.EffectBarAnimationController;
import com.hihonor.camera2.uiservice.container.effectbar.EffectBarLayout;
import com.hihonor.camera2.uiservice.container.effectbar.EffectBarPersistentViewHolder;
import com.hihonor.camera2.uiservice.container.effectbar.EffectBarToggleHolder;
import com.hihonor.camera2.uiservice.container.EffectBarContainer;
import com.hihonor.camera2.uiservice.container.FastFunctionBarContainer;
import com.hihonor.camera2.uiservice.UiServiceImpl;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.LocalizeUtil;
import com.hihonor.camera2.utils.MathUtil;
import com.hihonor.camera2.utils.RotationUtil;
import com.hihonor.camera2.utils.SecurityUtil;
import com.hihonor.camera2.utils.Util;
import com.hihonor.util.TouchHitChecker;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Zoom bar controller.
 */
public class ZoomBarController extends View implements SeekBarController {
    /**
     * The quick choice view grows from scale 1.0 to 1.2 as the scroll bar animated value goes from
     * 0 to 1 on layouts that are neither phone nor vertical stents.
     */
    private static final float ANIMATOR_CHOICE_SCALE = 0.2f;

    /**
     * Added to a base of 0.6, so the ruler scales from 0.6 at animated value 0 to 1.0 at animated
     * value 1.
     */
    private static final float ANIMATOR_SEEKBAR_SCALE = 0.4f;

    /**
     * Vertical distance the ruler slides through while it fades on phone and vertical stents
     * layouts, scaled by how far the animation still has to go.
     */
    private static final int ANIMATOR_TRANSLATION_DISTANCE = AppUtil.dpToPixel(24);

    /**
     * Pixel length of the virtual ruler that openedPositionY moves along: 0 maps to the minimum
     * ratio and this length to the maximum, on a log10 scale.
     */
    private static final float DOTS_DRAW_MAX_HEIGHT = AppUtil.dpToPixel(238);

    /**
     * Below this difference in log10 span, calcDistancePercent returns 0 so that a range with
     * minimum equal to maximum never divides by zero.
     */
    private static final float PRECISION = 1e-6f;

    private static final String TAG = "ZoomBarController";

    /**
     * Milliseconds after a quick choice step made by sliding during which further slides only add
     * to totalSpan and cause no new step.
     */
    private static final long BLOCK_DURATION = 500;

    /**
     * Maximum ratios below this use a fixed preview scale in slideBy; larger ones use a power of
     * the maximum ratio.
     */
    private static final int MAX_RATIO_10X = 10;

    /**
     * Pixels of slide, added up in one direction, needed before a quick choice step is taken.
     */
    private static final float SLIDE_DISTANCE_THRESHOLD = 200f;

    /**
     * With a maximum ratio below 10, one slide over the full preview height covers the ruler
     * distance from 1x to 9x.
     */
    private static final float ZOOM_TIMES_EACH_PREVIEW_SCALE_OFFSET = 9.0f;

    /**
     * With a maximum ratio of 10 or more the target is maxRatio to this power; for a maximum of 20
     * that is about 66.3, which lies past the ruler end, so a full-height slide is clamped at the
     * end.
     */
    private static final float ZOOM_TIMES_EACH_PREVIEW_SCALE_OFFSET_INDEX = 1.4f;

    /**
     * A slide distance is divided by this height to get the fraction of the preview it covers.
     */
    private static final int PREVIEW_HEIGHT = AppUtil.dpToPixel(480);

    /**
     * A click with multiple 1.0 moves the zoom by 0.1; each tick of a long press uses multiple
     * 0.1, so it moves by 0.01.
     */
    private static final float PLUS_MINUS_CLICK_STEP = 0.1f;

    private static ZoomBarController instance;

    /**
     * True from the start of the effect bar show or hide animation until resetAnimation; while
     * true the touch listener swallows events unless canTouchDuringAnimation is set.
     */
    private boolean isZoomInAnimating;

    /**
     * Stored so that a ruler created later by getRulerSeekBar also gets the listener.
     */
    private SeekBarController.ActionListener actionListener;

    /**
     * isAttached and isQuickChoiceViewCreated together decide whether a configuration or enable
     * change may touch the views at once.
     */
    private boolean isAttached;

    /**
     * This flag and the next are ORed into the metadata's quick-only flag; if either is set,
     * slides and button steps move by quick choice index instead of moving continuously.
     */
    private boolean isOnlySupportClick;

    private boolean isOnlySupportQuickChoiceSelected;

    private boolean isQuickChoiceViewCreated;

    /**
     * Position of the current zoom value on the ruler.
     */
    private float openedPositionY;

    /**
     * Repeats the zoom change while the button is pressed.
     */
    private Runnable zoomChangeRunnable;

    /**
     * Current index of quick choice values.
     */
    private int currentIndex = 1;

    /**
     * External switch read by the touch listener; while false every touch is refused.
     */
    private boolean viewTouchEnable = true;

    /**
     * Set from the quick choice view's show request and cleared in resetAnimation, so it lasts for
     * one animation only.
     */
    private boolean canTouchDuringAnimation = false;

    /**
     * Last style seen by the style callback; it starts as UNKNOWN, so the first real style always
     * counts as a change.
     */
    private UiStyle uiStyle = UiStyle.UNKNOWN;

    /**
     * True between DynamicEngine onStart and onEnd; requests to show the ruler are dropped while
     * it is set.
     */
    private boolean isDynamicAnimatorRunning = false;

    /**
     * Set only during a dynamic animation on a full stents layout, and it gates the mask
     * translation on each animation update.
     */
    private boolean isNeedTranslation = false;

    /**
     * Created on the first quick choice step by sliding, reused for later steps, and cleared by
     * cancelBlockSlide.
     */
    private Runnable cancelBlockSlideRunnable;

    /**
     * While true, handleOnlyQuickChoiceZoom keeps adding up distance but takes no step.
     */
    private boolean isBlockSlide;

    /**
     * Slide distance added up in the current direction; a slide in the other direction restarts it
     * from that slide's distance.
     */
    private float totalSpan;

    /**
     * True between the effect bar's show and hide callbacks for the zoom scroll bar; it drives tab
     * bar conflicts and the cleanup on detach.
     */
    private boolean isZoomSeekBarShown;

    /**
     * Registered on the effect bar layout under the zoom feature; hide callbacks for any other
     * feature id are ignored.
     */
    private EffectBarPersistentViewHolder.OnScrollBarHideListener onScrollBarHideListener =
            (id) -> {
                if (id != FeatureId.ZOOM) return;
                onZoomBarHidden();
            };

    /**
     * onZoomBarShown applies its own feature id filter.
     */
    private EffectBarPersistentViewHolder.OnScrollBarShowListener onScrollBarShowListener =
            (id) -> onZoomBarShown(id);

    /**
     * Undoes showZoomTip: removes the center tip, clears the recorder timer conflict and brings
     * the tab bar back. hideZoomTip posts it.
     */
    private Runnable hideZoomTipRunnable =
            new Runnable() {
                @Override
                public void run() {
                    uiService.hideCenterTip();
                    uiService.getRecorderTimer().setConflict(false);
                    uiService.showContainer(Location.TAB_BAR, TAG);
                }
            };

    /**
     * Resolved when the instance is constructed and used to ask whether hot zoom switching is
     * supported.
     */
    private CameraService cameraService =
            ActivityUtil.getCameraEnvironment(getContext()).get(CameraService.class);

    /**
     * Shared by every input path; its current value is the real ratio, while the views work in
     * display values made by ZoomMetaConversion.
     */
    private ZoomMetaData zoomMetaData = new ZoomMetaData();

    /**
     * Null until getRulerSeekBar creates it; code that must not create it tests this field
     * directly.
     */
    private ZoomRulerSeekLayout zoomRulerSeekLayout;

    /**
     * Main-thread handler for the long-press repeat, the block-slide reset and the delayed tip
     * hide; setValueBy clears every callback pending on it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private QuickChoiceView quickChoiceView;

    /**
     * Receives orientation events from the bus between attach and detach.
     */
    private BusReceiver busReceiver = new BusReceiver();

    private OneTakeVideoStateService videoStateService;

    private UiServiceImpl uiService;

    /**
     * Orientation in degrees from the bus; the layout code compares it with 0, 90, 180 and 270.
     */
    private int orientation;

    private ZoomRulerSeekBarDisplayListener rulerSeekBarDisplayListener;

    private OnZoomChangeListener zoomChangeListener;

    private ModeSwitchService modeSwitchService;

    private VideoRecordService videoRecordService;

    private TriggerTypeListener triggerTypeListener;

    /**
     * When true, formatZoomValue reverses the snap direction for values below 1.0.
     */
    private boolean shouldZoomUnchanged = false;

    /**
     * Service lookups happen once here; the field initializers above have already read the camera
     * environment through the same context.
     */
    public ZoomBarController(Context context) {
        super(context);
        videoStateService =
                ActivityUtil.getCameraEnvironment(getContext())
                        .get(PlatformService.class)
                        .getService(OneTakeVideoStateService.class);
        videoRecordService =
                ActivityUtil.getCameraEnvironment(getContext())
                        .get(PlatformService.class)
                        .getService(VideoRecordService.class);
        uiService =
                (UiServiceImpl) ActivityUtil.getUiService(getContext());
        modeSwitchService = ActivityUtil.getCameraEnvironment(getContext()).get(PlatformService.class).getService(ModeSwitchService.class);
    }

    /**
     * Applies the value selected in the quick choice view.
     *
     * @param fallback the selected display value
     */
    private void applyQuickChoiceSelected(float fallback) {
        if (triggerTypeListener != null) {
            triggerTypeListener.updateTrigger("quickChoice");
        }
        // The quick choice view gives a display value; the camera and the metadata work with the
        // real ratio.
        float realValue = ZoomMetaConversion.displayToRealValue(fallback, zoomMetaData);
        onSwitchZoomAction(realValue, zoomMetaData.getCurrentValue());
        updateZoomInfo(realValue, fallback);
        if (zoomRulerSeekLayout != null) {
            zoomRulerSeekLayout.setCurrentValue(fallback);
        }
        if (zoomChangeListener != null) {
            zoomChangeListener.onZoomChange(realValue);
        }
        // A quick choice pick is reported as a finished action; the ruler path below sends no
        // stop.
        if (actionListener != null) {
            actionListener.onActionStop();
        }
    }

    private void onQuickChoiceSelected(float fallback) {
        applyQuickChoiceSelected(fallback);
    }

    /**
     * Applies the value changed from ruler seek bar.
     */
    private void applyRulerSeekValueChanged(float value) {
        if (triggerTypeListener != null) {
            triggerTypeListener.updateTrigger("bar");
        }
        float realValue = ZoomMetaConversion.displayToRealValue(value, zoomMetaData);
        onSwitchZoomAction(realValue, zoomMetaData.getCurrentValue());
        updateZoomInfo(realValue, value);
        if (quickChoiceView != null) {
            quickChoiceView.setCurrentValue(value);
        }
        if (zoomChangeListener != null) {
            zoomChangeListener.onZoomChange(realValue);
        }
    }

    private void onRulerSeekValueChanged(float value) {
        applyRulerSeekValueChanged(value);
    }

    /**
     * Dropped while a dynamic preview animation runs; otherwise the touch-during-animation flag is
     * stored for the animation this request may start.
     */
    private void onShowZoomBarRequested(boolean canTouchDuringAnimation) {
        if (isDynamicAnimatorRunning) {
            return;
        }
        this.canTouchDuringAnimation = canTouchDuringAnimation;
        handleShowRulerSeekBar();
    }

    /**
     * Asks the display listener to show the ruler only if the metadata and ruler data are valid
     * and continuous zoom is allowed; getRulerSeekBar creates the ruler if it is missing.
     */
    private void handleShowRulerSeekBar() {
        if (zoomMetaData == null || !zoomMetaData.isValid()) {
            Logger.e(TAG, "zoom meta data is invalid.");
            return;
        }
        if (!getRulerSeekBar().isValid()) {
            Logger.e(TAG, "ruler seek bar view is invalid, maybe ruler seek bar meta data is invalid.");
            return;
        }
        // The front camera and quick-only setups have no ruler, so they stay on quick choices.
        if (zoomMetaData.isOnlySupportQuickZoomChoice() || zoomMetaData.isFrontCamera()) {
            Logger.d(TAG, "only support quick zoom choice");
            return;
        }
        if (rulerSeekBarDisplayListener != null) {
            rulerSeekBarDisplayListener.showRulerSeekBar();
        }
    }

    /**
     * Keeps input order, drops choices outside the minimum to maximum range and repeated values;
     * for example 0.6, 1, 1, 3, 100 with a range of 0.6 to 10 gives 0.6, 1, 3. Landscape products
     * get one choice at the default value when nothing valid remains.
     */
    private List<ZoomChoice> getValidZoomChoices(List<ZoomChoice> zoomChoices, float minRatio,
                                                 float maxRatio, float defaultValue) {
        List<ZoomChoice> validZoomChoices = new ArrayList<>();
        if (zoomChoices == null || zoomChoices.isEmpty()) {
            if (CustomConfigurationUtil.isLandScapeProduct()) {
                validZoomChoices.add(new ZoomChoice(defaultValue, ""));
                return validZoomChoices;
            }
            // The empty list from Collections.emptyList cannot be changed.
            return Collections.emptyList();
        } else {
            for (ZoomChoice zoomChoice : zoomChoices) {
                if (zoomChoice.getZoomValue() >= minRatio
                        && zoomChoice.getZoomValue() <= maxRatio
                        && !isZoomValueExisted(validZoomChoices, zoomChoice.getZoomValue())) {
                    validZoomChoices.add(zoomChoice);
                }
            }
            if (validZoomChoices.isEmpty() && CustomConfigurationUtil.isLandScapeProduct()) {
                Logger.d(TAG, "In the absence of zoom choice, add a default zoom choice.");
                validZoomChoices.add(new ZoomChoice(defaultValue, ""));
            }
        }
        return validZoomChoices;
    }

    /**
     * Float-tolerant check against the choices kept so far, so repeated values keep only their
     * first entry.
     */
    private static boolean isZoomValueExisted(List<ZoomChoice> zoomChoices, float value) {
        for (ZoomChoice zoomChoice : zoomChoices) {
            if (Util.floatEqual(zoomChoice.getZoomValue(), value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Quick choice data is pushed only if the view exists; ruler data is pushed only when the
     * ruler is allowed.
     */
    private void updateViewMetaData() {
        if (quickChoiceView != null) {
            QuickChoiceMetaData data = ZoomMetaConversion.converseToQuickChoiceMetaData(zoomMetaData);
            quickChoiceView.setQuickChoiceInfo(data);
        }

        // The ruler gets data only for a continuous-zoom rear camera, matching the checks in
        // handleShowRulerSeekBar.
        if (!zoomMetaData.isOnlySupportQuickZoomChoice()
                && !zoomMetaData.isFrontCamera()) {
            RulerSeekMetaData data =
                    ZoomMetaConversion.converseTosRulerMetaData(zoomMetaData, uiService);
            getRulerSeekBar().setRulerSeekMetaData(data);
        }
    }

    /**
     * The FLIP style always hides the view. Outside landscape products at least two quick choices
     * are needed, so a single choice leaves the view INVISIBLE even when enabled. A shown ruler is
     * always asked to hide first.
     */
    private void updateVisibility(boolean isVisible) {
        if (UiDataModel.getInstance().getCurrentUiStyle() == UiStyle.FLIP) {
            isVisible = false;
        }
        if (getRulerSeekBar().isShown() && rulerSeekBarDisplayListener != null) {
            rulerSeekBarDisplayListener.hideRulerSeekBar();
        }
        if (quickChoiceView != null) {
            if (CustomConfigurationUtil.isLandScapeProduct()) {
                quickChoiceView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
            } else {
                quickChoiceView.setVisibility(isVisible && zoomMetaData.getQuickChoices().size() > 1
                        ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    /**
     * Change the zoom value.
     *
     * @param isZoomUp    whether to add 0.1
     * @param multiple    multiple of 0.1
     */
    private void changeZoomValue(boolean isZoomUp, float multiple) {
        // For example, a plus click gives setValueBy(1 * 0.1 * 1.0) = +0.1, and a long press tick
        // gives +0.01.
        int delta = isZoomUp ? 1 : -1;
        setValueBy(delta * PLUS_MINUS_CLICK_STEP * multiple);
    }

    /**
     * Clamps to the range and does nothing if the value is unchanged, which avoids duplicate
     * notifications. Otherwise it reports a wide-angle crossing, notifies the listener, stores the
     * value and pushes the display value to both views and the tip. Callers keep openedPositionY
     * and currentIndex up to date themselves.
     */
    private void setCurrentZoom(float beforeValue) {
        float currentZoom = Util.clamp(beforeValue, zoomMetaData.getMinRatio(), zoomMetaData.getMaxRatio());
        if (!Util.floatEqual(currentZoom, zoomMetaData.getCurrentValue())) {
            onSwitchZoomAction(currentZoom, zoomMetaData.getCurrentValue());
            if (zoomChangeListener != null) {
                zoomChangeListener.onZoomChange(currentZoom);
            }
            zoomMetaData.setCurrentValue(currentZoom);
            float viewValue = ZoomMetaConversion.realToDisplayValue(currentZoom, zoomMetaData);
            if (quickChoiceView != null) {
                quickChoiceView.setCurrentValue(viewValue);
            }
            // Creates the ruler on demand, so it stays in step even if it has never been shown.
            getRulerSeekBar().setCurrentValue(viewValue);
            showZoomTip(viewValue);
        }
    }

    /**
     * Only for the FLIP UI type. It cancels any pending hide so the tip stays up while zooming
     * goes on, and takes the tab bar away while the big zoom text is shown.
     */
    private void showZoomTip(float value) {
        if (uiService.getUiType() != UiType.FLIP) {
            return;
        }
        handler.removeCallbacks(hideZoomTipRunnable);
        uiService.getRecorderTimer().setConflict(true);
        uiService.hideContainer(Location.TAB_BAR, TAG);
        uiService.showCenterTip(getZoomBigText(value), TipType.ZOOM_FLIP_SELFIE);
    }

    private void hideZoomTip(boolean isDelay) {
        if (uiService.getUiType() != UiType.FLIP) {
            return;
        }
        // One second after an action stops, and at once on detach.
        handler.postDelayed(hideZoomTipRunnable, isDelay ? 1000 : 0);
    }

    /**
     * Clamps first. When hot switching is unsupported on the rear camera, a value in [min, 1.0)
     * snaps to 1.0 when zooming up or to the minimum when zooming down; with minimum 0.6, a value
     * of 0.8 becomes 1.0 going up and 0.6 going down.
     */
    private float formatZoomValue(float fallback, boolean isZoomUp) {
        float format = Util.clamp(fallback, zoomMetaData.getMinRatio(), zoomMetaData.getMaxRatio());
        if (!CameraUtil.isHotZoomSwitchSupported(cameraService) && !zoomMetaData.isFrontCamera()) {
            if (format < 1.0f && format >= zoomMetaData.getMinRatio()) {
                if (shouldZoomUnchanged) {
                    isZoomUp = !isZoomUp;
                }
                if (isZoomUp) {
                    // auto snap to 1.0.
                    format = 1.0f;
                } else {
                    // auto snap to min ratio.
                    format = zoomMetaData.getMinRatio();
                }
            }
        }
        return format;
    }

    /**
     * The rate is clamped to [0, 1] and mapped on a log scale to min * (max / min) ^ rate; with
     * min 0.5, max 8 and rate 0.5 the result is 0.5 * 4 = 2.0.
     */
    private float calcZoomValue(float rate, float minZoomSize, float maxZoomSize) {
        if (rate > 0.99999) {
            rate = 1f;
        } else if (rate < 0) {
            rate = 0;
        } else {
            Logger.pass();
        }
        return (float) Math.pow(
                10, rate * (Math.log10(maxZoomSize) - Math.log10(minZoomSize))
                        + Math.log10(minZoomSize));
    }

    /**
     * The inverse of calcZoomValue: with min 0.5 and max 8, the value 2 gives log(4) / log(16) =
     * 0.5. Values outside the range give results outside [0, 1].
     */
    private float calcDistancePercent(float value, float minZoomSize, float maxZoomSize) {
        if (Math.abs(Math.log10(maxZoomSize) - Math.log10(minZoomSize)) < PRECISION) {
            return 0;
        }
        return (float)
                ((Math.log10(value) - Math.log10(minZoomSize))
                        / (Math.log10(maxZoomSize) - Math.log10(minZoomSize)));
    }

    /**
     * Registered at zoom rank on the fast function bar. The hit test on ACTION_DOWN decides
     * whether this listener claims the whole gesture. After that, events go to the ruler while it
     * is attached, or to the quick choice view while the finger stays on it; leaving the view
     * sends a cancel and gives up the gesture.
     */
    private View.OnTouchListener onTouchListener =
            new View.OnTouchListener() {
                // Kept between events of one gesture and reset on each ACTION_DOWN.
                private boolean validTouched;

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    Logger.d(TAG, "onTouchListener:" + event.getAction());
                    if (hasSwitchCameraBarrier()) {
                        // Returning false leaves the event to lower ranked listeners.
                        return false;
                    }
                    if (!isEnabled()) {
                        Logger.d(TAG, "zoom is disable");
                        return false;
                    }
                    if (modeSwitchService != null && modeSwitchService.isMoreMenuShow()) {
                        Logger.d(TAG, "more menu is shown, touch event ignored");
                        return false;
                    }
                    if (!viewTouchEnable) {
                        Logger.d(TAG, "zoom view touch disable");
                        return false;
                    }
                    if (quickChoiceView == null || zoomRulerSeekLayout == null) {
                        Logger.e(
                                TAG,
                                "zoom view is null, quickChoiceView:"
                                        + quickChoiceView + ",rulerSeekBar:"
                                        + zoomRulerSeekLayout);
                        return false;
                    }
                    // The hit test runs only on ACTION_DOWN; later events follow the result stored
                    // here.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        validTouched = isTouchInZoomView(event);
                        Logger.d(TAG, "check whether valid touch:" + validTouched);
                    }
                    if (validTouched) {
                        if (isZoomInAnimating && !canTouchDuringAnimation) {
                            Logger.d(
                                    TAG,
                                    "Zoom rule seek bar is in shown or hidden animation, so do not handle the touch event.");
                            // Consumes the event during a show or hide animation so that nothing
                            // else reacts to it.
                            return true;
                        }
                        // An attached ruler takes the whole gesture, even outside the quick choice
                        // bounds, and the effect bar also sees it.
                        if (zoomRulerSeekLayout.isAttachedToWindow()) {
                            zoomRulerSeekLayout.onTouchEvent(event);
                            dispatchTouchEventOnEffectBarHolder(event);
                        } else if (isTouchInZoomView(event)) {
                            // The quick choice listener's return value decides whether the rest of
                            // the gesture stays claimed.
                            validTouched =
                                    quickChoiceView
                                            .getOnTouchListener()
                                            .onTouch(quickChoiceView, event);
                        } else {
                            Logger.e(TAG, "send cancel event");
                            // A copy is changed to ACTION_CANCEL and recycled afterwards, so the
                            // caller's event is left as it was.
                            MotionEvent cancelEvent = MotionEvent.obtain(event);
                            cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                            quickChoiceView
                                    .getOnTouchListener()
                                    .onTouch(quickChoiceView, cancelEvent);
                            cancelEvent.recycle();
                            validTouched = false;
                        }
                    }
                    return validTouched;
                }

                private boolean isTouchInZoomView(MotionEvent event) {
                    return quickChoiceView != null
                            && quickChoiceView.isShown()
                            && TouchHitChecker.isTouchInView(event, quickChoiceView);
                }
            };

    /**
     * Forwards the event to the effect bar layout through dispatchTransientTouch; nothing happens
     * if the effect bar view is of another type.
     */
    private void dispatchTouchEventOnEffectBarHolder(MotionEvent event) {
        View view = ((UiServiceImpl) ActivityUtil.getUiService(getContext())).getContainerManager()
                .getContainer(Location.EFFECT_BAR).getView();
        if (view instanceof EffectBarLayout) {
            ((EffectBarLayout) view).dispatchTransientTouch(event);
        }
    }

    public QuickChoiceView getQuickChoiceView() {
        return quickChoiceView;
    }

    /**
     * Closes the effect bar's transient bar if the container is an EffectBarContainer.
     */
    private void hideTransientBar() {
        Container container = uiService.getContainerManager()
                .getContainer(Location.EFFECT_BAR);
        if (container instanceof EffectBarContainer) {
            ((EffectBarContainer) container).showTransientBar(false);
        }
    }

    public void attach() {
        Logger.d(TAG, "attach");
        // Clears the shown flag so a bar state left from before the last detach does not leak in.
        isAttached = true;
        isZoomSeekBarShown = false;

        UiController uiController =
                ActivityUtil.getCameraEnvironment(getContext()).get(UiController.class);
        if (uiController != null) {
            uiController.addFastFunctionBarTouchListener(onTouchListener, TouchEventRank.ZOOM);
        }

        AnimationControllerBase controller =
                ActivityUtil.getCameraEnvironment(getContext())
                        .get(EffectBarAnimationController.class);
        // Slot 0 gets the show listener and slot 1 the hide listener; detach removes them with the
        // same slots.
        controller.addAnimatorListener(
                FeatureId.ZOOM,
                0,
                showAnimatorListener);
        controller.addAnimatorListener(
                FeatureId.ZOOM,
                1,
                hideAnimatorListener);
        controller.addScrollBarAnimatorUpdateListener(
                FeatureId.ZOOM,
                animatorUpdateListener);
        controller.addFastFunctionBarAnimatorUpdateListener(
                FeatureId.ZOOM,
                fastFunctionBarAnimatorUpdateListener);
        DynamicEngine.getInstance().addPreviewAnimatorListener(dynamicAnimatorListener);
        ((UiServiceImpl) ActivityUtil.getUiService(getContext())).getContainerManager()
                .addContainerCallback(Location.EFFECT_BAR,
                        (container) -> {
                            View view = container.getView();
                            if (view instanceof EffectBarLayout) {
                                ((EffectBarLayout) view).addScrollBarHideListener(
                                        FeatureId.ZOOM, onScrollBarHideListener);
                                ((EffectBarLayout) view).addScrollBarShowListener(
                                        FeatureId.ZOOM, onScrollBarShowListener);
                            }
                        });
        Bus bus = ActivityUtil.getBus(getContext());
        // With no bus, orientation stays at its last value and no events arrive.
        if (bus != null) {
            // process the sticky orientation changed event before registering.
            busReceiver.onOrientationChanged(RotationUtil.getStickerOrientationEvent(bus));
            bus.register(busReceiver);
        }
        uiService.addUiStyleChangedCallback(uiStyleChangedCallback);
    }

    public void detach() {
        Logger.d(TAG, "detach");
        // Clearing isQuickChoiceViewCreated stops configuration and enable changes from touching
        // views until getNewQuickChoiceView runs again.
        isAttached = false;
        isQuickChoiceViewCreated = false;
        UiController uiController =
                ActivityUtil.getCameraEnvironment(getContext()).get(UiController.class);
        if (uiController != null) {
            uiController.removeFastFunctionBarTouchListener(onTouchListener);
        }
        AnimationControllerBase controller =
                ActivityUtil.getCameraEnvironment(getContext())
                        .get(EffectBarAnimationController.class);
        controller.removeAnimatorListener(
                FeatureId.ZOOM,
                0,
                showAnimatorListener);
        controller.removeAnimatorListener(
                FeatureId.ZOOM,
                1,
                hideAnimatorListener);
        controller.removeScrollBarAnimatorUpdateListener(
                FeatureId.ZOOM,
                animatorUpdateListener);
        controller.removeFastFunctionBarAnimatorUpdateListener(
                FeatureId.ZOOM,
                fastFunctionBarAnimatorUpdateListener);
        ((UiServiceImpl) ActivityUtil.getUiService(getContext())).getContainerManager()
                .addContainerCallback(Location.EFFECT_BAR, (container) -> removeEffectBarListeners(container));
        ActivityUtil.getBus(getContext()).unregister(busReceiver);
        uiService.removeUiStyleChangedCallback(uiStyleChangedCallback);
        DynamicEngine.getInstance().removePreviewAnimatorListener(dynamicAnimatorListener);
        // The dynamic listener is removed above, so its onEnd will not reset these flags later.
        isNeedTranslation = false;
        isDynamicAnimatorRunning = false;
        // Runs the same cleanup as a real hide so that the tab bar, arrows layout and mask are
        // restored.
        if (isZoomSeekBarShown) {
            onZoomBarHidden();
        }
        hideZoomTip(false);
    }

    /**
     * Removes both zoom scroll bar listeners if the container view is an EffectBarLayout.
     */
    private void removeEffectBarListeners(Container container) {
        View view = container.getView();
        if (view instanceof EffectBarLayout) {
            ((EffectBarLayout) view).removeScrollBarHideListener(
                    FeatureId.ZOOM, onScrollBarHideListener);
            ((EffectBarLayout) view).removeScrollBarShowListener(
                    FeatureId.ZOOM, onScrollBarShowListener);
        }
    }

    /**
     * Returns the quick choice view, creating a new one when the quick choice size changed.
     */
    public QuickChoiceView getNewQuickChoiceView() {
        // The view is reused unless the number of choices changed. Metadata and visibility are
        // refreshed on every call, and the view is marked as created so later configuration
        // changes update it directly.
        Logger.d(TAG, "getNewQuickChoiceView");
        if (isNeedNewQuickChoiceView()) {
            quickChoiceView = createQuickChoiceView();
        }
        updateViewMetaData();
        updateVisibility(isEnabled());
        isQuickChoiceViewCreated = true;
        return quickChoiceView;
    }

    /**
     * A new view is needed when none exists, when either metadata is missing, or when the choice
     * count differs, for example 3 choices becoming 4.
     */
    private boolean isNeedNewQuickChoiceView() {
        if (quickChoiceView == null) {
            return true;
        }
        QuickChoiceMetaData currentMetaData = quickChoiceView.getQuickChoiceInfo();
        QuickChoiceMetaData preMetaData =
                ZoomMetaConversion.converseToQuickChoiceMetaData(zoomMetaData);
        return currentMetaData == null
                || preMetaData == null
                || currentMetaData.getQuickChoiceSize() != preMetaData.getQuickChoiceSize();
    }

    /**
     * Create QuickChoiceView and register the listener.
     */
    private QuickChoiceView createQuickChoiceView() {
        // Centered in its RelativeLayout parent. Picks and show-ruler requests are routed back
        // into this controller.
        QuickChoiceView newQuickChoiceView = new QuickChoiceView(getContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        newQuickChoiceView.setLayoutParams(lp);

        newQuickChoiceView.setValueChangeListener(
                value -> onQuickChoiceSelected(value));
        newQuickChoiceView.setShowZoomBarCallback(
                canTouch -> onShowZoomBarRequested(canTouch));
        return newQuickChoiceView;
    }

    public ZoomRulerSeekLayout getRulerSeekBar() {
        // Created once on first use, with its value listener and any action listener already
        // stored.
        if (zoomRulerSeekLayout == null) {
            zoomRulerSeekLayout = new ZoomRulerSeekLayout(getContext());
            zoomRulerSeekLayout.setLayoutParams(
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            zoomRulerSeekLayout.setValueChangeListener(
                    value -> onRulerSeekValueChanged(value));
            if (actionListener != null) {
                zoomRulerSeekLayout.setActionListener(actionListener);
            }
        }
        return zoomRulerSeekLayout;
    }

    @Override
    public void setActionListener(SeekBarController.ActionListener actionListener) {
        // Stored for a ruler created later and passed on at once to an existing one.
        this.actionListener = actionListener;
        if (zoomRulerSeekLayout != null) {
            zoomRulerSeekLayout.setActionListener(actionListener);
        }
    }

    public void setFrontCameraView() {
        // Does nothing if the environment or the mode context is missing.
        CameraEnvironment environment = ActivityUtil.getCameraEnvironment(getContext());
        if (environment != null) {
            CameraModeContext modeContext =
                    environment.get(CameraModeContext.class);
            if (modeContext != null) {
                setFrontCameraView(modeContext.isFrontCamera());
            }
        }
    }

    @Override
    public void setFrontCameraView(boolean isFrontCamera) {
        // Only updates the metadata; views pick up the change the next time their data is
        // refreshed.
        if (zoomMetaData != null) {
            zoomMetaData.setFrontCamera(isFrontCamera);
        }
    }

    /**
     * Handles zoom value.
     *
     * @param type 0 for a single click, otherwise a long press
     * @param isPlus whether to add 0.1
     */
    @Override
    public void setValueChange(int type, boolean isPlus) {
        // A click steps once. A long press starts a repeating runnable that keeps going until
        // setOneActionStop removes it; a second long press while one is running is ignored.
        if (type == 0) {
            changeZoomValue(isPlus, 1.0f);
        } else if (zoomChangeRunnable == null) {
            zoomChangeRunnable =
                    new Runnable() {
                        @Override
                        public void run() {
                            // The step has to come before the post below, because setValueBy
                            // clears every pending callback on the handler.
                            changeZoomValue(isPlus, 0.1f);
                            // Quick-only setups repeat at the fixed smooth delay; continuous zoom
                            // uses a delay that depends on the current value.
                            if (isOnlySupportQuickChoiceSelected
                                    || zoomMetaData.isFrontCamera()
                                    || isOnlySupportClick) {
                                handler.postDelayed(this, ZoomUtils.SMOOTH_ZOOM_COMMAND_DELAY);
                            } else {
                                handler.postDelayed(this, ZoomUtils.getCommandDelay(zoomMetaData.getCurrentValue()));
                            }
                        }
                    };
            handler.post(zoomChangeRunnable);
        }
    }

    @Override
    public void setOnlySupportClick(boolean isOnlySupportClick) {
        // The metadata flag is the OR of both flags, so clearing one leaves quick-only mode on
        // while the other is still set.
        this.isOnlySupportClick = isOnlySupportClick;
        if (zoomMetaData != null) {
            zoomMetaData.setOnlySupportQuickZoomChoice(
                    isOnlySupportQuickChoiceSelected || isOnlySupportClick);
        }
    }

    @Override
    public void setOnlySupportQuickChoiceSelected(boolean isOnlySupportQuickChoiceSelected) {
        this.isOnlySupportQuickChoiceSelected = isOnlySupportQuickChoiceSelected;
        if (zoomMetaData != null) {
            zoomMetaData.setOnlySupportQuickZoomChoice(
                    isOnlySupportQuickChoiceSelected || isOnlySupportClick);
        }
    }

    public void setShouldZoomUnchanged(boolean shouldZoomUnchanged) {
        this.shouldZoomUnchanged = shouldZoomUnchanged;
    }

    @Override
    public void setOneActionStart() {
    }

    @Override
    public void setOneActionStop() {
        // Stops the long-press repeat, clears the slide build-up and block, then hides the flip
        // tip after one second.
        handler.removeCallbacks(zoomChangeRunnable);
        zoomChangeRunnable = null;
        cancelBlockSlide();
        hideZoomTip(true);
    }

    @Override
    public void hide() {
    }

    public void setTriggerTypeListener(TriggerTypeListener triggerListener) {
        triggerTypeListener = triggerListener;
    }

    @Override
    public void setVisibleListener(SeekBarController.VisibleListener listener) {
    }

    public void setOnlySupportGesture(boolean isOnlySupportGesture) {
        // Hides the quick choice view when only gestures may zoom; it runs on the main thread
        // because it changes views.
        HandlerThreadUtil.runOnMainThread(
                () -> updateVisibility(!isOnlySupportGesture));
    }

    /**
     * Zooms by the slide distance on the screen.
     */
    @Override
    public void slideBy(float distance) {
        // Ignored when disabled or while the more menu is shown, and for a zero distance.
        if (!isEnabled()) {
            Logger.d(TAG, "zoom disabled, slideBy ignored");
            return;
        }
        if (modeSwitchService != null && modeSwitchService.isMoreMenuShow()) {
            Logger.d(TAG, "more menu is shown, slideBy ignored");
            return;
        }

        if (zoomMetaData == null || Util.floatEqual(Math.abs(distance), 0.0f)) {
            return;
        }

        // Quick-only setups step through choices by added-up distance instead of moving
        // continuously.
        if (isOnlySupportQuickChoiceSelected
                || zoomMetaData.isFrontCamera()
                || isOnlySupportClick) {
            handleOnlyQuickChoiceZoom(distance);
        } else {
            // Fraction of the preview height covered by this slide.
            float onePixelRate = distance / (float) PREVIEW_HEIGHT;
            float maxZoomScaleInPreview = zoomMetaData.getMaxRatio() < MAX_RATIO_10X
                    ? ZOOM_TIMES_EACH_PREVIEW_SCALE_OFFSET
                    : (float) Math.pow(zoomMetaData.getMaxRatio(), ZOOM_TIMES_EACH_PREVIEW_SCALE_OFFSET_INDEX);
            // Example with min 0.5 and max 8: 1x lies at 0.25 of the ruler and the 9x target at
            // about 1.04, so a full preview slide moves about 0.79 of the ruler, and from 1x it is
            // clamped at the end, 8x.
            float oneTimesPercent = calcDistancePercent(1f, zoomMetaData.getMinRatio(), zoomMetaData.getMaxRatio());
            float maxTimesPercent =
                    calcDistancePercent(maxZoomScaleInPreview, zoomMetaData.getMinRatio(), zoomMetaData.getMaxRatio());
            // convert to log10 scale
            float distanceStep = (maxTimesPercent - oneTimesPercent) * DOTS_DRAW_MAX_HEIGHT * onePixelRate;
            // The position is clamped inside getZoomValueByOffset, so a slide past an end builds
            // up no hidden overshoot.
            float updateRatio = getZoomValueByOffset(distanceStep);
            Logger.i(TAG, "slideBy: zoomValue=" + updateRatio);
            // setCurrentZoom format range and auto snap
            setCurrentZoom(formatZoomValue(updateRatio, distanceStep > 0));
        }
    }

    /**
     * Moves openedPositionY by the offset, keeps it in [0, DOTS_DRAW_MAX_HEIGHT], and reads the
     * zoom value at the new position.
     */
    private float getZoomValueByOffset(float offset) {
        // keep the position inside the ruler range
        openedPositionY = Util.clamp(openedPositionY + offset, 0, DOTS_DRAW_MAX_HEIGHT);
        return getZoomValueByPositionY(openedPositionY);
    }

    private float getZoomValueByPositionY(float positionY) {
        // Position to rate, rate to log-scale ratio, then rounded half up to two decimals, so
        // 2.345 becomes 2.35. If the rounding throws NumberFormatException the default value is
        // returned.
        float rate = positionY / DOTS_DRAW_MAX_HEIGHT;
        // get log10 zoom value
        float scaleZoomValue = calcZoomValue(rate, zoomMetaData.getMinRatio(), zoomMetaData.getMaxRatio());
        try {
            return Util.getScaleFloat(scaleZoomValue, 2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            Logger.e(TAG, CameraUtil.getExceptionMessage(e));
            return zoomMetaData.getDefaultValue();
        }
    }

    private void handleOnlyQuickChoiceZoom(float distance) {
        // If the sign changes, the product is negative and the sum restarts; for example 150 then
        // 80 adds up to 230, which passes the 200 threshold.
        totalSpan = totalSpan * distance < 0f ? distance : totalSpan + distance;
        // Distance is added even while blocked, so the slide continues to build up during the
        // block.
        if (isBlockSlide) {
            return;
        }
        // One step per threshold crossing. The span resets even when the index is already at an
        // end, but the block is set only after a real change.
        if (Math.abs(totalSpan) > SLIDE_DISTANCE_THRESHOLD) {
            int index = getQuickChoiceIndexByOffset(totalSpan);
            if (currentIndex != index) {
                currentIndex = index;
                setCurrentZoom(zoomMetaData.getQuickChoices().get(index).getZoomValue());
                isBlockSlide = true;
                if (cancelBlockSlideRunnable == null) {
                    cancelBlockSlideRunnable = this::resetBlockSlide;
                }
                // The block lifts after BLOCK_DURATION unless cancelBlockSlide removes the
                // runnable first.
                handler.postDelayed(cancelBlockSlideRunnable, BLOCK_DURATION);
            }
            totalSpan = 0f;
        }
    }

    private void resetBlockSlide() {
        isBlockSlide = false;
    }

    /**
     * Used when an action stops, so the next gesture starts with no build-up and no block.
     */
    private void cancelBlockSlide() {
        totalSpan = 0f;
        isBlockSlide = false;
        handler.removeCallbacks(cancelBlockSlideRunnable);
        cancelBlockSlideRunnable = null;
    }

    /**
     * Moves one index by the sign of the distance and clamps to the list; a distance of 0 counts
     * as -1. With 3 choices at index 2, a positive distance stays at 2.
     */
    private int getQuickChoiceIndexByOffset(float distance) {
        int delta = distance > 0 ? 1 : -1;
        int index = currentIndex + delta;
        if (index > zoomMetaData.getQuickChoices().size() - 1) {
            index = zoomMetaData.getQuickChoices().size() - 1;
        }
        if (index < 0) {
            index = 0;
        }
        return index;
    }

    @Override
    public void setValueBy(float distance) {
        // Does nothing while disabled.
        if (!isEnabled()) {
            return;
        }
        // Removes every pending callback, including the long-press repeat, the block-slide reset
        // and the delayed tip hide.
        handler.removeCallbacksAndMessages(null);
        // Quick-only setups move one quick choice by the sign of the distance.
        if (isOnlySupportQuickChoiceSelected
                || zoomMetaData.isFrontCamera()
                || isOnlySupportClick) {
            int index = getQuickChoiceIndexByOffset(distance);
            if (currentIndex != index) {
                currentIndex = index;
                setCurrentZoom(zoomMetaData.getQuickChoices().get(index).getZoomValue());
            }
        } else {
            // Adds the distance to the stored real value, then snaps and clamps it.
            setCurrentZoom(formatZoomValue(zoomMetaData.getCurrentValue() + distance,
                distance > 0));
            // Read after setCurrentZoom has stored the value, so the slide position starts from
            // wherever the button left the zoom.
            openedPositionY =
                    DOTS_DRAW_MAX_HEIGHT * calcDistancePercent(zoomMetaData.getCurrentValue(), zoomMetaData.getMinRatio(),
                            zoomMetaData.getMaxRatio());
        }
    }

    /**
     * Returns the last index whose value is at most zoomValue plus 1e-5, stopping at the first
     * larger choice; with choices 0.6, 1, 3 the value 2 gives 1 and the value 0.5 gives 0.
     */
    private int getQuickChoiceIndex(float zoomValue, List<ZoomChoice> quickChoices) {
        int index = 0;
        int size = quickChoices.size();
        for (int i = 0; i < size; i++) {
            ZoomChoice zoomChoice = quickChoices.get(i);
            if (zoomValue > zoomChoice.getZoomValue() - 1e-5) {
                index = i;
            } else {
                break;
            }
        }
        return index;
    }

    private void updateZoomInfo(float realValue, float value) {
        // Stores the real value and places the slide position from it; the quick choice index is
        // looked up from the display value.
        zoomMetaData.setCurrentValue(realValue);
        openedPositionY =
                DOTS_DRAW_MAX_HEIGHT * calcDistancePercent(realValue, zoomMetaData.getMinRatio(), zoomMetaData.getMaxRatio());
        currentIndex = getQuickChoiceIndex(value, zoomMetaData.getQuickChoices());
    }

    /**
     * Updates the zoom meta data from the range configuration.
     */
    public void setValueByConfiguration(RangeConfiguration rangeConfiguration) {
        // The minimum and maximum are set before the choices are filtered, because
        // getValidZoomChoices reads the range.
        zoomMetaData.setCurrentValue(MathUtil.toBasicFloat(rangeConfiguration.getValue()));
        zoomMetaData.setDefaultValue(MathUtil.toBasicFloat(rangeConfiguration.getDefaultValue()));
        zoomMetaData.setMinRatio(SecurityUtil.floatValueOf(rangeConfiguration.getSeekBarMinSize()));
        zoomMetaData.setMaxRatio(SecurityUtil.floatValueOf(rangeConfiguration.getSeekBarMaxSize()));
        zoomMetaData.setQuickChoices(
                getValidZoomChoices(
                        rangeConfiguration.getChoiceRatio(),
                        zoomMetaData.getMinRatio(),
                        zoomMetaData.getMaxRatio(),
                        zoomMetaData.getDefaultValue()));
        zoomMetaData.setDefaultQuickChoices(
                getValidZoomChoices(
                        rangeConfiguration.getDefaultQuickChoices(),
                        zoomMetaData.getMinRatio(),
                        zoomMetaData.getMaxRatio(),
                        zoomMetaData.getDefaultValue()));
        // Puts the quick choice index back in line with the new current value so that the next
        // step starts from it.
        currentIndex = getQuickChoiceIndex(zoomMetaData.getCurrentValue(), zoomMetaData.getQuickChoices());

        zoomMetaData.setHotZoomSwitchSupported(CameraUtil.isHotZoomSwitchSupported(cameraService));
        Logger.d(TAG, "zoomMetaData:" + zoomMetaData);

        // Views are refreshed only when attached and already created; otherwise
        // getNewQuickChoiceView refreshes them later.
        if (isAttached && isQuickChoiceViewCreated) {
            updateViewMetaData();
        }

        // Puts the slide position back in line with the new range and value.
        openedPositionY =
                DOTS_DRAW_MAX_HEIGHT * calcDistancePercent(zoomMetaData.getCurrentValue(), zoomMetaData.getMinRatio(),
                        zoomMetaData.getMaxRatio());
    }

    /**
     * The listener receives real zoom values from every input path.
     */
    public void setZoomChangedListener(OnZoomChangeListener listener) {
        zoomChangeListener = listener;
    }

    /**
     * Sets the listener that shows or hides the zoom ruler seek bar.
     */
    public void setZoomRulerSeekBarDisplayListener(ZoomRulerSeekBarDisplayListener listener) {
        // The listener performs the actual show and hide of the ruler.
        rulerSeekBarDisplayListener = listener;
    }

    public void setViewTouchEnable(boolean touchEnable) {
        Logger.e(TAG, "setViewTouchEnable:" + touchEnable);
        // Read by the touch listener on every event.
        viewTouchEnable = touchEnable;
    }

    private void applyEnable(boolean enabled) {
        Logger.d(TAG, "setEnable :" + enabled);
        // The enabled state is read by the touch listener, slideBy and setValueBy.
        setEnabled(enabled);
        if (isAttached && isQuickChoiceViewCreated) {
            updateVisibility(enabled);
        }
    }

    @Override
    public void setEnable(boolean isEnable) {
        // Posted to the main thread because it may change view visibility.
        HandlerThreadUtil.runOnMainThread(() -> applyEnable(isEnable));
    }

    /**
     * Calls onAction(ACTION_SWITCH_ZOOM_FROM_OR_TO_WIDE_ANGLE, null) of UserActionService when zooming
     * from or to a value below 1.0.
     */
    private void onSwitchZoomAction(float realValue, float currentRealValue) {
        // Fires when hot switching is unsupported, the value changes and either side is below 1.0:
        // 0.8 to 1.0 or 0.6 to 0.8 fire, 1.0 to 2.0 does not.
        if (!zoomMetaData.isHotZoomSwitchSupported()
                && realValue != currentRealValue
                && ((realValue < 1.0f) || (currentRealValue < 1.0f))) {
            UserActionService userActionService =
                    ActivityUtil.getCameraEnvironment(getContext())
                            .get(PlatformService.class)
                            .getService(UserActionService.class);
            // Only a service that also implements ActionCallback receives the action.
            if (userActionService instanceof UserActionService.ActionCallback) {
                ((UserActionService.ActionCallback) userActionService).onAction(
                        UserActionService.UserAction.ACTION_SWITCH_ZOOM_FROM_OR_TO_WIDE_ANGLE, null);
            }
        }
    }

    private UiStyleChangedCallback uiStyleChangedCallback = new UiStyleChangedCallback() {
        @Override
        public void onUiStyleChanged(UiStyle uiStyle, boolean isExactChanges) {
            // A new style, or FLIP_STENTS every time, is stored and closes a shown transient bar.
            // Otherwise, on vertical stents or phone layouts, the mask layout is refreshed.
            if (ZoomBarController.this.uiStyle != uiStyle || uiStyle == UiStyle.FLIP_STENTS) {
                ZoomBarController.this.uiStyle = uiStyle;
                if (isZoomSeekBarShown) {
                    hideTransientBar();
                }
            } else {
                View view = getZoomBottomMaskView();
                if (isStentsVertical() || UiUtil.isPhoneUiType(getContext())) {
                    if (view != null) {
                        updateZoomBottomMaskViewLayout(view, false);
                    }
                }
            }
        }
    };

    private AnimatorListenerAdapter showAnimatorListener =
            new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Sizes and shows the mask before the animation starts so it can fade in with
                    // the ruler.
                    isZoomInAnimating = true;
                    if (isStentsVertical() || UiUtil.isPhoneUiType(getContext())) {
                        View view = getZoomBottomMaskView();
                        if (view != null) {
                            updateZoomBottomMaskViewLayout(view, false);
                            view.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Brings scales, alpha and translation back to rest and lets touches through
                    // again.
                    resetAnimation();
                }
            };

    private DynamicEngine.DynamicAnimatorListener dynamicAnimatorListener =
            new DynamicEngine.DynamicAnimatorListener<DynamicEngine.AnimatorInfo>() {
                @Override
                public void onStart(
                        DynamicEngine.AnimatorRect animRect,
                        DynamicEngine.AnimatorInfo animatorInfo) {
                    // Blocks ruler show requests until onEnd, and turns on mask translation only
                    // for full stents layouts.
                    isDynamicAnimatorRunning = true;
                    isNeedTranslation = UiUtil.isTahFullStents(getContext());
                }

                @Override
                public void onEnd(DynamicEngine.AnimatorRect animRect) {
                    isNeedTranslation = false;
                    isDynamicAnimatorRunning = false;
                }

                @Override
                public void onContainerHideEnd(DynamicEngine.AnimatorRect animRect) {
                }

                @Override
                public void onAnimationUpdate(
                        DynamicEngine.AnimatorRect animRect,
                        float dynamicAppearPercent) {
                    if (!isNeedTranslation) {
                        return;
                    }
                    // The mask moves toward the animation's end rect in step with the appear
                    // percentage.
                    processZoomBottomMaskTranslation(animRect.getEndRect(), dynamicAppearPercent);
                }
            };

    private AnimatorListenerAdapter hideAnimatorListener =
            new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Touches are held back during the hide animation as well.
                    isZoomInAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    UiInfo uiInfo = BaseUiModel.from(getContext()).getUiInfo().get();
                    // The mask is hidden only on the phone or vertical stents layouts where the
                    // show listener made it visible.
                    if (uiInfo.uiType == UiType.PHONE || isStentsVertical()) {
                        hideZoomBottomMask();
                    }
                    resetAnimation();
                }
            };

    /**
     * Full stents layout held at 0 or 180 degrees.
     */
    private boolean isStentsVertical() {
        return UiUtil.isTahFullStents(getContext())
                && orientation % 180 == 0;
    }

    /**
     * Sizes the mask to fill from the fast function bar to the screen edge. Full stents layouts
     * match the toggle holder's width; other layouts use the full width aligned to the bottom, for
     * example a height of 2000, bar top 1500 and bar height 200 give 300.
     */
    private void updateZoomBottomMaskViewLayout(View zoomBottomMask, boolean highLight) {
        if (zoomBottomMask == null) {
            return;
        }
        Container container = uiService.getContainerManager().getContainer(Location.FAST_FUNCTION_BAR);
        if (!(container instanceof FastFunctionBarContainer)) {
            return;
        }
        Rect rect = DevkitUiUtil.getLocationOnScreen(((FastFunctionBarContainer) container).getToggleHolder());
        ViewGroup.LayoutParams lp = zoomBottomMask.getLayoutParams();
        if (!(lp instanceof RelativeLayout.LayoutParams)) {
            return;
        }
        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) lp;
        // reset the alignment rules
        relativeLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relativeLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);

        int height = BaseUiModel.from(getContext()).getUiInfo().get().mainViewHeight;
        int fastFunctionBarHeight = container.getView().getHeight();
        if (UiUtil.isTahFullStents(getContext())) {
            relativeLayoutParams.width = rect.width();
            int logoHeight = 0;
            // While recording, the indicator bar height is also taken off.
            if (isInRecording()) {
                logoHeight = BaseUiModel.from(getContext()).getIndicatorBarRect().get().height();
            }
            // Zero or negative: it is the part of the holder lying off screen. For example height
            // 2000, holder height 300 and top -50 give 2000 - 300 + 50 = 1750.
            int removalTop = getLocationOnScreenValue(rect, height);
            // Fallback mode name used when no mode service is available.
            String modeName = "com.hihonor.camera2.mode.photo.PhotoMode";
            if (modeSwitchService != null) {
                modeName = modeSwitchService.getCurrentModeName();
            }
            // In the pro photo and pro video modes the mask is sized from the bar's screen
            // position instead: at 180 degrees it reaches down to the bar's top, otherwise it
            // covers everything below the bar.
            if ("com.hihonor.camera2.mode.prophoto.ProPhotoMode".equals(modeName)
                    || "com.hihonor.camera2.mode.provideo.ProVideoMode".equals(modeName)) {
                int orientation = this.orientation;
                int fastPanelHeight = getFastFunctionBarLocation(container);
                if (orientation == 180) {
                    relativeLayoutParams.height = fastPanelHeight;
                } else {
                    relativeLayoutParams.height = height - fastPanelHeight - fastFunctionBarHeight;
                }
            } else {
                relativeLayoutParams.height = height - rect.height() - removalTop - logoHeight;
            }
            // 0 degrees aligns to the bottom and 180 to the top; other orientations get no
            // vertical rule.
            if (orientation == 0) {
                relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else if (orientation == 180) {
                relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            } else {
                Logger.pass();
            }
            if (highLight) {
                // highLight applies the full translation at once, as at the end of an animation.
                processZoomBottomMaskTranslation(rect, 1.0f);
            }
        } else {
            relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            relativeLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            int sliderTop = getFastFunctionBarLocation(container);
            relativeLayoutParams.height = height - sliderTop - fastFunctionBarHeight;
            // Clears any translation left from a stents layout.
            if (zoomBottomMask.getTranslationX() != 0) {
                zoomBottomMask.setTranslationX(0);
            }
        }
        zoomBottomMask.setLayoutParams(relativeLayoutParams);
    }

    private boolean isInRecording() {
        // True while video is recording or paused, or being prepared or recorded.
        return videoStateService.isVideoRecordingOrPause() || videoRecordService.isPreProcessOrRecording();
    }

    /**
     * In left-to-right layouts, a rect not at the left edge moves the mask toward rect.left;
     * otherwise the mask slides in from the right. For example, width 1000, rect 600 to 1000 and
     * value 0.5 give 300. Right-to-left layouts use the mirrored negative values.
     */
    private void processZoomBottomMaskTranslation(Rect rect, float animatorValue) {
        View zoomBottomMask = getZoomBottomMaskView();
        if (zoomBottomMask == null) {
            return;
        }
        UiInfo uiInfo = BaseUiModel.from(getContext()).getUiInfo().get();
        int screenWidth = uiInfo.mainViewWidth;
        float translationX;
        if (AppUtil.isLayoutDirectionRtl()) {
            if (rect.left == 0) {
                translationX = -((screenWidth - rect.right) * animatorValue);
            } else {
                translationX = -rect.left * (1.0f - animatorValue);
            }
        } else {
            if (rect.left != 0) {
                translationX = rect.left * animatorValue;
            } else {
                translationX = (screenWidth - rect.right) * (1.0f - animatorValue);
            }
        }
        zoomBottomMask.setTranslationX(translationX);
    }

    /**
     * Off-screen overflow of the holder, zero or negative: the part below the height at 180
     * degrees, or above the top otherwise; non-stents layouts get 0.
     */
    private int getLocationOnScreenValue(Rect rect, int height) {
        int value = 0;
        if (!UiUtil.isTahFullStents(getContext())) {
            return value;
        }
        if (orientation == 180) {
            if (rect.bottom > height) {
                value = height - rect.bottom;
            }
        } else {
            if (rect.top < value) {
                value = rect.top;
            }
        }
        return value;
    }

    private void onZoomBarShown(FeatureId id) {
        // Marks the bar as shown, settles the tab bar conflict, hides the arrows layout and, on
        // vertical stents, lays out the mask in a later main-thread turn.
        if (id != FeatureId.ZOOM) return;
        isZoomSeekBarShown = true;
        updateViewConflicted();
        hideOrShowArrowsLayout(true);
        View zoomBottomMask = getZoomBottomMaskView();
        if (zoomBottomMask != null && isStentsVertical()) {
            zoomBottomMask.post(() -> onZoomBottomMaskViewLayoutRequested(zoomBottomMask));
        }
    }

    private void onZoomBarHidden() {
        // Reverses onZoomBarShown: the mask goes away, the tab bar comes back, and the arrows
        // layout is shown again.
        isZoomSeekBarShown = false;
        hideZoomBottomMask();
        updateViewConflicted();
        hideOrShowArrowsLayout(false);
    }

    private void hideOrShowArrowsLayout(boolean toHide) {
        // The arrows layout is hidden while the bar is shown and shown again when it hides.
        HandlerThreadUtil.runOnMainThread(() -> setWmBaseLayoutVisibility(toHide));
    }

    private void onZoomBottomMaskViewLayoutRequested(View zoomBottomMask) {
        updateZoomBottomMaskViewLayout(zoomBottomMask, true);
    }

    private ValueAnimator.AnimatorUpdateListener fastFunctionBarAnimatorUpdateListener =
            (animation) -> {
                EffectBarToggleHolder fastFunctionBar =
                        ((FastFunctionBarContainer) uiService.getContainerManager()
                                .getContainer(Location.FAST_FUNCTION_BAR)).getToggleHolder();
                fastFunctionBar.setVisibility(
                        Util.floatEqual((float) animation.getAnimatedValue(), 0)
                                ? View.GONE : View.VISIBLE);
                fastFunctionBar.setAlpha((float) animation.getAnimatedValue());
            };

    private ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ScrollBarAnimator();

    private class ScrollBarAnimator
            implements ValueAnimator.AnimatorUpdateListener {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            updateScrollBarAnimation(animation);
        }
    }

    private void updateScrollBarAnimation(ValueAnimator animation) {
        // Phone and vertical stents layouts fade the mask and ruler and slide the ruler by up to
        // 24 dp. At value 0.5 the ruler sits 12 dp away, above it for full stents at 180 degrees
        // and below otherwise.
        if (BaseUiModel.from(getContext()).getUiInfo().get().uiType == UiType.PHONE
                || isStentsVertical()) {
            View bottomMaskView = getZoomBottomMaskView();
            if (bottomMaskView != null) {
                bottomMaskView.setAlpha((float) animation.getAnimatedValue());
            }
            getRulerSeekBar().setAlpha((float) animation.getAnimatedValue());
            float translationY;
            if (UiUtil.isTahFullStents(getContext())
                    && orientation == 180) {
                translationY =
                        ((float) animation.getAnimatedValue() - 1.0f) * ANIMATOR_TRANSLATION_DISTANCE;
            } else {
                translationY = (1.0f - (float) animation.getAnimatedValue()) * ANIMATOR_TRANSLATION_DISTANCE;
            }
            getRulerSeekBar().setTranslationY(translationY);
        } else {
            // Other layouts scale instead: at value 1 the choices are at 1.2 and the ruler at 1.0;
            // at value 0 they are at 1.0 and 0.6.
            if (quickChoiceView != null) {
                quickChoiceView.setScaleX(1.0f + ANIMATOR_CHOICE_SCALE * (float) animation.getAnimatedValue());
                quickChoiceView.setScaleY(1.0f + ANIMATOR_CHOICE_SCALE * (float) animation.getAnimatedValue());
            }
            if (zoomRulerSeekLayout != null) {
                zoomRulerSeekLayout.setScaleX(0.6f + ANIMATOR_SEEKBAR_SCALE * (float) animation.getAnimatedValue());
                zoomRulerSeekLayout.setScaleY(0.6f + ANIMATOR_SEEKBAR_SCALE * (float) animation.getAnimatedValue());
            }
        }
    }

    private void hideZoomBottomMaskView() {
        View view = getZoomBottomMaskView();
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    private void hideZoomBottomMask() {
        // Posted to the main thread because callers may run on other threads.
        HandlerThreadUtil.runOnMainThread(() -> hideZoomBottomMaskView());
    }

    private void setWmBaseLayoutVisibility(boolean needHide) {
        // Looks up R.id.wm_base_layout in the activity and sets it GONE or VISIBLE; it does
        // nothing outside an activity.
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            View wmBaseLayout = activity.findViewById(R.id.wm_base_layout);
            if (wmBaseLayout != null) {
                wmBaseLayout.setVisibility(needHide ? View.GONE : View.VISIBLE);
            }
        }
    }

    private void updateViewConflicted() {
        UiType uiType =
                BaseUiModel.from(getContext()).getUiInfo().get().uiType;
        // A phone in landscape with the bar shown hides the tab bar while recording. When not
        // recording it falls through, and since the type is PHONE the tab bar is shown.
        if (isZoomSeekBarShown && uiType == UiType.PHONE && (orientation == 90
                || orientation == 270)) {
            if (isInRecording()) {
                uiService.hideContainer(Location.TAB_BAR, TAG);
                return;
            }
        }
        // Only non-phone, non-stents layouts hide the tab bar for a shown bar; every other case
        // shows it.
        if (isZoomSeekBarShown && uiType != UiType.PHONE
                && !UiUtil.isTahFullStents(getContext())) {
            uiService.hideContainer(Location.TAB_BAR, TAG);
        } else {
            uiService.showContainer(Location.TAB_BAR, TAG);
        }
    }

    private void resetAnimation() {
        // Restores full alpha and unit scales, removes the ruler translation, and clears both
        // animation touch flags.
        EffectBarToggleHolder fastFunctionBar =
                ((FastFunctionBarContainer) uiService.getContainerManager()
                        .getContainer(Location.FAST_FUNCTION_BAR)).getToggleHolder();
        fastFunctionBar.setAlpha(1f);
        if (quickChoiceView != null) {
            quickChoiceView.setScaleX(1.0f);
            quickChoiceView.setScaleY(1.0f);
        }
        getRulerSeekBar().setScaleX(1.0f);
        getRulerSeekBar().setScaleY(1.0f);
        getRulerSeekBar().setTranslationY(0f);
        isZoomInAnimating = false;
        canTouchDuringAnimation = false;
    }

    private View getZoomBottomMaskView() {
        Context context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // Copies the ruler's background onto the mask on every lookup so that both look the
            // same.
            final View zoomBottomMask = activity.findViewById(R.id.zoom_bottom_mask);
            if (zoomBottomMask != null && zoomRulerSeekLayout != null) {
                zoomBottomMask.setBackground(zoomRulerSeekLayout.getBackground());
            }
            return zoomBottomMask;
        }
        return null;
    }

    private String getZoomBigText(float value) {
        // Localized text with one decimal, rounded down: 2.38 shows as 2.3.
        return LocalizeUtil
                .getLocalFloatNumber(value, 1, 1, RoundingMode.FLOOR);
    }

    private int getFastFunctionBarLocation(Container container) {
        // Returns the container view's vertical position on screen.
        int[] locationOnScreen = new int[2];
        container.getView().getLocationOnScreen(locationOnScreen);
        return locationOnScreen[1];
    }

    private boolean hasSwitchCameraBarrier() {
        // A pending switch-camera barrier blocks touches only when hot switching is unsupported.
        UserActionService imageService =
                ActivityUtil.getCameraEnvironment(getContext())
                        .get(PlatformService.class)
                        .getService(UserActionService.class);
        boolean result =
                !zoomMetaData.isHotZoomSwitchSupported()
                        && imageService.hasBarrier(UserActionBarrier.Type.SWITCH_CAMERA);
        Logger.d(TAG, "hasSwitchCameraBarrier hasBarrier:" + result);
        return result;
    }

    /**
     * Receives "quickChoice" or "bar" before the matching change is applied.
     */
    public interface TriggerTypeListener {
        void updateTrigger(String trigger);
    }

    private class BusReceiver {
        /**
         * Listen to OrientationChanged event.
         *
         * @param event Listen to OrientationChanged event
         */
        @Subscribe(
                threadMode = ThreadMode.MAIN, // The thread where the event listener is located
                sticky = false // Is it a sticky event
        )
        public final void onOrientationChanged(
                @NonNull GlobalChangeEvent.OrientationChanged event) {
            // Only real changes are handled; attach also calls this directly with the sticky
            // orientation event.
            if (event.getOrientationChanged() != orientation) {
                orientation = event.getOrientationChanged();
                updateViewConflicted();
                // On non-phone layouts with the bar shown, a rotation closes the transient bar for
                // the full stents style and hides the mask.
                if (BaseUiModel.from(getContext()).getUiInfo().get()
                        .uiType
                        != UiType.PHONE
                        && isZoomSeekBarShown) {
                    if (uiStyle == UiStyle.TAH_FULL_STENTS) {
                        hideTransientBar();
                    }
                    hideZoomBottomMask();
                }
            }
        }
    }

    /**
     * Implemented outside this class to perform the actual ruler show and hide.
     */
    public interface ZoomRulerSeekBarDisplayListener {
        /**
         * This call requires the showing of zoom ruler seek bar.
         */
        void showRulerSeekBar();

        /**
         * This call requires hiding zoom ruler seek bar.
         */
        void hideRulerSeekBar();
    }
}
