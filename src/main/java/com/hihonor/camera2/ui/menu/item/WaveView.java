/*
 * Draws and drives a horizontal scale of the options held in an Entity. onDraw places option i at
 * spacing times (i minus currentIndex) from the centre, so currentIndex is the fractional position
 * under the centre mark. Drags change currentIndex continuously and report it through
 * onIndexChange. Lifting or cancelling rounds it in settle, which reports a value only when the
 * option differs from settledIndex. setEntity and setIndex move both indices at once without
 * reporting.
 */
package com.hihonor.camera2.ui.menu.item;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal scale of option values: one tick per option, a label (its text, or its value where
 * the entity is not text, or its icon) at every step-th option and at the selected one, the
 * selected option under the centre mark. Dragging moves the scale; the index is reported
 * while it moves, and the value of the option it settles on when the finger lifts.
 */
public class WaveView extends View {
    /**
     * Gap between neighbouring ticks before scaling by density; dragging this far moves the scale
     * by one option.
     */
    private static final float TICK_SPACING_DP = 24.0f;
    private static final float HEIGHT_DP = 56.0f;
    /**
     * Applied to textPaint in raw pixels, not scaled by density, until setTextSize replaces it.
     */
    private static final int DEFAULT_TEXT_SIZE = 30;

    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private Entity entity;
    private OnChangeListener valueChangeListener;
    /**
     * Stays between 0 and optionCount minus 1; fractional while dragging, whole after settle or
     * setIndex.
     */
    private float currentIndex;
    /**
     * The last whole option settled on. onDraw always labels it, even off the step.
     */
    private int settledIndex;
    private float lastTouchX;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        tickPaint.setColor(Color.WHITE);
        tickPaint.setStrokeWidth(density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DEFAULT_TEXT_SIZE);
    }

    /**
     * The options, their labels and the option selected at first.
     */
    public void setEntity(Entity entity) {
        this.entity = entity;
        // The entity must be stored before setIndex, because clamp reads the new option count;
        // entity must not be null, since originIndex is read from it.
        setIndex(entity.originIndex);
    }

    public void setValueChangeListener(OnChangeListener listener) {
        valueChangeListener = listener;
    }

    public void setTextSize(int textSize) {
        textPaint.setTextSize(textSize);
        invalidate();
    }

    /**
     * Moves the scale to the option without reporting it. An index outside the options is taken
     * as the nearest end.
     */
    public void setIndex(int index) {
        // With 5 options, setIndex(7) gives 4 and setIndex(-2) gives 0; with no options, clamp
        // always yields 0.
        settledIndex = clamp(index);
        currentIndex = settledIndex;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height defaults to 56 dp (168 px at density 3) unless the spec forces another size;
        // width follows the spec.
        int height = resolveSize((int) (HEIGHT_DP * density), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Not consumed while there are no options, so touches pass on to other views.
        if (entity == null || optionCount() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the horizontal drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving left gives a positive step, raising the index. At density 3 the
                // spacing is 72 px, so a 36 px move left adds 0.5.
                float moved = (lastTouchX - event.getX()) / (TICK_SPACING_DP * density);
                lastTouchX = event.getX();
                // Clamped to the ends and reported only on a change, so dragging past an end
                // reports nothing.
                float index = Math.max(0, Math.min(optionCount() - 1, currentIndex + moved));
                if (index != currentIndex) {
                    currentIndex = index;
                    if (valueChangeListener != null) {
                        valueChangeListener.onIndexChange(currentIndex);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel settles too, so an interrupted drag still commits the nearest option.
                settle();
                return true;
            default:
                return true;
        }
    }

    private void settle() {
        // Rounds to the nearest option: 2.5 becomes 3 and 2.49 becomes 2.
        int index = clamp(Math.round(currentIndex));
        currentIndex = index;
        invalidate();
        // settledIndex changes even when no value can be reported, for example when there is no
        // values array or no listener.
        if (index != settledIndex) {
            settledIndex = index;
            if (valueChangeListener != null && entity.values != null && index < entity.values.length) {
                valueChangeListener.onValueChange(entity.values[index]);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = optionCount();
        if (entity == null || count == 0) {
            return;
        }
        float spacing = TICK_SPACING_DP * density;
        float centerX = getWidth() / 2.0f;
        float bottom = getHeight();
        // A step of 0 or below is treated as 1, which labels every option and avoids a modulo by
        // zero.
        int labelStep = Math.max(1, entity.step);
        for (int i = 0; i < count; i++) {
            float x = centerX + (i - currentIndex) * spacing;
            // Skips ticks lying more than one spacing beyond either edge.
            if (x < -spacing || x > getWidth() + spacing) {
                continue;
            }
            boolean isLabelled = i % labelStep == 0 || i == settledIndex;
            // Labelled ticks are 12 dp long, the rest 6 dp.
            float tickLength = (isLabelled ? 12 : 6) * density;
            canvas.drawLine(x, bottom - tickLength, x, bottom, tickPaint);
            if (!isLabelled) {
                continue;
            }
            // The settled option takes its icon from selectedDrawables, the others from drawables;
            // an icon replaces the text label.
            Drawable drawable = pick(i == settledIndex ? entity.selectedDrawables : entity.drawables, i);
            if (drawable != null) {
                int half = (int) (8 * density);
                // A 16 dp square icon whose bottom sits 4 dp above the top of the tick.
                int top = (int) (bottom - tickLength - 4 * density) - 2 * half;
                drawable.setBounds((int) x - half, top, (int) x + half, top + 2 * half);
                drawable.draw(canvas);
            } else {
                // Text labels come from texts when isText is set, otherwise from values; a missing
                // array or entry leaves that tick unlabelled.
                String[] labels = entity.isText ? entity.texts : entity.values;
                if (labels != null && i < labels.length) {
                    canvas.drawText(labels[i], x, bottom - tickLength - 4 * density, textPaint);
                }
            }
        }
        // The full-height centre mark is drawn after the ticks, so it stays on top.
        canvas.drawLine(centerX, 0, centerX, bottom, tickPaint);
    }

    private static Drawable pick(Drawable[] drawables, int index) {
        return drawables != null && index < drawables.length ? drawables[index] : null;
    }

    private int optionCount() {
        if (entity == null) {
            return 0;
        }
        // The values array sets the option count when present; texts counts only when values is
        // null.
        if (entity.values != null) {
            return entity.values.length;
        }
        return entity.texts == null ? 0 : entity.texts.length;
    }

    private int clamp(int index) {
        return Math.max(0, Math.min(optionCount() - 1, index));
    }

    /**
     * Told when the scale moves (the index, fractional while dragging) and when it settles on
     * another option (that option's value).
     */
    public interface OnChangeListener {
        void onIndexChange(float index);

        void onValueChange(String value);
    }

    /**
     * The options of the scale: their values and labels, optional icons (normal and selected),
     * the first selected option and the step between labelled options.
     */
    public static class Entity {
        private boolean isText;
        private int originIndex;
        private String[] texts;
        private String[] values;
        /**
         * Every step-th option gets a label; a step of 0 or below counts as 1.
         */
        private int step;
        private Drawable[] drawables;
        private Drawable[] selectedDrawables;

        public void setIsText(boolean isText) {
            this.isText = isText;
        }

        public void setOriginIndex(int originIndex) {
            this.originIndex = originIndex;
        }

        public void setTexts(String[] texts) {
            this.texts = texts;
        }

        public void setValues(String[] values) {
            this.values = values;
        }

        public void setStep(int step) {
            this.step = step;
        }

        public void setDrawables(Drawable[] drawables) {
            this.drawables = drawables;
        }

        public void setSelectedDrawables(Drawable[] selectedDrawables) {
            this.selectedDrawables = selectedDrawables;
        }
    }
}
