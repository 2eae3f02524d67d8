package com.hihonor.camera2.videotag;

/**
 * One motion fragment of a scene slice: its start and end time and the scene seen in it.
 */
public class MotionFragment {
    private final long endTime;

    private final String scene;

    private final long startTime;

    public MotionFragment(long startTime, long endTime, String scene) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.scene = scene;
    }
}
