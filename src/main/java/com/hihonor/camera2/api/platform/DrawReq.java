/*
 * Draw command whose request key and slide flag live in drawReqConfig; the key accessors need a
 * subclass to have set it, while setSlideMode skips a null config.
 */
package com.hihonor.camera2.api.platform;

public abstract class DrawReq implements DrawCmd {
    protected DrawReqConfig drawReqConfig;

    public String getReqType() {
        return drawReqConfig.getRequestKey();
    }

    public void setReqType(String type) {
        this.drawReqConfig.setRequestKey(type);
    }

    public abstract boolean isEmpty();

    public void setSlideMode(boolean isSlideMode) {
        if (drawReqConfig != null) {
            this.drawReqConfig.setSlideMode(isSlideMode);
        }
    }
}
