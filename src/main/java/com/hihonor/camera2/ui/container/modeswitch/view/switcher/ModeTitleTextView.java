/*
 * Draws the label text rotated to follow the device orientation, which it learns from orientation
 * events on the activity's bus. Attaching to a window registers a receiver and first feeds it the
 * bus's current orientation event. Detaching unregisters it. Each event stores the raw angle, and
 * updateOrientation then corrects it for the current UI style. onMeasure swaps the measured width
 * and height for 90 and 270 degrees, and onDraw lays the text out with a StaticLayout and rotates
 * the canvas by the same angle.
 */
package com.hihonor.camera2.ui.container.modeswitch.view.switcher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.ui.element.AntiColorTextView;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.RotationUtil;

import org.greenrobot.eventbus.Subscribe;

@SuppressLint("AppCompatCustomView")
public class ModeTitleTextView extends AntiColorTextView {

    /**
     * Keeps register and unregister paired across repeated attach and detach calls; it is set only
     * once a bus was actually found.
     */
    private boolean isBusRegistered;

    private BusReceiver busReceiver = new BusReceiver();

    /**
     * Rotation in degrees, written by the receiver and read by onMeasure and onDraw.
     */
    private int currentOrientation;

    public ModeTitleTextView(Context context) {
        super(context);
    }

    public ModeTitleTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ModeTitleTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 根据当前UI样式修正文字的绘制方向
    private void updateOrientation() {
        UiStyle uiStyle = UiDataModel.getInstance().getCurrentUiStyle();
        // Worked cases: FLIP keeps 0 and turns any other angle into 180. PHONE and FLIP_STENTS
        // keep 0 and 180 and turn 90 or 270 into 0. Other styles swap 90 and 270 and leave
        // everything else unchanged.
        switch (uiStyle) {
            case FLIP: // 横屏真折叠
                if (currentOrientation == 0) return;
                currentOrientation = 180;
                break;
            case PHONE: // 手机
            case FLIP_STENTS: // 横屏支撑态
                if (currentOrientation % 180 == 0) return;
                currentOrientation = 0;
                break;
            default:
                if (currentOrientation == 90) {
                    currentOrientation = 270;
                    break;
                }
                if (currentOrientation == 270) {
                    currentOrientation = 90;
                    break;
                }
                Logger.pass();
                return;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isBusRegistered) {
            return;
        }
        Bus bus = ActivityUtil.getBus(getContext());
        if (bus != null) {
            isBusRegistered = true;
            // The receiver is fed directly because its subscription is non-sticky, so registering
            // alone would not deliver the current orientation.
            busReceiver.onOrientationChanged(RotationUtil.getStickerOrientationEvent(bus));
            bus.register(busReceiver);
        }
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Because this is an AND, once the flip UI style clears the anti-colour background flag,
        // it stays false for later states.
        isAntiBackground = isAntiBackground && !UiUtil.isFlipUiStyle(getContext());
        return super.onCreateDrawableState(extraSpace);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!isBusRegistered) {
            return;
        }
        Bus bus = ActivityUtil.getBus(getContext());
        if (bus != null) {
            bus.unregister(busReceiver);
            isBusRegistered = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        TextPaint paint = getPaint();
        // The colour and drawable state are copied onto the paint because the text is drawn
        // manually through a StaticLayout instead of by TextView.
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        TransformationMethod method = getTransformationMethod();
        CharSequence charSequence = method.getTransformation(getText(), this);
        // The text runs along the rotated axis, so the layout uses the view width at 0 or 180
        // degrees and the view height at 90 or 270.
        final StaticLayout.Builder builder =
                StaticLayout.Builder.obtain(charSequence, 0, getText().length(), paint,
                        currentOrientation % 180 == 0 ? getWidth() : getHeight());
        builder.setAlignment(Layout.Alignment.ALIGN_CENTER);
        builder.setHyphenationFrequency(4);
        canvas.save();
        // The translation brings the rotated layout back inside the view. At 90 degrees a layout
        // point (x, y) lands at (width - y, x), at 180 at (width - x, height - y), and at 270 at
        // (y, height - x).
        switch (currentOrientation) {
            case 90:
                canvas.translate(getWidth(), 0);
                break;
            case 180:
                canvas.translate(getWidth(), getHeight());
                break;
            case 270:
                canvas.translate(0, getHeight());
                break;
            default:
                break;
        }
        canvas.rotate(currentOrientation);
        StaticLayout staticLayout = builder.build();
        staticLayout.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int origWidthMeasureSpec, int origHeightMeasureSpec) {
        super.onMeasure(origWidthMeasureSpec, origHeightMeasureSpec);
        // For 90 or 270 the final size is the first pass's height by width, so 200x40 becomes
        // 40x200. The re-measure with swapped specs is overwritten by setMeasuredDimension.
        if (currentOrientation % 180 != 0) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            super.onMeasure(origHeightMeasureSpec, origWidthMeasureSpec);
            setMeasuredDimension(height, width);
        }
        if (CustomConfigurationUtil.isFoldProdSquareFullDisp()
                || CustomConfigurationUtil.isLandScapeProduct()) {
            return;
        }
        // 在测量高度上额外预留一段间距
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        setMeasuredDimension(width, height + AppUtil.getDimensionPixelSize(
                R.dimen.magic_dimens_element_horizontal_xsmall));
    }

    /**
     * greenrobot EventBus delivers OrientationChanged events to this object after it is registered
     * in onAttachedToWindow.
     */
    private class BusReceiver {
        @Subscribe(sticky = false)
        public final void onOrientationChanged(
                @NonNull GlobalChangeEvent.OrientationChanged orientationChanged) {
            // This only updates the angle; the redraw and re-measure that use it happen in onDraw
            // and onMeasure.
            currentOrientation = orientationChanged.getOrientationChanged();
            updateOrientation();
        }
    }
}
