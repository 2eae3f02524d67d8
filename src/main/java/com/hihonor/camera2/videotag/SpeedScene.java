/*
 * One speed segment inside a lens segment. MultiVideoTagManager sets its start time and speed when
 * it opens and its end time later; an end time of 0 means it is still open.
 */
package com.hihonor.camera2.videotag;

public class SpeedScene {
    private long endTime;

    private float speed;

    private long startTime;

    public long getEndTime() {
        return this.endTime;
    }

    public float getSpeed() {
        return this.speed;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
