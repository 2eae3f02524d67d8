/*
 * Runs a multi-step guide on top of a GuideTutorialsDialog and reports whether that guide is
 * active. prepareDualVideoGuide must be called first: it supplies the bus and preferences that
 * finishDualVideoGuide uses, builds the dialog and sets isInGuide. showGuideView then shows each
 * step. Completion, back press, activity pause and dialog dismissal all end the guide through
 * finishDualVideoGuide. Progress is stored in SharedPreferences under LAST_GUIDE_INDEX, and the
 * finish callbacks run once and are then cleared.
 */
package com.hihonor.camera2.ui.guide;

import android.app.Activity;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.service.ActivityLifeCycleService;
import com.hihonor.camera2.api.uiservice.ActivityCallbackInterface;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.utils.ReporterWrap;
import com.hihonor.util.RecordingStateUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DualVideoGuideService {
    private static final String TAG = "DualVideoGuideService";
    /**
     * A copy-on-write list, so a callback that adds or clears callbacks during the loop in
     * finishDualVideoGuide does not break the iteration.
     */
    private final List<GuideFinishCallback> guideFinishCallbacks = new CopyOnWriteArrayList<>();
    private Bus bus;
    private SharedPreferences guideSp;
    private GuideTutorialsDialog tutorialsDialog;
    private boolean isInGuide;
    /**
     * Set when the guide ends past step 3, or complete, while recording; only the setter clears
     * it.
     */
    private boolean isExitInRecording;
    private boolean isNeedModeEntryShown;
    private boolean isVolumeKeySupport; // volume key on or off
    private int guideIndex; // last showing step

    private final ActivityLifeCycleService.LifeCycleCallback lifeCycleCallback =
            new ActivityLifeCycleService.LifeCycleCallback() {
        @Override
        public void onResume() {
        }

        @Override
        public void onPause() {
            if (isInGuide) {
                // The pause flag makes updateExitStatus return early, so leaving the activity
                // never sets isExitInRecording.
                finishDualVideoGuide(false, true);
            }
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
        }

        @Override
        public void onDestroy() {
        }
    };

    private final ActivityCallbackInterface.OnBackPressedListener backPressListener = () -> {
        // back press also finishes the guide
        finishDualVideoGuide(false);
        return false;
    };

    /**
     * Prepare guide dialog.
     *
     * @param activity    current activity
     * @param bus         service bus
     * @param guideSp     guide sp
     */
    public void prepareDualVideoGuide(@NonNull Activity activity, Bus bus, SharedPreferences guideSp) {
        this.bus = bus;
        this.guideSp = guideSp;
        tutorialsDialog = new GuideTutorialsDialog(activity, bus, guideSp);
        tutorialsDialog.setDialogStateCallback(new GuideTutorialsDialog.DialogStateCallback() {
            @Override
            public void onDismiss() {
                // finishDualVideoGuide clears isInGuide before it dismisses the dialog, so a
                // dismissal it causes does not call it again.
                if (isInGuide) {
                    // dismissal is not treated as a pause
                    finishDualVideoGuide(false);
                }
                ReporterWrap.clickExitFromGuideView();
            }

            @Override
            public void onShow() {
                // The dialog calls onShow only when step 1 appears, so SHOW marks the start of a
                // guide run.
                bus.post(new GlobalChangeEvent.DualVideoGuideInterval("SHOW"));
            }
        });
        tutorialsDialog.setGuideViewHideListener(this::hideToRestoreValue);
        // The guide counts as running from here, before any step has been shown.
        isInGuide = true;
    }

    /**
     * show indicating guide view,for example, highlight function bar.
     *
     * @param params GuideViewParams
     */
    public void showGuideView(GuideViewParams params) {
        if (params == null || params.getTargetView() == null || tutorialsDialog == null) {
            return;
        }
        tutorialsDialog.setParams(params);
        // Step index and flags change only when the dialog really showed this step, meaning an
        // unseen step that directly follows the stored last index.
        if (tutorialsDialog.showTutorials()) {
            guideIndex = params.getGuideStepIndex();
            Logger.i(TAG, "showGuideView guideIndex: " + guideIndex);
            isNeedModeEntryShown = params.isNeedModeEntryShown();
            isVolumeKeySupport = params.isVolumeKeySupport();
        }
    }

    /**
     * finish dual video guide, dismiss guide dialog and notify finish callbacks.
     *
     * @param isComplete indicate user has complete the guide
     */
    public void finishDualVideoGuide(boolean isComplete) {
        finishDualVideoGuide(isComplete, false);
    }

    public void finishDualVideoGuide(boolean isComplete, boolean pause) {
        Logger.d(TAG, "finishDualVideoGuide isComplete: " + isComplete);
        bus.post(new GlobalChangeEvent.DualVideoGuideInterval("HIDE"));
        if (isComplete) {
            // Only completion is written, so an unfinished exit never clears an earlier
            // completion.
            guideSp.edit().putBoolean(GuideConstant.GUIDE_COMPLETE, isComplete).apply();
        }
        // Resetting to GUIDE_STEP_NONE makes GUIDE_STEP_NONE + 1 = 0 the next in-order step.
        guideSp.edit().putInt(GuideConstant.LAST_GUIDE_INDEX, GuideConstant.GUIDE_STEP_NONE).apply();
        isInGuide = false;
        hideToRestoreValue();
        // The dialog reference is dropped after dismissal, so showGuideView returns early until
        // prepareDualVideoGuide builds a new one.
        if (tutorialsDialog != null && tutorialsDialog.isShowing()) {
            tutorialsDialog.dismiss(isComplete);
            tutorialsDialog = null;
        }
        // Must run before guideIndex is reset below, because it reads the last shown step.
        updateExitStatus(isComplete, pause);
        for (GuideFinishCallback callback : guideFinishCallbacks) {
            if (callback != null) {
                callback.onGuideFinish();
            }
        }
        guideFinishCallbacks.clear();
        guideIndex = GuideConstant.GUIDE_STEP_BEGIN;
    }

    /**
     * Do shutter action if volume key is supported in the guide.
     */
    public void doShutterIfNeed() {
        if (isInGuide && isVolumeKeySupport) {
            // At step 3 the volume key hides the tips; at GUIDE_STEP_END it completes the guide.
            if (tutorialsDialog != null && guideIndex == GuideConstant.GUIDE_STEP_3) {
                tutorialsDialog.hideTutorials();
            }
            if (guideIndex == GuideConstant.GUIDE_STEP_END) {
                finishDualVideoGuide(true);
            }
            ReporterWrap.clickEndMultiCameraRecordingFromGuideView();
        }
    }

    /**
     * hide to restore value  after disable
     */
    public void hideToRestoreValue() {
        isNeedModeEntryShown = false;
        isVolumeKeySupport = false;
    }

    public boolean isGuideShowInOrder(int rank) {
        if (!isInGuide) {
            return false;
        }
        // Same ordering rule as the dialog: with stored index 2, only rank 3 returns true.
        return guideSp.getInt(GuideConstant.LAST_GUIDE_INDEX, GuideConstant.GUIDE_STEP_NONE) + 1 == rank;
    }

    public boolean isExitInRecording() {
        return isExitInRecording;
    }

    public void setIsExitInRecording(boolean isExitInRecording) {
        this.isExitInRecording = isExitInRecording;
    }

    private void updateExitStatus(boolean isComplete, boolean isPause) {
        if(isPause){
            return;
        }
        // Steps 4, 5 and GUIDE_STEP_END, or a completed guide, count as exiting while recording.
        if (guideIndex > GuideConstant.GUIDE_STEP_3 || isComplete) {
            if (RecordingStateUtil.isRecording()) {
                isExitInRecording = true;
            }
        }
    }

    public boolean isInGuide() {
        return isInGuide;
    }

    public boolean isNeedModeEntryShown() {
        return isInGuide && isNeedModeEntryShown;
    }

    public boolean isNeedBarrierVolumeKey() {
        return isInGuide && !isVolumeKeySupport;
    }

    public ActivityLifeCycleService.LifeCycleCallback getLifeCycleCallback() {
        return lifeCycleCallback;
    }

    public ActivityCallbackInterface.OnBackPressedListener getBackPressListener() {
        return backPressListener;
    }

    public void addGuideFinishCallback(GuideFinishCallback callback) {
        // Duplicates are skipped by equals, so each registered callback runs once per finish.
        if (!guideFinishCallbacks.contains(callback)) {
            guideFinishCallbacks.add(callback);
        }
    }

    public void clearGuideFinishCallbacks() {
        if (!guideFinishCallbacks.isEmpty()) {
            guideFinishCallbacks.clear();
        }
    }

    public interface GuideFinishCallback {
        void onGuideFinish();
    }
}
