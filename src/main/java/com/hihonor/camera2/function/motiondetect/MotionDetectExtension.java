/*
 * Drives a motion overlay on the camera preview from per-frame capture results and toggles AF
 * tracking. init fetches services and publishes the moving state through MotionDetectService.
 * attach, which relies on init, registers focus, menu, full-screen and capture callbacks that
 * detach removes. Each preview frame's nine-int result has six trailing ints expanded into a
 * 192-cell bit grid, rotated for the UI and shown on the indicator, which fades after motion
 * stops.
 */
package com.hihonor.camera2.function.motiondetect;

import logging.LogFormatter;

import android.content.Context;
import android.graphics.Point;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.Face;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.FullScreenView;
import com.hihonor.camera2.api.platform.service.FocusService;
import com.hihonor.camera2.api.platform.service.FullScreenPageService;
import com.hihonor.camera2.api.platform.service.MenuConfigurationService;
import com.hihonor.camera2.api.platform.service.MotionDetectService;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.functionbase.FunctionBase;

import java.nio.ByteOrder;

import camerakeys.CaptureRequestKeys;
import camerakeys.CaptureResultKeys2;
import camerakeys.CharacteristicKeys2;

public class MotionDetectExtension extends FunctionBase
{
    /**
     * Log tag.
     */
    private static final String TAG = "MotionDetectExtension";
    /**
     * Value moving
     */
    private static final int VALUE_MOVING = 1;
    /**
     * Number of bits in an int.
     */
    private static final int INT_BIT_LENGTH = 32;
    /**
     * Value average
     */
    private static final int AVERAGE = 2;
    /**
     * Length of the motion detection result.
     */
    private static final int MD_MATRIX_LENGTH = 9;
    /**
     * Value for matrix start.
     */
    private static final int MATRIX_BEGIN = 3;
    /**
     * Value for matrix total length.
     */
    private static final int MD_MATRIX_TOTAL_LENGTH = INT_BIT_LENGTH * 6;
    /**
     * Value for MD_INDEX.
     */
    private static final int MOTION_DETECT_INDEX = 2;
    private static final float ALPHA_ONE = 1.0f;
    private static final int MOTION_VIEW_ANINMATION_DURATION = 500;
    private static final int MOTION_VIEW_ANINMATION_INTERVAL = 50;

    /**
     * Latest moving flag from capture results; read by MotionDetectExecutor and compared against
     * each new frame to detect the moving-to-still transition.
     */
    private boolean isMoving = false;

    /**
     * Start of the current fade-out, in wall-clock milliseconds, set when motion stops.
     */
    private long startTime = 0;

    private MotionDetectExecutor motionDetectExecutor = new MotionDetectExecutor();

    private boolean isFullScreenPageOn = false;

    /**
     * True when focus mode is AF_C or Auto. Any other mode hides the indicator on every frame.
     */
    private boolean isCaf = true;

    private UiServiceInterface uiService = null;

    private MotionDetectIndicator motionDetectIndicator;
    private FullScreenPageService fullScreenPageService;
    private FocusService focusService;

    /**
     * Fade-out step, re-posted every 50 ms. At 200 ms elapsed alpha is (500-200)/500 = 0.6. From
     * 500 ms on, the indicator is hidden and its data cleared. A negative elapsed time only resets
     * startTime without rescheduling.
     */
    private Runnable runnable = new Runnable()
    {
        @Override
        public void run()
        {
            long duration = System.currentTimeMillis() - startTime;
            if (duration < 0)
            {
                startTime = System.currentTimeMillis();
            }
            else if (duration < MOTION_VIEW_ANINMATION_DURATION)
            {
                motionDetectIndicator.setAlpha((
                    MOTION_VIEW_ANINMATION_DURATION - duration) / (float) MOTION_VIEW_ANINMATION_DURATION);
                motionDetectIndicator.postDelayed(this, MOTION_VIEW_ANINMATION_INTERVAL);
            }
            else
            {
                motionDetectIndicator.hide(true);
                motionDetectIndicator.updateMotionData(0, 0, null);
            }
        }
    };

