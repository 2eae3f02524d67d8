package com.hihonor.camera2.function.pro;

import android.content.Context;

/**
 * The pro mode's parameter state that the options do not hold themselves: the metering types the
 * camera offers and the chosen one, the time-lapse interval, the video resolution, the exposure
 * hint support and the camera's ISO limits.
 */
final class ProParameterState {
    /**
     * Matrix, centre-weighted and spot metering, as the camera numbers them.
     */
    private static final String[] DEFAULT_METERING_VALUES = {"1", "2", "3"};

    private final MeteringState meteringState;

    private final IsoParameters isoParameters = new IsoParameters();

    private String meteringValue;

    private String intervalValue = "AUTO";

    private String videoResolution;

    private byte exposureHintSupported;

    private int[] modeIds = new int[0];

    ProParameterState() {
        this(DEFAULT_METERING_VALUES);
    }

    /**
     * An empty list of metering types falls back to the default three.
     */
    ProParameterState(String[] meteringValues) {
        meteringState = new MeteringState(meteringValues == null || meteringValues.length == 0
                ? DEFAULT_METERING_VALUES : meteringValues.clone());
    }

    /**
     * Starts with the first metering type when none is chosen yet.
     */
    void initialize(Context context) {
        if (meteringValue == null) {
            meteringValue = meteringState.getMeteringValues()[0];
        }
    }

    MeteringState getMeteringState() {
        return meteringState;
    }

    String getMeteringValue() {
        return meteringValue == null ? meteringState.getMeteringValues()[0] : meteringValue;
    }

    void setMeteringValue(String meteringValue) {
        this.meteringValue = meteringValue;
    }

    String getIntervalValue() {
        return intervalValue;
    }

    void setIntervalValue(String intervalValue) {
        this.intervalValue = intervalValue;
    }

    void setVideoResolution(String videoResolution) {
        this.videoResolution = videoResolution;
    }

    byte getExposureHintSupported() {
        return exposureHintSupported;
    }

    void setExposureHintSupported(byte exposureHintSupported) {
        this.exposureHintSupported = exposureHintSupported;
    }

    void setModeIds(int[] modeIds) {
        this.modeIds = modeIds == null ? new int[0] : modeIds.clone();
    }

    int[] getModeIds() {
        return modeIds.clone();
    }

    IsoParameters getIsoParameters() {
        return isoParameters;
    }

    /**
     * The metering types the camera offers; the first is the default.
     */
    static final class MeteringState {
        private final String[] meteringValues;

        MeteringState(String[] meteringValues) {
            this.meteringValues = meteringValues;
        }

        String[] getMeteringValues() {
            return meteringValues.clone();
        }
    }

    /**
     * The camera's full ISO range and the range it allows for manual ISO.
     */
    static final class IsoParameters {
        int[] isoRange;

        int[] manualIsoRange;
    }
}
