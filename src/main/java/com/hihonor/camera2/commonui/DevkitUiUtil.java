/*
 * Static helpers for the camera UI that build the mode-introduction and gesture-guide overlays,
 * create alpha and translate animations with interpolators picked by resource ID, compute a view's
 * window or screen bounds while allowing for its rotation, and adjust layout parameters. One
 * shared static value, the shutter button's bottom margin, is stored by
 * setShutterButtonMarginBottom and applied later by alignBottomToShutterButton, so the setter must
 * run first or views get a margin of 0. Margin changes run on the main thread. Each bounds helper
 * reads the view's location and hands it to one of two rotation-aware conversions.
 */
package com.hihonor.camera2.commonui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;

import java.util.List;

/**
 * Holder of static methods only; the private constructor keeps it from being instantiated.
 */
public class DevkitUiUtil {
    /**
     * Fixed control values for the fallback CubicBezierInterpolator instances built in
     * getInterpolator; each is passed in constructor argument order (x1, y1, x2, y2) for one
     * animation resource.
     */
    private static final float CONTROL_POINT_1X1 = 0.51f;
    private static final float CONTROL_POINT_1X2 = 0.53f;
    private static final float CONTROL_POINT_1X3 = 0.5f;
    private static final float CONTROL_POINT_1X4 = 0.1f;
    private static final float CONTROL_POINT_1X5 = 0.2f;
    private static final float CONTROL_POINT_1X6 = 0.25f;
    private static final float CONTROL_POINT_1Y1 = 0.35f;
    private static final float CONTROL_POINT_1Y2 = 0.51f;
    private static final float CONTROL_POINT_1Y3 = 0.2f;
    private static final float CONTROL_POINT_1Y4 = 0.05f;
    private static final float CONTROL_POINT_1Y5 = 0.5f;
    private static final float CONTROL_POINT_1Y6 = 0.09f;
    private static final float CONTROL_POINT_2X1 = 0.15f;
    private static final float CONTROL_POINT_2X2 = 0.69f;
    private static final float CONTROL_POINT_2X3 = 0.55f;
    private static final float CONTROL_POINT_2X4 = 0.1f;
    private static final float CONTROL_POINT_2X5 = 0.8f;
    private static final float CONTROL_POINT_2X6 = 0.19f;
    private static final float CONTROL_POINT_2Y1 = 0.1f;
    private static final float CONTROL_POINT_2Y2 = 0.99f;
    private static final float CONTROL_POINT_2Y3 = 0.9f;
    private static final float CONTROL_POINT_2Y4 = 1.0f;
    private static final float CONTROL_POINT_2Y5 = 0.5f;
    private static final float CONTROL_POINT_2Y6 = 0.97f;
    /**
     * Size of the {x, y} array filled by View.getLocationInWindow and View.getLocationOnScreen.
     */
    private static final int LENGTH = 2;
    private static final String TAG = "Devkit_UIUtil";
    /**
     * Shared by all callers and never reset here; it stays 0 until setShutterButtonMarginBottom is
     * called.
     */
    private static int shutterButtonMarginBottom;
    /**
     * Bound to the main looper when the class loads, so posted runnables always run on the UI
     * thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private DevkitUiUtil() {
    }

    /**
     * Both branches read shutterButtonMarginBottom when the runnable runs, not at call time, so a
     * setter call made before the runnable executes still takes effect.
     */
    public static void alignBottomToShutterButton(final View view, boolean isPost) {
        // Posting always queues behind messages already pending on the main thread; the other
        // branch hands the work to HandlerThreadUtil.runOnMainThread.
        if (isPost) {
            mainHandler.post(new Runnable() {
                public void run() {
                    DevkitUiUtil.updateMarginBottom(view, DevkitUiUtil.shutterButtonMarginBottom);
                }
            });
        } else {
            HandlerThreadUtil.runOnMainThread(new Runnable() {
                public void run() {
                    DevkitUiUtil.updateMarginBottom(view, DevkitUiUtil.shutterButtonMarginBottom);
                }
            });
        }
    }

