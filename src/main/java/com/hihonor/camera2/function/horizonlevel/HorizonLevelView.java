/*
 * Draws a horizon level indicator: a centre ring with line segments and dots that turn to follow a
 * smoothed device orientation, and become one active-coloured line within about a degree of a
 * multiple of 90. onOrientationAngleChanged averages the last five samples into orientationAngle.
 * While the view is shown, AnimationHandler restarts a 200 ms animator every 200 ms, and the
 * animator calls setElapsed to move rotationAngle toward that target and snap it. onDraw renders
 * rotationAngle either from live geometry or, in performance mode, by rotating one of two cached
 * bitmaps. show and hide attach and detach the listeners, and preview-size and preview-animation
 * events rescale the geometry and drop the cached bitmaps.
 */
package com.hihonor.camera2.function.horizonlevel;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.uiservice.OnUiTypeChangedCallback;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.event.CameraEvent;
import com.hihonor.camera2.ui.deviceadapter.DynamicEngine;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CustUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.SizeUtil;
import com.hihonor.camera2.utils.VibrateUtil;

import java.util.LinkedList;
import java.util.Optional;

import org.greenrobot.eventbus.Subscribe;

/**
 * Horizon level view: a ring with a level line rotated to the device orientation.
 */
public class HorizonLevelView extends View {
    /**
     * Stroke width of the ring and lines; also the starting value of lineWidth, which sets the dot
     * size and spacing.
     */
    private static final int defaultLineWidth = UiUtil.COMMON_ACTIVABLE_LINE_WIDTH;
    private static final int alignedLineWidth = HorizonLevelView.defaultLineWidth;
    /**
     * Colour used for all three paints while the level is aligned; otherwise the common active
     * line colour is used.
     */
    private static final int activeColor = AppUtil.getColor(R.color.magic_camera_activated);
    /**
     * Read once in the constructor; it chooses between cached-bitmap drawing and per-frame
     * geometry for the whole life of the view.
     */
    private final boolean performanceMode;
    private Bus eventBus = null;
    private int lineWidth;
    private int radius;
    private int linePadding;
    private int radiusMargin;

    private Paint ringPaint;

    private Paint dotPaint;

    private Paint linePaint;

    private boolean shown;

    /**
     * Angle in degrees that is actually drawn, moved by setElapsed and set directly by show.
     */
    private float rotationAngle;

    /**
     * Start and end of the current 200 ms animation step, captured by AnimationHandler from
     * rotationAngle and orientationAngle.
     */
    private int targetAngle;
    private float startAngle;

    /**
     * Negated and smoothed orientation in degrees, so values from the sensor lie at or below zero.
     */
    private int orientationAngle;

    /**
     * True when the next aligned reading may vibrate; cleared after one vibration and by hide, set
     * again once the level leaves alignment.
     */
    private boolean vibrationArmed = true;

    /**
     * The property name "Elapsed" makes the animator call setElapsed with values from 0 to 1.
     */
    private ObjectAnimator elapsedAnimator = ObjectAnimator.ofFloat(this, "Elapsed", 0f, 1f);

    /**
     * Holds at most the five most recent negated orientation samples used for averaging.
     */
    private LinkedList<Integer> angleHistory = new LinkedList<>();

    /**
     * Scratch points reused by onDraw on every frame, so drawing allocates no objects.
     */
    private Point leftInnerPoint;
    private Point leftOuterPoint;
    private Point rightInnerPoint;
    private Point rightOuterPoint;

    private AnimationHandler handler;

    private Matrix rotationMatrix;
    private Paint bitmapPaint;
    private Bitmap alignedBitmap;
    private Bitmap ticksBitmap;
    /**
     * alpha is the value last requested through setAlpha; alphaFactor is 1 when aligned and 0.5
     * otherwise, and the view shows their product.
     */
    private float alpha = 1f;
    private float alphaFactor = 1f;

    /**
     * display area ratio.
     */
    private float previewRatio = 1;

    /**
     * animating flag
     * 动画过程标志Boolean
     */
    private boolean animating = false;


