package platform;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

import com.hihonor.camera2.api.platform.service.OrientationAngleService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's orientation angle service: while any callback is registered it listens to the
 * accelerometer and passes each reading to every callback, in the order they registered, with the
 * angle the phone is turned by (0 to 359 degrees, clockwise from upright, or -1 while the phone
 * lies flat).
 */
public class OrientationAngleServiceImpl implements OrientationAngleService, SensorEventListener {
    private static final float RADIANS_TO_DEGREES = (float) (180 / Math.PI);

    private static final int FULL_TURN = 360;

    private final List<OrientationAngleCallback> callbacks = new CopyOnWriteArrayList<>();

    private final Context context;

    public OrientationAngleServiceImpl(Context context) {
        this.context = context;
    }

    @Override
    public synchronized void addOrientationAngleCallback(OrientationAngleCallback callback) {
        if (callback == null || callbacks.contains(callback)) {
            return;
        }
        callbacks.add(callback);
        SensorManager sensorManager = context.getSystemService(SensorManager.class);
        Sensor accelerometer = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (callbacks.size() == 1 && accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    public synchronized void removeOrientationAngleCallback(OrientationAngleCallback callback) {
        SensorManager sensorManager = context.getSystemService(SensorManager.class);
        if (callbacks.remove(callback) && callbacks.isEmpty() && sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // Too close to flat, where the turn of the phone is not known.
        int angle = OrientationEventListener.ORIENTATION_UNKNOWN;
        if ((x * x + y * y) * 4 >= z * z) {
            angle = 90 - Math.round((float) Math.atan2(y, -x) * RADIANS_TO_DEGREES);
            angle = ((angle % FULL_TURN) + FULL_TURN) % FULL_TURN;
        }
        for (OrientationAngleCallback callback : callbacks) {
            callback.onSensorDataChanged(x, y, z);
            callback.onOrientationAngleChanged(angle);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // The angle does not depend on the accuracy.
    }
}
