/*
 * Turns rotation-vector sensor events into three angles, in degrees, that describe how the device
 * has turned since a reference pose. The constructor checks once for a rotation vector sensor, and
 * registerSensor attaches a listener that feeds each event through setAngleRotate. resetSensor
 * arms a flag so that the next event stores its rotation matrix in initMatrix as the reference.
 * Every later event builds rotationMatrix and compares its axes with that reference. The results
 * sit in fields read by the getters, and unRegisterSensor detaches the listener and clears the
 * registered and received flags.
 */
package com.hihonor.camera2.mode.panorama.algo.front;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.mode.panorama.PanoramaModeContextInterface;

import java.util.List;

/**
 * The type Sensor processor.
 *
 */
public class SensorProcessor {
    private static final String TAG = SensorProcessor.class.getSimpleName();

    /**
     * Requested sensor delay in microseconds: 10000 asks for an event about every 10 ms.
     */
    private static final int SAMPLING_PERIOD_US = 10000;

    private static final int ARRAY_INDEX_TWO = 2;

    private static final int ARRAY_INDEX_FOUR = 4;

    private static final int ARRAY_INDEX_FIVE = 5;

    private static final int ARRAY_INDEX_SIX = 6;

    private static final int ARRAY_INDEX_EIGHT = 8;

    private static final int ARRAY_INDEX_NINE = 9;

    private static final int ARRAY_INDEX_TEN = 10;

    /**
     * Length 16 makes getRotationMatrixFromVector fill a 4x4 row-major matrix, so matrix column c
     * sits at indices c, c+4 and c+8.
     */
    private static final int ARRAY_DEFAULT_LENGHT = 16;

    /**
     * Minimum length of the projected Z axis in calculateTheta; below it the heading stays 0.
     */
    private static final double RADIUS = 0.2;

    private static final double CIRCLE_RADIAN_180 = 180.0;

    /**
     * Reference orientation captured by the first event after resetSensor; its columns are the
     * device axes at that moment.
     */
    private float[] initMatrix;

    private final float[] rotationMatrix = new float[ARRAY_DEFAULT_LENGHT];

    private Sensor rotationVectorSensor;

    private SensorManager sensorManager;

    private boolean isSensorHasRegister = false;

    /**
     * Latest angles in degrees, written by the sensor callback and read through the getters; all
     * three stay 0 until a reference has been captured.
     */
    private float angleRotateY = 0;

    private float angleBetweenX2Y = 0;

    private float angleBetweenZ2Y = 0;

    private boolean isHasSensorGetMessage = false;

    /**
     * Set once in the constructor; registerSensor does nothing while it is false.
     */
    private boolean isRotatSensor = false;

    /**
     * sensorReset == 1 means the next event becomes the reference; sensorInit == 1 means a
     * reference exists and angles are computed.
     */
    private int sensorReset;

    private int sensorInit;

    private PanoramaModeContextInterface context;

    /**
     * Instantiates a new Sensor processor.
     *
     * @param context the context
     */
    public SensorProcessor(PanoramaModeContextInterface context) {
        initMatrix = new float[ARRAY_DEFAULT_LENGHT];
        this.context = context;
        // Runs after context is assigned, because the sensor check reads the plugin context from
        // it.
        isRotatSensor = getSensorValid();
    }

    /**
     * Dot product of the current device X axis (column 0 of rotationMatrix) with the reference Y
     * axis (column 1 of initMatrix); both are unit vectors, so acos gives the angle between them,
     * e.g. a dot of 0 gives 90 degrees.
     */
    private double calculateAlfa() {
        double alfa = (double) rotationMatrix[0] * initMatrix[1]
                + (double) rotationMatrix[4] * initMatrix[ARRAY_INDEX_FIVE]
                + (double) rotationMatrix[ARRAY_INDEX_EIGHT] * initMatrix[ARRAY_INDEX_NINE];
        double angle = Math.acos(alfa) * CIRCLE_RADIAN_180 / Math.PI;
        return angle;
    }

    /**
     * Same as calculateAlfa but uses the current Z axis (column 2), giving the angle between it
     * and the reference Y axis.
     */
    private double calculateBeta() {
        double alfa = (double) rotationMatrix[ARRAY_INDEX_TWO] * initMatrix[1]
                + (double) rotationMatrix[ARRAY_INDEX_SIX] * initMatrix[ARRAY_INDEX_FIVE]
                + (double) rotationMatrix[ARRAY_INDEX_TEN] * initMatrix[ARRAY_INDEX_NINE];
        double angle = Math.acos(alfa) * CIRCLE_RADIAN_180 / Math.PI;
        return angle;
    }

