package com.hihonor.camera2.videotag;

/**
 * The main-track timestamps entry of a lens segment's tag. Nothing sets it yet.
 */
public class TrackVideoMainPts {
}