    public HorizonLevelView(@NonNull Context context, @NonNull Bus bus) {
        super(context);
        // These tags mark the view as one to keep visible while the listed bars, EV, or zoom
        // controls are in use.
        setTag(R.id.tag_view_need_to_show_when_slide_promenu_bar,
                "view_need_to_show_when_slide_promenu_bar");
        setTag(R.id.tag_view_need_to_show_when_change_ev,
                "view_need_to_show_when_change_ev");
        setTag(R.id.tag_view_need_to_show_when_switch_zoom,
                "view_need_to_show_when_switch_zoom");
        setTag(R.id.tag_view_need_to_show_when_slide_horizontal_bar,
                "view_need_to_show_when_slide_horizontal_bar");

        eventBus = bus;
        // The view gets bus events as soon as it exists; hide unregisters it and show registers it
        // again.
        bus.register(this);
        handler = new AnimationHandler(context.getMainLooper());
        performanceMode = CustUtil.isHorizonLevelViewPerformanceMode();
        if (!performanceMode) {
            // Outside performance mode the view draws through a software layer, since each frame
            // is drawn directly with the shadowed paints.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        radius = AppUtil.getDimensionPixelSize(R.dimen.horizon_level_radius);
        radiusMargin = AppUtil.getDimensionPixelSize(R.dimen.horizon_level_radius_margin);
        lineWidth = defaultLineWidth;
        updateLinePadding();
        // 200 ms matches the delay AnimationHandler uses, so each step ends as the next one is
        // started.
        elapsedAnimator.setDuration(200);
        elapsedAnimator.setInterpolator(
                DevkitUiUtil.getInterpolator(R.anim.cubic_bezier_interpolator_type_b));

        // The paint fields have no initialiser, so these null checks always create the paints
        // here.
        if (this.ringPaint == null) {
            this.ringPaint = new Paint();
            this.ringPaint.setAntiAlias(true);
            this.ringPaint.setStyle(Paint.Style.STROKE);
            this.ringPaint.setStrokeWidth(defaultLineWidth);
            this.ringPaint.setColor(UiUtil.COMMON_ACTIVABLE_LINE_COLOR_ACTIVE);
            this.ringPaint.setShadowLayer(2, 0, 0, 0x99000000);
        }

        if (this.dotPaint == null) {
            this.dotPaint = new Paint();
            this.dotPaint.setAntiAlias(true);
            this.dotPaint.setStyle(Paint.Style.FILL);
            this.dotPaint.setColor(UiUtil.COMMON_ACTIVABLE_LINE_COLOR_ACTIVE);
            this.dotPaint.setShadowLayer(2, 0, 0, 0x99000000);
        }

        if (this.linePaint == null) {
            this.linePaint = new Paint();
            this.linePaint.setAntiAlias(true);
            this.linePaint.setColor(UiUtil.COMMON_ACTIVABLE_LINE_COLOR_ACTIVE);
            this.linePaint.setStrokeWidth(defaultLineWidth);
            this.linePaint.setShadowLayer(2, 0, 0, 0x99000000);
        }

        if (leftInnerPoint == null) {
            leftInnerPoint = new Point();
        }

        if (leftOuterPoint == null) {
            leftOuterPoint = new Point();
        }

        if (rightInnerPoint == null) {
            rightInnerPoint = new Point();
        }

        if (rightOuterPoint == null) {
            rightOuterPoint = new Point();
        }

        if (performanceMode) {
            // Performance mode resets linePadding to the base dimension, replacing the value
            // updateLinePadding just set.
            linePadding = AppUtil.getDimensionPixelSize(R.dimen.horizon_level_line_padding);
            rotationMatrix = new Matrix();
            bitmapPaint = new Paint();
            bitmapPaint.setAntiAlias(true);
        }
    }

    /**
     * Scene: Change the preview display size.
     * Trigger: {@link com.hihonor.camera2.event.CameraEvent.PreviewSizeChanged}
     *
     * @param self HorizonLevelView.
     * @param event PreviewSizeChanged.
     */
    public static void applyPreviewSize(HorizonLevelView self,
            CameraEvent.PreviewSizeChanged event) {
        // only for the flip stents style, and not while the preview animates.
        if (!UiUtil.isFlipStentsUiStyle(self.getContext()) || self.animating) {
            return;
        }

        float newPreviewRatio = (float) SizeUtil.convertSizeToRatio(event.getSize());
        self.previewRatio = newPreviewRatio;
        self.updateLinePadding();

        // Dropping both bitmaps makes the next onDraw rebuild them at the new radius and padding.
        self.recycleBitmaps();
        self.requestLayout();
    }

    /**
     * Renders the level at zero rotation, centred in a width by height bitmap, for onDraw to
     * rotate later. Returns empty if either size is zero or negative. The aligned version is a
     * single full-width line through the ring. The ticks version has two line pieces ending at the
     * ring edge and four dots on each side of centre. This method recolours the shared paints as a
     * side effect.
     */
    private Optional<Bitmap> createLevelBitmap(int width, int height, boolean isAligned) {
        if (width <= 0 || height <= 0) {
            return Optional.empty();
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        setPaintColor(isAligned ? activeColor : UiUtil.COMMON_ACTIVABLE_LINE_COLOR_ACTIVE);

        float x;
        float y = (float) height * 0.5f;
        if (!isAligned) {
            x = width * 0.5f;
            float dotRadius = (float) this.lineWidth * 0.5f;
            for (int i = 0; i < 4; i++) {
                // Dot centres sit at (lineWidth + radiusMargin) times 0.5, 1.5, 2.5 and 3.5 from
                // centre; for example a width of 4 and margin of 10 give offsets 7, 21, 35 and 49.
                float dx = (float) (this.lineWidth + this.radiusMargin) * (i + 0.5f);
                canvas.drawCircle(x + dx, y, dotRadius, this.dotPaint);
                canvas.drawCircle(x - dx, y, dotRadius, this.dotPaint);
            }
        }
        int centerX = width / 2;
        int centerY = height / 2;
        // 两条线
        int startX = centerX - this.radius;
        int startY = centerY;
        int dstX = centerX + this.radius;
        int dstY = centerY;

        if (isAligned) {
            canvas.drawLine(0, startY, width, dstY, this.linePaint);
        } else {
            canvas.drawLine(0, startY, startX, dstY, this.linePaint);
            canvas.drawLine(dstX, startY, width, dstY, this.linePaint);
        }
        // 中心圆环
        float ringCenterX = width / 2.0f;
        float ringCenterY = height / 2.0f;
        canvas.drawCircle(ringCenterX, ringCenterY,
                (float) this.radius, this.ringPaint);

        return Optional.of(bitmap);
    }

    /**
     * Safe to call repeatedly: each bitmap is recycled only if still live, and both fields end
     * null, which onDraw reads as a request to rebuild.
     */
    private void recycleBitmaps() {
        if (alignedBitmap != null && !alignedBitmap.isRecycled()) {
            alignedBitmap.recycle();
        }
        alignedBitmap = null;

        if (ticksBitmap != null && !ticksBitmap.isRecycled()) {
            ticksBitmap.recycle();
        }
        ticksBitmap = null;
    }

    /**
     * True when rotationAngle is within about one degree of a multiple of 90. Java float % keeps
     * the sign of the dividend, so abs handles negative angles: -89.5 % 90 is -89.5, whose
     * magnitude 89.5 counts as aligned, while -45 does not.
     */
    private boolean isAligned90() {
        return Math.abs(rotationAngle % 90.0f) < 1.001
                || Math.abs(rotationAngle % 90.0f) > 88.999;
    }

    /**
     * Same test against multiples of 180, so it is true only near 0 and 180 degrees and false near
     * 90 and 270.
     */
    private boolean isAligned180() {
        return Math.abs(rotationAngle % 180.0f) < 1.001
                || Math.abs(rotationAngle % 180.0f) > 178.999;
    }

    /**
     * Drives a loop on the main looper while the view is shown. Each message aims a new animation
     * step at the latest orientationAngle and posts itself again after 200 ms. The loop stops at
     * the first message that finds shown false.
     */
    private final class AnimationHandler extends Handler {
        /**
         * show and hide remove and post this message by the literal value 1, so the two must stay
         * equal.
         */
        private static final int showOrientationChanging = 1;

        AnimationHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            if (msg.what == showOrientationChanging) {
                if (!shown) {
                    return;
                }
                targetAngle = orientationAngle;
                // The step starts from the current drawn angle, not from the last target, so a
                // cancelled step continues smoothly.
                startAngle = rotationAngle;
                if (elapsedAnimator.isRunning()) {
                    elapsedAnimator.cancel();
                }
                elapsedAnimator.start();
                sendEmptyMessageDelayed(showOrientationChanging, 200);
            }
        }
    }

    /**
     * Recomputes linePadding, and on some fold layouts also radius and radiusMargin. For the flip
     * stents style, scale is the smaller of the preview-to-view width and height ratios. Padding
     * is divided by it while radius and margin are multiplied by it, so a scale of 0.5 doubles the
     * padding and halves the ring. Other products pick only a padding dimension from the UI type.
     */
    private void updateLinePadding() {
        if (CustomConfigurationUtil.isInwardFoldProductV()) {
            if (UiUtil.isFlipStentsUiStyle(getContext())) {
                Rect displayArea = BaseUiModel.from(getContext())
                        .getPreviewAreaRect(previewRatio);
                float scale = Math.min((float) displayArea.width()
                                / UiDataModel.getInstance().getFlipStentsUiData().getViewWidth(),
                        (float) displayArea.height()
                                / UiDataModel.getInstance().getFlipStentsUiData().getViewHeight());
                this.linePadding = (int) (AppUtil
                        .getDimensionPixelSize(R.dimen.horizon_level_line_padding) / scale);
                this.radius = (int) (AppUtil
                        .getDimensionPixelSize(R.dimen.horizon_level_radius) * scale);
                this.radiusMargin = (int) (AppUtil
                        .getDimensionPixelSize(R.dimen.horizon_level_radius_margin) * scale);
            } else {
                this.linePadding = AppUtil.getDimensionPixelSize(R.dimen.horizon_level_line_padding);
                this.radius = AppUtil.getDimensionPixelSize(R.dimen.horizon_level_radius);
                this.radiusMargin = AppUtil.getDimensionPixelSize(
                        R.dimen.horizon_level_radius_margin);
            }
            return;
        }
        UiType uiType = BaseUiModel.from(getContext()).getUiInfo().get().uiType;
        if (uiType == UiType.TAH_FULL && !UiUtil.isTahFullStents(getContext())) {
            this.linePadding = AppUtil.getDimensionPixelSize(
                    R.dimen.horizon_level_line_padding_tah_full);
        } else if (uiType == UiType.LAND_PAD) {
            this.linePadding = AppUtil.getDimensionPixelSize(
                    R.dimen.horizon_level_line_padding_pad);
        } else {
            this.linePadding = AppUtil.getDimensionPixelSize(R.dimen.horizon_level_line_padding);
        }
    }

    private void setPaintColor(int color) {
        this.ringPaint.setColor(color);
        this.dotPaint.setColor(color);
        this.linePaint.setColor(color);
    }

    /**
     * Final teardown: besides what hide detaches, it clears every pending handler message and the
     * angle history.
     */
    public void destroy() {
        eventBus.unregister(this);
        UiServiceInterface uiService = ActivityUtil.getUiService(getContext());
        if (uiService != null) {
            uiService.removeUiTypeCallback(uiTypeCallback);
        }
        DynamicEngine.getInstance().removePreviewAnimatorListener(previewAnimatorListener);
        handler.removeCallbacksAndMessages(null);
        angleHistory.clear();
    }

    public void hide() {
        this.shown = false;
        // Disarming here means the first aligned reading after the next show does not vibrate
        // until the level has left alignment once.
        this.vibrationArmed = false;
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
        UiServiceInterface uiService = ActivityUtil.getUiService(getContext());
        if (uiService != null) {
            uiService.removeUiTypeCallback(uiTypeCallback);
        }
        DynamicEngine.getInstance().removePreviewAnimatorListener(previewAnimatorListener);
        if (performanceMode) {
            recycleBitmaps();
        }
        eventBus.unregister(this);
        invalidate();
        setVisibility(GONE);
    }

    /**
     * In performance mode, draws a cached bitmap rotated by rotationAngle about its centre.
     * Otherwise it computes the ring, line ends and dots from rotationAngle on each frame. In both
     * paths the aligned look is chosen by isAligned90.
     */
    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (performanceMode) {
            int w = getWidth();
            int h = getHeight();
            // the bitmap width follows the product's display layout
            if (UiUtil.isTahFullStents(getContext())) {
                w = UiDataModel.getInstance().getTahFullStentsUiData().getViewWidth();
            } else if (CustomConfigurationUtil.isFoldProdRectFullDisp()) {
                w = UiDataModel.getInstance().getPhoneUiData().getViewWidth();
            } else if (CustomConfigurationUtil.isFoldProdSquareFullDisp()
                    || CustomConfigurationUtil.isLandScapeProduct()) {
                w = BaseUiModel.from(getContext()).getUiInfo().get().mainViewHeight;
            }

            // Bitmaps are built once and kept until recycleBitmaps clears them. For example, w
            // 1080 and padding 100 give width 880, and radius 60 with line width 3 give height
            // 126.
            if (w > 0 && h > 0 && alignedBitmap == null && ticksBitmap == null) {
                int bw = w - (linePadding * 2);
                int bh = radius + defaultLineWidth;
                bh *= 2;
                alignedBitmap = createLevelBitmap(bw, bh, true).orElse(null);
                ticksBitmap = createLevelBitmap(bw, bh, false).orElse(null);
            }

            // If either bitmap could not be created, nothing is drawn this frame.
            if (alignedBitmap == null || ticksBitmap == null) {
                return;
            }
            float px = alignedBitmap.getWidth() / 2.0f;
            float py = alignedBitmap.getHeight() / 2.0f;

            // Rotation is about the bitmap centre, then a translation puts that centre at the view
            // centre, using the view width rather than w.
            float dx = (getWidth() - alignedBitmap.getWidth()) / 2f;
            float dy = (getHeight() - alignedBitmap.getHeight()) / 2f;
            rotationMatrix.setRotate(rotationAngle, px, py);
            rotationMatrix.postTranslate(dx, dy);
            canvas.drawBitmap(isAligned90() ? alignedBitmap : ticksBitmap, rotationMatrix,
                    bitmapPaint);
            return;
        }
        this.setPaintColor(isAligned90() ? activeColor : UiUtil.COMMON_ACTIVABLE_LINE_COLOR_ACTIVE);

        int h = getHeight();
        int w = getWidth();
        int cx = w / 2;
        int cy = h / 2;

        // 水平线端点
        leftInnerPoint.x = cx - (int) (Math.cos(rotationAngle * Math.PI / 180.0) * radius);
        leftInnerPoint.y = cy - (int) (Math.sin(rotationAngle * Math.PI / 180.0) * radius);
        leftOuterPoint.x = (int) (leftInnerPoint.x
                - Math.cos(rotationAngle * Math.PI / 180.0) * (cx - radius - linePadding));
        leftOuterPoint.y = (int) (leftInnerPoint.y
                - Math.sin(rotationAngle * Math.PI / 180.0) * (cx - radius - linePadding));

        rightInnerPoint.x = cx + (int) (Math.cos(rotationAngle * Math.PI / 180.0) * radius);
        rightInnerPoint.y = cy + (int) (Math.sin(rotationAngle * Math.PI / 180.0) * radius);
        rightOuterPoint.x = (int) (rightInnerPoint.x
                + Math.cos(rotationAngle * Math.PI / 180.0) * (cx - radius - linePadding));
        rightOuterPoint.y = (int) (rightInnerPoint.y
                + Math.sin(rotationAngle * Math.PI / 180.0) * (cx - radius - linePadding));
        // Near 0 or 180 one continuous line is drawn between the outer ends, crossing the ring;
        // otherwise only the two pieces outside the ring are drawn.
        if (isAligned180()) {
            canvas.drawLine(leftOuterPoint.x, leftOuterPoint.y,
                    rightOuterPoint.x, rightOuterPoint.y, this.linePaint);
        } else {
            canvas.drawLine(leftInnerPoint.x, leftInnerPoint.y,
                    leftOuterPoint.x, leftOuterPoint.y, this.linePaint);
            canvas.drawLine(rightInnerPoint.x, rightInnerPoint.y,
                    rightOuterPoint.x, rightOuterPoint.y, this.linePaint);
        }

        // 中心圆环
        float centerX = getWidth() / 2.0f;
        float centerY = getHeight() / 2.0f;
        canvas.drawCircle(centerX, centerY,
                (float) this.radius, this.ringPaint);

        // 圆点，或对齐时穿过圆环的线
        int height = getHeight();
        int width = getWidth();
        // Near 90 or 270 the full line is not drawn, so a diameter across the ring, drawn with the
        // ring paint, gives the aligned look. When not aligned, dots are placed instead.
        if (isAligned90()) {
            if (!isAligned180()) {
                // The left points are reused here as the two ends of the diameter.
                leftInnerPoint.x = width / 2 - (int) (Math.cos(rotationAngle * Math.PI / 180.0)
                        * radius);
                leftInnerPoint.y = height / 2 - (int) (Math.sin(rotationAngle * Math.PI / 180.0)
                        * radius);
                leftOuterPoint.x = width / 2 + (int) (Math.cos(rotationAngle * Math.PI / 180.0)
                        * radius);
                leftOuterPoint.y = height / 2 + (int) (Math.sin(rotationAngle * Math.PI / 180.0)
                        * radius);
                canvas.drawLine(leftInnerPoint.x, leftInnerPoint.y, leftOuterPoint.x,
                        leftOuterPoint.y, this.ringPaint);
            }
        } else {
            for (int i = 0; i < 4; i++) {
                // Same dot offsets as in createLevelBitmap, but projected onto the rotated axis;
                // the local radius is the dot radius, not the ring radius.
                int offsetX = (int) (Math.cos(rotationAngle * Math.PI / 180.0)
                        * ((this.lineWidth + this.radiusMargin) * (i + 0.5f)));
                int offsetY = (int) (Math.sin(rotationAngle * Math.PI / 180.0)
                        * ((this.lineWidth + this.radiusMargin) * (i + 0.5f)));
                float centerXLeft = (float) width * 0.5f + offsetX;
                float centerYLeft = (float) height * 0.5f + offsetY;
                float radius = (float) this.lineWidth * 0.5f;
                canvas.drawCircle(centerXLeft, centerYLeft, radius, this.dotPaint);

                float centerXRight = (float) width * 0.5f - offsetX;
                float centerYRight = (float) height * 0.5f - offsetY;
                canvas.drawCircle(centerXRight, centerYRight, radius, this.dotPaint);
            }
        }
    }

