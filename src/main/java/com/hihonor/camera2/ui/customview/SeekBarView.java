/*
 * A LinearLayout that shows a ruler seek bar between a left and a right icon, and sends ruler
 * value changes, scroll end and right-icon press or release to one SeekBarOperatorListener. After
 * inflation, onFinishInflate looks up the three children, configures the ruler and posts a task
 * that widens the right icon's touch area once layout has run. While attached, the view is
 * registered on the activity bus: sticky anti-color events recolor the right icon and orientation
 * events start a rotate animation. Callers set the ruler range through updateValues and change
 * tick count, margins and direction through onLayoutChanged and changedSeekBarViewDirection.
 */
package com.hihonor.camera2.ui.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.uiservice.LayoutInfo;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.ui.element.FunctionalImageView;
import com.hihonor.camera2.ui.element.selectitemview.GradientRotateAnimation;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.uiservice.renderer.view.RulerSeekBar;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.VibrateUtil;
import com.hihonor.uikit.hniconvectordrawable.widget.HnIconVectorDrawable;

import java.math.BigDecimal;

import accessibility.AccessibilityDelegateHelper;

import org.greenrobot.eventbus.Subscribe;

public class SeekBarView extends LinearLayout {
    /**
     * Pixels added to each side of the right icon's hit rectangle; it reuses the icon
     * bottom-margin dimension.
     */
    private static final int RIGHT_IMAGEVIEW_HOT_AREA_EXPAND_DISTANCE = AppUtil.getDimensionPixelSize(
            R.dimen.custom_seekbar_icon_margin_bottom);

    private static final int RULER_LINE_BOTTOM_MARGIN = AppUtil.getDimensionPixelSize(R.dimen.custom_line_bottom_margin);

    /**
     * Step given to the ruler range, so values move in whole units and the int passed to the
     * listener loses nothing.
     */
    private static float RULER_SEEKBAR_STEP = 1f;

    /**
     * Tick count for the default layout; the edge dots sit at indices 0 and 40.
     */
    private static int LINES_COUNT = 41;

    /**
     * Tick count for the flip style; the edge dots sit at indices 0 and 19.
     */
    private static int FLIP_LINES_COUNT = 20;

    /**
     * May be null, in which case bus registration and unregistration are both skipped and no
     * events arrive.
     */
    private final Bus bus;

    private RulerSeekBar rulerSeekBar;

    private FunctionalImageView leftImageView;

    private FunctionalImageView rightImageView;

    /**
     * Single receiver for every callback; each call site checks it for null, so nothing fires
     * until setOperatorListener is called.
     */
    private SeekBarOperatorListener operatorListener;

    private GradientRotateAnimation animation;

    /**
     * Kept so the anti-color handler can reload the same drawable; zero until
     * setRightImageResource runs.
     */
    private int rightImageResourceId;

    public interface SeekBarOperatorListener {
        /**
         * 右imageview 按下/抬起 时调用
         *
         * @param enabled 按下/抬起
         */
        void onRightImageLongPress(boolean enabled);

        /**
         * 滑动停止时的回调
         */
        void onSeekBarScrollEnd();

        /**
         * 尺子值变化的回调
         *
         * @param value 当前值
         */
        void onSeekBarValueChanged(int value);
    }

