/*
 * Shows a large value readout, with an optional caption above it, beside a ruler-style seek bar or
 * zoom control, inside a shared tips holder view. show() builds a vertical LinearLayout when first
 * called or when the tip type changes, registers for orientation events and preview-area changes,
 * and formats the text per tip type. It then posts a position pass that picks one of four
 * placement strategies by UI style: stents, phone, flip or others. Each placement is derived from
 * the on-screen rect of the related control, the tips holder rect, a per-type margin and the
 * current orientation in degrees. hide() fades out and removes the layout, and resetBigLayout then
 * undoes the registrations so the next show() starts fresh. Callers may attach per-type animator
 * listeners that follow the show and hide progress.
 */
package com.hihonor.camera2.ui.container;

import formatter.ProTextFormatter;

import textutil.LayoutParamsFactory;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.PreviewAreaChangedListener;
import com.hihonor.camera2.api.uiservice.PreviewAreaInfo;
import com.hihonor.camera2.api.uiservice.TipType;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.ui.deviceadapter.DynamicEngine;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.uiservice.Container;
import com.hihonor.camera2.uiservice.container.effectbar.EffectBarLayout;
import com.hihonor.camera2.uiservice.container.FastFunctionBarContainer;
import com.hihonor.camera2.uiservice.UiServiceImpl;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.RotationUtil;
import com.hihonor.camera2.utils.SizeUtil;
import com.hihonor.camera2.utils.StringUtil;
import com.hihonor.camera2.utils.Util;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import interpolator.EaseInterpolator;
import interpolator.SmoothInterpolator;

import accessibility.AccessibilityTextHelper;

import uiinfo.UiInfoProvider;

public class RulerSeekBarBigTextHelper implements PreviewAreaChangedListener {
    private static final String TAG = "RulerSeekBarBigTextHelper";

    /**
     * Side types returned by getViewSideType. converseOrientation leaves the orientation unchanged
     * for the left type and flips it by 180 degrees for the right type.
     */
    private static final int VIEW_TYPE_IN_LEFT_SIDE_WHEN_ZDP = 0;

    private static final int VIEW_TYPE_IN_RIGHT_SIDE_WHEN_ZDP = 1;

    private static final int MAX_DIGITS = 2;

    /**
     * Duration in milliseconds shared by the show, hide and rotation fades.
     */
    private static final long ANIMATION_DURATION = 200;

    /**
     * Only these tip types pass isTipTypeSupported, so show() rejects every other type before
     * building any view.
     */
    private static final List<TipType> SUPPORTED_TIP_TYPE_LIST = Arrays.asList(
            TipType.ZOOM,
            TipType.BEAUTY_LEVEL,
            TipType.FRONT_BEAUTY_LEVEL,
            TipType.APERTURE,
            TipType.BOKEH_APERTURE,
            TipType.PRO_MENU_TWO,
            TipType.PRO_MENU_THREE,
            TipType.SLOW_MOTION_MODE,
            TipType.TIME_LAPSE_KEEP_TIME,
            TipType.LIGHT_PAINTING_TIME_BAR);

    private Context context;

    private UiServiceImpl uiService;

    /**
     * Last accepted device orientation in degrees. It starts at 0 and changes only in
     * onOrientationChanged. Only 0, 90, 180 and 270 select a placement branch; any other value
     * falls into the logging defaults.
     */
    private int orientation;

    /**
     * Copy of the stents vertical-switch flag taken in onUiStyleChanged. updateTipsHolderLayout
     * uses it to choose start or end anchoring in horizontal orientations.
     */
    private boolean isScreenSwitch;

    /**
     * Parent that receives layoutView. It is looked up once in the constructor and stays null if
     * UiUtil finds no holder.
     */
    private ViewGroup tipsHolder;

    /**
     * Current readout container, or null when nothing is shown. hide() compares it by identity to
     * tell whether a newer layout replaced the one being faded out.
     */
    private LinearLayout layoutView;

    private HwTextView bigTextView;

    private HwTextView topTipTextView;

    /**
     * Set while an animated hide runs. A second animated hide is then ignored, and show() treats
     * the flag as a reason to rebuild the layout instead of reusing the fading one.
     */
    private boolean isHideAnimationRunning;

    /**
     * Type of the readout currently shown. A change of type in show() forces a new layout, and the
     * show and hide animators pick their listeners by this value.
     */
    private TipType curTipType;

    /**
     * Latest preview geometry from onChanged, null until the first callback; updateBackground and
     * isPreviewRatio16To9 return early while it is null.
     */
    private PreviewAreaInfo previewAreaInfo;

    /**
     * Per-type listener lists registered by callers. The lists are created lazily and hold no
     * duplicates, and they are attached to the progress animator of each show or hide that starts
     * while that type is current.
     */
    private final Map<TipType, List<AnimatorListener>> animatorListenerMap;
    private final Map<TipType, List<ValueAnimator.AnimatorUpdateListener>> animatorUpdateListenerMap;

    /**
     *
     * @param context app context
     * @param uiService ui service
     */
    public RulerSeekBarBigTextHelper(Context context, UiServiceImpl uiService) {
        this.context = context;
        this.uiService = uiService;
        UiUtil.getScrollTipsHolder(context).ifPresent(tips -> setTipsHolder(tips));

        animatorListenerMap = new HashMap<>();
        animatorUpdateListenerMap = new HashMap<>();
    }

    /**
     * add Animator Listener when tip type maps to the curTipType.
     *
     * @param animator the given ValueAnimator
     * @param type the tip type
     */
    private void addAnimatorListener(ValueAnimator animator, TipType type) {
        // Listeners are copied onto the animator only at the moment it is built, so a listener
        // registered after an animation has started never sees that animation. A type with no
        // entry or an empty list adds nothing.
        List<AnimatorListener> animatorListenerList = animatorListenerMap.get(type);
        if (animatorListenerList != null && !animatorListenerList.isEmpty()) {
            for (AnimatorListener animatorListener : animatorListenerList) {
                animator.addListener(animatorListener);
            }
        }

        List<ValueAnimator.AnimatorUpdateListener> animatorUpdateListenerList = animatorUpdateListenerMap.get(type);
        if (animatorUpdateListenerList != null && !animatorUpdateListenerList.isEmpty()) {
            for (ValueAnimator.AnimatorUpdateListener updateListener : animatorUpdateListenerList) {
                animator.addUpdateListener(updateListener);
            }
        }
    }

