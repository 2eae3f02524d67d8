/*
 * Sizes a title label from its own uppercase text and rotates it to follow orientation events from
 * the activity's bus. It registers on the bus when attached to a window and unregisters when
 * detached, so orientation updates arrive only while it is shown. The sticky subscription delivers
 * the latest orientation as soon as it registers.
 */
package com.hihonor.camera2.ui.container.modeswitch.view.switcher;


import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.ui.element.AntiColorTextView;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;

import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

@SuppressLint("AppCompatCustomView")
public class FunctionTitleTextView extends AntiColorTextView {
    /**
     * Activity-scoped bus taken from the context; when it is null the view never registers and
     * keeps its rotation.
     */
    private final Bus bus;
    /**
     * Stops a second registration if attach is seen again while already registered.
     */
    private boolean isBusRegistered;

    public FunctionTitleTextView(Context context) {
        this(context, null);
    }

    public FunctionTitleTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FunctionTitleTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.bus = ActivityUtil.getBus(context);
    }

    /**
     * measure maxLength
     */
    public void measureMaxLength() {
        // Measures the text as drawn in uppercase with the medium font family, bold when the font
        // provider asks (Typeface style 1 is BOLD). It forces an exact width of that text width
        // plus a secondary margin and leaves the height AT_MOST the largest size a spec holds.
        // Callers read the measured size afterwards.
        Paint paint = new Paint();
        paint.setTextSize(getTextSize());
        paint.setTypeface(Typeface.create(getContext().getString(R.string.magic_text_font_family_medium),
                FontProvider.isBoldFont() ? 1 : 0));
        String text = getText().toString().toUpperCase(Locale.ENGLISH);
        int measuredWidth = (int) paint.measureText(text);
        measure(View.MeasureSpec.makeMeasureSpec(
                        AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_text_margin_secondary) + measuredWidth,
                        View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(Integer.MAX_VALUE),
                        View.MeasureSpec.AT_MOST));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!this.isBusRegistered && this.bus != null) {
            this.bus.register(this);
            this.isBusRegistered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.bus != null) {
            this.bus.unregister(this);
            this.isBusRegistered = false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Phone UI adds a fixed extra height; since measureMaxLength also runs through onMeasure,
        // sizes read after it already include this.
        if (UiUtil.isPhoneUiType(getContext())) {
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight()
                    + AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_xsmall));
        }
    }

    /**
     * Sticky, so the last posted orientation is applied right after registration.
     */
    @Subscribe(sticky = true)
    public final void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged event) {
        int orientation = event.getOrientationChanged();

        // Ignore an invalid orientation
        if (orientation == -1) {
            return;
        }
        // Example: 90 on a phone becomes 0; 90 on a non-phone flip style becomes 180; 270 on a
        // non-phone, non-flip style stays 270.
        if (UiUtil.isPhoneUiType(getContext()) && orientation % 180 != 0) {
            // on phones only 0 and 180 degree rotations are applied
            orientation = 0;
        }
        // the flip style turns any non-zero rotation into 180 degrees
        boolean notFlip = !UiUtil.isFlipUiStyle(getContext()) || orientation == 0;
        setRotation(notFlip ? orientation : 180);
    }
}
