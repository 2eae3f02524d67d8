/*
 * Static helpers for the camera UI. They build and run fade, scale and value animations, turn view
 * rectangles into nearest-edge and padding decisions, and measure or shrink text to fit. They also
 * adjust layout params, padding and margins, and query the current UI type, UI style and capture
 * mode through BaseUiModel, UiInfoProvider, UiDataModel and the mode switch service. Several
 * helpers chain: getLayoutRects gathers leaf rects with getViewGroupRects and merges them with
 * unionList, getPaddingBasedOnRects classifies each rect with getNearestEdgeInRect, and
 * updateShutterButtonMarginBottom stores what getFreshShutterButtonMarginBottom computes.
 * readCloseupViewPosition and writeCloseupViewPosition share one preference entry and apply
 * inverse scales in the FLIP_STENTS style. The option scroll bar text setters and
 * updataGifMarginBottom post their work to the main thread through HandlerThreadUtil.
 */
package com.hihonor.camera2.ui.utils;

import uiinfo.UiInfoProvider;

import logging.LogFormatter;


import com.hihonor.camera2.ui.container.modeswitch.view.switcher.FontProvider;

import logging.DebugLogger;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.LogAndLayoutInfoHelper;
import androidx.appcompat.widget.LogAndDimensionHelper;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.ModeSwitchService;
import com.hihonor.camera2.api.uiservice.LayoutInfo;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.ui.container.footer.FooterBar;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.ui.element.FunctionalImageView;
import com.hihonor.camera2.ui.element.ShutterButton;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.model.UiInfo;
import com.hihonor.camera2.uiservice.Container;
import com.hihonor.camera2.uiservice.container.TipScreenArea;
import com.hihonor.camera2.uiservice.container.effectbar.EffectBarLayout;
import com.hihonor.camera2.uiservice.container.gallery.GalleryLayoutManager;
import com.hihonor.camera2.uiservice.container.gallery.HorizontalLayoutManager;
import com.hihonor.camera2.uiservice.container.gallery.VerticalLayoutManager;
import com.hihonor.camera2.uiservice.UiServiceImpl;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.FullscreenSizeUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.LandscapeUtil;
import com.hihonor.camera2.utils.MathUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.ResourceUtil;
import com.hihonor.camera2.utils.StringUtil;
import com.hihonor.camera2.utils.Util;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import interpolator.SmoothInterpolator;

public class UiUtil {
    private static final int ALPHA_255 = 255;
    /**
     * Resolved once when the class is initialised, so AppUtil must already be able to look up
     * resources the first time any member of UiUtil is touched.
     */
    public static final int COMMON_ACTIVABLE_LINE_COLOR_ACTIVE =
            AppUtil.getColor(R.color.common_activable_line_color_active);
    public static final int COMMON_ACTIVABLE_LINE_COLOR_NORMAL =
            AppUtil.getColor(R.color.common_activable_line_color_normal);
    public static final int COMMON_ACTIVABLE_LINE_WIDTH =
            AppUtil.getDimensionPixelSize(R.dimen.common_activable_line_width);
    /**
     * Preference key shared by readCloseupViewPosition and writeCloseupViewPosition.
     */
    private static final String CLOSEUP_VIEW_POSITION = "closeup_view_position";
    private static final String TAG = "UiUtil";
    /**
     * 150Ms for animator
     */
    private static final int DURATION_150 = 150;
    /**
     * 400Ms for animator
     */
    private static final int DURATION_400 = 400;
    private static final int HALF_WIDTH_IMG = 12;
    /**
     * Sentinel used by alphaAnimation to mean that no interpolator is set.
     */
    private static final int INIT_VALUE = -1;
    private static final int INT_2 = 2;
    private static final int INT_24 = 24;
    private static final int MINUS_ONE = -1;
    private static final int MORE_MENU_BOTTOM_EXT_SPACE = 2;
    private static final int MORE_MENU_DOUBLE_MARGIN = 2;
    private static final int MORE_MENU_ITEM_WIDTH = 90;
    private static final int MORE_MENU_MID_SPACE = 14;
    private static final int MORE_MENU_OFFSET_FOR_PAD = 72;
    private static final int MORE_MENU_PADDING_FOR_PAD = 28;
    private static final int MORE_MENU_ROW_COUNT = 4;
    private static final int MORE_MENU_SPAN_SPACE = 8;
    private static final int MORE_MENU_TOP_SPACE = 21;
    private static final String STRING_COMMA = ",";
    private static final String STRING_DEFAULT_POS = "";
    private static int showScreenPageCount = 0;

    private static final String BURMA_LANGUAGE = "my";  // BURMA用缅语
    private static final String THAI_LANGUAGE =  "th";  // THAI用泰语
    private static final String ITALIAN_LANGUAGE = "it";  // ITALIAN用意大利语

    /**
     * Holds only static helpers, so no instance is ever created.
     */
    private UiUtil() {
    }

    /**
     * Applies the selected look on the calling thread; setOptionImageScrollBarTextSelect wraps
     * this same call in a post to the main thread.
     */
    public static void applySelectedTextStyle(TextView textView, ColorStateList colorStateList) {
        applySelectedTextStyleOnMain(textView, colorStateList);
    }

    /**
     * The animation is only built, not started. Passing INIT_VALUE (-1) as the interpolator keeps
     * AlphaAnimation's default interpolator; any other value goes to DevkitUiUtil.getInterpolator,
     * which elsewhere in this class is given R.anim ids.
     */
    public static AlphaAnimation alphaAnimation(float fromAlpha, float toAlpha, long duration, int interpolator) {
        AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
        animation.setDuration(duration);
        if (interpolator != INIT_VALUE) {
            animation.setInterpolator(DevkitUiUtil.getInterpolator(interpolator));
        }
        return animation;
    }

