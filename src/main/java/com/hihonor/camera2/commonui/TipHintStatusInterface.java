package com.hihonor.camera2.commonui;

/**
 * Tips Hint display status callback
 * 
 */
public interface TipHintStatusInterface {

    /**
     * Interface fields are implicitly static final, so this tag is one constant shared by every
     * implementer.
     */
    public static final String TIP_HINT_STATUS_TAG = "tip_hint_status_tag";

    /**
     * Tip hint interface on attach to window
     */
    void onTipHintAttachToWindow();

    /**
     * Tip hint interface on Detach to window
     */
    void onTipHintDetachToWindow();

}
