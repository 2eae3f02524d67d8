package com.hihonor.camera2.api.plugin.core;

import android.graphics.drawable.Drawable;

import com.hihonor.camera2.api.plugin.configuration.TipConfiguration;

/**
 * CommonTipService Interface of the unified entrance for the common prompt model
 *
 */
public interface TipView {
    /**
     * Show Type.TIP Type prompt
     *
     * @param hint     hint
     */
    void showHint(String hint);

    /**
     * Show Type.TOAST Type prompt
     *
     * @param toastStr      toastStr
     * @param duration each toast time /ms
     */
    void showToast(String toastStr, final int duration);

    /**
     * Show Type.TIP_TEXT Type prompt
     *
     * @param content TIP_TEXT  content
     */
    void showTipText(String content);

    /**
     * Show Type.TIP_TEXT_WITH_IMAGE Type prompt
     *
     * @param content TIP_TEXT  content
     * @param image     icon
     * @param duration each toast time /ms
     */
    void showTipTextWithImage(String content, final Drawable image, final int duration);

    /**
     * Show Type.TIP_TEXT Type prompt
     *
     * @param content    TIP_TEXT  content
     * @param isWink     if isWink is true,animation will continuously repeat,or not
     */
    void showTipTextWithAnimation(String content, boolean isWink);

    /**
     * Hide TipText
     */
    void hideTip();

    /**
     * @return prompt id
     */
    TipConfiguration.Type getType();
}
