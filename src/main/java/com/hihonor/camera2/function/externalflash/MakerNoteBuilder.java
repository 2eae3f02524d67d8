package com.hihonor.camera2.function.externalflash;

/**
 * The shot values the external flash function writes into a picture's EXIF: whether the flash
 * fired, the ISO and the exposure time of the latest preview frame. Values are kept as the EXIF
 * text; a value never learned is null, and the EXIF tag is then left out. A frame's values are
 * set first, then taken into the note (lens info: ISO and exposure time; scene info: the flash),
 * and finish starts the next frame with the flash not fired.
 */
public class MakerNoteBuilder {
    /**
     * EXIF Flash value of a flash that fired.
     */
    private static final String FLASH_FIRED = "1";

    /**
     * EXIF Flash value of a flash that did not fire.
     */
    private static final String FLASH_NOT_FIRED = "0";

    private volatile String flash = FLASH_NOT_FIRED;

    private volatile String isoSpeedRatings;

    private volatile String exposureTime;

    private String frameFlash = FLASH_NOT_FIRED;

    private String frameIso;

    private String frameExposureTime;

    public synchronized void setFlashOn() {
        frameFlash = FLASH_FIRED;
    }

    public synchronized void setIso(String iso) {
        frameIso = iso;
    }

    public synchronized void setExposureTime(String time) {
        frameExposureTime = time;
    }

    public synchronized void updateLensInfo() {
        isoSpeedRatings = frameIso;
        exposureTime = frameExposureTime;
    }

    public synchronized void updateSceneInfo() {
        flash = frameFlash;
    }

    public synchronized void finish() {
        frameFlash = FLASH_NOT_FIRED;
    }

    public String getFlash() {
        return flash;
    }

    public String getIsoSpeedRatings() {
        return isoSpeedRatings;
    }

    public String getExposureTime() {
        return exposureTime;
    }

    /**
     * The function learns no metering mode, so the tag is left out.
     */
    public String getMeteringMode() {
        return null;
    }

    /**
     * The function learns no white balance, so the tag is left out.
     */
    public String getWhiteBalance() {
        return null;
    }

    /**
     * The function learns no exposure bias, so the tag is left out.
     */
    public String getExposureBiasValue() {
        return null;
    }
}
