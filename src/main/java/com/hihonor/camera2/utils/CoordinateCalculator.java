/*
 * Keeps matrices that map camera driver coordinates (sensor active-array pixels) to on-screen
 * preview coordinates and back, and converts points between picture, preview and screen sizes.
 * Sticky bus events and the display rotation supply the layout size, preview size, camera
 * characteristics and rotation; each sets one bit in currentCondition. Once all four bits are set,
 * every later event rebuilds matrix2Ui through initMatrix2Ui, inverts it into matrix2Driver and
 * notifies the state listeners. In twins video modes, separate bayer and mono matrix pairs are
 * built for the two stacked surfaces, and the dual-video methods choose a pair from the mode name
 * and isNormalStatus. The constructor registers with the bus and the rear-selfie manager, and
 * destroy undoes both.
 */
package com.hihonor.camera2.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.camera2.CameraCharacteristics;

import androidx.annotation.NonNull;

import camerakeys.CharacteristicKeys2;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.RectRegion;
import com.hihonor.camera2.api.platform.service.TwinsVideoStatusService;
import com.hihonor.camera2.controller.CameraController3;
import com.hihonor.camera2.event.CameraEvent;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.function.rearselfie.RearCamSelfieManager;
import com.hihonor.camera2.function.resolution.uiservice.PreviewResolutionHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Converts coordinates between the UI, the driver and pictures.
 */
public class CoordinateCalculator implements Coordinate {
    private static final String TAG = "CoordinateCalculator";

    /**
     * The secondary-sensor active-array key must hold exactly this many ints, read as left, top,
     * right, bottom.
     */
    private static final int SENSOR_ARRAY_SIZE = 4;
    private static final int INDEX_OF_ARRAY_2 = 2;

    /**
     * Halves the aspect-ratio mismatch when initMatrix2Ui derives its vertical offset.
     */
    private static final int WIDTH_HEIGHT_DIVIDE = 2;
    private static final int INDEX_OF_ARRAY_3 = 3;

    /**
     * Each condition bit sits in its own nibble, so NECESSARY_CONDITION is 0x1111 (4369) and is
     * reached only after all four kinds of input have arrived at least once.
     */
    private static final int CONDITION_PREVIEW_LAYOUT = 1;

    private static final int CONDITION_DISPLAY_ROTATION = 1 << 4;

    private static final int CONDITION_CAMERA_CHARACTER = 1 << 8;

    private static final int CONDITION_PREVIEW_SIZE = 1 << 12;

    private static final int NECESSARY_CONDITION = CONDITION_PREVIEW_LAYOUT
            | CONDITION_DISPLAY_ROTATION
            | CONDITION_CAMERA_CHARACTER
            | CONDITION_PREVIEW_SIZE;

    /**
     * Stays null until a TwinsVideoModeChanged event arrives, which is why the twins-mode checks
     * guard against null first.
     */
    private String currentModeName = null;

    /**
     * Logical bus (getCharacteristics event, ui).
     */
    private Bus bus;

    /**
     * Written under synchronized(this) in onCameraCharacteristicsChanged and read under the same
     * lock in setMatrixInfo.
     */
    private SilentCameraCharacteristics characteristics;

    /**
     * Screen width.
     */
    private int screenNailWidth = 0;

    /**
     * Screen height.
     */
    private int screenNailHeight = 0;

    /**
     * Preview width.
     */
    private int previewWidth = 0;

    /**
     * Preview height.
     */
    private int previewHeight = 0;

    /**
     * Mirror.
     */
    private boolean isMirror = false;

    /**
     * Current crop region.
     */
    private Rect cropRegion;

    /**
     * Screen rotation angle.
     */
    private int displayRotation = 0;

    /**
     * Orientation between the sensor and the display.
     */
    private int displayOrientation = -1;

    /**
     * Used only to reach the camera environment that supplies the TwinsVideoStatusService.
     */
    private Context context;

    /**
     * Bits are only ORed in and never cleared, so once the set is complete any single event
     * rebuilds the matrix.
     */
    private int currentCondition = 0;

    /**
     * Set by the first matrix build of any kind (main, zoom bar, bayer or mono) and never reset;
     * it decides whether listeners get onInitialized or a change callback.
     */
    private boolean isInitialized = false;

    // Characteristics of the main (bayer) camera in twins video.
    private SilentCameraCharacteristics bayerCharacteristics;

    /**
     * Characteristics of the camera feeding the sub surface in twins video, fetched by id in
     * onTwinsVideoModeChanged.
     */
    private SilentCameraCharacteristics monoCharacteristics;

    /**
     * A class used to describe The relative arguments of transform.
     */
    private static class MatrixUiInfo {
        /**
         * The current screen width.
         */
        private int layoutWidth;

        /**
         * The current screen height.
         */
        private int layoutHeight;

        /**
         * When true, scaleCropRegion negates the Y scale, flipping the image about the array's
         * vertical centre.
         */
        private boolean isMirror;

        /**
         * Full sensor active array in driver coordinates; initMatrix2Ui returns early without
         * changing the matrix if this and the crop region are both null.
         */
        private Rect sensorArray;

        /**
         * Part of the sensor array currently shown; a smaller region than the array means zoom.
         */
        private Rect cropRegion;

        /**
         * Get layout width.
         *
         * @return width.
         */
        public int getLayoutWidth() {
            return layoutWidth;
        }

        /**
         * Get layout height.
         *
         * @return height.
         */
        public int getLayoutHeight() {
            return this.layoutHeight;
        }

        /**
         * Get whether the boolean need mirror.
         *
         * @return mirror or not.
         */
        public boolean isMirror() {
            return this.isMirror;
        }

        /**
         * Get the active region.
         *
         * @return rect.
         */
        public Rect getSensorArray() {
            return sensorArray;
        }

        /**
         * Set crop region.
         */
        public MatrixUiInfo setCropRegion(Rect cropRegion) {
            // Returns this so the builder calls in setMatrixInfo and the twins variants can be
            // chained.
            this.cropRegion = cropRegion;
            return this;
        }

        /**
         * Get crop region.
         */
        public Rect getCropRegion() {
            return cropRegion;
        }

        /**
         * Set view height.
         */
        public MatrixUiInfo setLayoutHeight(int layoutHeight) {
            this.layoutHeight = layoutHeight;
            return this;
        }

