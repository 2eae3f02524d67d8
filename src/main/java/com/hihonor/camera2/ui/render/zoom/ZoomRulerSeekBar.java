/*
 * Draws a horizontal or vertical zoom ruler and turns touch input on it into zoom values. The
 * ruler is a chain of weighted segments taken from RulerSeekMetaData. calculateOffset and
 * calculateValue convert between a zoom value and a pixel offset along the flat ruler. onDraw
 * bends that flat ruler onto a half circle, so ticks shrink and crowd toward the ends. The touch
 * listener, the Scroller and computeScroll all feed pixel moves into changeMoveAndValue, which
 * keeps offset and currentValue in step and calls notifyValueChange for the listener, vibration,
 * spoken announcements and the large centre tip. Nothing works until setRulerSeekMetaData has been
 * given valid metadata, because every entry point checks isMetaDataValid first.
 */
package com.hihonor.camera2.ui.render.zoom;

import format.StringFormatter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.OneTakeVideoStateService;
import com.hihonor.camera2.api.platform.service.VideoRecordExecutor;
import com.hihonor.camera2.api.platform.service.VideoRecordService;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.uiservice.LayoutInfo;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.TipType;
import com.hihonor.camera2.api.uiservice.UiConfigInterface;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.ui.ViewConflictFilter;
import com.hihonor.camera2.ui.ZoomUtils;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.ui.element.SeekBarController;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.model.UiInfo;
import com.hihonor.camera2.ui.render.zoom.metadata.RulerSeekMetaData;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.uiservice.Container;
import com.hihonor.camera2.uiservice.FunctionAreaMotionLayout;
import com.hihonor.camera2.uiservice.container.EffectBarContainer;
import com.hihonor.camera2.uiservice.container.FunctionAreaPanelController;
import com.hihonor.camera2.uiservice.UiServiceImpl;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.LocalizeUtil;
import com.hihonor.camera2.utils.ReporterWrap;
import com.hihonor.camera2.utils.RotateHelper;
import com.hihonor.camera2.utils.RotationUtil;
import com.hihonor.camera2.utils.SeekBarBigTextPresenter;
import com.hihonor.camera2.utils.Util;
import com.hihonor.camera2.utils.VibrateUtil;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * ZoomRulerSeekBar 缩放比例尺seek bar<br>
 */
public class ZoomRulerSeekBar extends View implements UiConfigInterface.ItemViewLayoutChangedListener {
    /**
     * 日志标签
     */
    private static final String TAG = "ZoomRulerSeekBar";
    /**
     * 整体高度
     */
    private static final int VIEW_HEIGHT
            = AppUtil.getDimensionPixelSize(R.dimen.zoom_ruler_seek_bar_height);
    /**
     * Ruler height that onMeasure uses when the UI type is not PHONE and the device is not
     * TahFullStents; in that case VIEW_WIDTH_ZDP becomes the ruler length instead of the measured
     * width.
     */
    private static final int VIEW_HEIGHT_ZDP
            = AppUtil.getDimensionPixelSize(R.dimen.zoom_ruler_seek_bar_height_others);

    /**
     * 整体宽度
     */
    private static final int VIEW_WIDTH_ZDP
            = AppUtil.getDimensionPixelSize(R.dimen.zoom_ruler_seek_bar_width_others);

    /**
     * 加权值1宽度
     */
    private static final int STANDARD_WEIGHT_WIDTH = ZoomMetaConversion.WEIGHT_STANDARD_WIDTH;

