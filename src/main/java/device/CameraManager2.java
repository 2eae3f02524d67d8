package device;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.hihonor.camera.utils.Logger;

import java.io.IOException;

/**
 * The kids camera's hold on one camera through the plain camera API: opened by id, previewing on
 * a surface, taking pictures, and telling a listener once frames reach the preview.
 */
public class CameraManager2 {
    private static final String TAG = "CameraManager2";

    private final Camera camera;

    /**
     * Told once, on the first preview frame after it is set.
     */
    public interface PreviewListener {
        void onPreviewStarted();
    }

    private CameraManager2(Camera camera) {
        this.camera = camera;
    }

    /**
     * Opens the camera with this id; a camera that can't be opened throws RuntimeException.
     */
    public static CameraManager2 open(int cameraId) {
        return new CameraManager2(Camera.open(cameraId));
    }

    public Camera.Parameters getParameters() {
        return camera.getParameters();
    }

    public void setParameters(Camera.Parameters parameters) {
        camera.setParameters(parameters);
    }

    public void setDisplayOrientation(int degrees) {
        camera.setDisplayOrientation(degrees);
    }

    public void setPreviewDisplay(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            Logger.e(TAG, "setPreviewDisplay failed: " + e.getMessage());
        }
    }

    public void startPreview() {
        camera.startPreview();
    }

    public void stopPreview() {
        camera.stopPreview();
    }

    public void setPreviewListener(PreviewListener listener) {
        camera.setOneShotPreviewCallback(listener == null ? null : (data, previewCamera) -> listener.onPreviewStarted());
    }

    public void takePicture(Camera.PictureCallback callback) {
        camera.takePicture(null, null, callback);
    }

    public void release() {
        camera.release();
    }
}
