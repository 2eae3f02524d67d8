/*
 * Mutable holder for one scene segment inside a MagicMoment: a scene string, a transition string
 * and a start and end time.
 */
package com.hihonor.camera2.function.livephoto.tag;

public class SceneSlice {
    /**
     * 场景
     */
    private String scene;

    /**
     * 段落开始时间
     */
    private long startTime;

    /**
     * 段落结束时间
     */
    private long endTime;

    /**
     * 进入方式
     */
    private String transition;

    public long getEndTime() {
        return endTime;
    }

    public String getScene() {
        return scene;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getTransition() {
        return transition;
    }

    /**
     * Values are stored as given, with no ordering check against startTime; unset times stay 0 and
     * unset strings null.
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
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
