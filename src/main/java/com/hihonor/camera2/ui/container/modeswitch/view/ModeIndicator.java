/*
 * Shows the current mode's title beside a close button, both placed inside a LinearLayout
 * background, and switches back to the default mode when the button is tapped. onFinishInflate
 * binds the three child views and attaches the close button's touch and click listeners. init
 * looks up the user action service, which the listeners use to honour SWITCH_MODE barriers and to
 * report the exit action. onLayoutChanged stores the layout info and UI type, then sets
 * orientation, child order, margins and the text size in that order. onLayoutChanged must run
 * before setSpecificTitle or updateUiForModeChanged measure any text, because measuring reads
 * currentLayoutInfo.
 */
package com.hihonor.camera2.ui.container.modeswitch.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.UiController;
import com.hihonor.camera2.api.platform.service.UserActionBarrier;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.uiservice.LayoutInfo;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.ui.container.modeswitch.api.ModeSwitchPresenterInterface;
import com.hihonor.camera2.ui.container.modeswitch.api.ModeSwitchViewInterface;
import com.hihonor.camera2.ui.container.modeswitch.view.switcher.ModeTitleTextView;
import com.hihonor.camera2.ui.element.ConflictableLayout;
import com.hihonor.camera2.ui.page.CapturePreviewUtil;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.ReporterWrap;
import com.hihonor.camera2.utils.StringUtil;
import com.hihonor.camera2.utils.Util;
import com.hihonor.camera2.utils.VibrateUtil;

import java.util.Locale;

