/*
 * Runs the super night photo mode on top of AbstractPhotoMode, for the rear camera and, where the
 * device reports support, the front camera. init reads the front super-night characteristic into
 * supportType and fills in the mode attributes. getSupportedFeatures records whether the front
 * camera is in use, and that flag then steers active, the exposure callbacks and the countdown. On
 * the rear camera, the chosen shutter and ISO values are mapped to bytes: they are written to the
 * preview flow when AE is tried and to the capture flow when exposure ends. On the front camera, a
 * main-thread message stops preview and capture after the exposure time, and a media-save listener
 * refreshes the thumbnail from each saved file.
 */
package com.hihonor.camera2.mode.supernight;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.camera2.TotalCaptureResult;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.service.ThumbnailExecutor;
import com.hihonor.camera2.api.platform.service.ThumbnailService;
import com.hihonor.camera2.api.plugin.PluginManagerController;
import com.hihonor.camera2.api.plugin.configuration.Configuration;
import com.hihonor.camera2.api.plugin.constant.ModeType;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FeatureValue;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.api.uiservice.DrawableModeType;
import com.hihonor.camera2.api.uiservice.TipType;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.event.CameraKeyEvent;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.modebase.AbstractPhotoMode;
import com.hihonor.camera2.modebase.CountDownTimerImpl;
import com.hihonor.camera2.storageservice.MediaSaveManager;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.ExifUtil;
import com.hihonor.camera2.utils.FileUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.PostPictureProcessNewCallback;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.ReporterWrap;
import com.hihonor.camera2.utils.ResourceUtil;
import com.hihonor.camera2.utils.StringUtil;
import com.hihonor.camera2.utils.Util;
import com.hihonor.camera2.utils.VibrateUtil;
import com.hihonor.camera2.utils.constant.ConstantValue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import camerakeys.CaptureKeys;
import camerakeys.CaptureResultKeys;
import camerakeys.CharacteristicKeys;

public class SuperNightMode extends AbstractPhotoMode {

    /**
     * Compared against supportType, which holds the raw front super-night characteristic: 2
     * selects the front-specific night key in active, and 1 widens the supported camera set in
     * init.
     */
    private static final int AVAILABLE_TYPE_TWO = 2;
    private static final int AVAILABLE_TYPE_ZERO = 0;
    private static final int SUPPORT_TYPE_ONE = 1;
    private static final int SUPPORT_TYPE_ZERO = 0;
    /**
     * Passed as the third CountDownTimerImpl argument on both camera paths.
     */
    private static final long SHOW_TIMER_DURATION_SECOND = 100;
    private static final String NAME_AUTO = "AUTO";
    /**
     * Multiplies exposure values into the millisecond delays given to the handler and the
     * countdown, so an exposure of 4 becomes 4000.
     */
    private static final long DURATION_SECOND = 1000;
    /**
     * What code for the delayed message that ends a front-camera exposure; it is removed in
     * deactive and stopPreviewAndCapture so it cannot fire late.
     */
    private static final int MSG_STOP_PREVIEW_AND_CAPTURE = 1;

    protected static final String TAG = SuperNightMode.class.getSimpleName();

    private CountDownTimerImpl countDownTimer;
    /**
     * True from onTimerStart until a cancel path clears it; deactive cancels the timer only while
     * this is set.
     */
    private boolean isInCountDown;
    /**
     * Assigned only in getSupportedFeatures, so active, deactive and the exposure callbacks use
     * whatever value that call last left.
     */
    private boolean isFrontCamera;
    private int supportType;
    /**
     * Set only by the handler just before it calls stopPreviewAndCapture, which is what lets the
     * front-camera gate there pass.
     */
    private boolean isStopCapture;
    /**
     * Created and registered only for the front camera in active, and removed under the same
     * condition in deactive.
     */
    private MediaSaveFinishedCallBack mediaSaveFinishedCallBack;
    private ThumbnailService thumbnailService;

