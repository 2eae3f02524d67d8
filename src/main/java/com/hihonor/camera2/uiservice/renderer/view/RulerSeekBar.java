/*
 * Draws a value picker as a ruler whose ticks lie on a projected arc, so they crowd together and
 * fade toward both ends while the selected value stays at the center, and turns drags, flings and
 * taps into value changes. A RulerRenderer subclass, chosen from the layout direction, does the
 * geometry and drawing. The outer view owns the shared state: the value set (a decimal range or a
 * string list), the tick layout, and scrollOffset, the angle the arc is turned by. Touch moves
 * feed angle deltas into applyScrollDelta, a Scroller drives flings and snaps through
 * computeScroll, and finishScroll settles on an index and reports it to OnRulerChangedListener. A
 * value setter and onMeasure or onLayoutChanged must run before drawing, since they set tickCount,
 * valueStep and the arc metrics.
 */
package com.hihonor.camera2.uiservice.renderer.view;

import format.StringFormatter;

import cameramode.CameraModeContext;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Size;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.plugin.constant.ModeType;
import com.hihonor.camera2.api.uiservice.LayoutInfo;
import com.hihonor.camera2.api.uiservice.PreviewAreaInfo;
import com.hihonor.camera2.api.uiservice.TipType;
import com.hihonor.camera2.api.uiservice.UiConfigInterface;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.UiStyleChangedCallback;
import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.ui.ViewConflictFilter;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.ui.menu.item.scrollbar.ScrollBarToggle;
import com.hihonor.camera2.ui.model.UiInfo;
import com.hihonor.camera2.ui.page.CapturePreviewUtil;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.uiservice.container.PreviewChangedListener;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.LocalizeUtil;
import com.hihonor.camera2.utils.SeekBarBigTextPresenter;
import com.hihonor.camera2.utils.ShadowUtil;
import com.hihonor.camera2.utils.VibrateUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class RulerSeekBar extends View implements UiConfigInterface.ItemViewLayoutChangedListener, PreviewChangedListener {
    /**
     * Angle where the arc meets each end of the drawn track: π/6 truncated to four decimals,
     * 0.5235. Ticks whose angle is below it, or above π minus it, are not drawn.
     */
    private static final double edgeAngle;
    /**
     * π/2 minus edgeAngle, about 1.0472. It is the furthest the offset may be dragged past either
     * end, and also the length of the damping zone there.
     */
    private static final float halfStepAngle;
    /**
     * π/5, about 0.6283 rad. Multiplied by radius, it gives how many pixels a fling may run past
     * each end.
     */
    private static final float flingDeceleration;
    private static final float lineWidth;
    private static final float selectedLineWidth;
    private static final int tickHeight;
    private static final int selectedTickHeight;
    private static final int hotSpotHeight;
    private static final int defaultHeight;
    private static final int defaultWidth;
    /**
     * Pixel band at each end of the track in which ticks fade in. maxAngle is derived so that a
     * tick at that angle sits exactly this far from the edge.
     */
    private static final int minTickSpacing;
    private static final int startMargin;
    private static final int titleTextSize;
    private static final int titleMarginLineSpace;
    private static final int titleMarginLineGap;
    private static final int valueTextSize;
    private static final int shadowAlphaDim;
    private static final int pointWidth;
    private static final int pointLineMargin;
    /**
     * Fraction applied to every shadow alpha in setShadowPaint. shadowAlphaDim is a 0..255 alpha
     * used for dimmed ticks.
     */
    private static final float shadowAlpha;
    /**
     * Used by the Scroller for both flings and snap or tap scrolls.
     */
    private static final Interpolator scrollInterpolator;
    private static final String logTag;
    /**
     * Big-dot counts tried in this order by computeTickLayout, so five dots win over four whenever
     * the spacing works out.
     */
    private static final int[] candidateCounts;
    /**
     * Total finger path, in pixels (2 dp), needed before a drag enters slide mode.
     */
    private static final float touchSlop;
    /**
     * Any label containing one of these strings is drawn at 1.2 times the current text size.
     */
    private static final String[] infinityTexts;
    private static final int endMargin;
    private final Handler mainHandler;
    /**
     * Posted on mainHandler when a slide ends and removed when the next slide starts, so a quick
     * new slide cancels the pending reset.
     */
    private final Runnable hideTipRunnable;
    private final ColorBackgroundSubscriber colorSubscriber;
    /**
     * Both lists hold the same string values. The reversed one backs activeValues in right-to-left
     * layouts, so index 0 still maps to the first tick drawn.
     */
    private final ArrayList<String> valueList;
    private final ArrayList<String> reversedValueList;
    /**
     * Points at valueList or reversedValueList, chosen in the constructor and again in
     * onLayoutChanged. Every index-based read of string values goes through it.
     */
    private List<String> activeValues;
    /**
     * Pixel length of the tick track along the layout axis. Each updateLayoutMetrics call resets
     * it from the view size and then shrinks it for labels and margins.
     */
    private int drawLength;
    private int viewWidth;
    private int viewHeight;
    /**
     * Number of ticks drawn. It equals valueCount for up to 100 values; above that,
     * adjustValueCount supplies the fallback count.
     */
    private int tickCount;
    /**
     * Minor ticks drawn between each pair of neighbouring ticks.
     */
    private int subTickCount;
    /**
     * When true, ticks hang from the far side of the cross axis (baseline near defaultHeight), and
     * labels, dots and touch strips are mirrored to match.
     */
    private boolean reversedDirection;
    boolean horizontalLayout;
    int orientation;
    /**
     * True from the moment a drag passes touchSlop until exitSlideMode. While set, the big center
     * tip shows the value instead of the in-view label.
     */
    private boolean inSlideMode;
    /**
     * Tick indices that get labels and full ticks when there are 13 or more values. Null means
     * every tick is valid.
     */
    private int[] bigDotIndexArray;
    private int labelOffset;
    private int titleOffset;
    private ScrollBarToggle portraitToggle;
    private boolean portraitEnabled;
    private boolean attached;
    private boolean autoMoveOnShow;
    /**
     * Arc radius in pixels, chosen so the chord between the two edge angles spans exactly
     * drawLength.
     */
    private double radius;
    /**
     * Angle at which a tick reaches full alpha. Between edgeAngle and this angle, scaleAlpha fades
     * the tick linearly.
     */
    private double maxAngle;
    /**
     * Fraction of a step within which the offset counts as resting on a tick: 0.1 divided by the
     * number of gaps per step. With three sub ticks, for example, it is 0.025.
     */
    private float tickThreshold;
    private double angleStep;
    private int titleMargin;
    private int baseline;
    /**
     * Angle the arc is turned by. Index i sits at the center when this equals i × valueStep ×
     * angleStep.
     */
    private double scrollOffset;
    /**
     * 1 for a decimal range, 2 for a string list. It stays 0 until one of those setters runs; text
     * lookups then log and return an empty string.
     */
    private int valueType;
    private BigDecimal minValue;
    private BigDecimal maxValue;
    private BigDecimal valueInterval;
    private String title;
    private int valueCount;
    /**
     * Tick count to use when there are more than 100 values; 0 selects the built-in 43.
     */
    private int fallbackValueCount;
    /**
     * Committed value index. targetIndex is the index currently shown while a drag or animation is
     * pending.
     */
    private int currentIndex;
    private int targetIndex;
    private String currentText;
    /**
     * Reference index from setLastValue, marked with a dot when centerPointEnabled is set.
     */
    private int lastIndex;
    private int previewMinSize;
    private int previewMaxSize;
    /**
     * Ticks per value: (tickCount - 1) / (valueCount - 1). It is 1 when every value has its own
     * tick; 201 values on 43 ticks give 42/200 = 0.21.
     */
    private double valueStep;
    private int[] customDotIndexArray;
    private String valueFormat;
    private boolean centerPointEnabled;
    private boolean edgeLabelsEnabled;
    private float lastScrollX;
    private Bitmap startIconBitmap;
    private Bitmap endIconBitmap;
    private int titleMarginLine;
    private OnRulerChangedListener rulerChangedListener;
    /**
     * When set, drag updates only move targetIndex; the listener hears about the change when the
     * scroll finishes.
     */
    private boolean changeValueWhenUp;
    private boolean touchEnabled;
    private boolean slideModeEnabled;
    private boolean tickVisible;
    /**
     * Time of ACTION_DOWN, compared with ACTION_UP to detect a tap.
     */
    private long lastTouchTime;
    /**
     * Summed absolute movement since ACTION_DOWN, one sum per axis. Tap detection and the
     * slide-mode slop check both read these.
     */
    private float totalDeltaX;
    private float totalDeltaY;
    private VelocityTracker velocityTracker;
    /**
     * Coordinates of the previous touch event, overwritten at the end of every event, so each move
     * becomes a delta from the last one.
     */
    private float touchDownX;
    private float touchDownY;
    /**
     * Angle delta for the next applyScrollDelta, from a touch move or a scroller step.
     * lastAngularVelocity keeps the previous event's value, so a continued direction can be
     * recognised.
     */
    private double angularVelocity;
    private double lastAngularVelocity;
    /**
     * When true, onDraw draws the title and highlight label inside the view. It is cleared while
     * the big center tip is showing.
     */
    private boolean centerTipRefresh;
    /**
     * Externally set state: ticks are drawn as an unlabeled centered strip, and currentText
     * replaces the value label.
     */
    private boolean slidingMode;
    private String defaultValue;
    /**
     * Time the drag offset last came within 0.05 of a valid tick. For 100 ms after that, further
     * motion in the same direction is held, which gives a detent.
     */
    private long lastSnapTime;
    private UiStyleChangedCallback uiStyleCallback;
    private OnShowTipsListener onShowTipsListener;
    /**
     * Optional map from decimal values to string resources, used as tick labels in place of the
     * formatted value.
     */
    private Map<BigDecimal, Integer> valueTextMap;
    private AnimatorListenerAdapter animatorListener;
    private ValueAnimator.AnimatorUpdateListener backgroundAnimationListener;
    private boolean titleAnimating;
    private UiServiceInterface uiService;
    private OnRulerSeekBarVisibilityListener onVisibilityListener;
    private OnScrollListener onScrollListener;
    private LayoutInfo.ElementLocation elementLocation;
    private SeekBarBigTextPresenter bigTextPresenter;
    private Paint valueTextPaint;
    private Paint titlePaint;
    private Paint labelPaint;
    private Paint tickPaint;
    private Paint dimTickPaint;
    private Paint selectedTickPaint;
    private Paint centerPointPaint;
    private Scroller scroller;
    private float minFlingVelocity;
    /**
     * Title and label fade factor driven by the big-text animation; 1 is fully visible.
     */
    private float animatedAlpha;
    private SeekBarType seekBarType;
    private CameraModeContext cameraEnvironment;
    private ValueConvertor valueConvertor;
    /**
     * NONE while dragging or idle, FLING after a fast release, SCROLL while animating to a snap or
     * tap target.
     */
    private ScrollerMode scrollerMode;
    private RulerRenderer renderer;

    /**
     * Holds the geometry shared by both orientations. Subclasses map a position along the track to
     * screen coordinates and draw lines, labels and titles; this class computes angles, tick
     * visibility, label text and the arc metrics that onDraw and the touch code rely on.
     */
    private abstract class RulerRenderer {
        /**
         * Pixels in front of the track start that leave room for labels or margins;
         * updateLayoutMetrics sets it.
         */
        int tickOffset;
        final int labelGap;
        int bodyWidth;
        final int maxLabelWidth;
        final int totalWidth;

        /**
         * maxLabelWidth measures the text of the last value (the first in right-to-left layout)
         * once, at construction. It stays fixed until onLayoutChanged builds a new renderer, and
         * it is zero while no values are set, because getValueText then returns an empty string.
         */
        RulerRenderer() {
            labelGap = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle_2);
            bodyWidth = 0;
            maxLabelWidth = (int) (isRtlLayout()
                    ? valueTextPaint.measureText(formatValueText(getValueText(0)))
                    : valueTextPaint.measureText(formatValueText(getValueText(valueCount - 1))));
            totalWidth = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_xxlarge)
                    + maxLabelWidth
                    + AppUtil.getDimensionPixelSize(R.dimen.more_menu_item_mid_padding);
        }

        /**
         * Splits one step into subCount + 1 equal gaps and draws a minor tick at each inner gap;
         * three sub ticks sit at 1/4, 2/4 and 3/4 of a step. Ticks outside the edge angles are
         * skipped, as are ticks at the center, where isHighlighted is false. Each drawn tick
         * starts from alpha 0x33 and is faded by scaleAlpha.
         */
        final void drawSubTicks(Canvas canvas, double angle, int subCount) {
            if (subCount == 0) {
                return;
            }
            float angleStep = (float) (RulerSeekBar.this.angleStep / (subCount + 1));
            for (int i = 1; i <= subCount; i++) {
                double tickAngle = i * angleStep + angle;
                // Projects the angle onto the track: 0 at edgeAngle, drawLength/2 at π/2, and
                // drawLength at π minus edgeAngle, so ticks bunch up toward the ends.
                float position = (float) ((Math.cos(edgeAngle) - Math.cos(tickAngle)) * RulerSeekBar.this.radius);
                if (tickAngle < edgeAngle || tickAngle > Math.PI - edgeAngle || !isHighlighted(tickAngle)) {
                    continue;
                }
                RulerSeekBar.this.setShadowPaint(
                        RulerSeekBar.this.tickPaint,
                        RulerSeekBar.scaleAlpha(RulerSeekBar.this, 0x33, tickAngle),
                        tickAngle);
                drawTickLine(position, RulerSeekBar.tickHeight, RulerSeekBar.this.tickPaint, canvas);
            }
        }

        abstract void drawTickLine(float position, int length, Paint paint, Canvas canvas);

        /**
         * Draws a dot beside a tick to mark a reference value. With centerPointEnabled the dot
         * marks lastIndex while the current index differs from it. Otherwise only aperture-level
         * and bokeh aperture bars qualify, and only for ticks away from the center. The dot then
         * marks the defaultValue entry of a string list, or the middle tick (tickCount / 2) when
         * that value cannot be looked up.
         */
        final void drawCenterPoint(double angle, float position, int index, Canvas canvas) {
            boolean highlight;
            // Converts a tick index back to a value index when there are fewer ticks than values.
            // With valueStep 0.21, tick 21 maps to value 100.
            int normalizedIndex = (tickCount < valueCount) ? (int) (index / valueStep) : index;
            if (centerPointEnabled) {
                highlight = currentIndex != lastIndex && normalizedIndex == lastIndex;
            } else if (Math.abs(angle - Math.PI / 2.0) / RulerSeekBar.this.angleStep < tickThreshold
                    || (seekBarType != SeekBarType.EFFECT_APERTURE_LEVEL_BAR && !isBokehAperture(seekBarType))) {
                highlight = false;
            } else if (valueType != 2
                    || TextUtils.isEmpty(defaultValue)
                    || !activeValues.contains(defaultValue)
                    || normalizedIndex < 0
                    || normalizedIndex >= activeValues.size()) {
                highlight = (index == tickCount / 2);
            } else {
                highlight = defaultValue.equals(activeValues.get(normalizedIndex));
            }
            if (!highlight) {
                return;
            }
            RulerSeekBar.this.setShadowPaint(
                    RulerSeekBar.this.centerPointPaint,
                    RulerSeekBar.scaleAlpha(RulerSeekBar.this, 0xFF, angle),
                    angle);
            float[] point = getPointPosition(position);
            canvas.drawPoint(point[0], point[1], RulerSeekBar.this.centerPointPaint);
        }

        /**
         * Only prepares labelPaint; subclasses draw the text afterwards. While the title animation
         * runs, alpha follows animatedAlpha and the size shrinks toward 80 percent (half alpha
         * gives 0.9 of the current size). Otherwise it sets full alpha and the title text size.
         * Because it scales the current size, callers reset the size after drawing.
         */
        void drawHighlightLabel(Canvas canvas, float position) {
            if (titleAnimating) {
                labelPaint.setAlpha((int) (animatedAlpha * 0xFF));
                RulerSeekBar.this.setShadowPaint(labelPaint, (int) (animatedAlpha * 0xFF), Math.PI / 2.0);
                Paint paint = labelPaint;
                paint.setTextSize((animatedAlpha * 0.2F + 0.8F) * paint.getTextSize());
            } else {
                RulerSeekBar.this.setShadowPaint(labelPaint, 0xFF, Math.PI / 2.0);
                labelPaint.setTextSize(titleTextSize);
            }
        }

        /**
         * Draws the full-height tick unless it sits at the center, then the sub ticks up to the
         * next tick (none after the last tick), then the optional reference dot. It always reports
         * the tick as drawn.
         */
        boolean drawTick(double angle, float position, int index, Canvas canvas) {
            if (isHighlighted(angle)) {
                RulerSeekBar.this.setShadowPaint(
                        RulerSeekBar.this.dimTickPaint,
                        RulerSeekBar.scaleAlpha(RulerSeekBar.this, 0xFF, angle),
                        angle);
                drawTickLine(position, RulerSeekBar.tickHeight, RulerSeekBar.this.dimTickPaint, canvas);
            }
            int subCount = (index == tickCount - 1) ? 0 : subTickCount;
            drawSubTicks(canvas, angle, subCount);
            drawCenterPoint(angle, position, index, canvas);
            return true;
        }

        abstract void drawTitle(Canvas canvas);

        /**
         * Draws text with the chosen corner of its box pinned at (x, y). At 90, 180 and 270
         * degrees it first rotates the canvas by -orientation around a pivot picked so that corner
         * stays in place; at 0 the text is drawn unrotated. The canvas state is saved and restored
         * around the whole operation.
         */
        final void drawTitleText(
                String text, float x, float y, TitleFixedVertex fixedVertex, Canvas canvas) {
            if (titleAnimating) {
                titlePaint.setAlpha((int) (animatedAlpha * 0xFF));
                RulerSeekBar.this.setShadowPaint(titlePaint, (int) (animatedAlpha * 0xFF), Math.PI / 2.0);
            } else {
                RulerSeekBar.this.setShadowPaint(titlePaint, 0xFF, Math.PI / 2.0);
            }
            canvas.save();
            switch (fixedVertex) {
                case LEFT_TOP: {
                    if (orientation == 90) {
                        canvas.translate(0.0F, titlePaint.measureText(text));
                        canvas.rotate(-orientation, x, y);
                    } else if (orientation == 180) {
                        canvas.rotate(-orientation, titlePaint.measureText(text) * 0.5F + x,
                                valueTextSize * 0.5F + y);
                    } else if (orientation == 270) {
                        canvas.translate(0.0F, -valueTextSize);
                        canvas.rotate(-orientation, x, valueTextSize + y);
                    } else {
                        Logger.pass();
                    }
                    // Top-anchored corners treat y as the top of the text, so the baseline lands
                    // valueTextSize below y, minus the font's bottom extent.
                    Paint.FontMetrics metrics = titlePaint.getFontMetrics();
                    canvas.drawText(text, x, y + valueTextSize - metrics.bottom, titlePaint);
                    break;
                }
                case LEFT_BOTTOM: {
                    if (orientation == 90) {
                        canvas.translate(0.0F, valueTextSize);
                        canvas.rotate(-orientation, x, y - valueTextSize);
                    } else if (orientation == 180) {
                        canvas.rotate(-orientation, titlePaint.measureText(text) * 0.5F + x,
                                y - valueTextSize * 0.5F);
                    } else if (orientation == 270) {
                        canvas.translate(0.0F, -titlePaint.measureText(text));
                        canvas.rotate(-orientation, x, y);
                    } else {
                        Logger.pass();
                    }
                    canvas.drawText(text, x, y - titlePaint.getFontMetrics().bottom, titlePaint);
                    break;
                }
                case RIGHT_TOP: {
                    if (orientation == 90) {
                        canvas.translate(0.0F, -valueTextSize);
                        canvas.rotate(-orientation, x, valueTextSize + y);
                    } else if (orientation == 180) {
                        canvas.rotate(-orientation, x - titlePaint.measureText(text) * 0.5F,
                                valueTextSize * 0.5F + y);
                    } else if (orientation == 270) {
                        canvas.translate(0.0F, titlePaint.measureText(text));
                        canvas.rotate(-orientation, x, y);
                    } else {
                        Logger.pass();
                    }
                    Paint.FontMetrics metrics = titlePaint.getFontMetrics();
                    canvas.drawText(text, x - titlePaint.measureText(text), y + valueTextSize - metrics.bottom,
                            titlePaint);
                    break;
                }
                case RIGHT_BOTTOM: {
                    if (orientation == 90) {
                        canvas.translate(0.0F, -titlePaint.measureText(text));
                        canvas.rotate(-orientation, x, y);
                    } else if (orientation == 180) {
                        canvas.rotate(-orientation, x - titlePaint.measureText(text) * 0.5F,
                                y - valueTextSize * 0.5F);
                    } else if (orientation == 270) {
                        canvas.translate(0.0F, valueTextSize);
                        canvas.rotate(-orientation, x, y - valueTextSize);
                    } else {
                        Logger.pass();
                    }
                    Paint.FontMetrics metrics = titlePaint.getFontMetrics();
                    canvas.drawText(text, x - titlePaint.measureText(text), y - metrics.bottom, titlePaint);
                    break;
                }
                default:
                    break;
            }
            canvas.restore();
        }

        /**
         * Returns the angle between two track positions. When both positions lie in the same end
         * region (both angles at or below edgeAngle, or both at or above π minus twice edgeAngle),
         * it uses the pixel distance divided by radius instead. That keeps drags there moving even
         * when angleOf clamps both angles to 0 or π.
         */
        final double computeScrollDistance(float fromX, float toX) {
            double startAngle = angleOf(fromX);
            double endAngle = angleOf(toX);
            double upperBound = Math.PI - edgeAngle * 2.0;
            if ((startAngle <= edgeAngle && endAngle <= edgeAngle)
                    || (startAngle >= upperBound && endAngle >= upperBound)) {
                return (toX - fromX) / RulerSeekBar.this.radius;
            }
            return endAngle - startAngle;
        }

        abstract float[] getPointPosition(float position);

        /**
         * Inverse of the projection in onDraw. The track center maps to π/2, and points more than
         * radius away clamp to 0 or π. A point radius/2 before the center gives acos(0.5) = π/3.
         */
        final double angleOf(float position) {
            float center = RulerSeekBar.this.drawLength * 0.5F;
            float adjusted = position - tickOffset;
            double value = (center - adjusted) / RulerSeekBar.this.radius;
            if (value < -1.0) {
                return Math.PI;
            }
            if (value > 1.0) {
                return 0.0;
            }
            return Math.acos(value);
        }

        /**
         * Mirrors positions for the two locations that run against the screen axis, so index 0 is
         * drawn at the far end.
         */
        final float toLocalPosition(float position) {
            if (elementLocation == LayoutInfo.ElementLocation.BELOW_TO_ABOVE
                    || elementLocation == LayoutInfo.ElementLocation.RIGHT_TO_LEFT) {
                return drawLength - position;
            }
            return position;
        }

        @Nullable
        final String formatTickLabel(int displayIndex, int mappedIndex) {
            String label;
            if (isSlowMotionOrLightPainting(RulerSeekBar.this)) {
                label = getValueText(mappedIndex);
            } else {
                label = RulerSeekBar.getMappedText(RulerSeekBar.this, mappedIndex);
                if (label == null) {
                    label = formatValueText(getValueText(mappedIndex));
                }
            }
            if (isBokehAperture(seekBarType)) {
                if (displayIndex == 0) {
                    label = isRtlLayout()
                            ? AppUtil.getString(R.string.bokeh_video_weak)
                            : AppUtil.getString(R.string.bokeh_video_powerful);
                } else if (displayIndex == tickCount - 1) {
                    label = isRtlLayout()
                            ? AppUtil.getString(R.string.bokeh_video_powerful)
                            : AppUtil.getString(R.string.bokeh_video_weak);
                } else {
                    Logger.pass();
                }
            }
            return label;
        }

        /**
         * Bokeh aperture bar on a phone-type or full-stents UI. These get narrower title margins,
         * their own tick offset and a compressed angle step.
         */
        final boolean isBokehAperturePhone() {
            return seekBarType == SeekBarType.EFFECT_BOKEH_APERTURE_BAR
                    && (UiUtil.isPhoneUiType(getContext()) || UiUtil.isTahFullStents(getContext()));
        }

        /**
         * True when the tick is at least tickThreshold steps away from the center. A tick at the
         * center is drawn only when ticks are hidden, because otherwise onDraw draws the selected
         * tick on that spot.
         */
        final boolean isHighlighted(double angle) {
            if (Math.abs(angle - Math.PI / 2.0) / RulerSeekBar.this.angleStep >= tickThreshold) {
                return true;
            }
            return !tickVisible;
        }

        /**
         * Reads the cross-axis coordinate and is true outside the hotSpotHeight strip on the side
         * the ticks hang from. onTouchEvent declines an ACTION_DOWN there, and a release there is
         * never treated as a tap.
         */
        final boolean isInTouchZone(MotionEvent event) {
            float coordinate = horizontalLayout ? event.getY() : event.getX();
            return reversedDirection
                    ? coordinate < defaultHeight - RulerSeekBar.hotSpotHeight
                    : coordinate > RulerSeekBar.hotSpotHeight;
        }

        /**
         * Shrinks titlePaint one pixel of text size at a time, down to the body4 size, until the
         * title fits in defaultHeight minus titleMargin. If it still does not fit, the end is
         * ellipsized. titlePaint is left at the reduced size, so callers restore it.
         */
        final String ellipsizeTitle() {
            int availableWidth = defaultHeight - titleMargin;
            int fittedTextSize = (int) titlePaint.getTextSize();
            int minTextSize = AppUtil.getDimensionPixelSize(R.dimen.custom_camera_text_size_body4);
            while (titlePaint.measureText(title) > availableWidth && fittedTextSize > minTextSize) {
                fittedTextSize--;
                titlePaint.setTextSize(fittedTextSize);
            }
            CharSequence ellipsized = TextUtils.ellipsize(
                    title, new TextPaint(titlePaint), availableWidth, TextUtils.TruncateAt.END);
            return ellipsized.toString();
        }

        /**
         * Turns the move since the previous event into angularVelocity. The argument order for
         * each location makes the ruler follow the finger: in LEFT_TO_RIGHT, dragging toward the
         * start gives a positive delta, which brings higher indices to the center.
         */
        final void updateValueFromTouch(MotionEvent event) {
            switch (elementLocation) {
                case LEFT_TO_RIGHT:
                    angularVelocity = computeScrollDistance(event.getX(), touchDownX);
                    break;
                case RIGHT_TO_LEFT:
                    angularVelocity = computeScrollDistance(touchDownX, event.getX());
                    break;
                case ABOVE_TO_BELOW:
                    angularVelocity = computeScrollDistance(event.getY(), touchDownY);
                    break;
                case BELOW_TO_ABOVE:
                    angularVelocity = computeScrollDistance(touchDownY, event.getY());
                    break;
                default:
                    break;
            }
        }

        /**
         * Recomputes every derived metric from drawLength, which the subclass must reset just
         * before calling this. The order matters: margins and offsets first, then the shrunken
         * drawLength, then radius, maxAngle and angleStep, and last the scrollOffset that depends
         * on all of them.
         */
        void updateLayoutMetrics() {
            // Track width left after the start margin is taken from both sides, based on the full
            // view width on full-stents UIs and the default width elsewhere.
            bodyWidth = (UiUtil.isTahFullStents(getContext()) ? viewWidth : defaultWidth)
                    - RulerSeekBar.startMargin * 2;
            if (isBokehAperturePhone()) {
                titleMargin = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle);
            } else {
                titleMargin = (titleMarginLine != 0)
                        ? titleMarginLine
                        : AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_large);
            }
            // Label and title rows lie beyond the tick row, measured from the edge the ticks hang
            // from.
            labelOffset = titleMargin + RulerSeekBar.tickHeight + RulerSeekBar.titleMarginLineSpace;
            titleOffset = titleMargin + RulerSeekBar.tickHeight + RulerSeekBar.titleMarginLineGap;
            // Tick lines start at this cross-axis coordinate: titleMargin from the near edge, or
            // from the far edge when reversed.
            baseline = (reversedDirection) ? (defaultHeight - titleMargin) : titleMargin;
            tickOffset = 0;
            // Bokeh phones reserve the wide margin or just the label width, depending on RTL and
            // device orientation. Light painting uses the side margin. An oversize track is
            // centered. Edge labels get half the wider end label.
            if (isBokehAperturePhone()) {
                boolean useWideMargin = UiUtil.isTahFullStents(getContext())
                        && (orientation == 90 || orientation == 180)
                        ? !isRtlLayout() : isRtlLayout();
                tickOffset = useWideMargin ? totalWidth : maxLabelWidth;
            } else if (seekBarType == SeekBarType.LIGHT_PAINTING_SHUTTER_TIME_BAR) {
                tickOffset = RulerSeekBar.getTitleMarginStart(RulerSeekBar.this);
            } else if (drawLength > bodyWidth) {
                tickOffset = (drawLength - bodyWidth) / 2;
            } else if (edgeLabelsEnabled) {
                int firstWidth = (int) valueTextPaint.measureText(formatValueText(getValueText(0)));
                int lastWidth = (int) valueTextPaint.measureText(
                        formatValueText(getValueText(valueCount - 1)));
                tickOffset = Math.max(firstWidth, lastWidth) / 2;
            } else {
                Logger.pass();
            }
            // Shrinks the track by the same space the offset reserved, so the ticks end before the
            // far labels. An oversize track is capped at bodyWidth.
            if (isBokehAperturePhone()) {
                drawLength = drawLength - maxLabelWidth - totalWidth;
            } else if (seekBarType == SeekBarType.LIGHT_PAINTING_SHUTTER_TIME_BAR) {
                RulerSeekBar.adjustDrawLength(RulerSeekBar.this, bodyWidth);
            } else if (drawLength <= bodyWidth) {
                if (edgeLabelsEnabled) {
                    int edgeWidth = Math.max(
                            (int) valueTextPaint.measureText(formatValueText(getValueText(0))),
                            (int) valueTextPaint.measureText(
                                    formatValueText(getValueText(valueCount - 1))));
                    drawLength = drawLength - edgeWidth;
                } else {
                    Logger.pass();
                }
            } else {
                drawLength = bodyWidth;
            }
            // With drawLength 600, radius = 300 / cos(0.5235), about 346.4.
            radius = drawLength * 0.5F / Math.cos(edgeAngle);
            // Continuing that example with a minTickSpacing of 30: cos(edgeAngle) - 30/346.4 ≈
            // 0.7794, so maxAngle ≈ 0.677 rad.
            maxAngle = Math.acos(Math.cos(edgeAngle) - RulerSeekBar.minTickSpacing / radius);
            double totalAngle = Math.PI - maxAngle * 2.0;
            // Spreads the unfaded arc over the gaps: (π - 2 × 0.677) / 10 ≈ 0.179 rad for 11
            // ticks.
            angleStep = totalAngle / (tickCount - 1);
            if (isBokehAperturePhone()) {
                // Bokeh phones compress the step by bodyWidth / drawLength and a factor of about
                // 0.74. The VA menu bar rescales it by a resource length over drawLength, and slow
                // motion uses a quarter of the step.
                angleStep = angleStep * bodyWidth / drawLength * 0.7400000095367432;
            } else if (seekBarType != SeekBarType.SLOW_MOTION_MODE_BAR) {
                if (seekBarType == SeekBarType.PRO_MENU_VA) {
                    angleStep = angleStep
                            * AppUtil.getDimensionPixelSize(R.dimen.big_text_area_fold_full_margin_bottom)
                            * 1.0 / drawLength;
                }
            } else {
                angleStep = angleStep * 0.25;
            }
            // Re-derives the offset from currentIndex, so the current value stays centered
            // whenever angleStep changes.
            scrollOffset = currentIndex * valueStep * angleStep;
        }
    }

    /**
     * Used when the item view is laid out horizontally: ticks are vertical lines spread along x,
     * and labels sit above or below them. The title is placed according to UI type and device
     * orientation.
     */
    private final class VerticalRenderer extends RulerRenderer {
        private final int titlePadding;
        /**
         * Space between the screen edge and the preview's short side, computed in
         * updateLayoutMetrics and used to keep the rotated title clear of it on phone-type UIs.
         */
        private int previewInset;

        VerticalRenderer() {
            super();
            titlePadding = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle_2);
            previewInset = 0;
        }

        @Override
        final void drawTickLine(float position, int length, Paint paint, Canvas canvas) {
            // Lines run from the baseline toward the far edge, or back toward the near edge when
            // reversed.
            int offset = reversedDirection ? -length : length;
            float localPos = tickOffset + toLocalPosition(position);
            canvas.drawLine(localPos, (float) baseline, localPos, (float) (baseline + offset), paint);
        }

        /**
         * Draws the current value, or currentText while sliding, centered over the track center.
         * Nothing is drawn when icons replace labels or when the text is empty. The canvas is
         * rotated so the text stays upright.
         */
        @Override
        final void drawHighlightLabel(Canvas canvas, float position) {
            float adjusted = position + tickOffset;
            if (!RulerSeekBar.hasNoCustomIcon(RulerSeekBar.this)) {
                return;
            }
            String labelText = slidingMode ? currentText : RulerSeekBar.this.formatValueText(
                    RulerSeekBar.this.getValueText(targetIndex));
            if (TextUtils.isEmpty(labelText)) {
                return;
            }
            canvas.save();
            float measuredWidth = labelPaint.measureText(labelText);
            // When rotated a quarter turn, the text's width becomes its height. It is shifted by
            // half the difference between width and text size so it stays on the same side of the
            // ticks.
            if (orientation % 180 != 0) {
                float delta = (reversedDirection
                        ? -(measuredWidth - RulerSeekBar.titleTextSize)
                        : measuredWidth - RulerSeekBar.titleTextSize) * 0.5F;
                canvas.translate(0.0F, delta);
            }
            Paint.FontMetrics metrics = labelPaint.getFontMetrics();
            float pivotY;
            if (reversedDirection) {
                float baseY = defaultHeight - labelOffset;
                // Pivot on the label row derived from the font metrics, so the rotation turns the
                // text around its middle.
                pivotY = StringFormatter.combineMetrics(metrics.descent, metrics.ascent, 0.5F, baseY);
            } else {
                float baseY = labelOffset;
                pivotY = androidx.constraintlayout.core.LogAndTextHelper.addScaledDifference(metrics.descent, metrics.ascent, 0.5F, baseY);
            }
            canvas.rotate(-orientation, adjusted, pivotY);
            float drawY = reversedDirection
                    ? (defaultHeight - labelOffset) - metrics.descent
                    : labelOffset - metrics.ascent;
            // Bokeh aperture bars skip the fading and resizing done by the base method.
            if (!RulerSeekBar.isBokehAperture(seekBarType)) {
                super.drawHighlightLabel(canvas, adjusted);
            }
            boolean containsInfinity = false;
            for (String infinityText : RulerSeekBar.infinityTexts) {
                if (labelText.contains(infinityText)) {
                    containsInfinity = true;
                    break;
                }
            }
            if (containsInfinity) {
                labelPaint.setTextSize(labelPaint.getTextSize() * 1.2F);
            }
            canvas.drawText(labelText, adjusted, drawY, labelPaint);
            canvas.restore();
            // Undoes any size change made by the animation scaling or the infinity enlargement.
            labelPaint.setTextSize(RulerSeekBar.titleTextSize);
        }

        /**
         * Returns false without drawing when sliding, or when the tick is neither a big dot nor a
         * bokeh end tick; onDraw's fallback then draws it. Labels go on every valid tick when
         * there are 13 or more ticks (except on bokeh bars), and otherwise only on the two ends.
         * With icons set, the end ticks get bitmaps instead. The tick itself goes through the base
         * class only for valid ticks.
         */
        @Override
        final boolean drawTick(double angle, float position, int index, Canvas canvas) {
            if (slidingMode || (!isTickValid(index) && !RulerSeekBar.isEdgeTick(RulerSeekBar.this, seekBarType, index))) {
                return false;
            }
            drawLabel:
            {
                if (hasNoCustomIcon(RulerSeekBar.this)) {
                    float adjusted = toLocalPosition(position) + tickOffset;
                    // labels next to the current value are hidden behind the big center text
                    if (slideModeEnabled && centerTipRefresh && Math.abs(index - targetIndex) <= 1
                            && !(isBokehAperture(seekBarType)
                                    || seekBarType == SeekBarType.SLOW_MOTION_MODE_BAR
                                    || seekBarType == SeekBarType.LIGHT_PAINTING_SHUTTER_TIME_BAR)
                            && subTickCount <= 0) {
                        break drawLabel;
                    }
                    if ((tickCount >= 13 && !isBokehAperture(seekBarType))
                            || index == 0
                            || index == tickCount - 1) {
                        // Labels read values, so tick indices are converted back when ticks are
                        // fewer than values.
                        int mappedIndex = (tickCount < valueCount)
                                ? (int) (index / valueStep)
                                : index;
                        canvas.save();
                        String label = formatTickLabel(index, mappedIndex);
                        // Same quarter-turn centering shift as the highlight label, using this
                        // label's width.
                        if (orientation % 180 != 0) {
                            float metricsWidth = valueTextPaint.measureText(label) - valueTextSize;
                            float delta = (reversedDirection ? -metricsWidth : metricsWidth) * 0.5F;
                            canvas.translate(0.0F, delta);
                        }
                        Paint.FontMetrics metrics = valueTextPaint.getFontMetrics();
                        float pivotY;
                        if (reversedDirection) {
                            float baseY = defaultHeight - labelOffset;
                            pivotY = StringFormatter.combineMetrics(metrics.descent, metrics.ascent, 0.5F, baseY);
                        } else {
                            float baseY = labelOffset;
                            pivotY = androidx.constraintlayout.core.LogAndTextHelper.addScaledDifference(metrics.descent, metrics.ascent, 0.5F,
                                    baseY);
                        }
                        canvas.rotate(-orientation, adjusted, pivotY);
                        float textY = reversedDirection
                                ? (defaultHeight - labelOffset) - metrics.descent
                                : labelOffset - metrics.ascent;
                        // Centers the label horizontally on its tick.
                        float textX = adjusted - valueTextPaint.measureText(label) * 0.5F;
                        // Bokeh labels fade only toward the ends. Other labels also fade out as
                        // they approach the center label, so the two never overlap.
                        setShadowPaint(
                                valueTextPaint,
                                RulerSeekBar.isBokehAperture(seekBarType)
                                        ? RulerSeekBar.scaleAlpha(RulerSeekBar.this, 0xFF, angle)
                                        : RulerSeekBar.fadeByDistance(
                                                RulerSeekBar.this,
                                                RulerSeekBar.scaleAlpha(RulerSeekBar.this, 0xFF, angle),
                                                position,
                                                label),
                                angle);
                        boolean containsInfinity = false;
                        for (String infinityText : RulerSeekBar.infinityTexts) {
                            if (label.contains(infinityText)) {
                                containsInfinity = true;
                                break;
                            }
                        }
                        // The enlargement is temporary, so later labels keep the normal size.
                        if (containsInfinity) {
                            float previousSize = valueTextPaint.getTextSize();
                            valueTextPaint.setTextSize(previousSize * 1.2F);
                            canvas.drawText(label, textX, textY, valueTextPaint);
                            valueTextPaint.setTextSize(previousSize);
                        } else {
                            canvas.drawText(label, textX, textY, valueTextPaint);
                        }
                        canvas.restore();
                    }
                } else {
                    // Icon mode: only the two end ticks get a bitmap, centered on the label row
                    // and rotated upright.
                    float adjusted = toLocalPosition(position) + tickOffset;
                    float textY;
                    if (reversedDirection) {
                        textY = defaultHeight - (labelOffset + valueTextSize * 0.5F);
                    } else {
                        textY = labelOffset + valueTextSize * 0.5F;
                    }
                    canvas.save();
                    canvas.rotate(-orientation, adjusted, textY);
                    if (index == 0 && startIconBitmap != null) {
                        int halfWidth = startIconBitmap.getWidth() / 2;
                        int halfHeight = startIconBitmap.getHeight() / 2;
                        setShadowPaint(
                                valueTextPaint,
                                RulerSeekBar.scaleAlpha(RulerSeekBar.this, 0xFF, angle),
                                angle);
                        canvas.drawBitmap(startIconBitmap, adjusted - halfWidth, textY - halfHeight, valueTextPaint);
                    } else if (index == tickCount - 1 && endIconBitmap != null) {
                        int halfWidth = endIconBitmap.getWidth() / 2;
                        int halfHeight = endIconBitmap.getHeight() / 2;
                        setShadowPaint(
                                valueTextPaint,
                                RulerSeekBar.scaleAlpha(RulerSeekBar.this, 0xFF, angle),
                                angle);
                        canvas.drawBitmap(endIconBitmap, adjusted - halfWidth, textY - halfHeight, valueTextPaint);
                    } else {
                        Logger.pass();
                    }
                    canvas.restore();
                }
            }
            // Big-dot and ordinary ticks get their lines here. Bokeh end ticks that are not big
            // dots report false, so onDraw draws their lines.
            if (RulerSeekBar.this.isTickValid(index)) {
                super.drawTick(angle, position, index, canvas);
                return true;
            }
            return false;
        }

        @Override
        final void drawTitle(Canvas canvas) {
            if (TextUtils.isEmpty(title)) {
                return;
            }
            float originalTextSize = titlePaint.getTextSize();
            if (UiUtil.isPhoneUiType(getContext())) {
                String text = title;
                float x;
                float y;
                TitleFixedVertex anchor;
                if (orientation != 90 && orientation != 270) {
                    x = drawLength * 0.5F + tickOffset
                            - valueTextPaint.measureText(text) * 0.5F;
                    y = defaultHeight - titleOffset;
                    anchor = TitleFixedVertex.LEFT_BOTTOM;
                } else {
                    text = ellipsizeTitle();
                    if (isRtlLayout()) {
                        // Inset from the side by the larger of titlePadding and 1 dp plus
                        // previewInset. In RTL the text size is added, because the right edge of
                        // the box is pinned.
                        x = Math.max(
                                titlePadding,
                                AppUtil.dpToPixel(1) + previewInset) + valueTextSize;
                    } else {
                        x = viewWidth
                                - Math.max(titlePadding, AppUtil.dpToPixel(1) + previewInset);
                    }
                    y = defaultHeight - titleMargin;
                    anchor = TitleFixedVertex.RIGHT_BOTTOM;
                }
                drawTitleText(text, x, y, anchor, canvas);
            } else if (UiUtil.isTahFullStents(getContext())) {
                String text = title;
                float x;
                float y;
                TitleFixedVertex anchor = TitleFixedVertex.LEFT_BOTTOM;
                if (orientation == 0) {
                    x = drawLength * 0.5F + tickOffset
                            - valueTextPaint.measureText(text) * 0.5F;
                    y = defaultHeight - titleOffset;
                    anchor = TitleFixedVertex.LEFT_BOTTOM;
                } else if (orientation == 90) {
                    text = ellipsizeTitle();
                    x = (isRtlLayout() ? viewWidth : RulerSeekBar.startMargin) - titlePadding;
                    y = titleMargin;
                    anchor = TitleFixedVertex.RIGHT_TOP;
                } else if (orientation == 180) {
                    x = drawLength * 0.5F + tickOffset
                            - valueTextPaint.measureText(text) * 0.5F;
                    y = titleOffset;
                    anchor = TitleFixedVertex.LEFT_TOP;
                } else if (orientation == 270) {
                    text = ellipsizeTitle();
                    x = isRtlLayout()
                            ? titlePadding
                            : viewWidth + titlePadding - RulerSeekBar.startMargin;
                    y = defaultHeight - titleMargin;
                    anchor = TitleFixedVertex.LEFT_BOTTOM;
                } else {
                    Logger.pass();
                    x = 0.0F;
                    y = 0.0F;
                }
                drawTitleText(text, x, y, anchor, canvas);
            } else {
                float x;
                float y;
                TitleFixedVertex anchor;
                // Other UIs put the title just past the track end in LEFT_TO_RIGHT, or just before
                // its start otherwise, separated by labelGap.
                if (elementLocation == LayoutInfo.ElementLocation.LEFT_TO_RIGHT) {
                    x = tickOffset + drawLength + labelGap;
                    y = titleMargin;
                    anchor = TitleFixedVertex.LEFT_TOP;
                } else {
                    x = tickOffset - labelGap;
                    y = defaultHeight - titleMargin;
                    anchor = TitleFixedVertex.RIGHT_BOTTOM;
                }
                drawTitleText(ellipsizeTitle(), x, y, anchor, canvas);
            }
            titlePaint.setTextSize(originalTextSize);
        }

        /**
         * Places the dot pointLineMargin plus half its width beyond the baseline, on the side away
         * from the tick lines.
         */
        @Override
        final float[] getPointPosition(float position) {
            float pointY = RulerSeekBar.pointLineMargin
                    + RulerSeekBar.pointWidth * 0.5F;
            pointY = reversedDirection
                    ? baseline + pointY
                    : baseline - pointY;
            float localPos = tickOffset + toLocalPosition(position);
            return new float[]{localPos, pointY};
        }

        /**
         * drawLength must be reset before the base call, which shrinks it from this value. On
         * phone-type and full-stents UIs, aperture, beauty and bokeh bars then push every row out
         * by a small extra margin and recompute the offsets that depend on titleMargin.
         */
        @Override
        final void updateLayoutMetrics() {
            drawLength = viewWidth;
            super.updateLayoutMetrics();
            if ((UiUtil.isPhoneUiType(getContext()) || UiUtil.isTahFullStents(getContext()))
                    && (seekBarType == SeekBarType.EFFECT_APERTURE_LEVEL_BAR
                            || seekBarType == SeekBarType.EFFECT_BEAUTY_LEVEL_BAR
                            || seekBarType == SeekBarType.EFFECT_BOKEH_APERTURE_BAR)) {
                titleMargin = titleMargin
                        + AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_small);
                labelOffset = titleMargin + RulerSeekBar.tickHeight + RulerSeekBar.titleMarginLineSpace;
                titleOffset = titleMargin + RulerSeekBar.tickHeight + RulerSeekBar.titleMarginLineGap;
                baseline = (reversedDirection) ? (defaultHeight - titleMargin) : titleMargin;
            }
            previewInset = 0;
            Size screenSize = UiInfo.getDeviceScreenSize(getContext());
            if (screenSize != null && previewMaxSize != 0) {
                // Height the preview would take when scaled to the screen height. For a 1080 ×
                // 2400 screen and a 4000 × 1000 preview, 2400 × 1000 / 4000 = 600, giving an inset
                // of (1080 - 600) / 2 = 240.
                int previewHeightOnScreen = (screenSize.getHeight() * previewMinSize) / previewMaxSize;
                if ((UiUtil.isPhoneUiType(getContext()) || UiUtil.isTahFullStents(getContext()))
                        && previewHeightOnScreen > 0 && previewHeightOnScreen < screenSize.getWidth()) {
                    previewInset = (screenSize.getWidth() - previewHeightOnScreen) / 2;
                }
            }
        }
    }

    /**
     * Used when the item view is laid out vertically. The x and y roles swap: ticks are horizontal
     * lines stacked along y, and labels sit beside them.
     */
    private final class HorizontalRenderer extends RulerRenderer {
        HorizontalRenderer() {
            super();
        }

        @Override
        final void drawTickLine(float position, int length, Paint paint, Canvas canvas) {
            // Same baseline rule as the other renderer, with the line drawn along x at height
            // localPos.
            int offset = reversedDirection ? -length : length;
            float localPos = tickOffset + toLocalPosition(position);
            canvas.drawLine(
                    (float) baseline, localPos,
                    (float) (baseline + offset), localPos,
                    paint);
        }

        /**
         * Draws the highlighted value beside the track center; reversed layouts right-align it
         * against the far label row. The canvas turns only when orientation is 0 or 180.
         */
        @Override
        final void drawHighlightLabel(Canvas canvas, float position) {
            float adjusted = position + tickOffset;
            if (!RulerSeekBar.hasNoCustomIcon(RulerSeekBar.this)) {
                return;
            }
            String labelText = slidingMode ? currentText : RulerSeekBar.this.formatValueText(
                    RulerSeekBar.this.getValueText(targetIndex));
            if (TextUtils.isEmpty(labelText)) {
                return;
            }
            Paint.FontMetrics metrics = labelPaint.getFontMetrics();
            float startX = reversedDirection
                    ? (defaultHeight - labelOffset - labelPaint.measureText(labelText))
                    : (float) labelOffset;
            // Centers the text vertically on the track position using the title size and the font
            // ascent.
            float textY = adjusted - (RulerSeekBar.titleTextSize * 0.5F + metrics.ascent);
            float textCenterX = labelPaint.measureText(labelText) / 2.0F + startX;
            canvas.save();
            if (orientation % 180 == 0) {
                canvas.rotate(-orientation, textCenterX, adjusted);
            }
            if (!RulerSeekBar.isBokehAperture(seekBarType)) {
                super.drawHighlightLabel(canvas, adjusted);
            }
            canvas.drawText(labelText, textCenterX, textY, labelPaint);
            canvas.restore();
            labelPaint.setTextSize(RulerSeekBar.titleTextSize);
        }

        /**
         * Same validity and label rules as the other renderer, but labels sit beside the ticks.
         * Reversed layouts end them at the label row instead of starting there. Icon bitmaps are
         * centered on the label column.
         */
        @Override
        final boolean drawTick(double angle, float position, int index, Canvas canvas) {
            if (slidingMode || (!isTickValid(index) && !RulerSeekBar.isEdgeTick(RulerSeekBar.this, seekBarType, index))) {
                return false;
            }
            float adjusted;
            if (hasNoCustomIcon(RulerSeekBar.this)) {
                adjusted = toLocalPosition(position) + tickOffset;
                if ((tickCount >= 13 && !isBokehAperture(seekBarType))
                        || index == 0
                        || index == tickCount - 1) {
                    int mappedIndex = (tickCount < valueCount)
                            ? (int) (index / valueStep)
                            : index;
                    String label = formatTickLabel(index, mappedIndex);
                    setShadowPaint(
                            valueTextPaint,
                            RulerSeekBar.isBokehAperture(seekBarType)
                                    ? RulerSeekBar.scaleAlpha(RulerSeekBar.this, 0xFF, angle)
                                    : RulerSeekBar.fadeByDistance(
                                            RulerSeekBar.this,
                                            RulerSeekBar.scaleAlpha(RulerSeekBar.this, 0xFF, angle),
                                            position,
                                            label),
                            angle);
                    Paint.FontMetrics metrics = valueTextPaint.getFontMetrics();
                    // Start of the label: the label row, or the label's width before the far label
                    // row when reversed.
                    float startX = reversedDirection ? (defaultHeight - labelOffset) : labelOffset;
                    startX = reversedDirection
                            ? (startX - valueTextPaint.measureText(label))
                            : startX;
                    float textY = adjusted - (valueTextSize * 0.5F + metrics.ascent);
                    float textCenterX = valueTextPaint.measureText(label) / 2.0F + startX;
                    canvas.save();
                    if (orientation % 180 == 0) {
                        canvas.rotate(-orientation, textCenterX, adjusted);
                    }
                    canvas.drawText(label, startX, textY, valueTextPaint);
                    canvas.restore();
                }
            } else {
                adjusted = toLocalPosition(position) + tickOffset;
                float iconX = valueTextSize * 0.5F + labelOffset;
                float iconY = adjusted;
                iconX = reversedDirection ? (defaultHeight - iconX) : iconX;
                canvas.save();
                canvas.rotate(-orientation, iconX, iconY);
                if (index == 0 && startIconBitmap != null) {
                    int halfWidth = startIconBitmap.getWidth() / 2;
                    int halfHeight = startIconBitmap.getHeight() / 2;
                    setShadowPaint(
                            valueTextPaint,
                            RulerSeekBar.scaleAlpha(RulerSeekBar.this, 0xFF, angle),
                            angle);
                    canvas.drawBitmap(startIconBitmap, iconX - halfWidth, iconY - halfHeight, valueTextPaint);
                } else if (index == tickCount - 1 && endIconBitmap != null) {
                    int halfWidth = endIconBitmap.getWidth() / 2;
                    int halfHeight = endIconBitmap.getHeight() / 2;
                    setShadowPaint(
                            valueTextPaint,
                            RulerSeekBar.scaleAlpha(RulerSeekBar.this, 0xFF, angle),
                            angle);
                    canvas.drawBitmap(endIconBitmap, iconX - halfWidth, iconY - halfHeight, valueTextPaint);
                } else {
                    Logger.pass();
                }
                canvas.restore();
            }
            if (RulerSeekBar.this.isTickValid(index)) {
                super.drawTick(angle, position, index, canvas);
                return true;
            }
            return false;
        }

        /**
         * Puts the ellipsized title just before the track start in BELOW_TO_ABOVE, and just past
         * its end otherwise, then restores the text size.
         */
        @Override
        final void drawTitle(Canvas canvas) {
            if (TextUtils.isEmpty(title)) {
                return;
            }
            float originalTextSize = titlePaint.getTextSize();
            if (elementLocation == LayoutInfo.ElementLocation.BELOW_TO_ABOVE) {
                float x = titleMargin;
                float y = tickOffset - labelGap;
                drawTitleText(ellipsizeTitle(), x, y, TitleFixedVertex.LEFT_BOTTOM, canvas);
            } else {
                float x = defaultHeight - titleMargin;
                float y = tickOffset + drawLength + labelGap;
                drawTitleText(ellipsizeTitle(), x, y, TitleFixedVertex.RIGHT_TOP, canvas);
            }
            titlePaint.setTextSize(originalTextSize);
        }

        /**
         * Same offset rule as the other renderer, applied along x.
         */
        @Override
        final float[] getPointPosition(float position) {
            float pointX = RulerSeekBar.pointLineMargin
                    + RulerSeekBar.pointWidth * 0.5F;
            pointX = reversedDirection
                    ? baseline + pointX
                    : baseline - pointX;
            float localPos = tickOffset + toLocalPosition(position);
            return new float[]{pointX, localPos};
        }

        /**
         * Same reset-then-shrink order as the other renderer, using the view height.
         */
        @Override
        final void updateLayoutMetrics() {
            drawLength = viewHeight;
            super.updateLayoutMetrics();
        }
    }

    /**
     * How computeScroll treats the Scroller. FLING may be cut short near the ends; SCROLL is the
     * final snap, so finishScroll commits once it ends.
     */
    private enum ScrollerMode {
        NONE,
        FLING,
        SCROLL
    }

    /**
     * Which corner of the title's text box drawTitleText pins to the given point.
     */
    enum TitleFixedVertex {
        LEFT_TOP,
        LEFT_BOTTOM,
        RIGHT_TOP,
        RIGHT_BOTTOM
    }

    /**
     * Decimal ranges report through the BigDecimal overload and string lists through the String
     * one.
     */
    public interface OnRulerChangedListener {
        void onValueChanged(String value);

        void onValueChanged(BigDecimal value);
    }

    public interface OnRulerSeekBarVisibilityListener {
        void onVisibilityChanged(int visibility);
    }

    /**
     * Called from finishScroll after the final index is committed.
     */
    public interface OnScrollListener {
        void onScrollEnd();
    }

    public interface OnSlideListener {
        void onEnterSlide();

        void onExitSlide();
    }

    public interface OnShowTipsListener {
        void showTips();
    }

    /**
     * Selects per-bar behavior: tip type, label rules, track scaling, center-dot rules,
     * conflict-filter updates and the slow-motion auto move.
     */
    public enum SeekBarType {
        EFFECT_BEAUTY_PORTRAIT_BAR,
        EFFECT_BEAUTY_LEVEL_BAR,
        EFFECT_APERTURE_LEVEL_BAR,
        EFFECT_FILTER_LEVEL_BAR,
        EFFECT_SUPER_NIGHT_ISO_BAR,
        EFFECT_SUPER_NIGHT_SHUTTER_BAR,
        PRO_MENU_SECOND_BAR,
        PRO_MENU_EV,
        PRO_MENU_VA,
        PRO_MENU_MF_BAR,
        TIME_LAPSE_KEEP_TIME_BAR,
        SLOW_MOTION_MODE_BAR,
        EFFECT_BOKEH_APERTURE_BAR,
        EFFECT_COMPANION_BOKEH_APERTURE_BAR,
        LIGHT_PAINTING_SHUTTER_TIME_BAR
    }

    /**
     * Maps a raw value string to display text; the constructor installs one that returns its input
     * unchanged.
     */
    public interface ValueConvertor {
        String getTitle(String value);
    }

    /**
     * Registered on the activity's event bus while attached. As a sticky subscriber it also
     * receives the last posted background event at registration, so the colors are correct from
     * the start.
     */
    private final class ColorBackgroundSubscriber {
        ColorBackgroundSubscriber() {}

        @Subscribe(sticky = true)
        public void onMainViewBackgroundChanged(@NonNull GlobalChangeEvent.AntiColorBackgroundEvent event) {
            Context context = getContext();
            if (context == null) {
                return;
            }
            // Anti-background events select magic_color_fg unless the UI style is flip; everything
            // else selects magic_color_fg_dark. selectedTickPaint is not recolored.
            int colorRes = (event.isAntiBackground() && !UiUtil.isFlipUiStyle(getContext()))
                    ? R.color.magic_color_fg
                    : R.color.magic_color_fg_dark;
            titlePaint.setColor(context.getColor(colorRes));
            valueTextPaint.setColor(context.getColor(colorRes));
            tickPaint.setColor(context.getColor(colorRes));
            dimTickPaint.setColor(context.getColor(colorRes));
            labelPaint.setColor(context.getColor(colorRes));
            centerPointPaint.setColor(context.getColor(colorRes));
            RulerSeekBar.this.invalidate();
        }
    }

    /**
     * True for aperture-level, slow-motion and light-painting bars; their tick labels use the raw
     * value text.
     */
    static boolean isSlowMotionOrLightPainting(RulerSeekBar rulerSeekBar) {
        SeekBarType type = rulerSeekBar.seekBarType;
        return type == SeekBarType.EFFECT_APERTURE_LEVEL_BAR
                || type == SeekBarType.SLOW_MOTION_MODE_BAR
                || type == SeekBarType.LIGHT_PAINTING_SHUTTER_TIME_BAR;
    }

    /**
     * Rebuilds the decimal value of an index (counting down from maxValue in RTL) and looks it up
     * in valueTextMap. Returns null when there is no map or no entry. BigDecimal equality includes
     * scale, so with equality-based lookups, keys must match the scale of min plus multiples of
     * the interval.
     */
    static String getMappedText(RulerSeekBar rulerSeekBar, int index) {
        String mappedText = null;
        if (rulerSeekBar.valueTextMap != null) {
            BigDecimal key = rulerSeekBar.isRtlLayout()
                    ? rulerSeekBar.maxValue.subtract(
                            rulerSeekBar.valueInterval.multiply(new BigDecimal(index)))
                    : rulerSeekBar.minValue.add(
                            rulerSeekBar.valueInterval.multiply(new BigDecimal(index)));
            Integer resourceId = rulerSeekBar.valueTextMap.get(key);
            if (resourceId != null) {
                mappedText = AppUtil.getString(resourceId);
            }
        }
        return mappedText;
    }

    /**
     * The first and last ticks of a bokeh aperture bar. They are labeled even when they are not
     * big dots.
     */
    static boolean isEdgeTick(RulerSeekBar rulerSeekBar, SeekBarType seekBarType, int index) {
        return isBokehAperture(seekBarType)
                && (index == 0 || index == rulerSeekBar.tickCount - 1);
    }

    // Fades tick labels that would overlap the highlighted center label.
    static int fadeByDistance(RulerSeekBar rulerSeekBar, int alpha, float position, String label) {
        if (rulerSeekBar.centerTipRefresh
                && label != null
                && rulerSeekBar.getValueText(rulerSeekBar.currentIndex) != null) {
            String middleLabel = rulerSeekBar.formatValueText(rulerSeekBar.getValueText(rulerSeekBar.currentIndex));
            boolean isTahStent = (UiUtil.isPhoneUiType(rulerSeekBar.getContext())
                    || UiUtil.isTahFullStents(rulerSeekBar.getContext()))
                    && rulerSeekBar.orientation % 180 == 0;
            int labelWidth = isTahStent
                    ? (int) rulerSeekBar.labelPaint.measureText(middleLabel)
                    : RulerSeekBar.titleTextSize;
            int valueWidth = isTahStent
                    ? (int) rulerSeekBar.valueTextPaint.measureText(label)
                    : RulerSeekBar.valueTextSize;
            // With a 40 px center label and a 30 px tick label: fade threshold 49, inner threshold
            // 34.3. At a distance of 41.65 the alpha is (41.65 - 34.3) × 255 / 14.7, about 127.
            float fadeThreshold = (labelWidth + valueWidth) * 0.7F;
            float innerThreshold = fadeThreshold * 0.7F;
            float distance = Math.abs(position - rulerSeekBar.drawLength * 0.5F);
            if (distance <= innerThreshold) {
                return 0;
            }
            int fadedAlpha = distance < fadeThreshold
                    ? (int) (((distance - innerThreshold) * 255.0F) / (fadeThreshold - innerThreshold))
                    : alpha;
            alpha = Math.min(fadedAlpha, alpha);
        }
        return alpha;
    }

    /**
     * Sends the value to the big center tip, except while sliding or when icons replace labels.
     */
    private void updateCenterTip(int index) {
        if (!inSlideMode && hasNoCustomIcon(this)) {
            bigTextPresenter.updateCenterTip(getValueText(index));
        }
    }

    /**
     * Decides the tick decoration for a value count. The VA menu bar gets nine sub ticks and no
     * dots. Counts of 13 or more get big dots spread as evenly as integer spacing allows, or just
     * the two ends when icons are used. Smaller counts get sub ticks. Finally tickThreshold is
     * derived from the sub-tick count.
     */
    private void computeTickLayout(int valueCount) {
        subTickCount = 0;
        if (seekBarType == SeekBarType.PRO_MENU_VA) {
            bigDotIndexArray = null;
            subTickCount = 9;
        } else if (valueCount >= 13) {
            if (hasNoCustomIcon(this)) {
                int[] dotIndexArray = customDotIndexArray;
                if (dotIndexArray == null || dotIndexArray.length == 0) {
                    dotIndexArray = null;
                    // big dots evenly spaced over the whole range
                    for (int count : candidateCounts) {
                        // For 13 values: count 5, steps 4, rest 8 divides evenly, so the gap is 2
                        // and the dots are 0, 3, 6, 9, 12.
                        int steps = count - 1;
                        int rest = valueCount - count;
                        if (rest % steps == 0) {
                            dotIndexArray = new int[count];
                            int stepGap = rest / steps;
                            dotIndexArray[0] = 0;
                            dotIndexArray[steps] = valueCount - 1;
                            for (int j = 1; j < steps; j++) {
                                dotIndexArray[j] = dotIndexArray[j - 1] + stepGap + 1;
                            }
                            break;
                        }
                    }
                    // one spare tick goes into the middle gap
                    if (dotIndexArray == null) {
                        for (int count : candidateCounts) {
                            int steps = count - 1;
                            int rest = valueCount - count;
                            // For 14 values only count 4 fits (rest 10, remainder 1, three steps):
                            // gap 3 with the middle dot pushed one on, giving 0, 4, 9, 13.
                            if (rest % steps == 1 && steps % 2 == 1) {
                                dotIndexArray = new int[count];
                                int stepGap = rest / steps;
                                dotIndexArray[0] = 0;
                                dotIndexArray[steps] = valueCount - 1;
                                for (int j = 1; j < steps; j++) {
                                    dotIndexArray[j] = dotIndexArray[j - 1] + stepGap + 1;
                                    if ((steps + 1) / 2 == j) {
                                        dotIndexArray[j]++;
                                    }
                                }
                                break;
                            }
                        }
                    }
                    // two spare ticks are spread over the middle or first gaps
                    if (dotIndexArray == null) {
                        for (int count : candidateCounts) {
                            int steps = count - 1;
                            int rest = valueCount - count;
                            if (rest % steps == 2) {
                                // For 15 values: count 5, rest 10, remainder 2, even steps. The
                                // two spare ticks widen the two middle gaps, giving 0, 3, 7, 11,
                                // 14.
                                if (steps % 2 == 0) {
                                    dotIndexArray = new int[count];
                                    int stepGap = rest / steps;
                                    dotIndexArray[0] = 0;
                                    dotIndexArray[steps] = valueCount - 1;
                                    for (int j = 1; j < steps; j++) {
                                        dotIndexArray[j] = dotIndexArray[j - 1] + stepGap + 1;
                                        int half = steps / 2;
                                        if (j == half) {
                                            dotIndexArray[j]++;
                                        }
                                        if (j == half + 1) {
                                            dotIndexArray[j]++;
                                        }
                                    }
                                    break;
                                }
                                // For 18 values: count 4, rest 14, remainder 2, odd steps. The
                                // spare goes into the first gap, giving 0, 6, 11, 17.
                                if (steps % 2 == 1) {
                                    dotIndexArray = new int[count];
                                    int stepGap = rest / steps;
                                    dotIndexArray[0] = 0;
                                    dotIndexArray[steps] = valueCount - 1;
                                    for (int j = 1; j < steps; j++) {
                                        dotIndexArray[j] = dotIndexArray[j - 1] + stepGap + 1;
                                        if (j == 1) {
                                            dotIndexArray[j]++;
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    // Last resort: only the two end ticks carry labels.
                    if (dotIndexArray == null) {
                        dotIndexArray = new int[]{0, valueCount - 1};
                    }
                }
                bigDotIndexArray = dotIndexArray;
            } else {
                // Icon mode keeps just the ends, since only they can show a bitmap.
                bigDotIndexArray = new int[]{0, valueCount - 1};
            }
            Logger.d(logTag, "valueCount=" + valueCount
                    + ", bigDotIndexArray=" + Arrays.toString(bigDotIndexArray));
        } else {
            // Under 13 values there are no big dots: three sub ticks for up to four values, two
            // for five or six, one for seven to twelve.
            bigDotIndexArray = null;
            if (valueCount >= 5) {
                if (valueCount < 7) {
                    subTickCount = 2;
                } else {
                    subTickCount = 1;
                }
            } else {
                subTickCount = 3;
            }
        }
        // 0.1 of a step spread over the gaps: three sub ticks give 0.025, none gives 0.1.
        tickThreshold = subTickCount > 0
                ? 0.1F / (subTickCount + 1)
                : 0.1F;
    }

    /**
     * Phone-type UIs always hang ticks from the far side. Full-stents UIs do so at 0 and 270
     * degrees, and flip UIs at 0. Other UIs derive it from the element location, inverted for the
     * four pro-menu bars.
     */
    private void updateOrientationFlag() {
        if (UiUtil.isPhoneUiType(getContext())) {
            reversedDirection = true;
        } else if (UiUtil.isTahFullStents(getContext())) {
            reversedDirection = (orientation == 0 || orientation == 270);
        } else if (UiUtil.isFlipUiStyle(getContext())) {
            reversedDirection = (orientation == 0);
        } else {
            reversedDirection = (elementLocation == LayoutInfo.ElementLocation.ABOVE_TO_BELOW
                    || elementLocation == LayoutInfo.ElementLocation.RIGHT_TO_LEFT);
            if (seekBarType == SeekBarType.PRO_MENU_MF_BAR
                    || seekBarType == SeekBarType.PRO_MENU_EV
                    || seekBarType == SeekBarType.PRO_MENU_VA
                    || seekBarType == SeekBarType.PRO_MENU_SECOND_BAR) {
                reversedDirection = !reversedDirection;
            }
        }
    }

    /**
     * Applies angularVelocity to scrollOffset and works out the index it lands on. Drags are
     * damped and clamped past the ends, and a short detent follows each valid tick. The index
     * changes only when the offset comes within tickThreshold of a tick. A fling is stopped once
     * less than one step remains.
     */
    private void applyScrollDelta() {
        boolean skipUpdate = false;
        // Holds the offset for up to 100 ms after a drag snapped near a valid tick, as long as the
        // motion keeps the same direction.
        if (scrollerMode == ScrollerMode.NONE
                && lastSnapTime > 0L
                && System.currentTimeMillis() - lastSnapTime < 100L
                && angularVelocity * lastAngularVelocity > 0.0) {
            skipUpdate = true;
        }
        if (!skipUpdate) {
            lastSnapTime = 0L;
            if (scrollerMode != ScrollerMode.NONE) {
                scrollOffset += angularVelocity;
            } else {
                // dragging past either end is damped
                double factor = 1.0;
                // Half a halfStepAngle past the start gives factor 0.5, and 0.5^5 ≈ 0.031, so the
                // drag moves the ruler at about 3 percent speed.
                if (scrollOffset < 0.0) {
                    factor = 1.0 + scrollOffset / halfStepAngle;
                } else if (scrollOffset > (tickCount - 1) * angleStep) {
                    factor = 1.0
                            - ((scrollOffset - (tickCount - 1) * angleStep) / halfStepAngle);
                }
                scrollOffset += Math.pow(factor, 5.0) * angularVelocity;
                // Clamped at halfStepAngle past either end, where the damping factor would reach
                // zero.
                if (scrollOffset < -halfStepAngle) {
                    scrollOffset = -halfStepAngle;
                } else if (scrollOffset > (tickCount - 1) * angleStep + halfStepAngle) {
                    scrollOffset = (tickCount - 1) * angleStep + halfStepAngle;
                } else {
                    Logger.pass();
                }
            }
            // Converts the angle into a value index. For example, 2.1 steps with valueStep 1
            // rounds to index 2.
            double rawValue = scrollOffset / angleStep / valueStep;
            int newIndex = (int) Math.round(rawValue);
            if (newIndex < 0) {
                newIndex = 0;
            } else if (newIndex > valueCount - 1) {
                newIndex = valueCount - 1;
            } else {
                double positionValue = scrollOffset / angleStep;
                if (lastSnapTime <= 0L) {
                    // Tick the motion is heading toward: the floor when moving forward, the
                    // ceiling when moving back. Coming within 0.05 of a valid one starts the
                    // detent.
                    double nearest = angularVelocity > 0.0
                            ? Math.floor(positionValue)
                            : Math.ceil(positionValue);
                    if (isTickValid(nearest)
                            && Math.abs(positionValue - nearest) < 0.05000000074505806) {
                        lastSnapTime = System.currentTimeMillis();
                    }
                }
                // Hysteresis with tickThreshold 0.1, moving forward from target 2: a raw value of
                // 2.6 keeps index 2, because max(floor, target) is 2; 2.95 is within 0.1 of 3 and
                // moves to 3.
                if (Math.abs(rawValue - newIndex) > tickThreshold) {
                    if (angularVelocity > 0.0) {
                        newIndex = Math.max((int) Math.floor(rawValue), targetIndex);
                    } else {
                        newIndex = Math.min((int) Math.ceil(rawValue), targetIndex);
                    }
                } else if (scrollerMode == ScrollerMode.FLING
                        && !scroller.isFinished()
                        && Math.abs(scroller.getFinalX() - scroller.getCurrX()) / radius < angleStep) {
                    scroller.forceFinished(true);
                }
            }
            // With changeValueWhenUp this only moves targetIndex; otherwise it reports the new
            // value, which is also committed below.
            notifyValueChanged(newIndex, true);
            if (!changeValueWhenUp) {
                currentIndex = newIndex;
                targetIndex = newIndex;
            }
        }
    }

    /**
     * Ends a drag or a scroller run. If the offset lies beyond an end, or (with one tick per
     * value) farther than tickThreshold from the nearest tick, it starts a 400 ms SCROLL to that
     * tick and returns; computeScroll calls it again when the scroll ends. Otherwise it clears the
     * touch state, reports and commits the index, leaves slide mode and notifies onScrollListener.
     */
    private void finishScroll() {
        lastSnapTime = 0L;
        scrollOffset += angularVelocity;
        double candidateValue = scrollOffset / angleStep;
        int targetIndexValue;
        boolean needsSnap = true;
        if (candidateValue < -tickThreshold) {
            targetIndexValue = 0;
        } else if (candidateValue > tickCount - 1 + tickThreshold) {
            targetIndexValue = valueCount - 1;
        } else {
            // Ticks are converted to a value index. When valueStep is not 1, the nearest value is
            // accepted without a snap.
            targetIndexValue = (int) Math.round(candidateValue / valueStep);
            if (valueStep != 1.0 || !(Math.abs(targetIndexValue - candidateValue / valueStep) > tickThreshold)) {
                needsSnap = false;
            }
        }
        if (needsSnap && scrollerMode != ScrollerMode.SCROLL) {
            double targetOffset = angleStep * valueStep * targetIndexValue;
            // Scroller units are pixels along the arc: the angle difference times radius.
            int distance = (int) (targetOffset * radius - scrollOffset * radius);
            lastScrollX = 0.0F;
            scroller.startScroll(0, 0, distance, 0, 400);
            scrollerMode = ScrollerMode.SCROLL;
            return;
        }
        touchDownX = 0.0F;
        touchDownY = 0.0F;
        angularVelocity = 0.0;
        // Called with immediate false, so the listener is told even under changeValueWhenUp. The
        // index-equality check inside still skips an unchanged value when not sliding.
        notifyValueChanged(targetIndexValue, false);
        currentIndex = targetIndexValue;
        targetIndex = targetIndexValue;
        exitSlideMode();
        scrollerMode = ScrollerMode.NONE;
        if (onScrollListener != null) {
            onScrollListener.onScrollEnd();
        }
    }

    /**
     * Gives a click on big-dot positions when there are 13 or more ticks, and a gear-slip buzz
     * otherwise. It stays silent during SCROLL animations, so the final snap is not felt twice.
     * The argument is a tick position, which is why callers multiply by valueStep.
     */
    private void vibrateOnStep(double angle) {
        if (scrollerMode == ScrollerMode.SCROLL) {
            return;
        }
        if (isTickValid(angle) && tickCount >= 13) {
            VibrateUtil.doClick();
        } else {
            VibrateUtil.doGearSlip();
        }
    }

    /**
     * Leaves slide mode at most once per slide. After a fling or snap the center tip shows the
     * final value (raw text for slow-motion and time-lapse bars). The tip is then scheduled to
     * hide, and the function views are restored after 500 ms (0x1F4).
     */
    private void exitSlideMode() {
        if (!inSlideMode) {
            return;
        }
        Logger.i(logTag, "exitSlideMode");
        uiService.exitSlideMode();
        if (scrollerMode != ScrollerMode.NONE) {
            String flingText;
            if (hasNoCustomIcon(this)) {
                SeekBarBigTextPresenter presenter = bigTextPresenter;
                boolean keepStyleOnFling = seekBarType == SeekBarType.SLOW_MOTION_MODE_BAR
                        || seekBarType == SeekBarType.TIME_LAPSE_KEEP_TIME_BAR;
                flingText = keepStyleOnFling
                        ? getTextAt(targetIndex)
                        : getValueText(targetIndex);
                presenter.showCenterTipByFling(flingText);
            }
        }
        if (hasNoCustomIcon(this)) {
            bigTextPresenter.postDelayHideCenterTip();
        }
        mainHandler.removeCallbacks(hideTipRunnable);
        mainHandler.postDelayed(hideTipRunnable, 0x1F4L);
        inSlideMode = false;
    }

    /**
     * Maps the bar type to the big-text tip category. Types not listed, such as beauty level,
     * filter and super-night bars, share BEAUTY_LEVEL.
     */
    private TipType getTipType() {
        switch (seekBarType) {
            case EFFECT_BEAUTY_PORTRAIT_BAR:
                return TipType.FRONT_BEAUTY_LEVEL;
            case EFFECT_APERTURE_LEVEL_BAR:
                return TipType.APERTURE;
            case PRO_MENU_SECOND_BAR:
            case PRO_MENU_EV:
            case PRO_MENU_VA:
                return TipType.PRO_MENU_TWO;
            case PRO_MENU_MF_BAR:
                return TipType.PRO_MENU_THREE;
            case TIME_LAPSE_KEEP_TIME_BAR:
                return TipType.TIME_LAPSE_KEEP_TIME;
            case SLOW_MOTION_MODE_BAR:
                return TipType.SLOW_MOTION_MODE;
            case EFFECT_BOKEH_APERTURE_BAR:
            case EFFECT_COMPANION_BOKEH_APERTURE_BAR:
                return TipType.BOKEH_APERTURE;
            case LIGHT_PAINTING_SHUTTER_TIME_BAR:
                return TipType.LIGHT_PAINTING_TIME_BAR;
            default:
                return TipType.BEAUTY_LEVEL;
        }
    }

    /**
     * Null becomes an empty string. Slow-motion text has its digits localized, and blank
     * slow-motion text becomes empty. Finally valueFormat, if set, wraps the text with Locale.ROOT
     * so digits are not re-localized.
     */
    private String formatValueText(String text) {
        if (text == null) {
            return "";
        }
        if (seekBarType == SeekBarType.SLOW_MOTION_MODE_BAR) {
            if (text.trim().length() == 0) {
                androidx.appcompat.widget.LogAndDimensionHelper.logValue("getSlowMotionText: ", text, logTag);
                text = "";
            } else {
                text = LocalizeUtil.getLocalizeDigits(text, 0, 2, false);
            }
        }
        return valueFormat != null ? String.format(Locale.ROOT, valueFormat, text) : text;
    }

    /**
     * Decimal ranges compute the value for the index, counting down from maxValue in RTL, and pass
     * it through valueConvertor. String lists return the localized entry for EV, slow-motion and
     * VA bars, and the converted entry otherwise. Out-of-range indices and an unset valueType log
     * an error and yield an empty string.
     */
    private String getValueText(int index) {
        if (valueType == 1) {
            if (isRtlLayout()) {
                return valueConvertor.getTitle(
                        maxValue.subtract(valueInterval.multiply(new BigDecimal(index))).toString());
            }
            return valueConvertor.getTitle(
                    minValue.add(valueInterval.multiply(new BigDecimal(index))).toString());
        }
        if (valueType != 2) {
            Logger.e(logTag, "getLocalizeText failed, unknown valueType " + valueType);
            return "";
        }
        int arraySize = activeValues.size();
        if (index < 0 || index >= arraySize) {
            Logger.e(logTag, "getLocalizeText failed, index " + index
                    + " is invalid in array length " + arraySize);
            return "";
        }
        if (seekBarType == SeekBarType.PRO_MENU_EV) {
            return LocalizeUtil.getLocalizeDigits(activeValues.get(index), 0, 1, true);
        }
        if (seekBarType == SeekBarType.SLOW_MOTION_MODE_BAR) {
            androidx.appcompat.widget.LogAndDimensionHelper.appendAndLog(new StringBuilder("getLocalizeText: "), activeValues.get(index), logTag);
            return LocalizeUtil.getLocalizeDigits(activeValues.get(index), 0, 2, false);
        }
        if (seekBarType == SeekBarType.PRO_MENU_VA) {
            return String.format(
                    Locale.ROOT,
                    getContext().getString(R.string.new_aperture_value),
                    LocalizeUtil.getLocalizeDigits(activeValues.get(index), 0, 2, false));
        }
        return valueConvertor.getTitle(activeValues.get(index));
    }

    /**
     * Start offset for light-painting tracks: the end margin on RTL phones and on full-stents UIs
     * at 90 or 180 degrees, zero for other phone and full-stents cases, and the side margin
     * elsewhere.
     */
    static int getTitleMarginStart(RulerSeekBar rulerSeekBar) {
        if (UiUtil.isPhoneUiType(rulerSeekBar.getContext())) {
            return rulerSeekBar.isRtlLayout() ? endMargin : 0;
        }
        if (UiUtil.isTahFullStents(rulerSeekBar.getContext())) {
            int orientation = rulerSeekBar.orientation;
            return (orientation == 90 || orientation == 180)
                    ? endMargin
                    : 0;
        }
        return startMargin;
    }

    /**
     * Caps the drawn tick count: up to 100 values each get a tick; more values use
     * fallbackValueCount, or 43 when none was set.
     */
    private int adjustValueCount(int rawCount) {
        if (rawCount <= 100) {
            return rawCount;
        }
        return fallbackValueCount == 0 ? 43 : fallbackValueCount;
    }

    /**
     * For beauty-level, bokeh aperture, slow-motion and aperture-level bars, marks function view
     * status 2 as not hidden.
     */
    public static void refreshConflictFilter(RulerSeekBar rulerSeekBar) {
        SeekBarType type = rulerSeekBar.seekBarType;
        if (type == SeekBarType.EFFECT_BEAUTY_LEVEL_BAR
                || type == SeekBarType.EFFECT_BOKEH_APERTURE_BAR
                || type == SeekBarType.SLOW_MOTION_MODE_BAR
                || type == SeekBarType.EFFECT_APERTURE_LEVEL_BAR) {
            ViewConflictFilter.getInstance().updateFunctionViewStatus(2, false);
        }
    }

    /**
     * Raw list entry with no localization or conversion; decimal ranges log and return an empty
     * string.
     */
    private String getTextAt(int index) {
        if (valueType == 2) {
            int arraySize = activeValues.size();
            if (index < 0 || index >= arraySize) {
                Logger.e(logTag, "getText failed, index " + index
                        + " is invalid in array length " + arraySize);
                return "";
            }
            return activeValues.get(index);
        }
        Logger.e(logTag, "getText failed, unknown valueType " + valueType);
        return "";
    }

    /**
     * The animator runs from 0 to 1 while the big text appears, so the in-view title fades out as
     * it runs.
     */
    public static void updateAlphaFromAnimator(RulerSeekBar rulerSeekBar, ValueAnimator animator) {
        rulerSeekBar.animatedAlpha = 1.0F - (Float) animator.getAnimatedValue();
        rulerSeekBar.postInvalidate();
    }

    /**
     * Light-painting tracks lose the end margin on phone-type UIs, are capped at bodyWidth on
     * full-stents UIs, and lose both side margins elsewhere.
     */
    static void adjustDrawLength(RulerSeekBar rulerSeekBar, int bodyWidth) {
        if (UiUtil.isPhoneUiType(rulerSeekBar.getContext())) {
            rulerSeekBar.drawLength -= endMargin;
        } else if (UiUtil.isTahFullStents(rulerSeekBar.getContext())) {
            rulerSeekBar.drawLength = Math.min(rulerSeekBar.drawLength, bodyWidth);
        } else {
            rulerSeekBar.drawLength -= startMargin * 2;
        }
    }

    static void refreshConflictFilterOnStyle(RulerSeekBar rulerSeekBar) {
        SeekBarType type = rulerSeekBar.seekBarType;
        if (type == SeekBarType.EFFECT_BEAUTY_LEVEL_BAR
                || type == SeekBarType.EFFECT_BOKEH_APERTURE_BAR
                || type == SeekBarType.SLOW_MOTION_MODE_BAR
                || type == SeekBarType.EFFECT_APERTURE_LEVEL_BAR) {
            ViewConflictFilter.getInstance().updateFunctionViewStatus(2, false);
        }
    }

    /**
     * Shows the portrait-off icon at the first value (index 0, or the last index in RTL) and
     * portrait-on everywhere else; does nothing until a toggle is set and the icon is enabled.
     */
    private void updatePortraitIcon(int index) {
        if (!portraitEnabled || portraitToggle == null || getContext() == null) {
            return;
        }
        boolean enablePortrait = isRtlLayout() ? index != valueCount - 1 : index != 0;
        Drawable drawable = getContext().getDrawable(
                enablePortrait
                        ? R.drawable.camera_icsvg_hncamera_portrait_on
                        : R.drawable.camera_icsvg_hncamera_portrait_off);
        portraitToggle.setIcon(drawable);
    }

    /**
     * True when neither end bitmap is set. Labels, the center tip and the highlight label are
     * drawn only in that case.
     */
    static boolean hasNoCustomIcon(RulerSeekBar rulerSeekBar) {
        return rulerSeekBar.startIconBitmap == null && rulerSeekBar.endIconBitmap == null;
    }

    static boolean isBokehAperture(SeekBarType type) {
        return type == SeekBarType.EFFECT_BOKEH_APERTURE_BAR
                || type == SeekBarType.EFFECT_COMPANION_BOKEH_APERTURE_BAR;
    }

    /**
     * Compares a tick position with the big-dot indices; a non-integer position never matches.
     * Without big dots every position is valid.
     */
    private boolean isTickValid(double index) {
        if (bigDotIndexArray != null) {
            for (int key : bigDotIndexArray) {
                if (index == key) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Fades linearly across the end bands. A tick halfway between edgeAngle and maxAngle gets half
     * the alpha, and ticks between the two bands keep it unchanged.
     */
    static int scaleAlpha(RulerSeekBar rulerSeekBar, int alpha, double x) {
        if (x < rulerSeekBar.maxAngle) {
            alpha = (int) ((x - RulerSeekBar.edgeAngle)
                    * (alpha / (rulerSeekBar.maxAngle - RulerSeekBar.edgeAngle)));
        } else if (x > Math.PI - rulerSeekBar.maxAngle) {
            alpha = (int) ((Math.PI - RulerSeekBar.edgeAngle - x)
                    * (alpha / (rulerSeekBar.maxAngle - RulerSeekBar.edgeAngle)));
        }
        return alpha;
    }

    /**
     * Only phone-type and full-stents UIs honor right-to-left layout; other UIs always run left to
     * right.
     */
    private boolean isRtlLayout() {
        if (!UiUtil.isPhoneUiType(getContext())
                && !UiUtil.isTahFullStents(getContext())) {
            return false;
        }
        return AppUtil.isLayoutDirectionRtl();
    }

    /**
     * With changeValueWhenUp, immediate calls only move targetIndex, buzz and update the tip; the
     * listener waits for the final call. Otherwise an unchanged index is skipped unless sliding. A
     * decimal range reports its BigDecimal, counting down from maxValue in RTL; a string list
     * reports the entry after a bounds check.
     */
    private void notifyValueChanged(int index, boolean immediate) {
        if (changeValueWhenUp && immediate) {
            if (index != targetIndex) {
                targetIndex = index;
                Logger.d(logTag, "notifyValueChanged: doSeekBarVibrate");
                vibrateOnStep(index * valueStep);
                updateCenterTip(index);
            }
            return;
        }
        if (!slidingMode && index == currentIndex) {
            return;
        }
        updatePortraitIcon(index);
        vibrateOnStep(index * valueStep);
        if (valueType == 1) {
            BigDecimal value = isRtlLayout()
                    ? maxValue.subtract(valueInterval.multiply(new BigDecimal(index)))
                    : minValue.add(valueInterval.multiply(new BigDecimal(index)));
            rulerChangedListener.onValueChanged(value);
            updateCenterTip(index);
            Logger.i(logTag, "notifyValueChanged " + value);
        } else if (valueType == 2) {
            int arraySize = activeValues.size();
            if (index < 0 || index >= arraySize) {
                Logger.e(logTag, "notifyValueChanged failed, index " + index
                        + " is invalid in array length " + arraySize);
                return;
            }
            String value = activeValues.get(index);
            rulerChangedListener.onValueChanged(value);
            updateCenterTip(index);
            Logger.i(logTag, "notifyValueChanged " + value);
        } else {
            Logger.e(logTag, "notifyValueChanged failed, unknown valueType " + valueType);
        }
    }

    /**
     * Sets alpha and adds a black, unoffset shadow whose radius is sin(angle) × 1.5, so it is
     * largest at the center and thinner toward the ends. Shadow alpha is shadowAlpha × scale / 255
     * × alpha, with tickPaint scaled by shadowAlphaDim. With a shadowAlpha of 0.5, full scale and
     * alpha 255, the shadow alpha is 127.
     */
    private void setShadowPaint(Paint targetPaint, int alpha, double blurRadiusFactor) {
        targetPaint.setAlpha(alpha);
        int shadowScale = targetPaint == tickPaint ? RulerSeekBar.shadowAlphaDim : 0xFF;
        int combinedAlpha = (int) (RulerSeekBar.shadowAlpha * shadowScale / 255.0F * alpha);
        int colorValue = (combinedAlpha << 24) | 0x000000;
        targetPaint.setShadowLayer(
                (float) (Math.sin(blurRadiusFactor) * 1.5), 0.0F, 0.0F, colorValue);
    }

    /**
     * Bars whose center tip and fling tip show the raw value text instead of the converted text.
     */
    static boolean isSlowMotionOrTimeLapse(RulerSeekBar rulerSeekBar) {
        SeekBarType type = rulerSeekBar.seekBarType;
        return type == SeekBarType.SLOW_MOTION_MODE_BAR
                || type == SeekBarType.TIME_LAPSE_KEEP_TIME_BAR;
    }

    public final void setOnShowTipsListener(OnShowTipsListener listener) {
        this.onShowTipsListener = listener;
    }

    public final void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public final void setCustomDotIndexArray(int[] indices) {
        customDotIndexArray = indices;
    }

    public final void setValueFormat(String format) {
        valueFormat = format;
    }

    /**
     * Converts each drawable to a shadowed bitmap, swapping the ends in RTL so the left drawable
     * still lands on the left, then scales both to a valueTextSize square. Passing null keeps any
     * earlier bitmap for that end.
     */
    public final void setIconDrawables(Drawable leftDrawable, Drawable rightDrawable) {
        if (leftDrawable != null) {
            boolean rtl = isRtlLayout();
            Bitmap bitmap = ShadowUtil.createShadowedBitmap(leftDrawable);
            if (rtl) {
                endIconBitmap = bitmap;
            } else {
                startIconBitmap = bitmap;
            }
        }
        if (rightDrawable != null) {
            if (isRtlLayout()) {
                startIconBitmap = ShadowUtil.createShadowedBitmap(rightDrawable);
            } else {
                endIconBitmap = ShadowUtil.createShadowedBitmap(rightDrawable);
            }
        }
        if (startIconBitmap != null) {
            startIconBitmap = Bitmap.createScaledBitmap(
                    startIconBitmap, valueTextSize, valueTextSize, false);
        }
        if (endIconBitmap != null) {
            endIconBitmap = Bitmap.createScaledBitmap(
                    endIconBitmap, valueTextSize, valueTextSize, false);
        }
    }

    public final void setTitle(String newTitle) {
        title = newTitle;
    }

    /**
     * On UIs other than phone and full-stents, tells the tip presenter and re-enables the in-view
     * label unless a slide is in progress. It then recomputes the tick direction and redraws;
     * repeating the same orientation does nothing.
     */
    public final void setOrientation(int orientation) {
        if (this.orientation != orientation) {
            this.orientation = orientation;
            if (!UiUtil.isPhoneUiType(getContext()) && !UiUtil.isTahFullStents(getContext())) {
                bigTextPresenter.onOrientationChanged();
                if (!inSlideMode) {
                    centerTipRefresh = true;
                }
            }
            updateOrientationFlag();
            invalidate();
        }
    }

    public final void setPortraitToggle(ScrollBarToggle toggleView) {
        portraitToggle = toggleView;
    }

    /**
     * Also retargets the tip presenter, so the type must be set before attachment registers the
     * tip listeners.
     */
    public final void setSeekBarType(SeekBarType seekBarType) {
        this.seekBarType = seekBarType;
        bigTextPresenter.setTipType(getTipType());
    }

    public final void setValueConvertor(ValueConvertor valueConvertor) {
        this.valueConvertor = valueConvertor;
    }

    public final void setValueTextMap(Map<BigDecimal, Integer> map) {
        this.valueTextMap = map;
    }

    /**
     * Switches to a decimal range and recomputes the tick layout. tickCount and valueStep follow
     * in the next onMeasure.
     */
    public final void setDecimalRange(
            @NonNull BigDecimal minValue, @NonNull BigDecimal maxValue, @NonNull BigDecimal step) {
        valueType = 1;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.valueInterval = step;
        // A zero step is replaced by 1, so the division below cannot fail.
        if (step.floatValue() == 0.0F) {
            this.valueInterval = new BigDecimal(1);
        } else {
            this.valueInterval = step;
        }
        // The int argument is the legacy rounding mode 3 (ROUND_FLOOR) at the dividend's scale.
        // For min 0, max 10 and step 0.5 that gives 20, so valueCount is 21.
        valueCount = this.maxValue.subtract(minValue).divide(this.valueInterval, 3).intValue() + 1;
        computeTickLayout(adjustValueCount(valueCount));
    }

    /**
     * Switches to a string list. It fills both directions, then sets the counts and metrics right
     * away. A null list leaves both lists empty and the old counts untouched.
     */
    public final void setStringValues(List<String> values) {
        valueType = 2;
        valueList.clear();
        reversedValueList.clear();
        if (values == null) {
            return;
        }
        List<String> copied = new ArrayList<>(values);
        Collections.reverse(copied);
        reversedValueList.addAll(copied);
        valueList.addAll(values);
        // activeValues refers to one of the two lists just filled, so this is the new size.
        valueCount = activeValues.size();
        computeTickLayout(adjustValueCount(valueCount));
        tickCount = adjustValueCount(valueCount);
        valueStep = (tickCount - 1.0) / (valueCount - 1.0);
        renderer.updateLayoutMetrics();
    }

    public final void recomputeTicks() {
        computeTickLayout(adjustValueCount(valueCount));
    }

    public final SeekBarType getSeekBarType() {
        return seekBarType;
    }

    /**
     * Steps the Scroller and feeds each pixel step back as an angle delta through
     * applyScrollDelta. A fling past an end is stopped once it has covered a quarter of its
     * overshoot. When the scroller is done, finishScroll either starts the snap or commits the
     * value.
     */
    @Override
    public final void computeScroll() {
        super.computeScroll();
        if (!scroller.isFinished() && scroller.computeScrollOffset()) {
            angularVelocity = (scroller.getCurrX() - lastScrollX) / radius;
            lastScrollX = scroller.getCurrX();
            applyScrollDelta();
            if (scrollerMode == ScrollerMode.FLING) {
                // Past the start: currX and finalX are both negative, so the check passes once
                // currX has gone a quarter of the way to finalX.
                if (scroller.getCurrX() < 0) {
                    if (scroller.getCurrX() <= scroller.getFinalX() * 0.25F) {
                        scroller.forceFinished(true);
                    }
                } else if (scroller.getCurrX()
                        > (tickCount - 1) * angleStep * radius) {
                    int currentX = (int) ((tickCount - 1) * angleStep * radius);
                    if (scroller.getCurrX() - currentX
                            >= (scroller.getFinalX() - currentX) * 0.25F) {
                        scroller.forceFinished(true);
                    }
                }
            }
            postInvalidate();
        }
        if (scrollerMode != ScrollerMode.NONE && scroller.isFinished()) {
            angularVelocity = 0.0;
            finishScroll();
            postInvalidate();
        }
    }

    /**
     * Call after changing anything the layout metrics read, such as margins, flags or the bar
     * type.
     */
    public final void refreshRenderer() {
        if (renderer != null) {
            renderer.updateLayoutMetrics();
            invalidate();
        }
    }

    public final void setSlidingMode(boolean enabled) {
        slidingMode = enabled;
        postInvalidate();
    }

    public final void setCurrentText(String text) {
        if (text != null && !text.equals(currentText)) {
            currentText = text;
            postInvalidate();
        }
    }

    public final void setChangeValueWhenUp() {
        changeValueWhenUp = true;
        Logger.d(logTag, "setChangeValueWhenUp: ");
    }

    /**
     * Centers the first entry equal to the text. An unattached bar remembers to animate there when
     * it next becomes visible, which only slow-motion bars act on.
     */
    public final void setValueByText(String text) {
        if (!attached) {
            autoMoveOnShow = true;
        }
        currentIndex = activeValues.indexOf(text);
        targetIndex = activeValues.indexOf(text);
        scrollOffset = currentIndex * valueStep * angleStep;
        postInvalidate();
    }

    /**
     * Clamps the derived index into range but leaves scrollOffset alone; the next
     * updateLayoutMetrics re-centers the ruler on it.
     */
    public final void setValueByDecimal(@NonNull BigDecimal value) {
        BigDecimal offset = isRtlLayout()
                ? maxValue.subtract(value)
                : value.subtract(minValue);
        int index = offset.divide(valueInterval, 3).intValue();
        currentIndex = index;
        if (index < 0) {
            currentIndex = 0;
        } else if (index > valueCount - 1) {
            currentIndex = valueCount - 1;
        } else {
            Logger.pass();
        }
        targetIndex = currentIndex;
    }

    public final void setTitleMargin(int margin) {
        titleMarginLine = margin;
    }

    public final void setFallbackValueCount(int count) {
        fallbackValueCount = count;
    }

    public final void setDefaultValue(String value) {
        defaultValue = value;
        Logger.i(logTag, "setDefaultValue, seekbarType:" + seekBarType
                + " value:" + value);
    }

    /**
     * Ignored until a decimal range is set. The index is derived like setValueByDecimal but not
     * clamped.
     */
    public final void setLastValue(BigDecimal value) {
        if (maxValue != null && minValue != null && valueInterval != null) {
            lastIndex = (isRtlLayout()
                    ? maxValue.subtract(value)
                    : value.subtract(minValue))
                    .divide(valueInterval, 3).intValue();
        }
    }

    public final void enableCenterPoint() {
        centerPointEnabled = true;
    }

    public final void enablePortraitIcon() {
        portraitEnabled = true;
    }

    public final void enableEdgeLabels() {
        edgeLabelsEnabled = true;
    }

    public final void disableSlideMode() {
        slideModeEnabled = false;
    }

    public final void setTickVisible(boolean visible, boolean refresh) {
        tickVisible = visible;
        if (refresh) {
            postInvalidate();
        }
    }

    public final void setOnRulerChangedListener(OnRulerChangedListener listener) {
        rulerChangedListener = listener;
    }

    public final void setOnVisibilityListener(OnRulerSeekBarVisibilityListener listener) {
        onVisibilityListener = listener;
    }

    public final void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    /**
     * Registers the color subscriber, style and animation listeners, and resets the in-view label
     * so it shows on first draw.
     */
    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        ActivityUtil.getBus(getContext()).register(colorSubscriber);
        if (uiService != null) {
            uiService.addUiStyleChangedCallback(uiStyleCallback);
            uiService.addBigTextTipAnimatorListener(getTipType(), animatorListener, backgroundAnimationListener);
        }
        bigTextPresenter.onAttachedToWindow();
        centerTipRefresh = true;
    }

    /**
     * Ends any slide. When not sliding, it also makes a final immediate notify: under
     * changeValueWhenUp this pulls a pending targetIndex back to currentIndex; otherwise it
     * returns at once because the index is unchanged. Listeners are unregistered last.
     */
    @Override
    protected final void onDetachedFromWindow() {
        bigTextPresenter.onDetachedFromWindow();
        super.onDetachedFromWindow();
        exitSlideMode();
        if (!slidingMode) {
            notifyValueChanged(currentIndex, true);
        }
        ActivityUtil.getBus(getContext()).unregister(colorSubscriber);
        if (uiService != null) {
            uiService.removeUiStyleChangedCallback(uiStyleCallback);
            uiService.removeBigTextTipAnimatorListener(getTipType(), animatorListener, backgroundAnimationListener);
        }
    }

    /**
     * Draws the center tick, then walks every tick, letting the renderer draw valid ones and
     * drawing the rest here. It updates the big center tip while sliding, and finally draws the
     * title and highlight label when the in-view label is active.
     */
    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (slidingMode) {
            // Sliding mode pins the ruler at the middle tick; the integer division gives tick 5
            // for 11 ticks.
            scrollOffset = tickCount / 2 * angleStep;
        }
        RulerRenderer rulerRenderer = renderer;
        float centerPosition = drawLength * 0.5F;
        if (slidingMode) {
            if (bigDotIndexArray != null) {
                setShadowPaint(
                        tickPaint, RulerSeekBar.scaleAlpha(
                        this, shadowAlphaDim, Math.PI / 2.0), Math.PI / 2.0);
                rulerRenderer.drawTickLine(
                        centerPosition,
                        tickHeight,
                        tickPaint,
                        canvas);
            }
        } else if (!tickVisible) {
            Logger.pass();
        } else {
            rulerRenderer.drawTickLine(
                    centerPosition,
                    selectedTickHeight,
                    selectedTickPaint,
                    canvas);
        }
        // Tick i's angle is π/2 minus the offset plus i steps, so the tick whose index matches the
        // offset lands at π/2, the track center.
        for (int i = 0; i < tickCount; i++) {
            double tickAngle = (Math.PI / 2.0 - scrollOffset) + i * angleStep;
            if (tickAngle < edgeAngle
                    || tickAngle > Math.PI - edgeAngle
                    || rulerRenderer.drawTick(
                    tickAngle,
                    (float) ((Math.cos(edgeAngle) - Math.cos(tickAngle)) * radius),
                    i,
                    canvas)) {
                continue;
            }
            // Ticks the renderer declined: with sliding and no big dots they are drawn as faint
            // ticks with sub ticks; otherwise as dimmed minor ticks, plus the reference dot if
            // enabled.
            boolean drawnAsSlider = false;
            if (slidingMode && bigDotIndexArray == null) {
                drawnAsSlider = true;
                setShadowPaint(
                        tickPaint, RulerSeekBar.scaleAlpha(this, 0x33, tickAngle), tickAngle);
                rulerRenderer.drawTickLine(
                        (float) ((Math.cos(edgeAngle) - Math.cos(tickAngle)) * radius),
                        tickHeight,
                        tickPaint,
                        canvas);
                int subCount = (i == tickCount - 1) ? 0 : subTickCount;
                rulerRenderer.drawSubTicks(canvas, tickAngle, subCount);
            }
            if (!drawnAsSlider && rulerRenderer.isHighlighted(tickAngle)) {
                setShadowPaint(
                        tickPaint, RulerSeekBar.scaleAlpha(this, shadowAlphaDim, tickAngle), tickAngle);
                rulerRenderer.drawTickLine(
                        (float) ((Math.cos(edgeAngle) - Math.cos(tickAngle)) * radius),
                        tickHeight, tickPaint, canvas);
                if (centerPointEnabled) {
                    rulerRenderer.drawCenterPoint(
                            tickAngle,
                            (float) ((Math.cos(edgeAngle) - Math.cos(tickAngle)) * radius),
                            i,
                            canvas);
                }
            }
        }
        // While sliding, the big tip replaces the in-view label, using the fling variant while the
        // scroller is moving.
        if (inSlideMode) {
            String displayText = isSlowMotionOrTimeLapse(this)
                    ? getTextAt(targetIndex)
                    : getValueText(targetIndex);
            if (hasNoCustomIcon(this)) {
                if (scrollerMode != ScrollerMode.NONE) {
                    bigTextPresenter.showCenterTipByFling(displayText);
                } else {
                    bigTextPresenter.showCenterTip(displayText);
                }
                centerTipRefresh = false;
            }
        }
        if (centerTipRefresh) {
            rulerRenderer.drawTitle(canvas);
        }
        if (centerTipRefresh
                && !isBokehAperture(seekBarType)
                && tickVisible) {
            rulerRenderer.drawHighlightLabel(canvas, centerPosition);
        }
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Rebuilds the renderer for the new layout, because its cached label widths and direction
     * depend on it. On outward-fold products it scales the text sizes first, so the new renderer
     * measures the scaled labels.
     */
    @Override
    public final void onLayoutChanged(LayoutInfo layoutInfo) {
        if (layoutInfo == null) {
            return;
        }
        activeValues = isRtlLayout() ? reversedValueList : valueList;
        horizontalLayout = layoutInfo.isItemViewIsHorizontalLayout();
        elementLocation = layoutInfo.getElementLocation();
        if (CustomConfigurationUtil.isOutwardFoldProduct()) {
            float scaleRatio = AppUtil.getElementScaleRatio(this);
            labelPaint.setTextSize(titleTextSize * scaleRatio);
            titlePaint.setTextSize(valueTextSize * scaleRatio);
            valueTextPaint.setTextSize(valueTextSize * scaleRatio);
        }
        updateOrientationFlag();
        // Horizontal item layouts get the renderer that spreads ticks along x.
        renderer = horizontalLayout
                ? new VerticalRenderer()
                : new HorizontalRenderer();
        renderer.updateLayoutMetrics();
        invalidate();
    }

    /**
     * Takes the full size along the track and defaultHeight across it, refreshes tickCount and
     * valueStep for decimal ranges, then recomputes the metrics from the new size.
     */
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        tickCount = adjustValueCount(valueCount);
        valueStep = (tickCount - 1.0) / (valueCount - 1.0);
        int measuredWidth;
        int measuredHeight;
        if (horizontalLayout) {
            measuredWidth = viewWidth;
            measuredHeight = defaultHeight;
        } else {
            measuredWidth = defaultHeight;
            measuredHeight = viewHeight;
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
        renderer.updateLayoutMetrics();
    }

    /**
     * Caches the preview's short and long sides. Only phone-type and full-stents UIs recompute
     * metrics, since only they use the preview inset.
     */
    @Override
    public final void onPreviewChanged(PreviewAreaInfo previewAreaInfo) {
        if (previewAreaInfo == null) {
            Logger.d(logTag, "onPreviewChanged: previewAreaInfo is null, return.");
            return;
        }
        Size previewSize = previewAreaInfo.getPreviewSize();
        if (previewSize != null) {
            int minSize = Math.min(
                    previewSize.getWidth(), previewSize.getHeight());
            int maxSize = Math.max(
                    previewSize.getWidth(), previewSize.getHeight());
            if (previewMinSize != minSize || previewMaxSize != maxSize) {
                previewMinSize = minSize;
                previewMaxSize = maxSize;
                if (UiUtil.isPhoneUiType(getContext())
                        || UiUtil.isTahFullStents(getContext())) {
                    if (renderer != null) {
                        renderer.updateLayoutMetrics();
                    }
                }
            }
        }
    }

    /**
     * ACTION_DOWN stops any scroller and resets the gesture sums. ACTION_MOVE may enter slide mode
     * and applies the drag. ACTION_UP handles a tap, a fling or a plain release. ACTION_CANCEL
     * only leaves slide mode. Every handled event then stores its coordinates and angular velocity
     * for the next one.
     */
    @Override
    public final boolean onTouchEvent(@NonNull MotionEvent event) {
        int action = event.getAction();
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        if (action == MotionEvent.ACTION_DOWN) {
            if (renderer.isInTouchZone(event)) {
                return false;
            }
            if (seekBarType == SeekBarType.SLOW_MOTION_MODE_BAR) {
                CapturePreviewUtil.obtainCurrentFrameForBlur(getContext(), false, false);
            }
            // For portrait bars, video capture switches to commit-on-release; other modes commit
            // while dragging.
            if (portraitEnabled) {
                ModeType modeType = cameraEnvironment
                        .getModeConfiguration()
                        .getModeType();
                changeValueWhenUp = modeType == ModeType.VIDEO_CAPTURE;
            }
            scroller.forceFinished(true);
            scrollerMode = ScrollerMode.NONE;
            totalDeltaX = 0.0F;
            totalDeltaY = 0.0F;
            lastTouchTime = System.currentTimeMillis();
        } else if (action == MotionEvent.ACTION_UP) {
            // A disabled bar shows its tips on release instead of changing value.
            if (!touchEnabled) {
                if (onShowTipsListener != null) {
                    onShowTipsListener.showTips();
                }
                return false;
            }
            boolean handled = false;
            // a short tap scrolls straight to the tapped tick
            if (System.currentTimeMillis() - lastTouchTime < 150L
                    && totalDeltaX < 20.0F
                    && totalDeltaY < 20.0F
                    && !renderer.isInTouchZone(event)) {
                double scrollDistance = 0.0;
                switch (elementLocation) {
                    case LEFT_TO_RIGHT:
                        scrollDistance = renderer.angleOf(event.getX()) - Math.PI / 2.0;
                        break;
                    case RIGHT_TO_LEFT:
                        scrollDistance = Math.PI / 2.0 - renderer.angleOf(event.getX());
                        break;
                    case ABOVE_TO_BELOW:
                        scrollDistance = renderer.angleOf(event.getY()) - Math.PI / 2.0;
                        break;
                    case BELOW_TO_ABOVE:
                        scrollDistance = Math.PI / 2.0 - renderer.angleOf(event.getY());
                        break;
                    default:
                        break;
                }
                // Tick under the finger: its angle from center plus the current offset, in steps.
                // A tap up to one tick beyond either end is clamped to that end.
                int newIndex = (int) Math.round((scrollDistance + scrollOffset) / angleStep);
                if (newIndex >= -1 && newIndex <= tickCount) {
                    if (newIndex < 0) {
                        newIndex = 0;
                    } else if (newIndex > tickCount - 1) {
                        newIndex = tickCount - 1;
                    } else if (bigDotIndexArray != null && bigDotIndexArray.length > 2) {
                        int previousAnchor = 0;
                        int nextAnchor = 0;
                        for (int anchor : bigDotIndexArray) {
                            // Finds the big dots around the tapped tick. With dots 0, 3, 7, 11, 14
                            // and a tap on 4, the weight (4 - 3) / 4 = 0.25 pulls it back to 3,
                            // while 5 (weight 0.5) stays.
                            if (anchor > newIndex && previousAnchor < newIndex) {
                                nextAnchor = anchor;
                                break;
                            }
                            previousAnchor = anchor;
                        }
                        if (previousAnchor < nextAnchor) {
                            float weight = (newIndex - previousAnchor) * 1.0F
                                    / (nextAnchor - previousAnchor);
                            if (weight < 0.3F) {
                                newIndex = previousAnchor;
                            } else if (weight > 0.7F) {
                                newIndex = nextAnchor;
                            } else {
                                Logger.pass();
                            }
                        }
                    }
                    vibrateOnStep(newIndex);
                    // Scrolls from the current offset to the tapped tick in 400 ms; finishScroll
                    // commits when the scroll ends.
                    int distance = (int) ((newIndex * angleStep - scrollOffset) * radius);
                    lastScrollX = 0.0F;
                    scroller.startScroll(0, 0, distance, 0, 400);
                    scrollerMode = ScrollerMode.SCROLL;
                    handled = true;
                }
            }
            if (handled) {
                postInvalidate();
                return true;
            }
            updatePortraitIcon(currentIndex);
            renderer.updateValueFromTouch(event);
            velocityTracker.computeCurrentVelocity(1000);
            float velocity;
            // ElementLocation ordinals 1 to 3 pick the axis and sign; any other location uses the
            // x velocity as it is.
            switch (elementLocation.ordinal()) {
                case 1:
                    velocity = -velocityTracker.getXVelocity();
                    break;
                case 2:
                    velocity = velocityTracker.getYVelocity();
                    break;
                case 3:
                    velocity = -velocityTracker.getYVelocity();
                    break;
                default:
                    velocity = velocityTracker.getXVelocity();
                    break;
            }
            if (Math.abs(velocity) > minFlingVelocity) {
                // The fling runs in pixels along the arc from the current offset, with its bounds
                // extended flingDeceleration × radius past both ends. The velocity is negated so
                // the fling continues the way the finger was moving the ruler.
                int currentX = (int) (scrollOffset * radius);
                double maxX = (tickCount - 1) * angleStep * radius;
                lastScrollX = currentX;
                scroller.fling(
                        currentX,
                        0,
                        (int) (-velocity),
                        0,
                        (int) (-flingDeceleration * radius),
                        (int) (flingDeceleration * radius + maxX),
                        0,
                        0);
                scrollerMode = ScrollerMode.FLING;
            } else {
                finishScroll();
            }
            postInvalidate();
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (!touchEnabled) {
                return false;
            }
            totalDeltaX = Math.abs(event.getX() - touchDownX) + totalDeltaX;
            totalDeltaY = Math.abs(event.getY() - touchDownY) + totalDeltaY;
            // Slide mode starts once the summed movement along the track axis passes touchSlop.
            // For the four bars listed below it also hides function views, unless the horizontal
            // screen switch is on.
            if (slideModeEnabled && !inSlideMode && (horizontalLayout ? totalDeltaX : totalDeltaY) > touchSlop) {
                Logger.i(logTag, "enterSlideMode");
                mainHandler.removeCallbacks(hideTipRunnable);
                if ((seekBarType == SeekBarType.EFFECT_BEAUTY_LEVEL_BAR
                        || seekBarType == SeekBarType.EFFECT_BOKEH_APERTURE_BAR
                        || seekBarType == SeekBarType.SLOW_MOTION_MODE_BAR
                        || seekBarType == SeekBarType.EFFECT_APERTURE_LEVEL_BAR)
                        && !UiDataModel.getInstance().getTahFullStentsUiData()
                        .isSwitchButtonOn(ViewLabel.SWITCH_SCREEN_HORIZONTAL)) {
                    ViewConflictFilter.getInstance().updateFunctionViewStatus(2, true);
                }
                uiService.enterSlideMode();
                inSlideMode = true;
                bigTextPresenter.setIsBigTextHidden(false);
            }
            // Every move event applies its own delta immediately, so the ruler tracks the finger.
            renderer.updateValueFromTouch(event);
            applyScrollDelta();
            postInvalidate();
        } else if (action == MotionEvent.ACTION_CANCEL) {
            exitSlideMode();
        }
        touchDownX = event.getX();
        touchDownY = event.getY();
        lastAngularVelocity = angularVelocity;
        return true;
    }

    /**
     * In screen-reader mode the bar takes focus when shown. Becoming visible re-enables the
     * in-view label and runs any pending slow-motion move to currentIndex; becoming hidden drops
     * the center tip without animation.
     */
    @Override
    protected final void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE && AppUtil.isInScreenReadMode()) {
            setFocusable(true);
            setFocusableInTouchMode(true);
            requestFocus();
        }
        if (onVisibilityListener != null) {
            onVisibilityListener.onVisibilityChanged(visibility);
        }
        if (visibility == VISIBLE) {
            centerTipRefresh = true;
            attached = true;
            if (autoMoveOnShow && seekBarType == SeekBarType.SLOW_MOTION_MODE_BAR) {
                double targetOffset = angleStep * valueStep * currentIndex;
                int distance = (int) (targetOffset * radius - scrollOffset * radius);
                lastScrollX = 0.0F;
                scroller.startScroll(0, 0, distance, 0);
                scrollerMode = ScrollerMode.SCROLL;
                autoMoveOnShow = false;
            } else {
                Logger.d(logTag, "autoMoveToCurrentPosition, attach to window and slow-motion mode to support auto move.");
            }
            invalidate();
        } else {
            attached = false;
            bigTextPresenter.hideCenterTipWithoutAnim();
        }
    }

    static {
        // The angle constants are computed in BigDecimal and truncated to four decimals before
        // use.
        BigDecimal d = new BigDecimal(Math.PI);
        BigDecimal sixthPi = d.divide(new BigDecimal(6), 4, RoundingMode.DOWN);
        edgeAngle = sixthPi.doubleValue();
        halfStepAngle = d
                .divide(new BigDecimal(2), 4, RoundingMode.DOWN)
                .subtract(sixthPi)
                .floatValue();
        flingDeceleration = d
                .divide(new BigDecimal(5), 4, RoundingMode.DOWN)
                .floatValue();
        lineWidth = AppUtil.getDimensionPixelSize(R.dimen.ruler_seek_bar_line_width);
        selectedLineWidth = AppUtil.getDimensionPixelSize(R.dimen.ruler_seek_bar_select_line_width);
        tickHeight = AppUtil.getDimensionPixelSize(R.dimen.ruler_seek_bar_line_height);
        selectedTickHeight = AppUtil.getDimensionPixelSize(R.dimen.ruler_seek_bar_select_line_height);
        hotSpotHeight = AppUtil.getDimensionPixelSize(R.dimen.ruler_seek_bar_hot_spot_height);
        defaultHeight = AppUtil.getDimensionPixelSize(R.dimen.slider_bar_layout_height);
        defaultWidth = AppUtil.getDimensionPixelSize(R.dimen.slider_bar_layout_width);
        minTickSpacing = AppUtil.getDimensionPixelSize(R.dimen.ruler_seek_bar_fade_out_width);
        startMargin = AppUtil.getDimensionPixelSize(R.dimen.ruler_seek_bar_margin_start);
        titleTextSize = AppUtil.getDimensionPixelSize(R.dimen.custom_camera_text_size_body3);
        titleMarginLineSpace = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_large);
        titleMarginLineGap = AppUtil.getDimensionPixelSize(R.dimen.ruler_seek_bar_title_margin_line);
        valueTextSize = AppUtil.getDimensionPixelSize(R.dimen.custom_camera_text_size_body3);
        shadowAlphaDim = (int) (AppUtil.getFloatValue(R.dimen.magic_secondary_content_alpha_dark) * 255.0F);
        pointWidth = AppUtil.getDimensionPixelSize(R.dimen.ruler_seek_bar_point_width);
        pointLineMargin = AppUtil.getDimensionPixelSize(R.dimen.ruler_seek_bar_point_line_margin);
        shadowAlpha = AppUtil.getFloatValue(R.dimen.magic_primary_content_alpha_dark);
        // A critically damped spring (stiffness 400, damping 40): the fling settles without
        // overshoot.
        scrollInterpolator = input -> 1.0f - (1.0f + 10.0f * input) * (float) Math.exp(-10.0f * input);
        logTag = "RulerSeekBar";
        candidateCounts = new int[]{5, 4};
        touchSlop = AppUtil.dpToPixel(2);
        infinityTexts = new String[]{"∞"};
        endMargin = AppUtil.getDimensionPixelSize(R.dimen.pro_auto_ruler_seek_bar_margin_end);
    }

    /**
     * Sets defaults, fetches the UI service and camera mode context from the activity's
     * environment, and builds the scroller with the damped interpolator and low friction. It
     * creates the seven paints, each with its shadow, and builds a first renderer for the default
     * horizontal layout; onLayoutChanged replaces it later.
     */
    public RulerSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mainHandler = new Handler(Looper.getMainLooper());
        // Once the slide has ended, the function views it hid come back.
        hideTipRunnable = () -> ViewConflictFilter.getInstance().updateFunctionViewStatus(2, false);
        colorSubscriber = new ColorBackgroundSubscriber();
        valueList = new ArrayList<>(10);
        reversedValueList = new ArrayList<>(10);
        reversedDirection = true;
        horizontalLayout = true;
        // Identity convertor, so string values display as given until setValueConvertor is called.
        valueConvertor = value -> value;
        scrollerMode = ScrollerMode.NONE;
        touchEnabled = true;
        centerTipRefresh = true;
        slideModeEnabled = true;
        tickVisible = true;
        uiStyleCallback = new UiStyleChangedCallback() {
            @Override
            public final void onUiStyleChanged(UiStyle uiStyle, boolean z) {
                RulerSeekBar.refreshConflictFilterOnStyle(RulerSeekBar.this);
            }
        };
        // While the big-text animation runs, the in-view title fades with it. When the animation
        // ends, the big text is marked hidden if the in-view label is active again.
        animatorListener = new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                titleAnimating = false;
                if (centerTipRefresh) {
                    bigTextPresenter.setIsBigTextHidden(true);
                }
            }

            @Override
            public final void onAnimationStart(Animator animation) {
                titleAnimating = true;
                if (!inSlideMode) {
                    centerTipRefresh = true;
                }
            }
        };
        backgroundAnimationListener = animator -> updateAlphaFromAnimator(this, animator);
        uiService = ActivityUtil.getCameraEnvironment(context).get(UiServiceInterface.class);
        cameraEnvironment = ActivityUtil.getCameraEnvironment(context).get(CameraModeContext.class);
        activeValues = isRtlLayout() ? reversedValueList : valueList;
        elementLocation = LayoutInfo.ElementLocation.LEFT_TO_RIGHT;
        bigTextPresenter = new SeekBarBigTextPresenter(uiService, context);
        scroller = new Scroller(context, scrollInterpolator);
        scroller.setFriction(0.1F);
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        // Flag 1 turns on anti-aliasing for every paint.
        valueTextPaint = new Paint(1);
        valueTextPaint.setColor(context.getColor(R.color.magic_color_fg_dark));
        valueTextPaint.setTextSize(valueTextSize);
        titlePaint = new Paint(1);
        titlePaint.setColor(context.getColor(R.color.magic_color_fg_dark));
        titlePaint.setTextSize(valueTextSize);
        labelPaint = new Paint(1);
        labelPaint.setTypeface(
                Typeface.create(
                        context.getString(R.string.magic_text_font_family_medium), 0));
        labelPaint.setColor(context.getColor(R.color.magic_color_fg_dark));
        labelPaint.setTextSize(titleTextSize);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        tickPaint = new Paint(1);
        tickPaint.setStrokeWidth(lineWidth);
        tickPaint.setColor(context.getColor(R.color.magic_color_fg_dark));
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
        dimTickPaint = new Paint(1);
        dimTickPaint.setStrokeWidth(lineWidth);
        dimTickPaint.setColor(context.getColor(R.color.magic_color_fg_dark));
        dimTickPaint.setStrokeCap(Paint.Cap.ROUND);
        selectedTickPaint = new Paint(1);
        selectedTickPaint.setStrokeWidth(selectedLineWidth);
        selectedTickPaint.setColor(
                context.getResources().getColor(R.color.magic_camera_activated));
        selectedTickPaint.setStrokeCap(Paint.Cap.ROUND);
        centerPointPaint = new Paint(1);
        centerPointPaint.setStrokeWidth(pointWidth);
        centerPointPaint.setColor(context.getColor(R.color.magic_color_fg_dark));
        centerPointPaint.setStrokeCap(Paint.Cap.ROUND);
        setContentDescription(context.getString(R.string.slow_motion_speed_adjustment_prompt));
        // Read out as a seek bar.
        ViewCompat.setAccessibilityDelegate(this, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(android.widget.SeekBar.class.getName());
            }
        });
        setShadowPaint(titlePaint, 255, Math.PI / 2.0);
        setShadowPaint(valueTextPaint, 255, Math.PI / 2.0);
        setShadowPaint(tickPaint, shadowAlphaDim, Math.PI / 2.0);
        setShadowPaint(dimTickPaint, 255, Math.PI / 2.0);
        setShadowPaint(centerPointPaint, 255, Math.PI / 2.0);
        setShadowPaint(selectedTickPaint, 255, Math.PI / 2.0);
        setShadowPaint(labelPaint, 255, Math.PI / 2.0);
        // All drawing goes through a software layer, so the shadow layers set on the paints take
        // effect on lines and points as well as text.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        renderer = horizontalLayout
                ? new VerticalRenderer()
                : new HorizontalRenderer();
    }
}