    /**
     * The type argument is an animation resource ID resolved by getInterpolator; -1 leaves the
     * animation's default interpolator in place.
     */
    public static AlphaAnimation alphaAnimation(float fromAlpha, float toAlpha, long duration, int type) {
        AlphaAnimation mAlhpha = new AlphaAnimation(fromAlpha, toAlpha);
        mAlhpha.setDuration(duration);
        if (type != -1) {
            mAlhpha.setInterpolator(getInterpolator(type));
        }
        return mAlhpha;
    }

    /**
     * Builds the rectangle the view covers in the coordinate space of location, which is where the
     * view's own top-left corner lands after its rotation. A location from a view rotated 90 and
     * sized 100x40 at (500, 200) gives actualRotation 270, width 40, height 100, and the rect
     * (460, 200, 500, 300).
     */
    private static Rect convertLocationWithRotation(View view, int[] location, int rotation) {
        // Snaps the rotation to a multiple of 90 counted the other way: 0 gives 0, 90 gives 270,
        // 270 gives 90, and 91 gives 269 / 90 = 2, so 180. Values that leave a negative result,
        // such as 450, match no case below and the Rect stays empty.
        int actualRotation = (((360 - rotation) / 90) * 90) % 360;
        int height;
        int width;
        // At 90 or 270 the view lies on its side, so its width and height swap on screen.
        if (actualRotation % 180 == 0) {
            width = view.getWidth();
            height = view.getHeight();
        } else {
            width = view.getHeight();
            height = view.getWidth();
        }
        // For this one view the rectangle is cut to 60 percent of the view's size, for example
        // 200x100 becomes 120x60.
        if (view.getId() == R.id.metaball_foldscreen_view) {
            width = (int) (((double) width) * 0.6);
            height = (int) (((double) height) * 0.6);
        }
        Rect velocity = new Rect();
        // Each case puts the rectangle on the side of the location point that the rotated view
        // covers, so the point can be its top-left, bottom-left, bottom-right or top-right corner.
        switch (actualRotation) {
            case 0:
                velocity.set(location[0], location[1], location[0] + width, location[1] + height);
                break;
            case 90:
                velocity.set(location[0], location[1] - height, location[0] + width, location[1]);
                break;
            case 180:
                velocity.set(location[0] - width, location[1] - height, location[0], location[1]);
                break;
            case 270:
                velocity.set(location[0] - width, location[1], location[0], location[1] + height);
                break;
        }
        return velocity;
    }

    /**
     * Same rotation handling as convertLocationWithRotation, but the size is multiplied by the
     * view's scale, so a 200x100 view at scale 0.5 yields a 100x50 rect; the special 60 percent
     * case does not apply here.
     */
    private static Rect convertScaleLocationWithRotation(View view, int[] location, int rotation) {
        int heightTemp;
        int widthTemp;
        int actualRotation = (((360 - rotation) / 90) * 90) % 360;
        if (actualRotation % 180 == 0) {
            widthTemp = (int) (view.getWidth() * view.getScaleX());
            heightTemp = (int) (view.getHeight() * view.getScaleY());
        } else {
            widthTemp = (int) (view.getHeight() * view.getScaleY());
            heightTemp = (int) (view.getWidth() * view.getScaleX());
        }
        Rect velocity = new Rect();
        switch (actualRotation) {
            case 0:
                velocity.set(location[0], location[1], location[0] + widthTemp, location[1] + heightTemp);
                break;
            case 90:
                velocity.set(location[0], location[1] - heightTemp, location[0] + widthTemp, location[1]);
                break;
            case 180:
                velocity.set(location[0] - widthTemp, location[1] - heightTemp, location[0], location[1]);
                break;
            case 270:
                velocity.set(location[0] - widthTemp, location[1], location[0], location[1] + heightTemp);
                break;
        }
        return velocity;
    }

