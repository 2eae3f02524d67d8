/*
 * Mutable keyframe of a gimbal story: a target GimbalAngle plus offset, duration and rotation
 * mode. Lists of these are what GimbalCommandInterface.startStory takes.
 */
package com.hihonor.camera2.api.platform.gimbal;

/**
 * 云台Story参数
 */
public class GimbalPathPosition {
    private GimbalAngle angles;
    
    private double duration;
    
    private double offset;

    // 镜头旋转模式
    private int rotationMode;

    /**
     * The argument order is offset, duration, angle, rotationMode, which differs from the field
     * order above, so swapping the two doubles still compiles.
     */
    public GimbalPathPosition(double offset, double duration, GimbalAngle angle, int rotationMode) {
        this.offset = offset;
        this.duration = duration;
        // The GimbalAngle reference is stored as given; its range clamping already happened in its
        // own constructor.
        this.angles = angle;
        this.rotationMode = rotationMode;
    }
    
    public GimbalAngle getAngles() {
        return angles;
    }
    
    public double getDuration() {
        return duration;
    }
    
    public double getOffset() {
        return offset;
    }
    
    public int getRotationMode() {
        return rotationMode;
    }
    
    public void setAngles(GimbalAngle angle) {
        angles = angle;
    }
    
    public void setDuration(double duration) {
        this.duration = duration;
    }
    
    public void setOffset(double offset) {
        this.offset = offset;
    }
    
    public void setRotationMode(int rotationMode) {
        this.rotationMode = rotationMode;
    }
}
