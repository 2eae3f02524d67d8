package com.hihonor.camera2.function.storagelocation;

/**
 * Remembers whether the private space's "saved in internal storage" toast was shown, so that it
 * is shown once.
 */
public class PrivacyToastTracker {
    private boolean isToastShown;

    public boolean isToastShown() {
        return isToastShown;
    }

    public void markToastShown() {
        isToastShown = true;
    }
}
