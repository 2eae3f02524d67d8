package com.hihonor.camera2.function.externalflash;

/**
 * The shot values the external flash function writes into a picture's EXIF: whether the flash
 * fired, the ISO and the exposure time of the latest preview frame. Values are kept as the EXIF
 * text; a value never learned is null, and the EXIF tag is then left out.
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

    public void setFlashOn() {
        flash = FLASH_FIRED;
    }

    public void setIso(String iso) {
        isoSpeedRatings = iso;
    }

    public void setExposureTime(String time) {
        exposureTime = time;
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
