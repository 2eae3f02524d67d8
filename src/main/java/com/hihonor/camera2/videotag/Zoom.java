package com.hihonor.camera2.videotag;

/**
 * One zoom inside a lens segment: when it began and ended, on which lens, and the zoom values at
 * both ends. An endTime or endZoom of 0 means the zoom is still open.
 */
public class Zoom {
    private float beginZoom;

    private long endTime;

    private float endZoom;

    private String lens;

    private long startTime;

    public float getBeginZoom() {
        return this.beginZoom;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public float getEndZoom() {
        return this.endZoom;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void setBeginZoom(float beginZoom) {
        this.beginZoom = beginZoom;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setEndZoom(float endZoom) {
        this.endZoom = endZoom;
    }

    public void setLens(String lens) {
        this.lens = lens;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
