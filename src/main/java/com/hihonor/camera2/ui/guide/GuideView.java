/*
 * Draws a full-screen guide overlay that dims everything except a circular hole around one target
 * view, and places a rotated tip bubble beside that hole. attachParams must run first: it stores
 * the parameters and binds the tip_view, tv_first_tip and iv_exit children, and show, hide and
 * onTouchEvent all read guideParams. show calls locateTipView to compute the hole's center and
 * radius once, then invalidates so onDraw paints the dimmed bitmap. onTouchEvent consumes every
 * touch and forwards only a release inside the target's screen bounds, adding step-specific
 * actions. hide calls restoreState to clear the cached geometry, so the next show measures the
 * target again.
 */
package com.hihonor.camera2.ui.guide;

import filterDirectory.LogMessageBuilder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.ControllerLogger;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.ui.DualVideoGuideAccessHelper;
import com.hihonor.camera2.ui.element.ShutterButton;
import com.hihonor.camera2.ui.menu.item.scrollbar.ScrollBarToggle;
import com.hihonor.camera2.ui.model.UiInfo;
import com.hihonor.camera2.uiservice.container.effectbar.EffectBarLayout;
import com.hihonor.camera2.uiservice.UiServiceImpl;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.uikit.hwimageview.widget.HwImageView;

/**
 * 引导视图
 * Guide overlay view that highlights a target view with a tip
 *
 */
public class GuideView extends RelativeLayout {
    /**
     * Placeholder for width and height in getTargetViewSize while the target has not been
     * measured.
     */
    private static final int INT_NONE = -1;
    /**
     * Step index compared in onTouchEvent to choose hideScrollBar(false).
     */
    private static final int INT_TWO = 2;

    private static final String TAG = "GuideView";

    /**
     * Gap in pixels between the edge of the hole and the near edge of the tip, used in the
     * horizontal offsets of layoutTipView.
     */
    private static final int TIP_MARGIN_TARGET_VIEW = AppUtil.getDimensionPixelSize(
            R.dimen.guide_tips_subscript_offset);

    /**
     * Used only by the RIGHT_BOTTOM vertical offset, where radius - (radius -
     * PEAK_TO_NEAREST_EDGE) reduces to this value.
     */
    private static final int PEAK_TO_NEAREST_EDGE = AppUtil.getDimensionPixelSize(
            R.dimen.guide_tips_peak_to_nearest_edge_offset);

    /**
     * Set at the end of show and cleared in hide; onTouchEvent forwards a release to the target
     * only while this is true.
     */
    private boolean isShown;

    /**
     * Becomes true only when locateTipView sees a target with non-zero width and height. While it
     * is false, onDraw draws nothing and getTargetViewRadius returns -1. Once it is true,
     * locateTipView returns early until hide resets it.
     */
    private boolean isMeasured;

    /**
     * Radius in pixels of the transparent hole, taken from the parameters or, when that is 0, half
     * the target's diagonal.
     */
    private int radius;

    /**
     * Target center as {x, y} in this view's horizontal frame; null until locateTipView computes
     * it and again after restoreState.
     */
    private int[] center;

    private View targetView;

    private TextView tipView;

    private TextView firstTipView;

    private GuideViewParams guideParams;

    /**
     * Target content description saved by adaptReadMode and written back by hide in screen-read
     * mode.
     */
    private String tmpContentDesc = "";

    private OnHideListener hideListener;

    /**
     * 退出监听接口
     * Exit callback interface
     *
     */
    public interface OnExitListener {
        /**
         * 退出
         * Exit
         *
         */
        void exit();
    }

    /**
     * 构造方法
     * Constructor
     *
     * @param context 上下文 context
     */
    public GuideView(Context context) {
        this(context, null);
    }

    /**
     * 构造方法
     * Constructor
     *
     * @param context 上下文 context
     * @param attrs 属性 Attribute
     */
    public GuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造方法
     * Constructor
     *
     * @param context       上下文 context
     * @param attrs         属性 Attribute
     * @param defStyleAttr 默认样式属性 default style attribute
     */
    public GuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 传参，初始化view
     * Pass in parameters to initialize the view
     *
     * @param params   参数类
     *                 Parameter class
     * @param listener 监听
     *                 Listen
     */
    public void attachParams(GuideViewParams params, OnExitListener listener) {
        // Stored before setTip and initExitView run, because both read guideParams.
        this.guideParams = params;
        targetView = params.getTargetView();

        // Either lookup may return null, and every later use of tipView and firstTipView checks
        // for that, except adaptReadMode.
        tipView = findViewById(R.id.tip_view);
        firstTipView = findViewById(R.id.tv_first_tip);
        if (tipView != null) {
            setTip(guideParams.getGuideTip());
        }

        // Requires an iv_exit child in the inflated layout, because initExitView reads its layout
        // params directly.
        initExitView(listener);
    }

