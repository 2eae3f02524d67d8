/*
 * Runs the back-camera panorama shooting mode. On activation it turns on the PANORAMA_MODE capture
 * key and turns off post processing where the characteristics allow it. It also picks one of two
 * panorama engines and queues pre-restart handlers that attach a small YUV preview reader to the
 * preview flow, plus a full-resolution YUV capture reader when the configuration flag selects the
 * engine that needs it. Shooting runs through a state object from the state factory: onStart,
 * changeState and onCapture pass calls to the current state, and isCaptureAvailable blocks
 * repeated shutter presses until the engine reports back. Event-bus subscriptions and UI callbacks
 * keep the orientation, the preview sizes, the guide bar and the stop-button layout up to date,
 * and deactive undoes the activation steps.
 */
package com.hihonor.camera2.mode.panorama.back;

import com.hihonor.camera.R;
import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import surface.SurfaceWrapper;

import com.hihonor.arcsoft.core.ArcsoftPanoramaSoManager;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.StorageService;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.platform.service.FocusService;
import com.hihonor.camera2.api.platform.service.FullScreenPageService;
import com.hihonor.camera2.api.platform.service.ResolutionService;
import com.hihonor.camera2.api.platform.service.SwipeFullScreeProgressService;
import com.hihonor.camera2.api.platform.service.ThumbnailService;
import com.hihonor.camera2.api.plugin.PluginManagerController;
import com.hihonor.camera2.api.plugin.configuration.Configuration;
import com.hihonor.camera2.api.plugin.configuration.TipConfiguration;
import com.hihonor.camera2.api.plugin.constant.ModeType;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.UiStyleChangedCallback;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.event.CameraEvent;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.mode.panorama.PanoramaMode;
import com.hihonor.camera2.mode.panorama.PanoramaShutterButtonAction;
import com.hihonor.camera2.mode.panorama.ParameterChangedListener;
import com.hihonor.camera2.mode.panorama.algo.back.ArcsoftPanorama;
import com.hihonor.camera2.mode.panorama.algo.back.MorphoPanorama;
import com.hihonor.camera2.mode.panorama.algo.back.YuvUtils;
import com.hihonor.camera2.mode.panorama.mode.BackPanoramaCaptureFlowImpl;
import com.hihonor.camera2.mode.panorama.mode.BackPanoramaModeImpl;
import com.hihonor.camera2.mode.panorama.mode.PanoramaCaptureFlowImpl;
import com.hihonor.camera2.mode.panorama.state.AbstractPanoramaState;
import com.hihonor.camera2.mode.panorama.state.PanoramaPreviewState;
import com.hihonor.camera2.mode.panorama.state.PanoramaStateChangerInterface;
import com.hihonor.camera2.mode.panorama.ui.PanoramaCaptureView;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.model.UiInfo;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.ResDef;
import com.hihonor.camera2.utils.ResourceUtil;
import com.jalravik.core.MorphoPanoramaGP;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import camerakeys.CaptureKeys;
import camerakeys.CharacteristicKeys;

/**
 * Panorama mode for the back camera.
 */
@SuppressWarnings({"PMD.AvoidCatchingGenericException",
    "PMD.SwitchStmtsShouldHaveDefault", "unused", "rawtypes"})
