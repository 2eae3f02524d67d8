package com.hihonor.camera2.function.location;

import android.content.Context;
import android.hardware.camera2.CaptureRequest;
import android.location.Location;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.UiElementInterface;
import com.hihonor.camera2.api.plugin.function.ValueSetInterface;
import com.hihonor.camera2.api.plugin.function.impl.FunctionBase;
import com.hihonor.camera2.api.plugin.function.impl.SwitchElements;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.utils.CameraUtil;

/**
 * The location tag (the setting page's GPS item, set on by the user guide): on, the device's location
 * updates are received and each fix is set on the still's request and posted as the GPS location that the
 * photo and video storage write with the files; off, none. Kept as "location_extension".
 */
public final class LocationFunction extends FunctionBase {
    private final LocationManagerWrapper.GpsUpdateListener gpsUpdateListener = this::onLocation;

    private Mode.CaptureFlow captureFlow;

    /**
     * The fix goes on the still's request (the camera writes it into the JPEG's EXIF) and to the storage.
     */
    private void onLocation(Location location) {
        captureFlow.setParameter(CaptureRequest.JPEG_GPS_LOCATION, location);
        env.getBus().post(new GlobalChangeEvent.GpsLocationChanged(location));
    }

    @Override
    public void attach(@NonNull FunctionEnvironmentInterface environment) {
        super.attach(environment);
        captureFlow = environment.getMode().getCaptureFlow();
        LocationManagerWrapper.getInstance().init(environment);
    }

    @Override
    public void detach(boolean isFinishing) {
        LocationManagerWrapper.getInstance().removeGpsUpdateListener(gpsUpdateListener);
        LocationManagerWrapper.getInstance().stopReceivingLocationUpdates();
        super.detach(isFinishing);
    }

    @Override
    public String get(@NonNull ConflictParamInterface conflictParam) {
        if (conflictParam.isDisabled()) {
            return "off";
        }
        // unset (a new user's or after restoring the defaults), it is on where the camera may use the location, as
        // the user guide sets it
        return read("persist_forever", "location_extension", 3, 55,
                env != null && CameraUtil.hasLocationPermission(env.getContext()) ? "on" : "off");
    }

    @Override
    public FeatureId getFeatureId() {
        return FeatureId.LOCATION;
    }

    @Override
    public ValueSetInterface getSupportedValueSet() {
        return SwitchElements.values();
    }

    @Override
    public UiElementInterface getUiElements(@NonNull Context context) {
        return SwitchElements.of(R.string.pref_camera_gps_title);
    }

    @Override
    public boolean set(@NonNull String value, boolean persist, boolean active, boolean restart) {
        if (persist) {
            persist("persist_forever", "location_extension", 3, 55, value);
        }
        LocationManagerWrapper wrapper = LocationManagerWrapper.getInstance();
        if ("on".equals(value)) {
            wrapper.addGpsUpdateListener(gpsUpdateListener);
            wrapper.startReceivingLocationUpdates();
        } else {
            wrapper.removeGpsUpdateListener(gpsUpdateListener);
            wrapper.stopReceivingLocationUpdates();
            onLocation(null);
        }
        return true;
    }
}