    /**
     * Animates an integer alpha from startAlpha to endAlpha over 150 ms and writes each frame into
     * the drawable, so values are expected in Drawable's 0 to 255 alpha range. A null drawable is
     * tolerated: frames are skipped, but endAction still runs at the end.
     */
    public static void animateDrawableWithFade(Context context, Drawable drawable, int startAlpha, int endAlpha,
            Runnable endAction) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startAlpha, endAlpha);
        valueAnimator.setInterpolator(AnimationUtils.loadInterpolator(context, R.anim.cubic_bezier_interpolator_33_33));
        valueAnimator.setDuration(DURATION_150);
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Animator calls onAnimationEnd after a cancel as well, so endAction runs whether
                // the fade completes or is cancelled.
                if (endAction != null) {
                    endAction.run();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }
        });
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animator) {
                if (drawable == null) {
                    return;
                }
                Object animateValue = animator.getAnimatedValue();
                // ofInt produces Integer values; the type check guards the unboxing.
                if (animateValue instanceof Integer) {
                    int alpha = ((Integer) animateValue).intValue();
                    drawable.setAlpha(alpha);
                }
            }
        });
        valueAnimator.start();
    }

    /**
     * Only landscape products are changed. The view gets the width HwColumnSystem suggests,
     * centred horizontally and filling its parent's height, and these params replace its previous
     * layout params. A null context or a non-landscape product leaves the view as it is.
     */
    public static void applyColumnSystemForPad(View view, Context context, int currentDegree) {
        if (context == null) {
            return;
        }
        if (CustomConfigurationUtil.isLandScapeProduct()) {
            float density = context.getResources().getDisplayMetrics().density;
            int screenWidth = UiInfoProvider.getUiInfo(context).mainViewWidth;
            int screenHeight = UiInfoProvider.getUiInfo(context).mainViewHeight;
            HwColumnSystem columnSystem = new HwColumnSystem(context);
            columnSystem.setColumnType(15);
            // At 0 or 180 degrees the main view width and height are passed in their natural
            // order. At other degrees they are swapped, and when AppUtil.getNavigationStatus() is
            // 0 the width handed over comes from LogAndDimensionHelper.subtractDimensions applied
            // to margin_xl, 2 and the screen height less the navigation bar height.
            if (currentDegree == 0 || currentDegree == 180) {
                columnSystem.updateConfigation(context, screenWidth, screenHeight, density);
            } else {
                columnSystem.updateConfigation(context,
                        AppUtil.getNavigationStatus() == 0 ? LogAndDimensionHelper.subtractDimensions(R.dimen.margin_xl, 2,
                                screenHeight - AppUtil.getDimensionPixelSize(R.dimen.navigation_bar_height))
                                : screenHeight, screenWidth, density);
            }
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(columnSystem.getSuggestWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            view.setLayoutParams(layoutParams);
        }
    }

    public static void applyNormalTextStyle(TextView textView) {
        applyNormalTextStyleOnMain(textView);
    }

    /**
     * Splits the spare width of one screen third around a 90 dp menu item, by column i % 3.
     * Example at 1080 px width and 3 px per dp: a column is 360 px and the item 270 px, so 90 px
     * are spare; offSet is 45 and fixWidth is 90 - 72 = 18. Column 0 gets left 72 and right 18,
     * column 1 gets 45 and 45, and column 2 gets 18 and 72, so every column sums to the same 90
     * px.
     */
    public static void calcModeMenuItemOffset(Rect rect, int i) {
        if (rect == null) {
            return;
        }
        int offSet = (int) ((((AppUtil.getScreenWidth() / 3) - AppUtil.dpToPixel(MORE_MENU_ITEM_WIDTH)) * 0.5F));
        int fixWidth = ((AppUtil.getScreenWidth() / 3) - AppUtil.dpToPixel(MORE_MENU_ITEM_WIDTH))
                - AppUtil.dpToPixel(INT_24);
        // The default branch serves column 1 and also any negative i, since Java's remainder keeps
        // the sign of i.
        switch (i % 3) {
            case 0:
                rect.left = AppUtil.dpToPixel(INT_24);
                rect.right = fixWidth;
                break;
            default:
                rect.left = offSet;
                rect.right = offSet;
                break;
            case 2:
                rect.left = fixWidth;
                rect.right = AppUtil.dpToPixel(INT_24);
                break;
        }
        // Right-to-left layouts mirror the insets by swapping left and right.
        if (AppUtil.isLayoutDirectionRtl()) {
            int temp = rect.left;
            rect.left = rect.right;
            rect.right = temp;
        }
    }

    /**
     * Landscape products get zero on all four sides, and LAND_PAD gets only a right inset from
     * more_menu_bottom_margin_pad. Any other UI type returns early with left and top cleared,
     * while right and bottom keep whatever the caller's rect held.
     */
    public static void calcModeMenuItemOffsetForOthers(Rect rect, UiType uiType) {
        if (rect == null) {
            return;
        }
        rect.left = 0;
        rect.top = 0;
        if (CustomConfigurationUtil.isLandScapeProduct()) {
            rect.right = 0;
        } else if (uiType == UiType.LAND_PAD) {
            rect.right = AppUtil.getDimensionPixelSize(R.dimen.more_menu_bottom_margin_pad);
        } else {
            return;
        }
        rect.bottom = 0;
    }

    public static ValueAnimator createFoldingAnimator(int startValue, int endValue, long duration, View view) {
        // Builds an integer animator with SmoothInterpolator and returns it unstarted, so the
        // caller adds listeners and starts it.
        ValueAnimator animator = ValueAnimator.ofInt(startValue, endValue);
        animator.setDuration(duration);
        animator.setInterpolator(new SmoothInterpolator());
        return animator;
    }

    /**
     * Horizontal galleries get HorizontalLayoutManager. On a phone UI type in a right-to-left
     * layout, the constructor taking 1 is used instead of the default one. Vertical galleries
     * always get VerticalLayoutManager.
     */
    public static GalleryLayoutManager createGalleryLayoutManager(boolean isHorizontanl) {
        if (isHorizontanl) {
            if (isPhoneUiType(AppUtil.getContext()) && AppUtil.isLayoutDirectionRtl()) {
                return new HorizontalLayoutManager(1);
            }
            return new HorizontalLayoutManager();
        }
        return new VerticalLayoutManager();
    }

    /**
     * Passes eight relative positioning verbs to DebugLogger.removeRules in two batches of four:
     * horizontal and vertical centering, start and end, then top, bottom, left and right parent
     * alignment. A null params object is ignored.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void deleteRelativeLayoutRule(RelativeLayout.LayoutParams layoutParams) {
        if (layoutParams == null) {
            return;
        }
        DebugLogger.removeRules(layoutParams, RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.CENTER_VERTICAL,
                RelativeLayout.ALIGN_PARENT_START, RelativeLayout.ALIGN_PARENT_END);
        DebugLogger.removeRules(layoutParams, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_BOTTOM,
                RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_RIGHT);
    }

    /**
     * Draws one straight 2 px stroke between the two points in the product theme colour at full
     * opacity. Nothing is drawn when either point is null, and a new Paint is built on every call.
     */
    public static void drawLinesInPanoramaMode(Canvas canvas, Point point1, Point point2) {
        if (canvas == null) {
            return;
        }
        if (point1 != null && point2 != null) {
            Paint paint = new Paint();
            paint.setColor(getProductThemeColor());
            paint.setAlpha(ALPHA_255);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2.0F);
            canvas.drawLine(point1.x, point1.y, point2.x, point2.y, paint);
        }
    }

    /**
     * Uses the 400 ms default duration.
     */
    public static void fadeOut(View view) {
        fadeOut(view, DURATION_400);
    }

    /**
     * Only a currently VISIBLE view is faded; others are left alone. The view becomes INVISIBLE
     * right after the animation starts, so it stops taking touches at once while the started fade
     * still plays.
     */
    public static void fadeOut(View view, int i) {
        if (view != null && view.getVisibility() == View.VISIBLE) {
            AlphaAnimation animation;
            animation = new AlphaAnimation(1.0F, 0.0F);
            animation.setDuration(i);
            view.startAnimation(animation);
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The same fade for a VISIBLE view, but visibility is left as it is and the listener receives
     * the animation's start, repeat and end callbacks.
     */
    public static void fadeOut(View view, int i, Animation.AnimationListener animationListener) {
        if (view != null && view.getVisibility() == View.VISIBLE) {
            AlphaAnimation animation;
            animation = new AlphaAnimation(1.0F, 0.0F);
            animation.setDuration(i);
            animation.setAnimationListener(animationListener);
            view.startAnimation(animation);
        }
    }

    /**
     * Plain fade-in about the given pivot. The zero start scales carried in the wrap are ignored
     * because isNeedScale is false.
     */
    public static void fadeScaleIn(View view, float pivotX, float pivotY, int duration) {
        fadeScaleIn(view, new ScaleAnimationWrap(pivotX, pivotY, 0, 0, duration), false);
    }

    /**
     * Fades the view in from alpha 0 to 1 and, when isNeedScale is set, also grows it from the
     * wrap's start scale to 1. The view is disabled when the animation starts and re-enabled only
     * at its normal end.
     */
    public static void fadeScaleIn(@NonNull final View view, @NonNull final ScaleAnimationWrap scaleAnimationWrap,
            final boolean isNeedScale) {
        float pivotX = scaleAnimationWrap.pivotX;
        float pivotY = scaleAnimationWrap.pivotY;
        if (view.getVisibility() == View.VISIBLE) {
            Logger.d(TAG,"visibility is true!");
        }
        // Cancelling first stops a running fadeScaleOut. A cancelled ViewPropertyAnimator skips
        // its end action, so that pending GONE is not applied after this fade-in begins.
        view.animate().cancel();
        // Pivot fractions are multiplied by the current size: pivotX 0.5 on a 200 px wide view
        // gives 100 px. The view must already be laid out, or the pivot lands at 0.
        view.setPivotX(view.getWidth() * pivotX);
        view.setPivotY(view.getHeight() * pivotY);
        int duration = scaleAnimationWrap.duration;
        float scaleX = scaleAnimationWrap.fromScaleX;
        float scaleY = scaleAnimationWrap.fromScaleY;
        // The start scale is applied before animating, so the scale animation grows from it rather
        // than from whatever scale the view had.
        if (isNeedScale) {
            view.setScaleX(scaleX);
            view.setScaleY(scaleY);
        }
        // The start state is applied before animate() captures its start values.
        view.setTranslationX(0.0F);
        view.setAlpha(0.0F);
        // view.animate() returns the same ViewPropertyAnimator each time, so the alpha, the two
        // actions and the scale added below all run together once start() is called.
        view.animate().alpha(1.0F).setDuration(duration)
                .withStartAction(new Runnable() {
                    @Override
                    public void run() {
                        // Made VISIBLE here but kept disabled until the end action, so it cannot
                        // be tapped while still fading in.
                        view.setEnabled(false);
                        view.setVisibility(View.VISIBLE);
                    }
                }).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        });
        if (isNeedScale) {
            view.animate().scaleX(1.0F).scaleY(1.0F);
        }
        view.animate().start();
    }

    /**
     * Reverse of fadeScaleIn. It fades a VISIBLE view to alpha 0 and, with isNeedScale, shrinks it
     * toward the wrap's from-scales, which are the target here. The view is disabled at the start
     * and made GONE at the normal end; it is not re-enabled here, and a later fadeScaleIn does
     * that. The wrap is read before the null check, so scaleAnimationWrap itself must not be null.
     */
    public static void fadeScaleOut(final View view, ScaleAnimationWrap scaleAnimationWrap, final boolean isNeedScale) {
        float pivotX = scaleAnimationWrap.pivotX;
        float pivotY = scaleAnimationWrap.pivotY;
        final float scaleX = scaleAnimationWrap.fromScaleX;
        final float scaleY = scaleAnimationWrap.fromScaleY;
        int duration = scaleAnimationWrap.duration;
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Cancelling drops a fade-in still in flight together with its end action, so that action
        // cannot re-enable the view during the fade-out.
        view.animate().cancel();
        view.setPivotX(view.getWidth() * pivotX);
        view.setPivotY(view.getHeight() * pivotY);
        view.animate().alpha(0.0F).setDuration(duration).withStartAction(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(false);
            }
        }).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
            }
        });
        if (isNeedScale) {
            view.animate().scaleX(scaleX).scaleY(scaleY);
        }
        view.animate().start();
    }

    /**
     * Parses both sides with MathUtil.toBasicFloat and returns the candidate with the smallest
     * absolute difference. The strict less-than keeps the first of several equal candidates:
     * current "3" against ["1", "4", "2"] gives differences 2, 1 and 1, and returns "4". A null or
     * empty list returns currentValue itself.
     */
    public static String findNearestValue(String currentValue, List<String> availableValues) {
        float currentFloatValue = MathUtil.toBasicFloat(currentValue);
        String resultValue = currentValue;
        if (availableValues != null) {
            float minDiff = Float.MAX_VALUE;
            for (String availableValue : availableValues) {
                float currentDiff = Math.abs(MathUtil.toBasicFloat(availableValue) - currentFloatValue);
                if (currentDiff < minDiff) {
                    resultValue = availableValue;
                    minDiff = currentDiff;
                }
            }
        }
        return resultValue;
    }

    /**
     * Adds only direct children that are shown and whose on-screen rect overlaps rect;
     * grandchildren are not searched. Nothing is added unless the group itself is shown and
     * overlaps, and the list is non-null.
     */
    public static void findVisibleViewsInRect(ViewGroup view, Rect rect, List<View> arrayList) {
        if (view == null) {
            return;
        }
        if (view.isShown() && Util.isRectOverlapped(DevkitUiUtil.getLocationOnScreen(view), rect)
                && arrayList != null) {
            int count = view.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = view.getChildAt(i);
                if (child.isShown() && Util.isRectOverlapped(DevkitUiUtil.getLocationOnScreen(child), rect)) {
                    arrayList.add(child);
                }
            }
        }
    }

    /**
     * Inflates the animator from the app context and applies the interpolator to the whole set.
     * The result is null when the resource does not inflate to an AnimatorSet, and a new set comes
     * back on every call.
     */
    public static AnimatorSet getAnimatorSetWithInterpolate(int animatorResId, int interpolatorId) {
        Animator animator = AnimatorInflater.loadAnimator(AppUtil.getContext(), animatorResId);
        if (animator instanceof AnimatorSet) {
            AnimatorSet rotateAs = (AnimatorSet) animator;
            Interpolator interpolator = DevkitUiUtil.getInterpolator(interpolatorId);
            rotateAs.setInterpolator(interpolator);
            return rotateAs;
        }
        return null;
    }

    /**
     * Picks the background colour for views drawn over the preview or outside it.
     */
    public static int getBackgroundColor(boolean isInsideView) {
        return AppUtil.getContext().getColor(isInsideView ? R.color.bg_color_view_inside_preview
                : R.color.bg_color_view_outside_preview);
    }

    public static Drawable getCosplayModeIconDrawable() {
        return AppUtil.getContext().getResources().getDrawable(R.drawable.ic_camera_modes_cosplay);
    }

    /**
     * Returns the baseline that centres one line of text vertically on drawPoint. drawPoint minus
     * half the font box height gives the box top, and subtracting the negative top moves down to
     * the baseline. Example: top -40, bottom 10 and drawPoint 100 give 100 - 25 + 40 = 115, so the
     * box spans 75 to 125 around 100.
     */
    public static float getDrawTextBaseLine(Paint paint, float drawPoint) {
        if (paint == null) {
            Logger.e(TAG, "paint is null");
            return 0;
        }
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return drawPoint - (fontMetrics.bottom - fontMetrics.top) / 2.0F - fontMetrics.top;
    }

    /**
     * Empty unless the UI service is a UiServiceImpl whose effect bar view is an EffectBarLayout.
     */
    public static Optional<EffectBarLayout> getEffectBarLayout(Context context) {
        if (context == null) {
            return Optional.empty();
        }
        UiServiceInterface uiService = ActivityUtil.getCameraEnvironment(context).get(UiServiceInterface.class);
        // Only UiServiceImpl exposes getContainerManager here; any other implementation yields
        // empty.
        if ((uiService instanceof UiServiceImpl)) {
            Container container = ((UiServiceImpl) uiService).getContainerManager().getContainer(Location.EFFECT_BAR);
            View view = container.getView();
            if (view instanceof EffectBarLayout) {
                return Optional.of((EffectBarLayout) view);
            }
        }
        return Optional.empty();
    }

    public static Drawable getFoodModeIconDrawable() {
        return AppUtil.getContext().getResources().getDrawable(R.drawable.ic_camera_mode_goodfood);
    }

    /**
     * Distance from the bottom of the shutter button to the bottom of the main view. The footer
     * bar's centre line from BaseUiModel plus half the shutter's layout height marks the shutter's
     * bottom, which is subtracted from mainViewHeight. Example: mainViewHeight 2400, centre 2100
     * and height 200 give a bottom of 2200 and a margin of 200. A non-Activity context, a missing
     * footer bar or shutter button, or no UiInfo yields 0.
     */
    public static int getFreshShutterButtonMarginBottom(Context context) {
        if (!(context instanceof Activity)) {
            return 0;
        }
        Activity activity = (Activity) context;
        FooterBar footerBar = (FooterBar) activity.findViewById(ResourceUtil.getId(activity, "footer_bar"));
        if (footerBar == null) {
            Logger.d(TAG, "updateShutterButtonMarginBottom footerBar is null");
            return 0;
        }
        ShutterButton shutterButton =  footerBar.findViewById(R.id.shutter_button);
        if (shutterButton == null) {
            Logger.d(TAG, "updateShutterButtonMarginBottom shutterButton is null");
            return 0;
        }
        BaseUiModel uiModel = BaseUiModel.from(context);
        UiInfo uiInfo = uiModel.getUiInfo().get();
        if (uiInfo == null) {
            return 0;
        }
        ViewGroup.LayoutParams layoutParams = shutterButton.getLayoutParams();
        float centerPointY = uiModel.getFootBarCenterPointY(context);
        // Takes the height from the layout params, so the shutter is expected to have a fixed
        // pixel height there.
        float halfShutterButtonHeight = layoutParams.height * 0.5F;
        int shutterBottom = (int) (halfShutterButtonHeight + centerPointY);
        int marginBottom = uiInfo.mainViewHeight - shutterBottom;
        LogFormatter.logValue("updateShutterButtonMarginBottom marginBottom is ", marginBottom, TAG);
        return marginBottom;
    }

    public static int getHwCameraThemeColorFlag() {
        return AppUtil.getContext().getResources().getColor(R.color.hwcamera_theme_color_flag);
    }

    /**
     * Returns one rect per direct child of the found view: each child's visible leaf views are
     * collected with getViewGroupRects and merged with unionList. Children with no visible leaf
     * contribute nothing. A missing activity, a missing view or a non-ViewGroup gives an empty
     * list, never null.
     */
    public static List<Rect> getLayoutRects(Activity activity, int res) {
        List<Rect> rectList = new ArrayList<>(10);
        if (activity == null) {
            return rectList;
        }
        View targetLayout = activity.findViewById(res);
        if (targetLayout == null) {
            return rectList;
        }
        if ((targetLayout instanceof ViewGroup)) {
            ViewGroup targetViewGroup = (ViewGroup) targetLayout;
            int count = targetViewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = targetViewGroup.getChildAt(i);
                List<Rect> subViewRect = new ArrayList<>(10);
                getViewGroupRects(view, subViewRect);
                Rect validRect = unionList(subViewRect);
                if (validRect != null) {
                    rectList.add(validRect);
                }
            }
        }
        return rectList;
    }

    /**
     * Measures with UNSPECIFIED specs, giving the height the view wants with no parent limit. This
     * overwrites the view's stored measured size until its next layout pass.
     */
    public static int getMeasureViewHeight(View view) {
        if (view == null) {
            Logger.w(TAG, "getMeasureViewHeight view is null");
            return 0;
        }
        int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(measureSpec, measureSpec);
        return view.getMeasuredHeight();
    }

    /**
     * Width counterpart of getMeasureViewHeight, with the same unbounded measure and the same side
     * effect on the view's measured size.
     */
    public static int getMeasureViewWidth(View v) {
        if (v == null) {
            Logger.w(TAG, "getMeasureViewWidth view is null");
            return 0;
        }
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(spec, spec);
        return v.getMeasuredWidth();
    }

    /**
     * Builds a fresh square drawable on every call. It is sized to the toggle button height,
     * filled with the inside-preview background colour and rounded by folding_button_round_radius,
     * so callers may mutate it without affecting other buttons.
     */
    public static GradientDrawable getMoreButtonBackground() {
        int roundRadius = AppUtil.getDimensionPixelSize(R.dimen.folding_button_round_radius);
        int themeColor = AppUtil.getThemeContext().getColor(R.color.bg_color_view_inside_preview);
        int size = AppUtil.getDimensionPixelSize(R.dimen.toggle_button_height);
        GradientDrawable buttonBackground = new GradientDrawable();
        buttonBackground.setColor(themeColor);
        buttonBackground.setCornerRadius(roundRadius);
        buttonBackground.setSize(size, size);
        return buttonBackground;
    }

    /**
     * Classifies a point by the two diagonals of a width-by-height box with its origin at the
     * top-left, and returns the edge whose triangle holds it. The first test compares y with the
     * line y = h * x / w, the second with y = h - h * x / w. Example in a 100 by 100 box: (90, 20)
     * lies above the first line and below the second, giving RIGHT; (50, 10) lies above both,
     * giving TOP. A point exactly on a diagonal counts as above it.
     */
    public static RectEdge getNearestEdgeInRect(Rect targetRect, PointF centerPointOfView) {
        if (targetRect == null || centerPointOfView == null) {
            return null;
        }
        // A zero width leaves the diagonals undefined, so no edge is chosen.
        if (targetRect.width() == 0) {
            return null;
        }
        RectEdge firstPhase =
                centerPointOfView.y <= targetRect.height() * centerPointOfView.x / targetRect.width()
                ? RectEdge.RIGHT : RectEdge.LEFT;
        RectEdge secondPhase = centerPointOfView.y <=
                targetRect.height() - targetRect.height() * centerPointOfView.x / targetRect.width()
                ? RectEdge.LEFT  : RectEdge.RIGHT;
        // firstPhase取值RIGHT,表示矩形上半部分
        if (firstPhase == RectEdge.RIGHT) {
            // secondPhase取值RIGHT,表示矩形右半部分
            if (secondPhase == RectEdge.RIGHT) {
                return RectEdge.RIGHT;
            }
            // secondPhase取值LEFT,表示矩形左半部分
            if (secondPhase == RectEdge.LEFT) {
                return RectEdge.TOP;
            }
        }
        // firstPhase取值LEFT,表示矩形下半部分
        if (firstPhase == RectEdge.LEFT) {
            // secondPhase取值LEFT,表示矩形左半部分
            if (secondPhase == RectEdge.LEFT) {
                return RectEdge.LEFT;
            }
            // secondPhase取值RIGHT,表示矩形右半部分
            if (secondPhase == RectEdge.RIGHT) {
                return RectEdge.BOTTOM;
            }
        }
        Logger.e(TAG, "Please check the direction of edge");
        return null;
    }

    public static Drawable getObjectRecognizationModeIconDrawable() {
        return AppUtil.getContext().getResources().getDrawable(R.drawable.ic_camera_modes_objectrecognition);
    }

    /**
     * Works out how far obstacles reach into the view's window rect, one side at a time. Each
     * non-empty rect is assigned the edge nearest its centre, and that side's padding becomes the
     * largest overlap seen. Example: for a view spanning x 0 to 1000, a left-edge rect whose right
     * is 150 gives left padding 150, and a second left rect reaching 90 leaves it at 150. Empty
     * input or an empty view rect gives all zeros.
     */
    public static Rect getPaddingBasedOnRects(View view, @NonNull List<Rect> rectList) {
        Rect paddingRect = new Rect(0, 0, 0, 0);
        Rect shownRect = DevkitUiUtil.getLocationInWindow(view);
        if (rectList == null || rectList.size() == 0 || shownRect == null || shownRect.isEmpty()) {
            return paddingRect;
        }
        for (Rect rect : rectList) {
            if (rect == null || rect.isEmpty()) {
                continue;
            }
            RectEdge edge = getNearestEdgeInRect(shownRect,
                    new PointF(rect.exactCenterX(), rect.exactCenterY()));
            if (edge == null) {
                continue;
            }
            switch (edge) {
                case LEFT:
                    int gapLeft = rect.right - shownRect.left;
                    if (gapLeft > paddingRect.left) {
                        paddingRect.left = gapLeft;
                    }
                    break;
                case TOP:
                    int gapTop = rect.bottom - shownRect.top;
                    if (gapTop > paddingRect.top) {
                        paddingRect.top = gapTop;
                    }
                    break;
                case RIGHT:
                    int gapRight = shownRect.right - rect.left;
                    if (gapRight > paddingRect.right) {
                        paddingRect.right = gapRight;
                    }
                    break;
                case BOTTOM:
                    // The absolute value makes the bottom gap positive whether the rect's top lies
                    // above or below the view's bottom. On the other three sides, a rect that does
                    // not reach into the view gives a negative gap, which is ignored.
                    int gapBottom = Math.abs(rect.top - shownRect.bottom);
                    if (gapBottom > paddingRect.bottom) {
                        paddingRect.bottom = gapBottom;
                    }
                    break;
                default:
                    break;
            }
        }
        Logger.d(TAG, "getPaddingBasedOnRects shownRect=" + shownRect + ",paddingRect=" + paddingRect);
        return paddingRect;
    }

    /**
     * Top of the preview area that BaseUiModel computes for the given aspect ratio.
     */
    public static int getPreviewAreaAlignTop(Context context, float currentRatio) {
        return BaseUiModel.from(context).getPreviewAreaRect(currentRatio).top;
    }

    public static int getProductThemeColor() {
        return DevkitUiUtil.getProductThemeColor();
    }

    /**
     * Clamps the arrow margin into the range from the limit to the tips width minus the limit.
     * Example with a 20 px limit and 200 px wide tips: 190 becomes 180, 5 becomes 20, and 100 is
     * kept.
     */
    public static int getRestrictedRecommendtipsArrowMargin(int cameraDistanceToTextLeft) {
        int minMargin = AppUtil.getDimensionPixelSize(R.dimen.recommend_tips_arrow_left_margin_limit);
        int maxMargin = AppUtil.getDimensionPixelSize(R.dimen.recommend_tips_width) - minMargin;
        if (cameraDistanceToTextLeft >= minMargin && cameraDistanceToTextLeft <= maxMargin) {
            return cameraDistanceToTextLeft;
        }
        return cameraDistanceToTextLeft >= minMargin ? maxMargin : minMargin;
    }

    /**
     * Phone type, TAH full stents, flip and flip stents keep the given direction, and every other
     * layout gets it mirrored along its axis. A value outside the four named directions falls back
     * to LEFT_TO_RIGHT, and null is returned unchanged.
     */
    public static LayoutInfo.ElementLocation getRulerLocation(Context appCtx, LayoutInfo.ElementLocation location) {
        if (location == null || isPhoneUiType(appCtx) || isTahFullStents(appCtx) || isFlipUiStyle(appCtx)
                || isFlipStentsUiStyle(appCtx)) {
            return location;
        }
        switch (location) {
            case LEFT_TO_RIGHT:
                return LayoutInfo.ElementLocation.RIGHT_TO_LEFT;
            case RIGHT_TO_LEFT:
                return LayoutInfo.ElementLocation.LEFT_TO_RIGHT;
            case ABOVE_TO_BELOW:
                return LayoutInfo.ElementLocation.BELOW_TO_ABOVE;
            case BELOW_TO_ABOVE:
                return LayoutInfo.ElementLocation.ABOVE_TO_BELOW;
            default:
                return LayoutInfo.ElementLocation.LEFT_TO_RIGHT;
        }
    }

    /**
     * Present only for an Activity whose layout contains scrollbar_tip_holder.
     */
    public static Optional<ViewGroup> getScrollTipsHolder(Context context) {
        RelativeLayout root;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            root = activity.findViewById(R.id.scrollbar_tip_holder);
            if (root != null) {
                return Optional.of(root);
            }
        }
        return Optional.empty();
    }

    /**
     * Looks for tips_item_layout inside the holder only once the holder has at least one child.
     * The result can still be empty if no descendant has that id.
     */
    public static Optional<View> getScrollTipsLayout(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            RelativeLayout relativeLayout = activity.findViewById(R.id.scrollbar_tip_holder);
            if (relativeLayout != null && relativeLayout.getChildCount() > 0) {
                return Optional.ofNullable(relativeLayout.findViewById(R.id.tips_item_layout));
            }
        }
        return Optional.empty();
    }

    public static int getSuperNightModeTitleId() {
        return R.string.capture_mode_night;
    }

    /**
     * Empty unless the UI service is a UiServiceImpl whose tip area container is a TipScreenArea.
     */
    public static Optional<TipScreenArea> getTipScreenArea(Context context) {
        UiServiceInterface uiService = ActivityUtil.getCameraEnvironment(context).get(UiServiceInterface.class);
        if (uiService instanceof UiServiceImpl) {
            UiServiceImpl uiServiceImpl = (UiServiceImpl) uiService;
            Container container = uiServiceImpl.getContainerManager().getContainer(Location.TIP_AREA);
            // Unlike getEffectBarLayout, the container object itself is the TipScreenArea, not its
            // view.
            if (container instanceof TipScreenArea) {
                return Optional.of((TipScreenArea) container);
            }
        }
        return Optional.empty();
    }

    /**
     * Nonzero only for the phone UI style at a 1:1 ratio outside pro modes. It compares where the
     * toggle row sits by default (its bottom margin plus half its height) with the centre of the
     * beauty tabs placed in the gap between the preview bottom and the indicator bar. Example: a
     * 300 px gap and 100 px tabs give an offset of 100; margin 200 and height 80 give 240; the
     * result is 240 - (50 + 100) = 90.
     */
    public static int getToggleViewHolderTranslationDistanceY(Context context, float ratio) {
        if (context == null) {
            return 0;
        }
        if (isPhoneUiStyle(context) && Util.floatEqual(ratio, 1.0F) && !isProMode(context)) {
            Rect previewArea = BaseUiModel.from(context).getPreviewAreaRect(ratio);
            Rect maskBackgroundRect = BaseUiModel.from(context).getIndicatorBarRect().get();
            int toggleSpace = (maskBackgroundRect.top - previewArea.bottom);
            int beautySeekTabsHeight = AppUtil.getDimensionPixelSize(R.dimen.beauty_scale_tabs_height);
            // When the gap is no taller than the tabs, a fixed small dimension replaces half the
            // leftover space.
            int offset = toggleSpace > beautySeekTabsHeight
                    ? (int) ((toggleSpace - beautySeekTabsHeight) * 0.5F)
                    : AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_xsmall);
            int originOffset =
                    (AppUtil.getDimensionPixelSize(R.dimen.toggle_button_margin_bottom_phone)
                            + AppUtil.getDimensionPixelSize(R.dimen.toggle_button_height) / INT_2);
            return (originOffset - (beautySeekTabsHeight / INT_2 + offset));
        } else {
            return 0;
        }
    }

    /**
     * Depth-first walk that records the on-screen rect of each VISIBLE leaf view. A ViewGroup adds
     * no rect of its own, a non-VISIBLE view hides its whole subtree, and a null list makes the
     * walk record nothing.
     */
    public static void getViewGroupRects(View view, List<Rect> list) {
        if (view == null) {
            return;
        }
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if ((view instanceof ViewGroup)) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0, viewCount = viewGroup.getChildCount(); i < viewCount; i++) {
                View childView = viewGroup.getChildAt(i);
                if (list != null) {
                    getViewGroupRects(childView, list);
                }
            }
        } else {
            Rect rect = DevkitUiUtil.getLocationOnScreen(view);
            if (list != null) {
                list.add(rect);
            }
        }
    }

    /**
     * Returns the view's on-screen rect only when the view is VISIBLE and, if it is a ViewGroup,
     * at least one direct child is VISIBLE too; otherwise null.
     */
    public static Rect getViewRect(Activity activity, int res) {
        if (activity == null) {
            return null;
        }
        View targetLayout = activity.findViewById(res);
        if (targetLayout == null) {
            return null;
        }
        boolean hint = false;
        if ((targetLayout instanceof ViewGroup)) {
            ViewGroup targetViewGroup = (ViewGroup) targetLayout;
            int count = targetViewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                if (targetViewGroup.getChildAt(i).getVisibility() == View.VISIBLE) {
                    hint = true;
                    break;
                }
            }
        } else {
            hint = true;
        }
        if (targetLayout.getVisibility() == View.VISIBLE && hint) {
            return DevkitUiUtil.getLocationOnScreen(targetLayout);
        }
        return null;
    }

    public static void hideScreenPageUpdateLocationStatus() {
        UiDataModel.getInstance().resetStentsImageButtonVisible();
    }

    /**
     * Pushes a point out of the margin band around rect, changing the point in place. Example:
     * rect top 100, bottom 200, margin 10; a point with y 95 inside the widened x range moves to y
     * 90. The band test is strict, so a point exactly at top - margin stays where it is.
     */
    public static void insulatePointWithRect(Point point, Rect rect, int margin) {
        if (rect == null) {
            return;
        }
        if (point.x >= rect.left - margin && point.x <= rect.right + margin) {
            if (point.y > rect.top - margin && point.y < rect.top) {
                point.y = rect.top - margin;
            } else if (point.y > rect.bottom && point.y < rect.bottom + margin) {
                point.y = rect.bottom + margin;
            } else {
                Logger.pass();
            }
        }
        // After a vertical push, y lies outside top..bottom, so at most one of the two blocks
        // moves the point. Only rects hugging the right or left third of the screen push sideways,
        // and such a push also moves points inside the rect.
        if (point.y >= rect.top && point.y <= rect.bottom) {
            if (isAlignRightSideRect(rect) && point.x >= rect.left - margin) {
                point.x = rect.left - margin;
            } else if (isAlignLeftSideRect(rect) && point.x <= rect.right + margin) {
                point.x = rect.right + margin;
            } else {
                Logger.pass();
            }
        }
    }

    /**
     * Both edges must lie in the left third of the screen width; on 1080 px that means below 360.
     */
    private static boolean isAlignLeftSideRect(Rect rect) {
        return rect.left < AppUtil.getScreenWidth() / 3 && rect.right < AppUtil.getScreenWidth() / 3;
    }

    /**
     * Both edges must lie in the right third of the screen width; on 1080 px that means above 720.
     */
    private static boolean isAlignRightSideRect(Rect rect) {
        return rect.left > (AppUtil.getScreenWidth() * 2) / 3
                && rect.right > (AppUtil.getScreenWidth() * 2) / 3;
    }

    public static boolean isAlignSideRect(Rect rect) {
        return isAlignLeftSideRect(rect) || isAlignRightSideRect(rect);
    }

    public static boolean isContentNeedRotate180(Context context) {
        if (context == null) {
            return false;
        }
        return BaseUiModel.from(context).isContentNeedRotate180();
    }

    public static boolean isFlipStentsUiStyle(Context context) {
        UiStyle currentStyle = BaseUiModel.from(context).getCurrentUiStyle();
        return currentStyle == UiStyle.FLIP_STENTS;
    }

    public static boolean isFlipUiStyle(Context context) {
        UiStyle uiStyle = BaseUiModel.from(context).getCurrentUiStyle();
        return (uiStyle != null) && (uiStyle == UiStyle.FLIP);
    }

    /**
     * Compares only the language code of the default locale, so region variants still match.
     */
    public static boolean isHighLanguage() {
        return BURMA_LANGUAGE.equals(Locale.getDefault().getLanguage())
                || THAI_LANGUAGE.equals(Locale.getDefault().getLanguage());
    }

    /**
     * Matches the current mode by its full class name. A null context or a missing
     * ModeSwitchService gives false.
     */
    public static boolean isLightPaintingMode(Context context) {
        if (context == null) {
            return false;
        }
        PlatformService platformService = ActivityUtil.getCameraEnvironment(context).get(PlatformService.class);
        ModeSwitchService modeSwitchService = platformService.getService(ModeSwitchService.class);
        if (modeSwitchService == null) {
            return false;
        }
        return "com.hihonor.camera2.mode.lightpainting.LightPaintingMode"
                .equals(modeSwitchService.getCurrentModeName());
    }

    /**
     * Reads the current UI style from BaseUiModel, unlike isPhoneUiType, which reads the UI type
     * from UiInfoProvider.
     */
    public static boolean isPhoneUiStyle(Context context) {
        if (context == null) {
            return false;
        }
        UiStyle currentUiStyle = BaseUiModel.from(context).getCurrentUiStyle();
        return (currentUiStyle == UiStyle.PHONE);
    }

    public static boolean isPhoneUiType(Context context) {
        if (context == null) {
            return false;
        }
        UiInfo uiInfo = UiInfoProvider.getUiInfo(context);
        return (uiInfo != null) && (uiInfo.uiType == UiType.PHONE);
    }

    /**
     * Grows the view's on-screen rect outward by extraRect's four values before testing the point,
     * so extraRect enlarges the hit area and must be non-null. Example: a view spanning x 100 to
     * 200 with extraRect left 20 accepts x 80. Rect.contains excludes the right and bottom edges.
     */
    public static boolean isPointInView(View view, int pointX, int pointY, Rect extraRect) {
        if (view == null) {
            return false;
        }
        Rect shownRect = DevkitUiUtil.getLocationOnScreen(view);
        shownRect.left -= extraRect.left;
        shownRect.top -= extraRect.top;
        shownRect.right += extraRect.right;
        shownRect.bottom += extraRect.bottom;
        return shownRect.contains(pointX, pointY);
    }

    public static boolean isProMode(Context context) {
        if (context == null) {
            return false;
        }
        boolean isProModel = isProPhotoMode(context) || isProVideoMode(context);
        return isProModel;
    }

    public static boolean isProPhotoMode(Context context) {
        if (context == null) {
            return false;
        }
        PlatformService platformService = ActivityUtil.getCameraEnvironment(context).get(PlatformService.class);
        ModeSwitchService modeSwitchService = platformService.getService(ModeSwitchService.class);
        if (modeSwitchService == null) {
            return false;
        }
        return "com.hihonor.camera2.mode.prophoto.ProPhotoMode".equals(modeSwitchService.getCurrentModeName());
    }

    public static boolean isProVideoMode(Context context) {
        if (context == null) {
            return false;
        }
        PlatformService platformService = ActivityUtil.getCameraEnvironment(context).get(PlatformService.class);
        ModeSwitchService modeSwitchService = platformService.getService(ModeSwitchService.class);
        if (modeSwitchService == null) {
            return false;
        }
        return "com.hihonor.camera2.mode.provideo.ProVideoMode".equals(modeSwitchService.getCurrentModeName());
    }

    /**
     * Modes belong to one group when they are equal, when both are story or vlog modes, or when
     * both are time-lapse modes. A null name on either side never belongs to a group.
     */
    public static boolean isSameModeGroup(String curModeName, String toModeName) {
        if (curModeName == null || toModeName == null) {
            return false;
        }
        if (curModeName.equals(toModeName)) {
            return true;
        }
        if (CameraUtil.isStoryOrVlogMode(curModeName) && CameraUtil.isStoryOrVlogMode(toModeName)) {
            return true;
        }
        return CameraUtil.isTimeLapseMode(curModeName) && CameraUtil.isTimeLapseMode(toModeName);
    }

    public static boolean isSmallTextSize() {
        // 缅语、泰语或意大利语
        if (isHighLanguage() || ITALIAN_LANGUAGE.equals(Locale.getDefault().getLanguage())) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isTahFullOrPadUiStyle(Context context) {
        if (context == null) {
            return false;
        }
        UiStyle style = BaseUiModel.from(context).getCurrentUiStyle();
        return (style == UiStyle.TAH_FULL) || (style == UiStyle.PAD);
    }

    /**
     * Requires both the device UI type TAH_FULL and the current style TAH_FULL_STENTS.
     */
    public static boolean isTahFullStents(Context context) {
        if (context == null) {
            return false;
        }
        UiStyle uiStyle = BaseUiModel.from(context).getCurrentUiStyle();
        UiInfo uiInfo = UiInfoProvider.getUiInfo(context);
        return (uiInfo != null) && (uiInfo.uiType == UiType.TAH_FULL)
                && (uiStyle != null) && (uiStyle == UiStyle.TAH_FULL_STENTS);
    }

    /**
     * TAH full, land pad and flip allow every orientation. A phone allows all but the g-sensor's
     * 180 degree reading, and any other type, or no UI service, allows none.
     */
    public static boolean isValidRotateDegreeForFullPage(Context context, int orientation) {
        UiServiceInterface uiServiceInterface = ActivityUtil.getUiService(context);
        if (uiServiceInterface == null) {
            return false;
        }
        switch (uiServiceInterface.getUiType()) {
            case TAH_FULL:
            case LAND_PAD:
            case FLIP:
                return true;
            case PHONE:
                int gSensorDirection = LandscapeUtil.getGsensorOrientation(orientation);
                return gSensorDirection != 180; // portrait reverse
            default:
                break;
        }
        return false;
    }

    /**
     * Walks up the parent chain: a view counts as shown only if it and every ancestor up to
     * camera_main_view are VISIBLE with nonzero alpha. Reaching camera_main_view ends the walk
     * with true, and a detached view gives false. A parent that is not a View, such as the window
     * root, also ends the walk with true.
     */
    public static boolean isViewShown(View view) {
        if (view == null) {
            return false;
        }
        if (view.getAlpha() == 0.0F || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (R.id.camera_main_view == view.getId()) {
            return true;
        }
        ViewParent parent = view.getParent();
        if (parent == null) {
            return false;
        }
        if (parent instanceof View) {
            return isViewShown((View) parent);
        }
        return true;
    }

    private static void applyNormalTextStyleOnMain(TextView view) {
        // -1 is the ARGB int for opaque white, and fake bold is cleared to undo the selected
        // style.
        view.setTextColor(-1);
        view.getPaint().setFakeBoldText(false);
        view.invalidate();
    }

    /**
     * The selected style takes its colours from the state list and adds a synthetic bold stroke.
     * Both style helpers change the view and so must run on the main thread.
     */
    private static void applySelectedTextStyleOnMain(TextView view, ColorStateList colorStateList) {
        view.setTextColor(colorStateList);
        view.getPaint().setFakeBoldText(true);
        view.invalidate();
    }

    /**
     * Height of one text line from the view's paint: top to bottom when font padding is included,
     * otherwise ascent to descent. The int cast drops any fraction.
     */
    public static int measureSingleLineTextHeight(TextView textView) {
        if (textView == null) {
            return 0;
        }
        float fontHeight = 0.0F;
        if (textView.getIncludeFontPadding()) {
            fontHeight = textView.getPaint().getFontMetrics().bottom
                    - textView.getPaint().getFontMetrics().top;
        } else {
            fontHeight = textView.getPaint().getFontMetrics().descent
                    - textView.getPaint().getFontMetrics().ascent;
        }
        return (int) fontHeight;
    }

    /**
     * Uses the view's own all-caps setting.
     */
    public static float measureSingleLineTextWidth(@NonNull TextView view) {
        return measureSingleLineTextWidth(view, view.isAllCaps());
    }

    /**
     * Copies the view's paint so that switching to FontProvider's typeface does not alter the
     * view, then adds the left and right padding. All-caps text is upper-cased with a fixed
     * English locale, independent of the device locale.
     */
    public static float measureSingleLineTextWidth(TextView view, boolean isAllCaps) {
        if (view == null) {
            return 0;
        }
        CharSequence text = view.getText();
        // Empty text measures 0, without padding.
        if (text == null || view.length() == 0) {
            return 0;
        }
        Paint paint = new Paint(view.getPaint());
        paint.setTypeface(FontProvider.getTypeface());
        return paint.measureText(isAllCaps ? text.toString().toUpperCase(Locale.ENGLISH) : text.toString())
                + view.getPaddingLeft() + view.getPaddingRight();
    }

    /**
     * Multiplies the single-line height by the layout's line count, capped at maxLines when
     * maxLines is positive. The line height is cast to int before multiplying: 42.7 px over 3
     * lines gives 126, not 128. Before layout, getLineCount is 0, so the result is 0.
     */
    public static int measureTextHeight(TextView textView) {
        if (textView == null) {
            return 0;
        }
        int measureHeightLines = textView.getLineCount();
        if (textView.getMaxLines() > 0 && textView.getLineCount() > textView.getMaxLines()) {
            measureHeightLines = textView.getMaxLines();
        }
        if (textView.getIncludeFontPadding()) {
            return (int) (textView.getPaint().getFontMetrics().bottom
                    - textView.getPaint().getFontMetrics().top) * measureHeightLines;
        } else {
            return (int) (textView.getPaint().getFontMetrics().descent
                    - textView.getPaint().getFontMetrics().ascent) * measureHeightLines;
        }
    }

    /**
     * Width of the raw text with the view's own paint, without padding, typeface override or caps
     * conversion.
     */
    public static float measureTextWidth(@NonNull TextView v) {
        return v.getPaint().measureText(v.getText().toString());
    }

    /**
     * Reads six comma-separated integers in the order writeCloseupViewPosition stores them. The
     * result is null when the entry is absent, has another field count, or fails to parse. In the
     * FLIP_STENTS style each value is multiplied by the stents preview width over the main view
     * width, undoing the scale applied when writing. Example: main width 1080 and stents width 720
     * turn a stored 150 into 100.
     */
    public static int[] readCloseupViewPosition() {
        String posString = PreferencesUtil.readString("persist_on_awhile", CLOSEUP_VIEW_POSITION,
                2, 48, STRING_DEFAULT_POS);
        int[] result = null;
        // The empty default splits into a single field, so an entry that was never written returns
        // null.
        String[] posStringSplit = posString.split(STRING_COMMA);
        if (posStringSplit.length == 6) {
            try {
                float scale = 1;
                // 1.7777778 is the 16:9 ratio handed to getPreviewAreaRect;
                // writeCloseupViewPosition uses the same value, so both directions scale alike.
                int flipStentsViewWidth = UiDataModel.getInstance().getFlipStentsUiData()
                        .getPreviewAreaRect(1.7777778F, 0).width();
                float flipMainViewWidth = UiDataModel.getInstance().getUiInfo().mainViewWidth;
                if (UiDataModel.getInstance().getCurrentUiStyle() == UiStyle.FLIP_STENTS) {
                    scale = flipStentsViewWidth / flipMainViewWidth;
                }
                result = new int[] {
                        Math.round(Integer.parseInt(posStringSplit[0]) * scale),
                        Math.round(Integer.parseInt(posStringSplit[1]) * scale),
                        Math.round(Integer.parseInt(posStringSplit[2]) * scale),
                        Math.round(Integer.parseInt(posStringSplit[3]) * scale),
                        Math.round(Integer.parseInt(posStringSplit[4]) * scale),
                        Math.round(Integer.parseInt(posStringSplit[5]) * scale)
                };
                Logger.i(TAG, "readCloseupViewPosition result:" + Arrays.toString(result));
            } catch (NumberFormatException exception) {
                Logger.i(TAG,
                        "readCloseupViewPosition failed, NumberFormatException:"
                                + CameraUtil.getExceptionMessage(exception));
            } catch (Exception exception) {
                Logger.i(TAG, "readCloseupViewPosition failed:" + CameraUtil.getExceptionMessage(exception));
            }
        }
        return result;
    }

    /**
     * Shrinks the text in sizeStep steps from textBaseSize until the widest line and the stacked
     * height both fit within maxPixel minus twice the padding, or the size reaches textSizeLimit.
     * The paint is left at the returned size. Example: base 40, step 4, limit 25 tries 40, 36, 32,
     * 28 and then 24, so the last step can go below the limit when the step does not divide the
     * gap.
     */
    public static int refitTextSize(Paint paint, String[] textArray, int maxPixel, TextSizeWrap textSizeWrap) {
        int textPadding = textSizeWrap.textPadding;
        int baseSize = textSizeWrap.textBaseSize;
        int forceSize = textSizeWrap.sizeStep;
        if (paint == null || textArray == null) {
            return 0;
        }
        int maxContentPixel = maxPixel - textPadding * INT_2;
        Rect bounds = new Rect();
        // Starting one step above the base lets the loop's first subtraction test the base size
        // itself.
        int curSize = baseSize + forceSize;
        int textWidth;
        int textHeight;
        // shrink the text size step by step until all lines fit or the limit is reached
        do {
            curSize -= forceSize;
            paint.setTextSize(curSize);
            int lineSpace = textSizeWrap.textLineSpace;
            int textWidthMax = 0;
            int textHeightSum = 0;
            for (String text : textArray) {
                paint.getTextBounds(text, 0, text.length(), bounds);
                textWidthMax = Math.max(textWidthMax, bounds.width());
                // Every line adds its bounds height plus one line space; the extra space after the
                // last line is removed below.
                textHeightSum = textHeightSum + (bounds.height() + lineSpace);
            }
            if (textArray.length > 0) {
                textHeightSum -= lineSpace;
            }
            textWidth = textWidthMax;
            textHeight = textHeightSum;
        } while ((textWidth > maxContentPixel || textHeight > maxContentPixel)
                && curSize > textSizeWrap.textSizeLimit);
        return curSize;
    }

    /**
     * Detaches the view from a ViewGroup parent so it can be added elsewhere. A view with no
     * parent or a non-ViewGroup parent is left as is.
     */
    public static void removeParentView(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if ((parent instanceof ViewGroup)) {
            ViewGroup viewParent = (ViewGroup) parent;
            viewParent.removeView(view);
        }
    }

    /**
     * Sets the title bar height to the TAH action bar height and pushes the bar below the notch on
     * square full-display fold products; other products get a zero top margin. Views without
     * margin params are skipped.
     */
    public static void setMarginAndHeightForFoldDisplayTitlebar(View view) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams marginLayoutParam = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        marginLayoutParam.height = view.getContext().getResources().getDimensionPixelSize(R.dimen.action_bar_height_tah);
        marginLayoutParam.topMargin = CustomConfigurationUtil.isFoldProdSquareFullDisp()
                ? BaseUiModel.from(view.getContext()).getUiInfo().get().notchHeight : 0;
        view.setLayoutParams(marginLayoutParam);
    }

    /**
     * For TAH full and land pad types, centres the item's text horizontally and sets the text
     * width from a dimension. Land pad also replaces the item's own params with fresh
     * RelativeLayout params of the pad item size, which drops any rules and margins it had. Other
     * types are untouched. The item must contain more_menu_item_text.
     */
    public static void setMoreMenuItemLayoutParamsForPad(UiType uiServiceType, ViewGroup viewGroup) {
        if (uiServiceType == null || viewGroup == null) {
            return;
        }
        if (uiServiceType == UiType.TAH_FULL || uiServiceType == UiType.LAND_PAD) {
            TextView textView = viewGroup.findViewById(R.id.more_menu_item_text);
            ViewGroup.LayoutParams lp = textView.getLayoutParams();
            if (lp instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams rlLp = (RelativeLayout.LayoutParams) lp;
                rlLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                rlLp.addRule(RelativeLayout.ALIGN_TOP);
                rlLp.width = uiServiceType == UiType.LAND_PAD
                        ? AppUtil.getDimensionPixelSize(R.dimen.more_menu_pad_item_height)
                        : AppUtil.getDimensionPixelSize(R.dimen.more_menu_item_width);
            }
            if (uiServiceType == UiType.LAND_PAD) {
                int width = AppUtil.getDimensionPixelSize(R.dimen.more_menu_pad_item_width);
                int height = AppUtil.getDimensionPixelSize(R.dimen.more_menu_pad_item_height);
                RelativeLayout.LayoutParams rll = new RelativeLayout.LayoutParams(width, height);
                viewGroup.setLayoutParams(rll);
            }
        }
    }

    /**
     * Styling goes through HandlerThreadUtil.runOnMainThread, so a call from any thread changes
     * the view on the main thread.
     */
    public static void setOptionImageScrollBarTextNormal(TextView textView) {
        if (textView == null) {
            return;
        }
        HandlerThreadUtil.runOnMainThread(() -> applyNormalTextStyle(textView));
    }

    public static void setOptionImageScrollBarTextSelect(TextView textView, ColorStateList colorStateList) {
        if (textView == null) {
            return;
        }
        HandlerThreadUtil.runOnMainThread(() -> applySelectedTextStyle(textView, colorStateList));
    }

    /**
     * Derives the gallery's scroll limits from the centre line and the left item's width, each
     * shifted by the default item spacing. Example: spacing 10, centre 540 and width 200 give
     * leftViewMaxRight 180, rightViewMaxLeft 380 and rightViewWidth 210, so the weight is 380 /
     * 210 = 1.8095.
     */
    public static void setScrollParams(int viewCenterX, int leftViewWidth, GalleryLayoutManager galleryLayoutManager) {
        int leftViewMaxRight = galleryLayoutManager.getDefaultItemSpacing()
                + (int) ((viewCenterX - leftViewWidth) * 0.5F);
        int rightViewMaxLeft = galleryLayoutManager.getDefaultItemSpacing()
                + (int) ((viewCenterX + leftViewWidth) * 0.5F);
        int rightViewWidth = galleryLayoutManager.getDefaultItemSpacing() + leftViewWidth;
        // Formatting with Locale.ENGLISH rounds to four decimals with a dot separator, which
        // Float.parseFloat requires; a locale with a decimal comma would make the parse fail.
        String leftViewWeightStr = String.format(Locale.ENGLISH, "%.4f", (float) rightViewMaxLeft / rightViewWidth);
        float leftViewWeight = Float.parseFloat(leftViewWeightStr);
        galleryLayoutManager.setScrollParams(leftViewWeight, leftViewMaxRight, rightViewMaxLeft, rightViewWidth);
    }

    /**
     * The raw feature button and any view tagged with tag_custom_padding true keep their padding.
     * In the flip style every other view gets the flip padding. Outside it, a FunctionalImageView
     * gets 0 and other views get tab_bar_icon_padding, applied on all four sides.
     */
    public static void setTabBarItemPadding(View view) {
        if (view.getId() == R.id.feature_raw) {
            return;
        } else if (view.getTag(R.id.tag_custom_padding) != null
                && (Boolean) view.getTag(R.id.tag_custom_padding)) {
            return;
        }
        int padding = 0;
        if (!(view instanceof FunctionalImageView)
                || UiDataModel.getInstance().getCurrentUiStyle() == UiStyle.FLIP) {
            int flipResId =
                    (UiDataModel.getInstance().getCurrentUiStyle() == UiStyle.FLIP) ? R.dimen.tab_bar_item_padding_for_flip
                            : R.dimen.tab_bar_icon_padding;
            padding = AppUtil.getDimensionPixelSize(flipResId);
        }
        view.setPadding(padding, padding, padding, padding);
    }

    /**
     * Changes only the height in the existing layout params, which must already be set.
     */
    public static void setViewHeight(View view, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    public static void setViewRightPadding(View view, int px) {
        if (view == null) {
            return;
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), px, view.getPaddingBottom());
    }

    public static void setViewSelected(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // Loads the selected-frame icon through the theme context, so it follows the current
        // theme.
        imageView.setImageDrawable(AppUtil.getThemeContext().getDrawable(R.drawable.ic_frame_selected));
    }

    public static void setViewTopMargin(View view, int topMargin) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Views whose params lack margins get new MarginLayoutParams copied from the old width and
        // height, losing any parent-specific fields.
        if ((layoutParams instanceof ViewGroup.MarginLayoutParams)) {
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = topMargin;
            view.setLayoutParams(layoutParams);
        } else {
            ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(layoutParams);
            marginLayoutParams.topMargin = topMargin;
            view.setLayoutParams(marginLayoutParams);
        }
    }

    public static void setViewTopPadding(View view, int px) {
        if (view == null) {
            return;
        }
        view.setPadding(view.getPaddingLeft(), px, view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void showScreenPageUpdateLocationStatus() {
        UiDataModel.getInstance().hideStentsImageButton();
    }

    /**
     * Starts a float animator at once with the cubic_bezier_interpolator_33_33 interpolator and
     * returns it so the caller can cancel it; every frame goes to updateListener.
     */
    public static ValueAnimator startValueAnimator(float from, float to, int duration,
            @NonNull ValueAnimator.AnimatorUpdateListener updateListener) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setInterpolator(DevkitUiUtil.getInterpolator(R.anim.cubic_bezier_interpolator_33_33));
        animator.setDuration(duration);
        animator.addUpdateListener(updateListener);
        animator.start();
        return animator;
    }

    /**
     * Merges all rects into the first element in place and returns that same object, so the
     * caller's first rect is changed. A null or empty list gives null.
     */
    public static Rect unionList(List<Rect> list) {
        if (list == null || list.size() == 0) {
            return null;
        }
        for (int i = 1, n = list.size(); i < n; i++) {
            list.get(0).union(list.get(i));
        }
        return list.get(0);
    }

    /**
     * Runs on the main thread. It anchors the view to its parent's bottom with a margin equal to
     * the shutter's stored bottom margin plus gif_capture_tips_margin_bottom. Only RelativeLayout
     * params are handled; other params or a null view are logged and skipped.
     */
    public static void updataGifMarginBottom(View view) {
        HandlerThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (view == null) {
                    Logger.d(TAG, "updataGifMarginBottom: view is null ");
                    return;
                }
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                RelativeLayout.LayoutParams lp = null;
                if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    lp = (RelativeLayout.LayoutParams) layoutParams;
                }
                if (lp == null) {
                    Logger.d(TAG, "updataGifMarginBottom: lp is null ");
                    return;
                }
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                int bottomMargin =
                        DevkitUiUtil.getShutterButtonMarginBottom() + AppUtil.getDimensionPixelSize(
                                R.dimen.gif_capture_tips_margin_bottom);
                lp.bottomMargin = bottomMargin;
                view.setLayoutParams(lp);
                view.requestLayout();
            }
        });
    }

    /**
     * Pads the main view on the side where the navigation bar sits for each rotation: bottom at 0,
     * left at 90, right at 270 and top at 180. On square full-display fold products, the notch
     * height is added on the side opposite the bar at 90 and 270, and 180 gets no padding. Other
     * degrees leave the padding unchanged.
     */
    private static void updatePaddingNavigationbarOnvisible(View mainView, int degree) {
        int notchHeight = FullscreenSizeUtil.getNotchHeightInMainView(mainView.getContext());
        switch (degree) {
            case 180:
                if (CustomConfigurationUtil.isFoldProdSquareFullDisp()) {
                    mainView.setPadding(0, 0, 0, 0);
                } else {
                    mainView.setPadding(0, AppUtil.getDimensionPixelSize(R.dimen.navigation_bar_height), 0, 0);
                }
                break;
            case 270:
                if (CustomConfigurationUtil.isFoldProdSquareFullDisp()) {
                    mainView.setPadding(notchHeight, 0, AppUtil.getDimensionPixelSize(R.dimen.navigation_bar_height), 0);
                } else {
                    mainView.setPadding(0, 0, AppUtil.getDimensionPixelSize(R.dimen.navigation_bar_height), 0);
                }
                break;
            case 90:
                if (CustomConfigurationUtil.isFoldProdSquareFullDisp()) {
                    mainView.setPadding(AppUtil.getDimensionPixelSize(R.dimen.navigation_bar_height), 0, notchHeight, 0);
                } else {
                    mainView.setPadding(AppUtil.getDimensionPixelSize(R.dimen.navigation_bar_height), 0, 0, 0);
                }
                break;
            case 0:
                mainView.setPadding(0, 0, 0, AppUtil.getDimensionPixelSize(R.dimen.navigation_bar_height));
                break;
            default:
                break;
        }
    }

    /**
     * Without a navigation bar only the notch is padded, and only on square full-display fold
     * products: right at 90 and left at 270. Top and bottom are always cleared.
     */
    private static void updatePaddingOnNavigationbarInvisible(View mainView, int degree) {
        int left = 0;
        int right = 0;
        if (CustomConfigurationUtil.isFoldProdSquareFullDisp()) {
            if (degree == 90) {
                right = FullscreenSizeUtil.getNotchHeightInMainView(mainView.getContext());
            } else if (degree == 270) {
                left = FullscreenSizeUtil.getNotchHeightInMainView(mainView.getContext());
            } else {
                Logger.pass();
            }
        }
        mainView.setPadding(left, 0, right, 0);
    }

    /**
     * A visibility of 0 is View.VISIBLE, and any other value takes the hidden branch. A null main
     * view is ignored.
     */
    public static void updatePaddingOnNavigationbarVisibilityChanged(View mainView, int visibility, int degree) {
        if (mainView == null) {
            return;
        }
        LogAndLayoutInfoHelper.logTwoValues("updateFullscreenPadding navVisibility=", visibility, ", orientation=", degree, TAG);
        if (visibility == 0) {
            updatePaddingNavigationbarOnvisible(mainView, degree);
        } else {
            updatePaddingOnNavigationbarInvisible(mainView, degree);
        }
    }

    /**
     * Steps the size down by 1 from currentSize until the content fits maxWidth or the size
     * reaches minSize, and leaves the paint at the returned size. Example: current 30, min 20,
     * text 120 px wide at 30 and maxWidth 100 stops at the first size whose width is 100 or less,
     * never below 20. Invalid arguments return currentSize without touching the paint.
     */
    public static float updatePaintTextSize(Paint paint, String content, int currentSize, int minSize, int maxWidth) {
        if (paint == null || StringUtil.isEmptyString(content) || currentSize <= 0 || maxWidth <= 0
                || currentSize <= minSize) {
            Logger.e(TAG, "illegal arguments");
            return currentSize;
        }
        float textSize = currentSize;
        do {
            paint.setTextSize(textSize);
            if (!(textSize > minSize) || !(paint.measureText(content) > maxWidth)) {
                return textSize;
            } else {
                textSize -= 1.0F;
            }
        } while (true);
    }

    /**
     * Recomputes the margin and stores it through DevkitUiUtil; when the footer bar, shutter
     * button or UI info cannot be found, 0 is stored.
     */
    public static void updateShutterButtonMarginBottom(Context context) {
        DevkitUiUtil.setShutterButtonMarginBottom(getFreshShutterButtonMarginBottom(context));
    }

    /**
     * Stores the six values comma-separated in the order startX, endX, startY, endY, width,
     * height. In the FLIP_STENTS style they are first scaled by the main view width over the
     * stents preview width, so stored values are in main view scale. Example: 1080 over 720 turns
     * 100 into 150.
     */
    public static void writeCloseupViewPosition(int startX, int endX, int startY, int endY, int viewWidth,
            int viewHeight) {
        float scale = 1.0f;
        int flipStentsViewWidth = UiDataModel.getInstance().getFlipStentsUiData()
                .getPreviewAreaRect(1.7777778F, 0).width();
        float flipMainViewWidth = UiDataModel.getInstance().getUiInfo().mainViewWidth;
        if (UiDataModel.getInstance().getCurrentUiStyle() == UiStyle.FLIP_STENTS) {
            scale = flipMainViewWidth / flipStentsViewWidth;
        }
        String posString = Math.round(startX * scale) + STRING_COMMA + Math.round(endX * scale) + STRING_COMMA
                + Math.round(startY * scale) + STRING_COMMA + Math.round(endY * scale) + STRING_COMMA
                + Math.round(viewWidth * scale) + STRING_COMMA + Math.round(viewHeight * scale);
        UiInfoProvider.logMessage("writeCloseupViewPosition posString:", posString, TAG);
        PreferencesUtil.writeString("persist_on_awhile", CLOSEUP_VIEW_POSITION, 2, 48, posString);
    }

    /**
     * Parameter bundle for fadeScaleIn and fadeScaleOut. Pivots are fractions of the view size,
     * the from-scales are the start scale on fade-in and the end scale on fade-out, and duration
     * is in milliseconds.
     */
    public static class ScaleAnimationWrap {
        float fromScaleX;
        float fromScaleY;
        float pivotX;
        float pivotY;
        int duration;

        public ScaleAnimationWrap(float pivotX, float pivotY, float fromScaleX, float fromScaleY, int duration) {
            this.pivotX = pivotX;
            this.pivotY = pivotY;
            this.fromScaleX = fromScaleX;
            this.fromScaleY = fromScaleY;
            this.duration = duration;
        }
    }

    /**
     * Pixel inputs for refitTextSize: the padding on each side, the first size tried, the drop per
     * try, the gap between lines, and the size at which shrinking stops.
     */
    public static class TextSizeWrap {
        int sizeStep;
        int textBaseSize;
        int textLineSpace;
        int textPadding;
        int textSizeLimit;

        public TextSizeWrap(int textPadding, int textBaseSize, int sizeStep,
                int textLineSpace, int textSizeLimit) {
            this.textPadding = textPadding;
            this.textBaseSize = textBaseSize;
            this.sizeStep = sizeStep;
            this.textLineSpace = textLineSpace;
            this.textSizeLimit = textSizeLimit;
        }
    }

    /**
     * Edges returned by getNearestEdgeInRect and read by getPaddingBasedOnRects.
     */
    public enum RectEdge {
        LEFT, TOP, RIGHT, BOTTOM
    }
}
