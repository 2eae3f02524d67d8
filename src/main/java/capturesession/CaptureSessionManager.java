package capturesession;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.camera.utils.Logger;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Follows each picture from the moment its file name is given out until it is saved, so that a
 * picture that never arrives is logged as lost with the reason known for it. A picture is pending
 * from its file name on; its image arriving, its saving, a capture failure or a known reason ends
 * it. Pictures still pending when the jpeg times out or the camera session goes are lost.
 */
public final class CaptureSessionManager {
    private static final String TAG = "CaptureSessionManager";

    private static final int MAX_PENDING_PICTURES = 64;

    private static final CaptureSessionManager INSTANCE = new CaptureSessionManager();

    /**
     * The pending pictures by file name, oldest first; the value tells whether the image arrived.
     */
    private final Map<String, Boolean> pendingPictures = new LinkedHashMap<>();

    private String currentFileName;

    private String thumbnailFileName;

    private boolean isMainEntry = true;

    private CaptureSessionManager() {
    }

    public static CaptureSessionManager getInstance() {
        return INSTANCE;
    }

    /**
     * A new start of the app: pictures of an earlier start are no longer followed.
     */
    public synchronized void init(Context context) {
        pendingPictures.clear();
        currentFileName = null;
        thumbnailFileName = null;
    }

    public synchronized void setMainEntry(boolean isMainEntry) {
        this.isMainEntry = isMainEntry;
    }

    /**
     * The picture taken last, whose file name was given out most recently.
     */
    public synchronized String getCurrentFileName() {
        return currentFileName;
    }

    public synchronized void onDumpPhotoFileAdded(String fileName, String detail) {
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        if (pendingPictures.size() >= MAX_PENDING_PICTURES) {
            Iterator<String> oldest = pendingPictures.keySet().iterator();
            logLost(oldest.next(), "too many pictures pending");
            oldest.remove();
        }
        pendingPictures.put(fileName, Boolean.FALSE);
        currentFileName = fileName;
        Logger.d(TAG, "picture pending: " + fileName + (detail == null ? "" : " " + detail));
    }

    public synchronized void onPictureArrived(String fileName) {
        if (fileName != null && pendingPictures.containsKey(fileName)) {
            pendingPictures.put(fileName, Boolean.TRUE);
        }
    }

    /**
     * The picture is being saved under this title: it is no longer lost.
     */
    public synchronized void notifyImageSaving(String title, String detail) {
        if (title != null && pendingPictures.remove(title) != null) {
            Logger.d(TAG, "picture saving: " + title + (detail == null ? "" : " " + detail));
        }
    }

    public synchronized void setThumbnailFileName(String fileName) {
        thumbnailFileName = fileName;
        notifyImageSaving(fileName, "thumbnail");
    }

    public synchronized void onPictureCaptureFailed(String fileName) {
        setLostImageRecord(fileName, "capture failed");
    }

    public synchronized void onPictureCaptureError(String fileName) {
        setLostImageRecord(fileName, "capture request not sent");
    }

    /**
     * The picture ends without being saved, for the given reason (none: it was not missed, e.g. a
     * cancelled long exposure); it is no longer watched.
     */
    public synchronized void setLostImageRecord(String fileName, String reason) {
        if (fileName == null || pendingPictures.remove(fileName) == null) {
            return;
        }
        if (reason != null) {
            logLost(fileName, reason);
        }
    }

    /**
     * No jpeg came in time: the pictures whose image has not arrived are lost.
     */
    public synchronized void onJpegTimeout() {
        dropNotArrived("jpeg timeout");
    }

    private void dropNotArrived(String reason) {
        Iterator<Map.Entry<String, Boolean>> entries = pendingPictures.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, Boolean> entry = entries.next();
            if (!entry.getValue()) {
                logLost(entry.getKey(), reason);
                entries.remove();
            }
        }
    }

    /**
     * The camera session goes: the pictures whose image has not arrived will not come.
     */
    public synchronized void resetSessions() {
        dropNotArrived("capture session closed");
    }

    private void logLost(String fileName, String reason) {
        Logger.w(TAG, "lost image " + fileName + ": " + reason + (isMainEntry ? "" : " (not main entry)")
                + (fileName.equals(thumbnailFileName) ? " (thumbnail shown)" : ""));
    }
}
