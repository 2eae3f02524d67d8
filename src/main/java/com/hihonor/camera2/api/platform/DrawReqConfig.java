/*
 * Mutable holder for a draw request's key, which is given at construction, and a slide-mode flag
 * that starts false; DrawReq reads and updates both through it.
 */
package com.hihonor.camera2.api.platform;

public class DrawReqConfig {
    private String drawRequestKey;
    private boolean isSlideMode = false;

    public DrawReqConfig(String drawRequestKey) {
        this.drawRequestKey = drawRequestKey;
    }

    public String getRequestKey() {
        return drawRequestKey;
    }

    public void setRequestKey(String drawRequestKey) {
        this.drawRequestKey = drawRequestKey;
    }

    public boolean getSlideMode() {
        return this.isSlideMode;
    }

    public void setSlideMode(boolean isSlideMode) {
        this.isSlideMode = isSlideMode;
    }
}
