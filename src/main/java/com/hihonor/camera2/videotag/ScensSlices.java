/*
 * Data holder for one scene slice: start and end times, a scene name, a transition name, best-shot
 * timestamps and motion fragments. It is the element type of MagicMoment's scene-slice list.
 */
package com.hihonor.camera2.videotag;

import java.util.List;

public class ScensSlices {
    private List<Long> bestShots;

    private long endTime;

    private List<MotionFragment> motionFragments;

    private String scene;

    private long startTime;

    /**
     * A plain string here, not the Transition type that MovieTag lists.
     */
    private String transition;

    /**
     * Unlike MagicMoment, both accessors here use the plural name bestShots.
     */
    public List<Long> getBestShots() {
        return this.bestShots;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public List<MotionFragment> getMotionFragments() {
        return this.motionFragments;
    }

    public String getScene() {
        return this.scene;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public String getTransition() {
        return this.transition;
    }

    public void setBestShots(List<Long> bestShots) {
        this.bestShots = bestShots;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setMotionFragments(List<MotionFragment> motionFragments) {
        this.motionFragments = motionFragments;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTransition(String transition) {
        this.transition = transition;
    }
}
