package com.hihonor.util;

/**
 * Settings of the dual view guide.
 */
public final class DualViewConfig {
    private DualViewConfig() {
    }

    /**
     * Whether finishing the dual view guide through its button is recorded, so the guide is not
     * offered again.
     */
    public static boolean isGuideRecordEnabled() {
        return true;
    }
}