    /**
     * 通知监听退出
     * Notifies the listener to exit
     *
     * @param listener 监听
     *                 Listen
     * @param view     视图
     *                 View
     */
    public static void onExitClick(OnExitListener listener, View view) {
        // Forwards to notifyExit, which calls exit() on the listener; the listener must be
        // non-null.
        notifyExit(listener, view);
    }

    /**
     * 隐藏并恢复到初始情况
     * Hide and restore to initial
     */
    public void hide() {
        // Needs attachParams to have run, since the step index is read from guideParams.
        Logger.i(TAG, "hide step: " + guideParams.getGuideStepIndex());

        // Zero alpha and GONE remove the overlay from drawing and from touch dispatch.
        setAlpha(0.0f);
        setVisibility(View.GONE);
        if (tipView != null) {
            tipView.setVisibility(View.INVISIBLE);
        }
        // The listener is called before restoreState, so it runs while center and radius still
        // hold the last shown geometry.
        if (hideListener != null) {
            hideListener.onHide();
        }

        // Clears the cached geometry so the next show recomputes it against the target's current
        // position and size.
        restoreState();

        // Puts back the description that adaptReadMode replaced with the tip text.
        if (AppUtil.isInScreenReadMode()) {
            targetView.setContentDescription(tmpContentDesc);
        }
        tmpContentDesc = null;
        // From here on, touches are still consumed but none reach the target.
        isShown = false;
    }

    /**
     * 绘制背景和目标圆圈
     * Draws the background with the highlighted target circle
     *
     * @param canvas 画布
     *               Canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without this guard, an unmeasured target would give a radius of -1 to drawBackground.
        if (!isMeasured) {
            return;
        }

        if (targetView == null) {
            return;
        }

        drawBackground(canvas);
    }

    /**
     * 触摸事件处理
     * Handles touch events
     *
     * @param event 事件
     *              Event
     * @return true
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true on every path means no touch passes through the overlay to views beneath
        // it.
        if (event != null) {
            if (targetView == null) {
                return true;
            }
            // Checks every event's raw position, so a release outside the target's rectangle does
            // nothing.
            if (!isDownInTargetRegion(event)) {
                return true;
            }
            // A shown overlay forwards the release when moving is allowed, or when the target
            // itself is currently shown.
            if (isShown && (guideParams.isMoveAllowed() || targetView.isShown())) {
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // With volume-key support, the overlay stays visible after the tap, so hide is
                    // left to other code.
                    if (!guideParams.isVolumeKeySupport()) {
                        hide();
                    }
                    // Step 2 hides the effect bar's scroll bar as not recording, and step 5 hides
                    // it as recording.
                    if (guideParams.getGuideStepIndex() == INT_TWO) {
                        hideScrollBar(false);
                    } else if (guideParams.getGuideStepIndex() == 5) {
                        hideScrollBar(true);
                    } else {
                        Logger.pass();
                    }
                    // On step 3, a ShutterButton target also receives its action-up handling
                    // before the generic click.
                    if ((guideParams.getGuideStepIndex() == 3)
                            && targetView instanceof ShutterButton) {
                        ((ShutterButton) targetView).performDoActionUp(true, false);
                    }
                    // On steps 1 and 4, a ScrollBarToggle target has its inner toggle view
                    // clicked, then the toggle itself is clicked at the end.
                    if (guideParams.getGuideStepIndex() == 1 || guideParams.getGuideStepIndex() == 4) {
                        ScrollBarToggle target = targetView instanceof ScrollBarToggle
                            ? (ScrollBarToggle) targetView : null;
                        if (target != null) {
                            target.getLytToggleView().performClick();
                        }
                    }
                    targetView.performClick();
                }
            }
        }
        return true;
    }

    /**
     * 设置引导视图隐藏监听器
     * set guide view hide listener.
     *
     * @param listener 监听器
     *                 listener
     */
    public void setGuideViewHideListener(OnHideListener listener) {
        hideListener = listener;
    }