    private FocusService.FocusStateCallback focusStateCallback = new FocusService.FocusStateCallback()
    {
        @Override
        public void onCancelled()
        {
        }

        @Override
        public boolean onFocused(boolean isSucc, boolean focusLock)
        {
            return false;
        }

        @Override
        public void onStart(Point afPoints, boolean isAf)
        {
        }

        @Override
        public void onUnLocked()
        {
        }

        @Override
        public void onManualFocusDistanceChanged(float distance)
        {
        }

        @Override
        public void onEnterMeteringSeparate(boolean isMeteringSeparateMode)
        {
        }

        @Override
        public void onFocusModeChanged(FocusService.FocusMode focusMode)
        {
            isCaf = FocusService.FocusMode.AF_C.equals(focusMode) || FocusService.FocusMode.Auto.equals(focusMode);
        }
    };

    private FullScreenPageService.FullScreenPageCallBack fullScreenPageCallBack = new FullScreenPageService.FullScreenPageCallBack()
    {
        @Override
        public void onShow(FullScreenView fullScreen)
        {
            isFullScreenPageOn = true;
            hideMotionDetectIndicator();
        }

        @Override
        public void onHide()
        {
            isFullScreenPageOn = false;
        }
    };

    /**
     * Reacts to changes on the four keys registered in attach. AF tracking is turned off (0) only
     * when video resolution becomes 3840x2160_60. Any other change on these keys turns it back on
     * (1).
     */
    private MenuConfigurationService.MenuConfigurationListener conflictListener = new MenuConfigurationService.MenuConfigurationListener()
    {
        @Override
        public void onConfigurationChanged(int type, @NonNull String key, @NonNull String value)
        {
            process4dFocus((byte)("video_resolution_extension".equals(key) && "3840x2160_60".equals(value) ? 0 : 1));
        }

        @Override
        public void onStoredConfigurationChanged(int type, @NonNull String key, @NonNull String value)
        {
        }
    };

