package com.hihonor.aipluginengine.vision.common;

/**
 * The vision engine whose availability is asked for. The files call no member of it.
 */
public interface VisionEngine {
}
