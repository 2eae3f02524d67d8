/*
 * Presents guide steps in a full-screen transparent dialog that holds a GuideView. setParams must
 * come before showTutorials, which accepts only an unseen step directly after the stored last
 * step. It records that step in SharedPreferences, then either configures and shows the window for
 * step 1 or posts the view's show for later steps. Dismissal cancels any pending show, may post
 * shutter events during an active recording, handles the effect bar when needed and notifies the
 * DialogStateCallback. Volume keys are passed to the activity while it is active.
 */
package com.hihonor.camera2.ui.guide;

import uiinfo.UiInfoProvider;
import busevent.DebugLog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.OneTakeVideoStateService;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.ui.model.NotchType;
import com.hihonor.camera2.ui.model.UiInfo;
import com.hihonor.camera2.uiservice.UiServiceImpl;
import com.hihonor.camera2.uiservice.container.effectbar.EffectBarLayout;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.ReporterWrap;

public class GuideTutorialsDialog extends Dialog {
    private static final String TAG = "GuideTutorialsDialog";

    private final Bus bus;

    private final SharedPreferences guideSp;

    private GuideView guideView;

    private GuideViewParams guideParams;

    private boolean isGuideComplete;

    private DialogStateCallback dialogStateCallback;

    /**
     * Shows the guide view and, for step 1 only, reports onShow; it reads guideParams, so
     * setParams must already have run.
     */
    private final Runnable globalRunnable = new Runnable() {
        @Override
        public void run() {
            if (guideView != null) {
                guideView.show();
            }
            if (dialogStateCallback != null && guideParams.getGuideStepIndex() == GuideConstant.GUIDE_STEP_1) {
                dialogStateCallback.onShow();
            }
        }
    };

