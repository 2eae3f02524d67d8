package exposure;

import com.hihonor.camera2.function.autotrack.constants.BorderType;

import java.util.Map;

import pantilt.PanTiltObject;

/**
 * Keeps the exposure on the selected tracked object: the starred one (two yellow layers), else
 * the first shown one. When the selection moves to another object, or none is left, the view is
 * synced once so its drawing follows.
 */
public final class TrackExposureUpdater implements ExposureUpdater {
    private final Map<String, PanTiltObject> trackedObjects;

    private final Runnable selectedSync;

    private int selectedTrackId = -1;

    public TrackExposureUpdater(Map<String, PanTiltObject> trackedObjects, Runnable selectedSync) {
        this.trackedObjects = trackedObjects;
        this.selectedSync = selectedSync;
    }

    private PanTiltObject findSelected() {
        if (trackedObjects == null) {
            return null;
        }
        PanTiltObject firstShown = null;
        for (PanTiltObject trackedObject : trackedObjects.values()) {
            if (trackedObject.isHidden()) {
                continue;
            }
            if (trackedObject.getBorderType() == BorderType.YELLOW_DOUBLE_LAYER) {
                return trackedObject;
            }
            if (firstShown == null) {
                firstShown = trackedObject;
            }
        }
        return firstShown;
    }

    @Override
    public void update() {
        PanTiltObject selected = findSelected();
        int trackId = selected == null ? -1 : selected.getTrackId();
        if (trackId != selectedTrackId) {
            selectedTrackId = trackId;
            selectedSync.run();
        }
    }
}
