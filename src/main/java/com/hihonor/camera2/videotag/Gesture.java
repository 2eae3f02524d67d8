package com.hihonor.camera2.videotag;

/**
 * A gesture entry of a lens segment's tag. Nothing records gestures yet, so the list stays empty.
 */
public class Gesture {
}