    /**
     * 显示引导视图
     * Shows the guide view
     */
    public void show() {
        // Needs attachParams to have run first.
        Logger.i(TAG, "show step: " + guideParams.getGuideStepIndex());

        // The view's own background stays transparent because onDraw paints the dimmed layer
        // itself.
        setBackgroundResource(android.R.color.transparent);
        setVisibility(View.VISIBLE);

        // Must come before invalidate so that onDraw sees the new center and radius.
        locateTipView();

        adaptReadMode();

        invalidate();
        setAlpha(1.0f);
        if (tipView != null) {
            tipView.setVisibility(View.VISIBLE);
            // An assertive live region makes an accessibility service announce the tip as soon as
            // it appears.
            ViewCompat.setAccessibilityLiveRegion(tipView, ViewCompat.ACCESSIBILITY_LIVE_REGION_ASSERTIVE);
        }
        // Only step 1 shows the extra first tip, which matches the visibility that setTip chose.
        if (firstTipView != null && guideParams.getGuideStepIndex() == 1) {
            firstTipView.setVisibility(View.VISIBLE);
            ViewCompat.setAccessibilityLiveRegion(firstTipView, ViewCompat.ACCESSIBILITY_LIVE_REGION_ASSERTIVE);
        }

        isShown = true;
    }

    /**
     * In screen-read mode with an active activity, the target's description is swapped for the tip
     * text so that focusing the target reads the tip. The previous value is kept for hide, and an
     * accessibility delegate tied to the target is installed on this overlay.
     */
    private void adaptReadMode() {
        if (AppUtil.isInScreenReadMode() && ActivityUtil.isActivityActive(getActivity())) {
            tmpContentDesc = targetView.getContentDescription() == null
                    ? null : targetView.getContentDescription().toString();
            targetView.setContentDescription(tipView.getText());
            ViewCompat.setAccessibilityDelegate(this, new DualVideoGuideAccessHelper(this, targetView));
        }
    }

