/*
 * A text view that turns to 180 degrees only when the orientation is 180 and UiUtil reports that
 * content needs a 180 rotation; otherwise it stays at 0. Its listener is registered on attach
 * under a flag and receives the sticky orientation at once. A UI type change feeds the bus's
 * current orientation event back through the same listener, so the rotation is recomputed without
 * waiting for a new event. enableRotate can switch rotation off, and visibility requests are
 * passed to a VisibleConflictableImpl.
 */
package com.hihonor.camera2.ui.element;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.uiservice.OnUiTypeChangedCallback;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.RotationUtil;

import org.greenrobot.eventbus.Subscribe;

/**
 * AntiColorTextView that rotates 180 degrees
 *
 */
public class Rotate180TextView extends AntiColorTextView implements VisibleConflictable,
    OnUiTypeChangedCallback {
    private static final String TAG = "Rotate180TextView";
    private static final int ROTATE_ANGLE_FOR_PAD = -90;
    private static int offsetWidth = AppUtil.getDimensionPixelSize(
            R.dimen.mode_indiactorbar_text_offset_width);

    /**
     * Passed to busRegister, busUnregister and onUiType, so all three act on the same subscriber.
     */
    private OrientationChangeListener orientationChangeListener = new OrientationChangeListener();

    private boolean isHasRegister = false;

    /**
     * While false, orientation events and UI type changes leave the rotation as it is; it defaults
     * to true.
     */
    private boolean isRotateEnabled = true;

    private boolean isReonMeasure = false;

    /**
     * Resolves competing visibility requests by priority for this view.
     */
    private VisibleConflictable visibleConflictableImpl = new VisibleConflictableImpl(this);

    /**
     * default constructor
     *
     * @param context  context
     */
    public Rotate180TextView(Context context) {
        super(context);
    }

    /**
     * default constructor
     *
     * @param context  context
     * @param attrs    attrs
     */
    public Rotate180TextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * default constructor
     *
     * @param context  context
     * @param attrs    attrs
     * @param defStyleAttr  defStyleAttr
     */
    public Rotate180TextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * default constructor
     *
     * @param context  context
     * @param attrs    attrs
     * @param defStyleAttr  defStyleAttr
     * @param defStyleRes   defStyleRes
     */
    public Rotate180TextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                             int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 180 gives 180 only when UiUtil.isContentNeedRotate180 is true; 180 without that, or 0, 90 or
     * 270, gives 0.
     */
    private int getRotationByOrientation(int temp) {
        if (temp == 180 && UiUtil.isContentNeedRotate180(getContext())) {
            return temp;
        } else {
            return 0;
        }
    }

    /**
     * Turning this off does not reset the current rotation; it only stops later changes.
     */
    public void enableRotate(boolean isEnable) {
        isRotateEnabled = isEnable;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering delivers the sticky orientation at once, which sets the initial rotation.
        if (!isHasRegister) {
            busRegister(orientationChangeListener);
            isHasRegister = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        busUnregister(orientationChangeListener);
        isHasRegister = false;
    }

    @Override
    public void onUiType(UiType currentUiType, boolean shouldImmediately) {
        // Reads the current orientation event from the bus and runs it through the listener; the
        // UI type and shouldImmediately are not used.
        GlobalChangeEvent.OrientationChanged activeOrientationChangedEvent =
                RotationUtil.getStickerOrientationEvent(ActivityUtil.getBus(getContext()));
        orientationChangeListener.onOrientationChanged(activeOrientationChangedEvent);
    }

    @Override
    public boolean setVisible(boolean visible, int priority) {
        // Returns whatever the delegate reports for this request.
        return visibleConflictableImpl.setVisible(visible, priority);
    }

    /**
     * OrientationChangeListener
     *
     */
    public class OrientationChangeListener {
        @Subscribe(sticky = true)
        public void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged event) {
            // Checks run in this order: rotation enabled, a known orientation, then a target that
            // differs from the current rotation.
            if (!isRotateEnabled) {
                return;
            }
            int temp = event.getOrientationChanged();
            if (temp == -1) {
                return;
            }
            int targetDegree = getRotationByOrientation(temp);
            // Skipping an equal angle avoids a needless setRotation call.
            if ((int)getRotation() == targetDegree) {
                return;
            }

            setRotation(targetDegree);
        }
    }
}
