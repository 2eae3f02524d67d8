/*
 * Learns a default zoom factor for the aperture scene from the zoom levels the user keeps
 * choosing, and persists it across sessions. All of this runs only when isPersistDefaultZoom,
 * fixed at construction from the DXO support check, is true. active registers on the bus and loads
 * the default, candidate and count from "persist_forever" preferences. onZoomRatioChanged tracks
 * the latest UI zoom. recordDxo updates the candidate and count, and deactive unregisters and
 * writes the three values back, so changes count only if made between active and deactive.
 */
package com.hihonor.camera2.mode.aperturephoto;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.service.OpticalZoomSwitchService;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.PreferencesUtil;

import org.greenrobot.eventbus.Subscribe;

/**
 * ApertureZoomOperator
 *
 */

public class ApertureZoomOperator {
    private static final String TAG = "ApertureZoomOperator";
    private static final String APERTURE_DEFAULT_ZOOM = "aperture_default_zoom";
    private static final String APERTURE_ZOOM_SAVED = "aperture_temp_zoom";
    private static final String APERTURE_ZOOM_CHANGED_COUNT = "aperture_zoom_change_count";
    private static final float APERTURE_DEFAULT_ZOOM_VALUE = 2.0f;
    private Bus bus;
    /**
     * Last UI zoom value received; 0 until the first event.
     */
    private float zoomTemp = 0f;
    /**
     * Set when zoomTemp takes a new value and cleared after recordDxo counts it.
     */
    private boolean isZoomChanged = false;
    private float zoomDefault = APERTURE_DEFAULT_ZOOM_VALUE;
    /**
     * Integer zoom factor that is being counted toward becoming the default; 0 means none.
     */
    private int zoomSaved = 0;
    private int zoomChangedCount = 0;
    private boolean isPersistDefaultZoom = CustomConfigurationUtil.isSupportDxo();

    private OpticalZoomSwitchService opticalZoomSwitchService;

    public ApertureZoomOperator(Bus bus, OpticalZoomSwitchService opticalZoomSwitchService) {
        this.bus = bus;
        this.opticalZoomSwitchService = opticalZoomSwitchService;
    }

    public boolean isPersistDefaultZoom() {
        return isPersistDefaultZoom;
    }

    /**
     * active
     */
    public void active() {
        Logger.d(TAG, "active");
        if (isPersistDefaultZoom) {
            bus.register(this);
            try {
                // The stored default falls back to the configured DXO default. A parse failure
                // skips the remaining reads, so the candidate and count keep their current values.
                zoomDefault = Float.parseFloat(PreferencesUtil.readString(
                        "persist_forever",
                        APERTURE_DEFAULT_ZOOM,
                        String.valueOf(CustomConfigurationUtil.getDxoZoomDefaultValue())));
                // On Neo or CLT devices the default is capped at 2.0.
                if (CustomConfigurationUtil.isNeoOrClt() && zoomDefault > APERTURE_DEFAULT_ZOOM_VALUE) {
                    zoomDefault = APERTURE_DEFAULT_ZOOM_VALUE;
                }
                zoomChangedCount = Integer.parseInt(
                        PreferencesUtil.readString("persist_forever", APERTURE_ZOOM_CHANGED_COUNT,
                                "0"));
                zoomSaved = Integer.parseInt(
                        PreferencesUtil.readString("persist_forever", APERTURE_ZOOM_SAVED, "0"));
                Logger.d(TAG, "PreferencesUtil.readString: zoomDefault= " + zoomDefault
                        + ", zoomSaved= " + zoomSaved
                        + ", zoomChangedCount=" + zoomChangedCount);
            } catch (NumberFormatException e) {
                Logger.e(TAG, " number parse exception " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * deactive
     */
    public void deactive() {
        Logger.d(TAG, "deactive");
        if (isPersistDefaultZoom) {
            bus.unregister(this);
            Logger.d(TAG, "PreferencesUtil.writeString: zoomDefault= " + zoomDefault + ", zoomSaved= "
                    + zoomSaved + ", zoomChangedCount= " + zoomChangedCount);
            PreferencesUtil.writeString("persist_forever", APERTURE_DEFAULT_ZOOM,
                    String.valueOf(zoomDefault));
            PreferencesUtil.writeString("persist_forever", APERTURE_ZOOM_SAVED,
                    String.valueOf(zoomSaved));
            PreferencesUtil.writeString("persist_forever", APERTURE_ZOOM_CHANGED_COUNT,
                    String.valueOf(zoomChangedCount));
        }
    }

    /**
     * zoom ratio changed
     *
     * @param message ZoomRatioChanged
     */
    @Subscribe(sticky = true)
    public void onZoomRatioChanged(@NonNull final GlobalChangeEvent.ZoomRatioChanged message) {
        // Converts the raw ratio to its UI value when the optical zoom switch service is present.
        float tempRatio = message.getRatio();
        if (opticalZoomSwitchService != null) {
            tempRatio = opticalZoomSwitchService.getUiValue(message.getRatio());
        }
        // An event repeating the current value, such as a re-delivered sticky event, does not mark
        // a change.
        if (zoomTemp != tempRatio) {
            isZoomChanged = true;
            zoomTemp = tempRatio;
        }
        Logger.d(TAG, "onZoomRatioChanged:" + message.getRatio() +
                " zoomTemp: " + zoomTemp);
    }

    /**
     * When the same integer zoom factor is chosen again after it has been saved
     * repeatedly, it becomes the default zoom factor of the aperture scene
     */
    public void recordDxo() {
        Logger.d(TAG, "recordDxo");
        // zoom factor is greater than 0 and an integer factor
        if (isPersistDefaultZoom && zoomTemp > 0 && zoomTemp % 1 == 0 && isZoomChanged) {
            // zoomTemp == zoomSaved
            if (zoomTemp == zoomSaved) {
                // Example with default 2: recording 3 makes it the candidate with count 1, a
                // second record at 3 raises the count to 2, and a third makes 3 the default and
                // resets the candidate.
                if (zoomChangedCount >= 2) {
                    zoomDefault = zoomSaved;
                    if (CustomConfigurationUtil.isNeoOrClt() && zoomDefault > APERTURE_DEFAULT_ZOOM_VALUE) {
                        zoomDefault = APERTURE_DEFAULT_ZOOM_VALUE;
                    }
                    zoomSaved = 0;
                    zoomChangedCount = 0;
                } else {
                    zoomChangedCount += 1;
                }
            } else if (zoomTemp == zoomDefault) {
                // zoomTemp == zoomDefault
                zoomChangedCount = 0;
                zoomSaved = 0;
            } else {
                // neither equal
                zoomChangedCount = 1;
                // A whole number that is neither the candidate nor the default starts a new
                // candidate with count 1.
                zoomSaved = (int) zoomTemp;
            }
            Logger.d(TAG, "zoomDefault:" + zoomDefault + ", zoomSaved:" + zoomSaved
                    + ", zoomChangedCount:" + zoomChangedCount + ", zoomTemp:" + zoomTemp);
            // Cleared so the same zoom is not counted again until it changes.
            isZoomChanged = false;
        }
    }
}
