/*
 * Renders a row of quick zoom choices as round buttons inside a padded container, and turns
 * touches on it into value changes or a request to show the full zoom bar. setQuickChoiceInfo and
 * setCurrentValue feed updateView, which resizes the button list to the choice values, picks the
 * slot that holds the current value and restyles every button. onLayoutChanged sets orientation,
 * ordering and padding from the layout direction. Preview and anti-color events go through one
 * posted runnable and switch between light and dark backgrounds. Touches enter through
 * onTouchListener: down starts a press animation and a long-press timer, move may open the zoom
 * bar or the function panel, and up performs the click.
 */
package com.hihonor.camera2.ui.render.zoom;

import interpolator.SmoothInterpolator;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.uiservice.LayoutInfo;
import com.hihonor.camera2.api.uiservice.LayoutInfo.ElementLocation;
import com.hihonor.camera2.api.uiservice.PreviewAreaInfo;
import com.hihonor.camera2.api.uiservice.UiConfigInterface;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.function.smartcapturescene.CircleColorAnimator;
import com.hihonor.camera2.ui.ZoomUtils;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.ui.element.FunctionalTextView;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.render.zoom.metadata.QuickChoiceMetaData;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.uiservice.container.FunctionAreaPanelController;
import com.hihonor.camera2.uiservice.container.PreviewChangedListener;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.LocalizeUtil;
import com.hihonor.camera2.utils.ReporterWrap;
import com.hihonor.camera2.utils.Util;
import com.hihonor.camera2.utils.VibrateUtil;
import com.hihonor.util.TouchHitChecker;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import org.greenrobot.eventbus.Subscribe;

/**
 * Receives preview area changes and item layout changes through the two implemented listener
 * interfaces; those paths end in checkInPreviewArea or updateView.
 */
