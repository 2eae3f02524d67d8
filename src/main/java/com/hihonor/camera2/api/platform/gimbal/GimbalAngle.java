/*
 * Holds a gimbal attitude as pitch, roll and yaw, and clamps each value into a fixed range once,
 * in the constructor. There are no setters, so the clamped values never change afterwards.
 */
package com.hihonor.camera2.api.platform.gimbal;

/**
 * 云台基本参数类
 */
public class GimbalAngle {
    /**
     * Gimbal Value Start
     */
    private static final double MAX_PITCH = 30.0D;
    
    private static final double MAX_ROLL = 170.0D;
    
    private static final double MAX_YAW = 105.0D;
    
    private static final double MIN_PITCH = -30.0D;
    
    private static final double MIN_ROLL = -40.0D;
    
    private static final double MIN_YAW = -70.0D;
    
    /**
     * Gimbal Value End
     */
    
    private double pitch;
    
    private double roll;
    
    private double yaw;
    
    public GimbalAngle(double pitch, double roll, double yaw) {
        // Out-of-range input is clamped, not rejected: pitch 45 becomes 30 and -50 becomes -30. A
        // NaN fails both comparisons and is kept as NaN.
        this.pitch = pitch < MIN_PITCH ? MIN_PITCH : (pitch > MAX_PITCH ? MAX_PITCH : pitch);
        this.roll = roll < MIN_ROLL ? MIN_ROLL : (roll > MAX_ROLL ? MAX_ROLL : roll);
        this.yaw = yaw < MIN_YAW ? MIN_YAW : (yaw > MAX_YAW ? MAX_YAW : yaw);
    }
    
    public double getPitch() {
        return pitch;
    }
    
    public double getRoll() {
        return roll;
    }
    
    public double getYaw() {
        return yaw;
    }
}
