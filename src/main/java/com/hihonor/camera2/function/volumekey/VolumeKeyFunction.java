/*
 * Listens to key events from UserActionService between attach and detach and turns volume presses
 * into camera bus events according to the current value. The shutter value posts shutter events,
 * the zoom value posts zoom events, and focus or any other value does nothing here. set stores the
 * value under the photo or video key of the current mode and announces the change; get reads the
 * stored value back.
 */
package com.hihonor.camera2.function.volumekey;

import android.content.Context;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.UiElementInterface;
import com.hihonor.camera2.api.plugin.function.ValueSetInterface;
import com.hihonor.camera2.api.plugin.function.impl.FixedUiElements;
import com.hihonor.camera2.api.plugin.function.impl.FunctionBase;
import com.hihonor.camera2.api.plugin.function.impl.UiElement;
import com.hihonor.camera2.api.plugin.function.impl.ValueSet;
import com.hihonor.camera2.event.CameraKeyEvent.ShutterEvent;
import com.hihonor.camera2.event.CameraKeyEvent.ZoomEvent;
import com.hihonor.camera2.utils.constant.ConstantValue;

import java.util.Arrays;

import busevent.DebugLog;

/**
 * What the volume keys do in the photo and video modes (the setting page's volume key item): take a shot as
 * the shutter does (down and up), zoom (up in, down out), or focus (the volume focus extension hears the
 * value). Kept as the photo or the video volume key setting.
 */
public final class VolumeKeyFunction extends FunctionBase {
    /**
     * Controls what key presses do; only set changes it, and get does not load it.
     */
    private String value = ConstantValue.VOLUME_KEY_SHUTTER;

    /**
     * A single kept instance, so detach removes the same callback that attach added.
     */
    private final UserActionService.KeyEventCallback keyEventCallback = (event, from) -> onVolumeKey(event);

    /**
     * Photo and video modes keep separate settings. This needs env, so it works only after attach.
     */
    private String key() {
        return env.getMode().isPhotoMode() ? ConstantValue.PHOTO_VOLUME_KEY_EXTENSION_NAME
                : ConstantValue.VIDEO_VOLUME_KEY_EXTENSION_NAME;
    }

    /**
     * For shutter, the first down (repeat count 0) starts a shot and the up sends the release,
     * while repeats of a held key send nothing. For zoom, every event, repeats included, is
     * posted, and volume up means zoom in.
     */
    private void onVolumeKey(KeyEvent event) {
        if (event == null || (event.getKeyCode() != KeyEvent.KEYCODE_VOLUME_UP
                && event.getKeyCode() != KeyEvent.KEYCODE_VOLUME_DOWN)) {
            return;
        }
        // Any action other than down counts as a release.
        boolean isDown = event.getAction() == KeyEvent.ACTION_DOWN;
        if (ConstantValue.VOLUME_KEY_SHUTTER.equals(value)) {
            if (isDown && event.getRepeatCount() == 0) {
                DebugLog.postShutterEvent(0, CaptureParameter.TRIGGER_MODE_VOLUME_KEY, env.getBus());
            } else if (!isDown) {
                env.getBus().post(new ShutterEvent(KeyEvent.ACTION_UP, CaptureParameter.TRIGGER_MODE_VOLUME_KEY));
            }
        } else if (ConstantValue.VOLUME_KEY_ZOOM.equals(value)) {
            env.getBus().postNoSticky(new ZoomEvent(event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP, isDown,
                    event.getRepeatCount()));
        }
    }

    @Override
    public void attach(@NonNull FunctionEnvironmentInterface environment) {
        super.attach(environment);
        environment.getPlatformService().getService(UserActionService.class).addKeyEventCallback(keyEventCallback);
    }

    @Override
    public void detach(boolean isFinishing) {
        env.getPlatformService().getService(UserActionService.class).removeKeyEventCallback(keyEventCallback);
        super.detach(isFinishing);
    }

    @Override
    public String get(@NonNull ConflictParamInterface conflictParam) {
        // Restoring defaults gives shutter without reading the store.
        if (conflictParam.isRestoreDefault()) {
            return ConstantValue.VOLUME_KEY_SHUTTER;
        }
        return read("persist_forever", key(), true, true, ConstantValue.VOLUME_KEY_SHUTTER);
    }

    @Override
    public FeatureId getFeatureId() {
        return FeatureId.VOLUME_KEY;
    }

    @Override
    public ValueSetInterface getSupportedValueSet() {
        // The same three values, in the same order, as getUiElements.
        return new ValueSet().setValues(Arrays.asList(ConstantValue.VOLUME_KEY_SHUTTER, ConstantValue.VOLUME_KEY_ZOOM,
                ConstantValue.VOLUME_KEY_FOCUS));
    }

    @Override
    public UiElementInterface getUiElements(@NonNull Context context) {
        FixedUiElements elements = new FixedUiElements()
                .add(new UiElement().setValue(ConstantValue.VOLUME_KEY_SHUTTER).setTitleId(R.string.volume_key_shutter))
                .add(new UiElement().setValue(ConstantValue.VOLUME_KEY_ZOOM).setTitleId(R.string.volume_key_zoom))
                .add(new UiElement().setValue(ConstantValue.VOLUME_KEY_FOCUS).setTitleId(R.string.volume_key_focus));
        elements.setTitleId(R.string.volume_key_title);
        return elements;
    }

    @Override
    public boolean set(@NonNull String newValue, boolean persist, boolean active, boolean restart) {
        // value changes even when it is not persisted, so key presses follow it at once.
        if (persist) {
            persist("persist_forever", key(), true, true, newValue);
        }
        value = newValue;
        notifyConfigurationChanged(restart, active, key(), newValue);
        return true;
    }
}