public class QuickChoiceView extends LinearLayout
        implements PreviewChangedListener, UiConfigInterface.ItemViewLayoutChangedListener {

    /**
     * Callback to show the zoom bar.
     */
    public interface ShowZoomBarCallback {
        /**
         * Show zoom bar.
         *
         * @param showZoomBar true if triggered by a horizontal slide
         */
        void showZoomBar(boolean showZoomBar);
    }

    private static final String TAG = "QuickChoiceView";

    /**
     * Distance in pixels that a move must cover along the row of buttons before it counts as a
     * sideways slide that shows the zoom bar.
     */
    private final int SLIDE_DISTANCE_X =
            AppUtil.getDimensionPixelSize(R.dimen.zoom_quick_choice_view_slide_horizontal_distance);

    /**
     * Distance in pixels across the row that counts as an up-slide; on phones in horizontal
     * layouts, reaching it opens the function panel instead.
     */
    private final int SLIDE_DISTANCE_Y =
            AppUtil.getDimensionPixelSize(R.dimen.zoom_quick_choice_view_slide_vertical_distance);

    /**
     * Step, in dp, between the auto-size text sizes tried for the selected button.
     */
    private final int AUTOSIZESTEPGRANULARITY = 1;
    private final int MAX_LINES = 1;
    private LinearLayout quickChoiceLayout;
    private LayoutInfo.ElementLocation layoutDirection;
    private int sensorOrientation;
    private UiType uiType;
    private OnValueChangedListener valueChangeListener;
    private ShowZoomBarCallback showZoomBarCallback;
    /**
     * Button currently scaled by the pressed animator; both unpress paths clear it, so a release
     * is applied once.
     */
    private View viewInPressed;
    private Animator pressedAnimator;
    private Animator unpressedAnimator;
    /**
     * Set once a gesture has been handled by click, cancel, slide or long press, so the later UP
     * and CANCEL of the same gesture are ignored; reset on DOWN.
     */
    private boolean isConsumed = false;
    /**
     * Returned from onTouch; it becomes false after a slide hands the gesture to the function
     * panel, so the listener stops claiming the rest of that gesture.
     */
    private boolean isConsumedSlideUp = true;

    /**
     * Button containers in display order; getQuickChoiceViews keeps them equal in count and order
     * to quickChoiceLayout's children.
     */
    private List<View> quickChoiceItemViews;
    /**
     * Live zoom value, which may lie between choice values; it decides the selected slot and is
     * shown as that slot's text.
     */
    private float currentValue;
    private QuickChoiceMetaData quickChoiceInfo;
    private static final String TAG_TEXT_VIEW = "tag_text_view";
    private long lastDownTime;
    private float downX;
    private float downY;
    /**
     * Main-thread handler that runs the delayed long-press callback.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private PreviewAreaInfo previewAreaInfo;
    private boolean isInPreviewArea = true;
    /**
     * True when choice values must be read in reverse so that list index i matches the i-th child
     * on screen; set in onLayoutChanged.
     */
    private boolean isNeedReversed = false;
    /**
     * Color animators from the last updateBackgroundColor call; entries may be null when no
     * animator was returned.
     */
    private List<ValueAnimator> choiceBgAnimatorList = new ArrayList<>();
    private boolean isAntiBackground = false;
    private int viewHeight = 0;
    /**
     * Every preview or color change removes any pending copy before posting this, so several
     * changes in one frame collapse into a single checkInPreviewArea.
     */
    private final Runnable previewChangeRunnable = this::checkInPreviewArea;
    /**
     * Fires after the system long-press timeout unless UP, CANCEL or a slide removes it first.
     */
    private final Runnable longClickRunnable = this::handleLongClick;

    private OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            Logger.d(TAG, "onTouch:" + motionEvent.getAction());
            // While the function panel is really shown in the listed UI styles, every event is
            // passed on unhandled, so no press animation or click happens.
            if (isNeedFilterEvent()) {
                Logger.d(TAG, "Function bar shown filter quick choice event.");
                return false;
            }
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    doDownAction(motionEvent);
                    break;
                case MotionEvent.ACTION_MOVE:
                    doMoveAction(motionEvent);
                    break;
                case MotionEvent.ACTION_UP:
                    // After a long press, slide or panel hand-off, the release must not click.
                    if (!isConsumed) {
                        doUpAction(motionEvent);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (!isConsumed) {
                        doCancelAction(motionEvent);
                    }
                    break;
                default:
                    break;
            }
            return isConsumedSlideUp;
        }
    };

    public QuickChoiceView(Context context) {
        this(context, null);
    }

    public QuickChoiceView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickChoiceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public QuickChoiceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Stops whichever press animator is running so the two never drive the same scale at once;
     * called before starting either one or resetting scale.
     */
    private void cancelAnimator() {
        if (pressedAnimator.isRunning()) {
            pressedAnimator.cancel();
        }
        if (unpressedAnimator.isRunning()) {
            unpressedAnimator.cancel();
        }
    }

    /**
     * The index comes from the tag that getTouchedChildView just stored, and getChoiceValues uses
     * the same ordering as the buttons, so index i maps to the value of button i. The tap vibrates
     * even when the value is unchanged, but only a different value is applied and announced.
     */
    private void clickChoiceView(View touchedView) {
        if (touchedView == null) {
            return;
        }
        int index = (Integer) touchedView.getTag();
        float nextValue = getChoiceValues().get(index);
        VibrateUtil.doClick();
        if (nextValue == currentValue) {
            return;
        }

        setValueAndAnnounce(nextValue);
    }

    /**
     * Each choice is an outer layout at full button size that centers a smaller text view;
     * updateViewStyle later grows the selected text view to full size. The text view is tagged
     * TAG_TEXT_VIEW for lookup, and the outer layout's tag later holds its index.
     */
    private View createChoiceView() {
        LinearLayout layout = new LinearLayout(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(AppUtil.getDimensionPixelSize(R.dimen.zoom_quick_choice_button_width),
                AppUtil.getDimensionPixelSize(R.dimen.zoom_quick_choice_button_height));
        layout.setLayoutParams(params);
        layout.setGravity(Gravity.CENTER);

        FunctionalTextView textView = new FunctionalTextView(getContext());
        LinearLayout.LayoutParams textParams =
                new LinearLayout.LayoutParams(AppUtil.getDimensionPixelSize(R.dimen.zoom_quick_choice_button_width_small), AppUtil.getDimensionPixelSize(R.dimen.zoom_quick_choice_button_height_small));
        textView.setLayoutParams(textParams);
        textView.setBackgroundResource(getChoiceViewBgResource());
        textView.setMaxLines(MAX_LINES);
        textView.setAutoRotateEnable(true);
        textView.setGravity(Gravity.CENTER);
        textView.setTag(TAG_TEXT_VIEW);
        layout.addView(textView);
        return layout;
    }

    /**
     * Drops the pending long press, marks the gesture consumed, and releases the pressed button
     * with animation.
     */
    private void doCancelAction(MotionEvent motionEvent) {
        handler.removeCallbacks(longClickRunnable);
        isConsumed = true;
        doUnpressedAnimation();
    }

    /**
     * Records time and position as the reference for move offsets and for telling a tap from a
     * long press, arms the long-press timer, and resets both consumed flags for the new gesture.
     */
    private void doDownAction(MotionEvent motionEvent) {
        lastDownTime = System.currentTimeMillis();
        downX = motionEvent.getX();
        downY = motionEvent.getY();

        handler.postDelayed(longClickRunnable, ViewConfiguration.getLongPressTimeout());

        isConsumed = false;
        isConsumedSlideUp = true;

        View touchedChildView = getTouchedChildView(motionEvent);
        if (touchedChildView != null) {
            doPressedAnimation(touchedChildView);
        }
    }

    private void doMoveAction(MotionEvent motionEvent) {
        // Does nothing without metadata or when only quick choices are supported, so that mode has
        // no slide gestures.
        if (quickChoiceInfo == null || quickChoiceInfo.isOnlySupportQuickZoomChoice) {
            return;
        }
        float offsetX = motionEvent.getX() - downX;
        float offsetY = motionEvent.getY() - downY;
        boolean isUpSlide = isUpSlided(offsetX, offsetY);

        // On phones, crossing SLIDE_DISTANCE_Y in the up direction of a horizontal layout
        // (negative y for LEFT_TO_RIGHT, positive for RIGHT_TO_LEFT) opens the function panel.
        // These are the same cases isUpSlided reports as up-slides on phones, so there such a
        // slide returns here before the zoom bar branch.
        if ((uiType == UiType.PHONE && offsetY <= -SLIDE_DISTANCE_Y
                && layoutDirection == ElementLocation.LEFT_TO_RIGHT)
                || (uiType == UiType.PHONE && offsetY >= SLIDE_DISTANCE_Y
                && layoutDirection == ElementLocation.RIGHT_TO_LEFT)) {
            ((FunctionAreaPanelController) ActivityUtil.getUiService(getContext()).getPanelController())
                    .transitionToEnd();
            doCancelAction(motionEvent);
            // Stops the listener from claiming further events of this gesture.
            isConsumedSlideUp = false;
            return;
        }
        boolean isHorizontalSlide = isLeftOrRightSlided(offsetX, offsetY);
        // For example, in a tablet LEFT_TO_RIGHT layout a move whose offsetX reaches
        // SLIDE_DISTANCE_X calls showZoomBar(true). The press is reset at once, without the
        // release animation, and the gesture is marked consumed.
        if (isUpSlide || isHorizontalSlide) {
            handler.removeCallbacks(longClickRunnable);
            if (showZoomBarCallback != null) {
                showZoomBarCallback.showZoomBar(isHorizontalSlide);
                ReporterWrap.reportZoomBarShowBySlide(isHorizontalSlide, isUpSlide, getCurrentMode());
            }
            isConsumed = true;
            doUnpressedWithoutAnimation();
        }
    }

    /**
     * Retargets the shared pressed animator to the touched button and remembers it so an unpress
     * path can release it.
     */
    private void doPressedAnimation(View touchedChildView) {
        if (touchedChildView != null) {
            cancelAnimator();
            pressedAnimator.setTarget(touchedChildView);
            pressedAnimator.start();
            viewInPressed = touchedChildView;
        }
    }

    /**
     * Plays the release animation on the remembered button and forgets it; does nothing if no
     * button is pressed.
     */
    private void doUnpressedAnimation() {
        if (viewInPressed != null) {
            cancelAnimator();
            unpressedAnimator.setTarget(viewInPressed);
            unpressedAnimator.start();
            viewInPressed = null;
        }
    }

    /**
     * Resets the pressed button's scale straight to 1 without animation; used by the slide and
     * long-press paths.
     */
    private void doUnpressedWithoutAnimation() {
        if (viewInPressed != null) {
            cancelAnimator();
            viewInPressed.setScaleX(1f);
            viewInPressed.setScaleY(1f);
            viewInPressed = null;
        }
    }

    /**
     * The release counts as a tap only when it comes before the long-press timeout, checked by
     * elapsed time in addition to removing the callback. A release outside every button yields
     * null, which clickChoiceView ignores.
     */
    private void doUpAction(MotionEvent motionEvent) {
        handler.removeCallbacks(longClickRunnable);
        long pressTime = System.currentTimeMillis() - lastDownTime;
        if (pressTime < ViewConfiguration.getLongPressTimeout()) {
            View touchedChildView = getTouchedChildView(motionEvent);
            clickChoiceView(touchedChildView);
        }
        isConsumed = true;
        doUnpressedAnimation();
    }

    /**
     * Returns a new list copied from the metadata and reversed when isNeedReversed, so reversing
     * leaves quickChoiceInfo untouched. quickChoiceInfo must already be set.
     */
    private List<Float> getChoiceValues() {
        List<Float> choiceValues = new ArrayList<>();
        choiceValues.addAll(quickChoiceInfo.choiceValues);
        if (isNeedReversed) {
            Collections.reverse(choiceValues);
        }
        return choiceValues;
    }

    /**
     * Button fill color matching the dark or light background chosen by isDarkBackground.
     */
    private int getChoiceViewBgColor() {
        return this.getContext().getColor(
                isDarkBackground() ? R.color.custom_camera_color_circle_button_dark
                        : R.color.custom_camera_color_circle_button);
    }

    private int getChoiceViewBgResource() {
        return isDarkBackground() ? R.drawable.bg_circle_button_dark
                : R.drawable.bg_circle_button;
    }

    private Mode getCurrentMode() {
        if (ActivityUtil.getUiService(getContext()).getFunctionEnvironment() != null) {
            return ActivityUtil.getUiService(getContext()).getFunctionEnvironment().getMode();
        }
        Logger.debug(TAG, "getCurrentMode : ActivityUtil.getUiService(getContext()).getFunctionEnvironment() is null!");
        return null;
    }

    /**
     * Other buttons show only the localized number; the selected one wraps it in the zoom_value
     * string. FLOOR rounding means the shown number is never rounded up.
     */
    private String getDisplayName(float zoomData, boolean isCurrent) {
        String zoomStr = LocalizeUtil.getLocalFloatNumber(zoomData, 0, 1, RoundingMode.FLOOR);
        return isCurrent
                ? String.format(Locale.ROOT, getContext().getString(R.string.zoom_value), zoomStr)
                : zoomStr;
    }

    /**
     * Adds or removes buttons at the end of the row until exactly size remain, reusing the others,
     * and returns the live list rather than a copy. For example, going from 4 buttons to 3 removes
     * the last child of quickChoiceLayout and the last list entry together.
     */
    private List<View> getQuickChoiceViews(int size) {
        int quickChoiceItemCount = quickChoiceItemViews.size();
        if (quickChoiceItemCount < size) {
            for (int i = 0; i < size - quickChoiceItemCount; i++) {
                View view = createChoiceView();
                quickChoiceLayout.addView(view);
                quickChoiceItemViews.add(view);
            }
        } else if (quickChoiceItemCount > size) {
            for (int i = 0; i < quickChoiceItemCount - size; i++) {
                quickChoiceLayout.removeViewAt(quickChoiceLayout.getChildCount() - 1);
                quickChoiceItemViews.remove(quickChoiceItemViews.size() - 1);
            }
        } else {
            Logger.pass();
        }
        return quickChoiceItemViews;
    }

    /**
     * Picks the slot whose range holds currentValue, where slot i covers values from its own value
     * up to the next larger choice. With values 1, 2, 5 and currentValue 3.2, 3.2 is not below 2
     * but is below 5, so slot 1 is chosen. A value below the first choice lands in slot 0, and one
     * at or above the last lands in the last slot.
     */
    private int getSelectedIndex() {
        List<Float> choiceValues = getChoiceValues();
        if (isNeedReversed) {
            // The reversed list is scanned from its end so the same ranges apply: with 5, 2, 1 and
            // 3.2, index 1 is returned because 3.2 is below choiceValues.get(0).
            for (int i = choiceValues.size() - 1; i >= 0; i--) {
                if (i == 0) {
                    return i;
                }
                if (currentValue < choiceValues.get(i - 1)) {
                    return i;
                }
            }
        } else {
            for (int i = 0; i < choiceValues.size(); i++) {
                if (i == choiceValues.size() - 1) {
                    return i;
                }
                if (currentValue < choiceValues.get(i + 1)) {
                    return i;
                }
            }
        }
        // Reached only for an empty list.
        return 0;
    }

    /**
     * Returns the first child whose bounds contain the event; clickChoiceView and
     * dispatchHoverEvent read the index tag it stores.
     */
    private View getTouchedChildView(MotionEvent motionEvent) {
        for (int i = 0; i < quickChoiceLayout.getChildCount(); i++) {
            View view = quickChoiceLayout.getChildAt(i);
            if (TouchHitChecker.isTouchInView(motionEvent, view)) {
                // remember the child's index for click and hover handling
                view.setTag(i);
                return view;
            }
        }
        return null;
    }

    /**
     * Loads the two press animators, builds the padded container that holds the buttons, and
     * applies the first padding. layoutDirection is still null here, so the non-phone branch of
     * setHotspotPadding uses equal padding until onLayoutChanged.
     */
    private void init(Context context) {
        pressedAnimator = AnimatorInflater.loadAnimator(context, R.animator.anim_btn_presss);
        unpressedAnimator = AnimatorInflater.loadAnimator(context, R.animator.anim_btn_unpresss);

        int padding = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_xsmall);
        quickChoiceItemViews = new ArrayList<>();
        quickChoiceLayout = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        quickChoiceLayout.setLayoutParams(params);
        quickChoiceLayout.setPadding(padding, padding, padding, padding);
        quickChoiceLayout.setBackgroundResource(R.drawable.bg_zoom_quick_choice);
        addView(quickChoiceLayout);
        setHotspotPadding(BaseUiModel.from(context).getUiInfo().get().uiType, layoutDirection);
    }

    /**
     * Dark styling applies only when the buttons sit outside the preview, no anti-color background
     * is active, and the UI is not TAH full-stents pro mode with the horizontal screen switch off.
     */
    private boolean isDarkBackground() {
        boolean isSwitchScreenHorizontal =
                UiDataModel.getInstance().getTahFullStentsUiData().isSwitchButtonOn(ViewLabel.SWITCH_SCREEN_HORIZONTAL);
        boolean isTahFullStentsProMode = UiUtil.isTahFullStents(getContext()) && !isSwitchScreenHorizontal
                && UiUtil.isProMode(getContext());
        return !isInPreviewArea && !isAntiBackground && !isTahFullStentsProMode;
    }

    private boolean isFlipStentsDefault() {
        return UiDataModel.getInstance().getCurrentUiStyle() == UiStyle.FLIP_STENTS &&
                !UiDataModel.getInstance().getFlipStentsUiData().isVerticalSwitch();
    }

    /**
     * Measures along the row of buttons: y for vertical layouts and x for horizontal ones, both
     * against SLIDE_DISTANCE_X. Returns false for an unknown direction.
     */
    private boolean isLeftOrRightSlided(float offsetX, float offsetY) {
        Logger.d(TAG, "isLeftOrRightSlide, offsetX:" + offsetX + ", offsetY:" + offsetY);

        switch (layoutDirection) {
            case ABOVE_TO_BELOW:
            case BELOW_TO_ABOVE:
                return Math.abs(offsetY) >= SLIDE_DISTANCE_X;
            case LEFT_TO_RIGHT:
            case RIGHT_TO_LEFT:
                return Math.abs(offsetX) >= SLIDE_DISTANCE_X;
            default:
                Logger.d(TAG, "unknown layout direction " + layoutDirection);
                break;
        }
        return false;
    }

    private boolean isNeedFilterEvent() {
        return ActivityUtil.getUiService(getContext()).getPanelController().isRealShown() &&
                (UiUtil.isPhoneUiStyle(getContext()) ||
                        isFlipStentsDefault() ||
                        UiUtil.isTahFullStents(getContext()) && isVerticalStatus());
    }

    /**
     * Measures across the row against SLIDE_DISTANCE_Y. The sign that counts as up depends on the
     * layout direction and, for horizontal layouts, flips between phones and other UI types.
     * Example: on a phone with LEFT_TO_RIGHT, offsetY must be at most -SLIDE_DISTANCE_Y.
     */
    private boolean isUpSlided(float offsetX, float offsetY) {
        Logger.d(TAG, "isUpSlided, offsetX:" + offsetX + ", offsetY:" + offsetY);
        switch (layoutDirection) {
            case LEFT_TO_RIGHT:
                return uiType == UiType.PHONE ? offsetY <= -SLIDE_DISTANCE_Y : offsetY >= SLIDE_DISTANCE_Y;
            case RIGHT_TO_LEFT:
                return uiType == UiType.PHONE ? offsetY >= SLIDE_DISTANCE_Y : offsetY <= -SLIDE_DISTANCE_Y;
            case BELOW_TO_ABOVE:
                return offsetX >= SLIDE_DISTANCE_Y;
            case ABOVE_TO_BELOW:
                return offsetX <= -SLIDE_DISTANCE_Y;
            default:
                Logger.d(TAG, "unknown layout direction " + layoutDirection);
                break;
        }
        return false;
    }

    private boolean isVerticalStatus() {
        // Orientations of 0 and 180 degrees count as vertical.
        return UiDataModel.getInstance().getOrientation() == 0 ||
                UiDataModel.getInstance().getOrientation() == 180;
    }

    /**
     * Runs on the main handler after the long-press timeout; marking the gesture consumed keeps
     * the later release from acting as a tap.
     */
    private void handleLongClick() {
        isConsumed = true;
        if (showZoomBarCallback != null) {
            showZoomBarCallback.showZoomBar(false);
            ReporterWrap.reportZoomBarShowByLongClick(getCurrentMode());
        }
        doUnpressedWithoutAnimation();
    }

    /**
     * AntiColorBackgroundEvent
     *
     * @param event AntiColorBackgroundEvent
     */
    @Subscribe(sticky = true)
    public void onAntiColorEvent(@NonNull GlobalChangeEvent.AntiColorBackgroundEvent event) {
        // Because the subscription is sticky, the latest event also arrives right after
        // registration in onAttachedToWindow.
        isAntiBackground = event.isAntiBackground();
        removeCallbacks(previewChangeRunnable);
        post(previewChangeRunnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with window attach and detach, so events are received only while
        // attached.
        ActivityUtil.getBus(getContext()).register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ActivityUtil.getBus(getContext()).unregister(this);
    }

    /**
     * Updates the layout for a new layout direction.
     *
     * @param layoutInfo LayoutInfo
     */
    @Override
    public void onLayoutChanged(LayoutInfo layoutInfo) {
        layoutDirection = layoutInfo.getElementLocation();
        uiType = BaseUiModel.from(getContext()).getUiInfo().get().uiType;
        sensorOrientation = layoutInfo.getSensorOrientation();

        setHotspotPadding(uiType, layoutDirection);
        switch (layoutDirection) {
            case ABOVE_TO_BELOW:
                // Top-to-bottom columns keep the metadata order; bottom-to-top columns reverse it
                // so index i still matches the i-th child.
                isNeedReversed = false;
                quickChoiceLayout.setOrientation(VERTICAL);
                break;
            case BELOW_TO_ABOVE:
                isNeedReversed = true;
                quickChoiceLayout.setOrientation(VERTICAL);
                break;
            case LEFT_TO_RIGHT:
                // Horizontal rows are reversed for RIGHT_TO_LEFT, but on non-phone UIs an RTL
                // locale swaps both cases. For example, a tablet in an RTL locale reverses
                // LEFT_TO_RIGHT and not RIGHT_TO_LEFT.
                isNeedReversed = uiType != UiType.PHONE && AppUtil.isLayoutDirectionRtl();
                quickChoiceLayout.setOrientation(HORIZONTAL);
                break;
            case RIGHT_TO_LEFT:
                isNeedReversed = !(uiType != UiType.PHONE && AppUtil.isLayoutDirectionRtl());
                quickChoiceLayout.setOrientation(HORIZONTAL);
                break;
            default:
                Logger.d(TAG, "unknown layout direction " + layoutDirection);
                break;
        }
        updateView(false);
        // Margins read getWidth or getHeight, so they are computed in a posted task after the new
        // orientation has been laid out.
        post(this::refreshLayoutMargin);
    }

    private void refreshLayoutMargin() {
        updateLayoutMargin(layoutDirection);
    }

    /**
     * onPreviewChanged
     *
     * @param previewAreaInfo PreviewAreaInfo
     */
    @Override
    public void onPreviewChanged(PreviewAreaInfo previewAreaInfo) {
        if (previewAreaInfo == null) {
            Logger.d(TAG, "onPreviewChanged: previewAreaInfo is null, return.");
            return;
        }
        this.previewAreaInfo = previewAreaInfo;
        // Saved preview info is used later by the debounced checkInPreviewArea.
        removeCallbacks(previewChangeRunnable);
        post(previewChangeRunnable);
    }

    /**
     * The view never handles touches itself; gesture handling lives in onTouchListener, handed out
     * by getOnTouchListener.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Floors the value to one decimal through a BigDecimal built from Float.toString, so 2.97
     * becomes 2.9 without binary float error. The plural form is chosen from the ceiling of that
     * value (3 here). The plural text is formatted with the floored number, then formatted again
     * with the localized showValue.
     */
    private void setContentDescription(View view, float value) {
        String showValue = LocalizeUtil.getLocalFloatNumber(value, 1, 1, RoundingMode.FLOOR);
        BigDecimal decimal = new BigDecimal(Float.toString(value));
        BigDecimal decimal1 = decimal.setScale(1, RoundingMode.FLOOR);
        view.setContentDescription(
                String.format(Locale.ENGLISH,
                        String.format(Locale.ENGLISH, view.getResources().getQuantityString(
                                R.plurals.accessibility_long_press_zoom_scale_tips,
                                (int) Math.ceil(decimal1.doubleValue()), decimal1.floatValue()), decimal1.floatValue()),
                        showValue));
        view.setFocusableInTouchMode(true);
    }

    /**
     * Sets the value without the size animation.
     */
    public void setCurrentValue(float currentValue) {
        setCurrentValue(currentValue, false);
    }

    /**
     * setCurrentValue
     *
     * @param currentValue      value
     * @param isNeedAnimation   isNeedAnimation
     */
    public void setCurrentValue(float currentValue, boolean isNeedAnimation) {
        Logger.d(TAG, "setCurrentValue:" + currentValue + ",isNeedAnimation:" + isNeedAnimation);
        this.currentValue = currentValue;
        updateView(isNeedAnimation);
    }

    /**
     * On non-phone UIs that are not TAH full stents, one side gets the wide padding: bottom for
     * LEFT_TO_RIGHT, right for BELOW_TO_ABOVE, top for RIGHT_TO_LEFT, left for ABOVE_TO_BELOW. A
     * null or other direction gives equal padding on all sides.
     */
    private void setHotspotPadding(UiType uiType, ElementLocation elementLocation) {
        int hotspotPadding = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle_2);
        int hotspotPaddingVertical = AppUtil.getDimensionPixelSize(
                R.dimen.custom_camera_dimens_element_vertical_middle_2);
        int hotspotPaddingWide = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_large_2);
        boolean isTahFullStentsUiStyle =
                BaseUiModel.from(getContext()).getCurrentUiStyle() == UiStyle.TAH_FULL_STENTS;
        if (uiType != UiType.PHONE && !isTahFullStentsUiStyle) {
            if (elementLocation != null) {
                switch (elementLocation) {
                    case LEFT_TO_RIGHT:
                        setPadding(hotspotPadding, hotspotPadding, hotspotPadding, hotspotPaddingWide);
                        return;
                    case BELOW_TO_ABOVE:
                        setPadding(hotspotPadding, hotspotPadding, hotspotPaddingWide, hotspotPadding);
                        return;
                    case RIGHT_TO_LEFT:
                        setPadding(hotspotPadding, hotspotPaddingWide, hotspotPadding, hotspotPadding);
                        return;
                    case ABOVE_TO_BELOW:
                        setPadding(hotspotPaddingWide, hotspotPadding, hotspotPadding, hotspotPadding);
                        return;
                    default:
                        // setPadding below
                }
            }
            setPadding(hotspotPadding, hotspotPadding, hotspotPadding, hotspotPadding);
        } else {
            // Phone and TAH full-stents UIs put the vertical padding at the bottom, or at the top
            // on TAH full stents when sensorOrientation is 90 or 180.
            if (isTahFullStentsUiStyle && (sensorOrientation == 90
                    || sensorOrientation == 180)) {
                setPadding(hotspotPadding, hotspotPaddingVertical, hotspotPadding, hotspotPadding);
            } else {
                setPadding(hotspotPadding, hotspotPadding, hotspotPadding, hotspotPaddingVertical);
            }
        }
    }

    /**
     * Set quick choice zoom value change listener.
     *
     * @param listener OnValueChangedListener
     */
    public void setValueChangeListener(OnValueChangedListener listener) {
        Logger.d(TAG, "setValueChangeListener:" + listener);
        this.valueChangeListener = listener;
    }

    /**
     * The view is updated either way, but the listener is notified and the value spoken only when
     * a listener is set.
     */
    private void setValueAndAnnounce(float value) {
        setCurrentValue(value, true);
        if (valueChangeListener != null) {
            valueChangeListener.onValueChanged(value);
            ZoomUtils.announceCurrentZoom(this, currentValue, 1);
        }
    }

    /**
     * Sets the quick choice data and resets the value to its default.
     *
     * @param quickChoiceInfo Scene data related to QuickChoiceView.
     */
    public void setQuickChoiceInfo(QuickChoiceMetaData quickChoiceInfo) {
        Logger.d(TAG, "setQuickChoiceInfo:" + quickChoiceInfo);
        this.quickChoiceInfo = quickChoiceInfo;
        // defaultValue is read directly, so quickChoiceInfo must not be null.
        setCurrentValue(quickChoiceInfo.defaultValue, false);
    }

    /**
     * Set ShowZoomBarCallback
     *
     * @param showZoomBarCallback callback
     */
    public void setShowZoomBarCallback(
            ShowZoomBarCallback showZoomBarCallback) {
        this.showZoomBarCallback = showZoomBarCallback;
    }

    /**
     * Cancels animators still running from the previous call so two color animations never act on
     * the same view. It then starts new ones for the container and for each button's text view,
     * using separate color sets for each.
     */
    private void updateBackgroundColor(boolean isDarkBackground) {
        for (ValueAnimator animator : choiceBgAnimatorList) {
            if (animator != null && animator.isRunning()) {
                animator.cancel();
            }
        }
        choiceBgAnimatorList.clear();
        int bgColor = isDarkBackground ? getContext().getColor(R.color.custom_camera_color_zoom_bg_dark)
                : getContext().getColor(R.color.custom_camera_color_zoom_bg);
        Optional<ValueAnimator> optional = CircleColorAnimator.animateBackgroundColor(bgColor, quickChoiceLayout);
        choiceBgAnimatorList.add(optional.orElse(null));
        int bgTextColor = getChoiceViewBgColor();
        for (int i = 0; i < quickChoiceItemViews.size(); i++) {
            View textView = quickChoiceItemViews.get(i).findViewWithTag(TAG_TEXT_VIEW);
            optional = CircleColorAnimator.animateBackgroundColor(bgTextColor, textView);
            choiceBgAnimatorList.add(optional.orElse(null));
        }
    }

    /**
     * On PAD and TAH_FULL styles, centers the view in a fixed-size parent slot by splitting the
     * leftover space evenly: a 300 px slot with a 200 px view gives 50 px on each side. Other
     * styles reset margins to zero. viewHeight is the view's extent along the row.
     */
    private void updateLayoutMargin(ElementLocation elementLocation) {
        if (elementLocation == null) {
            return;
        }
        viewHeight = (elementLocation == ElementLocation.BELOW_TO_ABOVE
                || elementLocation == ElementLocation.ABOVE_TO_BELOW) ? getHeight() : getWidth();
        int viewParentHeight = 0;
        UiStyle uiStyle = BaseUiModel.from(getContext()).getCurrentUiStyle();
        if (uiStyle == UiStyle.PAD) {
            viewParentHeight = AppUtil.getDimensionPixelSize(R.dimen.center_toggle_layout_height_pad);
        } else if (uiStyle == UiStyle.TAH_FULL) {
            viewParentHeight = AppUtil.getDimensionPixelSize(R.dimen.center_toggle_layout_height_tah_full);
        } else {
            Logger.pass();
        }

        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        // Nothing is changed when the layout params carry no margins.
        if (!(layoutParams instanceof MarginLayoutParams)) {
            return;
        }
        MarginLayoutParams params = (MarginLayoutParams) layoutParams;
        if (viewParentHeight == 0) {
            params.setMargins(0, 0, 0, 0);
            this.setLayoutParams(params);
            return;
        }
        int diffHeight = viewParentHeight - viewHeight;
        int marginSize = diffHeight / 2;
        switch (elementLocation) {
            case ABOVE_TO_BELOW:
            case BELOW_TO_ABOVE:
                params.setMargins(0, marginSize, 0, marginSize);
                break;
            case LEFT_TO_RIGHT:
            case RIGHT_TO_LEFT:
                params.setMargins(marginSize, 0, marginSize, 0);
                break;
            default:
                break;
        }
        this.setLayoutParams(params);
    }

    private void updateView(boolean isNeedAnimation) {
        // Does nothing until quickChoiceInfo is set. Otherwise it reconciles the button count with
        // the values and restyles every button.
        if (quickChoiceInfo == null) {
            return;
        }
        List<Float> choiceValues = getChoiceValues();
        List<View> views = getQuickChoiceViews(choiceValues.size());
        int selectedIndex = getSelectedIndex();
        for (int i = 0; i < views.size(); i++) {
            View quickChoiceView = views.get(i);
            float currentValue = choiceValues.get(i); // 默认缩放挡位值
            boolean isCurrent = selectedIndex == i; // 判断该缩放值是否为为当前档位
            // The selected slot shows and describes the live value, such as 3.2 instead of its
            // nominal 2, while other slots show their own values.
            if (isCurrent) {
                currentValue = this.currentValue;
            }
            setContentDescription(quickChoiceView, currentValue);
            String displayName = getDisplayName(currentValue, isCurrent);
            updateViewStyle(quickChoiceView, displayName, isCurrent, isNeedAnimation);
        }
    }

    /**
     * Selected text is medium weight, highlighted, and auto-sized between body4 and the
     * element-scaled body3 size. Other text is regular weight, fixed at body4 and uses the dark
     * foreground color. Returns early when no tagged text view is found.
     */
    private void updateViewStyle(View view, String text, boolean isCurrent, boolean isNeedAnimation) {

        FunctionalTextView textView = view.findViewWithTag(TAG_TEXT_VIEW);
        if (textView == null) {
            return;
        }

        @StringRes
        int defaultTypefaceId = isCurrent
                ? R.string.magic_text_font_family_medium
                : R.string.magic_text_font_family_regular;
        if (isCurrent) {
            // In screen-reader mode the selected button takes focus so it is the one read out.
            if (AppUtil.isInScreenReadMode()) {
                view.requestFocus();
            }
            AppUtil.setElementScale(textView,
                    AppUtil.getDimensionPixelSize(R.dimen.custom_camera_text_size_body3));
            textView.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            float elementScaledTextSize = AppUtil.getElementScaleRatio(textView)
                    * AppUtil.getDimensionPixelSize(R.dimen.custom_camera_text_size_body3);
            textView.setAutoSizeTextTypeUniformWithConfiguration(
                    AppUtil.getDimensionPixelSize(R.dimen.custom_camera_text_size_body4),
                    (int) elementScaledTextSize, AppUtil.dpToPixel(AUTOSIZESTEPGRANULARITY),
                    TypedValue.COMPLEX_UNIT_PX);
            textView.setTextColor(Util.getHighlightTextColor(getContext()));
        } else {
            textView.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_NONE);
            AppUtil.setElementScale(textView,
                    AppUtil.getDimensionPixelSize(R.dimen.custom_camera_text_size_body4));
            textView.setTextColor(AppUtil.getColor(R.color.magic_color_fg_dark));
        }

        Typeface typeface = Typeface.create(AppUtil.getString(defaultTypefaceId), Typeface.NORMAL);
        textView.setTypeface(typeface);
        textView.setText(text);
        int targetSize = isCurrent ? AppUtil.getDimensionPixelSize(R.dimen.zoom_quick_choice_button_width)
                : AppUtil.getDimensionPixelSize(R.dimen.zoom_quick_choice_button_width_small);
        // Width animates over 200 ms from the current measured width to the target; when they
        // already match, no animator is created.
        if (isNeedAnimation) {
            int width = textView.getWidth();
            if (targetSize == width) {
                Logger.logD("d",
                        "doSizeChangeAnim: current size is the same as target size, so don't need to do animation.");
            } else {
                ValueAnimator animator = ValueAnimator.ofInt(width, targetSize);
                animator.setDuration(200L);
                animator.setInterpolator(new SmoothInterpolator());
                animator.addUpdateListener(animation -> {
                    // The button stays square while its size animates.
                    ViewGroup.LayoutParams params = textView.getLayoutParams();
                    params.width = (Integer) animation.getAnimatedValue();
                    params.height = params.width;
                    textView.setLayoutParams(params);
                });
                animator.start();
            }
        } else {
            // Without animation, the button jumps straight to a square of the target size.
            ViewGroup.LayoutParams params = textView.getLayoutParams();
            params.width = targetSize;
            params.height = targetSize;
            textView.setLayoutParams(params);
        }
    }

    /**
     * updateLocationInPreview
     */
    public void updateLocationInPreview() {
        // Debounced like preview changes, so repeated requests within one frame run the check
        // once.
        removeCallbacks(previewChangeRunnable);
        post(previewChangeRunnable);
    }

    /**
     * On accessibility hover, entering a button announces that button's own choice value, not the
     * live value, and moves focus to it. Every hover event is reported as handled.
     */
    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {
        int eventAction = event.getAction();
        View touchedChildView = getTouchedChildView(event);
        if (eventAction == MotionEvent.ACTION_HOVER_ENTER && touchedChildView != null) {
            int pos = (Integer) touchedChildView.getTag();
            float value = getChoiceValues().get(pos);
            ZoomUtils.announceCurrentZoom(touchedChildView, value, 0);
            touchedChildView.setFocusableInTouchMode(true);
            touchedChildView.requestFocus();
        }
        return true;
    }

    public View.OnTouchListener getOnTouchListener() {
        return onTouchListener;
    }

    public QuickChoiceMetaData getQuickChoiceInfo() {
        return quickChoiceInfo;
    }

    /**
     * Decides whether the container lies inside the preview, then refreshes colors. On TAH full
     * stents it requires the container's screen rect to lie fully within the computed preview
     * rect, and leaves state unchanged when the screen rect is unavailable. Otherwise it asks
     * previewAreaInfo. Returns early until onPreviewChanged has supplied preview info.
     */
    private void checkInPreviewArea() {
        if (previewAreaInfo == null) {
            return;
        }
        boolean isInPreviewArea;
        if (UiUtil.isTahFullStents(getContext())) {
            int uiOrientation = BaseUiModel.from(getContext()).getCurrentOrientation();
            float previewRatio = BaseUiModel.from(getContext()).getPreviewRatio();
            Rect previewArea = UiDataModel.getInstance()
                    .getTahFullStentsUiData()
                    .getPreviewAreaRect(previewRatio, uiOrientation);
            Rect targetRect = DevkitUiUtil.getLocationOnScreen(quickChoiceLayout);
            if (targetRect == null) {
                return;
            }
            isInPreviewArea = previewArea != null && previewArea.contains(targetRect);
        } else {
            isInPreviewArea = previewAreaInfo.isInThePreviewArea(quickChoiceLayout);
        }
        this.isInPreviewArea = isInPreviewArea;
        Logger.d(TAG, "onPreviewChanged: isInPreviewArea: " + this.isInPreviewArea
                + ", isAntiBackground: " + isAntiBackground);
        updateBackgroundColor(isDarkBackground());
    }
}
