/*
 * Caches the photo and video volume key settings from menu configuration changes, and on each
 * volume key event reads the cached value for the current mode to decide whether to drive focus.
 * Both listeners are registered in attach and removed in detach in the reverse order, and the base
 * class attach and detach wrap them. The two cached strings are the only state the listener writes
 * and the key callback reads.
 */
package support;

import android.view.KeyEvent;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.service.FocusService;
import com.hihonor.camera2.api.platform.service.MenuConfigurationService;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.functionbase.FunctionBase;
import com.hihonor.camera2.utils.constant.ConstantValue;

/**
 * Volume key focus: where the volume key setting of the photo or video modes is "focus", a volume
 * key press makes the camera focus again (a scan on the default region) and its release lets the
 * focus go back to continuous focus.
 */
public final class VolumeFocusExtension extends FunctionBase {
    private static final String TAG = "VolumeFocusExtension";

    private String photoVolumeKeyValue = "";

    private String videoVolumeKeyValue = "";

    private final MenuConfigurationService.MenuConfigurationListener volumeKeyListener =
            new MenuConfigurationService.MenuConfigurationListener() {
                // Stored changes are ignored, so only onConfigurationChanged updates the cache.
                @Override
                public void onStoredConfigurationChanged(int changeType, @NonNull String key, @NonNull String value) {
                }

                @Override
                public void onConfigurationChanged(int changeType, @NonNull String key, @NonNull String value) {
                    // Each key writes only its own field, so a photo change leaves the video value
                    // as it was.
                    if (ConstantValue.PHOTO_VOLUME_KEY_EXTENSION_NAME.equals(key)) {
                        photoVolumeKeyValue = value;
                    } else if (ConstantValue.VIDEO_VOLUME_KEY_EXTENSION_NAME.equals(key)) {
                        videoVolumeKeyValue = value;
                    } else {
                        Logger.d(TAG, "ignore " + key);
                    }
                }
            };

    /**
     * Adapts the platform callback to onVolumeKey and drops the source argument.
     */
    private final UserActionService.KeyEventCallback keyEventCallback = (event, from) -> onVolumeKey(event);

    public VolumeFocusExtension(FunctionConfiguration configuration) {
        super(null, configuration);
    }

    @Override
    public void attach(@NonNull Mode mode) {
        // Runs before the registrations below, which read the base class fields
        // menuConfigurationService and platformService.
        super.attach(mode);
        if (menuConfigurationService != null) {
            // The same two keys are passed on removal in detach, so the listener is dropped for
            // exactly the keys it was added for.
            menuConfigurationService.addMenuConfigurationListener(volumeKeyListener, new String[] {
                ConstantValue.PHOTO_VOLUME_KEY_EXTENSION_NAME, ConstantValue.VIDEO_VOLUME_KEY_EXTENSION_NAME});
        }
        UserActionService service = platformService == null ? null : platformService.getService(UserActionService.class);
        if (service != null) {
            service.addKeyEventCallback(keyEventCallback);
        }
    }

    @Override
    public void detach() {
        // Unregisters before super.detach so no key event or configuration change reaches this
        // instance after detach.
        UserActionService service = platformService == null ? null : platformService.getService(UserActionService.class);
        if (service != null) {
            service.removeKeyEventCallback(keyEventCallback);
        }
        if (menuConfigurationService != null) {
            menuConfigurationService.removeMenuConfigurationListener(volumeKeyListener, new String[] {
                ConstantValue.PHOTO_VOLUME_KEY_EXTENSION_NAME, ConstantValue.VIDEO_VOLUME_KEY_EXTENSION_NAME});
        }
        super.detach();
    }

    private void onVolumeKey(KeyEvent event) {
        // Only volume up and down reach the focus logic, and a null event returns here.
        if (event == null || (event.getKeyCode() != KeyEvent.KEYCODE_VOLUME_UP
                && event.getKeyCode() != KeyEvent.KEYCODE_VOLUME_DOWN)) {
            return;
        }
        // The mode decides which setting applies: in a video mode with the video setting at focus,
        // a press focuses whatever the photo setting is.
        String value = mode.isPhotoMode() ? photoVolumeKeyValue : videoVolumeKeyValue;
        FocusService focusService = platformService == null ? null : platformService.getService(FocusService.class);
        if (!ConstantValue.VOLUME_KEY_FOCUS.equals(value) || focusService == null) {
            return;
        }
        // A repeat count of zero limits autoFocus to the first down event; repeated down events
        // from holding the key fall to the last branch.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            focusService.autoFocus(null, null);
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            // Release unlocks focus with a zero delay.
            focusService.unlockFocus(0L);
        } else {
            Logger.d(TAG, "volume key held");
        }
    }
}