        /**
         * Set layout width.
         */
        public MatrixUiInfo setLayoutWidth(int layoutWidth) {
            this.layoutWidth = layoutWidth;
            return this;
        }

        /**
         * Set mirror.
         */
        public MatrixUiInfo setMirror(boolean mirror) {
            isMirror = mirror;
            return this;
        }

        /**
         * Set sensor array.
         */
        public MatrixUiInfo setSensorArray(Rect sensorArray) {
            this.sensorArray = sensorArray;
            return this;
        }
    }

    /**
     * Listen for matrix status.
     */
    private final List<StateChangeListener> stateListeners = new ArrayList<>();

    /**
     * Maps UI coordinates to driver coordinates.
     */
    private Matrix matrix2Driver = new Matrix();

    /**
     * Maps driver coordinates to UI coordinates.
     */
    private Matrix matrix2Ui = new Matrix();

    /**
     * Maps UI coordinates to driver coordinates of the bayer surface.
     */
    private Matrix bayerMatrix2Driver = new Matrix();

    /**
     * Maps driver coordinates to UI coordinates of the bayer surface.
     */
    private Matrix bayerMatrix2Ui = new Matrix();

    /**
     * Maps UI coordinates to driver coordinates of the mono surface.
     */
    private Matrix monoMatrix2Driver = new Matrix();

    /**
     * Maps driver coordinates to UI coordinates of the mono surface.
     */
    private Matrix monoMatrix2Ui = new Matrix();

    /**
     * Forces mirroring to follow the rear-selfie state and marks the characteristics condition, so
     * the main matrix is rebuilt only if all the other conditions have already arrived.
     */
    private final RearCamSelfieManager.RearSelfieStateCallback rearSelfieStateCallback =
            new RearCamSelfieManager.RearSelfieStateCallback() {
        @Override
        public void onRearSelfieStateChanged(boolean isOpen) {
            isMirror = isOpen;
            updateMatrix(CONDITION_CAMERA_CHARACTER);
        }
    };

    /**
     * Construct of CoordinateCalculator.
     *
     * @param bus Logical bus (get getCharacteristics event, ui).
     * @param context Context.
     * @param displayRotation Display rotation angle.
     */
    public CoordinateCalculator(@NonNull final Bus bus, Context context, int displayRotation) {
        // initDisplayRotation sets the rotation bit here, so from construction on only the layout,
        // characteristics and preview-size events are still needed.
        this.context = context;
        this.bus = bus;
        this.bus.register(this);
        initDisplayRotation(displayRotation);
        RearCamSelfieManager.getInstance().addStateCallback(rearSelfieStateCallback);
    }

    /**
     * Whether the bayer surface is on top in the current twins video mode.
     */
    private boolean isNormalStatus() {
        // True when the status service reports the normal layout or the mode is the PicInPic or
        // Companion mode; in that case the bayer surface is treated as the top surface and the
        // mono surface as the bottom one.
        TwinsVideoStatusService statusService = ActivityUtil.getCameraEnvironment(context).get(PlatformService.class)
            .getService(TwinsVideoStatusService.class);
        return statusService.isNormalStatus(currentModeName)
                || "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicMode".equals(currentModeName)
                || "com.hihonor.camera2.mode.dualvideo.CompanionVideoMode".equals(currentModeName);
    }

    /**
     * It is necessary to let the matrix respond only once with the default
     * multivariate assignment.
     *
     * @param condition condition
     */
    private void updateMatrix(final int condition) {
        // A condition of 0 adds no bit but still rebuilds the matrix once the set is complete;
        // onCropRegionChanged relies on this through updateMatrixFromZoomBar.
        this.currentCondition |= condition;
        if (this.currentCondition == NECESSARY_CONDITION) {
            setMatrix();
        }
    }

    /**
     * It is necessary to let the matrix respond only once with the default
     * multivariate assignment.
     *
     * @param condition condition
     */
    private void updateMatrixFromZoomBar(final int condition) {
        this.currentCondition |= condition;
        if (this.currentCondition == NECESSARY_CONDITION) {
            setMatrixFromZoomBar();
        }
    }

    /**
     * After necessary information is injected, bridging UI and hal.
     */
    private void setMatrix() {
        // The first successful build flips isInitialized and sends onInitialized; every later
        // build sends onDriverUiMatrixChanged instead.
        this.setMatrixInfo();

        if (!this.isInitialized) {
            this.isInitialized = true;
            for (StateChangeListener stateListener : this.stateListeners) {
                stateListener.onInitialized();
            }
        } else {
            // Update matrix.
            for (StateChangeListener stateListener : this.stateListeners) {
                stateListener.onDriverUiMatrixChanged();
            }
        }
    }

    /**
     * After necessary information is injected, bridging UI and hal.
     */
    private void setMatrixFromZoomBar() {
        this.setMatrixInfo();

        // In twins modes with a bayer zoom camera the main matrix is still rebuilt, but listeners
        // are not told here; onCropRegionChanged then calls setBayerMatrixFromZoomBar, which sends
        // the notification.
        if (currentModeName != null && AppUtil.isTwinsVideoModeWithBayerZoomCamera(currentModeName)) {
            return;
        }
        if (!this.isInitialized) {
            this.isInitialized = true;
            for (StateChangeListener stateListener : this.stateListeners) {
                stateListener.onInitialized();
            }
        } else {
            // Update matrix.
            for (StateChangeListener stateListener : this.stateListeners) {
                stateListener.onDriverUiMatrixChangedFromZoomBar();
            }
        }
    }

    /**
     * Set matrix info.
     */
    private void setMatrixInfo() {
        // initMatrix2Ui only appends operations with post calls, so the matrix must start from
        // identity on each build.
        this.matrix2Ui.reset();

        Rect sensorArray = null;
        synchronized (this) {
            if (characteristics != null) {
                // When only the secondary sensor is in use, its active array comes from a vendor
                // key; a null or wrong-length value is logged and the standard active array size
                // is used instead.
                if (Util.isUsingSecondarySensorOnly()) {
                    CameraCharacteristics.Key<int[]> key = CharacteristicKeys2.SECONDARY_SENSOR_ACTIVE_ARRAY;
                    int[] array = characteristics.get(key);
                    Logger.d(TAG, "Get " + key.getName() + " : " + Arrays.toString(array));
                    if (array != null && array.length == SENSOR_ARRAY_SIZE) {
                        sensorArray = new Rect(array[0], array[1], array[INDEX_OF_ARRAY_2], array[INDEX_OF_ARRAY_3]);
                    } else {
                        Logger.w(TAG, "Error translating " + key.getName() + " : " + Arrays.toString(array));
                    }
                }
                if (sensorArray == null) {
                    sensorArray = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
                }
            }
        }

        // cropRegion is cleared on every characteristics change, so the first build after a camera
        // switch shows the full active array, meaning no zoom.
        if (cropRegion == null) {
            cropRegion = sensorArray;
        }
        // Sensor orientation combined with the display rotation; recomputed on each build so
        // rotation changes take effect.
        if (characteristics != null) {
            this.displayOrientation = getDisplayOrientation(
                characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION));
        }

