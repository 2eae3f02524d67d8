package com.hihonor.util;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CaptureRequestBuilder;
import com.hihonor.camera2.utils.ReporterWrap;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Times the steps of one shot from the shutter release: the capture request sent, the quick
 * thumbnail shown and the picture saved; once saved, the shot's durations are reported.
 */
public final class ShotReporter {
    private static final String TAG = "ShotReporter";
    /**
     * Shots shown but not saved yet that are kept; the oldest is dropped past this.
     */
    private static final int MAX_PENDING_SHOTS = 20;
    private static final ShotReporter INSTANCE = new ShotReporter();

    private final Map<String, ProcessInfo> pendingShots = new LinkedHashMap<>();
    private long releaseTime;
    private long requestTime;

    private ShotReporter() {
    }

    public static ShotReporter getInstance() {
        return INSTANCE;
    }

    public synchronized void onShutterReleased() {
        releaseTime = System.currentTimeMillis();
        requestTime = 0L;
    }

    public synchronized void reportCaptureRequest(CaptureRequestBuilder builder) {
        requestTime = System.currentTimeMillis();
    }

    /**
     * The quick thumbnail of the picture of that id is shown; the shot waits for its save.
     */
    public synchronized void reportShot(int cameraId, int sceneMode, String modeName, String pictureId) {
        if (releaseTime == 0L || pictureId == null) {
            return;
        }
        long now = System.currentTimeMillis();
        long preProcessTime = requestTime >= releaseTime ? requestTime - releaseTime : 0L;
        pendingShots.put(pictureId, new ProcessInfo(modeName, pictureId, cameraId, releaseTime, preProcessTime,
                now - releaseTime));
        if (pendingShots.size() > MAX_PENDING_SHOTS) {
            Iterator<String> oldest = pendingShots.keySet().iterator();
            oldest.next();
            oldest.remove();
        }
    }

    /**
     * The picture of that title is saved: a shot shown under an id its title ends with is reported.
     */
    public synchronized void reportImageSaved(String title) {
        if (title == null) {
            return;
        }
        for (Iterator<ProcessInfo> shots = pendingShots.values().iterator(); shots.hasNext(); ) {
            ProcessInfo info = shots.next();
            if (title.endsWith(info.pictureId)) {
                shots.remove();
                info.setSaved(System.currentTimeMillis());
                Logger.d(TAG, "picture " + info.pictureId + " saved " + info.realPictureTime + "ms after release");
                ReporterWrap.reportCameraProcessDuration(info);
                return;
            }
        }
    }

    /**
     * The durations of one shot in milliseconds: release to request (pre-process), release to
     * thumbnail (quick thumb), release to saved picture (real picture) and thumbnail to saved
     * picture (save).
     */
    public static final class ProcessInfo {
        private final String modeName;
        private final String pictureId;
        private final int cameraId;
        private final long releaseTime;
        private final long preProcessTime;
        private final long quickThumbTime;
        private long realPictureTime;
        private long savePictureTime;

        ProcessInfo(String modeName, String pictureId, int cameraId, long releaseTime, long preProcessTime,
                long quickThumbTime) {
            this.modeName = modeName;
            this.pictureId = pictureId;
            this.cameraId = cameraId;
            this.releaseTime = releaseTime;
            this.preProcessTime = preProcessTime;
            this.quickThumbTime = quickThumbTime;
        }

        void setSaved(long savedTime) {
            realPictureTime = savedTime - releaseTime;
            savePictureTime = realPictureTime - quickThumbTime;
        }

        public String getModeName() {
            return modeName;
        }

        public String getPictureId() {
            return pictureId;
        }

        public long getPreProcessTime() {
            return preProcessTime;
        }

        public long getQuickThumbTime() {
            return quickThumbTime;
        }

        public long getRealPictureTime() {
            return realPictureTime;
        }

        public long getSavePictureTime() {
            return savePictureTime;
        }

        public int getCameraId() {
            return cameraId;
        }
    }
}
