/*
 * Stand-in for the device's legacy camera (android.hardware.Camera), for runs on Robolectric (the host): a back
 * camera "0" (sensor at 90 degrees) and a front camera "1" (at 270). Robolectric's own shadow knows no camera,
 * takes an empty picture and shows no preview frame; on this one a started preview with a preview display shows
 * its frames (a plain frame reaches a one-shot preview callback) and takePicture stops the preview and gives a
 * JPEG, a plain frame at the picture size, as a device does.
 */
package devicehost;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

@Implements(Camera.class)
public class ShadowLegacyCamera extends ShadowCamera {
    /** Facing and sensor orientation of each camera, by id. */
    private static final int[][] CAMERAS = {
            {Camera.CameraInfo.CAMERA_FACING_BACK, 90}, {Camera.CameraInfo.CAMERA_FACING_FRONT, 270}};

    private final Handler eventHandler = new Handler(Looper.getMainLooper());

    @RealObject
    private Camera camera;

    private Camera.PreviewCallback oneShotCallback;

    @Implementation
    protected static int getNumberOfCameras() {
        return CAMERAS.length;
    }

    @Implementation
    protected static void getCameraInfo(int cameraId, Camera.CameraInfo info) {
        info.facing = CAMERAS[cameraId][0];
        info.orientation = CAMERAS[cameraId][1];
    }

    @Implementation
    protected static Camera open(int cameraId) {
        if (cameraId < 0 || cameraId >= CAMERAS.length) {
            throw new RuntimeException("Fail to connect to camera service");
        }
        return ShadowCamera.open(cameraId);
    }

    @Implementation
    @Override
    protected void startPreview() {
        super.startPreview();
        showFrame();
    }

    @Implementation
    @Override
    protected void setOneShotPreviewCallback(Camera.PreviewCallback callback) {
        super.setOneShotPreviewCallback(callback);
        oneShotCallback = callback;
        showFrame();
    }

    /** The next preview frame reaches the one-shot callback, once the preview runs on a display. */
    private void showFrame() {
        eventHandler.post(() -> {
            Camera.PreviewCallback callback = oneShotCallback;
            if (callback == null || !isPreviewing() || getPreviewDisplay() == null) {
                return;
            }
            oneShotCallback = null;
            super.setOneShotPreviewCallback(null);
            Camera.Size size = getParameters().getPreviewSize();
            callback.onPreviewFrame(new byte[size.width * size.height * 3 / 2], camera);
        });
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
            Camera.PictureCallback jpeg) {
        super.stopPreview();
        Camera.Size size = getParameters().getPictureSize();
        Bitmap frame = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        byte[] data = out.toByteArray();
        eventHandler.post(() -> {
            if (shutter != null) {
                shutter.onShutter();
            }
            if (raw != null) {
                raw.onPictureTaken(null, camera);
            }
            if (jpeg != null) {
                jpeg.onPictureTaken(data, camera);
            }
        });
    }
}