        MatrixUiInfo info = new MatrixUiInfo()
            .setMirror(isMirror)
            .setLayoutHeight(this.screenNailHeight)
            .setLayoutWidth(this.screenNailWidth)
            .setSensorArray(sensorArray)
            .setCropRegion(cropRegion);
        // The preview size, not the layout size, sets the aspect ratio that initMatrix2Ui corrects
        // for; the layout size sets the final scale.
        initMatrix2Ui(this.matrix2Ui, this.displayOrientation, previewWidth, previewHeight, info);
        Logger.d(TAG, "matrix2Ui" + this.matrix2Ui.toString());
        // If matrix2Ui is singular, for example after a zero layout size, Matrix.invert returns
        // false and matrix2Driver keeps its previous contents.
        this.matrix2Ui.invert(this.matrix2Driver);
    }

    @Override
    public void addStateListener(StateChangeListener stateListener) {
        // A listener added after initialization gets onInitialized at once, so it does not miss
        // the event that has already happened.
        this.stateListeners.add(stateListener);
        if (this.isInitialized && stateListener != null) {
            stateListener.onInitialized();
        }
    }

    @Override
    public void removeStateListener(StateChangeListener stateListener) {
        this.stateListeners.remove(stateListener);
    }

    @Override
    public boolean isInitialized() {
        return this.isInitialized;
    }

    /**
     * Sticky subscription, so the latest layout size is delivered at registration as well as on
     * each change.
     */
    @Subscribe(sticky = true)
    public void onPreviewLayoutChanged(@NonNull GlobalChangeEvent.PreviewLayoutSizeChanged event) {
        // The screen size also sets the twins surface heights, because getRealBayerSurfaceHeight
        // and getRealMonoSurfaceHeight scale screenNailHeight.
        this.screenNailWidth = event.getSize().getWidth();
        this.screenNailHeight = event.getSize().getHeight();
        updateMatrix(CONDITION_PREVIEW_LAYOUT);

        // In twins modes the surface matrices depend on the new layout too: bayer is rebuilt
        // except in the PicInPic swap mode, and mono except in the PicInPic and Companion modes.
        if (currentModeName != null && AppUtil.isTwinsVideoMode(currentModeName)) {
            if (!"com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicSwapMode".equals(currentModeName)) {
                setBayerMatrix(bayerCharacteristics);
            }
            if (!"com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicMode".equals(currentModeName)
                    && !"com.hihonor.camera2.mode.dualvideo.CompanionVideoMode".equals(currentModeName)) {
                setMonoMatrix(monoCharacteristics);
            }
        }
    }

    @Subscribe(sticky = true)
    public void onTwinsVideoModeChanged(@NonNull CameraEvent.TwinsVideoModeChanged usedActorEvent) {
        currentModeName = usedActorEvent.getModeName();
        // Surface matrices are rebuilt only for a non-empty twins mode name and when a preview
        // resolution is already known, since the surface sizes come from PreviewResolutionHelper.
        if (!StringUtil.isEmptyString(currentModeName)
                && AppUtil.isTwinsVideoMode(currentModeName) && PreviewResolutionHelper.getCurrentResolution() != null) {
            PreviewResolutionHelper.setTwinsVideoMode(currentModeName);
            // Main surface.
            if (!"com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicSwapMode".equals(currentModeName)) {
                // The main surface uses the bayer camera's characteristics, fetched by id from the
                // controller.
                String bayerId = CameraController3.getInstance().getBayerId();
                bayerCharacteristics = CameraController3.getInstance().getCameraCharacteristics(bayerId);
                setBayerMatrix(bayerCharacteristics);
            }

            // Sub surface.
            if (!"com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicMode".equals(currentModeName)
                    && !"com.hihonor.camera2.mode.dualvideo.CompanionVideoMode".equals(currentModeName)) {
                // The vice camera id depends on whether the mode pairs front and back cameras, and
                // is passed as the facing flag.
                boolean facingFront = AppUtil.isTwinsVideoModeWithFrontBackCamera(currentModeName);
                String cameraId = CameraController3.getInstance().getTwinsViceCameraId(facingFront);
                monoCharacteristics = CameraController3.getInstance().getCameraCharacteristics(cameraId);
                setMonoMatrix(monoCharacteristics);
            }
        }
    }

    @Subscribe(sticky = true)
    public void onCameraCharacteristicsChanged(@NonNull final CameraEvent.CameraCharacteristicsChanged event) {
        // Cleared before the rebuild so setMatrixInfo falls back to the new camera's full active
        // array rather than a crop region from the old camera.
        cropRegion = null;
        synchronized (this) {
            characteristics = event.getCharacteristics();
        }
        // Front-facing lenses are mirrored; if rear selfie is available, mirroring is forced on
        // regardless of facing.
        isMirror = characteristics.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_FRONT;
        if (RearCamSelfieManager.getInstance().isRearSelfieAvailable()) {
            isMirror = true;
        }
        updateMatrix(CONDITION_CAMERA_CHARACTER);

        // In bayer zoom twins modes the main camera is the bayer camera, so its characteristics
        // also replace bayerCharacteristics and rebuild the bayer matrices.
        if (currentModeName != null && AppUtil.isTwinsVideoModeWithBayerZoomCamera(currentModeName)) {
            bayerCharacteristics = event.getCharacteristics();
            setBayerMatrix(bayerCharacteristics);
        }
    }

    @Subscribe(sticky = true)
    public void onCropRegionChanged(@NonNull final GlobalChangeEvent.ZoomRatioChanged event) {
        // Passes condition 0: a zoom change alone cannot complete the condition set, it only
        // rebuilds once the set is already complete.
        cropRegion = event.getCropRegion();
        updateMatrixFromZoomBar(0);

        if (currentModeName != null && AppUtil.isTwinsVideoModeWithBayerZoomCamera(currentModeName)) {
            setBayerMatrixFromZoomBar(bayerCharacteristics);
        }
    }

    @Override
    public void onDisplayRotationChanged(int rotation) {
        initDisplayRotation(rotation);
    }

    @Subscribe(sticky = true)
    public void onPreviewSizeChanged(@NonNull CameraEvent.PreviewSizeChanged event) {
        // Preview stream size in pixels; initMatrix2Ui uses it for aspect correction and
        // pictureToPreview and pictureToScreen use it to scale.
        this.previewWidth = event.getSize().getWidth();
        this.previewHeight = event.getSize().getHeight();
        updateMatrix(CONDITION_PREVIEW_SIZE);
    }

    /**
     * Stores the rotation that getDisplayOrientation subtracts from the sensor orientation, and
     * marks the rotation condition.
     */
    private void initDisplayRotation(int rotation) {
        displayRotation = rotation;
        updateMatrix(CONDITION_DISPLAY_ROTATION);
    }

    /**
     * Builds the matrix that maps driver coordinates to UI coordinates.
     *
     * @param matrix matrix
     * @param orientation orientation
     * @param pictureWidth Preview width.
     * @param pictureHeight Preview height.
     * @param info Cannot be empty.
     */
    private void initMatrix2Ui(Matrix matrix, int orientation, int pictureWidth, int pictureHeight,
            MatrixUiInfo info) {
        // Post operations apply in order: aspect correction about the crop centre, centring and
        // magnifying the crop region, rotation about the origin, scaling from sensor to layout,
        // then translation back on screen. For example, with orientation 90, layout 1080 wide by
        // 1440 high, preview 1440x1080 and array and crop both 4000x3000 at the origin, driver
        // corner (4000,3000) rotates to (-3000,4000), scales by 0.36 to (-1080,1440), and shifts
        // by 1080 to (0,1440).
        int newWidth;
        int newHeight;

        // A missing crop region falls back to the sensor array; with neither present the matrix is
        // left as it came in, which is identity after the caller's reset.
        if (info.getCropRegion() == null) {
            if (info.getSensorArray() == null) {
                return;
            }
            info.setCropRegion(info.getSensorArray());
        }
        Rect cropRegion = info.getCropRegion();
        Rect sensorArray = info.getSensorArray();

        int valueLayoutWidth;
        // For 90 and 270 degrees the layout sides are swapped so both values are measured along
        // the sensor's own axes before they are compared with the preview.
        if (orientation % 180 == 0) {
            valueLayoutWidth = info.getLayoutWidth();
        } else {
            valueLayoutWidth = info.getLayoutHeight();
        }
        int valueLayoutHeight;
        if (orientation % 180 == 0) {
            valueLayoutHeight = info.getLayoutHeight();
        } else {
            valueLayoutHeight = info.getLayoutWidth();
        }

        // Difference between the preview and layout aspect ratios in the sensor frame; for example
        // a 1440x1080 preview (1.333) against a 2400x1080 layout (2.222) gives about -0.889.
        final float variation = pictureWidth / (float) pictureHeight - valueLayoutWidth / (float) valueLayoutHeight;
        // Ratios closer than 0.01 are treated as equal to absorb integer rounding of sizes.
        boolean isWideModel = Math.abs(variation) > 0.01f;
        int yoffset = 0;
        if (CameraUtil.isWide3to2Supported() || CameraUtil.isWideSixteenToNineSupported()) {
            if (isWideModel) {
                // On devices with wide 3:2 or 16:9 support, a mismatched layout keeps the preview
                // height and takes the layout's aspect ratio; the example above gives newWidth
                // 2400, newHeight 1080 and yoffset (int)(-0.889*1080/2) = -480.
                newWidth = valueLayoutWidth * pictureHeight / valueLayoutHeight;
                newHeight = pictureHeight;
                yoffset = (int) (variation * valueLayoutHeight / WIDTH_HEIGHT_DIVIDE);
            } else {
                newWidth = pictureWidth;
                newHeight = pictureHeight;
            }
        } else {
            newWidth = pictureWidth;
            newHeight = pictureHeight;
        }

        // Stretches whichever axis makes the crop region match the target aspect ratio; for
        // example, a 16:9 target (1.778) over a 4:3 crop (1.333) scales Y by 1.333. Zero heights
        // skip this to avoid dividing by zero.
        if (cropRegion.height() != 0 && newHeight != 0) {
            float aspectRatio = (newWidth / (float) newHeight);
            float sensorRatio = cropRegion.width() / (float) cropRegion.height();
            if (aspectRatio > sensorRatio) {
                MathUtil.postScale(matrix, 1, aspectRatio / sensorRatio, cropRegion.centerX(), cropRegion.centerY());
            } else {
                MathUtil.postScale(matrix, sensorRatio / aspectRatio, 1, cropRegion.centerX(), cropRegion.centerY());
            }
        }

        scaleCropRegion(matrix, sensorArray, cropRegion, info);

        // Matrix.postRotate turns about the origin, so rotated points land at negative coordinates
        // until translate shifts them back.
        matrix.postRotate(orientation);

        // After a 90 or 270 degree turn, the sensor's width runs along the screen's vertical axis,
        // so each axis is scaled by the layout side it now lies on.
        if (sensorArray.height() != 0 && sensorArray.width() != 0) {
            if (orientation % 180 == 0) {
                MathUtil.postScale(matrix, valueLayoutWidth / (float) sensorArray.width(),
                    valueLayoutHeight / (float) sensorArray.height());
            } else {
                MathUtil.postScale(matrix, valueLayoutHeight / (float) sensorArray.height(),
                    valueLayoutWidth / (float) sensorArray.width());
            }
        }

        translate(matrix, orientation, yoffset, info);
    }

    /**
     * Moves the crop centre onto the array centre, then magnifies by array size over crop size so
     * the crop fills the whole array; for example, a 2000x1500 crop centred in a 4000x3000 array
     * is scaled by 2 on both axes. A zero-sized crop skips the scale and keeps only the shift.
     */
    private void scaleCropRegion(Matrix matrix, Rect sensorArray, Rect cropRegion, MatrixUiInfo info) {
        matrix.postTranslate(sensorArray.centerX() - cropRegion.centerX(),
            sensorArray.centerY() - cropRegion.centerY());
        if (cropRegion.width() != 0 && cropRegion.height() != 0) {
            float scaleX = sensorArray.width() / (float) cropRegion.width();
            float scaleY = sensorArray.height() / (float) cropRegion.height();
            // Mirroring negates the Y scale about the array centre; because rotation comes after
            // this, the flip follows the sensor axis and not the screen axis.
            int sensorScaleY = info.isMirror() ? -1 : 1;
            MathUtil.postScale(matrix, scaleX, scaleY * sensorScaleY, sensorArray.centerX(),
                info.getSensorArray().centerY());
        }
    }

    /**
     * yoffset is applied first, then each rotation's shift: 90 degrees leaves X negative and adds
     * the layout width, 270 leaves Y negative and adds the layout height, 180 leaves both negative
     * and adds both. Any other orientation, including 0, is only logged.
     */
    private void translate(Matrix matrix, int orientation, int yoffset, MatrixUiInfo info) {
        matrix.postTranslate(0, yoffset);
        if (orientation == 270) {
            matrix.postTranslate(0, info.getLayoutHeight());
        } else if (orientation == 90) {
            matrix.postTranslate(info.getLayoutWidth(), 0);
        } else if (orientation == 180){
            matrix.postTranslate(info.getLayoutWidth(), info.getLayoutHeight());
        } else {
            Logger.d(TAG, "orientation is 0 not need action");
        }
    }

    /**
     * Subtracts the display rotation from the sensor orientation, then adds 270 for landscape
     * products or 180 for inward-fold products with rear selfie available. The final +360 is
     * needed because Java's % keeps the sign: sensor 0 with rotation 90 gives -90, which becomes
     * 270.
     */
    private int getDisplayOrientation(int orientation) {
        int displayOrientation = orientation - displayRotation;
        if (CustomConfigurationUtil.isLandScapeProduct()) {
            displayOrientation += 270;
            displayOrientation %= 360;
        } else if (CustomConfigurationUtil.isInwardFoldProductV()
                && RearCamSelfieManager.getInstance().isRearSelfieAvailable()) {
            displayOrientation += 180;
            displayOrientation %= 360;
        } else {
            Logger.pass();
        }
        return (displayOrientation + 360) % 360;
    }

    @Override
    public Point driverToUi(Point point) {
        // Maps through matrix2Ui in floating point and rounds each coordinate to the nearest
        // pixel.
        float[] src = {point.x, point.y};
        float[] dst = new float[2];
        this.matrix2Ui.mapPoints(dst, src);
        return new Point(Math.round(dst[0]), Math.round(dst[1]));
    }

    @Override
    public Rect driverToUi(Rect driverRect) {
        // Matrix.mapRect returns the bounding box of the mapped corners, so rotation and mirroring
        // still produce a rect with left before right and top before bottom.
        RectF src = new RectF(driverRect);
        RectF dst = new RectF();
        this.matrix2Ui.mapRect(dst, src);
        Rect uiRect = new Rect();
        Util.rectF2Rect(dst, uiRect);
        return uiRect;
    }

    @Override
    public Rect dualVideoDriverToUi(Rect rect, boolean main) {
        RectF src = new RectF();
        RectF dst = new RectF();
        // Chooses the matrix by which camera the rect belongs to, and adds the top surface height
        // when that camera sits on the bottom: main with normal status uses bayer unshifted, main
        // otherwise uses bayer shifted, sub with normal status uses mono shifted, and sub
        // otherwise uses mono unshifted.
        if (!main || !isNormalStatus()) {
            if (main && !isNormalStatus()) {
                src = new RectF(rect);
                bayerMatrix2Ui.mapRect(dst, src);
                dst = getBtmSurfaceRectF(dst);
            } else if (!main && isNormalStatus()) {
                src = new RectF(rect);
                monoMatrix2Ui.mapRect(dst, src);
                dst = getBtmSurfaceRectF(dst);
            } else if (main || isNormalStatus()) {
                Logger.pass();
            } else {
                src = new RectF(rect);
                monoMatrix2Ui.mapRect(dst, src);
            }
        } else {
            src = new RectF(rect);
            bayerMatrix2Ui.mapRect(dst, src);
        }

        Rect uiRect = new Rect();
        Util.rectF2Rect(dst, uiRect);
        return uiRect;
    }

    @Override
    public Rect uiToDriver(Rect rect) {
        // matrix2Driver is the inverse built in setMatrixInfo, so this reverses driverToUi up to
        // rounding.
        RectF src = new RectF(rect);
        RectF dst = new RectF();
        this.matrix2Driver.mapRect(dst, src);
        Rect driverRect = new Rect();
        Util.rectF2Rect(dst, driverRect);
        return driverRect;
    }

    @Override
    public Point pictureToPreview(Point point) {
        // Recomputes displayOrientation from the main camera's sensor orientation, overwriting any
        // value left by a bayer or mono build.
        this.displayOrientation = getDisplayOrientation(
            characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION));
        int screenNailLongWidth;
        int screenNailShortWidth;
        // On square full-display fold products, the screen width is the long side and the short
        // side follows the preview ratio; otherwise the screen width is the short side. For
        // example, width 1080 with a 1440x1080 preview gives sides 1440 and 1080.
        if (CustomConfigurationUtil.isFoldProdSquareFullDisp()) {
            screenNailLongWidth = this.screenNailWidth;
            screenNailShortWidth = this.previewWidth != 0
                                   ? (int) (screenNailLongWidth * 1.0f * this.previewHeight / this.previewWidth)
                                   : 0;
        } else {
            screenNailShortWidth = this.screenNailWidth;
            screenNailLongWidth = this.previewHeight != 0
                                  ? (int) (screenNailShortWidth * 1.0f * this.previewWidth / this.previewHeight)
                                  : 0;
        }
        int maxWidth = screenNailLongWidth > screenNailShortWidth ? screenNailLongWidth : screenNailShortWidth;
        int minWidth = screenNailLongWidth >= screenNailShortWidth ? screenNailShortWidth : screenNailLongWidth;
        // A zero side, from a zero preview or layout size, returns (0,0) rather than dividing by
        // zero.
        if (maxWidth == 0 || minWidth == 0) {
            return new Point(0, 0);
        }
        int xPreview;
        int yPreview;
        // Each branch undoes the display orientation while scaling; with orientation 90 and the
        // sizes above, point (100,200) becomes x = 200*1440/1440 = 200 and y = 1080 -
        // 100*1080/1080 = 980.
        if (this.displayOrientation == 0) {
            xPreview = (int) (point.x * this.previewWidth * 1.0 / maxWidth);
            yPreview = (int) (point.y * this.previewHeight * 1.0 / minWidth);
        } else if (this.displayOrientation == 90) {
            xPreview = (int) (point.y * this.previewWidth * 1.0 / maxWidth);
            yPreview = (int) (this.previewHeight - point.x * this.previewHeight * 1.0 / minWidth);
        } else if (this.displayOrientation == 180) {
            xPreview = this.previewWidth - (int) (point.x * this.previewWidth * 1.0 / maxWidth);
            yPreview = this.previewHeight - (int) (point.y * this.previewHeight * 1.0 / minWidth);
        } else {
            xPreview = (int) (this.previewWidth - point.y * this.previewWidth * 1.0 / maxWidth);
            yPreview = (int) (point.x * this.previewHeight * 1.0 / minWidth);
        }
        return new Point(xPreview, yPreview);
    }

    @Override
    public Point pictureToScreen(Point point) {
        // Inverse of pictureToPreview for the non-fold case; with orientation 90, width 1080 and a
        // 1440x1080 preview, point (200,980) maps back to x = (1080-980)*1080/1080 = 100 and y =
        // 200*1440/1440 = 200.
        this.displayOrientation = getDisplayOrientation(
            characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION));
        int screenNailWidth = this.screenNailWidth;
        // Preview sizes are divisors below, so a zero size returns (0,0).
        if (this.previewWidth == 0 || this.previewHeight == 0) {
            return new Point(0, 0);
        }
        int screenNailHeight = (int) (screenNailWidth * 1.0f * this.previewWidth / this.previewHeight);
        int maxWidth = screenNailHeight > screenNailWidth ? screenNailHeight : screenNailWidth;
        int minWidth = screenNailHeight < screenNailWidth ? screenNailHeight : screenNailWidth;
        int xScreen;
        int yScreen;
        if (this.displayOrientation == 0) {
            xScreen = (int) (point.x * 1.0 * maxWidth / this.previewWidth);
            yScreen = (int) (point.y * 1.0 * minWidth / this.previewHeight);
        } else if (this.displayOrientation == 90) {
            xScreen = (int) ((this.previewHeight - point.y) * 1.0 * minWidth / this.previewHeight);
            yScreen = (int) (point.x * 1.0 * maxWidth / this.previewWidth);
        } else if (this.displayOrientation == 180) {
            xScreen = (int) ((this.previewWidth - point.x) * 1.0 * maxWidth / this.previewWidth);
            yScreen = (int) ((this.previewHeight - point.y) * 1.0 * minWidth / this.previewHeight);
        } else {
            xScreen = (int) (point.y * 1.0 * minWidth / this.previewHeight);
            yScreen = (int) ((this.previewWidth - point.x) * 1.0 * maxWidth / this.previewWidth);
        }
        return new Point(xScreen, yScreen);
    }

    @Override
    public Point uiToDriver(Point point) {
        // Rounds to the nearest driver pixel after the inverse mapping.
        float[] src = {point.x, point.y};
        float[] dst = new float[2];
        this.matrix2Driver.mapPoints(dst, src);
        return new Point(Math.round(dst[0]), Math.round(dst[1]));
    }

    /**
     * Converts a touch point in dual-view video to a focus region in driver coordinates.
     *
     * @param point point
     * @return rect.
     */
    @Override
    public Rect dualVideoPointToDriver(Point point) {
        Rect driverRect = null;
        // Touches at or above the top surface height belong to the top surface; the rest are
        // converted to bottom-surface coordinates first.
        if (point.y <= getTopSurfaceHeight()) {
            // The focus square side is one eighth of the larger of the surface height and the
            // screen width; for example, width 1080 with a top height of 960 gives 135, and a
            // touch at (10,500) clamps left to 0 and sets top to 500-67 = 433.
            int square = (int) (1.0f * getTopAfRegionLength());
            Rect uiFocusAreaRect = new Rect();
            uiFocusAreaRect.left = Util.clamp(point.x - square / 2, 0, screenNailWidth - square);
            uiFocusAreaRect.top = Util.clamp(point.y - square / 2, 0, getTopSurfaceHeight() - square);
            uiFocusAreaRect.right = uiFocusAreaRect.left + square;
            uiFocusAreaRect.bottom = uiFocusAreaRect.top + square;
            RectF rectUi;

            RectF src = new RectF();
            RectF dst = new RectF();
            // With normal status the top surface shows the bayer camera, otherwise the mono
            // camera, so the matching UI-to-driver matrix is chosen.
            if (isNormalStatus()) {
                src = new RectF(uiFocusAreaRect);
                dst = new RectF();
                bayerMatrix2Driver.mapRect(dst, src);
            } else {
                src = new RectF(uiFocusAreaRect);
                dst = new RectF();
                monoMatrix2Driver.mapRect(dst, src);
            }
            rectUi = dst;
            driverRect = new Rect();
            Util.rectF2Rect(rectUi, driverRect);
        } else {
            float scaleBtmSurfaceY = 1.0f;
            // getBtmSurfacePoint subtracts the top surface height from the given Point in place,
            // so the caller's point is changed by this call.
            Point scalePoint = getBtmSurfacePoint(point);
            int scaleBtmSquare = (int) (scaleBtmSurfaceY * getBtmAfRegionLength());
            Rect btmUiFocusAreaRect = new Rect();
            btmUiFocusAreaRect.left = Util.clamp(scalePoint.x - scaleBtmSquare / 2, 0, screenNailWidth - scaleBtmSquare);
            btmUiFocusAreaRect.top = Util.clamp(scalePoint.y - scaleBtmSquare / 2, 0, getBtmSurfaceHeight() - scaleBtmSquare);
            btmUiFocusAreaRect.right = btmUiFocusAreaRect.left + scaleBtmSquare;
            btmUiFocusAreaRect.bottom = btmUiFocusAreaRect.top + scaleBtmSquare;
            RectF btmRectUi;

            RectF btmSrc = new RectF();
            RectF btmDst = new RectF();
            // The bottom surface shows the mono camera under normal status and the bayer camera
            // otherwise, the reverse of the top branch.
            if (isNormalStatus()) {
                btmSrc = new RectF(btmUiFocusAreaRect);
                btmDst = new RectF();
                monoMatrix2Driver.mapRect(btmDst, btmSrc);
            } else {
                btmSrc = new RectF(btmUiFocusAreaRect);
                btmDst = new RectF();
                bayerMatrix2Driver.mapRect(btmDst, btmSrc);
            }
            btmRectUi = btmDst;
            driverRect = new Rect();
            Util.rectF2Rect(btmRectUi, driverRect);
        }
        return driverRect;
    }

    /**
     * Get the top surface height.
     *
     * @return top surface height
     */
    private int getTopSurfaceHeight() {
        // Under normal status the top surface is the bayer surface, otherwise the mono surface.
        int topSurfaceHeight = 0;
        if (isNormalStatus()) {
            topSurfaceHeight = getRealBayerSurfaceHeight();
        } else {
            topSurfaceHeight = getRealMonoSurfaceHeight();
        }
        return topSurfaceHeight;
    }

    /**
     * Get top af region length.
     */
    private int getTopAfRegionLength() {
        // One eighth of the larger of the top surface height and the screen width, truncated to an
        // int.
        int maxValue = getTopSurfaceHeight();
        final int shift = maxValue > screenNailWidth ? maxValue : screenNailWidth;
        int length = (int) (0.125f * shift);
        return length;
    }

    /**
     * Get bayer real preview height ui.
     */
    private int getRealBayerSurfaceHeight() {
        // Gives the bayer surface the share of the screen height equal to its preview width over
        // the full preview width; for example, 1920 over 3840 on a 2400-pixel-high screen gives
        // 1200.
        final int videoBitHeight = Math.round(
            ((float) PreviewResolutionHelper.getBayerPreviewSize().getWidth())
                / ((float) PreviewResolutionHelper.getFullPreviewSize().getWidth()) * screenNailHeight);
        return videoBitHeight;
    }

    /**
     * Get mono real preview height ui.
     */
    private int getRealMonoSurfaceHeight() {
        // Same proportion as the bayer height, using the mono preview width.
        final int videoBitHeight = Math.round(
            ((float) PreviewResolutionHelper.getMonoPreviewSize().getWidth())
                / ((float) PreviewResolutionHelper.getFullPreviewSize().getWidth()) * screenNailHeight);
        return videoBitHeight;
    }

    /**
     * Get the bottom surface height.
     *
     * @return bottom surface height
     */
    private int getBtmSurfaceHeight() {
        // The complement of getTopSurfaceHeight: mono under normal status, bayer otherwise.
        int btmsurfaceHeight = 0;
        if (isNormalStatus()) {
            btmsurfaceHeight = getRealMonoSurfaceHeight();
        } else {
            btmsurfaceHeight = getRealBayerSurfaceHeight();
        }
        return btmsurfaceHeight;
    }

    /**
     * Converts a preview point to a point relative to the bottom surface.
     *
     * @return a Point
     */
    private Point getBtmSurfacePoint(Point point) {
        // Mutates and returns the same Point; a null point is returned unchanged.
        if (point != null) {
            point.y = point.y - getTopSurfaceHeight();
        }
        return point;
    }

    /**
     * In the case of dualVideo, the motion state switches the gesture of the
     * corresponding screen.
     *
     * @param point point
     * @return 0 means main surface; 1 means sub surface.
     */
    @Override
    public int getDualVideoOperateBuilder(Point point) {
        // The PicInPic and Companion modes always route gestures to the main surface (0), and the
        // PicInPic swap mode always to the sub surface (1); other modes pick the main surface when
        // the touch lands on the half showing the bayer camera.
        if ("com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicMode".equals(currentModeName)
                || "com.hihonor.camera2.mode.dualvideo.CompanionVideoMode".equals(currentModeName)) {
            return 0;
        } else if ("com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicSwapMode".equals(currentModeName)) {
            return 1;
        } else if ((isNormalStatus() && (point.y <= getTopSurfaceHeight()))
                || (!isNormalStatus() && (point.y > getTopSurfaceHeight()))) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Same notification rule as setMatrix, but for the bayer matrix pair.
     */
    private void setBayerMatrix(SilentCameraCharacteristics characteristics) {
        this.setBayerMatrixInfo(characteristics);

        if (!this.isInitialized) {
            this.isInitialized = true;
            for (StateChangeListener stateListener : this.stateListeners) {
                stateListener.onInitialized();
            }
        } else {
            // Update matrix.
            for (StateChangeListener stateListener : this.stateListeners) {
                stateListener.onDriverUiMatrixChanged();
            }
        }
    }

    /**
     * Like setBayerMatrix, but later updates use the zoom-bar callback so listeners can tell
     * zoom-driven changes apart.
     */
    private void setBayerMatrixFromZoomBar(SilentCameraCharacteristics characteristics) {
        this.setBayerMatrixInfo(characteristics);

        if (!this.isInitialized) {
            this.isInitialized = true;
            for (StateChangeListener stateListener : this.stateListeners) {
                stateListener.onInitialized();
            }
        } else {
            // Update matrix.
            for (StateChangeListener stateListener : this.stateListeners) {
                stateListener.onDriverUiMatrixChangedFromZoomBar();
            }
        }
    }

    /**
     * Set matrix info.
     */
    private void setBayerMatrixInfo(SilentCameraCharacteristics characteristics) {
        // Mirroring here follows only this camera's lens facing, not the rear-selfie state used by
        // the main matrix.
        this.bayerMatrix2Ui.reset();

        Rect sensorArray = null;
        boolean isMirror = false;
        if (characteristics != null) {
            sensorArray = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            isMirror = characteristics.get(CameraCharacteristics.LENS_FACING)
                    == CameraCharacteristics.LENS_FACING_FRONT ? true : false;
        }

        // Shares the main crop region field, so zoom from ZoomRatioChanged also zooms the bayer
        // surface; a null crop region is set to this camera's array.
        if (cropRegion == null) {
            cropRegion = sensorArray;
        }
        if (characteristics != null) {
            // Overwrites the shared displayOrientation field, so the last matrix built decides the
            // value screenToPicture reads.
            this.displayOrientation = getDisplayOrientation(
                    characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION));
        }

        // The layout height is the bayer surface's share of the screen, not the full height; with
        // no sensor array the crop region is passed as null so initMatrix2Ui leaves the reset
        // identity matrix.
        MatrixUiInfo info = new MatrixUiInfo()
                .setMirror(isMirror)
                .setLayoutHeight(getRealBayerSurfaceHeight())
                .setLayoutWidth(this.screenNailWidth)
                .setSensorArray(sensorArray)
                .setCropRegion(sensorArray == null ? null : cropRegion);
        initMatrix2Ui(this.bayerMatrix2Ui, this.displayOrientation,
                PreviewResolutionHelper.getBayerPreviewSize().getWidth(),
                PreviewResolutionHelper.getBayerPreviewSize().getHeight(), info);
        Logger.d(TAG, "bayerMatrix2Ui " + this.bayerMatrix2Ui.toString());
        this.bayerMatrix2Ui.invert(this.bayerMatrix2Driver);
    }

    /**
     * Builds the mono matrices with the crop region fixed to the full active array, so zoom never
     * affects the mono surface, and then notifies listeners itself.
     */
    private void setMonoMatrix(SilentCameraCharacteristics characteristics) {
        this.monoMatrix2Ui.reset();

        Rect sensorArray = null;
        boolean isMirror = false;
        if (characteristics != null) {
            sensorArray = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            isMirror = characteristics.get(CameraCharacteristics.LENS_FACING)
                    == CameraCharacteristics.LENS_FACING_FRONT ? true : false;
        }

        if (characteristics != null) {
            this.displayOrientation = getDisplayOrientation(
                    characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION));
        }

        MatrixUiInfo info = new MatrixUiInfo()
                .setMirror(isMirror)
                .setLayoutHeight(getRealMonoSurfaceHeight())
                .setLayoutWidth(this.screenNailWidth)
                .setSensorArray(sensorArray)
                .setCropRegion(sensorArray);

        initMatrix2Ui(this.monoMatrix2Ui, this.displayOrientation,
                PreviewResolutionHelper.getMonoPreviewSize().getWidth(),
                PreviewResolutionHelper.getMonoPreviewSize().getHeight(), info);
        Logger.d(TAG, "monoMatrix2Ui " + this.monoMatrix2Ui.toString());
        this.monoMatrix2Ui.invert(this.monoMatrix2Driver);

        if (!this.isInitialized) {
            this.isInitialized = true;
            for (StateChangeListener stateListener : this.stateListeners) {
                stateListener.onInitialized();
            }
        } else {
            // Update matrix.
            for (StateChangeListener stateListener : this.stateListeners) {
                stateListener.onDriverUiMatrixChanged();
            }
        }
    }

    /**
     * Unregisters from the bus and the rear selfie manager.
     */
    public void destroy() {
        // Both registrations made in the constructor are removed so the bus and the singleton
        // manager stop calling into this instance.
        this.bus.unregister(this);
        RearCamSelfieManager.getInstance().removeStateCallback(rearSelfieStateCallback);
    }

    /**
     * A non-empty region is read as driver coordinates, mapped to the UI, and its centre is scaled
     * into a width by height picture; a null region, or one equal to an all-zero RectRegion, gives
     * the picture centre, for example (2000,1500) for 4000x3000.
     */
    public Point getRefocuPoint(RectRegion rect, int width, int height) {
        Point refocusPoint = new Point();
        if (rect != null && !rect.equals(new RectRegion(0, 0, 0, 0, 0))) {
            Rect mRectArea = new Rect(rect.getX(), rect.getY(), rect.getX()
                + rect.getWidth(), rect.getY() + rect.getHeight());
            Rect driverRect = driverToUi(mRectArea);
            refocusPoint.x = driverRect.centerX();
            refocusPoint.y = driverRect.centerY();
            refocusPoint = screenToPicture(refocusPoint, width, height);
        } else {
            refocusPoint.x = width / 2;
            refocusPoint.y = height / 2;
        }
        return refocusPoint;
    }

    /**
     * Get bottom af region length.
     *
     * @return bottom af region length.
     */
    private int getBtmAfRegionLength() {
        // One eighth of the larger of the bottom surface height and the screen width; the 1.0
        // factor leaves the value unchanged.
        float maxValue = 1.0f;
        int btmSurfaceShift = 0;
        if (getBtmSurfaceHeight() > screenNailWidth) {
            btmSurfaceShift = getBtmSurfaceHeight();
        } else {
            btmSurfaceShift = screenNailWidth;
        }
        int length = (int) (0.125f * maxValue * btmSurfaceShift);
        return length;
    }

    /**
     * Get bottom surface rect.
     *
     * @return bottom surface rect.
     */
    private RectF getBtmSurfaceRectF(RectF rectF) {
        // Shifts the rect down by the top surface height in place, turning bottom-surface
        // coordinates into full-screen coordinates.
        if (rectF != null) {
            rectF.set(rectF.left, rectF.top + getTopSurfaceHeight(), rectF.right, rectF.bottom + getTopSurfaceHeight());
        }
        return rectF;
    }

    /**
     * Uses the displayOrientation last computed by any matrix build; x is scaled against
     * screenNailHeight and y against screenNailWidth. For example, with orientation 90, a
     * 1080x2400 screen and a 4000x3000 picture, the screen centre (540,1200) maps to (2000,1500),
     * the picture centre.
     */
    private Point screenToPicture(Point point, int width, int height) {
        Point target;
        int xPicture = 0;
        int yPicture = 0;
        // A zero screen size returns (0,0) rather than dividing by zero.
        if (screenNailHeight == 0 || screenNailWidth == 0) {
            return new Point(0, 0);
        }
        if (displayOrientation == 0) {
            xPicture = (int) (point.x * width * 1.0 / screenNailHeight);
            yPicture = (int) (point.y * height * 1.0 / screenNailWidth);
        } else if (displayOrientation == 90) {
            xPicture = (int) (point.y * width * 1.0 / screenNailHeight);
            yPicture = (int) (height - point.x * height * 1.0 / screenNailWidth);
        } else if (displayOrientation == 180) {
            xPicture = width - (int) (point.x * width * 1.0 / screenNailHeight);
            yPicture = height - (int) (point.y * height * 1.0 / screenNailWidth);
        } else {
            xPicture = (int) (width - point.y * width * 1.0 / screenNailHeight);
            yPicture = (int) (point.x * height * 1.0 / screenNailWidth);
        }

        target = new Point(xPicture, yPicture);
        return target;
    }
}
