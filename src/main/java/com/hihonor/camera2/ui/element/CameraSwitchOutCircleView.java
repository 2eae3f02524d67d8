/*
 * Draws the outer ring of a round button and changes its content with a recording mode. In
 * MODE_NONE, or any other value, it draws a stroked ring. MODE_ON_RECORD draws two rounded
 * vertical bars in a tint color, and MODE_ON_PAUSE draws a filled dot. onRecordStateChanged sets
 * the mode and redraws. Colors follow sticky anti-color background events: white with a shadow
 * normally, and the anti color without a shadow on a white background. The view registers itself
 * on the bus while attached and rotates with the device orientation.
 */
package com.hihonor.camera2.ui.element;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.BusController;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.RotateHelper;
import com.hihonor.camera2.utils.RotationUtil;

import org.greenrobot.eventbus.Subscribe;

/**
 * 摄像头切换按钮外圈
 *
 */
public class CameraSwitchOutCircleView extends View {
    /**
     * TAG
     **/
    private static final String TAG = "CameraSwitchOutCircleView";

    /**
     * MODE_NONE
     */
    public static final int MODE_NONE = 0;

    /**
     * MODE_ON_PAUSE
     */
    public static final int MODE_ON_PAUSE = 1;

    /**
     * MODE_ON_RECORD
     */
    public static final int MODE_ON_RECORD = 2;
    /**
     * Float divisor for halving sizes, so the divisions keep fractions instead of truncating.
     */
    private static final float INT_2 = 2;
    /**
     * View alpha at the dimmed end of the setEnabled animation.
     */
    private static final float FLOAT_ALPHA_VALUE = 0.2f;
    /**
     * RECT_HEIGHT
     */
    private static final int RECT_HEIGHT = 15;
    /**
     * RECT_WIDTH
     */
    private static final int RECT_WIDTH = 5;
    /**
     * RECT_DISTANCE
     */
    private static final int RECT_DISTANCE = 4;
    /**
     * INNER_CIRCLE_RADIU
     */
    private static final int INNER_CIRCLE_RADIU = 9;

    private static final int INNER_CIRCLE_SHADOW_COLOR = 0x00000000;

    /**
     * ARGB color of the filled dot drawn in MODE_ON_PAUSE.
     */
    private static final int INNER_CIRCLE_COLOR = 0xffee1e24;

    /**
     * Corner radius of the bars; it is also subtracted from the ring radius.
     */
    private static final float ROUND = AppUtil.dpToPixel(1.5f);

    /**
     * Stroke width of the ring.
     */
    private static final float STROKE_WIDTH = AppUtil.dpToPixel(1);

    /**
     * Milliseconds for the enabled-state alpha animation.
     */
    private static final int DEF_DURATION = 200;

    /**
     * 外圈圆半径
     */
    private float outCircleRadiu;

    /**
     * 内圈圆半径
     */
    private float innerCircleRadiu;

    /**
     * 中心线
     */
    private float circleCenter;

    /**
     * 矩形长度
     */
    private float rectHeight;

    /**
     * 矩形宽度
     */
    private float rectWidth;

    /**
     * 两个矩形之间距离
     */
    private float rectDis;

    /**
     * 当前的模式
     */
    private int mode;

    /**
     * One paint is reused for the ring and the fills; its style, color and shadow are reset on
     * every draw.
     */
    private Paint paint;

    /**
     * Set by the sticky background event; it chooses the color and whether to draw a shadow.
     */
    private boolean isWhiteBackground = false;

    private Bus bus;

    /**
     * Prevents double registration on repeated attach and double unregistration on detach.
     */
    private boolean isBusRegistered;
    private boolean isUseNewStyle = false;
    private RotateHelper rotateHelper;

    public CameraSwitchOutCircleView(Context context) {
        this(context, null);
    }

    public CameraSwitchOutCircleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraSwitchOutCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setDither(true);
        paint.setAntiAlias(true);
        innerCircleRadiu = AppUtil.dpToPixel(INNER_CIRCLE_RADIU);
        // The ring radius is half the thumbnail view width dimension, so the ring matches that
        // size.
        outCircleRadiu = AppUtil.getDimensionPixelSize(R.dimen.footer_bar_thumbnail_view_width) / INT_2;
        paint.setStrokeWidth(STROKE_WIDTH);
        rectHeight = AppUtil.dpToPixel(RECT_HEIGHT);
        rectWidth = AppUtil.dpToPixel(RECT_WIDTH);
        // Sizes are converted from dp once here and reused on every draw.
        rectDis = AppUtil.dpToPixel(RECT_DISTANCE);

