package sceneview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uiservice.OnUiTypeChangedCallback;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.function.scenedetect.intf.photo.PhotoSceneDetectContract;

/**
 * The indicator bar of the photo scene detection: the detected scene's icon and title, an arrow
 * when a tap leaves the mode for the scene's own, and the scene's switch state (selected while its
 * automatic handling is on). A tap on the bar goes to the callback; showing and hiding are told to
 * it too.
 */
public class SceneDetectView extends LinearLayout implements OnUiTypeChangedCallback {
    private static final String TAG = "SceneDetectView";

    private static final long SYMBOL_ANIM_DURATION = 300L;

    private static final int SWITCH_ON = 1;

    private PhotoSceneDetectContract.IPhotoSceneDetectView callback;

    private final ImageView iconView;

    private final TextView titleView;

    private final ImageView arrowView;

    private boolean isShownAutoOn = true;

    private ValueAnimator symbolAnimator;

    public SceneDetectView(Context context, PhotoSceneDetectContract.IPhotoSceneDetectView callback) {
        super(context);
        this.callback = callback;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        iconView = new ImageView(context);
        titleView = new TextView(context);
        arrowView = new ImageView(context);
        arrowView.setImageResource(android.R.drawable.arrow_down_float);
        arrowView.setRotation(-90f);
        addView(iconView);
        addView(titleView);
        addView(arrowView);
        setVisibility(GONE);
        setOnClickListener(view -> onTipClick());
    }

    /**
     * Shows the scene of the tip data (icon, title, message ids). The symbol animation fades the
     * icon in.
     */
    public void showIndicator(int[] tipData, boolean isShowSymbolAnim, boolean isAutoOn, boolean isShowArrow) {
        if (tipData == null || tipData.length < 2) {
            Logger.w(TAG, "showIndicator: no tip data");
            return;
        }
        iconView.setImageResource(tipData[0]);
        titleView.setText(tipData[1]);
        setContentDescription(titleView.getText());
        arrowView.setVisibility(isShowArrow ? VISIBLE : GONE);
        isShownAutoOn = isAutoOn;
        setSelected(isAutoOn);
        if (isShowSymbolAnim) {
            cancelSymbolAnimation();
            symbolAnimator = ValueAnimator.ofFloat(0f, 1f);
            symbolAnimator.setDuration(SYMBOL_ANIM_DURATION);
            symbolAnimator.addUpdateListener(animation -> iconView.setAlpha((Float) animation.getAnimatedValue()));
            symbolAnimator.start();
        }
        // Each scene shown counts as the bar appearing, so the callback hears the scene the user sees.
        setVisibility(VISIBLE);
        if (callback != null) {
            callback.onSceneDetectViewShown(true);
        }
    }

    /**
     * Shows or hides the bar; the callback hears the change only when the bar changes.
     */
    public void setIndicatorShown(boolean isShown) {
        boolean wasShown = getVisibility() == VISIBLE;
        setVisibility(isShown ? VISIBLE : GONE);
        if (wasShown == isShown || callback == null) {
            return;
        }
        if (isShown) {
            callback.onSceneDetectViewShown(true);
        } else {
            cancelSymbolAnimation();
            callback.onSceneDetectViewHidden(true);
        }
    }

    /**
     * Sets the switch state of the shown scene: a reset goes back to the state it was shown with,
     * otherwise 1 is on and any other state off.
     */
    public void updateSwitchState(int switchState, int tipIndex, boolean isReset, boolean isAnimate) {
        setSelected(isReset ? isShownAutoOn : switchState == SWITCH_ON);
    }

    private void onTipClick() {
        if (callback == null || getVisibility() != VISIBLE) {
            return;
        }
        Rect rect = new Rect();
        getGlobalVisibleRect(rect);
        callback.onSceneTipClick(0, rect, arrowView.getVisibility() == VISIBLE ? 1 : 0);
    }

    private void cancelSymbolAnimation() {
        if (symbolAnimator != null) {
            symbolAnimator.cancel();
            symbolAnimator = null;
        }
        iconView.setAlpha(1f);
    }

    /**
     * The bar gives way while recording.
     */
    @Override
    public void onUiType(UiType uiType, boolean record) {
        if (record) {
            setIndicatorShown(false);
        }
    }

    /**
     * Drops the callback and hides the bar; the view is not used again.
     */
    public void release() {
        cancelSymbolAnimation();
        callback = null;
        setVisibility(GONE);
    }
}