    /**
     * Returns null when the context or infos is missing or empty; otherwise it wraps one
     * ModeCommonIntroduceView, centered horizontally and as wide as its parent, in a vertical
     * container that fills its parent.
     */
    private static View createCommonIntroduceView(Context context, CommonIntroduceInfo... infos) {
        if (context == null || infos == null || infos.length == 0) {
            return null;
        }
        ModeCommonIntroduceView introduceView = new ModeCommonIntroduceView(context, null);
        LinearLayout.LayoutParams introduceViewLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        introduceViewLp.gravity = Gravity.CENTER_HORIZONTAL;
        introduceView.setLayoutParams(introduceViewLp);
        introduceView.setBackgroundResource(R.drawable.bg_camera_tip_view_background);
        introduceView.setCommonIntroduceInfo(infos);
        LinearLayout introduceViewContainer = new LinearLayout(context);
        introduceViewContainer.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        introduceViewContainer.setOrientation(LinearLayout.VERTICAL);
        // Only a single VIDEO entry gets a transparent container, tagged with VIDEO so it can be
        // told apart; every other combination gets the cover color behind the content.
        if (infos.length != 1 || infos[0].type != ModeIntroduceType.VIDEO) {
            introduceViewContainer.setBackgroundResource(R.color.color_tip_cover);
        } else {
            introduceViewContainer.setBackgroundResource(android.R.color.transparent);
            introduceViewContainer.setTag(ModeIntroduceType.VIDEO);
        }
        introduceViewContainer.addView(introduceView);
        return introduceViewContainer;
    }

    @TargetApi(17)
    public static void deleteRelativeLayoutRule(RelativeLayout.LayoutParams params) {
        if (params == null) {
            return;
        }
        // Clears only the parent-anchored and centering rules. Sibling-relative rules such as ABOVE
        // or BELOW are kept.
        params.removeRule(RelativeLayout.CENTER_HORIZONTAL);
        params.removeRule(RelativeLayout.CENTER_VERTICAL);
        params.removeRule(RelativeLayout.ALIGN_PARENT_START);
        params.removeRule(RelativeLayout.ALIGN_PARENT_END);
        params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    }

    /**
     * Draws one straight segment from lastPoint to pointToDraw, and draws nothing if any argument
     * or the theme context is null. A new opaque stroke Paint is built on every call.
     */
    public static void drawLinesInPanoramaMode(Canvas canvas, Point lastPoint, Point pointToDraw) {
        if (canvas == null || AppUtil.getThemeContext() == null || lastPoint == null || pointToDraw == null) {
            return;
        }
        Paint mPaint = new Paint();
        mPaint.setColor(AppUtil.getColor(R.color.magic_color_fg_dark));
        mPaint.setAlpha(255);
        mPaint.setStyle(Paint.Style.STROKE);
        // The stroke width comes from the panorama_line_width dimension, passed through
        // AppUtil.toBaseDimension before use.
        mPaint.setStrokeWidth((float) AppUtil.toBaseDimension(AppUtil.getDimensionPixelSize(R.dimen.panorama_line_width)));
        canvas.drawLine((float) lastPoint.x, (float) lastPoint.y, (float) pointToDraw.x, (float) pointToDraw.y, mPaint);
    }

    public static int getAntiColor() {
        return AppUtil.getColor(R.color.tint_dark_color);
    }

    /**
     * All overloads route to createCommonIntroduceView with one CommonIntroduceInfo; fields that
     * an overload does not supply stay null.
     */
    public static View getCommonIntroduceView(Context context, String resourcePath, CharSequence[] contents, ModeIntroduceType type) {
        return createCommonIntroduceView(context, new CommonIntroduceInfo(null, null, resourcePath, contents, type));
    }