        // The bus is only available from a BusController context; without it, no events arrive.
        if (getContext() instanceof BusController) {
            bus = ((BusController) getContext()).getBus();
        }
        rotateHelper = new RotateHelper(this::setRotation);
    }

    /**
     * 判断当前是否在录像
     *
     * @return 当前是否在录像
     */
    public boolean isUIRecordingInVideo() {
        return mode == MODE_ON_RECORD;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (bus != null && !isBusRegistered) {
            // Applies the current sticky orientation before registering, so the first draw is
            // already rotated.
            GlobalChangeEvent.OrientationChanged orientationChanged = RotationUtil.getStickerOrientationEvent(bus);
            onOrientationChanged(orientationChanged);
            // Registers the view itself, so its two @Subscribe methods receive events; the sticky
            // background event is delivered on registration.
            bus.register(this);
            isBusRegistered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (bus != null && isBusRegistered) {
            bus.unregister(this);
            isBusRegistered = false;
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The anti color is used on a white background; on other backgrounds the stroke gets a
        // radius-2 shadow layer instead.
        int color = isWhiteBackground ? DevkitUiUtil.getAntiColor() : Color.WHITE;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        if (!isWhiteBackground) {
            paint.setShadowLayer(2, 0, 0, 0x99000000);
        } else {
            paint.clearShadowLayer();
        }
        Logger.w(TAG, "CameraSwitchOutCircleView onDraw, mode=" + mode);
        // The ring is drawn only in MODE_NONE or an unknown mode; both recording states show only
        // their inner glyph.
        if (mode != MODE_ON_PAUSE && mode != MODE_ON_RECORD) {
            // Both center coordinates come from the measured width, so the view is expected to be
            // square; the ROUND inset keeps the stroke slightly inside the radius.
            canvas.drawCircle(circleCenter,
                    circleCenter,
                    outCircleRadiu - ROUND, paint);
        }

        paint.setStyle(Paint.Style.FILL);
        if (mode == MODE_ON_RECORD) {
            paint.setColor(AppUtil.getColor(R.color.tint_dark_color_new));
            // Each bar is rectWidth wide and rectHeight tall, with rectDis between the bars,
            // centered at width/2 on both axes. For example, width 100, rectWidth 10, rectDis 8
            // and rectHeight 30 give a left bar at x 36..46 and a right bar at x 54..64, both at y
            // 35..65.
            float letLeft = (getWidth() / INT_2) - rectWidth - rectDis / INT_2;
            float letTop = getWidth() / INT_2 - rectHeight / INT_2;
            float letRight = getWidth() / INT_2 - rectDis / INT_2;
            float letBottom = getWidth() / INT_2 + rectHeight / INT_2;
            canvas.drawRoundRect(letLeft, letTop, letRight, letBottom, ROUND, ROUND, paint);

            float rightLeft = getWidth() / INT_2 + rectDis / INT_2;
            float rightTop = getWidth() / INT_2 - rectHeight / INT_2;
            float rightRight = getWidth() / INT_2 + rectDis / INT_2 + rectWidth;
            float rightBottom = getWidth() / INT_2 + rectHeight / INT_2;
            canvas.drawRoundRect(rightLeft, rightTop, rightRight, rightBottom, ROUND, ROUND, paint);
        } else if (mode == MODE_ON_PAUSE) {
            paint.setColor(INNER_CIRCLE_COLOR);
            // The dot is also centered on half the width for both coordinates.
            canvas.drawCircle(getWidth()/INT_2, getWidth()/INT_2, innerCircleRadiu, paint);
        } else {
            Logger.pass();
        }
    }

    /**
     * 主界面背景色变化，取消。开启反色处理。
     *
     * @param event 主界面背景色事件
     */
    @Subscribe(sticky = true)
    public void onMainViewBackgroundChanged(@NonNull GlobalChangeEvent.AntiColorBackgroundEvent event) {
        // Only stores the flag; onDraw picks the color and shadow from it.
        isWhiteBackground = event.isAntiBackground();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The center is taken from the measured width only and is reused for both axes in onDraw.
        circleCenter = getMeasuredWidth() / INT_2;
    }

    /**
     * 监听角度变化
     *
     * @param event 角度变化事件
     */
    @Subscribe(sticky = false)
    public final void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged event) {
        // -1 marks an unknown orientation; the current rotation is kept.
        if (event.getOrientationChanged() == -1) {
            Logger.w(TAG, "onOrientationChanged, event is null or unknown");
            return;
        }
        if (rotateHelper != null) {
            rotateHelper.setRotation(event.getOrientationChanged(), !event.isProducedByRegisterCall());
        }
    }

    /**
     * onRecordStateChanged
     *
     * @param recordMode 录像模式
     */
    public void onRecordStateChanged(int recordMode) {
        // Any value is accepted; values other than 1 and 2 behave like MODE_NONE and draw only the
        // ring.
        mode = recordMode;
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Enabling animates alpha from 0.2 to 1 and disabling from 1 to 0.2 over 200 ms; the
        // parent is not touched, unlike in the icon switch view.
        UiUtil.startValueAnimator(enabled ? FLOAT_ALPHA_VALUE : 1,
                enabled ? 1 : FLOAT_ALPHA_VALUE,
                DEF_DURATION,
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(@NonNull ValueAnimator valueAnimator) {
                        float alpha = (float) valueAnimator.getAnimatedValue();
                        setAlpha(alpha);
                    }
                });
    }
}