public class BackPanoramaMode extends PanoramaMode implements PanoramaStateChangerInterface,
        ParameterChangedListener, UiStyleChangedCallback {
    private static final String TAG = "OSGI_NCAM_BackPanoramaMode";

    // Resource names, not ids: ResourceUtil turns these into ids when the views and attributes are
    // set up, so a renamed resource is not caught at compile time.
    private static final String ACCESSIBILITY_CAPTURE_STOP = "accessibility_capture_stop";

    private static final String BACKGROUND_DR = "bg_camera_shutterbutton_background_dr";

    private static final String CIRCLE_BACKGROUND_DR = "bg_camera_shutterbutton_circle_background_dr";

    private static final String CLICK_TO_CAPTURE = "click_to_capture";

    // Smallest height preferred for the small preview stream in getSmallPreviewSize; a matching
    // size below it is used only when no matching size reaches it.
    private static final int MIN_HEIGHT = 200;

    // Milliseconds; initParam waits for this plus firstEnterDelay before the guide-bar runnable
    // calls onStart.
    private static final int SHOW_GUIDE_BAR_DELAY = 500;

    // Extra wait on the first activation after init; the guide-bar runnable sets firstEnterDelay
    // to 0, so the first activation waits 800 ms and later ones wait 500 ms until init runs again.
    private static final int FIRST_ENTER_DELAY = 300;

    private static final String SPLIT_X = "x";

    // Largest allowed difference between a candidate's width/height ratio and the preview ratio.
    // Example: against 2400x1080 (2.222), 1920x864 (2.222) passes but 1920x1080 (1.778) is 0.44
    // off and is skipped.
    private static final double ASPECT_TOLERANCE = 0.05;

    // Last value written to CaptureKeys.PANORAMA_MODE: active writes 1 when it is 0, and deactive
    // writes 0 when it is 1, so each write happens once per activation.
    private byte panoramaMode = 0;

    // Starts as FIRST_ENTER_DELAY on init, then drops to 0 after the guide-bar runnable first
    // runs.
    private int firstEnterDelay = FIRST_ENTER_DELAY;

    private int showGuideBarDelay = SHOW_GUIDE_BAR_DELAY;

    // Reset in active so that initBackPanoramaGuideBar rotates and initializes the bar once per
    // activation, even though the bar object is reused.
    private boolean isSetBackPanoramaGuideBar = false;

    // Set by orientation changes and by panorama direction changes; the next onCapture then builds
    // a new engine so it picks up the new settings.
    private boolean isNeedRestartBackPanorama = false;

    // Shutter gate: onCapture clears it and refuses while it is false; onCaptureAvailable or
    // setCaptureAvailable sets it again.
    private boolean isCaptureAvailable = true;

    private boolean isCaptureFinished = false;

    // Latest type from onUiType; stays null until the first callback, and updateBarRotation does
    // nothing while it is null.
    private UiType uiType;

    // Read once in the constructor. It picks the engine class, the availability check, and whether
    // resolution changes set up the separate YUV capture reader.
    private boolean isSupportArcsoftPanorama = false;

    // Full-resolution YUV reader with room for one image; each restart handled by
    // newYuvCaptureFlow replaces it.
    private ImageReader yuvCaptureImageReader = null;

    // Parsed from the resolution string in onPreChangeResolution; while it is null the YUV capture
    // handler returns false and builds no reader.
    private Size yuvCaptureSize = null;

    // Added to the ResolutionService in active and removed in deactive, so it only fires while the
    // mode is active.
    private ResolutionService.ResolutionCallback resolutionCallback
            = new ResolutionService.ResolutionCallback() {
        @Override
        public void onPreChangeResolution(String value, boolean restartPreview) {
            // Only the configuration that uses the separate YUV capture stream needs to react
            // before a resolution change.
            if (!isSupportArcsoftPanorama) {
                return;
            }
            yuvCaptureSize = convertStringToSize(value);
            Logger.d(TAG, "yuv capture flow start, captureSize: " + yuvCaptureSize);
            // Queues a new pre-restart handler that builds the capture reader at the new size on
            // the next preview restart.
            newYuvCaptureFlow();
        }

        @Override
        public void onPostChangeResolution(String value, boolean restartPreview) {
            // A null value leaves the earlier postPictureSize in place.
            if (value != null) {
                postPictureSize = convertStringToSize(value);
            }
        }

        @Override
        public void onRestartFirstPreviewArrived(boolean restartPreview) {
        }
    };

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("DM_BOXED_PRIMITIVE_FOR_PARSING")
    private static Size convertStringToSize(String string) {
        // Returns null when ResDef.from cannot parse the string, so callers must allow for a null
        // size.
        ResDef resDef = ResDef.from(string);
        return (resDef == null) ? null : resDef.getSize();
    }

    // Preview size scaled so its height equals the screen width; set by the small-preview restart
    // handler, and getSmallPreviewSize returns null until it is set.
    private Size previewUiSize;
    private RelativeLayout circleImageViewFrameLayout;
    private RelativeLayout backPanoramaGuideBarLayout;
    private ImageReader imageReader;
    private SilentCameraCharacteristics cameraCharacteristics;
    // Size of the YUV frames the engine receives on smallPreviewhandler.
    private Size smallPreviewSize;

    // Background-looper handler, created once on the first activation and then reused.
    private Handler capturePreviewHandler;

    private SwipeFullScreeProgressService swipeFullScreeProgressService;

    // Fades the guide-bar layout as the full-screen swipe progresses. It is added in initParam and
    // removed only in destroy, so the registration outlasts deactive.
    private SwipeFullScreeProgressService.SwipeFullScreeProgressCallback
            swipeFullScreeProgressCallback = new SwipeFullScreeProgressService
            .SwipeFullScreeProgressCallback() {
        @Override
        public void onSetAlpha(float alpha) {
            backPanoramaGuideBarLayout.setAlpha(alpha);
        }
    };

    // Adds a pre-restart handler to the preview flow. On the next restart it passes the old
    // capture reader back through the caller's list, builds a one-image YUV reader at
    // yuvCaptureSize and gives it to the engine. It then registers the reader's surface with
    // cameraService, but only when the capture flow is a BackPanoramaCaptureFlowImpl; otherwise it
    // returns false.
    private void newYuvCaptureFlow() {
        modeContext.getMode().getPreviewFlow().addPreRestartHandler(
                new Mode.CaptureFlow.PreRestartHandler() {
                    @Override
                    public boolean handle(@NonNull List<ImageReader> imageReaders,
                                          @NonNull Map<ImageReader, Boolean> isDoubleBuffers,
                                          @NonNull Size captureResolution) {
                        Logger.d(TAG, "newYuvCaptureFlow handle");
                        if (yuvCaptureImageReader != null) {
                            Logger.d(TAG, "yuvCaptureImageReader != null, remove");
                            // Put in the caller's list before the field is overwritten below, so
                            // the restart still has a reference to the old reader.
                            imageReaders.add(yuvCaptureImageReader);
                        }

                        if (yuvCaptureSize == null) {
                            Logger.e(TAG, "yuvCaptureSize is null");
                            return false;
                        }

                        yuvCaptureImageReader
                                = ImageReader.newInstance(
                                yuvCaptureSize.getWidth(), yuvCaptureSize.getHeight(),
                                ImageFormat.YUV_420_888, 1);
                        // The engine gets the reader before the capture-flow type check, so it
                        // holds the new reader even when the surface is not registered.
                        panoramaInterface.setCaptureImageReader(yuvCaptureImageReader);

                        if (mode != null && mode.getCaptureFlow() instanceof BackPanoramaCaptureFlowImpl) {
                            // Register the YUV capture surface with the camera service
                            ArrayList<SurfaceWrapper> list = new ArrayList<>();
                            Surface yuvCaptureImageReaderSurface = yuvCaptureImageReader.getSurface();
                            Logger.d(TAG, "The yuvCaptureImageReaderSurface is "
                                    + Integer.toHexString(yuvCaptureImageReaderSurface.hashCode()));
                            // The surface is wrapped with the tag "yuv_format_capture" and the
                            // value 1 before it goes to the camera service.
                            list.add(new SurfaceWrapper(yuvCaptureImageReaderSurface,
                                    "yuv_format_capture",
                                    1));
                            cameraService.addSurfaceWraps(list);
                            return true;
                        } else {
                            Logger.e(TAG, "Fail to create add yuvCaptureImageReader surface");
                            return false;
                        }
                    }
                });
    }

    // Clears the frame listener before removing the reader so the engine gets no more frames. The
    // field is then set to null so a later restart handler does not hand this reader back again.
    private void removeSmallPreviewFlow() {
        if (imageReader != null) {
            Logger.d(TAG, "remove small preivew, removeImageReader");
            imageReader.setOnImageAvailableListener(null, smallPreviewhandler);
            mode.getPreviewFlow().removeImageReader(imageReader);
            imageReader = null;
        }
    }

    // Removes the capture reader's surface through cameraService, the same service that added it
    // in newYuvCaptureFlow.
    private void removeYuvCaptureFlow() {
        if (yuvCaptureImageReader != null) {
            Logger.d(TAG, "remove YUV capure flow, removeImageReader");
            // 10 is only the initial capacity; the list holds one reader.
            List<ImageReader> imageReaders = new ArrayList<>(10);
            imageReaders.add(yuvCaptureImageReader);
            cameraService.removeImageReaders(imageReaders);
            yuvCaptureImageReader = null;
        }
    }

    // Background-looper handler for small-preview frames; newSmallPreviewFlow sets it as the
    // thread for the engine's image listener.
    private Handler smallPreviewhandler;

    /**
     * Picks the smallest output size matching the preview aspect ratio,
     * preferring sizes whose height is at least MIN_HEIGHT.
     *
     * @return the small preview size, or null if the preview size is not known yet
     */
    public Size getSmallPreviewSize() {
        // Needs previewUiSize, which the restart handler sets, and cameraCharacteristics, which
        // isAvailable sets; without either there is nothing to match against.
        if (isInvalidPreviewUiSize()) {
            return null;
        }
        StreamConfigurationMap streamConfigurationMap = cameraCharacteristics.get(
                CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        // Candidates are the sizes the camera can output to a SurfaceHolder.
        List<Size> sizes = Arrays.asList(streamConfigurationMap
                .getOutputSizes(SurfaceHolder.class));

        // Example: a preview of 2400x1080 gives a ratio of about 2.222, which every candidate is
        // compared against.
        double previewScreenAspect = previewUiSize.getWidth()
                * 1.0 / previewUiSize.getHeight();
        Size davaRatioSize = null;
        Size minSize = null;
        Size defaultRatioSize = null;
        for (Size size : sizes) {
            // A zero height would make the ratio infinite or NaN, so such sizes are skipped.
            if (size.getHeight() == 0) {
                continue;
            }
            if (Math.abs(size.getWidth() * 1.0 / size.getHeight()
                    - previewScreenAspect) > ASPECT_TOLERANCE) {
                continue;
            }
            // defaultRatioSize becomes the smallest matching size of any height and is the
            // fallback when no match reaches MIN_HEIGHT.
            if (defaultRatioSize == null) {
                defaultRatioSize = size;
            }
            // Counts as smaller only when both width and height are strictly smaller, so sizes
            // that are smaller in one side only do not replace the current one.
            if (size.getWidth() < defaultRatioSize.getWidth()
                    && size.getHeight() < defaultRatioSize.getHeight()) {
                defaultRatioSize = size;
            }
            // The first matching size at least MIN_HEIGHT tall becomes the starting point; a
            // shorter first match only affects the fallback.
            if (davaRatioSize == null) {
                // bigger or equal to 200
                if (size.getHeight() >= MIN_HEIGHT) {
                    davaRatioSize = size;
                }
                continue;
            }
            // Worked example at 2.222: with 1920x864, 640x288 and 320x144 in that order, 1920x864
            // starts the choice, 640x288 replaces it, and 320x144 is skipped by the height check,
            // so the result is 640x288.
            if (size.getWidth() < davaRatioSize.getWidth()
                    && size.getHeight() < davaRatioSize.getHeight()) {
                if (size.getHeight() < MIN_HEIGHT) {
                    continue;
                }
                davaRatioSize = size;
            }
        }

        // When no matching size is at least MIN_HEIGHT tall, the smallest match is returned; with
        // no ratio match at all, both are null and the result is null.
        if (davaRatioSize == null) {
            return defaultRatioSize;
        }
        return davaRatioSize;
    }

    // Also checks cameraCharacteristics, because getSmallPreviewSize reads the stream map from it.
    private boolean isInvalidPreviewUiSize() {
        return previewUiSize == null || previewUiSize.getWidth() == 0
                || previewUiSize.getHeight() == 0 || cameraCharacteristics == null;
    }

    /**
     * Computes the shutter button margin towards the footer bar edge.
     *
     * @param toward current orientation
     * @return the margin in pixels
     */
    private int getShutterButtonMarginBottom(int toward) {
        // Distance from the shutter button's outer edge to the main view's edge, so the stop
        // circle sits where the shutter button would be. On phones, with a 300 px footer, a 200 px
        // button, a 2400 px main view and a footer bottom of 2300: (300-200)/2 + (2400-2300) =
        // 150. On other devices the edge depends on the orientation, and any value outside
        // 0/90/180/270 gives 0.
        int defaultDistance = 0;
        int screenBottom = 0;
        int shutterButtonSize = AppUtil.getDimensionPixelSize(R.dimen.shutter_button_size);
        int moreMenuLeft = 0;
        int moreMenuTop = 0;
        BaseUiModel uiModel = BaseUiModel.from(context);
        UiInfo uiInfo = uiModel.getUiInfo().get();
        // Without layout info the margin is 0.
        if (uiInfo == null) {
            return defaultDistance;
        }

        if (uiService.getUiType() == UiType.PHONE) {
            defaultDistance = (uiModel.getFooterBarRect().get().height() - shutterButtonSize) / 2;
            screenBottom = uiInfo.mainViewHeight;
            moreMenuTop = uiModel.getFooterBarRect().get().bottom;
            defaultDistance += screenBottom - moreMenuTop;
        } else {
            Rect containerRect = uiModel.getContainerRect(Location.FOOTER_BAR, toward);
            switch (toward) {
                case 0:
                    // At 0 the footer is measured across its width, and the gap is taken to the
                    // right edge of the main view.
                    defaultDistance = (containerRect.width() - shutterButtonSize) / 2;
                    screenBottom = uiInfo.mainViewWidth;
                    moreMenuLeft = uiModel.getContainerRect(Location.FOOTER_BAR, toward).right;
                    defaultDistance += screenBottom - moreMenuLeft;
                    break;
                case 90:
                    // At 90 the footer's top offset is added, because the button is placed from
                    // the top edge.
                    defaultDistance = (containerRect.height() - shutterButtonSize) / 2;
                    moreMenuTop = uiModel.getContainerRect(Location.FOOTER_BAR, toward).top;
                    defaultDistance += moreMenuTop;
                    break;
                case 180:
                    // At 180 the footer's left offset is added, because the button is placed from
                    // the left edge.
                    defaultDistance = (containerRect.width() - shutterButtonSize) / 2;
                    moreMenuLeft = uiModel.getContainerRect(Location.FOOTER_BAR, toward).left;
                    defaultDistance += moreMenuLeft;
                    break;
                case 270:
                    // At 270 the gap is taken to the bottom edge of the main view.
                    defaultDistance = (containerRect.height() - shutterButtonSize) / 2;
                    screenBottom = uiInfo.mainViewHeight;
                    moreMenuTop = uiModel.getContainerRect(Location.FOOTER_BAR, toward).bottom;
                    defaultDistance += screenBottom - moreMenuTop;
                    break;
            }
        }
        Logger.d(TAG, "updateShutterButtonMarginBottom marginBottom is " + defaultDistance);
        return defaultDistance;
    }

    // The bar is turned by -90 degrees only on LAND_PAD and reset to 0 on every other type; a null
    // view or type leaves it unchanged.
    private void updateBarRotation(View view, UiType type) {
        if (view == null || type == null) {
            return;
        }

        view.setRotation((type == UiType.LAND_PAD) ? -90f : 0f);
    }

    // Writes the value to both the preview and capture flows so the two stay in step. A null mode
    // returns before panoramaMode is recorded, so the active/deactive checks can try again next
    // time.
    private void setPanoramaMode(byte value) {
        if (mode == null) {
            return;
        }

        panoramaMode = value;

        Logger.d(TAG, "setPanoramaMode value:" + value);

        mode.getPreviewFlow().setParameter(CaptureKeys.PANORAMA_MODE, value);
        mode.getCaptureFlow().setParameter(CaptureKeys.PANORAMA_MODE, value);
        // A preview-flow capture(null) call follows the parameter writes, the same pattern
        // closeImagePostProcess uses.
        mode.getPreviewFlow().capture(null);
    }

    // Called from active only when the characteristics report post processing as supported; it
    // expects mode to be set already by init.
    private void closeImagePostProcess() {
        Logger.d(TAG, "closeImagePostProcess");

        Byte disabled = (byte) 0;
        mode.getPreviewFlow().setParameter(CaptureKeys.POST_PROCESS_ENABLE, disabled);
        mode.getCaptureFlow().setParameter(CaptureKeys.POST_PROCESS_ENABLE, disabled);
        mode.getPreviewFlow().capture(null);
    }

    // The configuration flag is fixed for this object's lifetime, so the engine type cannot change
    // between activations.
    public BackPanoramaMode(Context context) {
        super(context);
        isSupportArcsoftPanorama = CustomConfigurationUtil.isSupportArcsoftPanorama();
    }

    // Runs at the end of active and needs backPanoramaGuideBarLayout from initViews. It turns off
    // the shutter sound, the preview animation and JPEG rotation, which deactive restores, and
    // schedules the guide-bar runnable that first calls onStart.
    private void initParam() {
        isNeedPlaySound = false;
        isNeedShowPreviewAnimation = false;
        isNeedJpegRotation = false;
        showBackPanoramaGuideBarHandler.postDelayed(
                showBackPanoramaGuideBarRunnable, showGuideBarDelay + firstEnterDelay);
        if (swipeFullScreeProgressService != null) {
            swipeFullScreeProgressService.addSwipeFullScreenProgressCallback(
                    swipeFullScreeProgressCallback);
        }

        // Resets the alpha, since the swipe callback may have faded the layout during an earlier
        // activation.
        backPanoramaGuideBarLayout.setAlpha(1.0f);
        initBackPanoramaGuideBar();

        if (uiService != null) {
            uiService.addUiTypeCallback(this);
            // The bar is added to the preview area on each activation; deactive removes it with
            // removeViewIn.
            uiService.addViewIn(backPanoramaGuideBar, Location.PREVIEW_AREA);
        }
    }

    // Engine callback that opens the shutter gate closed by onCapture.
    @Override
    public void onCaptureAvailable() {
        isCaptureAvailable = true;
        isCaptureFinished = true;
    }

    private void initBackPanoramaGuideBar() {
        // addViewIn moves the bar out of its layout, so later activations reuse the bar held here.
        if (backPanoramaGuideBar == null) {
            backPanoramaGuideBar = backPanoramaGuideBarLayout
                    .findViewById(R.id.back_panorama_guide_bar);
        }
        // Without isSetBackPanoramaGuideBar, each call would repeat the bar's init and its hide
        // within one activation.
        if (backPanoramaGuideBar != null && !isSetBackPanoramaGuideBar) {
            updateBarRotation(backPanoramaGuideBar, uiType);
            backPanoramaGuideBar.init(this, getTipService());
            // Hiding is posted to the main thread, because this can be reached from a thread
            // without UI access.
            HandlerThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    backPanoramaGuideBar.setVisibility(View.INVISIBLE);
                }
            });
            isSetBackPanoramaGuideBar = true;
        }
        // The capture view is set up on every call, even when the guide bar was already set up.
        initPanoramaCaptureView();
    }

    @Override
    protected void showCaptureView() {
        super.showCaptureView();
    }

    // Prepares the stop circle: almost fully transparent, with an accessibility label and a
    // background, and placed by the same stents-or-location choice the orientation handler uses.
    // Nothing happens when the capture view did not inflate.
    public void initPanoramaCaptureView() {
        if (panoramaCaptureView != null) {
            circleImageViewFrameLayout = panoramaCaptureView
                    .findViewById(R.id.circle_imageview_frame_layout);
            if (circleImageViewFrameLayout != null) {
                // The alpha is 0.001 rather than 0, so the circle keeps drawing while looking
                // invisible; its touch listener below still receives events.
                circleImageViewFrameLayout.setAlpha(0.001f);
                circleImageViewFrameLayout.setContentDescription(context.getString(ResourceUtil
                        .getStringId(context, ACCESSIBILITY_CAPTURE_STOP)));
                circleImageViewFrameLayout.setBackground(context
                        .getDrawable(ResourceUtil.getDrawableId(context, BACKGROUND_DR)));
                if (UiUtil.isTahFullStents(context)) {
                    onStentsLayoutChanged(currentOrientation);
                } else {
                    onLayoutLocationChanged(currentOrientation);
                }
            }
            ImageView shutterButtonBackground = (ImageView) panoramaCaptureView
                    .findViewById(R.id.shutter_button_background);
            shutterButtonBackground.setBackground(context.getDrawable(
                    ResourceUtil.getDrawableId(context, CIRCLE_BACKGROUND_DR)));
            // Swallow all touch events on the capture view
            panoramaCaptureView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                @edu.umd.cs.findbugs.annotations.SuppressWarnings("SIC_INNER_SHOULD_BE_STATIC_ANON")
                public boolean onTouch(View view, MotionEvent event) {
                    return true;
                }
            });
            if (circleImageViewFrameLayout != null) {
                circleImageViewFrameLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        // One ACTION_DOWN sends both press and release, so a single touch is a
                        // full shutter click. Returning true for the other actions uses them up,
                        // so ACTION_UP does not fire a second click.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            panoramaShutterButtonAction.press("shutterButton");
                            panoramaShutterButtonAction.release("shutterButton");
                        }
                        return true;
                    }
                });
            }
        }
    }

    // Full-stents layout: the circle sits at the bottom, centered in the more-menu width on the
    // left at 270 and on the right otherwise. Example: a 400 px menu and a 200 px button give a
    // 100 px side margin.
    private void onStentsLayoutChanged(int toward) {
        if (circleImageViewFrameLayout == null) {
            Logger.d(TAG, "circleImageViewFrameLayout is null");
            return;
        }
        int shutterButtonSize = AppUtil.getDimensionPixelSize(R.dimen.shutter_button_size);
        Rect moreMenuRect = BaseUiModel.from(context)
                .geUiData().getViewLayoutInfo(ViewLabel.MORE_MENU_AREA, 0).getRect();
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(
                        AppUtil.getDimensionPixelSize(R.dimen.shutter_button_size),
                        AppUtil.getDimensionPixelSize(R.dimen.shutter_button_size));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        if (toward == 270) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.leftMargin = (moreMenuRect.width() - shutterButtonSize)
                    / 2;
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.rightMargin = (moreMenuRect.width() - shutterButtonSize)
                    / 2;
        }
        // The bottom margin is the gap between the footer bar's bottom and the screen bottom.
        layoutParams.bottomMargin = AppUtil.getScreenHeight()
                -  BaseUiModel.from(context).getFooterBarRect().get().bottom;
        circleImageViewFrameLayout.setLayoutParams(layoutParams);
    }

    // On non-phone types the circle attaches to the edge facing the footer for 0/90/180/270, and
    // any other value gets no rule. Phones always get bottom-center, with the margin from
    // getShutterButtonMarginBottom.
    private void onLayoutLocationChanged(int toward) {
        if (circleImageViewFrameLayout == null) {
            Logger.d(TAG, "circleImageViewFrameLayout is null");
            return;
        }
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(
                        AppUtil.getDimensionPixelSize(R.dimen.shutter_button_size),
                        AppUtil.getDimensionPixelSize(R.dimen.shutter_button_size));
        if (uiService.getUiType() != UiType.PHONE) {
            switch (toward) {
                case 0:
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    layoutParams.rightMargin = getShutterButtonMarginBottom(toward);
                    break;
                case 90:
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    layoutParams.topMargin = getShutterButtonMarginBottom(toward);
                    break;
                case 180:
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    layoutParams.leftMargin = getShutterButtonMarginBottom(toward);
                    break;
                case 270:
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    layoutParams.bottomMargin = getShutterButtonMarginBottom(toward);
                    break;
            }
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.bottomMargin = getShutterButtonMarginBottom(toward);
        }
        circleImageViewFrameLayout.setLayoutParams(layoutParams);
    }

    // Runs once per instance, with panoramaShutterButtonAction as the guard. Each view is stored
    // only when the inflated root has the expected type; otherwise the field stays null.
    private void initViews() {
        if (panoramaShutterButtonAction != null) {
            return;
        }
        panoramaShutterButtonAction = new PanoramaShutterButtonAction(bus);

        Object o = LayoutInflater.from(context).inflate(
                R.layout.back_panorama_guide_bar_layout, null, false);
        if (o instanceof RelativeLayout) {
            backPanoramaGuideBarLayout = (RelativeLayout) LayoutInflater.from(context)
                    .inflate(R.layout.back_panorama_guide_bar_layout, null, false);
        }

        o = LayoutInflater.from(context)
                .inflate(R.layout.panorama_camera_capture, null, false);
        if (o instanceof PanoramaCaptureView) {
            panoramaCaptureView = (PanoramaCaptureView) LayoutInflater.from(context)
                    .inflate(R.layout.panorama_camera_capture, null, false);
        }
        tipConfiguration = initTipConfiguration();
    }

    // Protected so subclasses can change how panorama tips are configured; here they always show
    // as a toast.
    protected TipConfiguration initTipConfiguration() {
        return getBaseTipConfigurationBuilder()
                .tipShowType("tip_show_always")
                .tipToast();
    }

    // Order matters: super.active comes first, and the views must exist before initParam. The
    // engine must be set before the small-preview handler reads its listener at restart, and
    // before the capture flow receives it.
    @Override
    public void active() {
        super.active();
        initViews();
        // PANORAMA_MODE is written only when it is still 0, so re-activating without a deactive
        // does not send it again.
        if (panoramaMode == 0) {
            setPanoramaMode((byte) 1);
        }

        isSetBackPanoramaGuideBar = false;
        if (bus != null) {
            bus.register(this);
            // Needs the characteristics cached by isAvailable. When bus is null the flag keeps its
            // earlier value.
            isPostProcessSupported = isPostProcessSupported(cameraCharacteristics);
        }
        if (uiService != null) {
            uiService.addUiStyleChangedCallback(this);
        }
        if (isPostProcessSupported) {
            closeImagePostProcess();
        }

        if (platformService != null) {
            ResolutionService resolutionService = platformService.getService(
                    ResolutionService.class);
            resolutionService.addResolutionCallback(resolutionCallback);
        }

        // A new engine is built on every activation, using the characteristics that isAvailable
        // cached.
        panoramaInterface = isSupportArcsoftPanorama
                ? new ArcsoftPanorama(modeContext, this, cameraCharacteristics)
                : new MorphoPanorama(modeContext, this, cameraCharacteristics);

        // The frame and capture handlers are created once and reused across activations.
        if (smallPreviewhandler == null) {
            smallPreviewhandler = new Handler(HandlerThreadUtil.getLooper());
        }

        if (capturePreviewHandler == null) {
            capturePreviewHandler = new Handler(HandlerThreadUtil.getLooper());
        }

        newSmallPreviewFlow();

        Mode.CaptureFlow captureFlow = mode.getCaptureFlow();
        if (captureFlow instanceof PanoramaCaptureFlowImpl) {
            ((PanoramaCaptureFlowImpl)captureFlow).setPanoramaInterface(panoramaInterface);
        }

        // A new factory is made per activation, but currentState is not reset here, so onStart
        // reuses any state left from before.
        panoramaStateFactory = new BackPanoramaStateFactory();

        BackPanoramaParameter.instance().addParameterChangedListener(this);
        initParam();
    }

    // Besides answering, this caches the characteristics used later by active and
    // getSmallPreviewSize, so it must be called before active. The flag from the constructor
    // decides which library check gives the answer.
    public boolean isAvailable(@NonNull SilentCameraCharacteristics cameraCharacteristics) {
        this.cameraCharacteristics = cameraCharacteristics;
        if (isSupportArcsoftPanorama) {
            return ArcsoftPanoramaSoManager.isArcsoftPanoramaSupported();
        }
        return MorphoPanoramaGP.i();
    }

    public boolean isCaptureAvailable() {
        return isCaptureAvailable;
    }

    // True only when the key is present and equal to 1; a null characteristics object or a missing
    // key gives false.
    public boolean isPostProcessSupported(SilentCameraCharacteristics
                                                   characteristics) {
        if (characteristics == null) {
            return false;
        }
        Byte postProcessSupported = characteristics.get(CharacteristicKeys.POST_PROCESS_SUPPORTED);
        if (postProcessSupported != null
                && postProcessSupported.byteValue() == 1) {
            return true;
        } else {
            return false;
        }
    }

    // Adds a pre-restart handler that builds a three-image YUV reader at the small preview size
    // and sends its frames to the engine listener on smallPreviewhandler. The reader is marked for
    // double buffering.
    public void newSmallPreviewFlow() {
        modeContext.getMode().getPreviewFlow().addPreRestartHandler(
                new Mode.CaptureFlow.PreRestartHandler() {
                    @Override
                    public boolean handle(@NonNull List<ImageReader> imageReaders,
                                          @NonNull Map<ImageReader, Boolean> isDoubleBuffers,
                                          @NonNull Size captureResolution) {
                        Logger.d(TAG, "newSmallPreviewFlow handle");
                        Size previewGestureSize = new Size(captureResolution.getWidth(),
                                captureResolution.getHeight());
                        // Scale the preview so that its height matches the screen width
                        if (previewGestureSize.getHeight() != AppUtil.getScreenWidth()) {
                            float scaler = AppUtil.getScreenWidth() * 1.0f
                                    / previewGestureSize.getHeight();
                            previewUiSize = new Size(
                                    (int) (previewGestureSize.getWidth() * scaler),
                                    (int) (previewGestureSize.getHeight() * scaler));
                        } else {
                            previewUiSize = previewGestureSize;
                        }
                        // Recomputed on every restart, since the capture resolution, and with it
                        // the ratio, may have changed.
                        smallPreviewSize = getSmallPreviewSize();

                        if (imageReader != null) {
                            Logger.d(TAG, "imageReader != null, remove");
                            // The old reader goes into the caller's list before the field is
                            // replaced.
                            imageReaders.add(imageReader);
                        }

                        imageReader = ImageReader.newInstance(smallPreviewSize.getWidth(),
                                smallPreviewSize.getHeight(),
                                ImageFormat.YUV_420_888, 3);
                        imageReader.setOnImageAvailableListener(
                                panoramaInterface.getImageAvailableListener(), smallPreviewhandler);
                        isDoubleBuffers.put(imageReader,true);
                        return true;
                    }
                });
    }

    // Builds the mode implementation and sets the mode attributes and platform services that
    // active and deactive rely on. The numeric entry-type and camera values are passed through
    // unchanged.
    @Override
    public void init(@NonNull CameraEnvironment environment,
                     @NonNull PluginManagerController controller) {
        super.init(environment, controller);
        mode = new BackPanoramaModeImpl(context, this,
                cameraService, startPreviewInterface);
        attributes.setModeName("com.hihonor.camera2.mode.panorama.back.BackPanoramaMode");
        attributes.setModeType(ModeType.SINGLE_CAPTURE);
        attributes.setSupportedEntryType(48);
        attributes.setSupportedCamera(2);
        attributes.setOppositeCameraMode("com.hihonor.camera2.mode"
                + ".panorama.front.FrontPanoramaMode");
        attributes.setStaticModeGroupName("com.hihonor.camera2.mode"
                + ".panorama.back.BackPanoramaMode");
        attributes.setShutterButtonPreviewDescription(pluginContext.getString(
                ResourceUtil.getStringId(context, CLICK_TO_CAPTURE)));
        attributes.setShutterButtonCapturingDescription(pluginContext.getString(
                ResourceUtil.getStringId(
                        context, "accessibility_stop_recording_video")));
        attributes.setBackToModeName(getBackToModeName());
        if (platformService != null) {
            storageService = platformService.getService(StorageService.class);
            tipService = platformService.getService(TipsPlatformService.class);
            thumbnailService = platformService.getService(ThumbnailService.class);
            fullScreenPageService = platformService.getService(FullScreenPageService.class);
            focusExecutor = platformService.getService(FocusService.class);
        }
        // modeContext points at this object, so the engines and restart handlers read the mode
        // through it.
        modeContext = this;
        // Resets the first-entry delay, so the first activation after each init waits longer for
        // the guide bar.
        firstEnterDelay = FIRST_ENTER_DELAY;
        if (platformService != null) {
            swipeFullScreeProgressService =
                    platformService.getService(SwipeFullScreeProgressService.class);
        }
    }

    // Undoes active in roughly reverse order, and super.deactive runs last. panoramaInterface is
    // used without a null check, so active must have run before.
    @Override
    public void deactive() {
        if (bus != null) {
            bus.unregister(this);
        }
        if (uiService != null) {
            uiService.removeUiStyleChangedCallback(this);
        }
        // PANORAMA_MODE is cleared before the engine and readers are torn down.
        if (panoramaMode == 1) {
            setPanoramaMode((byte) 0);
        }
        panoramaInterface.deactive();
        onPause();
        BackPanoramaParameter.instance().removeParameterChangedListener(this);
        if (backPanoramaGuideBar != null) {
            backPanoramaGuideBar.removeParameterChangedListener();
        }

        isNeedPlaySound = true;
        isNeedShowPreviewAnimation = true;
        isNeedJpegRotation = true;
        if (platformService != null) {
            ResolutionService resolutionService = platformService.getService(
                    ResolutionService.class);
            resolutionService.removeResolutionCallback(resolutionCallback);
        }
        // Removing the pending runnable stops onStart from firing after the mode has left.
        showBackPanoramaGuideBarHandler.removeCallbacks(showBackPanoramaGuideBarRunnable);
        removeSmallPreviewFlow();
        removeYuvCaptureFlow();
        // The hide runs only when the context is an Activity, because ActivityUtil.runOnUiThread
        // needs one.
        if (context instanceof Activity) {
            ActivityUtil.runOnUiThread(context, new Runnable() {
                @Override
                public void run() {
                    if (backPanoramaGuideBar != null) {
                        backPanoramaGuideBar.setVisibility(View.INVISIBLE);
                        backPanoramaGuideBar.onHide();
                    }
                    tipService.hideTipText();
                }
            });
        }
        UiServiceInterface uiService = ActivityUtil.getUiService(context);
        if (uiService != null) {
            uiService.removeUiTypeCallback(this);
            uiService.removeViewIn(backPanoramaGuideBar, Location.PREVIEW_AREA);
        }
        super.deactive();
    }

    @Override
    public void destroy() {
        // Also handles what deactive leaves in place: the shared small-preview bitmap, the swipe
        // callback and the engine.
        tipService.hideTipText();
        YuvUtils.recycleSmallPreviewBitmap();
        if (swipeFullScreeProgressService != null) {
            swipeFullScreeProgressService.removeSwipeFullScreenProgressCallback(
                    swipeFullScreeProgressCallback);
        }
        if (panoramaInterface != null) {
            panoramaInterface.destroy();
        }
        super.destroy();
    }

    // Adds this mode's attributes to the configuration returned by super.
    @Override
    public Configuration getConfiguration() {
        Configuration configuration = super.getConfiguration();
        configuration.add(attributes);
        return configuration;
    }

    @Override
    public Map<FeatureId, ConflictParamInterface> getFeatureConflicts(
            @NonNull FunctionEnvironmentInterface environmentInterface) {
        // Mirror is disabled, with the platform's disabled-mirror message, only when the custom
        // configuration asks for it for the current camera side; otherwise the map is empty.
        Map<FeatureId, ConflictParamInterface> factory = new HashMap<>(3);
        if (CustomConfigurationUtil.isNeedDisableMirrorFunction(
                environmentInterface.isFrontCamera())) {
            factory.put(FeatureId.MIRROR,
                    new ConflictParam().disable(ResourceUtil.getStringId(
                            context, CameraUtil.getFrontMirrorDisabledStringName())));
        }
        return factory;
    }

    @Override
    public Mode getMode() {
        return mode;
    }

    @Override
    public List<FeatureId> getSupportedFeatures(@NonNull FunctionEnvironmentInterface
                                                        environmentInterface) {
        // Arrays.asList returns a fixed-size list, so callers cannot add or remove entries.
        return Arrays.asList(
                FeatureId.EXTERNAL_CONFLICT,
                FeatureId.SETTING_ENTRY,
                FeatureId.OIS,
                FeatureId.VOLUME_KEY,
                FeatureId.PHOTO_RESOLUTION,
                FeatureId.MIRROR,
                FeatureId.ZOOM,
                FeatureId.FILTER_EFFECT_TOGGLE,
                FeatureId.RAPID_CAPTURE,
                FeatureId.MUTE,
                FeatureId.LOCATION,
                FeatureId.ABNORMAL_SDCARD,
                FeatureId.PREFER_STORAGE,
                FeatureId.BACK_PANORAMA_DIRECTION,
                FeatureId.VOICE_CAPTURE_MODE,
                FeatureId.WATER_DROP_TIMER_CAPTURE,
                FeatureId.ASSISTANT_LINE,
                FeatureId.HORIZONTAL_LEVEL,
                FeatureId.MOVE_CAPTURE_BUTTON,
                FeatureId.SIMPLE_PATTERN,
                FeatureId.EXTERNAL_APPLICATION,
                FeatureId.SMART_CAPTURE,
                FeatureId.WATERMARK_GROUP,
                FeatureId.TEMPLATE_WATERMARK_ENTRY
        );
    }

    // Called by the guide-bar runnable. The first time it creates the preview state; after that it
    // restarts whatever state is current. It needs panoramaStateFactory from active.
    public void onStart() {
        if (currentState == null) {
            currentState = panoramaStateFactory.getState(this, modeContext,
                    this, PanoramaPreviewState.class);
        }
        currentState.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    // Compared by identity with the factory's result, so when the factory returns the same
    // instance the call only logs. Otherwise the old state stops before the new one starts, and
    // then the guide bar is told.
    @Override
    public void changeState(Class state) {
        AbstractPanoramaState checkState = panoramaStateFactory.getState(
                this, modeContext, this, state);
        if (currentState == checkState) {
            Logger.w(TAG, "changeState same state : " + currentState);
            return;
        }

        if (currentState != null) {
            currentState.onStop();
        }
        Logger.i(TAG, "changeState from : " + currentState + " to : " + checkState);
        currentState = checkState;

        currentState.onStart();

        if (backPanoramaGuideBar != null) {
            backPanoramaGuideBar.onCaptureStateChanged(currentState);
        }
    }

    // A pending rebuild happens before the gate check, so a rejected press still refreshes the
    // engine. An accepted press closes the gate and clears isCaptureFinished until the engine
    // calls onCaptureAvailable.
    public boolean onCapture() {
        if (isNeedRestartBackPanorama) {
            panoramaInterface = isSupportArcsoftPanorama
                    ? new ArcsoftPanorama(modeContext, this, cameraCharacteristics)
                    : new MorphoPanorama(modeContext, this, cameraCharacteristics);
            isNeedRestartBackPanorama = false;
        }
        if (!isCaptureAvailable) {
            return false;
        }
        isCaptureAvailable = false;
        isCaptureFinished = false;
        return currentState.onCapture();
    }

    // Sticky, so the latest location is delivered as soon as active registers this object.
    @Subscribe(sticky = true)
    public void onGpsLocationChanged(@NonNull GlobalChangeEvent.GpsLocationChanged gpsLocationChanged) {
        currentLocation = gpsLocationChanged.getLocation();
    }

    // Any int orientation change marks the engine for a rebuild on the next capture.
    @Override
    public void onOrientationChanged(int toward) {
        isNeedRestartBackPanorama = true;
        super.onOrientationChanged(toward);
    }

    /**
     * Updates the guide bar rotation and the shutter button layout.
     *
     * @param orientationChanged orientation event
     */
    @Subscribe(sticky = true)
    public void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged orientationChanged) {
        // orientationValue keeps this reading for onParameterChanged and onUiType.
        orientationValue = currentOrientation = orientationChanged.getOrientationChanged();
        updateBarRotation(backPanoramaGuideBar, uiType);
        // active registers this object as a listener, and onParameterChanged handles this value by
        // calling onOrientationChanged(orientationValue), which marks the engine for a rebuild.
        BackPanoramaParameter.instance().notifyParameterChanged(null,
                "screen_orientation_parameter");
        if (UiUtil.isTahFullStents(context)) {
            onStentsLayoutChanged(currentOrientation);
        } else {
            onLayoutLocationChanged(currentOrientation);
        }
    }

    @Subscribe(sticky = true)
    public void onPreviewSizeChanged(@NonNull CameraEvent.PreviewSizeChanged previewSizeChanged) {
        // Sticky event, so the latest preview size is stored on registration.
        previewSize = previewSizeChanged.getSize();
    }

    @Subscribe(sticky = true)
    public void onPreviewLayoutSizeChanged(@NonNull GlobalChangeEvent.PreviewLayoutSizeChanged
                                                   previewLayoutSizeChanged) {
        // Only heights above the screen width and up to 4/3 of it are stored. With a 1080 px
        // width, integer math gives a limit of 1440: 1440 is stored, while 1441 and 1080 are not.
        if (previewLayoutSizeChanged.getSize().getHeight()
                > AppUtil.getScreenWidth() * 4 / 3) {
            return;
        }
        if (previewLayoutSizeChanged.getSize().getHeight() > (AppUtil.getScreenWidth())) {
            previewLayoutSize = previewLayoutSizeChanged.getSize();
        }
    }

    // Lets outside code open or close the shutter gate directly.
    public void setCaptureAvailable(boolean available) {
        isCaptureAvailable = available;
    }

    // Asks whichever engine class is active; any other engine type is logged and treated as not
    // finished.
    @Override
    public boolean allRequestHasBeenTaken() {
        if (panoramaInterface instanceof ArcsoftPanorama) {
            return ((ArcsoftPanorama) panoramaInterface).allRequestHasBeenTaken();
        } else if (panoramaInterface instanceof MorphoPanorama) {
            return ((MorphoPanorama) panoramaInterface).allRequestHasBeenTaken();
        }
        Logger.e(TAG, "The panoramaInterface is not instance of ArcsoftPanorama or MorphoPanorama");
        return false;
    }

    @Subscribe(sticky = true)
    public void onNavigationBarVisibilityChanged(@NonNull GlobalChangeEvent
                                                         .NavigationBarVisibilityChanged event) {
        Logger.d(TAG, "onNavigationBarVisibilityChanged: " + event.getVisibility()
                + "statusChanged:" + event.isStatusChanged());
        // Only a real status change moves the circle back into line with the shutter button.
        if (!event.isStatusChanged()) {
            return;
        }

        DevkitUiUtil.alignBottomToShutterButton(circleImageViewFrameLayout, true);
    }

    @Override
    public void onUiStyleChanged(UiStyle uiStyle, boolean b) {
        // Sends the same notice and runs the same layout choice as the orientation event, but
        // keeps the stored orientation.
        BackPanoramaParameter.instance().notifyParameterChanged(null,
                "screen_orientation_parameter");
        if (UiUtil.isTahFullStents(context)) {
            onStentsLayoutChanged(currentOrientation);
        } else {
            onLayoutLocationChanged(currentOrientation);
        }
    }

    @Override
    public void onUiType(UiType uiType, boolean b) {
        this.uiType = uiType;
        // Copies the current orientation into orientationValue, so the notice below re-applies the
        // same orientation for the new UI type.
        int temp = currentOrientation;
        orientationValue = temp;
        BackPanoramaParameter.instance().notifyParameterChanged(null,
                "screen_orientation_parameter");
    }

    // The class argument is ignored; only the value string decides which branch runs. Values other
    // than the three strings do nothing.
    @Override
    public void onParameterChanged(Class clazz, @Nullable String value) {
        if ("panorama_direction_parameter".equals(value)) {
            isNeedRestartBackPanorama = true;
            Logger.d(TAG, "onParameterChanged() SCREEN_ORIENTATION_PARAMETER");
        } else if ("screen_orientation_parameter".equals(value)) {
            // Goes to the int overload, which marks the engine for a rebuild and passes the
            // orientation to the base class.
            onOrientationChanged(orientationValue);
            Logger.d(TAG, "onParameterChanged()");
        } else if ("window_focus_lost_parameter".equals(value)) {
            // Focus loss goes to the current state, which can then react to the window losing
            // focus; before the first onStart there is no state and nothing happens.
            if (currentState != null 
                    && currentState instanceof AbstractPanoramaState) {
                currentState.onFocusLost();
            }
            Logger.d(TAG, "onFocusLost()");
        }
    }

    // Bound to the main looper, so the delayed guide-bar runnable runs on the UI thread.
    private Handler showBackPanoramaGuideBarHandler = new Handler(Looper.getMainLooper());

    private Runnable showBackPanoramaGuideBarRunnable = new Runnable() {
        @Override
        public void run() {
            HandlerThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // After the first run, later activations wait only SHOW_GUIDE_BAR_DELAY until
                    // init runs again.
                    firstEnterDelay = 0;
                    onStart();
                }
            });
        }
    };
}
