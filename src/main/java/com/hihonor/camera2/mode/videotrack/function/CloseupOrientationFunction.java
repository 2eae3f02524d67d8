/*
 * Exposes the closeup picture's orientation as a function with two values, parallel and
 * unparallel. The value is cached in currentValue: get() fills it lazily from the closeup view's
 * stored size, and set() overwrites it, posting a CloseupViewRotateEvent on the bus when a
 * differing value comes from the capture session. getUiElements builds a pair of UI elements once
 * and registers each on the bus. detach clears the cached value, then unregisters and drops those
 * elements so that the next call rebuilds them.
 */
package com.hihonor.camera2.mode.videotrack.function;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.UiElementInterface;
import com.hihonor.camera2.api.plugin.function.ValueSetInterface;
import com.hihonor.camera2.api.plugin.function.impl.FixedUiElements;
import com.hihonor.camera2.api.plugin.function.impl.FunctionBase;
import com.hihonor.camera2.api.plugin.function.impl.UiElement;
import com.hihonor.camera2.api.plugin.function.impl.ValueSet;
import com.hihonor.camera2.mode.videotrack.R;
import com.hihonor.camera2.mode.videotrack.model.CloseupViewRotateEvent;
import com.hihonor.camera2.ui.utils.UiUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 特写画面横竖方向切换.<br>
 *
 */
public class CloseupOrientationFunction extends FunctionBase {
    private static final String TAG = "CloseupOrientationFunction";

    /**
     * Built lazily by getUiElements and reused until detach; its children are the two elements
     * registered on the bus.
     */
    private FixedUiElements uiElement;

    /**
     * Cached orientation value; null or empty means get() must derive it again from the closeup
     * view size.
     */
    private String currentValue;

    /**
     * Only an array of exactly six entries is used, with width at index 4 and height at index 5. A
     * null array or one of any other length leaves both sizes at 0, which yields unparallel.
     * Example: width 300 and height 400 give parallel, while 400 by 400 gives unparallel, because
     * the height must be strictly greater.
     */
    private String getCloseupDirection() {
        int closeupHeight = 0;
        int closeupWidth = 0;
        int[] position = UiUtil.readCloseupViewPosition();
        if (position != null && position.length == 6) {
            closeupWidth = position[4];
            closeupHeight = position[5];
        }
        return (closeupHeight > closeupWidth)
                ? "closeup_orientation_parallel" : "closeup_orientation_unparallel";
    }

    /**
     * Every non-null child is unregistered from the bus before the container is dropped, so the
     * bus keeps no old elements and getUiElements registers fresh ones on its next call.
     */
    private void resetUiElement() {
        if (uiElement != null) {
            List<UiElementInterface> subElements = uiElement.getChildElements();
            if (subElements != null && subElements.size() > 0) {
                for (UiElementInterface element : subElements) {
                    if (element != null) {
                        env.getBus().unregister(element);
                    }
                }
            }
            uiElement = null;
        }
    }

    @Override
    public void detach(boolean isModeChange) {
        super.detach(isModeChange);
        // Cleared so the next get() recomputes from the current view size instead of returning the
        // value from before the detach.
        currentValue = null;
        resetUiElement();
    }

    @NonNull
    @Override
    public FeatureId getFeatureId() {
        return FeatureId.CLOSEUP_ORIENTATION;
    }

    @Override
    public UiElementInterface getUiElements(@NonNull Context context) {
        // Built only once per attach, so repeated calls return the same instance and never
        // register the children on the bus a second time.
        if (uiElement == null) {
            // Each element pairs a small icon for the compact control with a full-size function
            // bar element that carries the same value, view id and descriptions.
            UiElement paralel = (UiElement) new UiElement()
                .setValue("closeup_orientation_parallel")
                .setIconId(R.drawable.ic_closeup_orientation_parallel_small)
                .setViewId(2131296717)
                .setDescId(R.string.accessibility_closeup_orientation_parallel)
                .setHorizontalDescId(R.string.track_video_horizontal_des)
                .setVerticalDescId(R.string.track_video_vertical_des)
                .setFunctionBarElement(new UiElement()
                    .setValue("closeup_orientation_parallel")
                    .setIconId(R.drawable.ic_closeup_orientation_parallel)
                    .setViewId(2131296717)
                    .setDescId(R.string.accessibility_closeup_orientation_parallel)
                    .setHorizontalDescId(R.string.track_video_horizontal_des)
                    .setVerticalDescId(R.string.track_video_vertical_des)
                    .setNameId(R.string.accessibility_closeup_orientation_parallel));
            env.getBus().register(paralel);
            // Compared with the parallel element, the horizontal and vertical descriptions are
            // swapped here.
            UiElement unparalel = (UiElement) new UiElement()
                .setValue("closeup_orientation_unparallel")
                .setIconId(R.drawable.ic_closeup_orientation_unparallel_small)
                .setViewId(2131296718)
                .setDescId(R.string.accessibility_closeup_orientation_unparallel)
                .setHorizontalDescId(R.string.track_video_vertical_des)
                .setVerticalDescId(R.string.track_video_horizontal_des)
                .setFunctionBarElement(new UiElement()
                    .setValue("closeup_orientation_unparallel")
                    .setIconId(R.drawable.ic_closeup_orientation_unparallel)
                    .setViewId(2131296718)
                    .setDescId(R.string.accessibility_closeup_orientation_unparallel)
                    .setHorizontalDescId(R.string.track_video_vertical_des)
                    .setVerticalDescId(R.string.track_video_horizontal_des)
                    .setNameId(R.string.accessibility_closeup_orientation_unparallel));
            env.getBus().register(unparalel);

            // Groups both elements in one fixed container, parallel first, and marks it as
            // depending on device orientation changes.
            uiElement = (FixedUiElements) ((UiElement) new FixedUiElements()
                .add(paralel)
                .add(unparalel))
                .setViewId(2131296716)
                .setCareOrientationChanged(true)
                .setNameId(2131822849);
        }
        return uiElement;
    }

    @Override
    public ValueSetInterface getSupportedValueSet() {
        // The same two strings the UI elements carry; get() derives one of them and set() stores
        // whichever it is given.
        return new ValueSet().setValues(
            Arrays.asList(
                "closeup_orientation_parallel",
                "closeup_orientation_unparallel"));
    }

    @Override
    public String get(@NonNull ConflictParamInterface param) {
        if (TextUtils.isEmpty(currentValue)) {
            currentValue = getCloseupDirection();
        }
        Logger.i(TAG, "closeup direction: " + currentValue);
        return currentValue;
    }

    @Override
    public boolean set(@NonNull String value, boolean inProcess, boolean isFromCaptureSession, boolean update) {
        // A rotate event is posted only for changes coming from the capture session whose value
        // differs. currentValue takes the value first, so the turn's own setting of it again posts
        // nothing.
        String lastValue = currentValue;
        currentValue = value;
        if (isFromCaptureSession && !value.equals(lastValue)) {
            env.getBus().post(new CloseupViewRotateEvent(value));
        }
        // Reports success for any value, including one outside the supported set.
        return true;
    }
}
