package com.hihonor.camera2.function.externalflash;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.Util;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

/**
 * The one external Bluetooth flash of the app: it connects the paired flash while the camera runs,
 * follows its connection, and answers whether the flash takes part in the current mode and capture.
 * The flash's own buttons work as the camera key and as the torch switch.
 */
public final class ExternalFlashManager implements RenrirelFlashKt.RenrirelFlashListener {
    private static final String TAG = "ExternalFlashManager";

    private static final String VALUE_OFF = "off";

    private static final String VALUE_TORCH = "torch";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private volatile FunctionEnvironmentInterface functionEnvironment;

    private volatile RenrirelFlashKt renrirelFlash;

    private volatile boolean connected;

    private ExternalFlashManager() {
    }

    /**
     * Holds the single manager.
     */
    public static final class Holder {
        public static final ExternalFlashManager INSTANCE = new ExternalFlashManager();

        private Holder() {
        }
    }

    /**
     * Hands a suspending call of the flash its end from Java; a failed call is only logged.
     */
    public static final class FlashContinuation implements Continuation<Object> {
        @Override
        public CoroutineContext getContext() {
            return EmptyCoroutineContext.INSTANCE;
        }

        @Override
        public void resumeWith(Object result) {
            if (result != Unit.INSTANCE) {
                Logger.e(TAG, "flash call ended with " + result);
            }
        }
    }

    public static ExternalFlashManager getInstance() {
        return Holder.INSTANCE;
    }

    public RenrirelFlashKt getRenrirelFlash() {
        return renrirelFlash;
    }

    /**
     * Keeps the camera's environment and connects the paired flash once.
     */
    public void setFunctionEnvironment(FunctionEnvironmentInterface environment) {
        functionEnvironment = environment;
        if (environment == null || renrirelFlash != null) {
            return;
        }
        Context context = environment.getContext();
        if (context == null) {
            return;
        }
        RenrirelFlashKt flash = new RenrirelFlashKt(context.getApplicationContext());
        flash.setFlashListener(this);
        renrirelFlash = flash;
        flash.connect();
    }

    /**
     * Disconnects the flash and forgets the environment.
     */
    public void release() {
        RenrirelFlashKt flash = renrirelFlash;
        renrirelFlash = null;
        if (flash != null) {
            flash.disconnect();
        }
        connected = false;
        functionEnvironment = null;
    }

    /**
     * Shows the flash's control, and hides the built-in flash, as the connection now stands.
     */
    public void updateFlashKeyState() {
        FunctionEnvironmentInterface environment = functionEnvironment;
        if (environment != null && CustomConfigurationUtil.isExternalFlashSupported()) {
            Util.closeNormalFlashForExternalFlash(environment, environment.getModeName());
            UiServiceInterface uiService = environment.getUiService();
            if (uiService != null && isSupported(environment)) {
                // Forced, so that the conflicts recorded above apply now and not at the next mode.
                uiService.setConflictParam(FeatureId.RENRIREL_FLASH,
                        connected ? new ConflictParam() : new ConflictParam().hide().disable(), FeatureId.EXTERNAL_CONFLICT, true);
            }
        }
    }

    public boolean isExternalFlashConnected(Context context) {
        return context != null && CustomConfigurationUtil.isExternalFlashSupported() && connected;
    }

    public boolean isExternalFlashConnected(FunctionEnvironmentInterface environment) {
        return environment != null && CustomConfigurationUtil.isExternalFlashSupported() && connected;
    }

    /**
     * The device takes an external flash and the environment's mode lists it.
     */
    public boolean isSupported(FunctionEnvironmentInterface environment) {
        return environment != null && CustomConfigurationUtil.isExternalFlashSupported()
                && ExternalFlashModes.isSupportedMode(environment.getModeName());
    }

    /**
     * The flash is connected and the environment's mode uses it.
     */
    public boolean isEnabled(FunctionEnvironmentInterface environment) {
        return isSupported(environment) && connected;
    }

    /**
     * While the flash is in use the built-in flash stays as the flash set it.
     */
    public boolean isExternalFlashInUse(FunctionEnvironmentInterface environment) {
        return isEnabled(environment);
    }

    /**
     * The flash is enabled and its value is not off.
     */
    public boolean isExternalFlashActive(FunctionEnvironmentInterface environment) {
        if (!isEnabled(environment)) {
            return false;
        }
        UiServiceInterface uiService = environment.getUiService();
        String value = uiService == null ? null : uiService.getFeatureValue(FeatureId.RENRIREL_FLASH, null);
        return value != null && !VALUE_OFF.equals(value);
    }

    /**
     * The flash of the activity's camera is active.
     */
    public boolean isActive(Activity activity) {
        FunctionEnvironmentInterface environment = environmentOf(activity);
        return environment != null && isExternalFlashActive(environment);
    }

    /**
     * The flash of the activity's camera is active and in step with the camera, so a capture can
     * fire it.
     */
    public boolean isReady(Activity activity) {
        FunctionEnvironmentInterface environment = environmentOf(activity);
        RenrirelFlashKt flash = renrirelFlash;
        return environment != null && isExternalFlashActive(environment) && flash != null && flash.isSynced();
    }

    /**
     * A capture of the activity's camera goes through the flash's own capture path.
     */
    public boolean isExternalFlashCapture(Activity activity) {
        return isReady(activity);
    }

    private FunctionEnvironmentInterface environmentOf(Activity activity) {
        FunctionEnvironmentInterface environment = functionEnvironment;
        if (activity == null || environment == null || environment.getContext() != activity) {
            return null;
        }
        return environment;
    }

    @Override
    public void deviceConnect() {
        Logger.i(TAG, "flash connected");
        connected = true;
        mainHandler.post(this::updateFlashKeyState);
    }

    @Override
    public void deviceDisConnect() {
        Logger.i(TAG, "flash disconnected");
        connected = false;
        mainHandler.post(this::updateFlashKeyState);
    }

    /**
     * The flash's capture button works as the camera key of the activity.
     */
    @Override
    public void capture() {
        FunctionEnvironmentInterface environment = functionEnvironment;
        if (environment == null || !(environment.getContext() instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) environment.getContext();
        mainHandler.post(() -> {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CAMERA));
        });
    }

    /**
     * The flash's torch button turns its video light on, or off when it is on.
     */
    @Override
    public void clickTorchButton() {
        FunctionEnvironmentInterface environment = functionEnvironment;
        if (!isEnabled(environment) || environment.getUiService() == null) {
            return;
        }
        mainHandler.post(() -> {
            UiServiceInterface uiService = environment.getUiService();
            String value = uiService.getFeatureValue(FeatureId.RENRIREL_FLASH, null);
            uiService.setFeatureValue(FeatureId.RENRIREL_FLASH, VALUE_TORCH.equals(value) ? VALUE_OFF : VALUE_TORCH);
        });
    }
}
