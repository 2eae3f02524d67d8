package com.hihonor.camera2.api.platform.service;

/**
 * Camera Service used for orientation angle
 */
public interface OrientationAngleService {
    /**
     * OrientationAngleCallback.
     *
     */
    abstract class OrientationAngleCallback {
        /**
         * Callback when the orientation angle changed
         * @param angle current angle
         */
        public abstract void onOrientationAngleChanged(int angle);

        /**
         * Callback when the sensor data changed
         *
         * @param x OrientationX
         * @param y OrientationY
         * @param z OrientationZ
         */
        public abstract void onSensorDataChanged(float x, float y, float z);
    }

    /**
     * Add orientation angle callback
     * @param callback      orientation angle callback
     */
    void addOrientationAngleCallback(OrientationAngleCallback callback);

    /**
     * Remove orientation angle callback.
     *
     * @param callback callback
     */
    void removeOrientationAngleCallback(OrientationAngleCallback callback);
}