    /**
     * Stroke width shared by the key, ordinary, decoration and disabled tick paints.
     */
    private static final int LINE_WIDTH
            = AppUtil.getDimensionPixelSize(R.dimen.zoom_ruler_seek_bar_line_width);
    /**
     * Full length of an ordinary tick at the centre of the arc; the drawing code multiplies it by
     * the point scale, so ticks get shorter toward the ends.
     */
    private static final int LINE_HEIGHT
            = AppUtil.getDimensionPixelSize(R.dimen.zoom_ruler_seek_bar_line_height);
    /**
     * Length of the tick that starts a segment flagged as a start key value, and of the final tick
     * for the maximum value.
     */
    private static final int KEY_LINE_HEIGHT
            = AppUtil.getDimensionPixelSize(R.dimen.zoom_ruler_seek_bar_key_line_height);
    private static final int HIGHLIGHT_LINE_WIDTH
            = AppUtil.getDimensionPixelSize(R.dimen.zoom_ruler_seek_bar_highlight_line_width);
    /**
     * Width of the two horizontal strokes drawn on each side of the centre pointer, which leave a
     * gap of twice HIGHLIGHT_HORIZONTAL_LINE_MARGIN around it.
     */
    private static final int HIGHLIGHT_HORIZONTAL_LINE_WIDTH
            = AppUtil.getDimensionPixelSize(R.dimen.zoom_ruler_seek_bar_highlight_horizontal_line_width);
    private static final int HIGHLIGHT_LINE_HEIGHT
            = AppUtil.getDimensionPixelSize(R.dimen.zoom_ruler_seek_bar_highlight_line_height);
    /**
     * Centre pointer length for any UI type other than PHONE.
     */
    private static final int HIGHLIGHT_LINE_HEIGHT_ZDP
            = AppUtil.getDimensionPixelSize(R.dimen.zoom_ruler_seek_bar_highlight_line_height_others);
    private static final int HIGHLIGHT_SHADOW_RADIUS
            = AppUtil.getDimensionPixelSize(R.dimen.zoom_ruler_seek_bar_highlight_shadow_radius);
    /**
     * Serves as both the base width and the height of the pointer triangle drawn at
     * srcPointPosition.
     */
    private static final int TRIANGLE_WIDTH
            = AppUtil.getDimensionPixelSize(R.dimen.zoom_ruler_seek_bar_triangle_width);
    /**
     * Starting size of the centre label; updateHighlightTextSize may shrink it toward
     * HIGHLIGHT_TEXT_MIN_SIZE to fit HIGHLIGHT_TEXT_MAX_WIDTH, and resetHighlightTextSize restores
     * it after each draw.
     */
    private static final int HIGHLIGHT_TEXT_SIZE
            = AppUtil.getDimensionPixelSize(R.dimen.custom_camera_text_size_body1);
    private static final int HIGHLIGHT_TEXT_MIN_SIZE
            = AppUtil.getDimensionPixelSize(R.dimen.custom_camera_text_size_body3);
    private static final int KEY_TEXT_SIZE
            = AppUtil.getDimensionPixelSize(R.dimen.custom_camera_text_size_body3);
    private static final int FOCUS_TEXT_SIZE
            = AppUtil.getDimensionPixelSize(R.dimen.custom_camera_text_size_body5);
    private static final int HIGHLIGHT_TEXT_MAX_WIDTH
            = AppUtil.getDimensionPixelSize(R.dimen.zoom_ruler_seek_bar_highlight_text_max_width);
    /**
     * Subtracted from the ruler length before onMeasure works out the arc radius, so the bent
     * ruler is slightly narrower than the view.
     */
    private static final int TRANSPARENCY_WIDTH
            = AppUtil.getDimensionPixelSize(R.dimen.zoom_ruler_seek_bar_transparency_width);
    private static final int LINE_MARGIN_TOP
            = AppUtil.getDimensionPixelSize(R.dimen.zoom_ruler_seek_bar_line_margin_top);
    private static final int HIGHLIGHT_LINE_MARGIN_TOP
            = AppUtil.getDimensionPixelSize(R.dimen.zoom_ruler_seek_bar_highlight_line_margin_top);
    private static final int HIGHLIGHT_HORIZONTAL_LINE_MARGIN_TOP
            = AppUtil.getDimensionPixelSize(R.dimen.zoom_ruler_seek_bar_highlight_horizontal_line_margin_top);
    private static final int HIGHLIGHT_HORIZONTAL_LINE_MARGIN
            = AppUtil.getDimensionPixelSize(R.dimen.zoom_ruler_seek_bar_highlight_horizontal_line_margin);
    /**
     * Vertical centre shared by key labels and the centre label; getTextBaseLineY turns this
     * centre into a baseline.
     */
    private static final int TEXT_CENTER_Y
            = AppUtil.getDimensionPixelSize(R.dimen.zoom_ruler_seek_bar_text_vertical_center);
    /**
     * Vertical centre of a focal-length label at full scale; the drawing code scales its distance
     * from LINE_MARGIN_TOP by the point scale.
     */
    private static final int FOCUS_TEXT_CENTER_Y
            = AppUtil.getDimensionPixelSize(R.dimen.zoom_ruler_seek_bar_focus_text_vertical_center);
    /**
     * Turns the 0-to-1 alpha fractions used below into Paint alpha values.
     */
    private static final int ALPHA_255 = 255;
    private static final int ALPHA_TRANSPARENCY = 0;
    private static final int ALPHA_OPACITY = 1;
    /**
     * Base alpha of key labels; calculateTextOverlapAlpha multiplies it further so labels fade
     * near the centre label.
     */
    private static final float TEXT_ALPHA = AppUtil.getFloatValue(
            R.dimen.magic_secondary_content_alpha_dark);
    private static final float LINE_ALPHA = AppUtil.getFloatValue(
            R.dimen.custom_camera_normal_bg_alpha);
    /**
     * Alpha of disableLinePaint, which draws the inner ticks of segments that do not support
     * smooth zoom.
     */
    private static final float DISABLE_LINE_ALPHA = AppUtil.getFloatValue(
            R.dimen.magic_normal_bg_alpha_dark);
    /**
     * 朗读缩放值的延迟时长
     */
    private static final long ANNOUNCE_ZOOM_DELAY_MS = 100;
    /**
     * While the centre label animates, its size is multiplied by 0.8 + 0.2 × the animated value,
     * so it ranges from 80% to 100% of its normal size.
     */
    private static final float ANIMATION_HIGHLIGHT_TEXT_SCALE = 0.2f;
    /**
     * 手势移动距离的放大倍率
     */
    private static final float MOVE_RATE = 1.2f;
    /**
     * Once a fling ends, a value this close to the maximum snaps to the maximum. The tolerance is
     * 0.1 when the maximum is at most 3, 0.2 when it is at most 10, and 0.5 above that. For
     * example, with a maximum of 10, a fling ending at 9.85 snaps to 10.
     */
    private static final float FLING_MAX_RATIO_TOLERANCE_POINT_ONE = 0.1f;
    private static final float FLING_MAX_RATIO_TOLERANCE_POINT_TWO = 0.2f;
    private static final float FLING_MAX_RATIO_TOLERANCE_POINT_FIVE = 0.5f;
    /**
     * The release velocity is doubled before it is passed to Scroller.fling, so flings travel
     * farther than the raw gesture.
     */
    private static final float FLING_VELOCITY_RATE = 2.0f;
    /**
     * Width of the value window around a key value in which a drag gets caught by resistance: 0.05
     * for keys up to 1, 0.1 up to 2, 0.2 up to 10, and 0.5 above 10.
     */
    private static final float KEY_VALUE_RESISTANCE_POINT_ONE = 0.1f;
    private static final float KEY_VALUE_RESISTANCE_POINT_TWO = 0.2f;
    private static final float KEY_VALUE_RESISTANCE_POINT_FIVE = 0.5f;
    private static final float KEY_VALUE_RESISTANCE_POINT_ZERO_FIVE = 0.05f;
    /**
     * Pixels of accumulated drag for which the ruler stays pinned on a key value. Between one and
     * two times this distance it follows the finger again; beyond two times the resistance state
     * is cleared.
     */
    private static final float DISTANCE_RANGE_RESISTANCE
            = AppUtil.getDimensionPixelSize(R.dimen.zoom_ruler_seek_bar_distance_range_resistance);
    /**
     * 滚动时长
     */
    private static final int SCROLLER_DURATION = 200;
    /**
     * VelocityTracker获取速度时设置的单位
     */
    private static final int VELOCITY_TRACKER_UNITS = 1000;
    /**
     * Sets the width of the fade band in calculateTextOverlapAlpha as a fraction of the combined
     * label width.
     */
    private static final float TEXT_OVERLAY_WEIGHT = 0.4f;
    /**
     * Sample strings measured to estimate label widths for the overlap fade; the one-digit pair is
     * used below 10 and the two-digit pair otherwise.
     */
    private static final String EXAMPLE_TEXT_ONE_DIGIT = "5";
    private static final String EXAMPLE_TEXT_ONE_DIGIT_WITH_DECIMAL = "5.5";
    private static final String EXAMPLE_TEXT_DOUBLE_DIGIT = "15";
    private static final String EXAMPLE_TEXT_DOUBLE_DIGIT_WITH_DECIMAL = "15.5";
    private static final float MIN_LINE_SCALE = 0.3f;
    /**
     * In a segment without smooth zoom, the value jumps from the start value to the end value once
     * the drag reaches this fraction (two thirds) of the segment's end offset.
     */
    private static final float RANGE_OFFSET_WIDE = 0.6666667f;
    /**
     * Degrees of arc the ruler is bent over. Ticks more than half of this from the centre are not
     * drawn. With 180 the half angle is 90°, and since sin 90° = 1 the radius is half of
     * (rulerLength − TRANSPARENCY_WIDTH).
     */
    private static final int WIDTH_TO_3D_ANGLE = 180;
    /**
     * 当前缩放值
     */
    private float currentValue;
    /**
     * 动画更新的高亮textView的动画参数
     */
    private float highlightAnimatedValue;
    /**
     * 上一次通知的缩放值
     */
    private float lastValue;
    /**
     * Target value picked by a tap. doFlingWhenComputeScroll applies it when the scroll ends if
     * the value reached by stepping differs from it.
     */
    private float scrollerValue;
    /**
     * Scroller coordinate seen on the previous computeScroll; each frame feeds the difference in
     * as a move. Every scroll and fling starts at 0, so this is reset to 0 alongside them.
     */
    private int lastScrollerPosition;
    /**
     * 刻度尺元数据
     */
    private RulerSeekMetaData rulerSeekMetaData;
    /**
     * 手势速度检查工具
     */
    private VelocityTracker velocityTracker;
    /**
     * Animates both tap scrolls and flings from the origin (0, 0), so its positions are distances
     * moved rather than ruler offsets.
     */
    private Scroller scroller;
    /**
     * Passes each new rotation to applyRotation, which only changes the angle used to draw labels.
     */
    private RotateHelper rotateHelper;
    /**
     * Created once and reused, so removeCallbacks can cancel a pending announcement before a new
     * one is posted.
     */
    private Runnable announceZoomRunnable;
    /**
     * Receives onActionStop on every ACTION_UP, before the tap or fling handling runs.
     */
    private SeekBarController.ActionListener actionListener;
    private BusReceiver busReceiver;
    /**
     * Holds the layout direction, slide-mode flag and coordinate mapping that the drawing and
     * touch code depend on.
     */
    private ZoomRulerSeekHelper zoomRulerSeekHelper;
    /**
     * 指示缩放值是否完整朗读
     */
    private boolean isAnnounceCompletely = true;
    /**
     * Pixel distance along the flat ruler from the minimum value to currentValue, kept within 0 to
     * maxOffset; changeMoveAndValue and setCurrentValue update it together with currentValue.
     */
    private float offset;
    /**
     * Total flat length of all segments, recomputed only when metadata is set.
     */
    private float maxOffset;
    /**
     * 该位置对应了currentValue
     */
    private int srcPointPosition;
    /**
     * Radius of the half circle the ruler is bent onto; set in onMeasure and used by every
     * projection.
     */
    private float radius;
    /**
     * Paints are created once in initPaint; the key text and centre label paints have their alpha
     * or size changed per frame.
     */
    private Paint linePaint;
    private Paint disableLinePaint;
    private Paint keyLinePaint;
    private Paint decorateLinePaint;
    private Paint highlightLinePaint;
    private Paint highlightHorizontalLinePaint;
    private Paint keyTextPaint;
    private Paint focusTextPaint;
    private Paint highlightTextPaint;
    /**
     * Last orientation received from the bus, compared as 0, 90, 180 or 270. rotation is the angle
     * rotateHelper delivers, used to turn labels.
     */
    private int orientation;
    private int rotation;
    /**
     * rulerLength runs along the sliding axis and rulerHeight across it; onMeasure swaps them for
     * the measured width and height in a vertical layout.
     */
    private int rulerLength;
    private int rulerHeight;
    /**
     * Platform minimum fling velocity; a release slower than this leaves the ruler where the
     * finger lifted.
     */
    private float minVelocity;
    /**
     * Resistance state: whether a drag is pinned on resistanceKeyValue, and how many signed pixels
     * it has moved since being pinned.
     */
    private boolean isInResistance;
    private float resistantDistanceCount;
    private float resistanceKeyValue;
    /**
     * Set when a fling starts and cleared by doFlingWhenComputeScroll. While it is set, reset()
     * keeps slide mode on so the large tip keeps tracking the value.
     */
    private boolean isFling;
    /**
     * 是否正在执行点击后的滚动
     */
    private boolean isScrollingTo;
    /**
     * 动画是否已经启动或正在播放
     */
    private boolean isInAnimation = false;
    /**
     * 是否显示高亮文字
     */
    private boolean isShowHighlightText = true;
    /**
     * 从窗口分离时需要执行的重置任务
     */
    private List<Runnable> onDetachedFromWindowRunnableList = new ArrayList<>();
    /**
     * 是否禁用滑动缩放功能
     */
    private boolean isTouchEventForbidden;
    /**
     * Main-thread handler used only to delay zoom announcements.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Refreshed in both onMeasure and onLayoutChanged; drawing reads it to pick the pointer height
     * and label rotation.
     */
    private UiType uiType;
    /**
     * 缩放值变化监听
     */
    private OnValueChangedListener valueChangeListener;
    /**
     * Shows, updates and hides the large centre zoom tip that replaces the ruler's own centre
     * label while sliding.
     */
    private SeekBarBigTextPresenter seekBarBigTextPresenter;
    /**
     * Stays null unless the camera environment returns a UiServiceImpl; each use in this class is
     * guarded by a null check.
     */
    private UiServiceImpl uiService;
    /**
     * Registered with uiService for the ZOOM tip animation while attached. Its callbacks mirror
     * whether the animation is running into isInAnimation, which the centre label drawing reads.
     */
    private AnimatorListenerAdapter animatorListenerAdapter = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            isInAnimation = false;
            if (isShowHighlightText) {
                seekBarBigTextPresenter.setIsBigTextHidden(true);
            }
        }

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            isInAnimation = true;
            // Outside slide mode, the start of the tip animation brings back the ruler's own
            // centre label.
            if (!zoomRulerSeekHelper.isInSlideMode()) {
                isShowHighlightText = true;
            }
        }
    };
    /**
     * Forwards each tip animation frame so the centre label's alpha and size follow the animation.
     */
    private ValueAnimator.AnimatorUpdateListener animatorUpdateListener =
            animator -> updateHighlightAnimatedValue(animator);
    /**
     * Exposed through getOnTouchListener. It consumes every event, and ignores all events while
     * the metadata is invalid or touch is forbidden.
     */
    private View.OnTouchListener onTouchListener
            = new View.OnTouchListener() {
        // Copies made with obtain; reset recycles them, and each move replaces lastEvent after
        // recycling the old copy.
        private MotionEvent downEvent;
        private MotionEvent lastEvent;
        // A gesture counts as a slide-down only if it travels 8 dp along the cross axis within
        // slideTime of ACTION_DOWN.
        private final int slideDistanceY = AppUtil.dpToPixel(8);
        /**
         * 判断是否在滑动状态的时差阈值,500ms
         */
        private final int slideTime = 500;
        /**
         * 判断短时间内点击事件的时差阈值,该事件时差超过clickTime则无法判定为点击事件,200ms
         */
        private final int clickTime = 200;
        /**
         * 判断是否为点击事件的偏移阈值，超过该阈值则判定为滑动事件
         */
        private final int clickMaxDistanceX = AppUtil.dpToPixel(1);
        // A tap may move at most 1 dp on either axis; doMoveAction also uses the X limit as the
        // move that enters slide mode.
        private final int clickMaxDistanceY = AppUtil.dpToPixel(1);
        /**
         * 当缩放比例既有整数也有小数的情况，所要对准的缩放比例尺精度
         */
        private final float clickAccuracyPointOne = 0.1f;
        // Snap tolerance for tap targets above 1; clickAccuracyPointOne applies when the rounded
        // target is exactly 1.
        private final float clickAccuracyPointTwo = 0.2f;
        /**
         * 点击判定的时候，查询范围的比例尺刻度值
         */
        private final int clickKeyValueRange =
                AppUtil.getDimensionPixelSize(R.dimen.zoom_ruler_seek_bar_click_key_value_range);
        // A single instance, so the contains and remove calls on the detach list match it. Queuing
        // it ensures a gesture interrupted by detaching still recycles its events and leaves slide
        // mode.
        private Runnable resetRunnable = () -> reset();

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Logger.d(TAG, "onTouchEvent:" + event.getAction());
            // Consumes the event without acting on it, so nothing underneath receives a gesture
            // aimed at an unusable ruler.
            if (!isMetaDataValid()) {
                Logger.e(TAG, "invalid ruler seek meta data:" + rulerSeekMetaData);
                return true;
            }
            if (isTouchEventForbidden) {
                return true;
            }
            // Queued for the duration of each gesture; reset removes it when the gesture ends
            // normally.
            if (!onDetachedFromWindowRunnableList.contains(resetRunnable)) {
                onDetachedFromWindowRunnableList.add(resetRunnable);
            }
            // Obtained lazily and reused across gestures; every event, including DOWN, is added so
            // the fling velocity covers the whole gesture.
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(event);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    doDownAction(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    doMoveAction(event);
                    break;
                case MotionEvent.ACTION_UP:
                    doUpAction(event);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    doCancelAction();
                    break;
                default:
                    Logger.d(TAG, "unknown action:" + event.getAction());
                    break;
            }
            return true;
        }

        /**
         * 如果触摸动作被取消，直接重置
         */
        private void doCancelAction() {
            reset();
        }

        // Stops any running fling or tap scroll. Once the Scroller reports finished, the next
        // doFlingWhenComputeScroll closes out the interrupted animation.
        private void doDownAction(MotionEvent event) {
            scroller.forceFinished(true);
            lastEvent = MotionEvent.obtain(event);
            downEvent = MotionEvent.obtain(event);
        }

        private void doMoveAction(MotionEvent event) {
            // A move with no recorded previous event only records itself, so the first delta is
            // never measured from a stale position.
            if (lastEvent == null) {
                lastEvent = MotionEvent.obtain(event);
                return;
            }
            // Switches announcements to the shortened form for the rest of the drag; reset
            // restores full announcements.
            isAnnounceCompletely = false;
            // 判断是否为向下滑动，是则隐藏缩放比例尺
            if (zoomRulerSeekHelper.isSlideDown(downEvent, event, slideTime, slideDistanceY)) {
                Logger.d(TAG, "hide zoom ruler seek bar");
                // Blocks all further touch until the view is detached, shows the toggle bar and
                // ends the gesture, so the swipe hides the ruler instead of zooming.
                isTouchEventForbidden = true;
                showToggleBar();
                reset();
                // The button conflict is set on in simple pattern or while recording, and the
                // motion layout transition is enabled only when neither holds.
                ActivityUtil.getUiService(getContext()).getPanelController().setButtonConflict(
                        CameraUtil.isSimplePattern() || zoomRulerSeekHelper.isInRecording(), true);
                // Requires the panel controller to be a FunctionAreaPanelController, since the
                // cast throws otherwise.
                FunctionAreaMotionLayout motionLayout = (FunctionAreaMotionLayout) ((FunctionAreaPanelController)
                        ActivityUtil.getUiService(getContext()).getPanelController()).getMotionLayout();
                if (motionLayout != null) {
                    motionLayout.setTransitionEnable(
                            !CameraUtil.isSimplePattern() && !zoomRulerSeekHelper.isInRecording());
                }
                ReporterWrap.reportZoomBarHideBySlideDown(getCurrentMode());
                return;
            }
            // The move is signed so that a positive value increases offset and therefore zoom. For
            // example, with LEFT_TO_RIGHT and no RTL, a finger going from x 300 to x 290 yields 10
            // × 1.2 = 12.
            float move = zoomRulerSeekHelper.getMove(event, lastEvent);
            changeMoveAndValue(move);
            // The old copy is recycled before being replaced so each obtained event is released
            // exactly once.
            lastEvent.recycle();
            lastEvent = MotionEvent.obtain(event);
            // Runs after the value is applied, so the large tip shown on entering slide mode
            // already has the new value.
            enterSlideMode(move);
        }

        private void enterSlideMode(float move) {
            // Slide mode is entered once per gesture, on the first move larger than 1 dp; later
            // moves skip this block.
            if (Math.abs(move) > clickMaxDistanceX
                    && !zoomRulerSeekHelper.isInSlideMode()) {
                zoomRulerSeekHelper.enterSlideMode();
                seekBarBigTextPresenter.setIsBigTextHidden(false);
                postInvalidate();
            }
        }

        private Mode getCurrentMode() {
            if (ActivityUtil.getUiService(getContext()).getFunctionEnvironment() != null) {
                return ActivityUtil.getUiService(getContext()).getFunctionEnvironment().getMode();
            }
            Logger.debug(TAG,
                    "getCurrentMode : ActivityUtil.getUiService(getContext()).getFunctionEnvironment() is null!");
            return null;
        }

        // A short tap scrolls to the tapped spot, and anything else is treated as a possible
        // fling. reset runs afterwards either way, but it leaves slide mode on if a fling started.
        private void doUpAction(MotionEvent event) {
            if (actionListener != null) {
                actionListener.onActionStop();
            }
            if (isShortClick(downEvent, event)) {
                // Signed distance from the centre to the tap along the ruler axis, measured on the
                // bent drawing, not the flat ruler.
                float distance = zoomRulerSeekHelper.getPointDistance(event, srcPointPosition);
                scrollTo((int) distance);
            } else {
                doFling();
            }
            reset();
        }

        // Recycles the gesture's events and restores full announcements. Resistance is always
        // cleared here, and slide mode is left unless a fling is running.
        private void reset() {
            if (downEvent != null) {
                downEvent.recycle();
            }
            if (lastEvent != null) {
                lastEvent.recycle();
            }
            isAnnounceCompletely = true;
            downEvent = null;
            lastEvent = null;
            // While a fling runs, slide mode stays on so the large tip follows the value;
            // doFlingWhenComputeScroll exits it when the fling ends.
            if (!isFling) {
                exitSlideMode();
                postInvalidate();
            }
            onDetachedFromWindowRunnableList.remove(resetRunnable);
            resetResistance();
        }

        /**
         * 是否为短距离点击（由DOWN和UP事件组成）<br>
         *
         */
        private boolean isShortClick(MotionEvent downEvent, MotionEvent upEvent) {
            // event不存在 -> 滑动
            if (downEvent == null || upEvent == null
                    // 时间超出阈值 -> 滑动
                    || upEvent.getEventTime() - downEvent.getEventTime() > clickTime
                    // x轴偏移超出阈值 -> 滑动
                    || Math.abs(downEvent.getRawX() - upEvent.getRawX()) > clickMaxDistanceX
                    // y轴偏移超出阈值 -> 滑动
                    || Math.abs(downEvent.getRawY() - upEvent.getRawY()) > clickMaxDistanceY) {
                // Failing any single check makes the gesture a drag. For example, 150 ms and 0.5
                // dp between down and up is a tap, while 250 ms is a drag and goes to doFling.
                return false;
            }
            return true;
        }

        private void doFling() {
            // Velocity is computed in pixels per second, the same unit as minVelocity.
            velocityTracker.computeCurrentVelocity(VELOCITY_TRACKER_UNITS);
            float velocity = zoomRulerSeekHelper.getVelocity(velocityTracker);
            // 速度小于阈值minVelocity，则不进行fling操作
            if (Math.abs(velocity) >= minVelocity) {
                // The Scroller starts at 0, so the bounds are relative to the current offset. For
                // example, with offset 300 and maxOffset 1000, the range is −300 to 700, which
                // keeps the final offset between 0 and maxOffset.
                int startX = 0;
                int startY = 0;
                int minX = (int) -offset;
                int maxX = (int) (maxOffset - offset);
                int minY = (int) -offset;
                int maxY = (int) (maxOffset - offset);
                int velocityX = 0;
                int velocityY = 0;
                // Without hot zoom switching, a fling cannot cross value 1: from 1 or above the
                // lower bound is 1's offset, and from below 1 that offset becomes the upper bound.
                if (!rulerSeekMetaData.isHotZoomSwitchSupported()) {
                    if (currentValue >= 1) {
                        minX = (int) (calculateOffset(1) - offset);
                        minY = (int) (calculateOffset(1) - offset);
                    } else {
                        maxX = (int) (calculateOffset(1) - offset);
                        maxY = (int) (calculateOffset(1) - offset);
                    }
                }
                // Only the axis that matches the layout receives velocity; the other axis has its
                // bounds collapsed to 0 so it cannot drift.
                if (zoomRulerSeekHelper.isHorizontalLayout) {
                    velocityX = (int) (velocity * FLING_VELOCITY_RATE);
                    minY = 0;
                    maxY = 0;
                } else {
                    velocityY = (int) (velocity * FLING_VELOCITY_RATE);
                    minX = 0;
                    maxX = 0;
                }
                scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
                // From here computeScroll drives the ruler, and doFlingWhenComputeScroll finishes
                // up once the Scroller stops.
                isFling = true;
                invalidate();
            }
        }

        /**
         * 单位：分辨率
         */
        private void scrollTo(float distance) {
            // Restarted from 0 so the first computeScroll step measures the distance from the
            // start of this scroll.
            lastScrollerPosition = 0;
            // Also sets scrollerValue to the value the scroll will land on.
            int scrollDistance = (int) getScrollDistance(distance);
            Logger.d(TAG, "scrollTo, distance:" + scrollDistance + ", scrollerValue:" + scrollerValue);
            if (zoomRulerSeekHelper.isHorizontalLayout) {
                scroller.startScroll(0, 0, scrollDistance, 0, SCROLLER_DURATION);
            } else {
                scroller.startScroll(0, 0, 0, scrollDistance, SCROLLER_DURATION);
            }
            isScrollingTo = true;
            // Vibration and the listener receive the target value once, at the start.
            // isScrollingTo makes changeMoveAndValue skip notifying the intermediate values while
            // the animation runs.
            doVibrateByClick(lastValue, scrollerValue);
            notifyValueChange(scrollerValue, false);
            invalidate();
        }

        /**
         * 获取移动刻度尺的距离
         *
         * @param distance 点击位置到中心点的距离
         * @return scroll distance
         */
        private float getScrollDistance(float distance) {
            // Maps the tap back from the bent drawing to the flat ruler: a drawn distance d lies
            // at arc length asin(d / radius) × radius, clamped to a quarter turn. For example,
            // with radius 500, a tap 250 px right gives asin(0.5) × 500 ≈ 261.8 px, which is then
            // added to offset.
            float y = (float) (Math.asin(Math.max(-1f, Math.min(1f, distance / radius))) * radius) + offset;
            // A key value whose flat position is within clickKeyValueRange pixels of the tap wins
            // outright, checked in list order.
            for (float keyValue : rulerSeekMetaData.getKeyValues()) {
                float keyOffset = calculateOffset(keyValue);
                if (Math.abs(y - keyOffset) <= clickKeyValueRange) {
                    scrollerValue = keyValue;
                    return keyOffset - offset;
                }
            }
            float value = calculateValue(y);
            float roundValue = getRoundValue(value);
            // Here && binds tighter than ||, so the target snaps when the rounded value is at
            // least 10, when it is above 1 and within 0.2, or when it equals 1 and is within 0.1.
            // For example, 2.85 snaps to 3 and 12.4 snaps to 12, but 1.15 stays 1.15.
            if (roundValue >= 10f ||
                    (roundValue > 1
                            && Math.abs(roundValue - value) < clickAccuracyPointTwo)
                    || roundValue == 1
                    && Math.abs(roundValue - value) < clickAccuracyPointOne) {
                scrollerValue = roundValue;
                y = calculateOffset(scrollerValue);
            } else {
                // The offset is recomputed from the chosen value so the scroll stops exactly on
                // the position calculateOffset gives for it.
                scrollerValue = value;
                y = calculateOffset(scrollerValue);
            }
            return y - offset;
        }

        private float getRoundValue(float value) {
            // Needs at least one key value, since index 0 is read unconditionally. The nearest key
            // keeps the earlier index on ties, and the key also wins a tie against the nearest
            // integer. For example, with keys 1, 3 and 10, the value 4.4 gives 4 (0.4 away) rather
            // than key 3 (1.4 away).
            int minIndex = 0;
            for (int i = 1; i < rulerSeekMetaData.getKeyValues().size(); i++) {
                if (Math.abs(value - rulerSeekMetaData.getKeyValues().get(minIndex))
                        > Math.abs(value - rulerSeekMetaData.getKeyValues().get(i))) {
                    minIndex = i;
                }
            }
            float min = rulerSeekMetaData.getKeyValues().get(minIndex);
            float integer = Math.round(value);
            if (Math.abs(value - min) <= Math.abs(value - integer)) {
                return min;
            }
            return integer;
        }
    };

    public ZoomRulerSeekBar(Context context) {
        this(context, null);
    }

    public ZoomRulerSeekBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomRulerSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ZoomRulerSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // init runs before the helper is created; that is safe because init reads the helper only
        // inside the accessibility callback, later.
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
        rotateHelper = new RotateHelper(newValue -> applyRotation(newValue));
        scroller = new Scroller(context);
        busReceiver = new BusReceiver();
        zoomRulerSeekHelper = new ZoomRulerSeekHelper(context);
        // uiService stays null if the environment returns a different implementation; the
        // presenter is built with whatever was found.
        UiServiceInterface uiServiceComp = ActivityUtil.getCameraEnvironment(getContext())
                .get(UiServiceInterface.class);
        if (uiServiceComp instanceof UiServiceImpl) {
            uiService = (UiServiceImpl) uiServiceComp;
        }
        seekBarBigTextPresenter = new SeekBarBigTextPresenter(uiService, context);
        seekBarBigTextPresenter.setTipType(TipType.ZOOM);
    }

    private float calculateMaxOffset() {
        // Total flat length is the sum of segment weights × STANDARD_WEIGHT_WIDTH. For example,
        // weights 1, 2 and 1 give 4 standard widths.
        float maxOffset = 0;
        for (RulerSeekMetaData.ItemMetaData itemMetaData : rulerSeekMetaData.getItemMetaDataList()) {
            maxOffset += itemMetaData.getWeight();
        }
        return maxOffset * STANDARD_WEIGHT_WIDTH;
    }

    /**
     * 单位：分辨率
     */
    private float calculateOffset(float value) {
        // Walks the segments in order and interpolates linearly inside the first one that contains
        // the value. For example, with W = 100, segment 0.6–1 at weight 1 and segment 1–3 at
        // weight 2, the value 2 gives 100 + (2 − 1) × 200 / 2 = 200. A value on a shared boundary
        // matches the earlier segment's end, which is the same position. A value that lies in no
        // segment gets the full summed length.
        float offset = 0;
        for (RulerSeekMetaData.ItemMetaData itemMetaData : rulerSeekMetaData.getItemMetaDataList()) {
            float startValue = itemMetaData.getStartValue();
            float endValue = itemMetaData.getEndValue();
            if (value >= startValue && value <= endValue) {
                return offset + (value - startValue) * (itemMetaData.getWeight() * STANDARD_WEIGHT_WIDTH)
                        / (endValue - startValue);
            } else {
                offset += itemMetaData.getWeight() * STANDARD_WEIGHT_WIDTH;
            }
        }
        return offset;
    }

    private float calculateTextOverlapAlpha(float x, float line) {
        // Labels keep full alpha while sliding or when the centre label is hidden, since there is
        // nothing to overlap.
        if (zoomRulerSeekHelper.isInSlideMode() || !isShowHighlightText) {
            return 1;
        }
        float lastTextLength = 0;
        float highlightTextLength = 0;
        // At 90° or 270° the labels are drawn rotated, so their text sizes stand in for the length
        // they take up along the ruler.
        if (orientation == 90 || orientation == 270) {
            lastTextLength = KEY_TEXT_SIZE;
            highlightTextLength = HIGHLIGHT_TEXT_SIZE;
        } else {
            if (currentValue < 10f) {
                lastTextLength = keyTextPaint.measureText(EXAMPLE_TEXT_ONE_DIGIT);
                highlightTextLength = highlightTextPaint.measureText(EXAMPLE_TEXT_ONE_DIGIT_WITH_DECIMAL);
            } else {
                lastTextLength = keyTextPaint.measureText(EXAMPLE_TEXT_DOUBLE_DIGIT);
                highlightTextLength = highlightTextPaint.measureText(EXAMPLE_TEXT_DOUBLE_DIGIT_WITH_DECIMAL);
            }
        }
        float textLength = (lastTextLength + highlightTextLength);
        // Fade by distance from the centre. For example, with a combined width of 60: a label 20
        // px away (twice that is 40 ≤ 60) gets 0; 35 px away gives (70 − 60) / 24 ≈ 0.42; 50 px
        // away (100 ≥ 84) gets 1.
        float disDoubleClick = 2 * (Math.abs(x - line));
        if (disDoubleClick <= textLength) {
            return 0;
        } else if (disDoubleClick < (1 + TEXT_OVERLAY_WEIGHT) * textLength) {
            return (disDoubleClick - textLength) / (TEXT_OVERLAY_WEIGHT * textLength);
        } else {
            return 1;
        }
    }

    private float calculateValue(float offset) {
        // Inverse of calculateOffset. Offsets at or beyond either end clamp to the minimum or
        // maximum. Inside a segment without smooth zoom the value snaps to the nearer end. Smooth
        // segments interpolate and round to two decimals; for example, offset 200 in the segments
        // above gives (3 − 1) × (100 / 200) + 1 = 2.0.
        Logger.d(TAG, "calculateValue, offset:" + offset);
        if (offset <= 0) {
            return rulerSeekMetaData.getMinValue();
        } else if (offset >= maxOffset) {
            return rulerSeekMetaData.getMaxValue();
        } else {
            Logger.pass();
        }
        float calculateOffsetSum = 0;
        for (RulerSeekMetaData.ItemMetaData itemMetaData : rulerSeekMetaData.getItemMetaDataList()) {
            float itemOffset = itemMetaData.getWeight() * STANDARD_WEIGHT_WIDTH;
            float calculateOffsetTmp = calculateOffsetSum + itemOffset;
            if (!itemMetaData.isSupportSmooth()
                    && offset >= calculateOffsetSum && offset <= calculateOffsetTmp) {
                if (Math.abs(offset - calculateOffsetSum) < Math.abs(offset - calculateOffsetTmp)) {
                    return itemMetaData.getStartValue();
                } else {
                    return itemMetaData.getEndValue();
                }
            } else if (offset >= calculateOffsetSum && offset <= calculateOffsetTmp) {
                float startValue = itemMetaData.getStartValue();
                float endValue = itemMetaData.getEndValue();
                return formatValue((endValue - startValue) * ((offset - calculateOffsetSum)
                        / (calculateOffsetTmp - calculateOffsetSum)) + startValue);
            } else {
                calculateOffsetSum = calculateOffsetTmp;
            }
        }
        return 0;
    }

    /**
     * Applies one pixel move from a drag or a Scroller frame. It clamps at both ends, notifies
     * unless a tap scroll is running, and in slide mode shows the value in the large tip in place
     * of the centre label.
     */
    private void changeMoveAndValue(float move) {
        if (move == 0) {
            return;
        }
        float tryOffset = offset + move;
        if (tryOffset >= maxOffset) {
            offset = maxOffset;
            currentValue = rulerSeekMetaData.getMaxValue();
            // Reaching either end stops a running fling, so later frames don't keep pushing
            // against the limit.
            scroller.forceFinished(true);
        } else if (tryOffset <= 0) {
            offset = 0;
            currentValue = rulerSeekMetaData.getMinValue();
            scroller.forceFinished(true);
        } else {
            // In smooth segments, this path sets offset itself, through checkIfNeedResistance or
            // the snap to 1.
            changeValueAndOffset(tryOffset, move);
        }
        if (!isScrollingTo) {
            notifyValueChange(currentValue, true);
        }
        if (zoomRulerSeekHelper.isInSlideMode()) {
            if (isFling) {
                seekBarBigTextPresenter.showCenterTipByFling(getZoomBigText(currentValue));
            } else {
                seekBarBigTextPresenter.showCenterTip(getZoomBigText(currentValue));
            }
            isShowHighlightText = false;
        }
        postInvalidate();
    }

    /**
     * Finds the segment under the proposed offset. In a segment without smooth zoom the offset
     * follows the finger but the value jumps. From the start value it jumps to the end value at
     * two thirds of calculateOffsetTmp, the segment's end offset measured from the ruler start.
     * From the end value (or above) it drops to the start value at one third of that offset, and
     * otherwise stays at the end value. For example, with a first segment 0.6–1 that is 300 px
     * long, a drag to 210 from 0.6 passes 200 and becomes 1.0.
     */
    private void changeValueAndOffset(float tryOffset, float move) {
        float offsetSum = 0;
        for (RulerSeekMetaData.ItemMetaData itemMetaData : rulerSeekMetaData.getItemMetaDataList()) {
            float itemOffset = itemMetaData.getWeight() * STANDARD_WEIGHT_WIDTH;
            float calculateOffsetTmp = offsetSum + itemOffset;
            if (!itemMetaData.isSupportSmooth()
                    && tryOffset >= offsetSum && tryOffset <= calculateOffsetTmp) {
                if (currentValue == itemMetaData.getStartValue()
                        && tryOffset >= RANGE_OFFSET_WIDE * calculateOffsetTmp) {
                    currentValue = formatValue(itemMetaData.getEndValue());
                    // A jump also blocks touch until the view is detached, so one gesture cannot
                    // bounce back and forth across the jump.
                    isTouchEventForbidden = true;
                } else if (currentValue >= itemMetaData.getEndValue()
                        && tryOffset <= calculateOffsetTmp * 0.3333333f) {
                    currentValue = formatValue(itemMetaData.getStartValue());
                    isTouchEventForbidden = true;
                } else if (currentValue >= itemMetaData.getEndValue()
                        && tryOffset > calculateOffsetTmp * 0.3333333f) {
                    currentValue = formatValue(itemMetaData.getEndValue());
                } else {
                    Logger.pass();
                }
                offset = tryOffset;
                return;
            } else if (tryOffset >= offsetSum && tryOffset <= calculateOffsetTmp) {
                float startValue = itemMetaData.getStartValue();
                float endValue = itemMetaData.getEndValue();
                // Linear interpolation inside a smooth segment, rounded to two decimals by
                // formatValue.
                float curVal = formatValue((endValue - startValue)
                        * ((tryOffset - offsetSum) / (calculateOffsetTmp - offsetSum)) + startValue);
                // May replace the value with a key value and always sets this.offset, which this
                // branch depends on.
                curVal = checkIfNeedResistance(curVal, tryOffset, move);
                // Without hot zoom switching, a drag rising from below 1 to 1 or above stops at
                // exactly 1, with its offset recomputed, and touch is blocked; drags falling from
                // above 1 are not clamped here.
                if (!rulerSeekMetaData.isHotZoomSwitchSupported() && currentValue < 1
                        && curVal >= 1) {
                    currentValue = 1;
                    offset = calculateOffset(currentValue);
                    isTouchEventForbidden = true;
                } else {
                    currentValue = curVal;
                }
                return;
            } else {
                offsetSum = calculateOffsetTmp;
            }
        }
    }

    private float checkIfNeedResistance(float curValue, float offset, float move) {
        // While recording, resistance is skipped and the ruler follows the finger.
        if (zoomRulerSeekHelper.isInRecording()) {
            this.offset = offset;
            return curValue;
        }
        float value = 0;
        // Already pinned: signed moves accumulate, so dragging back reduces the count. For
        // example, with a distance of 30 and steps of +10, steps 1 and 2 stay pinned, steps 3 to 5
        // follow the finger while still in resistance, and step 6 clears it.
        if (isInResistance) {
            resistantDistanceCount += move;
            if (Math.abs(resistantDistanceCount) < DISTANCE_RANGE_RESISTANCE) {
                value = calculateOffset(resistanceKeyValue);
                this.offset = value;
                return resistanceKeyValue;
            } else if (Math.abs(resistantDistanceCount) < DISTANCE_RANGE_RESISTANCE * 2) {
                this.offset = offset;
                return curValue;
            }
            resetResistance();
            this.offset = offset;
            return curValue;
        } else {
            for (float keyValue : rulerSeekMetaData.getKeyValues()) {
                // Pins only when this step crosses the key in the direction of travel and lands
                // inside the window. For example, key 3 with window 0.2, going from 2.9 to 3.1,
                // pins at 3; a step landing at 3.3 passes straight through.
                if (Math.abs(curValue - keyValue) < getResistanceValue(keyValue) &&
                        ((move > 0 && curValue >= keyValue && currentValue < keyValue) ||
                                (move < 0 && curValue <= keyValue && currentValue > keyValue))) {
                    resistanceKeyValue = keyValue;
                    isInResistance = true;
                    resistantDistanceCount = 0;
                    value = calculateOffset(keyValue);
                    this.offset = value;
                    return resistanceKeyValue;
                }
            }
        }
        this.offset = offset;
        return curValue;
    }

    /**
     * Speaks only in screen-reader mode, and only when the values truncated to one decimal differ.
     * For example, 2.31 → 2.38 stays silent, while 2.38 → 2.41 is announced. Announcements are
     * debounced by 100 ms.
     */
    private void doAnnounceZoom(float lastValue, float currentValue) {
        // 屏幕朗读开启且保留1位小数后的值发生变化时，延迟朗读缩放值
        if (!AppUtil.isInScreenReadMode()
                || Util.getScaleFloat(lastValue, 1, RoundingMode.DOWN)
                == Util.getScaleFloat(currentValue, 1, RoundingMode.DOWN)) {
            return;
        }
        if (announceZoomRunnable == null) {
            announceZoomRunnable = () -> announceZoom();
        }
        handler.removeCallbacks(announceZoomRunnable);
        handler.postDelayed(announceZoomRunnable, ANNOUNCE_ZOOM_DELAY_MS);
    }

    private void announceZoom() {
        // 滑动过程中使用简化读法
        if (!isAnnounceCompletely) {
            ZoomUtils.announceCurrentZoomSimply(this, currentValue);
            return;
        }
        ZoomUtils.announceCurrentZoom(this, currentValue, 1);
    }

    private void doVibrateByClick(float lastValue, float value) {
        // A tap vibrates only when its target matches a key value exactly and differs from the
        // last value.
        if (Util.floatEqual(lastValue, value)) {
            return;
        }
        // 点击到关键刻度值时振动
        if (rulerSeekMetaData.getKeyValues().contains(value)) {
            VibrateUtil.doMajorZoom();
        }
    }

    /**
     * A scroll step that crosses a key value gives the major vibration. Otherwise, crossing an
     * inner tick of the smooth segment that holds the new value gives the minor one. For example,
     * in segment 1–3 with 4 ticks at 1.5, 2 and 2.5, a step from 1.9 to 2.05 crosses 2. Steps
     * inside segments without smooth zoom stay silent.
     */
    private void doVibrateByScroll(float lastValue, float value) {
        if (Util.floatEqual(lastValue, value)) {
            return;
        }
        for (float keyValue : rulerSeekMetaData.getKeyValues()) {
            if (lastValue < keyValue && value >= keyValue
                    || lastValue > keyValue && value <= keyValue) {
                VibrateUtil.doMajorZoom();
                return;
            }
        }
        for (RulerSeekMetaData.ItemMetaData itemMetaData : rulerSeekMetaData.getItemMetaDataList()) {
            float startValue = itemMetaData.getStartValue();
            float endValue = itemMetaData.getEndValue();
            if (value > startValue && value < endValue) {
                if (!itemMetaData.isSupportSmooth()) {
                    return;
                }
                int number = itemMetaData.getNumber();
                for (int i = 1; i < number; i++) {
                    float updateTmpValue = startValue + i * (endValue - startValue) / number;
                    if (lastValue < updateTmpValue && value >= updateTmpValue
                            || lastValue > updateTmpValue && value <= updateTmpValue) {
                        VibrateUtil.doMinorZoom();
                        return;
                    }
                }
                break;
            }
        }
    }

    private void resetResistance() {
        isInResistance = false;
        resistantDistanceCount = 0;
        resistanceKeyValue = 0;
    }

    /**
     * Calls the private int overload below, not View.setRotation(float), so the view is not
     * rotated; only the label angle changes.
     */
    private void applyRotation(int newValue) {
        setRotation(newValue);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            int currScrollerPosition = zoomRulerSeekHelper.getCurrScrollerPosition(scroller);

            int move = currScrollerPosition - lastScrollerPosition;
            Logger.d(TAG, "computeScroll, move:" + move);
            if (move != 0) {
                changeMoveAndValue(move);
            } else {
                postInvalidate();
            }
            lastScrollerPosition = currScrollerPosition;
        }
        // Called on every pass, so a Scroller stopped by forceFinished is also closed out.
        doFlingWhenComputeScroll();
    }

    /**
     * When a fling or tap scroll has stopped, it applies the tap target if stepping missed it,
     * snaps a fling that ended near the maximum to the maximum, then clears both flags and the
     * resistance state and leaves slide mode.
     */
    private void doFlingWhenComputeScroll() {
        if ((isFling || isScrollingTo)
                && scroller.isFinished()) {
            Logger.d(TAG, "fling or scrollingTo computeScroll finished");
            if (isScrollingTo && !Util.floatEqual(currentValue, scrollerValue)) {
                setCurrentValue(scrollerValue);
            }
            if (isFling
                    && !Util.floatEqual(currentValue, rulerSeekMetaData.getMaxValue())
                    && Math.abs(currentValue - rulerSeekMetaData.getMaxValue())
                    < getFlingRatioTolerance(rulerSeekMetaData.getMaxValue())) {
                // Notifies before setCurrentValue, because setCurrentValue sets lastValue, which
                // would otherwise make this notification a duplicate.
                notifyValueChange(rulerSeekMetaData.getMaxValue(), false);
                setCurrentValue(rulerSeekMetaData.getMaxValue());
                if (zoomRulerSeekHelper.isInSlideMode()) {
                    seekBarBigTextPresenter.showCenterTipByFling(getZoomBigText(currentValue));
                }
            }
            isFling = false;
            isScrollingTo = false;
            lastScrollerPosition = 0;
            resetResistance();
            exitSlideMode();
            postInvalidate();
        }
    }

    private float getFlingRatioTolerance(float maxValue) {
        if (maxValue <= 3f) {
            return FLING_MAX_RATIO_TOLERANCE_POINT_ONE;
        } else if (maxValue <= 10f) {
            return FLING_MAX_RATIO_TOLERANCE_POINT_TWO;
        } else {
            return FLING_MAX_RATIO_TOLERANCE_POINT_FIVE;
        }
    }

    private float getResistanceValue(float keyValue) {
        if (keyValue <= 1f) {
            return KEY_VALUE_RESISTANCE_POINT_ZERO_FIVE;
        } else if (keyValue <= 2f) {
            return KEY_VALUE_RESISTANCE_POINT_ONE;
        } else if (keyValue <= 10f) {
            return KEY_VALUE_RESISTANCE_POINT_TWO;
        } else {
            return KEY_VALUE_RESISTANCE_POINT_FIVE;
        }
    }

    /**
     * Window bounds of the view. When it is scaled, the left and top are moved by half the size
     * lost to scaling; for example, scaleX 0.8 and width 500 shift the left edge 50 px to the
     * left.
     */
    private Rect getRulerSeekBarRect() {
        int[] location = new int[2];
        getLocationInWindow(location);
        if (getScaleX() == 1 && getScaleY() == 1) {
            return new Rect(location[0], location[1], location[0] + getMeasuredWidth(),
                    location[1] + getMeasuredHeight());
        }
        int left = (int) (location[0] - (1 - getScaleX()) * getMeasuredWidth() / 2);
        int top = (int) (location[1] - (1 - getScaleY()) * getMeasuredHeight() / 2);
        return new Rect(left, top, left + getMeasuredWidth(), top + getMeasuredHeight());
    }

    /**
     * 获取刻度尺的触摸监听<br>
     *
     */
    public View.OnTouchListener getOnTouchListener() {
        return onTouchListener;
    }

    /**
     * 刻度尺seek bar的元数据是否有效<br>
     *
     */
    public boolean isValid() {
        return isMetaDataValid();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Bus bus = ActivityUtil.getBus(getContext());
        // Applies the orientation from the bus before registering, so labels are rotated correctly
        // on the first draw.
        busReceiver.onOrientationChanged(RotationUtil.getStickerOrientationEvent(bus));
        bus.register(busReceiver);
        if (uiService != null) {
            uiService.addBigTextTipAnimatorListener(TipType.ZOOM, animatorListenerAdapter, animatorUpdateListener);
        }
        // Recomputes the offset from the current value so the ruler lines up after reattaching.
        if (rulerSeekMetaData != null && rulerSeekMetaData.isValid()) {
            offset = calculateOffset(currentValue);
        }
        updateHighlightTextPaintColor();
        seekBarBigTextPresenter.onAttachedToWindow();
        // Reports this function view as shown unless the horizontal screen switch is on; detaching
        // always reports it as hidden.
        if (!UiDataModel.getInstance().getTahFullStentsUiData().isSwitchButtonOn(
                ViewLabel.SWITCH_SCREEN_HORIZONTAL)) {
            ViewConflictFilter.getInstance().updateFunctionViewStatus(1, true);
        }
        isShowHighlightText = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        seekBarBigTextPresenter.onDetachedFromWindow();
        super.onDetachedFromWindow();
        ActivityUtil.getBus(getContext()).unregister(busReceiver);
        exitSlideMode();
        if (uiService != null) {
            uiService.removeBigTextTipAnimatorListener(TipType.ZOOM, animatorListenerAdapter, animatorUpdateListener);
        }
        // Iterates over a copy because resetRunnable removes itself from the list while it runs.
        for (Runnable runnable : new ArrayList<>(onDetachedFromWindowRunnableList)) {
            runnable.run();
        }
        onDetachedFromWindowRunnableList.clear();
        ViewConflictFilter.getInstance().updateFunctionViewStatus(1, false);
        // Detaching is the only place in this class that re-enables touch after a slide-down hide
        // or a value jump.
        isTouchEventForbidden = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isMetaDataValid()) {
            return;
        }
        // Tick positions start at srcPointPosition − offset, so the tick for currentValue lands on
        // the centre. For example, with centre 540 and offset 200, the minimum tick is drawn at
        // 340.
        float maxOffsetTmp = srcPointPosition - offset;
        for (RulerSeekMetaData.ItemMetaData itemMetaData : rulerSeekMetaData.getItemMetaDataList()) {
            float itemOffset = itemMetaData.getWeight() * STANDARD_WEIGHT_WIDTH;
            // Each segment is split into getNumber equal steps. The maximum tick, the centre
            // pointer and the decorative ticks past both ends are drawn after the loop.
            float oneDegreeOffset = itemOffset / itemMetaData.getNumber();
            for (int i = 0; i < itemMetaData.getNumber(); i++) {
                drawLineAndText(canvas, maxOffsetTmp, itemMetaData, i);
                maxOffsetTmp += oneDegreeOffset;
            }
        }
        drawLastLineAndText(canvas, maxOffsetTmp);
        drawHighlightLineAndText(canvas);
        drawDecorateLine(canvas, srcPointPosition - offset, maxOffsetTmp);
    }

    @Override
    public void onLayoutChanged(LayoutInfo layoutInfo) {
        UiInfo uiInfo = BaseUiModel.from(getContext()).getUiInfo().get();
        uiType = uiInfo.uiType;
        zoomRulerSeekHelper.onLayoutChanged(layoutInfo.getElementLocation(), uiType,
                layoutInfo.isItemViewIsHorizontalLayout());
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        UiInfo uiInfo = BaseUiModel.from(getContext()).getUiInfo().get();
        uiType = uiInfo.uiType;
        // PHONE and TahFullStents take the ruler length from the measure spec; other UI types use
        // fixed sizes.
        if (uiType == UiType.PHONE || UiUtil.isTahFullStents(getContext())) {
            rulerLength = MeasureSpec.getSize(widthMeasureSpec);
            rulerHeight = VIEW_HEIGHT;
        } else {
            rulerLength = VIEW_WIDTH_ZDP;
            rulerHeight = VIEW_HEIGHT_ZDP;
        }
        if (zoomRulerSeekHelper.isHorizontalLayout) {
            setMeasuredDimension(rulerLength, rulerHeight);
        } else {
            setMeasuredDimension(rulerHeight, rulerLength);
        }
        srcPointPosition = rulerLength / 2;
        // WIDTH_TO_3D_ANGLE / 2 is integer division, giving 90. For example, rulerLength 1080 with
        // TRANSPARENCY_WIDTH 80 gives radius 1000 / (2 × 1) = 500.
        radius = (float) ((rulerLength - TRANSPARENCY_WIDTH)
                / (2 * Math.sin(Math.toRadians(WIDTH_TO_3D_ANGLE / 2))));
        zoomRulerSeekHelper.setRulerSize(rulerLength, rulerHeight);
    }

    private void drawLineAndText(Canvas canvas, float y, RulerSeekMetaData.ItemMetaData
            itemMetaData, int index) {
        // Ticks beyond the visible arc are skipped before any canvas save, keeping save and
        // restore paired.
        if (!isInVisualRange(y, srcPointPosition)) {
            return;
        }
        float transformedX = transformTo3DPoint(y, srcPointPosition);
        float scale = getPointScale(y, srcPointPosition);
        Paint paint;
        float utilValue = LINE_MARGIN_TOP;
        float lineHeight = LINE_HEIGHT;
        // The first tick of a segment marked as a start key value is long and uses key paint.
        // Inner ticks of segments without smooth zoom use the dimmed paint.
        if (index == 0 && itemMetaData.isStartKeyValue()) {
            paint = keyLinePaint;
            lineHeight = KEY_LINE_HEIGHT;
        } else if (index != 0 && !itemMetaData.isSupportSmooth()) {
            paint = disableLinePaint;
        } else {
            paint = linePaint;
        }
        // The tick grows from LINE_MARGIN_TOP by its scaled length, so ticks far round the arc are
        // shorter.
        float verticalScaleValue = scale * lineHeight + utilValue;
        // Squeezes the canvas along the ruler around the tick, so strokes and labels narrow toward
        // the ends; restore at the end of this method undoes it.
        scaleCanvas(canvas, new float[]{scale, 1}, new float[]{transformedX, 0});
        drawLine(canvas, new float[]{transformedX, utilValue},
                new float[]{transformedX, verticalScaleValue}, paint);
        if (index == 0 && itemMetaData.isShowStartValueText()) {
            String startText = getKeyText(itemMetaData.getStartValue());
            // Start labels fade when they would overlap the centre label; focal lengths are drawn
            // only when they round to a positive number.
            keyTextPaint.setAlpha((int) (TEXT_ALPHA * ALPHA_255 *
                    calculateTextOverlapAlpha(transformedX, srcPointPosition)));
            drawText(canvas, startText, new float[]{transformedX, TEXT_CENTER_Y}, keyTextPaint);
            String focalLength = getFocusText(itemMetaData.getStartFocus());
            drawFocusText(canvas, focalLength,
                    new float[]{transformedX, (FOCUS_TEXT_CENTER_Y - utilValue) * scale + utilValue},
                    focusTextPaint);
        }
        canvas.restore();
    }

    /**
     * Draws the closing tick and label for the maximum value, with the last segment's end focus
     * beneath it.
     */
    private void drawLastLineAndText(Canvas canvas, float y) {
        if (!isInVisualRange(y, srcPointPosition)) {
            return;
        }
        float scale = getPointScale(y, srcPointPosition);
        float transformedX = transformTo3DPoint(y, srcPointPosition);
        scaleCanvas(canvas, new float[]{scale, 1}, new float[]{transformedX, 0});
        float utilValue = LINE_MARGIN_TOP;
        drawLine(canvas, new float[]{transformedX, utilValue},
                new float[]{transformedX, utilValue + KEY_LINE_HEIGHT * scale}, keyLinePaint);
        String maxValueText = getKeyText(rulerSeekMetaData.getMaxValue());
        keyTextPaint.setAlpha(
                (int) (TEXT_ALPHA
                        * ALPHA_255
                        * calculateTextOverlapAlpha(transformedX, srcPointPosition)));
        drawText(canvas, maxValueText, new float[]{transformedX, TEXT_CENTER_Y}, keyTextPaint);
        if (rulerSeekMetaData.getItemMetaDataList().size() > 0) {
            String focusText = getFocusText(rulerSeekMetaData.getItemMetaDataList()
                    .get(rulerSeekMetaData.getItemMetaDataList().size() - 1).getEndFocus());
            float[] position = new float[]{transformedX,
                    (FOCUS_TEXT_CENTER_Y - utilValue) * scale + utilValue};
            drawFocusText(canvas, focusText, position, focusTextPaint);
        }
        canvas.restore();
    }

    private void drawHighlightLineAndText(Canvas canvas) {
        // The pointer stays fixed at the centre and ignores offset; the two horizontal strokes run
        // from each edge to within the margin of the centre.
        float height = HIGHLIGHT_LINE_HEIGHT;
        if (uiType != UiType.PHONE) {
            height = HIGHLIGHT_LINE_HEIGHT_ZDP;
        }
        drawLine(canvas, new float[]{srcPointPosition, HIGHLIGHT_LINE_MARGIN_TOP},
                new float[]{srcPointPosition, HIGHLIGHT_LINE_MARGIN_TOP + height},
                highlightLinePaint);
        drawLine(canvas, new float[]{0, HIGHLIGHT_HORIZONTAL_LINE_MARGIN_TOP},
                new float[]{rulerLength / 2 - HIGHLIGHT_HORIZONTAL_LINE_MARGIN,
                        HIGHLIGHT_HORIZONTAL_LINE_MARGIN_TOP}, highlightHorizontalLinePaint);
        drawLine(canvas,
                new float[]{rulerLength / 2 + HIGHLIGHT_HORIZONTAL_LINE_MARGIN,
                        HIGHLIGHT_HORIZONTAL_LINE_MARGIN_TOP},
                new float[]{rulerLength, HIGHLIGHT_HORIZONTAL_LINE_MARGIN_TOP},
                highlightHorizontalLinePaint);
        drawTriangle(canvas, srcPointPosition, highlightLinePaint);
        if (isShowHighlightText) {
            String highlightText = getHighlightText(currentValue);
            // Paint size and alpha are changed only for this label and restored after drawing, so
            // no frame inherits another's size.
            updateHighlightTextSize(highlightText);
            if (isInAnimation) {
                // 在属性动画播放中将字体由 透明到不透明，字体缩放
                highlightTextPaint.setAlpha((int) (highlightAnimatedValue * ALPHA_255));
                // During the tip animation, alpha follows the animated value and the size scales
                // between 80% and 100%.
                highlightTextPaint.setTextSize(highlightTextPaint.getTextSize() *
                        (highlightAnimatedValue * ANIMATION_HIGHLIGHT_TEXT_SCALE + 0.8f));
            } else {
                highlightTextPaint.setAlpha(ALPHA_255);
            }
            drawText(canvas, highlightText,
                    new float[]{srcPointPosition, TEXT_CENTER_Y}, highlightTextPaint);
            resetHighlightTextSize();
        }
    }

    private void updateHighlightAnimatedValue(ValueAnimator animator) {
        // 动画值取反：0到1变为1到0
        highlightAnimatedValue = 1
                - (float) animator.getAnimatedValue();
        postInvalidate();
    }

    /**
     * translatePoint rewrites the arrays in place, so each caller passes new arrays.
     */
    private void drawLine(Canvas canvas, float[] startPoint, float[] endPoint, Paint paint) {
        zoomRulerSeekHelper.translatePoint(startPoint);
        zoomRulerSeekHelper.translatePoint(endPoint);
        canvas.drawLine(startPoint[0], startPoint[1], endPoint[0], endPoint[1], paint);
    }

    private void drawText(Canvas canvas, String text, float[] point, Paint paint) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        zoomRulerSeekHelper.translatePoint(point);
        // The canvas is rotated about the label's own point and then rotated back, so later
        // drawing is not affected.
        if (rotation != 0) {
            canvas.rotate(rotation, point[0], point[1]);
        }
        canvas.drawText(text, point[0], point[1] + getTextBaseLineY(paint), paint);
        if (rotation != 0) {
            canvas.rotate(rotation * -1, point[0], point[1]);
        }
    }

    private void drawFocusText(Canvas canvas, String text, float[] point, Paint paint) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        zoomRulerSeekHelper.translatePoint(point);
        // PHONE uses the rotation only at 0 or 180. TahFullStents uses it as is at orientation 0
        // or 180, and otherwise subtracts 90. Other UI types add 90; for example, rotation 0 draws
        // the label at 90°.
        int realRotation = 0;
        if (uiType == UiType.PHONE) {
            if (rotation == 0 || rotation == 180) {
                realRotation = rotation;
            }
        } else if (UiUtil.isTahFullStents(getContext())) {
            if (orientation == 0 || orientation == 180) {
                realRotation = rotation;
            } else {
                realRotation = rotation - 90;
            }
        } else {
            realRotation = rotation + 90;
        }
        if (realRotation != 0) {
            canvas.rotate(realRotation, point[0], point[1]);
            Logger.e("dev", "rotation:" + rotation + ",realRotation:" + realRotation);
        }
        canvas.drawText(text, point[0], point[1] + getTextBaseLineY(paint), paint);
        if (realRotation != 0) {
            canvas.rotate(realRotation * -1, point[0], point[1]);
        }
    }

    /**
     * Baseline offset that centres text vertically on a point. For example, ascent −20 and descent
     * 6 give 26 / 2 − 6 = 7 px below the centre.
     */
    private float getTextBaseLineY(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent;
    }

    /**
     * Extends the ruler past both ends with decorative ticks spaced like the first and last
     * segments, stopping at the edge of the arc or after rulerLength / spacing ticks.
     */
    private void drawDecorateLine(Canvas canvas, float startY, float endY) {
        List<RulerSeekMetaData.ItemMetaData> itemMetaDataList
                = rulerSeekMetaData.getItemMetaDataList();
        if (itemMetaDataList.size() > 0) {
            RulerSeekMetaData.ItemMetaData firstItem = itemMetaDataList.get(0);
            RulerSeekMetaData.ItemMetaData lastItem
                    = itemMetaDataList.get(itemMetaDataList.size() - 1);
            float startOffset
                    = STANDARD_WEIGHT_WIDTH * firstItem.getWeight() / firstItem.getNumber();
            float endOffset
                    = STANDARD_WEIGHT_WIDTH * lastItem.getWeight() / lastItem.getNumber();
            for (int i = 0; i < (rulerLength / startOffset); i++) {
                startY -= startOffset;
                if (!drawDecorateLine(canvas, startY)) {
                    break;
                }
            }
            for (int i = 0; i < (rulerLength / endOffset); i++) {
                endY += endOffset;
                if (!drawDecorateLine(canvas, endY)) {
                    return;
                }
            }
        }
    }

    /**
     * Returns false off the arc so the calling loop stops once ticks leave the visible half
     * circle.
     */
    private boolean drawDecorateLine(Canvas canvas, float y) {
        if (!isInVisualRange(y, srcPointPosition)) {
            return false;
        }
        float transformedX = transformTo3DPoint(y, srcPointPosition);
        float scale = getPointScale(y, srcPointPosition);
        float utilValue = LINE_MARGIN_TOP;
        float verticalScaleValue = scale * LINE_HEIGHT + LINE_MARGIN_TOP;
        scaleCanvas(canvas, new float[]{scale, 1}, new float[]{transformedX, 0});
        drawLine(canvas, new float[]{transformedX, utilValue},
                new float[]{transformedX, verticalScaleValue}, decorateLinePaint);
        canvas.restore();
        return true;
    }

    /**
     * Pointer triangle whose base lies on the starting edge and whose tip points into the ruler;
     * it is mapped through the same layout transform as the ticks.
     */
    private void drawTriangle(Canvas canvas, int x, Paint paint) {
        float leftPoint = x - TRIANGLE_WIDTH / 2;
        float[] left = new float[]{leftPoint, 0};
        float[] right = new float[]{x + TRIANGLE_WIDTH / 2, 0};
        float[] bottom = new float[]{x, TRIANGLE_WIDTH};
        zoomRulerSeekHelper.translatePoint(left);
        zoomRulerSeekHelper.translatePoint(right);
        zoomRulerSeekHelper.translatePoint(bottom);
        Path path = new Path();
        path.moveTo(left[0], left[1]);
        path.lineTo(right[0], right[1]);
        path.lineTo(bottom[0], bottom[1]);
        canvas.drawPath(path, paint);
    }

    private void scaleCanvas(Canvas canvas, float[] scale, float[] scaleCenter) {
        // In a vertical layout the factors are swapped so the squeeze stays along the ruler. The
        // canvas is saved here and must be restored by the caller.
        if (!zoomRulerSeekHelper.isHorizontalLayout) {
            scale = new float[]{scale[1], scale[0]};
        }
        zoomRulerSeekHelper.translatePoint(scaleCenter);
        canvas.save();
        canvas.scale(scale[0], scale[1], scaleCenter[0], scaleCenter[1]);
    }

    private float transformTo3DPoint(float y, float unDegreeVerticalPoint) {
        // Converts flat arc length to an angle in degrees (length × 360 / 2πr), then projects it
        // as r × sin(angle) from the centre. For example, with r = 500, 261.8 px becomes 30° and a
        // drawn distance of 250 px. An RTL PHONE layout mirrors the result.
        float result = (float) (radius * Math.sin(Math.toRadians((float) ((y - unDegreeVerticalPoint) * 360f
                / (radius * 6.283185307179586)))) + unDegreeVerticalPoint);
        if (zoomRulerSeekHelper.isLayoutDirectionRtl()) {
            result = rulerLength - result;
        }
        return result;
    }

    private float getPointScale(float y, float unDegreeVerticalPoint) {
        // Cosine of the same angle: 1 at the centre, falling toward 0 at the ends of the arc,
        // before StringFormatter.computeScale adjusts it.
        float scale = (float) Math.cos(Math.toRadians((float) ((y - unDegreeVerticalPoint) * 360f
                / (radius * 6.283185307179586))));

        return StringFormatter.computeScale(1f, scale, 0.7f, 1f);
    }

    private String getHighlightText(float value) {
        // Both label kinds show at most one decimal with floor rounding, so 2.99 is shown as 2.9,
        // never 3.
        return getFormatFloatText(value, 1);
    }

    private String getKeyText(float value) {
        return getFormatFloatText(value, 1);
    }

    private String getZoomBigText(float value) {
        return LocalizeUtil.getLocalFloatNumber(value, 1, 1, RoundingMode.FLOOR);
    }

    private String getFormatFloatText(float value, int maxFractionDigits) {
        return LocalizeUtil.getLocalFloatNumber(value, 0, maxFractionDigits, RoundingMode.FLOOR);
    }

    private String getFocusText(float focus) {
        // Returns null when the focus rounds to zero or less, and the focus drawing then skips it;
        // RTL layouts put the unit first.
        int round = Math.round(focus);
        if (round <= 0) {
            return null;
        }
        String localizeNumber = LocalizeUtil.getLocalizeNumber(round);
        return AppUtil.isLayoutDirectionRtl() ? "mm" + localizeNumber : localizeNumber + "mm";
    }

    private void init(Context context) {
        initPaint(context);
        // Platform minimum fling speed that doFling compares the release velocity against.
        minVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        setContentDescription(context.getString(R.string.slow_motion_speed_adjustment_prompt));
        ViewCompat.setAccessibilityDelegate(this, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host,
                    AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                String talkBackHint = context.getString(
                        R.string.accessibility_double_tap_hold_prompt_left_and_right);
                // 上下滑动的情况
                if (!zoomRulerSeekHelper.isHorizontalLayout
                        || orientation == 90 || orientation == 270) {
                    talkBackHint = context.getString(
                            R.string.accessibility_double_tap_hold_prompt_up_and_down);
                }
                // This gives the platform's long-click action a hint naming the swipe direction.
                info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                        AccessibilityNodeInfoCompat.ACTION_LONG_CLICK, talkBackHint));
            }
        });
    }

    private void initPaint(Context context) {
        keyLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        keyLinePaint.setStrokeWidth(LINE_WIDTH);
        keyLinePaint.setColor(context.getColor(R.color.magic_color_primary_dark));
        keyLinePaint.setStrokeCap(Paint.Cap.ROUND);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(LINE_WIDTH);
        linePaint.setColor(context.getColor(R.color.magic_color_secondary_dark));
        linePaint.setStrokeCap(Paint.Cap.ROUND);

        decorateLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        decorateLinePaint.setStrokeWidth(LINE_WIDTH);
        decorateLinePaint.setColor(context.getColor(R.color.magic_color_divider_horizontal_dark));
        decorateLinePaint.setStrokeCap(Paint.Cap.ROUND);

        disableLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        disableLinePaint.setStrokeWidth(LINE_WIDTH);
        disableLinePaint.setColor(context.getColor(R.color.magic_color_fg_dark));
        disableLinePaint.setStrokeCap(Paint.Cap.ROUND);
        disableLinePaint.setAlpha((int) (DISABLE_LINE_ALPHA * ALPHA_255));

        highlightLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightLinePaint.setStrokeWidth(HIGHLIGHT_LINE_WIDTH);
        highlightLinePaint.setColor(context.getColor(R.color.magic_camera_activated));
        highlightLinePaint.setStrokeCap(Paint.Cap.ROUND);
        highlightLinePaint.setStyle(Paint.Style.FILL);
        highlightLinePaint.setAntiAlias(true);
        // Soft shadow behind the pointer and triangle, which share this paint.
        highlightLinePaint.setShadowLayer(HIGHLIGHT_SHADOW_RADIUS, 0, 0,
                AppUtil.getColor(R.color.custom_camera_color_zoom_shadow));

        highlightHorizontalLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightHorizontalLinePaint.setStrokeWidth(HIGHLIGHT_HORIZONTAL_LINE_WIDTH);
        highlightHorizontalLinePaint.setColor(context.getColor(R.color.magic_camera_activated));
        highlightHorizontalLinePaint.setStyle(Paint.Style.FILL);

        keyTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        keyTextPaint.setTextSize(KEY_TEXT_SIZE);
        keyTextPaint.setColor(context.getColor((R.color.magic_color_text_secondary_dark)));
        keyTextPaint.setTextAlign(Paint.Align.CENTER);

        focusTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        focusTextPaint.setTextSize(FOCUS_TEXT_SIZE);
        focusTextPaint
                .setColor(context.getColor((R.color.magic_text_tertiary_inverse_dark)));
        focusTextPaint.setTextAlign(Paint.Align.CENTER);

        int highlightTextColor = Util.getHighlightTextColor(getContext());
        highlightTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightTextPaint.setTextSize(HIGHLIGHT_TEXT_SIZE);
        highlightTextPaint.setColor(highlightTextColor);
        highlightTextPaint.setTextAlign(Paint.Align.CENTER);
        highlightTextPaint.setTypeface(Typeface.create(
                getContext().getString(R.string.magic_text_font_family_medium),
                Typeface.NORMAL));
    }

    private void updateHighlightTextPaintColor() {
        if (highlightLinePaint != null) {
            highlightTextPaint.setColor(Util.getHighlightTextColor(getContext()));
        }
    }

    private void updateHighlightTextSize(String text) {
        // Shrinks the label only when the orientation is perpendicular to the ruler, where its
        // width would otherwise exceed the allowed space.
        if (zoomRulerSeekHelper.isNeedUpdateTextSize(orientation)) {
            UiUtil.updatePaintTextSize(highlightTextPaint, text, HIGHLIGHT_TEXT_SIZE, HIGHLIGHT_TEXT_MIN_SIZE,
                    HIGHLIGHT_TEXT_MAX_WIDTH);
        }
    }

    private void resetHighlightTextSize() {
        highlightTextPaint.setTextSize(HIGHLIGHT_TEXT_SIZE);
    }

    private void exitSlideMode() {
        // The large tip is scheduled to hide only if slide mode was actually on; the helper always
        // tells uiService that slide mode has ended.
        boolean wasInSlideMode = zoomRulerSeekHelper.isInSlideMode();
        zoomRulerSeekHelper.exitSlideMode();
        if (wasInSlideMode) {
            seekBarBigTextPresenter.postDelayHideCenterTip();
        }
    }

    private boolean isMetaDataValid() {
        return rulerSeekMetaData != null && rulerSeekMetaData.isValid();
    }

    private boolean isInVisualRange(float y, float unDegreeVerticalPoint) {
        // 偏离中心点的角度
        float deviationAngle = (float) ((y - unDegreeVerticalPoint) * 360f / (radius * 6.283185307179586));
        if (Math.abs(deviationAngle) > WIDTH_TO_3D_ANGLE / 2) {
            return false;
        }
        return true;
    }

    private void setRotation(int rotation) {
        this.rotation = rotation;
        invalidate();
    }

    private float formatValue(float value) {
        // Rounds to two decimals, half up; for example, 2.346 becomes 2.35.
        return Util.getScaleFloat(value, 2, RoundingMode.HALF_UP);
    }

    private void showToggleBar() {
        if (uiService != null) {
            // Only the effect bar container can show the toggle bar; any other container type is
            // ignored.
            Container container = uiService.getContainerManager().getContainer(Location.EFFECT_BAR);
            if (container instanceof EffectBarContainer) {
                ((EffectBarContainer) container).setToggleBarVisible(true);
            }
        }
    }

    private void notifyValueChange(float value, boolean scroll) {
        // Repeats of the last notified value are dropped. Vibration and announcements run only for
        // scroll-driven changes, and they compare against the old lastValue, so it is updated
        // afterwards.
        if (value == lastValue) {
            return;
        }
        Logger.d(TAG, "notifyValueChange:" + value);
        if (valueChangeListener != null) {
            valueChangeListener.onValueChanged(value);
        }
        if (scroll) {
            doVibrateByScroll(lastValue, value);
            doAnnounceZoom(lastValue, value);
        }
        lastValue = value;
        // 非滑动模式下更新中间提示
        if (!zoomRulerSeekHelper.isInSlideMode()) {
            // Outside slide mode, a fling shows the tip and schedules it to hide, which also hides
            // the centre label; any other change just updates the tip text.
            if (isFling) {
                Logger.debug(TAG, "notifyValueChange, isFling = true!");
                seekBarBigTextPresenter.showCenterTip(getZoomBigText(value));
                seekBarBigTextPresenter.postDelayHideCenterTip();
                isShowHighlightText = false;
            } else {
                seekBarBigTextPresenter.updateCenterTip(getZoomBigText(value));
            }
        }
    }

    /**
     * 用于标记刻度尺SeekBar的缩放值
     *
     * @param value 缩放值
     */
    public void setCurrentValue(float value) {
        // Sets both currentValue and lastValue without calling the listener, so the next real
        // change is compared against this value and the set is not echoed back.
        if (!isMetaDataValid()) {
            Logger.e(TAG, "invalid ruler seek meta data:" + rulerSeekMetaData);
            return;
        }
        Logger.d(TAG, "setCurrentValue:" + value);
        currentValue = value;
        lastValue = value;
        offset = calculateOffset(value);
        invalidate();
        seekBarBigTextPresenter.updateCenterTipWithoutDelay(getZoomBigText(value));
    }

    public void setActionListener(SeekBarController.ActionListener actionListener) {
        Logger.d(TAG, "setActionListener:" + actionListener);
        this.actionListener = actionListener;
    }

    /**
     * 设置seekBar的刻度元数据
     */
    public void setRulerSeekMetaData(RulerSeekMetaData rulerSeekMetaData) {
        Logger.d(TAG, "setRulerSeekMetaData:" + rulerSeekMetaData);
        this.rulerSeekMetaData = rulerSeekMetaData;
        if (!isMetaDataValid()) {
            Logger.e(TAG, "invalid ruler seek meta data:" + rulerSeekMetaData);
            return;
        }
        // maxOffset must be computed before setCurrentValue, because offsets are derived from the
        // segment list. Invalid metadata is still stored and leaves maxOffset unchanged.
        maxOffset = calculateMaxOffset();
        setCurrentValue(rulerSeekMetaData.getDefaultValue());
    }

    public void setValueChangeListener(OnValueChangedListener valueChangeListener) {
        Logger.d(TAG, "setValueChangeListener:" + valueChangeListener);
        this.valueChangeListener = valueChangeListener;
    }

    /**
     * 用于记录缩放比例尺变化状态及坐标转换的辅助类
     */
    private class ZoomRulerSeekHelper {
        /**
         * LAYOUT_TEXT_FIRST keeps the cross-axis coordinate as is; LAYOUT_LINE_FIRST mirrors it
         * across rulerHeight, so the ticks start from the opposite edge.
         */
        private final int LAYOUT_TEXT_FIRST = 1;
        private final int LAYOUT_LINE_FIRST = 2;
        /**
         * 是否为水平布局
         */
        private boolean isHorizontalLayout;
        /**
         * 中间缩放比例尺的长度
         */
        private int rulerLength;
        /**
         * 中间缩放比例尺的高度
         */
        private int rulerHeight;
        /**
         * 是否在滑动模式中
         */
        private boolean isInSlideMode;
        /**
         * Direction the ruler runs on screen; it decides which axis the touch, scroller and
         * drawing code read and how points are mapped.
         */
        private LayoutInfo.ElementLocation layoutDirection;
        private UiType uiType;
        private int layoutTextOrLineFirst;
        private UiServiceImpl uiService;

        ZoomRulerSeekHelper(Context context) {
            UiServiceInterface uiServiceComp = ActivityUtil.getUiService(context);
            if (uiServiceComp instanceof UiServiceImpl) {
                uiService = (UiServiceImpl) uiServiceComp;
            }
        }

        /**
         * Horizontal directions read the X coordinate, matching the axis doFling and scrollTo give
         * velocity and distance to.
         */
        private int getCurrScrollerPosition(Scroller scroller) {
            if (layoutDirection == LayoutInfo.ElementLocation.LEFT_TO_RIGHT
                    || layoutDirection == LayoutInfo.ElementLocation.RIGHT_TO_LEFT) {
                return scroller.getCurrX();
            } else {
                return scroller.getCurrY();
            }
        }

        /**
         * Chooses which edge ticks start from for each direction and UI type. An unknown direction
         * keeps the previous choice and logs an error.
         */
        private void onLayoutChanged(LayoutInfo.ElementLocation layoutDirection, UiType uiType,
                boolean isHorizontalLayout) {
            this.layoutDirection = layoutDirection;
            this.uiType = uiType;
            this.isHorizontalLayout = isHorizontalLayout;
            switch (layoutDirection) {
                case LEFT_TO_RIGHT:
                    if (uiType == UiType.PHONE || UiUtil.isTahFullStents(getContext())) {
                        layoutTextOrLineFirst = LAYOUT_TEXT_FIRST;
                    } else {
                        layoutTextOrLineFirst = LAYOUT_LINE_FIRST;
                    }
                    break;
                case RIGHT_TO_LEFT:
                case ABOVE_TO_BELOW:
                    if (UiUtil.isTahFullStents(getContext())) {
                        layoutTextOrLineFirst = LAYOUT_LINE_FIRST;
                    } else {
                        layoutTextOrLineFirst = LAYOUT_TEXT_FIRST;
                    }
                    break;
                case BELOW_TO_ABOVE:
                    layoutTextOrLineFirst = LAYOUT_LINE_FIRST;
                    break;
                default:
                    Logger.e(TAG, "setElementLocation: unknown layout direction "
                            + this.layoutDirection);
                    break;
            }
        }

        private void setRulerSize(int rulerLength, int rulerHeight) {
            this.rulerHeight = rulerHeight;
            this.rulerLength = rulerLength;
        }

        /**
         * All four directions are signed so a positive move means larger offset and zoom; an
         * unknown direction gives no move.
         */
        private float getMove(MotionEvent event, MotionEvent lastEvent) {
            float move;
            switch (layoutDirection) {
                case LEFT_TO_RIGHT:
                    if (isLayoutDirectionRtl()) {
                        move = event.getX() - lastEvent.getX();
                    } else {
                        move = lastEvent.getX() - event.getX();
                    }
                    break;
                case RIGHT_TO_LEFT:
                    if (isLayoutDirectionRtl()) {
                        move = lastEvent.getX() - event.getX();
                    } else {
                        move = event.getX() - lastEvent.getX();
                    }
                    break;
                case ABOVE_TO_BELOW:
                    move = lastEvent.getY() - event.getY();
                    break;
                case BELOW_TO_ABOVE:
                    move = event.getY() - lastEvent.getY();
                    break;
                default:
                    Logger.d(TAG, "unknown layout direction " + layoutDirection);
                    move = 0;
                    break;
            }
            return MOVE_RATE * move;
        }

        /**
         * Uses the same signs as getMove, so a tap on the higher-value side returns a positive
         * distance.
         */
        private float getPointDistance(MotionEvent event, float startPoint) {
            float distance;
            switch (layoutDirection) {
                case LEFT_TO_RIGHT:
                    if (isLayoutDirectionRtl()) {
                        distance = startPoint - event.getX();
                    } else {
                        distance = event.getX() - startPoint;
                    }
                    break;
                case RIGHT_TO_LEFT:
                    if (isLayoutDirectionRtl()) {
                        distance = event.getX() - startPoint;
                    } else {
                        distance = startPoint - event.getX();
                    }
                    break;
                case ABOVE_TO_BELOW:
                    distance = event.getY() - startPoint;
                    break;
                case BELOW_TO_ABOVE:
                    distance = startPoint - event.getY();
                    break;
                default:
                    distance = 0;
                    Logger.d(TAG, "unknown layout direction " + layoutDirection);
                    break;
            }
            return distance;
        }

        /**
         * Maps a logical (along, across) point to canvas coordinates: it first mirrors across the
         * ruler height if needed, then orients it for the direction. For example, BELOW_TO_ABOVE
         * with length 1000 and height 120 maps (100, 30) to (90, 900).
         */
        private void translatePoint(float[] point) {
            switch (layoutTextOrLineFirst) {
                case LAYOUT_TEXT_FIRST:
                    break;
                case LAYOUT_LINE_FIRST:
                    point[1] = this.rulerHeight - point[1];
                    break;
                default:
                    Logger.e(TAG, "unknown layout text or line first " + layoutTextOrLineFirst);
                    break;
            }
            switch (layoutDirection) {
                case LEFT_TO_RIGHT:
                    break;
                case RIGHT_TO_LEFT:
                    point[0] = this.rulerLength - point[0];
                    break;
                case ABOVE_TO_BELOW:
                    float temp = point[0];
                    point[0] = point[1];
                    point[1] = temp;
                    break;
                case BELOW_TO_ABOVE:
                    temp = point[0];
                    point[0] = point[1];
                    point[1] = this.rulerLength - temp;
                    break;
                default:
                    Logger.e(TAG, "unknown layout direction " + layoutDirection);
                    break;
            }
        }

        /**
         * Signed like getMove, so the fling direction matches the drag direction.
         */
        private float getVelocity(VelocityTracker velocityTracker) {
            float velocity;
            switch (layoutDirection) {
                case LEFT_TO_RIGHT:
                    if (isLayoutDirectionRtl()) {
                        velocity = velocityTracker.getXVelocity();
                    } else {
                        velocity = -velocityTracker.getXVelocity();
                    }
                    break;
                case RIGHT_TO_LEFT:
                    if (isLayoutDirectionRtl()) {
                        velocity = -velocityTracker.getXVelocity();
                    } else {
                        velocity = velocityTracker.getXVelocity();
                    }
                    break;
                case ABOVE_TO_BELOW:
                    velocity = -velocityTracker.getYVelocity();
                    break;
                case BELOW_TO_ABOVE:
                    velocity = velocityTracker.getYVelocity();
                    break;
                default:
                    velocity = 0;
                    Logger.e(TAG,
                            "setElementLocation: unknown layout direction " + layoutDirection);
                    break;
            }
            return velocity;
        }

        /**
         * 判断是否为向下滑动
         */
        private boolean isSlideDown(MotionEvent downEvent, MotionEvent lastEvent, int slideTime,
                int slideDistanceY) {
            // True only within slideTime of the down event when motion across the ruler outweighs
            // motion along it and exceeds slideDistanceY in the direction set for the layout. For
            // LEFT_TO_RIGHT, PHONE expects a downward move and other UI types an upward one.
            if (downEvent == null || lastEvent == null
                    || (lastEvent.getEventTime() - downEvent.getEventTime()) > slideTime) {
                return false;
            }
            float x = lastEvent.getX() - downEvent.getX();
            float y = lastEvent.getY() - downEvent.getY();
            switch (layoutDirection) {
                case LEFT_TO_RIGHT:
                    if (Math.abs(y) > Math.abs(x) && (uiType == UiType.PHONE ? (y >= slideDistanceY)
                            : (y <= -slideDistanceY))) {
                        return true;
                    }
                    break;
                case RIGHT_TO_LEFT:
                    if (Math.abs(y) > Math.abs(x) && (y >= slideDistanceY)) {
                        return true;
                    }
                    break;
                case ABOVE_TO_BELOW:
                    if (Math.abs(y) < Math.abs(x) && (x >= slideDistanceY)) {
                        return true;
                    }
                    break;
                case BELOW_TO_ABOVE:
                    if (Math.abs(y) < Math.abs(x) && (x <= -slideDistanceY)) {
                        return true;
                    }
                    break;
                default:
                    Logger.d(TAG, "unknown layout direction " + layoutDirection);
                    break;
            }
            return false;
        }

        /**
         * True when the orientation is perpendicular to the ruler's axis.
         */
        private boolean isNeedUpdateTextSize(int orientation) {
            switch (layoutDirection) {
                case LEFT_TO_RIGHT:
                case RIGHT_TO_LEFT:
                    if (orientation == 90 || orientation == 270) {
                        return true;
                    }
                    break;
                case ABOVE_TO_BELOW:
                case BELOW_TO_ABOVE:
                    if (orientation == 0 || orientation == 180) {
                        return true;
                    }
                    break;
                default:
                    Logger.e(TAG, "unknown layout direction " + layoutDirection);
                    return false;
            }
            return false;
        }

        private void enterSlideMode() {
            isInSlideMode = true;
            uiService.enterSlideMode();
        }

        private void exitSlideMode() {
            isInSlideMode = false;
            uiService.exitSlideMode();
        }

        private boolean isInSlideMode() {
            return isInSlideMode;
        }

        /**
         * Counts as recording when the one-take service reports recording or paused, or the video
         * service reports preprocessing or recording.
         */
        private boolean isInRecording() {
            OneTakeVideoStateService oneTakeVideoStateService = ActivityUtil
                    .getCameraEnvironment(getContext()).get(PlatformService.class)
                    .getService(OneTakeVideoStateService.class);
            VideoRecordExecutor videoRecordService = ActivityUtil
                    .getCameraEnvironment(getContext())
                    .get(PlatformService.class).getService(VideoRecordService.class);
            return oneTakeVideoStateService.isVideoRecordingOrPause()
                    || videoRecordService.isPreProcessOrRecording();
        }

        /**
         * Phone布局且系统为RTL布局方向<br>
         *
         */
        private boolean isLayoutDirectionRtl() {
            // Mirroring applies only to the PHONE UI in an RTL system layout.
            return uiType == UiType.PHONE && AppUtil.isLayoutDirectionRtl();
        }
    }

    /**
     * 该接收器用于接收界面旋转事件
     */
    private class BusReceiver {

        @Subscribe(threadMode = ThreadMode.MAIN)
        public final void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged event) {
            // Repeated orientations are ignored. The rotation is animated unless the event came
            // from registering, as happens on attach.
            if (event.getOrientationChanged() == orientation) {
                return;
            }
            orientation = event.getOrientationChanged();
            rotateHelper.setRotation(orientation, !event.isProducedByRegisterCall());
            // On UI types other than phone, the tip is rotated too and the centre label is
            // restored unless sliding.
            if (!UiUtil.isPhoneUiType(getContext())) {
                seekBarBigTextPresenter.onOrientationChanged();
                if (!zoomRulerSeekHelper.isInSlideMode()) {
                    isShowHighlightText = true;
                }
            }
        }
    }
}