    /**
     * Uses the list-based constructor, so only imgResList, contents and type are set.
     */
    public static View getCommonIntroduceView(Context context, List<Pair<Integer, String>> imgResList, CharSequence[] contents, ModeIntroduceType type) {
        return createCommonIntroduceView(context, new CommonIntroduceInfo(imgResList, contents, type));
    }

    public static View getCommonIntroduceView(Context context, int[] imgResIds, CharSequence[] contents, ModeIntroduceType type) {
        return createCommonIntroduceView(context, new CommonIntroduceInfo((Drawable[]) null, imgResIds, (String) null, contents, type));
    }

    /**
     * The contentString array is stored as the info's imgTips, and resourcePath is left null.
     */
    public static View getCommonIntroduceView(Context context, int[] imgResIds, CharSequence[] contentString, CharSequence[] contents, ModeIntroduceType type) {
        return createCommonIntroduceView(context, new CommonIntroduceInfo(null, imgResIds, contentString, null, contents, type));
    }

    public static View getCommonIntroduceView(Context context, Drawable[] imgDrawables, CharSequence[] contents, ModeIntroduceType type) {
        return createCommonIntroduceView(context, new CommonIntroduceInfo(imgDrawables, null, (String) null, contents, type));
    }

    public static View getCommonIntroduceView(Context context, Drawable[] imgDrawables, CharSequence[] contentString, CharSequence[] contents, ModeIntroduceType type) {
        return createCommonIntroduceView(context, new CommonIntroduceInfo(imgDrawables, (int[]) null, contentString, null, contents, type));
    }

    /**
     * Passing several infos gives a container with the cover background even if one of them is
     * VIDEO.
     */
    public static View getCommonIntroduceView(Context context, CommonIntroduceInfo... infos) {
        return createCommonIntroduceView(context, infos);
    }

    /**
     * Loads the interpolator from resources only when CustomConfigurationUtil.isHonorProduct() is
     * true. Otherwise, or when loading fails with UnknownError, it falls back to a fixed
     * CubicBezierInterpolator for the six known IDs and to AccelerateInterpolator for any other
     * ID. The result is never null when the method returns.
     */
    public static Interpolator getInterpolator(int animationId) {
        Interpolator interpolator = null;
        try {
            if (CustomConfigurationUtil.isHonorProduct()) {
                interpolator = AnimationUtils.loadInterpolator(AppUtil.getContext(), animationId);
            } else {
                Logger.w(TAG, "Skip loading interpolator in legacy version: " + animationId);
            }
        } catch (UnknownError e) {
            Logger.e(TAG, "loadInterpolator exception: " + e.getMessage());
        }
        // The fallback also runs when a resource load returned without a value, so every caller
        // still gets an interpolator.
        if (interpolator == null) {
            if (animationId == R.anim.cubic_bezier_interpolator_type_a) {
                interpolator = new CubicBezierInterpolator(CONTROL_POINT_1X1, CONTROL_POINT_1Y1, CONTROL_POINT_2X1, 0.1f);
            } else if (animationId == R.anim.cubic_bezier_interpolator_type_b) {
                interpolator = new CubicBezierInterpolator(CONTROL_POINT_1X2, CONTROL_POINT_1Y2, CONTROL_POINT_2X2, CONTROL_POINT_2Y2);
            } else if (animationId == R.anim.cubic_bezier_interpolator_type_c) {
                interpolator = new CubicBezierInterpolator(CONTROL_POINT_1X3, CONTROL_POINT_1Y3, CONTROL_POINT_2X3, CONTROL_POINT_2Y3);
            } else if (animationId == R.anim.cubic_bezier_interpolator_10_90) {
                interpolator = new CubicBezierInterpolator(0.1f, 0.05f, 0.1f, CONTROL_POINT_2Y4);
            } else if (animationId == R.anim.cubic_bezier_interpolator_33_33) {
                interpolator = new CubicBezierInterpolator(CONTROL_POINT_1Y3, 0.5f, CONTROL_POINT_2X5, 0.5f);
            } else if (animationId == R.anim.cubic_bezier_interpolator_type_20_80) {
                interpolator = new CubicBezierInterpolator(CONTROL_POINT_1X6, CONTROL_POINT_1Y6, CONTROL_POINT_2X6, CONTROL_POINT_2Y6);
            } else {
                interpolator = new AccelerateInterpolator();
            }
        }
        return interpolator;
    }

