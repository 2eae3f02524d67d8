/*
 * Records whether the user left the camera for the gallery and came back without pressing the home
 * or recent-apps keys, alongside a list of saved status values. init registers a gallery action
 * callback and an activity lifecycle callback once. While the activity is paused, a receiver for
 * ACTION_CLOSE_SYSTEM_DIALOGS sets home and recent flags, and onResume unregisters it.
 * acquireIsOutOfGalleryAndRestore reports the result and resets the flags, and destroy undoes the
 * registrations.
 */
package com.hihonor.camera2.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.ActivityLifeCycleService;
import com.hihonor.camera2.api.platform.service.UserActionService;

import java.util.ArrayList;
import java.util.List;

/**
 * 负责提供帮助回到页面的必要条件
 * 存储前一次使用的状态
 */
public class SmartStatusPersister {
    private static final String TAG = SmartStatusPersister.class.getSimpleName();

    /**
     * Set by the gallery callback and cleared only by acquireIsOutOfGalleryAndRestore.
     */
    private boolean isEnterGallery = false;

    /**
     * Set by the broadcast receiver while paused; like the recent flag, only the restore call
     * clears it.
     */
    private boolean isHomeKeyDown;

    private boolean isRecentKeyDown;

    /**
     * Guards init and destroy, so repeated calls neither add the callbacks twice nor remove
     * callbacks that were never added.
     */
    private boolean isInitialized = false;

    private Context context;

    /**
     * Status values saved by the caller; an empty list makes acquireIsOutOfGallery return false.
     */
    private List<Integer> statusList = new ArrayList<>();

    private ActivityLifeCycleService activityLifeCycleService;

    private UserActionService userActionService;

    private HomeKeyBroadcastReceiver homeKeyBroadcastReceiver;

    private UserActionService.ActionCallback enterGalleryListener = new UserActionService.ActionCallback() {
            @Override
            public void onAction(UserActionService.UserAction action, Object data) {
                // Either gallery entry action counts; any other action leaves the flag unchanged.
                if (action == UserActionService.UserAction.ACTION_ENTER_GALLERY || action
                        == UserActionService.UserAction.ACTION_CLICK_LITE_GALLERY) {
                    isEnterGallery = true;
                }
            }
        };

    private ActivityLifeCycleService.LifeCycleCallback lifeCycleListener = new ActivityLifeCycleService
            .LifeCycleCallback() {
            @Override
            public void onResume() {
                // The home-key receiver exists only between pause and resume, so the key flags
                // record presses made while the camera is in the background.
                unRegisterReceiver();
            }

            @Override
            public void onPause() {
                initReceiver();
            }

            @Override
            public void onDestroy() {
            }

            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
            }
        };

    private void initReceiver() {
        // The null check stops a second registration if onPause arrives twice without an onResume
        // in between.
        if (homeKeyBroadcastReceiver == null) {
            homeKeyBroadcastReceiver = new HomeKeyBroadcastReceiver(this::applyHomeKeyAction);
            IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            ActivityUtil.registerReceiver(context, homeKeyBroadcastReceiver, homeFilter,
                    Context.RECEIVER_EXPORTED);
            Logger.d(TAG, "initReceiver");
        }
    }

    private void applyHomeKeyAction(int eventType) {
        // 0: home key, 1: recent apps
        switch (eventType) {
            case 1:
                isRecentKeyDown = true;
                break;
            case 0:
                isHomeKeyDown = true;
                break;
            default:
                break;
        }
    }

    private void unRegisterReceiver() {
        // Clearing the field lets the next pause register a fresh receiver and makes a repeated
        // call do nothing.
        if (homeKeyBroadcastReceiver != null) {
            ActivityUtil.unregisterReceiver(context, homeKeyBroadcastReceiver);
            homeKeyBroadcastReceiver = null;
        }
    }

    public void destroy() {
        // Does nothing before init. Removes both callbacks and then the receiver, but leaves the
        // flags and status list as they are.
        if (isInitialized) {
            userActionService.removeActionCallback(enterGalleryListener);
            activityLifeCycleService.removeCallback(lifeCycleListener);
            isInitialized = false;
            unRegisterReceiver();
        }
    }

    /**
     * 初始化判定是否是从相册回到相机的条件
     *
     * @param context         由app环境中获取到的上下文
     * @param platformService 平台服务
     */
    public void init(@NonNull Context context, @NonNull PlatformService platformService) {
        // A second init is ignored, even when it passes a different context or platform service.
        if (!isInitialized) {
            this.context = context;
            userActionService = platformService.getService(UserActionService.class);
            userActionService.addActionCallback(enterGalleryListener);
            activityLifeCycleService = platformService.getService(ActivityLifeCycleService.class);
            activityLifeCycleService.addCallback(lifeCycleListener);
            isInitialized = true;
        }
    }

    /**
     * 是否跳转到了相册那边
     *
     * @return true是，false不是
     */
    public boolean acquireIsOutOfGallery() {
        boolean isOutOfGallery;
        boolean isRecentApp = isHomeKeyDown || isRecentKeyDown;
        // Example: gallery entered, no home or recent key, and one saved status gives true; any
        // home or recent key press gives false. The flags are not reset here.
        isOutOfGallery = isEnterGallery && !isRecentApp && !statusList.isEmpty();
        Logger.d(TAG, "acquireIsOutOfGallery isOutOfGallery = " + isOutOfGallery
                + " isEnterGallery " + isEnterGallery + " isHomeKeyDown " + isHomeKeyDown
                + " isRecentKeyDown " + isRecentKeyDown);
        return isOutOfGallery;
    }

    /**
     * 获取外部上到相册返回时，获取是否从相册返回Camera <br>
     * 并将信息恢复为到子相册状态 <br>
     *
     * @return true是，false不是
     */
    public boolean acquireIsOutOfGalleryAndRestore() {
        boolean isOutOfGallery;
        isOutOfGallery = acquireIsOutOfGallery();
        // Flags are cleared after reading so the next check starts fresh. The status list is kept;
        // only clearAllStatus empties it.
        isEnterGallery = false;
        isRecentKeyDown = false;
        isHomeKeyDown = false;
        Logger.d(TAG, "acquireIsOutOfGalleryAndRestore");
        return isOutOfGallery;
    }

    /**
     * 获取所有的状态值
     *
     * @return 所有状态值的数组
     */
    public List<Integer> getAllStatus() {
        // Returns the live list, so changes the caller makes alter the stored statuses.
        return statusList;
    }

    /**
     * 添加状态值
     *
     * @param status 待添加的状态值
     */
    public void addStatusToList(int status) {
        statusList.add(status);
    }

    /**
     * 清空状态值
     */
    public void clearAllStatus() {
        statusList.clear();
    }
}
