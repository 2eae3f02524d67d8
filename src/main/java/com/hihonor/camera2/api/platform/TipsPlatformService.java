/*
 * Contract for showing and hiding on-screen messages. These include bottom text tips, hints, tip
 * text with or without an image, toasts, custom views, and length-limit, calling and audio-holding
 * tips built from a TipConfiguration. Show methods are paired with hide methods for bottom tips,
 * tip text, tip text with image, toasts, custom views and hints. Several of them come as overloads
 * that differ only in how text, duration and placement are passed.
 */
package com.hihonor.camera2.api.platform;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera2.api.plugin.configuration.TipConfiguration;

/**
 * TipsPlatformService interface.
 */
public interface TipsPlatformService {
    /**
     * get BottomTextTip.
     * @return bottomTextTip.
     */
    public String getBottomTextTip();

    /**
     * getRecommendTipsLayout.
     * @return TipsLayout.
     */
    public ViewGroup getRecommendTipsLayout();

    /**
     * get TipDisplayRule.
     * @return TipDisplayRule.
     */
    public int getTipDisplayRule();

    /**
     * show tip configuration.
     * @param tipConfiguration tip configuration.
     * @param string string.
     */
    public void show(TipConfiguration tipConfiguration, String string, int ms);

    /**
     * showAudioHoldingTip.
     * @param context context.
     * @param tipConfiguration tip configuration.
     */
    public void showAudioHoldingTip(Context context, TipConfiguration tipConfiguration, int i);

    /**
     * showCallingTip.
     * @param context context.
     * @param tipConfiguration tip configuration.
     */
    public void showCallingTip(Context context, TipConfiguration tipConfiguration, int i);

    public void showCustViewWithMargins(View view, int counts, int filesizes);

    /**
     * hideCustView.
     * @param view view
     */
    public void hideCustView(View view);

    public void showTipText(String string);

    public void hideTipText();

    /**
     * Per the annotations, the string must be non-null, while the drawable may be null.
     */
    public void showTipTextWithImage(
            @NonNull String string,
            @Nullable Drawable drawable, int res);

    void hideHintTemp();

    void restoreHintFromTemp();

    void showToastWithView(String title, String message, int length,
                           Drawable drawable);

    /**
     * Takes a reason string, unlike hideTipText, hideToast and hideBottomTextTip, which take no
     * arguments.
     */
    void hideHint(String hideReason);

    /**
     * showBottomTextTip has six overloads: a resource id alone or with a duration, or a String
     * alone or with a show flag, a duration, or a duration and a visibility.
     */
    void showBottomTextTip(int res);

    void hideTipTextWithImage();

    void hideTipWithImage();

    public void showBottomTextTip(int resId, int duration);

    public void showBottomTextTip(String string, boolean show);

    public void showBottomTextTip(String string, int duration);

    public void showBottomTextTip(String string);

    public void showBottomTextTip(String bottomTipText, int duration, int visibility);

    void hideAnimationTipText();

    public void hideBottomTextTip();

    public void setBottomTipAlpha(float alpha);

    /**
     * showToast has four overloads. Three take a title, a message and a duration, the last two
     * adding either a vertical offset in dp or an element, a gravity and a y offset in dp. The
     * fourth takes only a message and a toast duration.
     */
    void showToast(String title, String message, int duration);

    public void showToast(String title, String message, int duration, int verticalOffsetDp);

    void showToast(String title, String message, int element, int gravity, int yOffsetDp);

    void showToast(String message, int toastDuration);

    void showImageView(Drawable drawable);

    void hideToast();

    boolean isToastShowing();

    void showLengthLimitTip(Context context, TipConfiguration tipConfiguration, int i);

    /**
     * showTipWithAnimation.
     * @param value value.
     */
    public void showTipWithAnimation(String value, boolean i);

    public void showHint(String hintText);

}