    /**
     * Anchors the params to the parent edges whose margins updateBigTextPositionWhenOthers fills
     * in. At 0 degrees that is left and bottom, at 180 and 90 right and bottom, and at 270 left
     * and top. Any other angle adds no rule.
     */
    private void addOthersLayoutRule(int orientation, RelativeLayout.LayoutParams lParam) {
        switch (orientation) {
            case 0:
            case 180:
                if (orientation == 0) {
                    lParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                } else {
                    lParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                }
                lParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
            case 90:
                lParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
            case 270:
                lParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                break;
            default:
                Logger.pass();
                break;
        }
    }

    /**
     * Turns the device orientation into the angle used to choose a placement branch. Right-side
     * types are turned by 180 degrees: 90 becomes 270, and 270 becomes (270 + 180) % 360 = 90. Any
     * unknown side type follows the right-side path.
     */
    private int converseOrientation(int orientation, int sideType) {
        switch (sideType) {
            case VIEW_TYPE_IN_LEFT_SIDE_WHEN_ZDP:
                return orientation;
            case VIEW_TYPE_IN_RIGHT_SIDE_WHEN_ZDP:
            default:
                return (orientation + 180) % 360;
        }
    }

    /**
     * Builds the large value label with wrap-content size, headline text size in pixels, the
     * highlight color and the medium font. Its background starts as the light panel, and
     * updateBackground may swap it for the dark one. The minimum width keeps a short value from
     * narrowing the panel.
     */
    private HwTextView createBigTextView(Context context) {
        HwTextView view = new HwTextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                AppUtil.getDimensionPixelSize(R.dimen.custom_camera_text_size_headline7));
        view.setTextColor(Util.getHighlightTextColor(context));
        String fontFamily = AppUtil.getString(R.string.magic_text_font_family_medium);
        view.setTypeface(Typeface.create(fontFamily, Typeface.NORMAL));
        view.setPadding(
                AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle_2),
                AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_xsmall),
                AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle_2),
                AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_xsmall));
        view.setGravity(Gravity.CENTER);
        view.setBackgroundResource(R.drawable.tips_panel_background);
        view.setMinimumWidth(AppUtil.getDimensionPixelSize(R.dimen.big_text_tip_min_width));
        return view;
    }

    /**
     * Builds the vertical stack. The caption view is created, and placed above the big text, only
     * when topTipText is non-null. Both views are stored in fields so show() can update their text
     * on later calls without rebuilding.
     */
    private LinearLayout createLayoutView(Context context, String topTipText) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        bigTextView = createBigTextView(context);
        if (topTipText != null) {
            topTipTextView = createTopTipTextView(context);
            layout.addView(topTipTextView);
        }
        layout.addView(bigTextView);
        layout.setGravity(Gravity.CENTER);
        // Counter-rotates the whole stack by the current orientation; for example, 90 degrees
        // gives a rotation of -90. This relies on registerBus having refreshed orientation before
        // show() calls this method.
        layout.setRotation(-orientation);
        return layout;
    }

    /**
     * Builds the caption label with caption-size text in the inverse primary color, a soft shadow
     * layer and the same medium font as the big text.
     */
    private HwTextView createTopTipTextView(Context context) {
        HwTextView view = new HwTextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                AppUtil.getDimensionPixelSize(R.dimen.magic_text_size_caption));
        view.setTextColor(AppUtil.getColor(R.color.magic_text_primary_inverse));
        view.setShadowLayer(2, 0, 0, 0x99000000);
        String fontFamily = AppUtil.getString(R.string.magic_text_font_family_medium);
        view.setTypeface(Typeface.create(fontFamily, Typeface.NORMAL));
        view.setGravity(Gravity.CENTER);
        return view;
    }

    /**
     * Fades the view out while a plain 1-to-0 animator reports progress to the listeners
     * registered for curTipType. The set's duration applies to both children, so both run for
     * ANIMATION_DURATION. The caller's listener is on the set, so it fires after both have
     * finished.
     */
    private void doHideAnimation(View view, AnimatorListener listener) {
        Animator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        alphaAnimator.setInterpolator(new SmoothInterpolator());
        // This animator changes no view property; its only effect is the values it delivers to the
        // attached update listeners.
        ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.0f);
        animator.setInterpolator(new SmoothInterpolator());
        addAnimatorListener(animator, curTipType);
        AnimatorSet set = new AnimatorSet();
        set.addListener(listener);
        set.setDuration(ANIMATION_DURATION);
        set.playTogether(alphaAnimator, animator);
        set.start();
    }

    /**
     * Used on a phone rotation: the rotation jumps to the new angle at once, while alpha runs from
     * 0 to 1, so the view reappears at the new angle over ANIMATION_DURATION.
     */
    private void doRotationAnimation(View view, int orientation) {
        Animator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        alphaAnimator.setInterpolator(new SmoothInterpolator());
        alphaAnimator.setDuration(ANIMATION_DURATION);
        alphaAnimator.setTarget(view);
        alphaAnimator.start();
        view.setRotation(-orientation);
    }

    /**
     * Mirror of doHideAnimation. Alpha runs from 0 to 1 on an ease curve, and a 0-to-1 progress
     * animator on the devkit cubic Bezier interpolator feeds the per-type listeners. Only the
     * alpha animator changes the view.
     */
    private void doShowAnimation(View view, AnimatorListener listener) {
        Animator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        alphaAnimator.setInterpolator(new EaseInterpolator());
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1.0f);
        animator.setInterpolator(DevkitUiUtil.getInterpolator(R.anim.cubic_bezier_interpolator_type_33_33));
        addAnimatorListener(animator, curTipType);
        AnimatorSet set = new AnimatorSet();
        set.addListener(listener);
        set.setDuration(ANIMATION_DURATION);
        set.playTogether(alphaAnimator, animator);
        set.start();
    }

    /**
     * Turns the raw value text into the displayed string. Some types wrap the value in a
     * string-resource format, and two types go to helper formatters that return the final text.
     * Every other type gets the text back unchanged, because id stays -1.
     */
    private String getBigTextWithSymbol(String text, TipType type) {
        int id = -1;
        String str = text;
        // tip types are matched by their declaration order in TipType
        switch (type.ordinal()) {
            case 4:
            case 22:
                id = R.string.zoom_value;
                break;
            case 14:
            case 15:
                id = R.string.new_aperture_value;
                break;
            case 23:
                // The formatter variant depends on whether the LP_MODES_ENTRY feature value equals
                // "star"; a null value gives false.
                boolean isStars = "star".equals(
                        uiService.getFeatureValue(FeatureId.LP_MODES_ENTRY, null));
                str = AccessibilityTextHelper.formatText(context, text, isStars);
                break;
            case 21:
                str = ProTextFormatter.format(context, text);
                break;
            case 11:
                id = R.string.big_text_k;
                break;
            default:
                break;
        }
        if (id != -1) {
            if (id == R.string.big_text_k) {
                // If the resource holds a %d placeholder, it cannot take a String argument:
                // String.format would throw IllegalFormatConversionException. The placeholder is
                // therefore turned into %s before formatting.
                String format = context.getString(id).replace("%d", "%s");
                // Locale.ROOT keeps the formatting independent of the device locale.
                str = String.format(Locale.ROOT, format, text);
            } else {
                String format = context.getString(id);
                str = String.format(Locale.ROOT, format, text);
            }
        }
        return str;
    }

    /**
     * Returns the screen rect of the control the readout sits next to. Zoom uses the fast function
     * bar's anchor view, and most slider types use the effect bar's transient bounds.
     * LIGHT_PAINTING_TIME_BAR uses the effect bar's persistent bounds, and the pro menus use the
     * whole pro menu bar. If the container is not of the expected class, or the type is not
     * handled, an empty Rect is returned, and the callers then measure from zero coordinates.
     */
    private Rect getRelativeViewRect(TipType type) {
        Rect rect = new Rect();

        switch (type) {
            case ZOOM:
                Container container = uiService.getContainerManager().getContainer(Location.FAST_FUNCTION_BAR);
                if (container instanceof FastFunctionBarContainer) {
                    rect = DevkitUiUtil.getLocationOnScreen(
                            ((FastFunctionBarContainer) container).getAnchorView());
                }
                break;
            case BEAUTY_LEVEL:
            case FRONT_BEAUTY_LEVEL:
            case APERTURE:
            case BOKEH_APERTURE:
            case TIME_LAPSE_KEEP_TIME:
            case SLOW_MOTION_MODE:
                View view = uiService.getContainerManager().getContainer(Location.EFFECT_BAR).getView();
                if (view instanceof EffectBarLayout) {
                    rect = ((EffectBarLayout) view).getTransientBounds();
                }
                break;
            case LIGHT_PAINTING_TIME_BAR:
                view = uiService.getContainerManager().getContainer(Location.EFFECT_BAR).getView();
                if (view instanceof EffectBarLayout) {
                    rect = ((EffectBarLayout) view).getPersistentBounds();
                }
                break;
            case PRO_MENU_TWO:
            case PRO_MENU_THREE:
                view = uiService.getContainerManager().getContainer(Location.PRO_MENU_BAR).getView();
                rect = DevkitUiUtil.getLocationOnScreen(view);
                break;
            default:
                Logger.e(TAG, "unsupported tip type:" + type);
                break;
        }
        return rect;
    }

    /**
     * Gap in pixels between the readout and its control; types not listed return 0. For example,
     * BEAUTY_LEVEL on a phone or stents UI adds the seek-bar margin to the small vertical spacing,
     * while other UI types get the seek-bar margin alone.
     */
    private int getTipMargin(TipType type) {
        int resId = 0;
        switch (type) {
            case BEAUTY_LEVEL:
            case APERTURE:
            case BOKEH_APERTURE:
            case LIGHT_PAINTING_TIME_BAR:
                if (UiUtil.isPhoneUiType(context) || UiUtil.isTahFullStents(context)) {
                    return AppUtil.getDimensionPixelSize(R.dimen.big_text_tip_seekbar_margin)
                            + AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_small);
                } else {
                    resId = R.dimen.big_text_tip_seekbar_margin;
                }
                break;
            case TIME_LAPSE_KEEP_TIME:
            case SLOW_MOTION_MODE:
            case FRONT_BEAUTY_LEVEL:
            case PRO_MENU_TWO:
            case PRO_MENU_THREE:
                resId = R.dimen.big_text_tip_seekbar_margin;
                break;
            case ZOOM:
                // Zoom on a phone or stents UI uses the large horizontal spacing. TAH_FULL with a
                // 16:9 preview at 0 or 180 degrees uses its own dimension, and every other case
                // uses the generic zoom margin.
                UiType uiType = UiInfoProvider.get(context).uiType;
                if (uiType != UiType.PHONE && !UiUtil.isTahFullStents(context)) {
                    if (uiType == UiType.TAH_FULL && isPreviewRatio16To9()) {
                        if (orientation == 0 || orientation == 180) {
                            resId = R.dimen.big_text_tip_zoom_margin_zdp_16_9;
                        } else {
                            resId = R.dimen.big_text_tip_zoom_margin_others;
                        }
                    } else {
                        resId = R.dimen.big_text_tip_zoom_margin_others;
                    }
                } else {
                    resId = R.dimen.magic_dimens_element_horizontal_large;
                }
                break;
            default:
                return 0;
        }
        return AppUtil.getDimensionPixelSize(resId);
    }

    /**
     * Only the two pro-menu types count as right-side, so converseOrientation flips their
     * orientation by 180 degrees.
     */
    private int getViewSideType(TipType type) {
        switch (type) {
            case PRO_MENU_TWO:
            case PRO_MENU_THREE:
                return VIEW_TYPE_IN_RIGHT_SIDE_WHEN_ZDP;
            default:
                return VIEW_TYPE_IN_LEFT_SIDE_WHEN_ZDP;
        }
    }

    private boolean isPreviewRatio16To9() {
        // With no preview info yet this returns false, so the 16:9 zoom margin is not chosen
        // before the first onChanged.
        if (previewAreaInfo == null) {
            return false;
        }

        return SizeUtil.isRatio16To9(previewAreaInfo.getPreviewSize());
    }

    private void setTipsHolder(ViewGroup holder) {
        tipsHolder = holder;
    }

    private void applyBigTextPosition(LinearLayout layout, View topTip, TipType type) {
        // Runs from a posted callback, so by then the layout may be hidden or gone. The pass is
        // also skipped while a MOVE dynamic animation is running. Otherwise the tips holder is
        // first sized for the current style, and then exactly one placement runs. Stents is tested
        // before phone, and phone before flip, so a device matching several styles takes the first
        // match.
        if (!layout.isShown()
                || DynamicEngine.getInstance().isDynamicRunning(DynamicEngine.AnimatorType.MOVE)) {
            Logger.i(TAG, "Big text are hidden, no need to continue.");
            return;
        }
        updateTipsHolderLayout();
        if (UiUtil.isTahFullStents(context)) {
            updateBigTextPositionWhenStents(layout, topTip, type);
        } else if (UiUtil.isPhoneUiType(context)) {
            updateBigTextPositionWhenPhone(layout, topTip, type);
        } else if (UiUtil.isFlipUiStyle(context)) {
            updateBigTextPositionWhenFlip(layout, topTip, type);
        } else {
            updateBigTextPositionWhenOthers(layout, topTip, type);
        }
    }

    private void registerBus() {
        // Reads the bus's current sticky orientation event and applies it through
        // onOrientationChanged before registering. show() then creates the layout with an
        // up-to-date angle. Without a bus neither step happens, and the old orientation is kept.
        Bus bus = ActivityUtil.getBus(context);
        if (bus != null) {
            GlobalChangeEvent.OrientationChanged event =
                    RotationUtil.getStickerOrientationEvent(bus);
            onOrientationChanged(event);
            bus.register(this);
        }
    }

    /**
     * Undoes what show() set up: the preview listener, the bus registration, the view references,
     * the tip type and the hide flag. It also gives the holder back its full width. It does not
     * detach layoutView, so each caller removes the view from tipsHolder first.
     */
    private void resetBigLayout() {
        uiService.removePreviewAreaChangedListener(this);

        unregisterBus();
        layoutView = null;
        bigTextView = null;
        topTipTextView = null;
        curTipType = null;
        isHideAnimationRunning = false;
        resetTipsHolderLayout();
    }

    /**
     * Only the width is restored to MATCH_PARENT, and setLayoutParams runs only when the width
     * differs, so an unchanged holder is not asked to lay out again.
     */
    private void resetTipsHolderLayout() {
        if (tipsHolder == null) {
            return;
        }
        LayoutParams lp = tipsHolder.getLayoutParams();
        if (lp.width != LayoutParams.MATCH_PARENT) {
            lp.width = LayoutParams.MATCH_PARENT;
            tipsHolder.setLayoutParams(lp);
        }
    }

    private void unregisterBus() {
        Bus bus = ActivityUtil.getBus(context);
        if (bus != null) {
            bus.unregister(this);
        }
    }

    /**
     * Picks the light panel when the text's screen rect lies inside the preview area, and the dark
     * panel otherwise. The preview layout's vertical translation is passed along, so a shifted
     * preview is compared at its current place.
     */
    private void updateBackground(View bigView) {
        if (previewAreaInfo == null || bigView == null) {
            return;
        }

        Rect textRect = DevkitUiUtil.getLocationOnScreen(bigView);
        int translationY = 0;
        // Precondition: context must be an Activity here, since it is cast before findViewById.
        PreviewLayout previewLayout = ((Activity) context).findViewById(R.id.preview_area);
        if (previewLayout != null) {
            translationY = (int) previewLayout.getTranslationY();
        }
        int resId = previewAreaInfo.isInThePreviewArea(textRect, 0, translationY)
                ? R.drawable.tips_panel_background
                : R.drawable.tips_panel_background_dark;
        bigView.setBackgroundResource(resId);
    }

    private void updateBigTextPosition(LinearLayout bigView, View textView, View topTip,
            TipType type) {
        // The position is applied in a posted runnable, so it runs on a later pass of the UI
        // thread, after the newly added layout can be measured. The background is checked now,
        // against the text view's current screen rect.
        bigView.post(() -> applyBigTextPosition(bigView, topTip, type));
        updateBackground(textView);
    }

    /**
     * Flip placement is always centred horizontally and anchored to the holder bottom; only the
     * bottom margin and padding depend on orientation.
     */
    private void updateBigTextPositionWhenFlip(LinearLayout bigView, View topTip, TipType type) {
        Rect relativeViewRect = getRelativeViewRect(type);
        Rect tipsHolderRect = DevkitUiUtil.getLocationOnScreen(tipsHolder);
        int tipHorizontalMargin = getTipMargin(type);
        int padding = 0;
        int margin = 0;
        MarginLayoutParams lParam = LayoutParamsFactory.create(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.CENTER_HORIZONTAL,
                RelativeLayout.ALIGN_PARENT_BOTTOM);
        switch (orientation) {
            case 0:
                // At 0 degrees the readout's bottom edge sits tipMargin above the control's top.
                // For example, holder bottom 2000, control top 1700 and margin 24 give 2000 -
                // (1700 - 24) = 324.
                margin = tipsHolderRect.bottom
                        - (relativeViewRect.top - tipHorizontalMargin);
                break;
            case 180:
                // At 180 degrees the view height is subtracted as well, so the readout's top edge
                // lands tipMargin below the control's bottom.
                margin = tipsHolderRect.bottom - relativeViewRect.bottom
                        - tipHorizontalMargin - UiUtil.getMeasureViewHeight(bigView);
                break;
            case 90:
            case 270:
                padding = 0;
                // A rotated view keeps its unrotated layout box, and (width + height) / 2 converts
                // from the box bottom to the visual top. For example, holder bottom 2000, control
                // bottom 1800, margin 20, width 200 and height 100 give 2000 - (1820 + 150) = 30,
                // which puts the visual top 20 px below the control.
                margin = tipsHolderRect.bottom
                        - (relativeViewRect.bottom + tipHorizontalMargin
                        + (UiUtil.getMeasureViewWidth(bigView)
                        + UiUtil.getMeasureViewHeight(bigView)) / 2);
                // When a caption exists, its height plus a small spacing becomes bottom padding in
                // the rotated orientations.
                if (topTip != null) {
                    padding = UiUtil.getMeasureViewHeight(topTip) + AppUtil
                            .getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_small);
                }
                break;
            default:
                Logger.e(TAG, "unknown orientation: " + orientation);
                break;
        }
        bigView.setPadding(0, 0, 0, padding);
        lParam.setMargins(0, 0, 0, margin);
        bigView.setLayoutParams(lParam);
    }

    /**
     * Placement for all remaining UI styles. The readout sits beside the control and is centred
     * along it, anchored to the holder edges that addOthersLayoutRule picks for the converted
     * orientation. Only the two distances for the anchored edges get values; the others stay 0.
     */
    private void updateBigTextPositionWhenOthers(LinearLayout bigView, View topTip, TipType type) {
        Rect tipsHolderRect = DevkitUiUtil.getLocationOnScreen(tipsHolder);
        Rect relativeViewRect = getRelativeViewRect(type);

        int tipHorizontalMargin = getTipMargin(type);
        int bigWidth = UiUtil.getMeasureViewWidth(bigView);
        int bigHeight = UiUtil.getMeasureViewHeight(bigView);

        int topDistance = 0;
        int rightDistance = 0;
        int leftDistance = 0;
        int bottomDistance = 0;
        RelativeLayout.LayoutParams lParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        int sideType = getViewSideType(type);
        int realOrientation = converseOrientation(orientation, sideType);

        switch (realOrientation) {
            case 0:
                // With holder left 0 and bottom 2000, a control spanning right 300, top 1000 and
                // bottom 1400, margin 20, height 100 and caption height 0: left = 320, and bottom
                // = 2000 - (1000 + 1400 + 100) / 2 = 750, which centres the readout on the control
                // vertically.
                leftDistance = relativeViewRect.right
                        + tipHorizontalMargin - tipsHolderRect.left;
                bottomDistance = tipsHolderRect.bottom
                        - (relativeViewRect.top
                        + relativeViewRect.bottom + bigHeight - UiUtil.getMeasureViewHeight(topTip)) / 2;
                break;
            case 180:
                rightDistance = tipsHolderRect.right
                        - (relativeViewRect.left - tipHorizontalMargin);
                bottomDistance = tipsHolderRect.bottom
                        - (relativeViewRect.top
                        + relativeViewRect.bottom + bigHeight + UiUtil.getMeasureViewHeight(topTip)) / 2;
                break;
            case 90:
                // The rotated cases use (bigWidth - bigHeight) / 2, the gap on each side between
                // the unrotated layout box and the rotated outline. The caption height shifts the
                // centring along the control.
                rightDistance = tipsHolderRect.right
                        - (relativeViewRect.left
                        + relativeViewRect.right + bigWidth - UiUtil.getMeasureViewHeight(topTip)) / 2;
                bottomDistance = tipsHolderRect.bottom
                        - (relativeViewRect.top
                        - (bigWidth - bigHeight) / 2 - tipHorizontalMargin);
                break;
            case 270:
                leftDistance = (relativeViewRect.left
                        + relativeViewRect.right - (bigWidth - UiUtil.getMeasureViewHeight(topTip))) / 2
                        - tipsHolderRect.left;
                topDistance = relativeViewRect.bottom
                        + (bigWidth - bigHeight) / 2
                        + tipHorizontalMargin - tipsHolderRect.top;
                break;
            default:
                Logger.e(TAG, "unknown orientation: " + orientation);
                break;
        }
        addOthersLayoutRule(realOrientation, lParam);
        lParam.setMargins(leftDistance, topDistance, rightDistance, bottomDistance);
        bigView.setLayoutParams(lParam);
    }

    /**
     * Phone placement is always centred horizontally and anchored to the holder bottom, with the
     * bottom margin keeping the readout tipMargin above the control.
     */
    private void updateBigTextPositionWhenPhone(LinearLayout bigView, View topTip, TipType type) {
        Rect tipsHolderRect = DevkitUiUtil.getLocationOnScreen(tipsHolder);
        Rect relativeViewRect = getRelativeViewRect(type);
        int tipHorizontalMargin = getTipMargin(type);
        RelativeLayout.LayoutParams lParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        int padding = 0;
        int margin = 0;
        switch (orientation) {
            case 0:
            case 180:
                lParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
                lParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                margin = tipsHolderRect.bottom
                        - (relativeViewRect.top - tipHorizontalMargin);
                // For a near-square preview, with the ratio within 0.05 of 1.0, the margin is
                // raised to at least mainViewHeight minus the preview rect's bottom plus a middle
                // spacing. For example, margin 324, mainViewHeight 2400, preview bottom 2000 and
                // spacing 24 give a floor of 424, which wins. The FLIP_STENTS style skips this
                // floor.
                if (Util.floatEqual(previewAreaInfo.getPreviewRatio(), 1.0f, 0.05f)
                        && UiDataModel.getInstance().getCurrentUiStyle() != UiStyle.FLIP_STENTS) {
                    int maxMargin = UiInfoProvider.get(context).mainViewHeight
                            - BaseUiModel.from(context).getCurrentPreviewAreaRect().bottom;
                    maxMargin += AppUtil.getDimensionPixelSize(
                            R.dimen.magic_dimens_element_vertical_middle);
                    margin = Math.max(margin, maxMargin);
                }
                break;
            case 90:
            case 270:
                lParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
                lParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // Adding (width - height) / 2 puts the visual bottom of the rotated view, not its
                // layout box, tipMargin above the control's top.
                margin = tipsHolderRect.bottom
                        - (relativeViewRect.top - tipHorizontalMargin)
                        + (UiUtil.getMeasureViewWidth(bigView) - UiUtil.getMeasureViewHeight(bigView)) / 2;

                // The square-preview floor here applies in every UI style and includes the same
                // rotation offset.
                if (Util.floatEqual(previewAreaInfo.getPreviewRatio(), 1.0f, 0.05f)) {
                    int maxMargin = UiInfoProvider.get(context).mainViewHeight
                            - BaseUiModel.from(context).getCurrentPreviewAreaRect().bottom;
                    maxMargin += AppUtil.getDimensionPixelSize(
                            R.dimen.magic_dimens_element_vertical_middle);
                    maxMargin += (UiUtil.getMeasureViewWidth(bigView)
                            - UiUtil.getMeasureViewHeight(bigView)) / 2;
                    margin = Math.max(margin, maxMargin);
                }

                if (topTip != null) {
                    padding = UiUtil.getMeasureViewHeight(topTip) + AppUtil
                            .getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_small);
                }
                break;
            default:
                Logger.e(TAG, "unknown orientation: " + orientation);
                break;
        }
        bigView.setPadding(0, 0, 0, padding);
        lParam.setMargins(0, 0, 0, margin);
        bigView.setLayoutParams(lParam);
    }

    /**
     * Stents placement is, like phone, centred horizontally and anchored to the holder bottom,
     * with a margin computed per orientation.
     */
    private void updateBigTextPositionWhenStents(LinearLayout bigView, View topTip, TipType type) {
        Rect relativeViewRect = getRelativeViewRect(type);
        Rect tipsHolderRect = DevkitUiUtil.getLocationOnScreen(tipsHolder);
        int tipHorizontalMargin = getTipMargin(type);
        int padding = 0;
        int margin = 0;
        RelativeLayout.LayoutParams lParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        switch (orientation) {
            case 0:
            case 180:
                lParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
                lParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // isLandScape holds for a near-square preview outside pro-photo and light-painting
                // modes. In that case the margin follows the preview rect instead of the control:
                // at 180 it is measured from the preview top minus the spacing and the view
                // height, and at 0 from the preview bottom plus the spacing.
                boolean isLandScape = Util.floatEqual(previewAreaInfo.getPreviewRatio(), 1.0f, 0.05f)
                        && !UiUtil.isProPhotoMode(context)
                        && !UiUtil.isLightPaintingMode(context);
                if (isLandScape) {
                    if (orientation != 0) {
                        margin = UiInfoProvider.get(context).mainViewHeight
                                - BaseUiModel.from(context).getCurrentPreviewAreaRect().top
                                - AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle)
                                - UiUtil.getMeasureViewHeight(bigView);
                    } else {
                        margin = UiInfoProvider.get(context).mainViewHeight
                                - BaseUiModel.from(context).getCurrentPreviewAreaRect().bottom;
                        margin += AppUtil.getDimensionPixelSize(
                                R.dimen.magic_dimens_element_vertical_middle);
                    }
                } else {
                    // Otherwise the flip formulas apply: at 180 the readout's top sits tipMargin
                    // below the control's bottom, and at 0 its bottom sits tipMargin above the
                    // control's top.
                    if (orientation != 0) {
                        margin = tipsHolderRect.bottom - relativeViewRect.bottom
                                - tipHorizontalMargin - UiUtil.getMeasureViewHeight(bigView);
                    } else {
                        margin = tipsHolderRect.bottom - (relativeViewRect.top - tipHorizontalMargin);
                    }
                }

                // The computed margin goes through AppUtil.checkMargin, together with the view's
                // laid-out height (getHeight, not the measured height) and a middle spacing, and
                // its return value replaces the margin.
                margin = AppUtil
                        .checkMargin(context, true, margin, bigView.getHeight(),
                                AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle));
                break;
            case 90:
            case 270:
                lParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
                lParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // At 90 degrees the visual top lands tipMargin below the control's bottom, as in
                // flip. At 270 the visual bottom lands tipMargin above the control's top, as in
                // phone.
                if (orientation == 90) {
                    margin = tipsHolderRect.bottom
                            - (relativeViewRect.bottom + tipHorizontalMargin
                            + (UiUtil.getMeasureViewWidth(bigView)
                            + UiUtil.getMeasureViewHeight(bigView)) / 2);
                } else {
                    margin = tipsHolderRect.bottom - (relativeViewRect.top - tipHorizontalMargin)
                            + (UiUtil.getMeasureViewWidth(bigView)
                            - UiUtil.getMeasureViewHeight(bigView)) / 2;
                }

                if (topTip != null) {
                    padding = UiUtil.getMeasureViewHeight(topTip) + AppUtil
                            .getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_small);
                }
                break;
            default:
                Logger.e(TAG, "unknown orientation: " + orientation);
                break;
        }
        bigView.setPadding(0, 0, 0, padding);
        lParam.setMargins(0, 0, 0, margin);
        bigView.setLayoutParams(lParam);
    }

    /**
     * Gives the caption a small bottom margin that separates it from the big text. The caption's
     * LinearLayout.LayoutParams extend MarginLayoutParams, so the check passes for it. Each show()
     * with a caption sets the same value again.
     */
    private void updateFpsViewMargin(View newTopTip) {
        LayoutParams params = newTopTip.getLayoutParams();
        if (params instanceof MarginLayoutParams) {
            int marginBottom = AppUtil
                    .getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_small);
            ((MarginLayoutParams) params).bottomMargin = marginBottom;
            newTopTip.setLayoutParams(params);
        }
    }

    /**
     * Sizes the tips holder for the UI style. Stents and flip narrow it to the fast function bar's
     * width for the current orientation and pin it to one side; every other style keeps it full
     * size. A null holder is left alone.
     */
    private void updateTipsHolderLayout() {
        if (tipsHolder == null) {
            return;
        }
        RelativeLayout.LayoutParams lp;
        if (UiUtil.isTahFullStents(context)) {
            Rect fastFunctionBarRect = BaseUiModel.from(uiService.getContext())
                    .getContainerRect(Location.FAST_FUNCTION_BAR, orientation);
            lp = new RelativeLayout.LayoutParams(fastFunctionBarRect.width(),
                    RelativeLayout.LayoutParams.MATCH_PARENT);

            boolean isReversed;
            // Flipping the choice with the RTL check keeps the physical side fixed in both
            // directions. Without a switch, 0 and 90 pin the holder to the right and 180 and 270
            // to the left; a vertical switch at 0 or 180 swaps the side.
            boolean isVertical = orientation == 270 || orientation == 90;
            if (isScreenSwitch && !isVertical) {
                if (orientation == 180) {
                    isReversed = !AppUtil.isLayoutDirectionRtl();
                } else {
                    isReversed = AppUtil.isLayoutDirectionRtl();
                }
            } else {
                if (orientation == 270 || orientation == 180) {
                    isReversed = AppUtil.isLayoutDirectionRtl();
                } else {
                    isReversed = !AppUtil.isLayoutDirectionRtl();
                }
            }
            lp.addRule(isReversed ? RelativeLayout.ALIGN_PARENT_END : RelativeLayout.ALIGN_PARENT_START);
        } else if (UiUtil.isFlipUiStyle(context)) {
            Rect fastFunctionBarRect = BaseUiModel.from(uiService.getContext())
                    .getContainerRect(Location.FAST_FUNCTION_BAR, orientation);
            lp = new RelativeLayout.LayoutParams(fastFunctionBarRect.width(),
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            // END in left-to-right and START in right-to-left both resolve to the right edge.
            lp.addRule(AppUtil.isLayoutDirectionRtl()
                    ? RelativeLayout.ALIGN_PARENT_START : RelativeLayout.ALIGN_PARENT_END);
        } else {
            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        tipsHolder.setLayoutParams(lp);
    }

    /**
     * adds big text tip animator listener.
     * @param type the tip type.
     * @param animatorListener listens to animation start, end, etc.
     * @param animatorUpdateListener listen for updates on animation frames.
     */
    public void addBigTextTipAnimatorListener(TipType type, AnimatorListener animatorListener,
            ValueAnimator.AnimatorUpdateListener animatorUpdateListener) {
        // A null type only logs. Each listener argument is handled on its own, so one call may
        // register just an update listener. Equal listeners are stored once, so adding one twice
        // and then removing it once leaves none.
        if (type == null) {
            Logger.e(TAG, "addBigTextTipAnimatorListener tipType is null.");
            return;
        }

        if (animatorListener != null) {
            List<AnimatorListener> animatorListenerList =
                    animatorListenerMap.get(type);
            if (animatorListenerList == null) {
                animatorListenerList = new ArrayList<>();
                animatorListenerMap.put(type, animatorListenerList);
            }

            if (!animatorListenerList.contains(animatorListener)) {
                animatorListenerList.add(animatorListener);
            }
        }

        if (animatorUpdateListener != null) {
            List<ValueAnimator.AnimatorUpdateListener> updateListenerList =
                    animatorUpdateListenerMap.get(type);
            if (updateListenerList == null) {
                updateListenerList = new ArrayList<>();
                animatorUpdateListenerMap.put(type, updateListenerList);
            }

            if (!updateListenerList.contains(animatorUpdateListener)) {
                updateListenerList.add(animatorUpdateListener);
            }
        }
    }

    /**
     * hide big text
     *
     * @param anim do animation when hide
     */
    public void hide(boolean anim) {
        // The field is copied so the end callback acts on the view that was actually animated,
        // even if show() swaps in a new layout during the fade.
        View viewTemp = layoutView;
        // With nothing shown, the holder still gets its full width back.
        if (viewTemp == null || curTipType == null) {
            resetTipsHolderLayout();
            return;
        }
        if (anim) {
            // A request for an animated hide while one is already fading does nothing.
            if (isHideAnimationRunning) {
                return;
            }
            isHideAnimationRunning = true;
            doHideAnimation(layoutView, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    tipsHolder.removeView(viewTemp);
                    // Resets only when no newer layout has replaced this one. For example, if
                    // show() of another type removes view A and adds B during A's fade, A's end
                    // callback finds layoutView is B and leaves B's state intact.
                    if (layoutView == viewTemp) {
                        resetBigLayout();
                    }
                }
            });
        } else {
            // After this immediate reset layoutView is null, so the end callback of a fade still
            // in progress finds a mismatch and skips its own reset.
            tipsHolder.removeView(viewTemp);
            resetBigLayout();
        }
    }

    /**
     * Checks whether we support a tip type.
     *
     * @param type the tip type.
     * @return true if the tip type is supported.
     */
    public boolean isTipTypeSupported(TipType type) {
        if (type == null) {
            return false;
        }

        return SUPPORTED_TIP_TYPE_LIST.contains(type);
    }

    @Override
    public void onChanged(PreviewAreaInfo info) {
        // Only stored; the next position or background pass reads it, and nothing is moved here.
        previewAreaInfo = info;
    }

    /**
     * Handle orientation changed event.
     *
     * @param event An object represents an orientation event.
     */
    @Subscribe(sticky = false)
    public void onOrientationChanged(
            @NonNull GlobalChangeEvent.OrientationChanged event) {
        int changedOrientation = event.getOrientationChanged();
        // As the log states, -1 is treated as an unsupported rotation; it is ignored and the
        // stored orientation stays as it was.
        if (changedOrientation == -1) {
            Logger.w(TAG, "onOrientationChanged, rotation is not supported");
            return;
        }

        if (orientation == changedOrientation) {
            return;
        }

        orientation = changedOrientation;

        // Outside the phone UI the readout is hidden at once instead of rotated. The new angle is
        // still stored and used by the next show().
        if (!UiUtil.isPhoneUiType(context)) {
            hide(false);
            return;
        }

        // On a phone the position is recomputed for the new angle, and the layout fades in at the
        // new rotation.
        if (curTipType != null && layoutView != null) {
            updateBigTextPosition(layoutView, bigTextView, topTipTextView, curTipType);
            doRotationAnimation(layoutView, orientation);
        }
    }

    /**
     * on UiStyle changed.
     *
     * @param uiStyle changed uiStyle
     * @param anim animation flag, not used here
     */
    public void onUiStyleChanged(UiStyle uiStyle, boolean anim) {
        // Acts only for the stents style, only at 0 or 180 degrees, and only when the
        // vertical-switch flag has changed. A change seen at 90 or 270 is not recorded.
        if (uiStyle != UiStyle.TAH_FULL_STENTS) {
            return;
        }

        if (orientation == 90 || orientation == 270) {
            return;
        }

        boolean isVerticalSwitch = UiDataModel.getInstance().getTahFullStentsUiData().isVerticalSwitch();
        if (isScreenSwitch == isVerticalSwitch) {
            return;
        }

        isScreenSwitch = isVerticalSwitch;
        // Only the holder is re-anchored; the readout's own margins are recomputed on the next
        // show() or orientation change.
        updateTipsHolderLayout();
    }

    /**
     * removes big text tip animator listener.
     * @param type the tip type.
     * @param animatorListener listens to animation start, end, etc.
     * @param animatorUpdateListener listen for updates on animation frames.
     */
    public void removeBigTextTipAnimatorListener(TipType type,
            AnimatorListener animatorListener,
            ValueAnimator.AnimatorUpdateListener animatorUpdateListener) {
        // A null type only logs, and a missing list or listener is ignored. A list emptied here
        // stays in the map and simply adds nothing later.
        if (type == null) {
            Logger.e(TAG, "removeBigTextTipAnimatorListener tipType is null.");
            return;
        }

        if (animatorListener != null) {
            List<AnimatorListener> animatorListenerList = animatorListenerMap.get(type);
            if (animatorListenerList != null && animatorListenerList.contains(animatorListener)) {
                animatorListenerList.remove(animatorListener);
            }
        }

        if (animatorUpdateListener != null) {
            List<ValueAnimator.AnimatorUpdateListener> updateListenerList =
                    animatorUpdateListenerMap.get(type);
            if (updateListenerList != null && updateListenerList.contains(animatorUpdateListener)) {
                updateListenerList.remove(animatorUpdateListener);
            }
        }
    }

    /**
     * show big text.
     *
     * @param text show big text
     * @param topTipText show big text top text view
     * @param curTipType show big text TipType
     * @param anim if anim is true,start animation
     */
    public void show(
            @NonNull String text,
            @NonNull String topTipText,
            @NonNull TipType curTipType, boolean anim) {
        // Empty text, an unsupported type, or the stents style during a MOVE dynamic animation
        // each stop the call before any view changes.
        if (StringUtil.isEmptyString(text)) {
            Logger.e(TAG, "show text string is empty.");
            return;
        }
        if (!isTipTypeSupported(curTipType)) {
            Logger.e(TAG, "unsupported tip type :" + curTipType);
            return;
        }
        if (UiUtil.isTahFullStents(context) && DynamicEngine.getInstance()
                .isDynamicRunning(DynamicEngine.AnimatorType.MOVE)) {
            Logger.e(TAG, "Tah full stents animtion running do not show.");
            return;
        }
        // The existing layout is reused only for the same type while it is not fading out.
        // Otherwise the old view is detached, the state is reset and a fresh layout is built.
        // curTipType is set before the show animation picks its listeners, and registerBus runs
        // before createLayoutView so the new layout gets the current rotation.
        if (curTipType != this.curTipType || layoutView == null || isHideAnimationRunning) {
            if (layoutView != null) {
                tipsHolder.removeView(layoutView);
                resetBigLayout();
            }
            this.curTipType = curTipType;
            registerBus();
            // Paired with the removal in resetBigLayout, so the preview listener is added each
            // time a layout is built.
            uiService.addPreviewAreaChangedListener(this);
            layoutView = createLayoutView(context, topTipText);
            tipsHolder.addView(layoutView);
            // Without anim the layout appears at full alpha, and no per-type listener is fired.
            if (anim) {
                doShowAnimation(layoutView, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Once the fade has finished, the background is checked again against the
                        // view's settled screen position.
                        updateBackground(bigTextView);
                    }
                });
            }
        }
        // The caption view exists only when the layout was built with a non-null topTipText.
        if (topTipText != null) {
            topTipTextView.setText(topTipText);
            updateFpsViewMargin(topTipTextView);
        }
        // Text and position are refreshed on every call, so repeated values for the same type
        // update the readout without rebuilding it.
        bigTextView.setText(getBigTextWithSymbol(text, curTipType));
        updateBigTextPosition(layoutView, bigTextView, topTipTextView, curTipType);
    }
}
