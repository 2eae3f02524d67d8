/*
 * Carries a relative screen orientation as a string: it is set once by the constructor and read
 * back through the getter, with no setter.
 */
package com.hihonor.camera2.mode.videotrack.model;

public class CloseupViewRotateEvent {
    private String relativeScreenOrientation;

    public CloseupViewRotateEvent(String relativeScreenOrientation) {
        this.relativeScreenOrientation = relativeScreenOrientation;
    }

    public String getRelativeScreenOrientation() {
        return this.relativeScreenOrientation;
    }
}
