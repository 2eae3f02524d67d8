/*
 * Bound and started service that hands incoming commands to a RapidStateManager. On creation, it
 * checks whether rapid capture is supported and whether the mode command is startwithtake. If both
 * hold, it registers for a vendor sensor, sends controller command 3 and marks rapid capture
 * enabled, and onDestroy undoes that sensor registration. Start intents are filtered through
 * RapidConfigUtil.parseCommandIntent. A null result or the simple pattern destroys the state
 * manager; otherwise the state manager parses the command.
 */
package com.hihonor.rapidcapture;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.controller.CameraController3;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.secure.android.common.intent.SafeIntent;

/**
 * Rapid capture service for different command send to camera.
 */
public class RapidCaptureService extends Service implements SensorEventListener {
    private SensorManager sensorManager;

    private Sensor sensor;

    private boolean sensorRegistered = false;

    private RapidStateManager stateManager;

    /**
     * Set once in onCreate. onDestroy unregisters the sensor only when both this and
     * sensorRegistered are true.
     */
    private boolean rapidEnabled = false;

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
        Logger.debug("RapidCaptureService", "accuracy = {} sensor={}", accuracy, sensor);
    }

    @Override
    public final IBinder onBind(Intent intent) {
        Logger.i("RapidCaptureService", "onBind");
        // stateManager is created at the end of onCreate, which always runs before onBind or
        // onStartCommand, so it is non-null here.
        return stateManager.getBinder();
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        Logger.i("RapidCaptureService", "onCreate");

        Context context = CameraState.getCameraContext(RapidCaptureService.this);
        SilentCameraCharacteristics characteristics = CameraUtil.getBackCameraCharacteristics();
        rapidEnabled = CameraState.isRapidCaptureSupported(characteristics);

        if (rapidEnabled && "startwithtake".equals(RapidConfigUtil.getModeCommand())) {
            this.sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            // vendor specific sensor type
            this.sensor = sensorManager.getDefaultSensor(65554);
            this.sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);

            CameraController3 controller = CameraController3.getInstance();
            // Command 3 reaches the controller singleton only in this startwithtake branch.
            controller.sendCommand(3);
            CameraState.setRapidEnabled(true);
            this.sensorRegistered = true;
        }

        stateManager = new RapidStateManager(this);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int additionalData) {
        Logger.info("RapidCaptureService", "startId:{}", additionalData);
        SafeIntent safeIntent = RapidConfigUtil.parseCommandIntent(intent);
        if (safeIntent == null || CameraUtil.isSimplePattern()) {
            stateManager.destroy();
        } else {
            stateManager.parseCommand(safeIntent);
        }
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // until another start request arrives.
        return Service.START_NOT_STICKY;
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        //Do nothing
    }

    @Override
    public final void onDestroy() {
        Logger.i("RapidCaptureService", "onDestroy");

        if (rapidEnabled && sensorRegistered) {
            if (sensorManager != null) {
                // sensorManager is nulled along with the flag, so a repeated onDestroy does
                // nothing.
                sensorManager.unregisterListener(this, sensor);
                sensorManager = null;
                sensorRegistered = false;
            }

        }
    }
}