    /**
     * Takes a raw orientation in degrees and ignores -1. The value is negated, and from the fifth
     * sample on it is replaced by the mean of the last five. Samples near -360 are shifted by +360
     * when others lie near 0. For example, -355, -358, -5, -2 and -1 average to 0 instead of -144.
     */
    public void onOrientationAngleChanged(int oa) {
        if (oa == -1) {
            return;
        }
        orientationAngle = -oa;
        // Until five samples exist, the raw negated value is the target and no vibration check
        // runs.
        if (angleHistory.size() < 5) {
            angleHistory.addLast(orientationAngle);
        } else {
            boolean find0 = false;
            boolean find1 = false;
            angleHistory.addLast(orientationAngle);
            if (angleHistory.size() > 5) {
                angleHistory.removeFirst();
            }
            for (int h : angleHistory) {
                if (h <= 0 && h > -90) {
                    find0 = true;
                }
                if (h < -270 && h > -360) {
                    find1 = true;
                }
            }

            int sum = 0;
            for (int h : angleHistory) {
                if (find0 && find1 && h < -270 && h > -360) {
                    sum += (h + 360);
                } else {
                    sum += h;
                }
            }
            // The list holds exactly five here; the int cast rounds toward zero, so -0.2 becomes
            // 0.
            orientationAngle = (int) (sum / 5.0f);

            // snap回正后要立即触发震动，震动一次
            if (isAligned90()) {
                // No vibration while the view is fully transparent; the flag stays armed until a
                // visible aligned reading.
                if (vibrationArmed && getAlpha() != 0) {
                    // 调用震动接口
                    VibrateUtil.doZoom();
                    vibrationArmed = false;
                }
            } else {
                vibrationArmed = true;
            }
        }
    }

