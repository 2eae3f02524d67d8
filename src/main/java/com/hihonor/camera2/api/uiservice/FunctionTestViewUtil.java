/*
 * Routes UI mark ids from data binding to a replaceable static callback that by default only logs
 * the id, and rebuilds the "start" and "end" states of a MotionLayout from two ConstraintLayouts.
 * The callback is shared process-wide, so whatever setTestTipShow stored last is what every later
 * setTestTip call reaches.
 */
package com.hihonor.camera2.api.uiservice;

import settings.DebugValueLogger;

import android.content.res.Resources;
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
     * Logs the mark directly instead of going through the stored callback, so a replacement
     * callback never sees marks passed here.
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
        DebugValueLogger.logWithValue("onCallback: UiMark id ", markId, TAG);
    }

    /**
     * Data binding calls this for the setTestTip attribute with the view it is set on and the
     * bound int mark id.
     */
    @BindingAdapter("setTestTip")
    public static void setTestTip(ViewGroup v,int markId) {
        Log.d(TAG, "updateConstraintSet: UiMark2 id " + markId);
        if (getTestTipShow() != null){
            Log.d(TAG, "run: updateConstraintSet UiMark onCallback");
            getTestTipShow().onCallback(v, markId);
        }
    }

    /**
     * Because the field is static, this replaces the callback for every later setTestTip call on
     * any view.
     */
    public static void setTestTipShow(TestTipShow testTipShow) {
        FunctionTestViewUtil.testTipShow = testTipShow;
    }

    public interface TestTipShow {
        void onCallback(ViewGroup v, int markId);
    }

    /**
     * Only states whose id resolves to the entry name "start" or "end" are replaced. For example,
     * an id named "start" gets a fresh ConstraintSet cloned from startConstraintSet and passed to
     * updateState. Ids with no set, no resource name or any other name are left as they are.
     */
    public static void updateData(MotionLayout viewImpl,ConstraintLayout startConstraintSet,ConstraintLayout endConstraintSet) {
        long now = System.currentTimeMillis();
        Log.i(TAG, "updateFunctionTest: updateData");

        // A null id array skips the loop, but the layout is still made fully opaque and the
        // elapsed milliseconds are still logged.
        int[] containerIdArr = viewImpl.getConstraintSetIds();
        if (containerIdArr != null) {
            Log.i(TAG, "onClick: " + containerIdArr);
            for (int i = 0; i < containerIdArr.length; i++) {
                int containerId = containerIdArr[i];
                ConstraintSet constraintSet = viewImpl.getConstraintSet(containerId);
                // A set's name is the entry name of its id, so a replaced set keeps its name.
                String idString = constraintSet == null ? null : getIdString(viewImpl, containerId);
                if (!TextUtils.isEmpty(idString)) {
                    if (idString.equals("start")) {
                        constraintSet = new ConstraintSet();
                        constraintSet.clone(startConstraintSet);
                        viewImpl.updateState(containerId, constraintSet);
                    }
                    if (idString.equals("end")) {
                        constraintSet = new ConstraintSet();
                        constraintSet.clone(endConstraintSet);
                        viewImpl.updateState(containerId, constraintSet);
                    }
                }
            }
        }
        viewImpl.setAlpha(1);
        Log.d(TAG, "updateFunctionTest: updateData end " + (System.currentTimeMillis() - now));
    }

    /**
     * Returns null instead of throwing when the id has no resource entry, and the caller treats
     * that as an empty name and skips it.
     */
    private static String getIdString(MotionLayout viewImpl, int containerId) {
        try {
            return viewImpl.getResources().getResourceEntryName(containerId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
