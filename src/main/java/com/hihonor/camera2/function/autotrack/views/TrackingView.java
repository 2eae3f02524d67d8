/*
 * Turns tracked objects into DrawRequests for an OverlayDrawerService and runs a one-off bubble
 * tip anchored on the starred face. setTrackingData supplies a map of tracked objects and a list
 * of extra objects. onTrackingUpdated is the per-update entry: it uploads a request when any
 * object is visible, or sends one empty request to clear the overlay. The TrackExposureUpdater,
 * built on the first setTrackingData call, calls back into refreshTracking. The tip moves from
 * IDLE to SHOWING to HIDE through bubble callbacks, and a stored show count stops it after three
 * showings.
 */
package com.hihonor.camera2.function.autotrack.views;

import pantilt.DrawRequest;
import pantilt.PanTiltObject;

import exposure.ExposureUpdater;
import exposure.TrackExposureUpdater;

import android.content.Context;
import android.view.View;

import androidx.preference.RectUtil;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.service.OverlayDrawerService;
import com.hihonor.camera2.function.autotrack.constants.BorderType;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.SecurityUtil;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class TrackingView extends View {
    private Context context;
    /**
     * Set after any upload, so an empty clearing request is sent only once when nothing is left to
     * draw.
     */
    private boolean drawn;
    private OverlayDrawerService overlayDrawer;
    private Map<String, PanTiltObject> trackedObjectMap;
    private List<PanTiltObject> trackedObjectList;
    private TrackExposureUpdater trackExposure;
    /**
     * Set by setAlpha and copied into every request uploaded afterwards.
     */
    private boolean slideMode = false;
    /**
     * Volatile because the bubble callbacks write it while updateStarredFaceTip reads it.
     */
    private volatile TipState tipState = TipState.IDLE;
    /**
     * Track id of the face the tip was shown for; -1 until the first showing.
     */
    private int anchorTrackId = -1;
    {
        this.drawn = false;
    }

    public TrackingView(Context context, OverlayDrawerService overlayDrawer) {
        super(context);
        this.overlayDrawer = overlayDrawer;
        this.context = context;
    }

    /**
     * Map objects become track objects and list objects become extra objects, and hidden ones are
     * skipped. The request is uploaded and drawn is set even when no object is visible.
     */
    private void uploadDrawRequest() {
        DrawRequest drawRequest = new DrawRequest();
        Map<String, PanTiltObject> map = this.trackedObjectMap;
        if (map != null && !map.isEmpty()) {
            for (PanTiltObject panTiltObject : this.trackedObjectMap.values()) {
                if (!panTiltObject.isHidden()) {
                    // Draw time is stamped only the first time, so it keeps the moment the object
                    // was first drawn.
                    if (panTiltObject.getDrawTime() <= 0) {
                        panTiltObject.setDrawTime(System.currentTimeMillis());
                    }
                    drawRequest.addTrackObject(panTiltObject);
                }
            }
        }
        if (this.trackedObjectList != null && !this.trackedObjectList.isEmpty()) {
            for (PanTiltObject panTiltObject2 : this.trackedObjectList) {
                if (!panTiltObject2.isHidden()) {
                    if (panTiltObject2.getDrawTime() <= 0) {
                        panTiltObject2.setDrawTime(System.currentTimeMillis());
                    }
                    drawRequest.addExtraObject(panTiltObject2);
                }
            }
        }
        drawRequest.setSlideMode(this.slideMode);
        this.overlayDrawer.uploadDrawReq(drawRequest);
        this.drawn = true;
    }

    /**
     * Both collections are kept by reference, not copied. The exposure updater is built only once,
     * around the first map, and later calls with another map do not rebuild it.
     */
    public final void setTrackingData(List list, AbstractMap map) {
        this.trackedObjectMap = map;
        this.trackedObjectList = list;
        if (this.trackExposure == null) {
            this.trackExposure = new TrackExposureUpdater(map, () -> refreshTracking(this));
        }
    }

    /**
     * Leaves drawn, anchorTrackId and the exposure updater as they are. If drawn is still true,
     * the next onTrackingUpdated sees no target and sends the clearing request.
     */
    public final void reset() {
        this.trackedObjectMap = null;
        this.trackedObjectList = null;
        this.tipState = TipState.IDLE;
    }

    public final void onTrackingUpdated() {
        boolean hasTarget = false;
        Map<String, PanTiltObject> map = this.trackedObjectMap;
        if (map != null && !map.isEmpty()) {
            Iterator<PanTiltObject> iterator = this.trackedObjectMap.values().iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                PanTiltObject panTiltObject = iterator.next();
                if (!panTiltObject.isHidden()) {
                    hasTarget = true;
                    break;
                }
            }
        }
        List<PanTiltObject> list = this.trackedObjectList;
        if (list != null && !list.isEmpty()) {
            Iterator<PanTiltObject> listIterator = this.trackedObjectList.iterator();
            while (true) {
                if (!listIterator.hasNext()) {
                    break;
                }
                PanTiltObject panTiltObject2 = listIterator.next();
                if (!panTiltObject2.isHidden()) {
                    hasTarget = true;
                    break;
                }
            }
        }
        // Example: if every object is hidden and drawn is true, one empty request is sent and
        // drawn becomes false; later empty updates send nothing.
        if (hasTarget) {
            uploadDrawRequest();
            ExposureUpdater exposure = this.trackExposure;
            if (exposure != null) {
                exposure.update();
            }
        } else if (this.drawn) {
            // Clear the overlay once nothing is left to draw
            DrawRequest drawRequest = new DrawRequest();
            this.overlayDrawer.uploadDrawReq(drawRequest);
            this.drawn = false;
        }
        // Runs on every update, whether or not anything was drawn.
        updateStarredFaceTip();
    }

    private void updateStarredFaceTip() {
        boolean canShowTip = true;
        int hideTip = 0;
        // The tip is allowed only if starred face tracking is supported and fewer than 3 showings
        // are stored; a missing value reads as "0".
        if (!CameraUtil.isStarredFaceTrackSupported() || SecurityUtil.parseInt(PreferencesUtil.readString("persist_never_restore", "starred_face_tip_show_times", String.valueOf(0))) >= 3) {
            canShowTip = false;
        }
        if (canShowTip) {
            Map<String, PanTiltObject> map = this.trackedObjectMap;
            PanTiltObject starredFaceTrackObj = null;
            if (map != null) {
                Iterator<PanTiltObject> iterator = map.values().iterator();
                while (true) {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    PanTiltObject trackObj = iterator.next();
                    // The first YELLOW_DOUBLE_LAYER object in the map's iteration order is taken
                    // as the starred face.
                    if (trackObj.getBorderType() == BorderType.YELLOW_DOUBLE_LAYER) {
                        starredFaceTrackObj = trackObj;
                        break;
                    }
                }
            }
            if (starredFaceTrackObj != null && !RectUtil.isNullOrEmpty(starredFaceTrackObj.getTrackInfo().getRect())) {
                // The face rect is stored as a view tag under bubble_tip_anchor_rect before the
                // bubble is shown or updated.
                setTag(R.id.bubble_tip_anchor_rect, starredFaceTrackObj.getTrackInfo().getRect());
                // The state stays IDLE until onStarredFaceTipShown runs, and the face's track id
                // is recorded as the anchor.
                if (this.tipState == TipState.IDLE) {
                    ActivityUtil.getUiService(this.context).showBubbleText("cyber_focus_starred_face", this.context.getString(R.string.starred_face_track_tip), () -> onStarredFaceTipShown(this), () -> onStarredFaceTipDismissed(this));
                    this.anchorTrackId = starredFaceTrackObj.getTrackId();
                    return;
                } else if (this.tipState == TipState.SHOWING && starredFaceTrackObj.getTrackId() == this.anchorTrackId) {
                    ActivityUtil.getUiService(this.context).updateBubble("cyber_focus_starred_face");
                    return;
                }
            }
            // While SHOWING, the tip is hidden if the starred face is gone or has a different
            // track id. In HIDE state nothing happens here, so the tip stays off until reset
            // returns the state to IDLE.
            if (this.tipState == TipState.SHOWING && (starredFaceTrackObj == null || starredFaceTrackObj.getTrackId() != this.anchorTrackId)) {
                hideTip = 1;
            }
            if (hideTip != 0) {
                ActivityUtil.getUiService(this.context).hideBubbles(Arrays.asList("cyber_focus_starred_face"));
            }
        }
    }

    /**
     * The stored count goes up only when the tip was SHOWING. Example: "2" becomes "3", which then
     * blocks the tip at the check in updateStarredFaceTip. The state always ends as HIDE.
     */
    public static void onStarredFaceTipDismissed(TrackingView view) {
        Logger.i("TrackingView", "showStarredFaceTips onDismissCallback tipState = " + view.tipState);
        if (view.tipState == TipState.SHOWING) {
            PreferencesUtil.writeString("persist_never_restore", "starred_face_tip_show_times", String.valueOf(SecurityUtil.parseInt(PreferencesUtil.readString("persist_never_restore", "starred_face_tip_show_times", String.valueOf(0))) + 1));
        }
        view.tipState = TipState.HIDE;
    }

    public static void hideStarredFaceTip(TrackingView trackingView) {
        ActivityUtil.getUiService(trackingView.context).hideBubbles(Arrays.asList("cyber_focus_starred_face"));
    }

    public static void onStarredFaceTipShown(TrackingView view) {
        view.tipState = TipState.SHOWING;
        // The tip is hidden 3000 ms after it is shown.
        view.postDelayed(() -> hideStarredFaceTip(view), 3000L);
        Logger.i("TrackingView", "showStarredFaceTips onShowCallback tipState = " + view.tipState);
    }

    /**
     * Called from the TrackExposureUpdater callback; it uploads without checking whether any
     * object is visible.
     */
    public static void refreshTracking(TrackingView trackingView) {
        trackingView.uploadDrawRequest();
        trackingView.updateStarredFaceTip();
    }

    @Override // android.view.View
    public final void setAlpha(float alpha) {
        super.setAlpha(alpha);
        // Only exactly 1.0 or 0.0 changes slideMode; a value like 0.5 keeps the old mode but still
        // causes an upload.
        if (alpha == 1.0f) {
            this.slideMode = false;
        } else if (alpha == 0.0f) {
            this.slideMode = true;
        }
        uploadDrawRequest();
    }

    /**
     * HIDE is reached only through the dismiss callback, and only reset sets the state back to
     * IDLE.
     */
    private enum TipState {
        IDLE,
        SHOWING,
        HIDE
    }
}
