/*
 * Runs a single camera screen: it opens a camera on a background thread, shows the preview on a
 * SurfaceView, and takes 4:3 pictures from the shutter button or a volume-key release, passing the
 * JPEG bytes to a saver and a thumbnail controller. CameraStartUpThread opens the device and reads
 * its parameters, then waits on openLock until onResume opens it, sets the preview size, and
 * starts the preview while holding the activity's monitor; surfaceCreated starts the preview
 * itself only when no start-up thread is pending. previewState (stopped, started, shot, switching)
 * is shared by the UI thread and the start-up thread, and it gates shooting, opening the gallery
 * and switching cameras. onPause cancels and joins the thread, stops the preview, releases the
 * camera and closes the saver; onResume starts a new thread when the state is stopped and no
 * thread is pending.
 */
package com.hihonor.qcamera;

import helper.ThumbnailBitmap;

import storage.PictureData;
import storage.PictureSaver;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.commonui.Rotatable;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.MathUtil;
import com.hihonor.camera2.utils.SecurityUtil;
import com.hihonor.camera2.utils.Util;
import com.hihonor.camera2.utils.exif.Exif;
import com.hihonor.qcamera.control.OrientationController;
import com.hihonor.qcamera.control.ThumbnailController;
import com.hihonor.qcamera.ui.PreviewFrameLayout;

import filterDirectory.LogMessageBuilder;

import display.DisplaySizeUtil;

import helper.LifecycleHelper;
import device.CameraManager2;
import tips.TipsController;
import storage.GalleryStateUtil;
import storage.TimeFormatter;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

/**
 * Acts as the SurfaceHolder callback for its own preview surface, so the surface lifecycle and the
 * activity lifecycle both decide when the preview starts.
 */
