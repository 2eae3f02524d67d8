/*
 * Data holder for scene-level highlight data: best-shot timestamps, highlight moments, a scene
 * name, scene slices and a count of wonder photos. Both MovieTag and each LensInformation hold one
 * in a field of this type.
 */
package com.hihonor.camera2.videotag;

import java.util.List;

public class MagicMoment {
    private List<Long> bestShots;

    private List<HighLightMoment> highLightMoments;

    private String scene;

    private List<ScensSlices> scensSlices;

    /**
     * Boxed, so it stays null until set. The setter takes a primitive long, which is auto-boxed.
     */
    private Long wonderPhotoCnt;

    /**
     * The accessor pair uses the singular name bestShot, although it reads and writes the
     * bestShots field.
     */
    public List<Long> getBestShot() {
        return this.bestShots;
    }

    public List<HighLightMoment> getHighLightMoments() {
        return this.highLightMoments;
    }

    public String getScene() {
        return this.scene;
    }

    public List<ScensSlices> getScensSlices() {
        return this.scensSlices;
    }

    public Long getWonderPhotoCnt() {
        return this.wonderPhotoCnt;
    }

    public void setBestShot(List<Long> bestShot) {
        this.bestShots = bestShot;
    }

    public void setHighLightMoments(List<HighLightMoment> highLightMoments) {
        this.highLightMoments = highLightMoments;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setScensSlices(List<ScensSlices> scensSlices) {
        this.scensSlices = scensSlices;
    }

    public void setWonderPhotoCnt(long wonderPhotoCnt) {
        this.wonderPhotoCnt = wonderPhotoCnt;
    }
}
