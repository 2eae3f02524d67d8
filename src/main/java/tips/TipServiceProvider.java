/*
 * Implements the platform tips service as a thin layer over one TipManager created with the
 * provider. getTipService and getTipManager hand out that same instance, so whatever binds views
 * to it and whatever calls these methods act on shared state. Many methods forward their arguments
 * unchanged. The others pick a TipManager call from a type, flag or visibility value, fill in a
 * fixed toast key or a -1 second argument, or load a string resource from the given context.
 */
package tips;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.internal.TipManager;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.plugin.configuration.TipConfiguration;
import com.hihonor.camera2.api.plugin.core.TipService;

/**
 * The tips service of the platform: every tip, hint, toast and bottom text goes to the one tip
 * manager, which the tip layout binds its views to and the tip screen area drives.
 */
public class TipServiceProvider implements TipsPlatformService {
    /**
     * Passed as the second argument of tipManager.showBottomTextTip by the overloads that take no
     * duration, the slot the other overloads fill with their duration.
     */
    private static final int DEFAULT_TEXT_SIZE = -1;

    /**
     * Toasts shown through showToast(message, duration) all carry this one key, while the other
     * showToast forms use the caller's key.
     */
    private static final String DEFAULT_TOAST_KEY = "default";

    /**
     * Created once per provider and never replaced, so views bound through getTipManager and the
     * calls made here reach the same object.
     */
    private final TipManager tipManager = new TipManager();

    public TipService getTipService() {
        // Same instance as getTipManager, typed as TipService.
        return tipManager;
    }

    public TipManager getTipManager() {
        return tipManager;
    }

    @Override
    public String getBottomTextTip() {
        return tipManager.getBottomTextTip();
    }

    @Override
    public ViewGroup getRecommendTipsLayout() {
        return tipManager.getRecommendTipsLayout();
    }

    @Override
    public int getTipDisplayRule() {
        return tipManager.tipDisplayRule();
    }

    /**
     * Shows the text the way the tip configuration's type asks; a configuration without a type
     * shows it as a toast.
     */
    @Override
    public void show(TipConfiguration tipConfiguration, String string, int ms) {
        // A null configuration and a configuration whose type is null both fall through to the
        // toast; ms is used only on the toast paths and is ignored for hints and tip text.
        TipConfiguration.Type type = tipConfiguration == null ? null : tipConfiguration.getType();
        if (type == null) {
            tipManager.showOnScreenToast(string, ms);
            return;
        }
        switch (type) {
            case TIP_HINT:
                tipManager.showOnScreenHint(string);
                break;
            case TIP_TEXT_VIEW:
                tipManager.showOnScreenTipText(string);
                break;
            case TIP_TEXT_ANIMATION:
                // The flag is false here; showTipWithAnimation is the form that lets the caller
                // choose it.
                tipManager.showOnScreenTipTextWithAnimation(string, false);
                break;
            default:
                tipManager.showOnScreenToast(string, ms);
                break;
        }
    }

    @Override
    public void showAudioHoldingTip(Context context, TipConfiguration tipConfiguration, int i) {
        // The configuration is unused; the text comes from the context's resources and i is passed
        // on as the toast's duration, as in the two methods below.
        tipManager.showOnScreenToast(context.getString(R.string.tip_audio_holding), i);
    }

    @Override
    public void showCallingTip(Context context, TipConfiguration tipConfiguration, int i) {
        tipManager.showOnScreenToast(context.getString(R.string.tip_calling), i);
    }

    @Override
    public void showLengthLimitTip(Context context, TipConfiguration tipConfiguration, int i) {
        tipManager.showOnScreenToast(context.getString(R.string.tip_video_length_limit), i);
    }

    @Override
    public void showCustViewWithMargins(View view, int counts, int filesizes) {
        tipManager.showCustViewWithMargins(view, counts, filesizes);
    }

    @Override
    public void hideCustView(View view) {
        tipManager.hideCustView(view);
    }

    @Override
    public void showTipText(String string) {
        tipManager.showOnScreenTipText(string);
    }

    @Override
    public void hideTipText() {
        tipManager.hideOnScreenTipText();
    }