/**
 * ModeIndicator display the current mode name
 *
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("UWF_FIELD_NOT_INITIALIZED_IN_CONSTRUCTOR")
public class ModeIndicator extends ConflictableLayout implements ModeSwitchViewInterface {
    private static final String TAG = "ModeIndicator";

    /**
     * Upper bound in pixels on the text width for LAND_PAD and TAH_FULL layouts; it is read once,
     * when the class loads.
     */
    private static final int MODE_INDICATOR_MAX_LENGTH =
            AppUtil.getDimensionPixelSize(R.dimen.mode_indicator_text_view_max_length);

    private ImageView modeCloseButton;

    private ModeTitleTextView modeIndicatorView;

    private UiType uiType;

    /**
     * Null until onLayoutChanged runs; orientation, child order, margins and text measuring all
     * read it without a null check.
     */
    @SuppressWarnings("PMD.UnusedPrivateField")
    private LayoutInfo currentLayoutInfo;

    private ModeSwitchPresenterInterface modeSwitchPresenter;

    private LinearLayout modeIndicatorBackground;

    /**
     * When non-null, this title replaces the presenter's title: updateUiForModeChanged leaves the
     * text alone and the close click does not send the exit-mode action.
     */
    private String specificTitle;

    private UserActionService userActionService;
    /**
     * The same object as userActionService, used only when that service also implements
     * ActionCallback; otherwise it stays null and no action is sent.
     */
    private UserActionService.ActionCallback userActionSender;

    public ModeIndicator(Context context) {
        super(context);
    }

    public ModeIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModeIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ModeIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * A SWITCH_MODE barrier stops everything, including reporting and vibration. Past that check,
     * the report and vibration happen even when no presenter is set. The security-camera more-menu
     * flag is cleared before switching to the default mode.
     */
    private final View.OnClickListener closeButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (userActionService != null &&
                    userActionService.hasBarrier(UserActionBarrier.Type.SWITCH_MODE)) {
                Logger.w(TAG, "onClick event is ignored, hasBarrier");
                return;
            }
            ReporterWrap.atModeClose();
            VibrateUtil.doClick();
            if (null != modeSwitchPresenter) {
                if (userActionSender != null && specificTitle == null) {
                    userActionSender.onAction(UserActionService.UserAction.ACTION_EXIT_MODE_IN_MORE_MENU,
                            "ModeIndicatorOnClick");
                }
                if (AppUtil.isInSecurityCamera()) {
                    AppUtil.setSecurityCameraMoreMenuClick(false);
                }
                modeSwitchPresenter.switchToDefaultMode();
            }
        }
    };

    /**
     * Returns true when the close button must be added before the text. Left-to-right:
     * RIGHT_TO_LEFT or BELOW_TO_ABOVE. Right-to-left: RIGHT_TO_LEFT or ABOVE_TO_BELOW. For
     * example, a left-to-right layout with BELOW_TO_ABOVE gives true, so the button comes first.
     */
    private boolean isElementLocationReversed() {
        if (DevkitUiUtil.isLayoutDirectionRtl(getContext())) {
            return currentLayoutInfo.getChildElementLocation() == LayoutInfo.ElementLocation.RIGHT_TO_LEFT ||
                    currentLayoutInfo.getChildElementLocation() == LayoutInfo.ElementLocation.ABOVE_TO_BELOW;
        }
        return currentLayoutInfo.getChildElementLocation() == LayoutInfo.ElementLocation.RIGHT_TO_LEFT ||
                currentLayoutInfo.getChildElementLocation() == LayoutInfo.ElementLocation.BELOW_TO_ABOVE;
    }

    /**
     * True only when front-back video is supported, a presenter is set and its current mode group
     * is twins video; the result is passed to the blur frame capture.
     */
    private boolean isNeedCameraSwitch() {
        return CameraUtil.isFrontBackVideoSupported() && modeSwitchPresenter != null &&
                AppUtil.isTwinsVideoMode(modeSwitchPresenter.getCurrentModeGroupName());
    }

    /**
     * On ACTION_DOWN, grabs the current preview frame for blurring before the click fires. It
     * always returns false, so the click listener still receives the gesture.
     */
    private final View.OnTouchListener closeButtonTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event == null) {
                Logger.e(TAG, "touch event is ignored");
                return false;
            }
            if (userActionService != null &&
                    userActionService.hasBarrier(UserActionBarrier.Type.SWITCH_MODE)) {
                Logger.w(TAG, "touch event is ignored, hasBarrier");
                return false;
            }
            final int actionMasked = event.getActionMasked();
            switch (actionMasked) {
                case MotionEvent.ACTION_DOWN:
                    Logger.d(TAG, "on ACTION_DOWN");
                    CapturePreviewUtil.obtainCurrentFrameForBlur(getContext(), isNeedCameraSwitch(), false);
                    break;
                default:
                    // do nothing
            }
            return false;
        }
    };

    @Override
    public ModeSwitchViewInterface.Type getType() {
        return ModeSwitchViewInterface.Type.MODE_INDICATOR;
    }

    @Override
    public int getPriority() {
        return 5;
    }

    @Override
    public void setModeSwitchPresenter(ModeSwitchPresenterInterface modeSwitchPresenter) {
        this.modeSwitchPresenter = modeSwitchPresenter;
    }

    @Override
    public boolean updateUiForAvailableModesChanged() {
        return false;
    }

    @Override
    public boolean updateUiForManualOperation() {
        return false;
    }

    /**
     * With a null service both user action fields stay null, so no barrier ever blocks the button
     * and no exit action is sent.
     */
    @Override
    public void init(UiController uiController, PlatformService service) {
        if (service != null) {
            userActionService = service.getService(UserActionService.class);
            if (userActionService instanceof UserActionService.ActionCallback) {
                userActionSender = (UserActionService.ActionCallback) userActionService;
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // init Mode background
        modeIndicatorBackground = findViewById(R.id.mode_indicator_background);
        // init Mode Indicator TextView
        modeIndicatorView = findViewById(R.id.mode_indicator_text_view);
        // The text uses the regular magic font family, created in bold style.
        final Typeface fontFamily = Typeface.create(getContext().getString(
                R.string.magic_text_font_family_regular), Typeface.BOLD);
        modeIndicatorView.setTypeface(fontFamily);
        // init Mode Close Button
        modeCloseButton = findViewById(R.id.mode_close_button);
        modeCloseButton.setOnClickListener(closeButtonClickListener);

        modeCloseButton.setOnTouchListener(closeButtonTouchListener);
    }

    /**
     * Both fields are assigned before updateModeIndicator because every step it calls reads them.
     */
    public void onLayoutChanged(LayoutInfo layoutInfo, UiType uiType) {
        this.uiType = uiType;
        this.currentLayoutInfo = layoutInfo;
        updateModeIndicator();
    }

    /**
     * The orientation is set before the text and button null check, so it changes even when those
     * views are missing. LEFT_TO_RIGHT and RIGHT_TO_LEFT give HORIZONTAL; every other location
     * gives VERTICAL.
     */
    private void updateModeIndicator() {
        if (modeIndicatorBackground == null) {
            Logger.d(TAG, "null modeIndicatorBackground");
            return;
        }
        modeIndicatorBackground.setOrientation(
                currentLayoutInfo.getChildElementLocation() == LayoutInfo.ElementLocation.LEFT_TO_RIGHT ||
                        currentLayoutInfo.getChildElementLocation() == LayoutInfo.ElementLocation.RIGHT_TO_LEFT ?
                        LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        if (modeIndicatorView == null || modeCloseButton == null) {
            Logger.d(TAG, "null modeIndicatorView || modeCloseButton");
            return;
        }

        updateChildIndex();

        // Each branch zeroes the margins of the view it does not lay out, so switching between pad
        // and phone layouts leaves no stale margins on either view.
        if (isTahFullOrPad()) {
            customLayoutModeCloseButtonParams();
        } else {
            customLayoutModeIndicatorParams();
        }

        // Re-measures the text already shown, upper-cased in English, so its width and height
        // match the new layout.
        if (modeIndicatorView.getText() != null) {
            measureParamsForTextView(modeIndicatorView.getText().toString().toUpperCase(Locale.ENGLISH));
        }
    }

    /**
     * True for LAND_PAD or TAH_FULL, except when the style is TAH_FULL_STENTS.
     */
    private boolean isTahFullOrPad() {
        return ((uiType == UiType.LAND_PAD || uiType == UiType.TAH_FULL) && currentLayoutInfo.getUiStyle() !=
                UiStyle.TAH_FULL_STENTS);
    }

    /**
     * Zeroes the button's margins and gives the text a large gap on the side where the flow starts
     * and the general gap where it ends. For example, left-to-right with LEFT_TO_RIGHT gives left
     * = large and right = general. Right-to-left swaps the two gaps in every case.
     */
    private void customLayoutModeIndicatorParams() {
        final LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) modeCloseButton.getLayoutParams();
        buttonParams.setMargins(0, 0, 0, 0);
        modeCloseButton.setLayoutParams(buttonParams);

        final int mode_indicator_gap_large = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_large);
        final int mode_indicator_gap_general = AppUtil.getDimensionPixelSize(R.dimen.mode_indicator_view_margin_right);
        final LinearLayout.LayoutParams modeIndicatorParams =
                (LinearLayout.LayoutParams) modeIndicatorView.getLayoutParams();
        // Every listed location overwrites these margins below, so this right-to-left preset stays
        // only when the default branch is taken.
        if (DevkitUiUtil.isLayoutDirectionRtl(getContext())) {
            modeIndicatorParams.setMargins(mode_indicator_gap_general, 0, mode_indicator_gap_large, 0);
        }
        switch (currentLayoutInfo.getChildElementLocation()) {
            case LEFT_TO_RIGHT:
                if (DevkitUiUtil.isLayoutDirectionRtl(getContext())) {
                    modeIndicatorParams.setMargins(
                            mode_indicator_gap_general, 0, mode_indicator_gap_large, 0);
                } else {
                    modeIndicatorParams.setMargins(
                            mode_indicator_gap_large, 0, mode_indicator_gap_general, 0);
                }
                break;
            case RIGHT_TO_LEFT:
                if (DevkitUiUtil.isLayoutDirectionRtl(getContext())) {
                    modeIndicatorParams.setMargins(
                            mode_indicator_gap_large, 0, mode_indicator_gap_general, 0);
                } else {
                    modeIndicatorParams.setMargins(
                            mode_indicator_gap_general, 0, mode_indicator_gap_large, 0);
                }
                break;
            case ABOVE_TO_BELOW:
                if (DevkitUiUtil.isLayoutDirectionRtl(getContext())) {
                    modeIndicatorParams.setMargins(0, mode_indicator_gap_general, 0, mode_indicator_gap_large);
                } else {
                    modeIndicatorParams.setMargins(0, mode_indicator_gap_large, 0, mode_indicator_gap_general);
                }
                break;
            case BELOW_TO_ABOVE:
                if (DevkitUiUtil.isLayoutDirectionRtl(getContext())) {
                    modeIndicatorParams.setMargins(0, mode_indicator_gap_large, 0, mode_indicator_gap_general);
                } else {
                    modeIndicatorParams.setMargins(0, mode_indicator_gap_general, 0, mode_indicator_gap_large);
                }
                break;
            default:
                // do nothing
                break;
        }
        modeIndicatorView.setLayoutParams(modeIndicatorParams);
    }

    /**
     * Zeroes the text's margins and positions the button instead. gap_general is negative, which
     * pulls the button back toward the text by the large element gap, and gap_small adds a small
     * cross-axis offset. For example, left-to-right with LEFT_TO_RIGHT gives left = margin_right
     * dimen, top = small and right = minus the large gap.
     */
    private void customLayoutModeCloseButtonParams() {
        final LinearLayout.LayoutParams indicatorParams = (LinearLayout.LayoutParams) modeIndicatorView.getLayoutParams();
        indicatorParams.setMargins(0, 0, 0, 0);
        modeIndicatorView.setLayoutParams(indicatorParams);

        final int mode_indicator_gap_large = AppUtil.getDimensionPixelSize
                (R.dimen.mode_indicator_view_margin_right);
        final int mode_indicator_gap_general = -AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_large);
        final int mode_indicator_gap_small = AppUtil.getDimensionPixelSize
                (R.dimen.mode_indicator_view_margin_bottom);
        final LinearLayout.LayoutParams modeCloseButtonParams =
                (LinearLayout.LayoutParams) modeCloseButton.getLayoutParams();
        if (DevkitUiUtil.isLayoutDirectionRtl(getContext())) {
            switch (currentLayoutInfo.getChildElementLocation()) {
                case LEFT_TO_RIGHT:
                    modeCloseButtonParams.setMargins(
                            mode_indicator_gap_general, mode_indicator_gap_small, mode_indicator_gap_large, 0);
                    break;
                case RIGHT_TO_LEFT:
                    modeCloseButtonParams.setMargins(
                            mode_indicator_gap_large, 0, mode_indicator_gap_general, mode_indicator_gap_small);
                    break;
                case ABOVE_TO_BELOW:
                    modeCloseButtonParams.setMargins(0, mode_indicator_gap_general, mode_indicator_gap_small, mode_indicator_gap_large);
                    break;
                case BELOW_TO_ABOVE:
                    modeCloseButtonParams.setMargins(mode_indicator_gap_small, mode_indicator_gap_large, 0, mode_indicator_gap_general);
                    break;
                default:
                    // do nothing
                    break;
            }
        } else {
            switch (currentLayoutInfo.getChildElementLocation()) {
                case LEFT_TO_RIGHT:
                    modeCloseButtonParams.setMargins(
                            mode_indicator_gap_large, mode_indicator_gap_small, mode_indicator_gap_general, 0);
                    break;
                case RIGHT_TO_LEFT:
                    modeCloseButtonParams.setMargins(
                            mode_indicator_gap_general, 0, mode_indicator_gap_large, mode_indicator_gap_small);
                    break;
                case ABOVE_TO_BELOW:
                    modeCloseButtonParams.setMargins(0, mode_indicator_gap_large, mode_indicator_gap_small, mode_indicator_gap_general);
                    break;
                case BELOW_TO_ABOVE:
                    modeCloseButtonParams.setMargins(mode_indicator_gap_small, mode_indicator_gap_general, 0, mode_indicator_gap_large);
                    break;
                default:
                    // do nothing
                    break;
            }
        }
        modeCloseButton.setLayoutParams(modeCloseButtonParams);
    }

    /**
     * A null title clears the override but keeps the current text; the presenter's title returns
     * only at the next updateUiForModeChanged. A non-null title is measured at once, which needs
     * onLayoutChanged to have run.
     */
    public void setSpecificTitle(String title) {
        specificTitle = title;
        if (title != null) {
            measureParamsForTextView(title);
        }
    }

    /**
     * Sets the text, then derives the width. TAH_FULL_STENTS uses the exact upper-cased text
     * width. LAND_PAD and TAH_FULL use that width capped at MODE_INDICATOR_MAX_LENGTH, so a
     * measured 420 with a cap of 300 gives 300. All other cases use WRAP_CONTENT. Only a non-empty
     * title makes the view fully opaque.
     */
    private void measureParamsForTextView(String title) {
        modeIndicatorView.setText(title);
        LinearLayout.LayoutParams modeIndicatorParams = (LinearLayout.LayoutParams) modeIndicatorView.getLayoutParams();
        int width;
        int height;
        if (currentLayoutInfo.getUiStyle() == UiStyle.TAH_FULL_STENTS) {
            width = (int) modeIndicatorView.getPaint()
                    .measureText(modeIndicatorView.getText().toString().toUpperCase(Locale.ENGLISH));
            modeIndicatorParams.width = width;
        } else if (uiType == UiType.LAND_PAD || uiType == UiType.TAH_FULL) {
            width = (int) modeIndicatorView.getPaint()
                    .measureText(modeIndicatorView.getText().toString().toUpperCase(Locale.ENGLISH));
            width = Math.min(width, MODE_INDICATOR_MAX_LENGTH);
            modeIndicatorParams.width = width;
        } else {
            width = ViewGroup.LayoutParams.WRAP_CONTENT;
            modeIndicatorParams.width = width;
        }

        // Horizontal flows wrap their height. Vertical flows measure the view and use its measured
        // width as the height.
        if (currentLayoutInfo.getChildElementLocation() == LayoutInfo.ElementLocation.LEFT_TO_RIGHT ||
                currentLayoutInfo.getChildElementLocation() == LayoutInfo.ElementLocation.RIGHT_TO_LEFT) {
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            // A negative width here is WRAP_CONTENT, which cannot be an exact size, so the text is
            // measured with no width limit.
            int widthSpec = width < 0 ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            // largest size a measure spec can hold
            int heightSpec = MeasureSpec.makeMeasureSpec((1 << 30) - 1, MeasureSpec.AT_MOST);
            modeIndicatorView.measure(widthSpec, heightSpec);
            // In vertical flows the measured width becomes the height, except on TAH full stents,
            // where the height wraps its content.
            height = UiUtil.isTahFullStents(getContext()) ?
                    ViewGroup.LayoutParams.WRAP_CONTENT : modeIndicatorView.getMeasuredWidth();
        }
        modeIndicatorParams.height = height;
        modeIndicatorView.setLayoutParams(modeIndicatorParams);
        if (!StringUtil.isEmptyString(title)) {
            setAlpha(1.0f);
        }
    }


    /**
     * Nothing happens until both the presenter and the inflated text view exist. The group title
     * is upper-cased through Util using the view's context, then measured.
     */
    @Override
    public void updateUiForModeChanged(String modeName, String modeGroupName) {
        if (modeSwitchPresenter == null || modeIndicatorView == null) {
            return;
        }
        if (specificTitle == null) {
            String title = modeSwitchPresenter.getTitleByModeGroupName(modeGroupName);
            title = Util.toUpperCase(title, getContext());

            measureParamsForTextView(title);
        }
    }

    /**
     * Both children are removed and then added back, so the background always ends with exactly
     * these two views in the order isElementLocationReversed picks. addView without params reuses
     * each view's existing layout params, and the margin methods adjust them afterwards.
     */
    private void updateChildIndex() {
        modeIndicatorBackground.removeView(this.modeIndicatorView);
        modeIndicatorBackground.removeView(this.modeCloseButton);
        if (isElementLocationReversed()) {
            modeIndicatorBackground.addView(this.modeCloseButton);
            modeIndicatorBackground.addView(this.modeIndicatorView);
        } else {
            modeIndicatorBackground.addView(this.modeIndicatorView);
            modeIndicatorBackground.addView(this.modeCloseButton);
        }
    }
}