    /**
     * Child views are not inflated yet at this point, so they are looked up later in
     * onFinishInflate.
     */
    public SeekBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        bus = ActivityUtil.getBus(context);
        initRotateAnimation();
    }

    private void initRotateAnimation() {
        animation = new GradientRotateAnimation();
        animation.setAnimationView(this);
    }

    /**
     * Needs initView to have run first, because rulerSeekBar comes from findViewById.
     */
    private void initRulerSeekBar() {
        rulerSeekBar.setFallbackValueCount(LINES_COUNT);
        rulerSeekBar.enableCenterPoint();
        rulerSeekBar.enableEdgeLabels();
        rulerSeekBar.disableSlideMode();
        // Marks only the first and last ticks as dots; switchToDefaultLayout and
        // switchToFlipLayout reset this along with the tick count.
        rulerSeekBar.setCustomDotIndexArray(new int[]{0, LINES_COUNT - 1});
        rulerSeekBar.setSeekBarType(RulerSeekBar.SeekBarType.EFFECT_BEAUTY_PORTRAIT_BAR);
        rulerSeekBar.setTitleMargin(RULER_LINE_BOTTOM_MARGIN);
        rulerSeekBar.setOnRulerChangedListener(new RulerSeekBar.OnRulerChangedListener() {
            @Override
            public void onValueChanged(BigDecimal value) {
                if (operatorListener != null) {
                    // The BigDecimal is cut to an int by intValue, so 3.7 gives 3 and -2.5 gives
                    // -2.
                    operatorListener.onSeekBarValueChanged(value.intValue());
                }
            }

            // Text values from the ruler are ignored.
            @Override
            public void onValueChanged(String str) {
            }
        });
        rulerSeekBar.setOnScrollListener(this::runScrollEndCallback);
        // The helper is built for its effect on this view; no reference is kept.
        new AccessibilityDelegateHelper(getContext(), this);
    }

    private void initView() {
        rulerSeekBar = (RulerSeekBar) findViewById(R.id.ruler_seek_bar);
        leftImageView = (FunctionalImageView) findViewById(R.id.seekbar_left_imageview);
        rightImageView = (FunctionalImageView) findViewById(R.id.seekbar_right_imageview);
    }

    private void runScrollEndCallback() {
        if (operatorListener != null) {
            operatorListener.onSeekBarScrollEnd();
        }
    }

    /**
     * getHitRect reads the laid-out bounds, so this only gives a useful rectangle after layout,
     * which is why it is posted.
     */
    private void runRightImageTouchDelegate() {
        Rect hitArea = new Rect();
        rightImageView.getHitRect(hitArea);
        // The rectangle grows by the same distance on all four sides; a 48-pixel icon with a
        // 12-pixel expansion becomes a 72-pixel square target.
        hitArea.left -= RIGHT_IMAGEVIEW_HOT_AREA_EXPAND_DISTANCE;
        hitArea.top -= RIGHT_IMAGEVIEW_HOT_AREA_EXPAND_DISTANCE;
        hitArea.right += RIGHT_IMAGEVIEW_HOT_AREA_EXPAND_DISTANCE;
        hitArea.bottom += RIGHT_IMAGEVIEW_HOT_AREA_EXPAND_DISTANCE;
        // A parent holds one touch delegate, so setting this one replaces whatever delegate that
        // parent had before.
        TouchDelegate firstTouchDelegate = new TouchDelegate(hitArea, rightImageView);
        ((View) rightImageView.getParent()).setTouchDelegate(firstTouchDelegate);
    }

    /**
     * Does the recoloring; the public subscriber works out isAnti. Drawables that are not
     * HnIconVectorDrawable are left as they are.
     */
    private void onAntiColorEvent(boolean isAnti) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), rightImageResourceId);
        if (drawable instanceof HnIconVectorDrawable) {
            // Dark background color on an inverted background, dark foreground color otherwise.
            int attrValue = isAnti ? R.color.magic_color_bg_dark : R.color.magic_color_fg_dark;
            ColorStateList colors = getContext().getResources().getColorStateList(attrValue, null);
            HnIconVectorDrawable hnIconDrawable = (HnIconVectorDrawable) drawable;
            // Icon layers are indexed from 1 up to and including the layer count.
            for (int j = 1; j <= hnIconDrawable.getIconLayerCount(); j++) {
                hnIconDrawable.setLayerStateColor(colors, j);
            }
            rightImageView.setImageDrawable(drawable);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setImageViewClickListener() {
        setRightImageTouchDelegate();
        rightImageView.setOnTouchListener((view, event) -> {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (operatorListener != null) {
                        // The vibration fires only when a listener is set, together with the
                        // pressed callback.
                        VibrateUtil.doLongPress();
                        operatorListener.onRightImageLongPress(true);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                // Cancel is handled like release, so the listener always gets false after true,
                // even when the gesture is interrupted.
                case MotionEvent.ACTION_CANCEL:
                    if (operatorListener != null) {
                        operatorListener.onRightImageLongPress(false);
                    }
                    break;
                default:
            }
            return true;
        });
    }

    /**
     * Aligns both icons to the bottom with the icon margin below them.
     */
    private void setLTRImageViewLayoutParams() {
        LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams) leftImageView.getLayoutParams();
        leftParams.gravity = Gravity.BOTTOM;
        leftParams.bottomMargin = AppUtil.getDimensionPixelSize(R.dimen.custom_seekbar_icon_margin_bottom);
        leftImageView.setLayoutParams(leftParams);
        LinearLayout.LayoutParams rightParams = (LinearLayout.LayoutParams) rightImageView.getLayoutParams();
        rightParams.gravity = Gravity.BOTTOM;
        rightParams.bottomMargin = AppUtil.getDimensionPixelSize(R.dimen.custom_seekbar_icon_margin_bottom);
        rightImageView.setLayoutParams(rightParams);
    }

    /**
     * Mirror of the LTR case: both icons align to the top with the same dimension used as the top
     * margin.
     */
    private void setRTLImageViewLayoutParams() {
        LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams) leftImageView.getLayoutParams();
        leftParams.gravity = Gravity.TOP;
        leftParams.topMargin = AppUtil.getDimensionPixelSize(R.dimen.custom_seekbar_icon_margin_bottom);
        leftImageView.setLayoutParams(leftParams);
        LinearLayout.LayoutParams rightParams = (LinearLayout.LayoutParams) rightImageView.getLayoutParams();
        rightParams.gravity = Gravity.TOP;
        rightParams.topMargin = AppUtil.getDimensionPixelSize(R.dimen.custom_seekbar_icon_margin_bottom);
        rightImageView.setLayoutParams(rightParams);
    }

    private void setRightImageTouchDelegate() {
        // 扩大右侧图标的点击热区，需在布局完成后计算
        rightImageView.post(this::runRightImageTouchDelegate);
    }

    /**
     * Default style: wider side margins and LINES_COUNT ticks.
     */
    private void switchToDefaultLayout() {
        LinearLayout.LayoutParams leftImageViewParams =
                (LinearLayout.LayoutParams) leftImageView.getLayoutParams();
        leftImageViewParams.setMarginStart(
                AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_large_2));
        leftImageView.setLayoutParams(leftImageViewParams);

        LinearLayout.LayoutParams rightImageViewParams =
                (LinearLayout.LayoutParams) rightImageView.getLayoutParams();
        rightImageViewParams.setMarginEnd(
                AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_large_2));
        rightImageView.setLayoutParams(rightImageViewParams);

        rulerSeekBar.setFallbackValueCount(LINES_COUNT);
        rulerSeekBar.setCustomDotIndexArray(new int[]{0, LINES_COUNT - 1});

        // Ticks are recomputed before the renderer refresh, so the refresh draws the new count.
        rulerSeekBar.recomputeTicks();
        rulerSeekBar.refreshRenderer();
    }

    /**
     * Flip style: narrower side margins and FLIP_LINES_COUNT ticks.
     */
    private void switchToFlipLayout() {
        LinearLayout.LayoutParams leftImageViewParams =
                (LinearLayout.LayoutParams) leftImageView.getLayoutParams();
        leftImageViewParams.setMarginStart(
                AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle_2));
        leftImageView.setLayoutParams(leftImageViewParams);

        LinearLayout.LayoutParams rightImageViewParams =
                (LinearLayout.LayoutParams) rightImageView.getLayoutParams();
        rightImageViewParams.setMarginEnd(
                AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle_2));
        rightImageView.setLayoutParams(rightImageViewParams);

        rulerSeekBar.setFallbackValueCount(FLIP_LINES_COUNT);
        rulerSeekBar.setCustomDotIndexArray(new int[]{0, FLIP_LINES_COUNT - 1});

        rulerSeekBar.recomputeTicks();
        rulerSeekBar.refreshRenderer();
    }

    /**
     * 布局方向变化时 切换seekBarView中的ruler排列方向
     *
     * @param layoutInfo 布局信息
     */
    public void changedSeekBarViewDirection(LayoutInfo layoutInfo) {
        // With the left-to-right location the view follows the system direction, otherwise it
        // takes the opposite one. On an RTL system a non-left-to-right location gives LTR.
        if (layoutInfo.getElementLocation() == LayoutInfo.ElementLocation.LEFT_TO_RIGHT) {
            setLayoutDirection(AppUtil.isLayoutDirectionRtl() ? LAYOUT_DIRECTION_RTL : LAYOUT_DIRECTION_LTR);
            setLTRImageViewLayoutParams();
        } else {
            setLayoutDirection(AppUtil.isLayoutDirectionRtl() ? LAYOUT_DIRECTION_LTR : LAYOUT_DIRECTION_RTL);
            setRTLImageViewLayoutParams();
        }
        // The ruler is told about the layout only after this view's own direction and icon params
        // are set.
        rulerSeekBar.onLayoutChanged(layoutInfo);
    }

    /**
     * 接收反色背景事件
     *
     * @param event 反色背景事件
     */
    @Subscribe(sticky = true)
    public void onAntiColorEvent(@NonNull GlobalChangeEvent.AntiColorBackgroundEvent event) {
        // Flip UI style forces the non-inverted colors whatever the event says. The subscription
        // is sticky, so the last event is delivered again on register.
        onAntiColorEvent(event.isAntiBackground() && !UiUtil.isFlipUiStyle(getContext()));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration here and unregistration on detach keep bus delivery limited to the attached
        // period.
        if (bus != null) {
            bus.register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (bus != null) {
            bus.unregister(this);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Order matters: views must be bound before the ruler is configured and before the touch
        // listener is set.
        initView();
        initRulerSeekBar();
        setImageViewClickListener();
    }

    /**
     * Picks flip or default ruler settings from the current UI style; callers trigger it whenever
     * the layout may have changed.
     */
    public void onLayoutChanged() {
        if (UiUtil.isFlipUiStyle(getContext())) {
            switchToFlipLayout();
        } else {
            switchToDefaultLayout();
        }
    }

    /**
     * 接收方向变化事件
     *
     * @param event 方向变化事件
     */
    @Subscribe
    public void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged event) {
        int orientation = event.getOrientationChanged();
        // Unknown orientation is ignored.
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        // The animation starts only while the view and its ancestors are visible.
        if (isShown()) {
            animation.startAnimation();
        }
    }

    public void setDescriptionOfRightImageView(int descId) {
        rightImageView.setContentDescription(getResources().getString(descId));
    }

    public void setOperatorListener(SeekBarOperatorListener listener) {
        operatorListener = listener;
    }

    /**
     * 设置右侧按钮 图片
     *
     * @param resId 图片id
     */
    public void setRightImageResource(int resId) {
        rightImageResourceId = resId;
        rightImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), rightImageResourceId));
    }

    /**
     * 更新传入ruler seekbar的范围值
     *
     * @param elementData 范围数据
     */
    public void updateValues(elementdata.BaseElementData elementData) {
        // The range comes from the element data's min and max with a step of RULER_SEEKBAR_STEP.
        rulerSeekBar.setDecimalRange(new BigDecimal(elementData.getMinValue()),
                new BigDecimal(elementData.getMaxValue()), new BigDecimal(RULER_SEEKBAR_STEP));
        // The last value is set from the element's default before the current value is applied.
        rulerSeekBar.setLastValue(new BigDecimal(elementData.getDefaultValue()));
        rulerSeekBar.setValueByDecimal(new BigDecimal(elementData.getValue()));
        rulerSeekBar.setValueTextMap(elementData.getValueTextMap());
        // A single refresh after all setters, so the renderer draws the final range, value and
        // labels.
        rulerSeekBar.refreshRenderer();
    }
}
