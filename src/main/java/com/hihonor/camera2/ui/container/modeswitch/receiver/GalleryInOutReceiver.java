/*
 * Decides whether the camera was left for the gallery and came straight back, as opposed to being
 * left with the home or recent-apps key. A gallery user action raises a flag, and key presses are
 * caught by a broadcast receiver that is registered only between onPause and onResume. On the
 * first query after a pause, isGalleryInOut turns these flags into one result, copies it to every
 * registered refer name, and then hands each name that result once. It also tracks download entry
 * and physical camera zoom switches after a download with read-and-clear flags, and initial() must
 * be called before any of this starts.
 */
package com.hihonor.camera2.ui.container.modeswitch.receiver;

import logging.DebugLogger;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.ActivityLifeCycleService;
import com.hihonor.camera2.api.platform.service.OpticalZoomSwitchService;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.HomeKeyBroadcastReceiver;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class GalleryInOutReceiver {
    private static final String TAG = "GalleryInOutReceiver";
    /**
     * Guards initial() against adding the callbacks twice, and lets onDestroy remove them only
     * once.
     */
    private boolean isHasInitialized = false;

    private HomeKeyBroadcastReceiver mHomeKeyBroadcastReceiver;
    private Context mContext;
    /**
     * Set by the receiver while paused, and cleared only by the first isGalleryInOut call after a
     * pause.
     */
    private boolean mIsHomeKeyDown;
    private boolean mIsRecentKeyDown;
    /**
     * Maps each refer name to a result it has not yet read; names get in only through
     * registerReferMap.
     */
    private ConcurrentHashMap<String, Boolean> galleryInOutReferMap = new ConcurrentHashMap<>(16);
    /**
     * False after each pause, so the next isGalleryInOut call recomputes the result for every
     * refer name.
     */
    private boolean isHasRefreshReferMap = false;
    private boolean isSwitchCameraZoomChanged = false;
    /**
     * Arms the physical zoom callback, so only the first zoom switch after onEnterDownload is
     * recorded.
     */
    private boolean isNeedInitSwitchCameraState = false;
    private boolean isEnterDownLoad;
    /**
     * Set by a gallery action and cleared by onEnterDownload or by the first query after a pause.
     */
    private boolean isHasEnterGallery;
    private UserActionService.ActionCallback userActionCallback;
    private OpticalZoomSwitchService zoomSwitchService;
    private ActivityLifeCycleService activityLifeCycleService;
    private UserActionService userActionService;

    public GalleryInOutReceiver(Context context, PlatformService platformService) {
        mPlatformService = platformService;
        this.mContext = context;
    }

    private PlatformService mPlatformService;

    /**
     * Called from onPause and does nothing if a receiver is already held, so repeated pauses
     * register it once.
     */
    private void initReceiver() {
        Logger.d(TAG, "initReceiver");
        if (mHomeKeyBroadcastReceiver == null) {
            // type 0: home key pressed, type 1: recent apps key pressed
            mHomeKeyBroadcastReceiver = new HomeKeyBroadcastReceiver(type -> {
                if (type == 0) {
                    mIsHomeKeyDown = true;
                }
                if (type == 1) {
                    mIsRecentKeyDown = true;
                }
            });
            // The system sends this broadcast when the home or recent-apps key dismisses system
            // dialogs.
            IntentFilter mIntentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            ActivityUtil.registerReceiver(mContext, mHomeKeyBroadcastReceiver, mIntentFilter,
                    Context.RECEIVER_EXPORTED);
        }
    }

    /**
     * Called on resume and on destroy; clearing the field lets the next pause register a new
     * receiver.
     */
    private void unRegisterReceiver() {
        if (mHomeKeyBroadcastReceiver != null) {
            ActivityUtil.unregisterReceiver(mContext, mHomeKeyBroadcastReceiver);
            mHomeKeyBroadcastReceiver = null;
        }
    }

    private UserActionService.ActionCallback enterGalleryListener = new UserActionService.ActionCallback() {
        @Override
        public void onAction(UserActionService.UserAction action, Object data) {
                if (action == UserActionService.UserAction.ACTION_ENTER_GALLERY
                        || action == UserActionService.UserAction.ACTION_CLICK_LITE_GALLERY) {
                    GalleryInOutReceiver.this.isHasEnterGallery = true;
                }
            }
    };


    private ActivityLifeCycleService.LifeCycleCallback lifeCycleListener =
            new ActivityLifeCycleService.LifeCycleCallback() {
                @Override
                public void onResume() {
                    // Key presses made while in the foreground are not counted, since the receiver
                    // is only live while paused.
                    GalleryInOutReceiver.this.unRegisterReceiver();
                    // A download flag lasts only until the camera comes back to the foreground.
                    GalleryInOutReceiver.this.isEnterDownLoad = false;
                }

                @Override
                public void onPause() {
                    GalleryInOutReceiver.this.isHasRefreshReferMap = false;
                    GalleryInOutReceiver.this.initReceiver();
                }

                @Override
                public void onDestroy() {
                    if (GalleryInOutReceiver.this.isHasInitialized) {
                        GalleryInOutReceiver.this.activityLifeCycleService.removeCallback(
                                GalleryInOutReceiver.this.lifeCycleListener);
                        GalleryInOutReceiver.this.userActionService
                                .removeActionCallback(GalleryInOutReceiver.this.enterGalleryListener);
                        // as initial() added it: not where the platform gave no zoom switch service
                        if (GalleryInOutReceiver.this.zoomSwitchService != null) {
                            GalleryInOutReceiver.this.zoomSwitchService
                                    .removeOpticalZoomSwitchCallback(GalleryInOutReceiver.this.opticalZoomSwitchCallback);
                        }
                        GalleryInOutReceiver.this.isHasInitialized = false;
                        GalleryInOutReceiver.this.unRegisterReceiver();
                    }
                }

                @Override
                public void onWindowFocusChanged(boolean hasFocus) {
                }
            };

    private final OpticalZoomSwitchService
            .OpticalZoomSwitchCallback opticalZoomSwitchCallback = new OpticalZoomSwitchService.OpticalZoomSwitchCallback() {
                // Records one switch per onEnterDownload and then disarms, so later switches are
                // ignored until the next download.
                @Override
                public void onSwitchPhysicalCameraZoomChanged() {
                    if (isNeedInitSwitchCameraState) {
                        isSwitchCameraZoomChanged = true;
                        isNeedInitSwitchCameraState = false;
                    }
                }

                @Override
                public void onSwitchCameraZoomChanged() {
                }
            };

    public void initial() {
        if (!this.isHasInitialized) {
            // Used with no null check, so the platform must provide this service; the zoom service
            // below may be absent.
            this.userActionService = mPlatformService.getService(UserActionService.class);
            // The service is kept as a callback only if it implements ActionCallback, which
            // onEnterDownload then relies on.
            if (this.userActionService instanceof UserActionService.ActionCallback) {
                this.userActionCallback = (UserActionService.ActionCallback) this.userActionService;
            }
            this.userActionService.addActionCallback(this.enterGalleryListener);
            this.activityLifeCycleService = mPlatformService.getService(ActivityLifeCycleService.class);
            this.activityLifeCycleService.addCallback(this.lifeCycleListener);
            this.zoomSwitchService = this.mPlatformService.getService(OpticalZoomSwitchService.class);
            if (this.zoomSwitchService != null) {
                this.zoomSwitchService.addOpticalZoomSwitchCallback(this.opticalZoomSwitchCallback);
            }
            this.isHasInitialized = true;
        }
    }

    public boolean isEnterDownLoad() {
        return this.isEnterDownLoad;
    }

    /**
     * The refer name must have been registered, because the map value is unboxed to boolean. For
     * example, with "A" and "B" registered: the user enters the gallery, the camera pauses and
     * resumes with no key press. The first call for "A" sets both to true, returns true and resets
     * "A". A call for "B" then returns true, and a second call for "A" returns false until the
     * next pause.
     */
    public boolean isGalleryInOut(String referName) {
        if (!isHasRefreshReferMap) {
            Logger.d(TAG, "isHasRefreshReferMap");
            // Pressing home or recent apps at any point during the pause makes the result false,
            // even if the gallery was opened.
            boolean isInOut = isHasEnterGallery && !mIsHomeKeyDown && !mIsRecentKeyDown;
            // Clearing these flags here keeps one pause's events from leaking into the next pause.
            isHasEnterGallery = false;
            mIsRecentKeyDown = false;
            mIsHomeKeyDown = false;
            Set<Map.Entry<String, Boolean>> referMapSet = galleryInOutReferMap.entrySet();
            for (Map.Entry<String, Boolean> referEntry : referMapSet) {
                Logger.d(TAG, "put key = " + referEntry.getKey() + ", value = " + isInOut);
                if (referEntry.getKey() instanceof String) {
                    galleryInOutReferMap.put(referEntry.getKey(), isInOut);
                }
            }
            isHasRefreshReferMap = true;
        }

        boolean isInOut = galleryInOutReferMap.get(referName);
        Logger.d(TAG, "In refer = " + referName + ", isGalleryInOut = " + isInOut);
        // Reset so each refer name sees a true result at most once per pause.
        galleryInOutReferMap.put(referName, false);
        return isInOut;
    }

    public boolean isSwitchCameraZoomChanged() {
        // Read and clear: only the first caller after a recorded switch gets true.
        boolean isSwitchZoomChanged = isSwitchCameraZoomChanged;
        DebugLogger.logBoolean("In refer = , isSwitchCameraZoomChanged = ", isSwitchZoomChanged, TAG);
        isSwitchCameraZoomChanged = false;
        return isSwitchZoomChanged;
    }

    public void onEnterDownload() {
        Logger.d(TAG, "onEnterDownload");
        // Arms the physical zoom callback, and clears the gallery flag so the download is not
        // counted as a gallery round trip.
        isNeedInitSwitchCameraState = true;
        isHasEnterGallery = false;
        this.isEnterDownLoad = true;
        if (this.userActionCallback != null) {
            // Forwards the download to the user action service, but only if initial() found that
            // it implements ActionCallback.
            this.userActionCallback.onAction(UserActionService.UserAction.ACTION_ENTER_DOWNLOAD, null);
        }
    }

    public void registerReferMap(String referName) {
        Logger.d(TAG, "referName = " + referName + " has registerReferMap");
        // Registering again resets an existing name's unread result to false.
        galleryInOutReferMap.put(referName, false);
    }
}
