package com.hihonor.camera2.function.watermarktemplate.listener;

/**
 * Guide view event listener
 * Used to listen for operational events in the guide view
 *
 */
public interface GuideViewEventListener {
    /**
     * cancel guide view
     */
    void onCancelGuideView();

    /**
     * try view clicked in guide view
     */
    void onTryViewClick();
}
