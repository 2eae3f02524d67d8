package com.hihonor.camera2.api.uiservice;

import settings.ExposureSettings;

import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.databinding.BindingAdapter;

import java.util.HashMap;

public class FunctionTestViewUtil {
    private static final String TAG = "FunctionTestViewUtil";
    public static HashMap<Integer,Runnable> runnableHashMap = new HashMap<Integer, Runnable>();

    /**
     * Only logs the mark id.
     */
    public static void notifyUiMark(int markId, ViewGroup v){
        logCallback(v, markId);
    }

    /**
     * Starts as logCallback. If setTestTipShow is given null, setTestTip just logs and skips the
     * callback.
     */
    private static TestTipShow testTipShow = FunctionTestViewUtil::logCallback;

    public static TestTipShow getTestTipShow() {
        return testTipShow;
    }

    private static void logCallback(ViewGroup v, int markId) {
        ExposureSettings.logWithValue("onCallback: UiMark id ", markId, TAG);
    }

    /**
     * Data binding calls this for the setTestTip attribute, passing the view and the bound mark
     * id.
     */
    @BindingAdapter("setTestTip")
    public static void setTestTip(ViewGroup v,int markId) {
        Log.d(TAG, "updateConstraintSet: UiMark2 id " + markId);
        if (getTestTipShow() != null){
            Log.d(TAG, "run: updateConstraintSet UiMark onCallback");
            getTestTipShow().onCallback(v, markId);
        }
    }

    public static void setTestTipShow(TestTipShow testTipShow) {
        FunctionTestViewUtil.testTipShow = testTipShow;
    }

    public interface TestTipShow {
        void onCallback(ViewGroup v, int markId);
    }

    /**
     * Replaces only the scene's sets whose id string is "start" or "end" with copies of the given
     * layouts. Other sets are left unchanged.
     */
    public static void updateData(MotionLayout viewImpl,ConstraintLayout startConstraintSet,ConstraintLayout endConstraintSet) {
        long now = System.currentTimeMillis();
        Log.i(TAG, "updateFunctionTest: updateData");

        int[] containerIdArr = viewImpl.getConstraintSetIds();
        if (containerIdArr != null) {
            Log.i(TAG, "onClick: " + containerIdArr);
            for (int i = 0; i < containerIdArr.length; i++) {
                int containerId = containerIdArr[i];
                ConstraintSet constraintSet = viewImpl.getConstraintSet(containerId);
                if (constraintSet != null && !TextUtils.isEmpty(constraintSet.mIdString)) {
                    if (constraintSet.mIdString.equals("start")) {
                        // The name is set again on the new set so later calls still find it as
                        // "start".
                        constraintSet = new ConstraintSet();
                        constraintSet.mIdString = "start";
                        constraintSet.clone(startConstraintSet);
                        viewImpl.getScene().setConstraintSet(containerId, constraintSet);
                    }
                    // This tests the set that may have just been replaced, whose name is still
                    // "start", so one entry never takes both branches.
                    if (constraintSet.mIdString.equals("end")) {
                        constraintSet = new ConstraintSet();
                        constraintSet.mIdString = "end";
                        constraintSet.clone(endConstraintSet);
                        viewImpl.getScene().setConstraintSet(containerId, constraintSet);
                    }
                }
            }
        }
        // Alpha becomes 1 even when no set matched or there were no set ids.
        viewImpl.setAlpha(1);
        Log.d(TAG, "updateFunctionTest: updateData end " + (System.currentTimeMillis() - now));
    }
}
