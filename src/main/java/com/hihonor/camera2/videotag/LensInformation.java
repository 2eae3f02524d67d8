/*
 * Data holder for one lens segment of a recording: start and end times, a lens label, the reason
 * it began, lists of zoom changes, speed scenes and gestures, a magic moment and a pts object.
 * MultiVideoTagManager creates one for each lens event and appends it to MovieTag's list. It later
 * closes it and attaches speed scenes and zooms, but only to the newest entry.
 */
package com.hihonor.camera2.videotag;

import java.util.List;

public class LensInformation {
    /**
     * Zero means the segment is still open. The manager closes only a segment whose end is still
     * 0, and refuses to attach zooms once it is non-zero.
     */
    private long endTime;

    private List<Gesture> gesture;

    private String lens;

    private MagicMoment magicMoment;

    private TrackVideoMainPts pts;

    private List<SpeedScene> speedScenes;

    private long startTime;

    /**
     * The manager sets "pause" when recording resumes and "switch" in every other case.
     */
    private String switchReason;

    /**
     * Stays null until the first zoom is attached; the manager then installs a
     * CopyOnWriteArrayList and appends to it through the getter.
     */
    private List<Zoom> zoom;

    public long getEndTime() {
        return this.endTime;
    }

    public List<Gesture> getGesture() {
        return this.gesture;
    }

    public String getLens() {
        return this.lens;
    }

    public MagicMoment getMagicMoment() {
        return this.magicMoment;
    }

    public TrackVideoMainPts getPts() {
        return this.pts;
    }

    public List<SpeedScene> getSpeedScenes() {
        return this.speedScenes;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public String getSwitchReason() {
        return this.switchReason;
    }

    public List<Zoom> getZoom() {
        return this.zoom;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setGesture(List<Gesture> gesture) {
        this.gesture = gesture;
    }

    public void setLens(String lens) {
        this.lens = lens;
    }

    public void setMagicMoment(MagicMoment magicMoment) {
        this.magicMoment = magicMoment;
    }

    public void setPts(TrackVideoMainPts pts) {
        this.pts = pts;
    }

    public void setSpeedScenes(List<SpeedScene> speedScenes) {
        this.speedScenes = speedScenes;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setSwitchReason(String switchReason) {
        this.switchReason = switchReason;
    }

    public void setZoom(List<Zoom> zoom) {
        this.zoom = zoom;
    }
}
