package com.hihonor.camera2.videotag;

/**
 * One transition between lens segments: the lens before, set when it starts, and the end time and
 * lens after, set once the next segment begins. An endTime of 0 means it is still open.
 */
public class Transition {
    private String afterLens;

    private String beforeLens;

    private long endTime;

    private long startTime;

    public String getAfterLens() {
        return this.afterLens;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public void setAfterLens(String afterLens) {
        this.afterLens = afterLens;
    }

    public void setBeforeLens(String beforeLens) {
        this.beforeLens = beforeLens;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