    /**
     * Uses the view's own rotation, truncated to int, so 89.9 becomes 89 and snaps to 270 in
     * convertLocationWithRotation. Returns null for a null view.
     */
    public static Rect getLocationInWindow(View view) {
        if (view == null) {
            return null;
        }
        int[] location = new int[LENGTH];
        view.getLocationInWindow(location);
        return convertLocationWithRotation(view, location, (int) view.getRotation());
    }

    /**
     * Uses the given rotation instead of the view's rotation; the location itself still comes from
     * the view.
     */
    public static Rect getLocationInWindow(View view, int rotation) {
        if (view == null) {
            return null;
        }
        int[] location = new int[LENGTH];
        view.getLocationInWindow(location);
        return convertLocationWithRotation(view, location, rotation);
    }

    /**
     * When UiUtil.isTahFullStents holds, both horizontal edges are shifted left by the
     * BUBBLE_TIP_AREA left edge for the current orientation. An area starting at x = 120 turns a
     * rect spanning 400 to 500 into one spanning 280 to 380; top and bottom are unchanged.
     */
    public static Rect getLocationInWindowForStents(View view) {
        if (view == null) {
            return null;
        }
        int[] location = new int[LENGTH];
        view.getLocationInWindow(location);
        Rect rect = convertLocationWithRotation(view, location, (int) view.getRotation());
        if (UiUtil.isTahFullStents(view.getContext())) {
            rect.left -= BaseUiModel.from(view.getContext()).geUiData()
                    .getViewLayoutInfo(ViewLabel.BUBBLE_TIP_AREA, BaseUiModel.from(view.getContext()).getCurrentOrientation())
                    .getRect().left;
            rect.right -= BaseUiModel.from(view.getContext()).geUiData()
                    .getViewLayoutInfo(ViewLabel.BUBBLE_TIP_AREA, BaseUiModel.from(view.getContext()).getCurrentOrientation())
                    .getRect().left;
        }
        return rect;
    }

    /**
     * Like getLocationInWindow but the rect reflects getScaleX and getScaleY, for views that are
     * being scaled.
     */
    public static Rect getLocationInWindowWithScale(View view) {
        if (view == null) {
            return null;
        }
        int[] location = new int[LENGTH];
        view.getLocationInWindow(location);
        return convertScaleLocationWithRotation(view, location, (int) view.getRotation());
    }

    /**
     * Gives screen coordinates instead of window coordinates; the rotation handling is the same.
     */
    public static Rect getLocationOnScreen(View view) {
        if (view == null) {
            return null;
        }
        int[] location = new int[LENGTH];
        view.getLocationOnScreen(location);
        return convertLocationWithRotation(view, location, (int) view.getRotation());
    }

    public static int getModeSwitcherHeight(Context context) {
        // Portrait 16:10 tablet products get the smaller switcher height dimension.
        return AppUtil.getDimensionPixelSize(AppUtil.isPortraitTab16To10Product(context) ? R.dimen.switcher_view_height_small : R.dimen.switcher_view_height);
    }

    public static int getNormalColor() {
        return AppUtil.getColor(R.color.magic_color_fg_dark);
    }

    /**
     * Returns an empty string for a null context.
     */
    public static String getPanorama3dString(Context context) {
        if (context == null) {
            return "";
        }
        return context.getResources().getString(R.string.GridList_Preview_Panorama3D);
    }