    /**
     * Applies the new preview size on the main thread.
     *
     * @param event preview size changed event
     */
    @Subscribe(sticky = true)
    public void onPreviewSizeChanged(@NonNull CameraEvent.PreviewSizeChanged event) {
        HandlerThreadUtil.runOnMainThread(() -> applyPreviewSize(this, event));
    }

    /**
     * The requested value is kept so setElapsed can apply it again with a new alphaFactor.
     */
    @Override
    public void setAlpha(float alpha) {
        this.alpha = alpha;
        super.setAlpha(alpha * alphaFactor);
    }

    /**
     * Called by elapsedAnimator with elapsed from 0 to 1, it moves rotationAngle along the shorter
     * arc between startAngle and targetAngle. From -350 to -10, the delta of 340 becomes -20, so
     * at 1 the angle is -370 and is wrapped to -10. From -10 to -350 it goes +20 to 10 and is
     * wrapped to -350. The int cast moves in whole degrees.
     */
    public void setElapsed(float elapsed) {
        float deltaAngle = targetAngle - startAngle;
        if (deltaAngle > 180.001) {
            rotationAngle = startAngle + (int) ((deltaAngle - 360.0f) * elapsed);
            if (rotationAngle < -360.001) {
                rotationAngle = rotationAngle + 360.0f;
            }
        } else if (deltaAngle < -180.001) {
            rotationAngle = startAngle + (int) ((deltaAngle + 360.0f) * elapsed);
            if (rotationAngle > 0) {
                rotationAngle = rotationAngle - 360.0f;
            }
        } else {
            rotationAngle = startAngle + (int) (deltaAngle * elapsed);
        }
        // Within the aligned window the angle snaps to the nearest multiple of 90 by rounding to
        // tenths of a quarter turn and then truncating. For example, -89.5 becomes -0.994, then
        // -10 in tenths, then -1, and finally -90.
        if (isAligned90()) {
            rotationAngle = rotationAngle / 90.0f;
            rotationAngle = ((int) ((rotationAngle * 10.0f)
                    + (rotationAngle > 0 ? 0.5f : -0.5f))) / 10 * 90;
            linePaint.setStrokeWidth(alignedLineWidth);
            this.ringPaint.setStrokeWidth(alignedLineWidth);
            this.lineWidth = alignedLineWidth;
            alphaFactor = 1.0f;
        } else {
            linePaint.setStrokeWidth(defaultLineWidth);
            this.ringPaint.setStrokeWidth(defaultLineWidth);
            this.lineWidth = defaultLineWidth;
            alphaFactor = 0.5f;
        }
        // Unaligned levels are shown at half the requested alpha.
        super.setAlpha(alpha * alphaFactor);
        invalidate();
    }