    /**
     * Projects the current Z axis onto the reference X and Z axes and returns its signed angle
     * from the reference Z axis in that plane. For example, xScalar 1 and zScalar 0 give length 1
     * and acos(0), which is 90 degrees; xScalar -1 gives -90.
     */
    private double calculateTheta() {
        double theta = 0.0;
        double angle;
        double xScalar = (double) rotationMatrix[2] * initMatrix[0] + (double) rotationMatrix[6] * initMatrix[4]
                + (double) rotationMatrix[10] * initMatrix[8];
        double zScalar = (double) rotationMatrix[2] * initMatrix[2] + (double) rotationMatrix[6] * initMatrix[6]
                + (double) rotationMatrix[10] * initMatrix[10];
        double length = Math.sqrt(xScalar * xScalar + zScalar * zScalar);
        // A projection shorter than RADIUS means the Z axis lies mostly along the reference Y
        // axis, so the heading would be unstable and 0 is returned.
        if (length > RADIUS) {
            double normalizedScalar = zScalar / length;
            angle = Math.acos(normalizedScalar) * 180.0 / Math.PI;
            theta = xScalar < 0 ? (-angle) : angle;
        }
        return theta;
    }

    /**
     * Lazily gets the SensorManager from the plugin context and scans all sensors for one of type
     * ROTATION_VECTOR. It returns false when the plugin context or the manager is null, so a true
     * result means sensorManager is set.
     */
    private boolean getSensorValid(){
        boolean isRet = false;
        if (sensorManager == null && context.getPluginContext() != null) {
            sensorManager =
                    (SensorManager) ((Context) context.getPluginContext()).getSystemService(Context.SENSOR_SERVICE);
        }
        List<Sensor> sensorList = null;
        if (sensorManager != null) {
            sensorList = sensorManager.getSensorList(Sensor.TYPE_ALL);
        }
        if (sensorList != null) {
            int listSize = sensorList.size();
            for (int i = 0; i < listSize; i++) {
                if (sensorList.get(i).getType() == Sensor.TYPE_ROTATION_VECTOR) {
                    isRet = true;
                    break;
                }
            }
        }
        Logger.d(TAG,"getSensorValid isRet == " + isRet);
        return isRet;
    }

    private final SensorEventListener rotationListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Events that arrive after unRegisterSensor are ignored.
            if (!isSensorHasRegister) {
                return;
            }
            setAngleRotate(event);
        }
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * Events of other types, and events before resetSensor has armed a reference, publish zeros.
     */
    private void setAngleRotate(SensorEvent event) {

        double angleRotateYValue = 0.0;
        double angleBetweenX2YValue = 0.0;
        double angleBetweenZ2YValue = 0.0;

        int sensorType = event.sensor.getType();
        if (sensorType == Sensor.TYPE_ROTATION_VECTOR) {
            // This event's orientation becomes the reference and its angles are reported as 0;
            // computing starts with the next event.
            if (sensorReset == 1) {
                sensorReset = 0;
                sensorInit = 1;
                SensorManager.getRotationMatrixFromVector(initMatrix, event.values);
            } else if (sensorInit == 1) {
                SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
                angleRotateYValue = calculateTheta();
                angleBetweenX2YValue = calculateAlfa();
                angleBetweenZ2YValue = calculateBeta();
            }
        }

        angleRotateY = (float) angleRotateYValue;
        angleBetweenX2Y = (float) angleBetweenX2YValue;
        angleBetweenZ2Y = (float) angleBetweenZ2YValue;
        // Marks that at least one event has been processed since registration; unRegisterSensor
        // clears it.
        isHasSensorGetMessage = true;
    }

    /**
     * Gets angle between x 2 y.
     *
     * @return the angle between x 2 y
     */
    public float getAngleBetweenX2Y() {
        return angleBetweenX2Y;
    }

    /**
     * Gets angle between z 2 y.
     *
     * @return the angle between z 2 y
     */
    public float getAngleBetweenZ2Y() {
        return angleBetweenZ2Y;
    }

    /**
     * Gets angle rotate y.
     *
     * @return the angle rotate y
     */
    public float getAngleRotateY() {
        return angleRotateY;
    }

    /**
     * Has get sensor message boolean.
     *
     * @return the boolean
     */
    public boolean hasGetSensorMessage() {
        return isHasSensorGetMessage;
    }

    /**
     * Has registered boolean.
     *
     * @return the boolean
     */
    public boolean hasRegistered() {
        return isSensorHasRegister;
    }

    /**
     * Has sensor boolean.
     *
     * @return the boolean
     */
    public boolean hasSensor() {
        return isRotatSensor;
    }

    /**
     * Register sensor.
     */
    public void registerSensor() {
        if (!isRotatSensor) {
            return;
        }
        // A true isRotatSensor means getSensorValid already obtained sensorManager. The default
        // sensor is looked up once and reused on later registrations.
        if (rotationVectorSensor == null) {
            rotationVectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        }
        sensorManager.registerListener(rotationListener, rotationVectorSensor, SAMPLING_PERIOD_US);
        isSensorHasRegister = true;
    }

    /**
     * Reset sensor.
     */
    public void resetSensor() {
        // Takes effect on the next sensor event, which becomes the new reference; until then the
        // angles are reported as 0.
        sensorReset = 1;
        sensorInit = 0;
    }

    /**
     * Un register sensor.
     */
    public void unRegisterSensor() {
        // sensorManager is null when no plugin context was available at construction.
        if (sensorManager != null) {
            sensorManager.unregisterListener(rotationListener);
        }
        isSensorHasRegister = false;
        isHasSensorGetMessage = false;
    }
}
