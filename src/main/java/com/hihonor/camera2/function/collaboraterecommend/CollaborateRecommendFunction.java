/*
 * attach registers a listener for recommendation results only on folding display products that
 * have a context. Each result posts recommend to the main thread, whatever type was recommended.
 * recommend checks, in order, that the function is still attached, that the collaboration is off,
 * and that no bubble has been shown for this mode's key. It then shows the bubble, writes the key
 * and reports. detach unregisters the listener and drops the posted calls that have not yet run.
 */
package com.hihonor.camera2.function.collaboraterecommend;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.external.controller.HnRecommendedClientManager;
import com.hihonor.camera2.api.external.controller.RecommendedClientManager;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.functionbase.FunctionBase;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.FoldCollaborationManager;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.ReporterWrap;
import com.hihonor.camera2.utils.constant.ConstantValue;

/**
 * Recommends the collaboration (the preview shown on the outer screen too) on a folding phone:
 * when the recommendation service suggests it while photo or beauty mode is on, a bubble points at
 * the collaboration entry, once per mode and never after the collaboration has been used.
 */
public class CollaborateRecommendFunction extends FunctionBase {
    private static final String TAG = "CollaborateRecommendFunction";

    private static final String PERSIST_TYPE = "persist_never_restore";

    /**
     * Any other stored value, or none, lets the bubble show.
     */
    private static final String RECOMMEND_DONE = "done";

    /**
     * Matched against the mode name; every other mode uses the photo key.
     */
    private static final String BEAUTY_MODE = "com.hihonor.camera2.mode.beauty.BeautyMode";

    /**
     * recommend shows a bubble, so it is posted to the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private RecommendedClientManager recommendedClientManager;

    /**
     * The recommended type is ignored; each result posts one recommend call.
     */
    private final RecommendedClientManager.RecommendResultListener recommendResultListener =
            recommendedType -> handler.post(this::recommend);

    public CollaborateRecommendFunction(FunctionConfiguration functionConfiguration) {
        super(null, functionConfiguration);
    }

    @Override
    public void attach(@NonNull Mode mode) {
        super.attach(mode);
        // Without a context or on other products, no listener is set, so recommend never runs.
        if (context == null || !CustomConfigurationUtil.isFoldDispProduct()) {
            return;
        }
        recommendedClientManager = HnRecommendedClientManager.getInstance(context.getApplicationContext());
        recommendedClientManager.setRecommendResultListener(recommendResultListener);
    }

    @Override
    public void detach() {
        if (recommendedClientManager != null) {
            recommendedClientManager.setRecommendResultListener(null);
            recommendedClientManager = null;
        }
        // Drops the recommend calls still waiting in the queue, so none runs after this function
        // has been detached.
        handler.removeCallbacksAndMessages(null);
        super.detach();
    }

    private void recommend() {
        // Also stops a call that finds the UI service or context missing.
        if (isDetach || uiService == null || context == null) {
            return;
        }
        // Once the collaboration is on, or on its way, there is nothing to recommend.
        if (!FoldCollaborationManager.isExitedCollaborationMode()) {
            return;
        }
        // For example, the beauty mode reads the beauty key, and the photo mode or any other mode
        // reads the photo key.
        String recommendKey = BEAUTY_MODE.equals(mode.getModeName())
                ? ConstantValue.COLLABORATE_BEAUTY_RECOMMEND_KEY : ConstantValue.COLLABORATE_PHOTO_RECOMMEND_KEY;
        if (RECOMMEND_DONE.equals(PreferencesUtil.readString(PERSIST_TYPE, recommendKey, null))) {
            return;
        }
        Logger.i(TAG, "recommend the collaboration in " + mode.getModeName());
        // Both callbacks do nothing; tapping or dismissing the bubble changes no state here.
        uiService.showBubbleText(ConstantValue.VIEW_ANCHOR_COLLABORATE,
                context.getString(R.string.collaborate_recommend_tip), () -> { }, () -> { });
        // Written after the bubble shows, so each later result for this key returns at the check
        // above.
        PreferencesUtil.writeString(PERSIST_TYPE, recommendKey, RECOMMEND_DONE);
        ReporterWrap.atCollaborateRecommend();
    }
}