    /**
     * Makes the view visible and starts following orientation. rotationAngle jumps straight to the
     * current orientationAngle, snapped if aligned, with no animation. The 200 ms loop is then
     * started.
     */
    public void show() {
        this.shown = true;
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
        UiServiceInterface uiService = ActivityUtil.getUiService(getContext());
        if (uiService != null) {
            uiService.addUiTypeCallback(uiTypeCallback);
        }
        DynamicEngine.getInstance().addPreviewAnimatorListener(previewAnimatorListener);
        // With no earlier pending message left, the next message begins the animation loop.
        rotationAngle = orientationAngle;
        if (isAligned90()) {
            rotationAngle = rotationAngle / 90.0f;
            rotationAngle = ((int) ((rotationAngle * 10.0f)
                    + (rotationAngle > 0 ? 0.5f : -0.5f))) / 10 * 90;
        }
        handler.sendEmptyMessageDelayed(1, 200);
        eventBus.register(this);
        invalidate();
        setVisibility(VISIBLE);
    }

    /**
     * A UI type change only recomputes linePadding; it does not drop the cached bitmaps.
     */
    private OnUiTypeChangedCallback uiTypeCallback = new OnUiTypeChangedCallback() {
        @Override
        public void onUiType(UiType uiType, boolean isPortrait) {
            HorizonLevelView.this.updateLinePadding();
        }
    };

    /**
     * Keeps the geometry in step with the preview resizing animations of the layout engine.
     */
    private DynamicEngine.DynamicAnimatorListener previewAnimatorListener =
            new DynamicEngine.DynamicAnimatorListener() {

                @Override
                public void onStart(DynamicEngine.AnimatorRect endRect,
                        Object animatorInfo) {
                    DynamicEngine.AnimatorInfo info = (DynamicEngine.AnimatorInfo) animatorInfo;
                    // While this flag is set, applyPreviewSize drops preview-size events; onEnd
                    // clears it.
                    animating = true;
                    updateLinePadding();
                    recycleBitmaps();
                    requestLayout();
                }

                @Override
                public void onContainerHideEnd(DynamicEngine.AnimatorRect dimens) {

                }

                @Override
                public void onAnimationUpdate(DynamicEngine.AnimatorRect dimens,
                        float animatedFraction) {

                }

                @Override
                public void onEnd(DynamicEngine.AnimatorRect dimens) {
                    animating = false;
                }
            };
}
