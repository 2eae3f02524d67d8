/*
 * Runs the camera's collaboration mode on a foldable device, in which a CollaborationPresentation
 * is shown on the rear display while the app keeps running. All state is static: a status of 0, 1
 * or 2 (exited, entered, entering or exiting), the presentation, and several values that callers
 * set and read back. Entering checks the status, marks it 2 and posts the showing of the
 * presentation to the UI thread. Exiting switches rear coordination off, dismisses the
 * presentation and turns the display-engine scene off. Both can save "on" or "off" in preferences
 * so the choice can be read back with getPreferenceCollaborateStatus.
 */
package com.hihonor.camera2.utils;

import effectsupport.EffectSupport;

import android.content.Context;
import android.hardware.display.DisplayManager;

import com.hihonor.android.displayengine.DisplayEngineInterface;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.camera.controller.CollaborationPresentation;
import com.hihonor.camera2.controller.CameraApplication;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.function.rearselfie.RearCamSelfieManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FoldCollaborationManager {
    private static final String DE_ACTION_MODE_OFF = "ACTION_EXIT";
    private static final String DE_ACTION_MODE_ON = "ACTION_ENTER";
    private static final String DE_SCENE_COLLABORATION = "SCENE_COLLABORATION";
    private static final String DISPLAY_CATEGORY_REAR = "android.hardware.display.category.REAR";
    private static final int DISPLAY_PRESENTATION = 0;
    public static final int ENTERED_COLLABORATION_MODE = 1;
    public static final int ENTERING_OR_EXITING_COLLABORATION_MODE = 2;
    private static final int ENTER_COORDINATION_STATE = 7;
    public static final int EXITED_COLLABORATION_MODE = 0;
    private static final int QUIT_COORDINATION_STATE = 8;
    private static final String TAG;
    /**
     * Holds 0, 1 or 2, matching the public EXITED, ENTERED and ENTERING_OR_EXITING constants; it
     * is written only through setCollaborateStatus.
     */
    private static int collaborateStatus;
    private static int currentOrientation;
    private static boolean isEnterBlackScreenInCollaborateMode;
    private static String modeName;
    private static CollaborationPresentation presentation;
    /**
     * Starts at -1 and is changed only together with renderValue in setOtherRenderType.
     */
    private static int renderType;
    private static String renderValue;
    private static CopyOnWriteArrayList<EffectSupport> effectSupports;

    static {
        TAG = "FoldCollaborationManager";
        renderType = -1;
        renderValue = "";
        effectSupports = new CopyOnWriteArrayList<>();
    }

    public static void displayCollaborationBubbleTextNoMore() {
        // Each flag is written as "done" only while it is unset, so an existing value is never
        // overwritten.
        String readString = PreferencesUtil.readString("persist_never_restore",
                "collaborate_photo_recommend_key", null);
        String readString2 = PreferencesUtil.readString("persist_never_restore",
                "collaborate_beauty_recommend_key", null);
        if (readString == null) {
            PreferencesUtil.writeString("persist_never_restore",
                    "collaborate_photo_recommend_key", "done");
        }
        if (readString2 == null) {
            PreferencesUtil.writeString("persist_never_restore",
                    "collaborate_beauty_recommend_key", "done");
        }
    }

    /**
     * Returns true as soon as the show is posted, not once the presentation is on screen;
     * showCollaborationPresentation can later set the status back to 0 if no rear display is
     * found.
     */
    public static boolean enterCollaborationMode(boolean isPersist) {
        Log begin = Log.begin(TAG, "enterCollaborationMode: ");
        if (!CustomConfigurationUtil.isSupportCollaboration()) {
            Logger.d(TAG, "enterCollaborationMode not fold product or not in full display!");
            return false;
        } else if (isEnteredCollaborationMode() || isEnteringOrExitingCollaborationMode()) {
            Logger.d(TAG, "enterCollaborationMode: already in collaborate mode!");
            return false;
        } else if (AppUtil.isSystemProjection()) {
            Logger.d(TAG, "System projection return");
            return false;
        } else {
            Context context = AppUtil.getContext();
            if (context == null) {
                Logger.w(TAG, "enterCollaborationMode context is null");
                return false;
            }
            // The status is set to 2 before posting, so concurrent callers see the transition at
            // once.
            setCollaborateStatus(2);
            AppUtil.runOnUiThread(() -> showCollaborationPresentation(context, isPersist));
            begin.end();
            return true;
        }
    }

    public static boolean exitCollaborationMode(boolean z) {
        return exitCollaborationMode(z, false);
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value={"REC_CATCH_EXCEPTION"})
    public static boolean exitCollaborationMode(boolean isPersist, boolean isError) {
        Log begin = Log.begin(TAG, "exitCollaborationMode: ");
        // This checks isFoldDispProduct, not isSupportCollaboration as entry does, so exit can
        // still run after collaboration support is lost.
        if (!CustomConfigurationUtil.isFoldDispProduct()) {
            Logger.d(TAG, "enterCollaborationMode not fold product!");
            return false;
        } else if (isExitedCollaborationMode() && !isError) {
            Logger.d(TAG, "exitCollaborationMode: return because isExitedCollaborationMode!");
            return false;
        } else {
            setCoordinationRearDisplayMode(8);
            if (!isError) {
                // On a normal exit the status becomes 2; this method itself never sets it to 0. On
                // an error exit the status is left as it was.
                setCollaborateStatus(2);
            }
            if (presentation != null && presentation.isShowing()) {
                presentation.dismiss();
            }
            // The field is cleared even when the presentation was not showing, so the next entry
            // builds a new one for the current rear display.
            presentation = null;
            setDisplayScene(false);
            if (isPersist) {
                PreferencesUtil.writeString("persist_on_awhile", "collaboratestatus", "off");
            }
            begin.end();
            return true;
        }
    }

    public static synchronized int getCollaborateStatus() {
        return collaborateStatus;
    }

    public static int getCurrentOrientation() {
        return currentOrientation;
    }

    public static List<EffectSupport> getEffectSupports() {
        return effectSupports;
    }

    public static boolean getExitBlackScreenTag() {
        Logger.d(TAG, "isEnterBlackScreenInCollaborateMode: " + isEnterBlackScreenInCollaborateMode);
        return isEnterBlackScreenInCollaborateMode;
    }

    public static String getModeName() {
        return modeName;
    }

    public static int getOtherRenderType() {
        return renderType;
    }

    public static String getOtherRenderValue() {
        return renderValue;
    }

    public static String getPreferenceCollaborateStatus() {
        String readString = PreferencesUtil.readString("persist_on_awhile", "collaboratestatus", "off");
        Logger.d(TAG, "getPreferenceCollaborateStatus: " + readString);
        return readString;
    }

    public static void handleAbnormalSceneExitCollaborateMode() {
        Logger.d(TAG, "handle AbnormalScene OnCollaborateMode");
        // isError true forces the teardown without touching the status; see exitCollaborationMode.
        exitCollaborationMode(true, true);
    }

    public static void handleCollaborateStateWhenConfigurationChanged() {
        Log begin = Log.begin(TAG, "handleCollaborateStateWhenConfigurationChanged");
        // An exit is forced only when collaboration is unsupported and rear selfie is also
        // unavailable.
        if (!CustomConfigurationUtil.isSupportCollaboration() && !RearCamSelfieManager.getInstance().isRearSelfieAvailable()) {
            exitCollaborationMode(true, true);
        }
        begin.end();
    }

    public static boolean isCollaborateMode(String str) {
        Logger.debug(TAG, "isCollaborateMode = {}", str);
        // Exact string match against 13 mode class names; a null argument returns false because
        // equals is called on the literals.
        return "com.hihonor.camera2.mode.photo.PhotoMode".equals(str) || "com.hihonor.camera2.mode.video.VideoMode".equals(str) || "com.hihonor.camera2.mode.beauty.BeautyMode".equals(str) || "com.hihonor.camera2.mode.movie.MovieMode".equals(str) || "com.hihonor.camera2.mode.burst.BurstMode".equals(str) || "com.hihonor.camera2.mode.aperturephoto.AperturePhotoMode".equals(str) || "com.hihonor.camera2.mode.supernight.SuperNightMode".equals(str) || "com.hihonor.camera2.mode.supercamera.SuperCameraMode".equals(str) || "com.hihonor.camera2.mode.prophoto.ProPhotoMode".equals(str) || "com.hihonor.camera2.mode.provideo.ProVideoMode".equals(str) || "com.hihonor.camera2.mode.movie.MovieSlowMotionMode".equals(str) || "com.hihonor.camera2.mode.movie.MovieTimeLapseMode".equals(str) || "com.hihonor.camera2.mode.movie.MovieBokehBeautyMode".equals(str);
    }

    public static boolean isEnteredCollaborationMode() {
        return collaborateStatus == 1;
    }

    public static boolean isEnteringOrExitingCollaborationMode() {
        return collaborateStatus == 2;
    }

    public static boolean isExitedCollaborationMode() {
        return collaborateStatus == 0;
    }

    // Shows the collaboration presentation on the rear display; runs on the UI thread.
    private static void showCollaborationPresentation(Context context, final boolean isPersist) {
        // If the display service is not a DisplayManager, the status goes back to 0 so a later
        // enterCollaborationMode can try again.
        if (!(context.getSystemService(Context.DISPLAY_SERVICE) instanceof DisplayManager)) {
            setCollaborateStatus(0);
            return;
        }
        DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        if (presentation == null) {
            // The first display in the rear category is used; an existing presentation is reused
            // without checking the display again.
            if (displayManager != null && displayManager.getDisplays("android.hardware.display.category.REAR").length > 0) {
                presentation = new CollaborationPresentation(context, displayManager.getDisplays("android.hardware.display.category.REAR")[0]);
            } else {
                Logger.i(TAG, "DisplayManager is null or no presentation display.");
                setCollaborateStatus(0);
                return;
            }
        }
        // Rear coordination is switched on before show() and the display-engine scene after it;
        // the status is not set to 1 here.
        setCoordinationRearDisplayMode(7);
        presentation.show();
        setDisplayScene(true);
        if (isPersist) {
            Logger.d(TAG, "writeString: ");
            PreferencesUtil.writeString("persist_on_awhile", "collaboratestatus", "on");
        }
        displayCollaborationBubbleTextNoMore();
    }

    public static void onOrientationChanged(int orientation) {
        currentOrientation = orientation;
        // Copies the static field into a local once, so the null check and the call use the same
        // object. The orientation is stored even when no presentation exists.
        CollaborationPresentation collaborationPresentation = presentation;
        if (collaborationPresentation != null) {
            collaborationPresentation.updateTimerRotation(orientation);
        }
    }

    /**
     * Synchronized with getCollaborateStatus. A repeated status is ignored, so the application's
     * collaborate listener is told only about real changes, and it is told before the field is
     * updated.
     */
    public static synchronized void setCollaborateStatus(int status) {
        if (collaborateStatus == status) {
            Logger.d(TAG, "setCollaborateStatus same as last collaborateStatus");
            return;
        }
        Logger.d(TAG, "setCollaborateStatus lastStatus: " + collaborateStatus + " -> currentStatus: " + status);
        Context context = AppUtil.getContext();
        if (context != null && context.getApplicationContext() instanceof CameraApplication) {
            ((CameraApplication) context.getApplicationContext()).notifyCollaborateStateChange(status);
        }
        collaborateStatus = status;
    }

    public static void setCollaborationTimerMaxLimit(int limit) {
        CollaborationPresentation collaborationPresentation = presentation;
        if (collaborationPresentation != null) {
            collaborationPresentation.setMaxRecorderDuration(limit);
        }
    }

    // State 7 enters coordination, 8 quits it.
    private static void setCoordinationRearDisplayMode(final int state) {
        if (CustomConfigurationUtil.isInwardFoldProductV()) {
            AppUtil.lockFoldDeviceState(state == 7 ? 14 : -1);
            return;
        }
        try {
            HwFoldScreenManagerEx.setCoordinationRearDisplayMode(state);
        } catch (RuntimeException e) {
            Logger.e(TAG, "The call must come from the top app! coordinationState=" + state);
        }
    }

    public static boolean setDisplayScene(boolean enable) {
        // Returns true only when setScene returns 0; both callers in this file ignore the result.
        DisplayEngineInterface displayEngineInterface = new DisplayEngineInterface();
        String str = enable ? DE_ACTION_MODE_ON : DE_ACTION_MODE_OFF;
        Logger.d(TAG, "setDisplaySecence action " + str);
        int scene = displayEngineInterface.setScene(DE_SCENE_COLLABORATION, str);
        Logger.d(TAG, "setDisplaySecence result " + scene);
        return scene == 0;
    }

    public static void setEffectSupports(List<EffectSupport> list) {
        // Clear then addAll: a null list leaves it empty. getEffectSupports returns this same live
        // list, so a reader between the two calls may see it empty.
        effectSupports.clear();
        if (list != null) {
            effectSupports.addAll(list);
        }
    }

    public static void setEnterBlackScreenInCollaborateModeTag(boolean isEnter) {
        Logger.e(TAG, "setEnterBlackScreenInCollaborateModeTag: " + isEnter);
        isEnterBlackScreenInCollaborateMode = isEnter;
    }

    public static void setModeName(String str) {
        modeName = str;
    }

    public static void setOtherRenderType(int type, String renderInfo) {
        renderType = type;
        renderValue = renderInfo;
    }
}