    /**
     * Runs for each completed preview frame once attach adds it. The indicator is hidden while a
     * full-screen page is up or focus is not continuous/auto. A missing result, or one whose
     * length is not exactly nine ints, also hides it.
     */
    private HnCaptureCallback hwCaptureCallback = new HnCaptureCallback(getSourceType())
    {
        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
                                       @NonNull TotalCaptureResult result)
        {
            super.onCaptureCompleted(session, request, result);
            if (isFullScreenPageOn || !isCaf)
            {
                if (motionDetectIndicator.needShow())
                {
                    hideMotionDetectIndicator();
                }
            }
            else
            {
                int[] matrix = result.get(CaptureResultKeys2.MOTION_DETECTION_RESULT);
                if (matrix == null || matrix.length != MD_MATRIX_LENGTH)
                {
                    if (motionDetectIndicator.needShow())
                    {
                        hideMotionDetectIndicator();
                    }
                }
                else
                {
                    updateMotionDetectView(result, matrix);
                }
            }
        }
    };

    public MotionDetectExtension(Context context, FunctionConfiguration functionConfiguration)
    {
        super(context, functionConfiguration);
        Logger.d(TAG, "MotionDetectExtension");
    }

    @Override
    public void attach(@NonNull Mode mode)
    {
        Logger.d(TAG, "motion detection attach");
        // isDetach is cleared before super.attach so the menu check below sees the attached state.
        isDetach = false;
        super.attach(mode);
        isFullScreenPageOn = false;
        // focusService comes from init, so init must precede attach or this dereference fails.
        FocusService.FocusMode focusMode = focusService.getFocusMode();
        isCaf = FocusService.FocusMode.AF_C.equals(focusMode) || FocusService.FocusMode.Auto.equals(focusMode);
        focusService.addStateCallback(focusStateCallback);
        // The menu service is told the function is on before the conflict listener is added, so
        // that notification does not reach conflictListener.
        if (menuConfigurationService != null && !isDetach && menuConfigurationService instanceof MenuConfigurationService.MenuConfigurationListener)
        {
            ((MenuConfigurationService.MenuConfigurationListener)menuConfigurationService).onConfigurationChanged(2,
                "motion_detection_extension", "on");
            menuConfigurationService.addMenuConfigurationListener(conflictListener,
                new String[] {"video_resolution_extension", "photo_resolution_extension", "aivideo_resolution_extension", "beauty_extension_video"});
        }
        // Tracking starts enabled regardless of the current resolution setting until a listened
        // key changes.
        process4dFocus((byte)1);
        uiService.addViewIn(motionDetectIndicator, Location.PREVIEW_AREA);
        mode.getPreviewFlow().addCaptureCallback(hwCaptureCallback);
        if (fullScreenPageService != null)
        {
            fullScreenPageService.addFullScreenPageCallBack(fullScreenPageCallBack);
        }
    }

    @Override
    public void detach()
    {
        isDetach = true;
        // The capture callback is removed first so no further frames post indicator updates while
        // the rest is torn down.
        mode.getPreviewFlow().removeCaptureCallback(hwCaptureCallback);
        super.detach();
        if (runnable != null && motionDetectIndicator != null)
        {
            // Drops any pending fade step so it cannot run after the view is removed.
            motionDetectIndicator.removeCallbacks(runnable);
        }
        if (focusStateCallback != null && focusService != null)
        {
            focusService.removeStateCallback(focusStateCallback);
        }
        if (menuConfigurationService != null)
        {
            menuConfigurationService.removeMenuConfigurationListener(conflictListener,
                new String[] {"video_resolution_extension", "photo_resolution_extension", "aivideo_resolution_extension", "beauty_extension_video"});
        }
        hideMotionDetectIndicator();
        if (fullScreenPageService != null)
        {
            fullScreenPageService.removeFullScreenPageCallBack(fullScreenPageCallBack);
        }
        uiService.removeViewIn(motionDetectIndicator, Location.PREVIEW_AREA);
    }

    /**
     * Expands an int into 32 bytes of 0 or 1. On little-endian native order index k holds bit k;
     * on big-endian index k holds bit 31-k. For 5 (binary 101), indices 0 and 2 are set on
     * little-endian, and 31 and 29 on big-endian.
     */
    public byte[] getBitArray(int tempInt)
    {
        byte[] bitArray = new byte[INT_BIT_LENGTH];
        for (int i = 0; i < INT_BIT_LENGTH; i++)
        {
            int bitLength = INT_BIT_LENGTH - 1 - i;
            int value = (tempInt >> (INT_BIT_LENGTH - 1 - i)) & 1;
            if (ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN)
            {
                bitArray[bitLength] = (byte)value;
            }
            else
            {
                bitArray[i] = (byte)value;
            }
        }
        return bitArray;
    }

    /**
     * Passed to the HnCaptureCallback constructor during field initialization, so an override runs
     * before the subclass's own fields are assigned.
     */
    protected int getSourceType()
    {
        return 0;
    }

    @Override
    public void init(@NonNull CameraEnvironment cameraEnvironment)
    {
        super.init(cameraEnvironment);
        // Binds the executor so MotionDetectService.isMoving queries are answered from this
        // instance's moving flag.
        platformService.bindExecutor(MotionDetectService.class, motionDetectExecutor);
        fullScreenPageService = platformService.getService(FullScreenPageService.class);
        focusService = platformService.getService(FocusService.class);
        uiService = cameraEnvironment.get(UiServiceInterface.class);
    }

    @Override
    public boolean isAvailable(@NonNull SilentCameraCharacteristics silentCameraCharacteristics)
    {
        // Only a characteristic value of exactly 1 counts as supported; absence or any other value
        // disables the function.
        Byte enable = silentCameraCharacteristics.get(CharacteristicKeys2.MOTION_DETECTION_SUPPORTED);
        if (enable == null)
        {
            return false;
        }
        else
        {
            return enable == 1;
        }
    }

    @Override
    protected void prepareFunctionUi()
    {
        super.prepareFunctionUi();
        if (motionDetectIndicator == null)
        {
            // Created once and reused across attach/detach cycles.
            motionDetectIndicator = new MotionDetectIndicator(context);
        }
    }

    private boolean checkIfHasFaces(TotalCaptureResult result)
    {
        Face[] faces = result.get(CaptureResult.STATISTICS_FACES);
        boolean hasFace = false;
        if (faces != null)
        {
            for (Face face : faces)
            {
                // Face scores in camera2 run from 1 to 100, so only faces above the midpoint
                // suppress the overlay.
                if (face.getScore() > 50)
                {
                    hasFace = true;
                }
            }
        }
        if (hasFace)
        {
            if (motionDetectIndicator.needShow())
            {
                hideMotionDetectIndicator();
            }
            return true;
        }
        return false;
    }

    private void hideMotionDetectIndicator()
    {
        if (this.motionDetectIndicator == null)
        {
            return;
        }
        // Hiding is deferred through the indicator's post queue rather than done directly from the
        // capture callback.
        this.motionDetectIndicator.post(new Runnable()
        {
            @Override
            public void run()
            {
                motionDetectIndicator.hide(true);
                motionDetectIndicator.updateMotionData(0, 0, null);
            }
        });
    }

    private void process4dFocus(byte enable)
    {
        // The same AF_TRACKING_ENABLE value goes to both preview and capture flows. The preview
        // capture(null) then pushes it to the camera at once.
        mode.getPreviewFlow().setParameter(CaptureRequestKeys.AF_TRACKING_ENABLE, enable);
        mode.getCaptureFlow().setParameter(CaptureRequestKeys.AF_TRACKING_ENABLE, enable);
        mode.getPreviewFlow().capture(null);
        LogFormatter.logValue("set af tracking enable: ", enable, TAG);
    }

    /**
     * Reorders the row-major bit grid for the UI before display. With TAH_FULL it is reversed (180
     * degrees): a 2x2 [a,b,c,d] becomes [d,c,b,a]. Otherwise each column is read bottom-up (90
     * degrees clockwise). A 3-wide, 2-high [a,b,c,d,e,f] becomes [d,a,e,b,f,c], now 2 wide and 3
     * high. width*height must not exceed the data length.
     */
    private void updateMotionDetectData(UiType type, int width, int height, byte[] data)
    {
        int k = 0;
        byte[] src = new byte[height * width];
        if (type == UiType.TAH_FULL)
        {
            // Rotate the matrix by 180 degrees.
            for (int j = height; j > 0; --j)
            {
                for (int i = width; i > 0; --i)
                {
                    src[k] = data[(j - 1) * width + (i - 1)];
                    ++k;
                }
            }
        }
        else
        {
            // Rotate the matrix by 90 degrees, which swaps width and height.
            for (int i = 0; i < width; ++i)
            {
                for (int j = height; j > 0; --j)
                {
                    src[k] = data[(j - 1) * width + i];
                    ++k;
                }
            }
            int tmp = height;
            height = width;
            width = tmp;
        }
        motionDetectIndicator.updateMotionData(width, height, src);
    }

    private void updateMotionDetectView(TotalCaptureResult result, int[] matrix)
    {
        // Result layout: index 0 width, 1 height, 2 moving flag (1 means moving), 3 to 8 six ints
        // holding the 6*32 = 192 motion bits.
        int width = matrix[0];
        int height = matrix[1];
        boolean isMoving = matrix[MOTION_DETECT_INDEX] == VALUE_MOVING;
        if (!isMoving)
        {
            // The fade starts only on the transition from moving to still while the indicator is
            // showing. Repeated still frames leave it running.
            if (this.isMoving != isMoving && motionDetectIndicator.needShow())
            {
                startTime = System.currentTimeMillis();
                motionDetectIndicator.postDelayed(runnable, MOTION_VIEW_ANINMATION_INTERVAL);
            }
            this.isMoving = isMoving;
            return;
        }
        this.isMoving = isMoving;

        // A confident face hides the indicator and skips the grid for this frame, though isMoving
        // stays true.
        if (checkIfHasFaces(result))
        {
            return;
        }
        byte[] originData = new byte[MD_MATRIX_TOTAL_LENGTH];
        boolean isHalf = true;
        for (int i = MATRIX_BEGIN; i < MD_MATRIX_LENGTH; ++i)
        {
            byte[] temp = getBitArray(matrix[i]);
            System.arraycopy(temp, 0, originData, (i - MATRIX_BEGIN) * INT_BIT_LENGTH, temp.length);
            // When all six grid ints are zero the flag stays true and the indicator is hidden
            // instead of showing an empty grid.
            if (matrix[i] != 0)
            {
                isHalf = false;
            }
        }
        if (isHalf)
        {
            if (motionDetectIndicator.needShow())
            {
                hideMotionDetectIndicator();
            }
            return;
        }
        else
        {
            if (this.runnable != null)
            {
                // A fade left over from earlier is cancelled so it does not lower alpha or hide
                // the indicator just after it is shown again.
                this.motionDetectIndicator.removeCallbacks(this.runnable);
            }
            this.motionDetectIndicator.post(new Runnable()
            {
                @Override
                public void run()
                {
                    motionDetectIndicator.setAlpha(ALPHA_ONE);
                    motionDetectIndicator.show(true);
                    updateMotionDetectData(uiService.getUiType(), width, height, originData);
                }
            });
        }
    }

    /**
     * Answers MotionDetectService queries with the latest moving flag written by
     * updateMotionDetectView.
     */
    final class MotionDetectExecutor implements MotionDetectService
    {
        @Override
        public boolean isMoving()
        {
            return isMoving;
        }
    }
}