    @Override
    public void showTipTextWithImage(String string, Drawable drawable, int res) {
        tipManager.showOnScreenTipTextWithImage(string, drawable, res);
    }

    @Override
    public void hideHintTemp() {
        tipManager.hideHintTemp();
    }

    @Override
    public void restoreHintFromTemp() {
        tipManager.restoreHintFromTemp();
    }

    @Override
    public void showToastWithView(String title, String message, int length, Drawable drawable) {
        tipManager.showOnScreenToastWithView(title, message, length, drawable);
    }

    @Override
    public void hideHint(String hideReason) {
        tipManager.hideOnScreenHint(hideReason);
    }

    @Override
    public void showBottomTextTip(int res) {
        // Resource form with no duration: the second slot gets DEFAULT_TEXT_SIZE, the same -1 the
        // string forms below use.
        tipManager.showBottomTextTip(res, DEFAULT_TEXT_SIZE);
    }

    @Override
    public void hideTipTextWithImage() {
        tipManager.hideOnScreenTipTextWithImage();
    }

    @Override
    public void hideTipWithImage() {
        tipManager.hideOnScreenTipWithImage();
    }

    @Override
    public void showBottomTextTip(int resId, int duration) {
        tipManager.showBottomTextTip(resId, duration);
    }

    @Override
    public void showBottomTextTip(String string, boolean show) {
        // With show false the string is ignored and the bottom tip is hidden.
        if (show) {
            tipManager.showBottomTextTip(string, DEFAULT_TEXT_SIZE);
        } else {
            tipManager.hideBottomTextTip();
        }
    }

    @Override
    public void showBottomTextTip(String string, int duration) {
        tipManager.showBottomTextTip(string, duration);
    }

    @Override
    public void showBottomTextTip(String string) {
        tipManager.showBottomTextTip(string, DEFAULT_TEXT_SIZE);
    }

    @Override
    public void showBottomTextTip(String bottomTipText, int duration, int visibility) {
        // Only View.VISIBLE shows the tip; INVISIBLE, GONE or any other value hides it, and then
        // the text and duration are ignored.
        if (visibility == View.VISIBLE) {
            tipManager.showBottomTextTip(bottomTipText, duration);
        } else {
            tipManager.hideBottomTextTip();
        }
    }

    @Override
    public void hideAnimationTipText() {
        tipManager.hideOnScreenAnimationTipText();
    }

    @Override
    public void hideBottomTextTip() {
        tipManager.hideBottomTextTip();
    }

    @Override
    public void setBottomTipAlpha(float alpha) {
        tipManager.setBottomTipAlpha(alpha);
    }

    /**
     * A toast of the message, kept apart from other toasts by its key.
     */
    @Override
    public void showToast(String message, String toastKey, int duration) {
        // 0 goes in the fourth argument, the position the five-argument form below uses for
        // gravity.
        tipManager.showOnScreenToast(message, toastKey, duration, 0);
    }

    @Override
    public void showToast(String message, String toastKey, int duration, int verticalOffsetDp) {
        tipManager.showOnScreenToast(message, toastKey, duration, 0, verticalOffsetDp);
    }

    @Override
    public void showToast(String message, String toastKey, int element, int gravity, int yOffsetDp) {
        tipManager.showOnScreenToast(message, toastKey, element, gravity, yOffsetDp);
    }

    @Override
    public void showToast(String message, int toastDuration) {
        // Uses DEFAULT_TOAST_KEY in place of a caller's key and 0 in the fourth argument, as
        // showToast(message, key, duration) does.
        tipManager.showOnScreenToast(message, DEFAULT_TOAST_KEY, toastDuration, 0);
    }

    @Override
    public void showImageView(Drawable drawable) {
        tipManager.showOnScreenImageView(drawable);
    }

    @Override
    public void hideToast() {
        tipManager.hideToast();
    }

    @Override
    public boolean isToastShowing() {
        return tipManager.isToastShowing();
    }

    @Override
    public void showTipWithAnimation(String value, boolean i) {
        // The flag passes straight through; show() with TIP_TEXT_ANIMATION passes false.
        tipManager.showOnScreenTipTextWithAnimation(value, i);
    }

    @Override
    public void showHint(String hintText) {
        tipManager.showOnScreenHint(hintText);
    }
}
