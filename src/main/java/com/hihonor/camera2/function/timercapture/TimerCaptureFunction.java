package com.hihonor.camera2.function.timercapture;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.platform.service.CountDownService;
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.Promise;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.UiElementInterface;
import com.hihonor.camera2.api.plugin.function.ValueSetInterface;
import com.hihonor.camera2.api.plugin.function.impl.FixedUiElements;
import com.hihonor.camera2.api.plugin.function.impl.FunctionBase;
import com.hihonor.camera2.api.plugin.function.impl.UiElement;
import com.hihonor.camera2.api.plugin.function.impl.ValueSet;
import com.hihonor.camera2.api.uiservice.TipType;
import com.hihonor.camera2.utils.SecurityUtil;

import platform.CountDownServiceImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The self-timer (the top bar's timer chip): a still waits the chosen seconds, counting down on the screen
 * each second, before it is taken; "0" takes it at once. Kept as "timer_capture_extension" for each camera.
 * A press during the count (the flow refuses it) or a stop that cancels the waiting capture ends the count
 * without the capture. The app's countdown service hears the start (the camera id) and the stop (the seconds
 * left, and whether the count was cut short). A limit may give a count that the chip does not offer (Story with a
 * gimbal: 2 s before each segment); while it holds, the chip offers that count alone.
 */
public final class TimerCaptureFunction extends FunctionBase {
    private static final List<String> VALUES = Arrays.asList("0", "3", "5", "10");

    private final Handler handler = new Handler(Looper.getMainLooper());

    private int seconds;

    private Promise waiting;

    private int left;

    private Mode.CaptureFlow captureFlow;

    private final Mode.CaptureFlow.PreCaptureHandler countDown = new Mode.CaptureFlow.PreCaptureHandler() {
        @Override
        public void handle(@NonNull CaptureParameter request, @NonNull Promise promise) {
            if (seconds == 0) {
                promise.done();
                return;
            }
            waiting = promise;
            countDownService().onCountDownStart(SecurityUtil.parseInt(env.getCameraId()));
            handler.post(() -> tick(seconds));
        }

        @Override
        public int getRank() {
            return 0;
        }
    };

    private void tick(int left) {
        if (waiting == null) {
            return;
        }
        if (left == 0) {
            Promise promise = waiting;
            waiting = null;
            countDownService().onCountDownStop(0, false);
            promise.done();
            return;
        }
        this.left = left;
        env.getUiService().doTimerCapture(env, String.valueOf(left), TipType.TIMER_CAPTURE);
        handler.postDelayed(() -> tick(left - 1), 1000);
    }

    private final CameraCaptureProcessCallback press = new CameraCaptureProcessCallback() {
        @Override
        public void onCaptureProcessPrepareFailed() {
            handler.post(() -> {
                Promise promise = waiting;
                if (promise != null) {
                    stop();
                    promise.cancel();
                }
            });
        }

        @Override
        public void onCaptureProcessCanceled() {
            handler.post(() -> {
                if (waiting != null) {
                    stop();
                }
            });
        }
    };

    private CountDownServiceImpl countDownService() {
        return (CountDownServiceImpl) env.getPlatformService().getService(CountDownService.class);
    }

    private void stop() {
        handler.removeCallbacksAndMessages(null);
        waiting = null;
        env.getUiService().cancleCountDown(env);
        countDownService().onCountDownStop(left, true);
    }

    @Override
    public void attach(@NonNull FunctionEnvironmentInterface environment) {
        super.attach(environment);
        captureFlow = environment.getMode().getCaptureFlow();
        if (captureFlow != null) {
            captureFlow.addPreCaptureHandler(countDown);
            captureFlow.addCaptureProcessCallback(press);
        }
    }

    @Override
    public void detach(boolean isFinishing) {
        Promise promise = waiting;
        handler.removeCallbacksAndMessages(null);
        if (promise != null) {
            stop();
            promise.cancel();
        }
        if (captureFlow != null) {
            captureFlow.removePreCaptureHandler(countDown);
            captureFlow.removeCaptureProcessCallback(press);
        }
        super.detach(isFinishing);
    }

    @Override
    public String get(@NonNull ConflictParamInterface conflictParam) {
        if (conflictParam.isDisabled() || conflictParam.isRestoreDefault()) {
            return "0";
        }
        String stored = read("persist_forever", "timer_capture_extension", true, false, "0");
        // a limit gives its own value when it allows not the stored one (Story with a gimbal: "2", which the chip
        // does not offer)
        ValueSetInterface limited = conflictParam.getLimitedValueSet(true);
        List<String> allowed = limited == null ? null : limited.getValues();
        return allowed == null || allowed.isEmpty() || allowed.contains(stored) ? stored : allowed.get(0);
    }

    @Override
    public FeatureId getFeatureId() {
        return FeatureId.WATER_DROP_TIMER_CAPTURE;
    }

    @Override
    public ValueSetInterface getSupportedValueSet() {
        return new ValueSet().setValues(VALUES);
    }

    @Override
    public UiElementInterface getUiElements(@NonNull Context context) {
        FixedUiElements elements = new FixedUiElements();
        // while a limit holds a value the chip does not offer, the chip shows that value alone
        String held = String.valueOf(seconds);
        for (String value : VALUES.contains(held) ? VALUES : Collections.singletonList(held)) {
            String title = "0".equals(value) ? context.getString(R.string.function_off_title)
                    : context.getString(R.string.big_text_s, value);
            elements.add(new UiElement().setValue(value).setTitleString(title).setDescriptionString(title));
        }
        elements.setViewId(R.id.feature_timer_capture).setIconId(R.drawable.ic_camera_shutterbutton_timer_animation);
        return elements;
    }

    @Override
    public boolean set(@NonNull String value, boolean persist, boolean active, boolean restart) {
        if (persist) {
            persist("persist_forever", "timer_capture_extension", true, false, value);
        }
        seconds = Integer.parseInt(value);
        return true;
    }
}