    public GuideTutorialsDialog(@NonNull Context context, Bus bus, SharedPreferences guideSp) {
        super(context, R.style.fullscreenDialog);
        this.guideSp = guideSp;
        this.bus = bus;
        View view = View.inflate(context, R.layout.guide, null);
        // If the layout root is not a GuideView, guideView stays null and showTutorials always
        // returns false.
        if (view instanceof GuideView) {
            guideView = (GuideView) view;
            setContentView(guideView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private void attachGuideView() {
        Window window = getWindow();
        // Lets the dialog cover the whole screen, laid out under the status bar and the window
        // decor.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        window.setWindowAnimations(R.style.powerDismissAnimation);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        attributes.format = PixelFormat.TRANSLUCENT;
        window.setBackgroundDrawableResource(android.R.color.transparent);
        UiInfo uiInfo = UiInfoProvider.getUiInfo(getActivityContext());
        // When the notch type is NOTCH_IN_ACTIVITY or isInwardFoldProductH reports true, the
        // window may draw into the short-edge cutout.
        if (uiInfo.notchType == NotchType.NOTCH_IN_ACTIVITY || CustomConfigurationUtil.isInwardFoldProductH()) {
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        window.setAttributes(attributes);
        // The guide view appears GUIDE_SHOW_DELAY (1000 ms) after the window shows, and only if
        // the activity is still active.
        setOnShowListener(di -> {
            if (ActivityUtil.isActivityActive(getActivity())) {
                guideView.postDelayed(globalRunnable, GuideConstant.GUIDE_SHOW_DELAY);
            }
        });
        // Not cancelable, so the back key does not close the dialog; the guide ends through
        // dismiss instead.
        setCancelable(false);
        show();
        Logger.i(TAG, "show");
    }

    private void showOnce() {
        // Example: step 2 stores current_guide_step2 = true and LAST_GUIDE_INDEX = 2, which makes
        // step 3 the only in-order next step.
        guideSp.edit().putBoolean(generateStepIndex(guideParams.getGuideStepIndex()), true).apply();
        guideSp.edit().putInt(GuideConstant.LAST_GUIDE_INDEX, guideParams.getGuideStepIndex()).apply();
    }

    private boolean hasShown() {
        return guideSp.getBoolean(generateStepIndex(guideParams.getGuideStepIndex()), false);
    }

    private boolean isOrder() {
        return guideSp.getInt(GuideConstant.LAST_GUIDE_INDEX, GuideConstant.GUIDE_STEP_NONE)
                + 1 == guideParams.getGuideStepIndex();
    }

    private String generateStepIndex(int step) {
        return GuideConstant.CURRENT_GUIDE_PREFIX + step;
    }

    private Activity getActivity() {
        // The view keeps the context passed to the constructor; null is returned when that context
        // is not an Activity.
        Context context = guideView.getContext();
        if (context instanceof Activity) {
            return (Activity) context;
        }
        return null;
    }

    private Context getActivityContext() {
        return guideView.getContext();
    }

    /**
     * show guide dialog
     *
     * @return true means it has been show, or false mean happened something was wrong or show over
     */
    public boolean showTutorials() {
        // hasShown and isOrder read guideParams before the view check, so setParams is required
        // before this call.
        if (hasShown() || !isOrder() || guideView == null) {
            return false;
        }
        // The step is recorded before anything is displayed, so it counts as shown even when the
        // activity is inactive and nothing is posted.
        showOnce();
        ReporterWrap.reportClickStepOfMultCameraGuide(guideParams.getGuideStepIndex());
        // guide step is began,show guide dialog whole.
        if (guideParams.getGuideStepIndex() == GuideConstant.GUIDE_STEP_1) {
            attachGuideView();
            guideView.announceForAccessibility(getActivityContext()
                    .getString(R.string.accessibility_entered_multi_video_guide));
        } else if (ActivityUtil.isActivityActive(getActivity())){
            guideView.post(globalRunnable);
        }
        return true;
    }

    /**
     * Hide tutorials tips just for a while.
     */
    public void hideTutorials() {
        if (guideView != null) {
            guideView.hide();
        }
    }

    @Override
    public void dismiss() {
        // Removes a pending delayed show while the view is still attached, so its handler is
        // reached and the guide view is not shown after dismissal.
        guideView.removeCallbacks(globalRunnable);
        super.dismiss();
        Logger.i(TAG, "dismiss");
        // An unfinished guide closed while encoding and recording or paused posts shutterButton
        // events on the bus.
        if (!isGuideComplete) {
            OneTakeVideoStateService oneTakeVideoStateService =
                    ActivityUtil.getCameraEnvironment(getActivityContext()).get(PlatformService.class)
                            .getService(OneTakeVideoStateService.class);
            if (oneTakeVideoStateService != null && oneTakeVideoStateService.isEnCoderEncoding()
                    && oneTakeVideoStateService.isVideoRecordingOrPause()) {
                DebugLog.postButtonEvent(0, "shutterButton", bus);
                DebugLog.postButtonEvent(1, "shutterButton", bus);
            }
        }
        // When the step showed the mode entry, hideVideoSwitchScrollBar is called on the effect
        // bar container view.
        if (guideParams.isNeedModeEntryShown()) {
            UiServiceInterface uiService = ActivityUtil.getCameraEnvironment(getActivityContext())
                    .get(UiServiceInterface.class);
            if (uiService instanceof UiServiceImpl) {
                View view = ((UiServiceImpl) uiService).getContainerManager()
                        .getContainer(Location.EFFECT_BAR).getView();
                if (view instanceof EffectBarLayout) {
                    ((EffectBarLayout) view).hideVideoSwitchScrollBar(false, false);
                }
            }
        }
        // A null handler means the view is detached, so the exit announcement is skipped.
        if (ActivityUtil.isActivityActive(getActivity()) && guideView.getHandler() != null) {
            guideView.announceForAccessibility(getActivityContext()
                    .getString(R.string.accessibility_exited_multi_video_guide));
        }

        // Called last, after teardown; the service's handler finishes the guide only if it is
        // still running.
        if (dialogStateCallback != null) {
            dialogStateCallback.onDismiss();
        }
    }

    public void dismiss(boolean isComplete) {
        // The flag stays set for any later plain dismiss() call too.
        isGuideComplete = isComplete;
        dismiss();
    }

    public void setParams(GuideViewParams params) {
        guideParams = params;
        if (guideView != null) {
            // The callback handed to GuideView dismisses the dialog as not completed.
            guideView.attachParams(guideParams, () -> dismiss(false));
        }
    }

    public void setDialogStateCallback(DialogStateCallback dialogStateCallback) {
        this.dialogStateCallback = dialogStateCallback;
    }

    public void setGuideViewHideListener(GuideView.OnHideListener listener) {
        if (guideView != null) {
            guideView.setGuideViewHideListener(listener);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Volume keys go to the active activity instead of the focused dialog; otherwise the
        // dialog handles them normally.
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN
                || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
            // do not dispatchKeyEvent to guide dialog view
            Activity activity = getActivity();
            if (ActivityUtil.isActivityActive(activity)) {
                return activity.dispatchKeyEvent(event);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public interface DialogStateCallback {
        void onShow();

        void onDismiss();
    }
}
