package com.hihonor.aipluginengine.vision.common;

/**
 * Thrown when an image handed to the vision engine cannot be used.
 */
public class VisionRuntimeException extends RuntimeException {
    public VisionRuntimeException(String message) {
        super(message);
    }
}