    /**
     * 绘制带镂空圆圈的背景
     * Draws the background with a cleared circle around the target
     *
     * @param canvas 画布
     *               Canvas
     */
    private void drawBackground(Canvas canvas) {
        // Builds a full-size ARGB bitmap on every draw. It fills the bitmap with the background
        // color, draws an opaque card circle of radius plus the border, and then clears a circle
        // of the plain radius. With a radius of 60 and a border of 4, this leaves a ring from 60
        // to 64 px around a fully transparent hole.
        Logger.i(TAG, "drawBackground");
        Bitmap bgBitmap = Bitmap.createBitmap(
                canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas pirateCanvas = new Canvas(bgBitmap);
        Paint bgPaint = new Paint();
        // Zero is the builder's default for an unset color, so it falls back to the resource
        // color.
        bgPaint.setColor(guideParams.getGuideBgColor() != 0
                ? guideParams.getGuideBgColor()
                : AppUtil.getColor(R.color.magic_camera_guide_bg));
        pirateCanvas.drawRect(0, 0, pirateCanvas.getWidth(), pirateCanvas.getHeight(), bgPaint);
        Paint mCardPaint = new Paint();
        mCardPaint.setColor(AppUtil.getColor(R.color.magic_camera_card_bg));
        mCardPaint.setAntiAlias(true);
        pirateCanvas.drawCircle(center[0], center[1],
                radius + AppUtil.getDimensionPixelSize(R.dimen.guide_dualvideo_border),
                mCardPaint);
        Paint porterDuffPaint = new Paint();
        porterDuffPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        porterDuffPaint.setAntiAlias(true);
        // CLEAR sets the pixels inside the hole to fully transparent in the offscreen bitmap, so
        // the target shows through when the bitmap is composited.
        pirateCanvas.drawCircle(center[0], center[1], radius, porterDuffPaint);
        canvas.drawBitmap(bgBitmap, 0, 0, null);
    }

    /**
     * Returns null when the view's context is not an Activity itself.
     */
    private Activity getActivity() {
        Context context = getContext();
        if (context instanceof Activity) {
            return (Activity) context;
        }
        return null;
    }

    /**
     * An UNSPECIFIED spec gives the tip's natural text size. Rotation does not affect measurement,
     * so these sizes are taken before the 90-degree turn.
     */
    private int getMeasureTextViewHeight(TextView view) {
        int measSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(measSpec, measSpec);
        return view.getMeasuredHeight();
    }

    private int getMeasureTextViewWidth(TextView view) {
        int measSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(measSpec, measSpec);
        return view.getMeasuredWidth();
    }

    /**
     * Half the diagonal gives a circle through the target's corners: an 80x60 target yields
     * sqrt(6400 + 3600) = 100, so the radius is 50.
     */
    private int getTargetViewRadius() {
        if (!isMeasured) {
            return -1;
        }
        int[] size = getTargetViewSize();
        int width = size[0];
        int height = size[1];

        double result = Math.sqrt(width * width + height * height);

        return (int) (result / 2);
    }

    /**
     * 获取目标视图大小的方法
     * Method to get the target view size
     *
     * @return 宽和高 width and height
     */
    private int[] getTargetViewSize() {
        // Returns {-1, -1} whenever the target has not been measured.
        int[] size = {INT_NONE, INT_NONE};

        if (isMeasured) {
            size[0] = targetView.getWidth();
            size[1] = targetView.getHeight();
        }

        return size;
    }

    /**
     * Reaches the effect bar container through the UI service. Nothing happens when the service is
     * another implementation or the container view is not an EffectBarLayout.
     */
    private void hideScrollBar(boolean isRecording) {
        Logger.i(TAG, "hideScrollBar isRecording: " + isRecording);
        UiServiceInterface uiService = ActivityUtil
                .getCameraEnvironment(getContext())
                .get(UiServiceInterface.class);
        if (uiService instanceof UiServiceImpl) {
            View view = ((UiServiceImpl) uiService).getContainerManager().getContainer(Location.EFFECT_BAR).getView();
            if (view instanceof EffectBarLayout) {
                ((EffectBarLayout) view).hideVideoSwitchScrollBar(isRecording, true);
            }
        }
    }

    private void initExitView(final OnExitListener listener) {
        HwImageView exitIcon = findViewById(R.id.iv_exit);
        ViewGroup.LayoutParams lp = exitIcon.getLayoutParams();
        // The margin rules apply only when the icon sits in RelativeLayout params.
        if (lp instanceof LayoutParams) {
            LayoutParams params = (LayoutParams) lp;
            params.addRule(ALIGN_PARENT_RIGHT);
            // With the notch setting off, the icon goes below the status bar plus tab bar height,
            // less the exit margin. With the setting on, it sits directly under the status bar.
            if (! CustomConfigurationUtil
                    .isMagicSettingNotchSwitchOn(getContext())) {
                params.topMargin = AppUtil.getStatusBarHeight()
                        + AppUtil.getDimensionPixelSize(R.dimen.activity_tab_bar_height)
                        - AppUtil.getDimensionPixelSize(R.dimen.guide_dualvideo_exit_margin_top);
            } else {
                params.topMargin = AppUtil.getStatusBarHeight();
            }
            params.rightMargin =
                    AppUtil.getDimensionPixelSize(R.dimen.guide_dualvideo_exit_margin_end);
            exitIcon.setLayoutParams(params);
        }
        exitIcon.setOnClickListener(view -> onExitClick(listener, view));
    }

    /**
     * The inequalities are strict, so a touch exactly on the target's border counts as outside.
     * Raw coordinates and the location are both measured on screen.
     */
    private boolean isDownInTargetRegion(MotionEvent event) {
        Rect location = DevkitUiUtil.getLocationOnScreen(targetView);
        return event.getRawX() > location.left && event.getRawX() < location.right
                && event.getRawY() > location.top && event.getRawY() < location.bottom;
    }

    private static void notifyExit(OnExitListener listener, View view) {
        listener.exit();
    }

    /**
     * The tip is rotated 90 degrees about its center, so with a measured width W and height H it
     * occupies H by W on screen. RIGHT_TOP and any other value leave the translation unchanged but
     * still make the tip visible.
     */
    private void layoutTipView() {
        Logger.i(TAG, "layoutTipView");
        // An early return here leaves the tip's visibility as it was.
        if (tipView == null) {
            return;
        }
        if (guideParams.getTipDirection() == null) {
            return;
        }
        switch (guideParams.getTipDirection()) {
            case RIGHT_CENTER:
                if (AppUtil.isLayoutDirectionRtl()) {
                    // When the tip is laid out against the right edge, this translation puts its
                    // visual right edge at center x - radius - margin, to the left of the hole.
                    tipView.setTranslationX(-(getWidth()
                            - getMeasureTextViewWidth(tipView) / 2
                            - (center[0] - radius - TIP_MARGIN_TARGET_VIEW
                            - getMeasureTextViewHeight(tipView) / 2)));
                } else {
                    // When the tip is laid out at x = 0, its visual left edge is translation + (W
                    // - H) / 2. With center x = 300, radius = 50, margin = 10, W = 200 and H = 40,
                    // the translation is 280 and the visual left edge is 360.
                    tipView.setTranslationX(center[0] + radius + TIP_MARGIN_TARGET_VIEW
                            - (getMeasureTextViewWidth(tipView)
                            - getMeasureTextViewHeight(tipView)) / 2);
                }
                // The unrotated center sits at translation + H / 2, which is also the visual
                // center, so this centers the tip vertically on the target.
                tipView.setTranslationY(center[1] - getMeasureTextViewHeight(tipView) / 2);
                break;
            case RIGHT_BOTTOM:
                if (AppUtil.isLayoutDirectionRtl()) {
                    tipView.setTranslationX(-(getWidth()
                            - getMeasureTextViewWidth(tipView) / 2
                            - (center[0] - radius - TIP_MARGIN_TARGET_VIEW
                            - getMeasureTextViewHeight(tipView) / 2)));
                } else {
                    tipView.setTranslationX(center[0] + radius + TIP_MARGIN_TARGET_VIEW
                            - (getMeasureTextViewWidth(tipView)
                            - getMeasureTextViewHeight(tipView)) / 2);
                }
                // When the tip is laid out at y = 0, its visual center becomes center y - W / 2 +
                // PEAK_TO_NEAREST_EDGE, so its bottom edge ends PEAK_TO_NEAREST_EDGE below the
                // target's center.
                tipView.setTranslationY(
                        center[1] - getMeasureTextViewHeight(tipView) / 2
                                - getMeasureTextViewWidth(tipView) / 2 + radius - (radius - PEAK_TO_NEAREST_EDGE));
                break;
            default:
                break;
        }
        tipView.setVisibility(View.VISIBLE);
    }

    private void locateTipView() {
        if (isMeasured) {
            return;
        }
        // A zero-size target leaves isMeasured false, so the next show tries again.
        if (targetView.getHeight() > 0 && targetView.getWidth() > 0) {
            isMeasured = true;
        }
        if (center == null) {
            center = new int[2];
            Rect location = new Rect();
            targetView.getGlobalVisibleRect(location);
            // When the overlay is narrower than the screen, the global x is shifted by half the
            // difference. With a 1080 px screen, a 1000 px overlay and a target center of 540, the
            // result is 500.
            int widthDiff = UiInfo.getDeviceScreenSize(getContext()).getWidth() - getWidth();
            center[0] = widthDiff > 0 ? location.centerX() - widthDiff / 2 : location.centerX();
            center[1] = location.centerY();
            ControllerLogger.appendAndLog(
                    LogMessageBuilder.create("target view Rect, center x: ").append(center[0])
                            .append(", center y: "), center[1], TAG);
        }
        // A radius of 0 in the parameters means it is derived from the target's size, which gives
        // -1 while the target is unmeasured.
        if ((radius = guideParams.getRadius()) == 0) {
            radius = getTargetViewRadius();
        }
        layoutTipView();
    }

    private void restoreState() {
        // Resets exactly the three fields that locateTipView fills, so the next show recomputes
        // them.
        radius = 0;
        isMeasured = false;
        center = null;
    }

    /**
     * 设置引导提示
     * Set guide tip
     *
     * @param tip 提示
     *            Tip
     */
    private void setTip(String tip) {
        // The tip is styled from fixed resources and rotated 90 degrees. The extra first tip is
        // rotated and shown only on step 1, and hidden otherwise.
        tipView.setText(tip);
        tipView.setTextColor(getContext().getColor(R.color.tip_text_color_black));
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getContext().getResources().getDimensionPixelSize(
                        R.dimen.magic_text_size_body2));
        if (firstTipView != null) {
            if (guideParams.getGuideStepIndex() == 1) {
                firstTipView.setRotation(90);
                firstTipView.setVisibility(VISIBLE);
            } else {
                firstTipView.setVisibility(GONE);
            }
        }
        tipView.setBackground(ContextCompat.getDrawable(getContext(), guideParams.getTipBg()));
        tipView.setRotation(90);
    }

    /**
     * 隐藏监听器接口。
     * Hide listener interface.
     */
    public interface OnHideListener {
        /**
         * 该方法在引导视图隐藏时执行。
         * This method is executed when the guide view is hidden.
         */
        void onHide();
    }
}