    public static int getProductThemeColor() {
        // Resolves the color against the theme context's theme, so theme-dependent color values
        // are applied.
        return AppUtil.getThemeContext().getResources().getColor(R.color.product_theme_color, AppUtil.getThemeContext().getTheme());
    }

    public static int getShutterButtonMarginBottom() {
        return shutterButtonMarginBottom;
    }

    public static int getTipButtonMarginLeftRight(UiType uiType) {
        // TAH_FULL and LAND_PAD each have their own dimension; every other UI type uses the
        // default left/right margin.
        return AppUtil.getDimensionPixelSize(uiType == UiType.TAH_FULL ? R.dimen.tip_button_margin_end_show_hint : uiType == UiType.LAND_PAD ? R.dimen.tip_button_margin_left_right_pad : R.dimen.tip_button_margin_left_right);
    }

    /**
     * On PHONE UI only, returns how far the tab bar's bottom reaches below the top of the 4:3
     * preview rect. A tab bar bottom of 300 and a preview top of 250 give 50. A negative result, a
     * missing rect or any other UI type gives 0.
     */
    public static int getValidAreaMarginIn4To3Preview(Context context) {
        BaseUiModel model = BaseUiModel.from(context);
        if (model.getUiInfo().get().uiType == UiType.PHONE) {
            if (!(model.getRect4to3().get() == null || model.getTabBarRect().get() == null)) {
                int marginBottom = model.getTabBarRect().get().bottom - model.getRect4to3().get().top;
                if (marginBottom >= 0) {
                    return marginBottom;
                }
            }
        }
        return 0;
    }

    /**
     * Always returns a full-size container with the cover background when the context is not null.
     * The inflated guide is added and tagged only when the layout root is a VlogGestureGuideView;
     * otherwise the container is left empty.
     */
    public static View getVlogGestureGuideView(Context context) {
        if (context == null) {
            return null;
        }
        VlogGestureGuideView gestureGuideView;
        View view = View.inflate(context, R.layout.vlog_gesture_guide_layout, null);
        if (view instanceof VlogGestureGuideView) {
            gestureGuideView = (VlogGestureGuideView) view;
            view.setTag("tip_hint_status_tag");
        } else {
            gestureGuideView = null;
        }
        LinearLayout introduceViewContainer = new LinearLayout(context);
        introduceViewContainer.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        introduceViewContainer.setOrientation(LinearLayout.VERTICAL);
        introduceViewContainer.setBackground(context.getDrawable(R.color.color_tip_cover));
        if (gestureGuideView != null) {
            introduceViewContainer.addView(gestureGuideView);
        }
        return introduceViewContainer;
    }

    @TargetApi(17)
    public static boolean isLayoutDirectionRtl(Context ctx) {
        boolean isRtl = false;
        if (ctx == null) {
            return false;
        }
        // A null context counts as left-to-right.
        if (View.LAYOUT_DIRECTION_RTL == ctx.getResources().getConfiguration().getLayoutDirection()) {
            isRtl = true;
        }
        return isRtl;
    }