public class Qcamera extends Activity implements SurfaceHolder.Callback {
    /**
     * Both permissions are requested together with request code 1, and a denial of either one
     * finishes the activity in onRequestPermissionsResult.
     */
    private static final String[] requiredPermissions = new String[] {
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    CameraManager2 cameraManager;
    /**
     * Only 0 or 1, because the switch listener toggles it with (cameraId + 1) % 2; it selects both
     * the device to open and the CameraInfo used for the rotation maths.
     */
    private int cameraId = 0;
    /**
     * Starts closed, so the start-up thread blocks after opening the camera until onResume opens
     * it; nothing here closes it again, so later start-up threads pass straight through.
     */
    private ConditionVariable openLock = new ConditionVariable();
    private SurfaceHolder surfaceHolder;
    /**
     * Non-null while a start-up is in progress, which tells surfaceCreated to leave the preview
     * start to the thread.
     */
    private CameraStartUpThread startUpThread;
    /**
     * True only while onPause is joining the thread; it keeps the thread from clearing
     * startUpThread so that onPause does the clearing itself.
     */
    private boolean pausing;
    private LifecycleHelper lifecycleHelper;
    // 相机参数
    private Camera.Parameters cameraParameters;
    // 储存状态，完全释放相机为0
    private int previewState = 0;
    // 监听orientation变化
    private OrientationController orientationController;
    /**
     * -1 until the first orientation reading arrives; after that it is always one of 0, 90, 180 or
     * 270.
     */
    private int displayOrientation = -1;
    /**
     * Read once in onCreate and then pinned through setRequestedOrientation, so the window never
     * rotates and only the controls are turned to match the device.
     */
    private boolean landscape = true;
    // tips控制
    private TipsController tipsController;
    private ThumbnailController thumbnailController;// 相册缩略图控制
    private ImageView thumbnailView;// 相册缩略图视图

    private PictureSaver pictureSaver;// picturesaver保存图片
    /**
     * The rotation written into the parameters for the latest shot; the picture callback adds it
     * to the EXIF orientation to decide whether width and height must be swapped.
     */
    private int pictureRotation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.info("QCamera", "onCreate enter");
        // The current configuration decides the fixed orientation before super.onCreate runs, so
        // the activity is created with that orientation already requested.
        landscape = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? true : false;
        Logger.info("QCamera", "setRequestedOrientation = {}", landscape);
        setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        // 通过反射调用addPrivateFlags隐藏导航栏
        Window window = getWindow();
        // The private flag is reached by reflection: its int value comes from a static field
        // lookup and is passed to addPrivateFlags(int).
        Class<?>[] parameterTypes = new Class<?>[] { int.class };
        Object[] args = new Object[] { Util.getIntStaticFieldValue(WindowManager.LayoutParams.class,
                "PRIVATE_FLAG_HIDE_NAVI_BAR") };
        String invokeError = null;
        if (window != null) {
            try {
                // getMethod finds only public methods on the window's runtime class; each failure
                // is turned into a message and logged once below, and creation carries on.
                window.getClass().getMethod("addPrivateFlags", parameterTypes).invoke(window, args);
            } catch (NoSuchMethodException e1) {
                invokeError = LogMessageBuilder.create("NoSuchMethodException ")
                        .append(e1.getLocalizedMessage()).toString();
            } catch (SecurityException | IllegalArgumentException | InvocationTargetException
                    | IllegalAccessException e1) {
                invokeError = LogMessageBuilder.create("invokeMethod failed")
                        .append(CameraUtil.getExceptionMessage(e1)).toString();
            }
        } else {
            // Reached only when getWindow returned null, so the message records that null value.
            invokeError = "invokeMethod: obj = " + window + ", methodName = addPrivateFlags";
        }
        if (invokeError != null) {
            Logger.e("e", invokeError);
        }
        (startUpThread = new CameraStartUpThread()).start();
        // The camera is already opening in parallel with layout inflation; the thread touches
        // views only after openLock is opened in onResume, by which time the layout is in place.
        setContentView(R.layout.qcamera);

        orientationController = new OrientationController(this);
        lifecycleHelper = new LifecycleHelper(this);
        thumbnailController = new ThumbnailController(getContentResolver());
        orientationController.setOrientationChangedListener(orientationListener);
        thumbnailController.setThumbnailUpdatedListener(thumbnailUpdatedListener);
        tipsController = new TipsController((TextView) findViewById(R.id.qcamera_tips));

        switchCameraButton = findViewById(R.id.camera_switch_camera_id_button);
        shutterButton = findViewById(R.id.camera_shutter_button);
        ((PreviewFrameLayout) findViewById(R.id.camera_preview_frame_layout)).initLayout();
        thumbnailView = (ImageView) findViewById(R.id.camera_thumbnail_view);
        previewSurfaceView = (SurfaceView) findViewById(R.id.camera_preview);
        exitButton = findViewById(R.id.camera_exit_button);
        // From here on, surfaceCreated and surfaceDestroyed start and stop the preview as the
        // surface comes and goes.
        previewSurfaceView.getHolder().addCallback(this); // 相机预览界面

        switchCameraButton.setOnClickListener(switchCameraClickListener); // 切换前后置摄像头
        shutterButton.setOnClickListener(shutterClickListener); // 拍照
        thumbnailView.setOnClickListener(galleryClickListener);// 相册
        exitButton.setOnClickListener(exitClickListener); // 退出
        Logger.info("QCamera", "onCreate exit");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        orientationController.destroy();
        lifecycleHelper.destroy();
        thumbnailController.destroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 1 is handled, the code the start-up thread uses; an empty grantResults array
        // leaves the activity open.
        if (requestCode != 1) {
            return;
        }
        // This method does not open the camera itself; a new start-up thread is created by
        // onResume once previewState is 0 and no thread is pending.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                SecurityUtil.safeFinishActivity(this);
                return;
            }
        }
    }

    @Override
    protected void onResume() {
        Logger.info("QCamera", "onResume enter");
        super.onResume();
        // A fresh saver on every resume, matched by close and null in onPause.
        pictureSaver = new PictureSaver(getContentResolver());
        orientationController.enable(); // 监听orientation
        lifecycleHelper.resume();
        thumbnailController.resume();
        // The thread started in onCreate is still referenced on the first resume, so no second
        // thread is created; after a full pause the state is 0 and the field is null, so a new one
        // starts.
        if (previewState == 0 && startUpThread == null) {
            (startUpThread = new CameraStartUpThread()).start();
        }
        // Releases a start-up thread that opened the camera before the activity was resumed.
        openLock.open();
        Logger.info("QCamera", "onResume exit");
    }

    @Override
    protected void onPause() {
        Logger.info("QCamera", "onPause enter");
        super.onPause();
        try {
            pausing = true;
            // A local copy is used because the thread may set the field to null while this method
            // runs.
            CameraStartUpThread thread = startUpThread;
            if (thread != null) {
                // cancel sets the flag the thread checks between steps, and join then blocks the
                // UI thread until run returns, so the camera is not released while it is being
                // opened.
                thread.cancel();
                thread.join();// 停止相机开启线程
                startUpThread = null;
                previewState = 1;
            }
            pausing = false;
        } catch (InterruptedException e1) {
            Logger.e("QCamera", LogMessageBuilder.create("waitCameraStartUpThread: ")
                    .append(e1.getMessage()).toString());
        }
        stopPreview();
        // The cover hides the preview area while the camera is released; startPreview hides it
        // again once the first preview callback arrives.
        findViewById(R.id.cover).setVisibility(View.VISIBLE);
        // Releasing puts the state back to 0, which lets onResume start a new start-up thread.
        if (cameraManager != null) {
            cameraManager.release();
            previewState = 0;
        }
        cameraManager = null;
        orientationController.disable();
        lifecycleHelper.pause();
        thumbnailController.pause();
        if (pictureSaver != null) {
            pictureSaver.close();
            pictureSaver = null;
        }
        Logger.info("QCamera", "onPause exit");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume key presses are consumed so the system volume does not change; the shot fires
        // once, on the matching key release.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        if (lifecycleHelper != null) {
            lifecycleHelper.onUserInteraction();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // Goes through the same checks as the shutter button, so a release while no preview is
            // running does nothing.
            takePicture();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.info("QCamera", "surfaceChanged = {}, width = {}, height = {}", holder, width,
                height);
    }

    // Preview界面被创建后设置预览界面 开启预览
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.i("QCamera", "surfaceCreated enter=" + holder);
        // Locks the same monitor as the start-up thread's preview block, so holder assignment and
        // preview start cannot interleave.
        synchronized (this) {
            surfaceHolder = holder;
            // The camera is not open yet; the start-up thread picks up this holder when it calls
            // startPreview.
            if (cameraManager == null) {
                Logger.i("QCamera", "surfaceCreated");
                return;
            }
            cameraManager.setPreviewDisplay(holder);
            // A pending start-up thread will start the preview itself, so this method only
            // attaches the display.
            if (startUpThread != null) {
                return;
            }
            // Starts the preview only from the stopped state, so a preview that is already running
            // is not restarted.
            if (previewState == 0) {
                startPreview();
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.info("QCamera", "surfaceDestroyed = {}", holder);
        // With the holder null, startPreview returns early until a new surface is created.
        surfaceHolder = null;
        stopPreview();
    }

    // 释放相机
    static void releaseCamera(Qcamera qcamera) {
        // Releasing sets the state to stopped only when a camera was actually open; the field is
        // cleared in every case.
        if (qcamera.cameraManager != null) {
            qcamera.cameraManager.release();
            qcamera.previewState = PREVIEW_STATE_STOPPED;
        }
        qcamera.cameraManager = null;
    }

    static void markSwitching(Qcamera qcamera) {
        // The switching state makes isPreviewing false, so shutter, gallery and switch clicks are
        // ignored until the new camera's preview sets it to started.
        qcamera.previewState = PREVIEW_STATE_SWITCHING;
    }

    // 停止预览 并且置为PREVIEW_STATE_STOPPED状态
    private void stopPreview() {
        // Skips the device call when already stopped, but the state is forced to stopped either
        // way.
        if (cameraManager != null && previewState != PREVIEW_STATE_STOPPED) {
            Logger.info("QCamera", "stopPreview");
            cameraManager.stopPreview();
        }
        previewState = PREVIEW_STATE_STOPPED;
    }

    // 开启预览，修改当前previewState并获取cameraparams
    private void startPreview() {
        // Returns without touching the state when the camera or surface is missing; whichever
        // arrives later calls this again.
        if (cameraManager == null || surfaceHolder == null) {
            Logger.w("QCamera", LogMessageBuilder.create("startPreview return because of qcameraManager : ")
                    .append(cameraManager).append(" , cameraSurfaceHolder : ")
                    .append(surfaceHolder).toString());
            return;
        }
        // Any state other than stopped (switching, for example) stops the preview first, so
        // startPreview is never issued on a running preview.
        if (previewState != 0) {
            stopPreview();
        }
        // 根据屏幕旋转和相机朝向计算预览方向
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // Converts the Surface rotation constant to degrees; any unknown value counts as 0.
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        int degrees;
        if (rotation == Surface.ROTATION_90) {
            degrees = 90;
        } else if (rotation == Surface.ROTATION_180) {
            degrees = 180;
        } else if (rotation == Surface.ROTATION_270) {
            degrees = 270;
        } else {
            degrees = 0;
        }
        // Front cameras mirror, so their angle is negated. Back camera with orientation 90 at
        // rotation 0: (90 - 0 + 360) % 360 = 90. Front camera with orientation 270 at rotation 0:
        // (270 + 0) % 360 = 270, then 360 - 270 = 90, then % 360 = 90.
        cameraManager.setDisplayOrientation((info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? 360 - (info.orientation + degrees) % 360
                : info.orientation - degrees + 360) % 360);
        cameraManager.setPreviewDisplay(surfaceHolder);
        cameraManager.startPreview();
        boolean paramsUpdated = false;
        // Continuous-picture focus and auto flash are set only when the device lists them; the
        // parameters are written at most once for both.
        if (cameraParameters.getSupportedFocusModes() != null && cameraParameters
                .getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            paramsUpdated = true;
        }
        if (cameraParameters.getSupportedFlashModes() != null &&
                cameraParameters.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_AUTO)) {
            cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
            paramsUpdated = true;
        }
        if (paramsUpdated) {
            cameraManager.setParameters(cameraParameters);
            // Reads the parameters back, so the cached copy matches what the device accepted.
            cameraParameters = cameraManager.getParameters();
        }
        previewState = PREVIEW_STATE_STARTED;
        View cover = findViewById(R.id.cover);
        // The cover is hidden on the UI thread when the preview listener fires, not as soon as
        // startPreview returns.
        if (cover.getVisibility() == View.VISIBLE) {
            cameraManager.setPreviewListener(() -> runOnUiThread(() -> cover.setVisibility(View.GONE)));
        }
    }

    // 角度变化小于50度时不更新方向
    static boolean shouldUpdateOrientation(Qcamera qcamera, int newDegree) {
        // Rotation deltas wrap around 360. With displayOrientation 0, a reading of 340 gives
        // min(340, 20) = 20, which is below 50, so it is ignored; a reading of 60 gives 60 and
        // updates. Before the first reading (-1), every value passes.
        return qcamera.displayOrientation == -1 || MathUtil
                .min(Math.abs(newDegree - qcamera.displayOrientation),
                        360 - Math.abs(newDegree - qcamera.displayOrientation)) >= 50;
    }

    // 拍照
    private void takePicture() {
        // Only the started state may shoot, so presses while a shot is pending (state 2) are
        // dropped until the callback restarts the preview.
        if (!isPreviewing(this)) {
            return;
        }
        // If the gallery is not ready, a tip is shown and no picture is taken.
        if (!GalleryStateUtil.isReady(getContentResolver())) {
            if (tipsController != null) {
                tipsController.showTips();
            }
            return;
        }
        previewState = PREVIEW_STATE_SHOT;
        // The picture size is chosen again on every shot from the cached parameters.
        setupPictureSize(this);

        // Stays 0 when no orientation reading has arrived yet.
        int captureOrientation = 0;
        if (displayOrientation != -1) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            // Back camera with orientation 90 and displayOrientation 90: (90 + 90) % 360 = 180.
            // Front camera with orientation 270 and displayOrientation 90: (270 - 90 + 360) % 360
            // = 180.
            captureOrientation = (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                    ? info.orientation - displayOrientation + 360
                    : info.orientation + displayOrientation) % 360;
        }
        pictureRotation = captureOrientation;
        cameraParameters.setRotation(captureOrientation);
        cameraManager.setParameters(cameraParameters);
        cameraManager.takePicture(new PictureTakenCallback());
    }

    // 拍照后启动预览
    private final class PictureTakenCallback implements Camera.PictureCallback {

        @Override
        public void onPictureTaken(byte[] data, final Camera camera) {
            if (data == null || camera == null) {
                Logger.e("QCamera", "onPictureTaken result error");
                return;
            }

            // Restarting the preview first sets the state back to started, so the viewfinder and
            // the shutter work again before the save work runs.
            startPreview();
            Camera.Size pictureSize = camera.getParameters().getPictureSize();
            Logger.debug("QCamera", "onPictureTaken pictureSize:h = {} , w = {}",
                    pictureSize.height, pictureSize.width);
            Logger.debug("QCamera", "onPictureTaken length = {}", data.length);
            // Buffers of 8 bytes or fewer get no thumbnail and are not saved.
            if (data.length <= 8) {
                return;
            }

            final Camera.Size size = cameraParameters.getPictureSize();
            final int orientation = Exif.getOrientation(Exif.getExif(data));
            final int pictureWidth;
            final int pictureHeight;
            // When the summed rotation is a multiple of 180, the sensor size is kept; otherwise it
            // is swapped. For example, a 4000x3000 size with pictureRotation 90, where
            // Exif.getOrientation yields 0, is stored as 3000 wide and 4000 high.
            if ((pictureRotation + orientation) % 180 == 0) {
                pictureWidth = size.width;
                pictureHeight = size.height;
            } else {
                pictureWidth = size.height;
                pictureHeight = size.width;
            }
            // 相册缩略图
            if (thumbnailController != null) {
                // The thumbnail is built from the same bytes; its result comes back through
                // thumbnailUpdatedListener.
                thumbnailController.updateThumbnail(data);
            }
            final long dateTaken = System.currentTimeMillis();
            PictureData pictureData = new PictureData();
            pictureData.setData(data);
            // The title uses a second clock read, so it can differ from dateTaken by a few
            // milliseconds.
            pictureData.setTitle(TimeFormatter.format(System.currentTimeMillis()));
            pictureData.setDateTaken(dateTaken);
            pictureData.setWidth(pictureWidth);
            pictureData.setHeight(pictureHeight);
            pictureData.setOrientation(orientation);
            pictureSaver.save(pictureData);
        }
    }

    // 修改PictureSize，选取4:3中高度最大的尺寸
    private static void setupPictureSize(Qcamera qcamera) {
        // Keeps only sizes within 0.001 of 4:3 and takes the tallest. 4000x3000 gives 1.3333 and
        // qualifies, while 1920x1080 gives 1.78 and is skipped.
        List<Camera.Size> pictureSizes = qcamera.cameraParameters.getSupportedPictureSizes();
        Camera.Size best1 = null;
        if (pictureSizes != null) {
            for (Camera.Size size : pictureSizes) {
                if (Math.abs((double) size.width / size.height - 4.0 / 3.0) > 0.001) {
                    continue;
                }
                // The strict comparison means that among equal heights the first listed size wins.
                if (best1 == null || best1.height < size.height) {
                    best1 = size;
                }
            }
        }
        // When no size is 4:3, the picture size stays as it was.
        if (best1 != null) {
            qcamera.cameraParameters.setPictureSize(best1.width,
                    best1.height);
            Logger.debug("QCamera", "setPictureSize pictureSize:h = {} , w = {}",
                    best1.height, best1.width);
        }
    }

    // 修改previewsize，选取高度最接近屏幕短边的4:3尺寸
    static void setupPreviewSize(Qcamera qcamera) {
        // The target height is the short side of the display. For a 1080x2340 display the target
        // is 1080, so 1440x1080 (difference 0) beats 1280x960 (difference 120).
        List<Camera.Size> previewSizes = qcamera.cameraParameters.getSupportedPreviewSizes();
        Camera.Size best = null;
        if (previewSizes != null) {
            Point point = new Point();
            DisplaySizeUtil.getDisplaySize(qcamera, point);
            int height = MathUtil.min(point.x, point.y);
            double minDiff = Double.MAX_VALUE;
            for (Camera.Size size : previewSizes) {
                if (Math.abs((double) size.width / size.height - 4.0 / 3.0) > 0.001) {
                    continue;
                }
                if (Math.abs(size.height - height) < minDiff) {
                    best = size;
                    minDiff = Math.abs(size.height - height);
                }
            }
            // The fallback drops the 4:3 rule and picks the height closest to the target from all
            // sizes.
            if (best == null) {
                Logger.w("e", "No preview size " +
                        "match the aspect ratio");
                minDiff = Double.MAX_VALUE;
                for (Camera.Size size : previewSizes) {
                    if (Math.abs(size.height - height) < minDiff) {
                        best = size;
                        minDiff = Math.abs(size.height - height);
                    }
                }
            }
        }
        Camera.Size preSize = qcamera.cameraParameters.getPreviewSize();
        // Camera.Size equality compares width and height, so the size is written only when it
        // changes.
        if (best != null && !preSize.equals(best)) {
            qcamera.cameraParameters.setPreviewSize(best.width, best.height);
            qcamera.cameraManager.setParameters(qcamera.cameraParameters);
            qcamera.cameraParameters = qcamera.cameraManager.getParameters();
        }
        // The parameters are written and read back whether or not the preview size changed.
        qcamera.cameraManager.setParameters(qcamera.cameraParameters);
        qcamera.cameraParameters = qcamera.cameraManager.getParameters();
    }

    static boolean isPreviewing(Qcamera qcamera) {
        return qcamera.previewState == PREVIEW_STATE_STARTED;
    }

    // 转屏
    private OrientationController.OrientationChangedLisenter orientationListener = new OrientationController
            .OrientationChangedLisenter() {
        // Looked up on the first rotation and then reused.
        private ViewGroup viewGroup;

        @Override
        public void onOrientationChanged(int newDegree) {
            if (!Qcamera.shouldUpdateOrientation(Qcamera.this, newDegree)) {
                return;
            }
            // Rounds to the nearest quarter turn: 130 gives 175 / 90 * 90 = 90, and 350 gives 395
            // / 90 * 90 = 360, which % 360 makes 0.
            int degree = (newDegree + 45) / 90 * 90 % 360;
            if (degree == displayOrientation) {
                return;
            }
            displayOrientation = degree;
            int rotation = displayOrientation;
            // In landscape the window is pinned a quarter turn from portrait, so the controls are
            // turned 90 more degrees to stay upright.
            if (landscape) {
                rotation = (rotation + 90)% 360;
            }
            if (viewGroup == null) {
                viewGroup = (ViewGroup) findViewById(R.id.camera_control_layout);
            }
            if (viewGroup == null) {
                Logger.d("QCamera", "viewGroup is null");
                return;
            }
            int childCount = viewGroup.getChildCount();
            for (int index = 0; index < childCount; index++) {
                View child = viewGroup.getChildAt(index);
                // Only children that implement Rotatable are turned; the other controls stay as
                // laid out.
                if (child instanceof Rotatable) {
                    ((Rotatable) child).setOrientation(rotation, true);
                }
            }
        }
    };

    // Return the activity back to the sender
    private View.OnClickListener exitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            SecurityUtil.safeFinishActivity(Qcamera.this);
        }
    };

    // 相册
    private View.OnClickListener galleryClickListener = new View.OnClickListener() {
        // Built on the first click and reused for later clicks.
        private Intent galleryIntent = null;
        @Override
        public void onClick(View v) {
            // Set only by the thumbnail listener, so the gallery opens only after a thumbnail has
            // been delivered.
            if (!hasGalleryThumbnail) {
                Logger.w("QCamera", "these is no picture in gallery");
                return;
            }
            if (!isPreviewing(Qcamera.this)) {
                return;
            }
            if (galleryIntent == null) {
                galleryIntent = new Intent();
                galleryIntent.setAction("com.hihonor.gallery.action.VIEW_PHOTO_FROM_HWCAMERA");
                galleryIntent.putExtra("local-merge-camera-album", true);
                galleryIntent.putExtra("is-kids-mode", true);
                galleryIntent.setType("image/*");
            }
            // If no activity handles the intent, the ActivityNotFoundException is only logged.
            try {
                startActivity(galleryIntent);
            } catch (ActivityNotFoundException ex) {
                Logger.e("QCamera", LogMessageBuilder.create("no appmarket")
                        .append(ex.getMessage()).toString());
            }
        }

    };

    private boolean hasGalleryThumbnail;

    // thumbnail生成完成后，更新视图
    private ThumbnailController.ThumbnailUpdatedListener thumbnailUpdatedListener =
            new ThumbnailController.ThumbnailUpdatedListener() {
                @Override
                public void onThumbnailUpdated(ThumbnailBitmap thumbnailBitmap) {
                    // Set before the null check, so even an empty thumbnail result enables the
                    // gallery button.
                    hasGalleryThumbnail = true;
                    if (thumbnailView == null) {
                        thumbnailView = (ImageView) findViewById(
                                R.id.camera_thumbnail_view);
                    }
                    if (thumbnailBitmap == null) {
                        Logger.e("QCamera", "thumbnail is null");
                        return;
                    }
                    Bitmap bitmap = thumbnailBitmap.getBitmap();
                    // 居中裁剪为正方形
                    if (bitmap != null && bitmap.getWidth() != bitmap.getHeight()) {
                        int height = bitmap.getHeight();
                        int width = bitmap.getWidth();
                        if (height > width) {
                            bitmap = Bitmap.createBitmap(bitmap, 0, (height - width) / 2, width, width);
                        } else {
                            bitmap = Bitmap.createBitmap(bitmap, (width - height) / 2, 0, height, height);
                        }
                    }
                    // 绘制为圆形
                    Bitmap roundedBitmap = null;
                    // A rounded rect whose radius equals the full side is drawn as a full circle;
                    // SRC_IN then keeps bitmap pixels only inside that circle and leaves the
                    // corners transparent.
                    if (bitmap != null) {
                        roundedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                                Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(roundedBitmap);
                        Paint paint = new Paint();
                        int side = bitmap.getWidth();
                        Rect rect = new Rect(0, 0, side, side);
                        RectF rectF = new RectF(rect);
                        float radius = bitmap.getWidth();
                        paint.setAntiAlias(true);
                        canvas.drawRoundRect(rectF, radius, radius, paint);
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                        canvas.drawBitmap(bitmap, rect, rect, paint);
                    }
                    // A null bitmap clears the thumbnail image.
                    thumbnailView.setImageBitmap(roundedBitmap);
                }
            };

    // shutter点击事件响应
    private View.OnClickListener shutterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            takePicture();
        }
    };

    // switchCamera点击事件响应：停止预览，释放相机，标识切换状态，在前后置间切换后重新开启相机
    private View.OnClickListener switchCameraClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Ignored unless the preview is running, which also blocks a second switch while one
            // is in progress.
            if (!isPreviewing(Qcamera.this)) {
                return;
            }
            // The order matters: stop the preview, release the camera (state 0), then mark
            // switching (state 3), so the new thread's startPreview stops its fresh preview before
            // starting it.
            stopPreview();
            releaseCamera(Qcamera.this);
            markSwitching(Qcamera.this);
            // Alternates between 0 and 1.
            cameraId = (cameraId + 1) % 2;
            (startUpThread = new CameraStartUpThread()).start();
        }
    };

    private final class CameraStartUpThread extends Thread {
        /**
         * Volatile because onPause writes it on the UI thread while run reads it.
         */
        private volatile boolean cancelled;

        public void cancel() {
            cancelled = true;
            interrupt();
        }

        @Override
        public void run() {
            // Without both permissions the thread asks for them and exits; the field is cleared at
            // the end of run unless onPause is joining.
            if (!ActivityUtil.hasPermission(Qcamera.this, requiredPermissions)) {
                requestPermissions(requiredPermissions, 1);
                return;
            }
            if (!cancelled) {
                Log cameraStartupLog = Log.begin("QCamera", "CameraStartUpThread");
                Log log = Log.begin("QCamera", "openCamera");
                // Opening and reading the parameters happen on this thread, so onCreate and
                // onResume do not wait for the device.
                cameraManager = CameraManager2.open(cameraId);
                cameraParameters = cameraManager.getParameters();
                log.end();

                // 等待onResume
                openLock.block();

                // Cancellation is checked again after each blocking step, so a join from onPause
                // ends without the preview being started.
                if (!cancelled) {
                    setupPreviewSize(Qcamera.this);
                    if (!cancelled) {
                        // Shares the monitor with surfaceCreated, so a surface created during
                        // start-up is either attached here or seen as pending there.
                        synchronized (Qcamera.this) {
                            startPreview();
                            // While onPause is joining, the field is left for onPause to clear.
                            if (!pausing) {
                                startUpThread = null;
                            }
                        }
                        cameraStartupLog.end();
                    }
                }
            }
            if (!pausing) {
                startUpThread = null;
            }
        }
    }

    /**
     * 0 matches the literal 0 checked in onResume, surfaceCreated and startPreview.
     */
    private static final int PREVIEW_STATE_STOPPED = 0;

    /**
     * The only state in which shooting, switching and opening the gallery are allowed.
     */
    private static final int PREVIEW_STATE_STARTED = 1;

    /**
     * Set while a capture is in flight, until the picture callback restarts the preview.
     */
    private static final int PREVIEW_STATE_SHOT = 2;

    /**
     * Set between releasing the old camera and starting the preview on the new one.
     */
    private static final int PREVIEW_STATE_SWITCHING = 3;
    private View switchCameraButton;
    private View shutterButton;
    private View exitButton;// 退出
    private SurfaceView previewSurfaceView;
}