    /**
     * Runs on the main looper. Setting isStopCapture first is required: without it, the front
     * branch of stopPreviewAndCapture returns early for a call made with false.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage (Message msg) {
            switch (msg.what) {
                case MSG_STOP_PREVIEW_AND_CAPTURE:
                    isStopCapture = true;
                    stopPreviewAndCapture(false);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public SuperNightMode(Context pContext) {
        super(pContext);
    }

    /**
     * Returns the raw front super-night value, or 0 when the front camera has no characteristics
     * or the key is absent. Callers compare the result with 1 and 2.
     */
    private int getAvaiableType() {
        SilentCameraCharacteristics characteristics = CameraUtil.getFrontCameraCharacteristics();
        if (characteristics == null) {
            return AVAILABLE_TYPE_ZERO;
        }
        Integer isSupportedNight = characteristics.get(CharacteristicKeys.HIHONOR_FRONT_SUPER_NIGHT_SUPPORTED);
        if (isSupportedNight == null) {
            isSupportedNight = AVAILABLE_TYPE_ZERO;
            Logger.d(TAG, "get HIHONOR_FRONT_SUPER_NIGHT_SUPPORTED null");
        }
        return isSupportedNight;
    }

    private void initShutter() {
        // Inflation and listener setup are posted to the main thread, so shuttingViewLayout stays
        // null until the runnable runs.
        HandlerThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                shuttingViewLayout = (RelativeLayout) pluginContext.inflateLayout(ResourceUtil.getLayoutId(context,
                        "super_night_shutting_view"), null);
                longExposureShutter = shuttingViewLayout.findViewById(ResourceUtil.getId(context, "super_night_shutter"));
                frameLayoutShutter = shuttingViewLayout.findViewById(ResourceUtil.getId(context, "super_night_shutting_parent"));
                if (longExposureShutter != null) {
                    // A tap on the shutter view during a long exposure reports the stop, halts the
                    // shutter animation and cancels any countdown.
                    longExposureShutter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ReporterWrap.atSuperNightStopCaptureByUser();
                            stopDrawableElement();
                            if (countDownTimer != null) {
                                Logger.d(TAG, "longExposureShutter click stop");
                                countDownTimer.onCancel();
                                isInCountDown = false;
                            }
                        }
                    });
                    // Only vibrates on ACTION_DOWN. Every path returns false, so the touch is not
                    // consumed and the click listener above still fires.
                    longExposureShutter.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            if (motionEvent == null) {
                                return false;
                            }
                            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                                VibrateUtil.doClick();
                                return false;
                            }
                            return false;
                        }
                    });
                }
            }
        });
    }

    /**
     * Inflates the shutter view once; later activations reuse the layout once it exists.
     */
    private void initViews() {
        if (shuttingViewLayout != null) {
            return;
        }
        initShutter();
    }

    /**
     * True only when the stored string is exactly "on", which is also the default. The key depends
     * on whether the product is a fold-display one.
     */
    private boolean readPhotoMirrorValue() {
        String photoMirrorValue = PreferencesUtil.readString("persist_forever",
                CustomConfigurationUtil.isFoldDispProduct() ? "fold_front_photo_mirror"
                        : "photo_mirror", 3,
                55, "on");
        if ("on".equals(photoMirrorValue)) {
            return true;
        }
        return false;
    }

    @Override
    public void active() {
        super.active();
        initViews();
        isStopCapture = false;
        // A front camera uses FRONT_SUPER_NIGHT_MODE only when supportType is 2. The rear camera,
        // and a front camera with any other type, get SUPER_NIGHT_MODE. The key is set on both
        // flows so preview and capture match.
        if (isFrontCamera && supportType == AVAILABLE_TYPE_TWO) {
            mode.getCaptureFlow().setParameter(CaptureKeys.FRONT_SUPER_NIGHT_MODE, (byte) 1);
            mode.getPreviewFlow().setParameter(CaptureKeys.FRONT_SUPER_NIGHT_MODE, (byte) 1);
        } else {
            mode.getCaptureFlow().setParameter(CaptureKeys.SUPER_NIGHT_MODE, (byte) 1);
            mode.getPreviewFlow().setParameter(CaptureKeys.SUPER_NIGHT_MODE, (byte) 1);
        }
        // Issued after the night key is set on the preview flow.
        mode.getPreviewFlow().capture(null);
        // Needed for the sticky @Subscribe handlers below to receive navigation-bar and shutter
        // events; deactive unregisters.
        bus.register(this);
        if (isFrontCamera) {
            mediaSaveFinishedCallBack = new MediaSaveFinishedCallBack();
            MediaSaveManager.instance().addMediaSaveFinishedListener(mediaSaveFinishedCallBack);
        }
    }

    @Override
    public void deactive() {
        // Uses the same isFrontCamera test as active, so the same listener that was added is
        // removed, provided the flag has not changed in between.
        if (isFrontCamera){
            MediaSaveManager.instance().removeMediaSaveFinishedListener(mediaSaveFinishedCallBack);
        }
        bus.unregister(this);
        isStopCapture = false;
        // Drops a pending stop message so it cannot call stopPreviewAndCapture after the mode is
        // gone.
        handler.removeMessages(MSG_STOP_PREVIEW_AND_CAPTURE);
        removeEndCallback();
        super.deactive();
        // Runs after super.deactive, and only while a countdown is marked running.
        if (isInCountDown && countDownTimer != null) {
            countDownTimer.onCancel();
            isInCountDown = false;
        }
    }

    @Override
    public Configuration getConfiguration() {
        Configuration configuration = super.getConfiguration();
        // Adds this mode's attributes, filled in by init, to the base configuration;
        // getLiteConfiguration below builds the same result.
        configuration.add(attributes);
        return configuration;
    }

    @Override
    public Map<FeatureId, ConflictParamInterface> getFeatureConflicts(@NonNull FunctionEnvironmentInterface environment) {
        Map<FeatureId, ConflictParamInterface> conflicts = new HashMap<>(16);
        // The mirror feature is disabled with a reason string only when custom configuration asks
        // for it for this camera facing. On an outward-fold product, the auto-watermark entry is
        // also adjusted.
        if (CustomConfigurationUtil.isNeedDisableMirrorFunction(environment.isFrontCamera())) {
            final ConflictParamInterface conflictParam = new ConflictParam().disable(
                    ResourceUtil.getStringId(context, CameraUtil.getFrontMirrorDisabledStringName()));
            conflicts.put(FeatureId.MIRROR, conflictParam);
        }
        if (CustomConfigurationUtil.isOutwardFoldProduct()) {
            Util.updateConflictParamForFoldProduct(FeatureId.AUTO_WATERMARK, conflicts,
                    ConstantValue.AUTO_WATER_MARK_VALUES_DEFAULT, false);
        }
        return conflicts;
    }

    public Configuration getLiteConfiguration() {
        Configuration configuration = super.getConfiguration();
        configuration.add(attributes);
        return configuration;
    }

    /**
     * Resolves a media Uri to its file path through the DATA column. Returns null for a null Uri,
     * a null cursor, an empty result, or an IllegalArgumentException from getColumnIndexOrThrow.
     * The finally block closes the cursor on every path after the query.
     */
    public String getSaveImageFilePath(Uri uri) {
        Cursor cursor = null;
        String filePath = null;
        if (uri == null) {
            return null;
        }
        String[] proj = { MediaStore.Images.ImageColumns.DATA };
        try {
            cursor = pluginContext.getContentResolver().query(uri, proj, null, null, null);
            if (cursor == null) {
                return null;
            }
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
            if (cursor.moveToFirst() && cursor.getColumnCount() > 0) {
                filePath = cursor.getString(columnIndexOrThrow);
            }
            return filePath;
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, String.format(Locale.ENGLISH, "get path fail : %s", e.getMessage()));
            return null;
        } finally {
            FileUtil.closeSilently(cursor);
        }
    }

    @Override
    protected Integer getExposureTime(@NonNull TotalCaptureResult result) {
        return result.get(CaptureResultKeys.EXPOSURE_TIME);
    }

    @Override
    protected int getSimpleExposureTime(TotalCaptureResult totalResult) {
        // Stays 0 for a null result, for the rear camera, or when the front light-painting key is
        // missing.
        int simpleExposureTime = 0;
        if (totalResult == null) {
            return simpleExposureTime;
        }
        if (isFrontCamera) {
            if (totalResult.get(CaptureResultKeys.HIHONOR_LIGHT_PAINTING_SIMPLE_EXPOSURE_TIME) != null) {
                simpleExposureTime = totalResult.get(CaptureResultKeys.HIHONOR_LIGHT_PAINTING_SIMPLE_EXPOSURE_TIME);
            } else {
                Logger.e(TAG, "getSimpleExposureTime HIHONOR_LIGHT_PAINTING_SIMPLE_EXPOSURE_TIME failed");
            }
        }
        return simpleExposureTime;
    }

    @Override
    public List<FeatureId> getSupportedFeatures(@NonNull FunctionEnvironmentInterface environment) {
        // Side effect callers depend on: this sets isFrontCamera. The list keeps a fixed length
        // with null entries. The front camera fills the beauty and LCD slots, the rear camera
        // fills the ISO and shutter slots, and the other slots hold null.
        isFrontCamera = environment.isFrontCamera();
        return Arrays.asList(FeatureId.EXTERNAL_CONFLICT, FeatureId.SETTING_ENTRY, FeatureId.OIS, FeatureId.VOLUME_KEY,
                FeatureId.PHOTO_RESOLUTION, FeatureId.MIRROR, FeatureId.ZOOM, FeatureId.FILTER_EFFECT_TOGGLE,
                FeatureId.AUTO_WATERMARK, FeatureId.RAPID_CAPTURE, FeatureId.MUTE, FeatureId.WATER_DROP_TIMER_CAPTURE,
                FeatureId.ASSISTANT_LINE, FeatureId.LOCATION, FeatureId.TOUCH_CAPTURE, FeatureId.ABNORMAL_SDCARD,
                FeatureId.PREFER_STORAGE, FeatureId.VOICE_CAPTURE_MODE, isFrontCamera ? FeatureId.BEAUTY_LEVEL : null,
                isFrontCamera ? FeatureId.BEAUTY_PORTRAIT : null, isFrontCamera ? FeatureId.FRONT_LCD : null,
                isFrontCamera ? null : FeatureId.SUPER_NIGHT_ISO, isFrontCamera ? null : FeatureId.SUPER_NIGHT_SHUTTER,
                FeatureId.HORIZONTAL_LEVEL, FeatureId.MOVE_CAPTURE_BUTTON, FeatureId.SIMPLE_PATTERN,
                FeatureId.EXTERNAL_APPLICATION, FeatureId.SMART_CAPTURE, FeatureId.WATERMARK_GROUP,
                FeatureId.LOCATION_WATERMARK, FeatureId.TIME_WATERMARK, FeatureId.TEMPLATE_WATERMARK_ENTRY,
                FeatureId.TEMPLATE_WATERMARK);
    }

    @Override
    protected String getTopCapturingTipText() {
        return pluginContext.getString(
                ResourceUtil.getStringId(context, "hwcamera_supernight_capture_tips"));
    }

    @Override
    public void init(@NonNull CameraEnvironment environment,
                     @NonNull PluginManagerController pluginManagerController) {
        super.init(environment, pluginManagerController);
        initSlowFlow();
        attributes.setModeName("com.hihonor.camera2.mode.supernight.SuperNightMode");
        attributes.setModeType(ModeType.SINGLE_CAPTURE);
        // The entry type and camera values are passed through as configured numbers.
        attributes.setSupportedEntryType(48);
        supportType = getAvaiableType();
        // Example: a front characteristic of 1 gives supported camera 3. A value of 0 or 2,
        // including the 0 returned when the key is absent, gives 2.
        if (supportType == SUPPORT_TYPE_ONE) {
            attributes.setSupportedCamera(3);
        } else {
            attributes.setSupportedCamera(2);
        }
        attributes.setOppositeCameraMode("com.hihonor.camera2.mode.supercamera.FrontSuperNightMode");
        attributes.setShutterButtonPreviewDescription(
                pluginContext.getString(ResourceUtil.getStringId(context, "click_to_capture")));
        if (!CustomConfigurationUtil.isSuperNightShowInMainPage()) {
            attributes.setBackToModeName(getBackToModeName());
        }
        attributes.setShutterButtonDrawable(environment.get(UiServiceInterface.class)
                .createAnimateDrawable(DrawableModeType.MODE_SUPERNIGHT_CAPTURE));
        // Read back after setShutterButtonDrawable so the slow-shutter element is the same
        // drawable the shutter button shows.
        slowShutterCaptureDrawableElement = attributes.getShutterButtonDrawable();
        // thumbnailService stays null without a platform service; updateThumbnailByPath casts and
        // uses it.
        if (platformService != null) {
            thumbnailService = platformService.getService(ThumbnailService.class);
        }
    }

    @Override
    protected void onExposureBegin() {
        super.onExposureBegin();
        if (!isFrontCamera) {
            final String shutterValue = uiService.getFeatureValue(FeatureId.SUPER_NIGHT_SHUTTER, null);
            Logger.d(TAG, "onTryAeOn shutterValue=" + shutterValue);
            DevkitUiUtil.alignBottomToShutterButton(frameLayoutShutter, false);
            // Any shutter value other than NAME_AUTO cancels the running countdown once exposure
            // begins.
            if (!NAME_AUTO.equalsIgnoreCase(shutterValue) && countDownTimer != null) {
                countDownTimer.onCancel();
                isInCountDown = false;
            }
        } else {
            DevkitUiUtil.alignBottomToShutterButton(frameLayoutShutter, false);
        }
        // The front camera uses the simple exposure time from getSimpleExposureTime, and the rear
        // camera uses the result's exposure time.
        setCurrentExposureTime(isFrontCamera ? simpleExposureTime : exposureTime);
    }

    @Override
    protected void onExposureEnd(boolean isExposeFail) {
        if (!isFrontCamera) {
            // Once deactivated, the rear path only hides the full-screen view and returns without
            // calling super.onExposureEnd.
            if (isDeactived) {
                uiController.hideFullScreenView();
                return;
            }
            final String shutterValue = uiService.getFeatureValue(FeatureId.SUPER_NIGHT_SHUTTER, null);
            final String isoValue = uiService.getFeatureValue(FeatureId.SUPER_NIGHT_ISO, null);
            Logger.d(TAG, "onExposureEnd shutterValue=" + shutterValue + ", isoValue=" + isoValue);
            // Compared case-sensitively with lowercase "auto", which maps to 0; any other value is
            // looked up in the feature value map. This pushes the latest shutter choice to the
            // capture flow.
            byte shutterValueByte = "auto".equals(shutterValue) ?
                    (byte) 0 : FeatureValue.getShutterValueMap().get(shutterValue);
            mode.getCaptureFlow().setParameter(CaptureKeys.SUPER_NIGHT_SHUTTER, shutterValueByte);
            byte isoValueByte = "auto".equals(isoValue) ?
                    (byte) 0 : FeatureValue.getIsoValueMap().get(isoValue);
            mode.getCaptureFlow().setParameter(CaptureKeys.SUPER_NIGHT_ISO, isoValueByte);
        } else {
            tipService.hideTipText();
        }
        super.onExposureEnd(isExposeFail);
    }

    @Subscribe(sticky = true)
    public void onNavigationBarVisibilityChanged
            (@NonNull GlobalChangeEvent.NavigationBarVisibilityChanged event) {
        Logger.d(TAG, "onNavigationBarVisibilityChanged: " + event.getVisibility() +
                "statusChanged:" + event.isStatusChanged());
        // Re-aligns the shutter view only when the navigation bar status actually changed.
        if (event.isStatusChanged()) {
            DevkitUiUtil.alignBottomToShutterButton(frameLayoutShutter, true);
        }
    }

    @Subscribe(sticky = true)
    public void onShutterEvent(@NonNull CameraKeyEvent.ShutterEvent event) {
        String trigger = event.getTrigger();
        // Only a state-0 event not triggered by voice stops the exposure; voice-triggered shutter
        // events are ignored here.
        if (!"voiceRecognition".equals(trigger)
                && !"voiceLevel".equals(trigger)
                && (event.getState() == 0)) {
            stopDrawableElement();
            if (countDownTimer != null) {
                Logger.d(TAG, "ShutterEvent: state is SHUTTER_BUTTON_PRESS, shutter stop");
                countDownTimer.onCancel();
                isInCountDown = false;
            }
        }
    }

    @Override
    protected void onTimerStart() {
        // Front example: with simpleExposureTime 3 and exposureTime 5, the countdown covers 3000
        // and the stop message fires after 5000. The rear camera counts down over exposureTime
        // alone.
        if (isFrontCamera) {
            countDownTimer = new CountDownTimerImpl(context, DURATION_SECOND * simpleExposureTime,
                    SHOW_TIMER_DURATION_SECOND, TipType.COUNT_DOWN_TIME_SECOND);
            handler.sendEmptyMessageDelayed(MSG_STOP_PREVIEW_AND_CAPTURE, DURATION_SECOND * exposureTime);
        } else {
            countDownTimer = new CountDownTimerImpl(context, DURATION_SECOND * exposureTime,
                    SHOW_TIMER_DURATION_SECOND, TipType.COUNT_DOWN_TIME_SECOND);
        }
        // With shutter optimization the timer is created but not started here, yet isInCountDown
        // is still set, so later cancel paths still act on it.
        if (!isSupportShutterOptimization) {
            countDownTimer.start();
        }
        isInCountDown = true;
    }

    @Override
    protected void onTryAeEffected() {
        // Turns mirroring on for both flows when the stored preference is on; resetParams turns it
        // back off under the same test.
        if (isFrontCamera) {
            if (readPhotoMirrorValue()) {
                mode.getPreviewFlow().setParameter(CaptureKeys.MIRROR, (byte) 1);
                mode.getCaptureFlow().setParameter(CaptureKeys.MIRROR, (byte) 1);
            }
        }
        // Runs after the mirror parameters are set, so the base step sees them.
        super.onTryAeEffected();
    }

    @Override
    protected void onTryAeOn() {
        // Rear only: the same auto-to-0 mapping as onExposureEnd, but written to the preview flow
        // so AE runs with the chosen shutter and ISO.
        if (!isFrontCamera) {
            final String shutterValue = uiService.getFeatureValue(FeatureId.SUPER_NIGHT_SHUTTER, null);
            final String isoValue = uiService.getFeatureValue(FeatureId.SUPER_NIGHT_ISO, null);
            Logger.d(TAG, "onTryAeOn shutterValue=" + shutterValue + ", isoValue=" + isoValue);
            byte shutterValueByte = "auto".equals(shutterValue) ?
                    (byte) 0 : FeatureValue.getShutterValueMap().get(shutterValue);
            mode.getPreviewFlow().setParameter(CaptureKeys.SUPER_NIGHT_SHUTTER, shutterValueByte);
            byte isoValueByte = "auto".equals(isoValue) ?
                    (byte) 0 : FeatureValue.getIsoValueMap().get(isoValue);
            mode.getPreviewFlow().setParameter(CaptureKeys.SUPER_NIGHT_ISO, isoValueByte);
        }
        super.onTryAeOn();
    }

    @Override
    protected void resetParams() {
        if (isFrontCamera) {
            if (readPhotoMirrorValue()) {
                mode.getPreviewFlow().setParameter(CaptureKeys.MIRROR, (byte) 0);
                mode.getCaptureFlow().setParameter(CaptureKeys.MIRROR, (byte) 0);
            }
        }
        Logger.d(TAG, "resetParams");
        super.resetParams();
    }

    @Override
    protected void setCaptureStoppable() {
        super.setCaptureStoppable();
        // Making capture stoppable also ends the on-screen countdown.
        if (countDownTimer != null) {
            countDownTimer.onCancel();
            isInCountDown = false;
        }
    }

    @Override
    protected void stopPreviewAndCapture(boolean isStopped) {
        // Front camera: ignores a call unless the handler flagged it or the caller passes true. It
        // then clears the flag and any pending message so the stop happens once. Either way, super
        // always receives false.
        if (isFrontCamera) {
            if (!isStopCapture && !isStopped) {
                Logger.d(TAG, "Do not stop preview and capture.");
                return;
            }
            isStopCapture = false;
            handler.removeMessages(MSG_STOP_PREVIEW_AND_CAPTURE);
        }
        super.stopPreviewAndCapture(false);
    }

    /**
     * Reads the saved JPEG bytes and builds a bitmap from them using 540 and the EXIF orientation.
     * The result is pushed to the thumbnail service, which must be a ThumbnailExecutor.
     */
    public void updateThumbnailByPath(String picPath) {
        byte[] bMapArray = FileUtil.readBytes(picPath);
        Bitmap bmap = Util.makeBitmap(bMapArray, 540,
                ExifUtil.getOrientation(bMapArray));
        ((ThumbnailExecutor) thumbnailService).updateThumbnail(bmap);
    }

    /**
     * Registered only for the front camera. For each saved item it resolves the file path, skips
     * empty paths, and passes the path to the JPEG post-process callback. That callback runs
     * updateThumbnailByPath through the Runnable.
     */
    class MediaSaveFinishedCallBack implements MediaSaveManager.MediaSaveFinishedListener {
        @Override
        public void onMediaSaveFinished(Uri uri, int flags) {
            final String picPath = getSaveImageFilePath(uri);
            Logger.d(TAG, "onMediaSaveFinished path =" + picPath);
            if (StringUtil.isEmptyString(picPath)) {
                return;
            }
            PostPictureProcessNewCallback.getInstance().onCustomJpegSaved(picPath, new Runnable() {
                @Override
                public void run() {
                    updateThumbnailByPath(picPath);
                }
            });
        }
    }
}