    public static void setLayoutDirectionLtrWhenLandscape(View view, UiType uiType) {
        if (view == null) {
            return;
        }
        // PHONE follows the locale direction. Every other UI type is forced to left-to-right.
        if (uiType == UiType.PHONE) {
            view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
        } else {
            view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    public static void setShutterButtonMarginBottom(int marginBottom) {
        shutterButtonMarginBottom = marginBottom;
    }

    /**
     * Copies the deltas and duration out of the wrapper; the float constructor of
     * TranslateAnimation treats the deltas as absolute pixel offsets. A type of -1 keeps the
     * default interpolator, and any other value goes through getInterpolator.
     */
    public static TranslateAnimation translateAnimation(TranslateAnimationWrap mTranslateAnimationWrap, int type) {
        float fromXDelta = mTranslateAnimationWrap.fromX;
        float toXDelta = mTranslateAnimationWrap.toX;
        float fromYDelta = mTranslateAnimationWrap.fromY;
        float toYDelta = mTranslateAnimationWrap.toY;
        long mDuration = mTranslateAnimationWrap.duration;
        TranslateAnimation mslide = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
        mslide.setDuration(mDuration);
        if (type != -1) {
            mslide.setInterpolator(getInterpolator(type));
        }
        return mslide;
    }

    /**
     * The whole update runs through HandlerThreadUtil.runOnMainThread, so callers can use it from
     * any thread.
     */
    public static void updateMarginBottom(final View view, final int marginBottom) {
        HandlerThreadUtil.runOnMainThread(new Runnable() {
            public void run() {
                if (view == null) {
                    Logger.w(DevkitUiUtil.TAG, "updateMarginBottom: view is null ");
                    return;
                }
                ViewGroup.MarginLayoutParams params = null;
                // Only views whose layout params carry margins can be changed; anything else is
                // logged and left unchanged.
                if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                }
                if (params == null) {
                    Logger.w(DevkitUiUtil.TAG, "updateMarginBottom: marginLayoutParams is null ");
                    return;
                }
                params.bottomMargin = marginBottom;
                // Reassigning the params lets the view take up the changed bottom margin, and
                // requestLayout then asks for a new layout pass.
                view.setLayoutParams(params);
                view.requestLayout();
            }
        });
    }

    /**
     * Value holder for translateAnimation; the fields are package-private and read directly by it,
     * and the duration is in milliseconds as set on the animation.
     */
    public static class TranslateAnimationWrap {
        float fromX;
        float toX;
        float fromY;
        float toY;
        long duration;

        public TranslateAnimationWrap(float fromX, float toX, float fromY, float toY, long duration) {
            this.fromX = fromX;
            this.toX = toX;
            this.fromY = fromY;
            this.toY = toY;
            this.duration = duration;
        }
    }

    /**
     * Carries the content of one introduction entry; each constructor fills only its own subset of
     * fields, and the rest stay null. createCommonIntroduceView reads only type here, and the info
     * is passed on to ModeCommonIntroduceView.
     */
    public static class CommonIntroduceInfo {
        List<Pair<Integer, String>> imgResList;
        CharSequence[] contents;
        ModeIntroduceType type;
        Drawable[] imgDrawables;
        int[] imgIds;
        String resourcePath;
        CharSequence[] imgTips;

        /**
         * Used when images are given as resource ID and string pairs; drawables, IDs, resourcePath
         * and imgTips stay null.
         */
        public CommonIntroduceInfo(List<Pair<Integer, String>> imgResList, CharSequence[] contents,
                ModeIntroduceType type) {
            this.imgResList = imgResList;
            this.contents = contents;
            this.type = type;
        }

        public CommonIntroduceInfo(Drawable[] imgDrawables, int[] imgIds, String resourcePath, CharSequence[] contents,
                ModeIntroduceType type) {
            this.imgDrawables = imgDrawables;
            this.imgIds = imgIds;
            this.resourcePath = resourcePath;
            this.contents = contents;
            this.type = type;
        }

        /**
         * Same as the five-argument constructor plus imgTips, which is taken from the third
         * argument even though resourcePath comes after it.
         */
        public CommonIntroduceInfo(Drawable[] imgDrawables, int[] imgIds, CharSequence[] imgTips, String resourcePath,
                CharSequence[] contents, ModeIntroduceType type) {
            this.imgDrawables = imgDrawables;
            this.imgIds = imgIds;
            this.resourcePath = resourcePath;
            this.contents = contents;
            this.type = type;
            this.imgTips = imgTips;
        }
    }

    /**
     * Layout style of an introduction entry; within this file only VIDEO changes behaviour, by
     * giving a single-entry overlay a transparent container.
     */
    public enum ModeIntroduceType {
        SINGLE,
        SINGLE_EXT,
        DOUBLE,
        TREBLE,
        VIDEO,
        DOUBLE_TEXT
    }
}
