/*
 * Trampoline activity that passes an incoming data URI on to the camera activity and then closes
 * itself. handleIntent runs on creation and again for each new intent. It rejects callers that
 * fail ActivityUtil.isCalledFromHwVoiceAssistant and intents with no data. It then picks the
 * secure or the normal still-image camera from the keyguard state and sets
 * ActivityUtil.setFromBotV2 before the start.
 */
package com.hihonor.camera.controller;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.SecurityUtil;
import com.hihonor.secure.android.common.intent.SafeIntent;

public class BotResponseActivity extends Activity {
    private static final String TAG = "BotResponseActivity";

    private void handleIntent(SafeIntent safeIntent) {
        // A rejected caller or an intent without data ends this activity at once, and no camera is
        // started.
        if (!ActivityUtil.isCalledFromHwVoiceAssistant(safeIntent)) {
            com.hihonor.camera.utils.Logger.e(TAG, "not called from bot");
            SecurityUtil.safeFinishActivity(this);
            return;
        }
        Uri data = safeIntent.getData();
        if (data == null) {
            com.hihonor.camera.utils.Logger.e(TAG, "the intent has no data");
            SecurityUtil.safeFinishActivity(this);
            return;
        }
        Intent intent = new Intent();
        intent.setData(data);
        // With a secure lock screen the camera starts as SecureCameraActivity with the secure
        // still-image action; otherwise it starts as CameraActivity.
        if (ActivityUtil.isKeyguardSecureLock(this)) {
            intent.setAction(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE);
            intent.setClass(getApplicationContext(), SecureCameraActivity.class);
        } else {
            intent.setAction(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
            intent.setClass(getApplicationContext(), CameraActivity.class);
        }
        // The flag is set before startActivity so it is already in place when the camera starts.
        // It is cleared again if no activity can be found.
        ActivityUtil.setFromBotV2(true);
        // NEW_TASK with CLEAR_TASK starts the camera in a fresh task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Restricts resolution of the intent to this package.
        intent.setPackage("com.hihonor.camera");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException activityNotFoundException) {
            ActivityUtil.setFromBotV2(false);
            com.hihonor.camera.utils.Logger.e(TAG, CameraUtil.getExceptionMessage(activityNotFoundException));
        }
        // Runs after both success and failure, finishing this activity and any below it in the
        // task that share its affinity.
        finishAffinity();
    }

    @Override // android.app.Activity
    protected final void onCreate(Bundle bundle) {
        com.hihonor.camera.utils.Logger.i(TAG, "onCreate");
        super.onCreate(bundle);
        handleIntent(new SafeIntent(getIntent()));
    }

    @Override // android.app.Activity
    protected final void onDestroy() {
        com.hihonor.camera.utils.Logger.i(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override // android.app.Activity
    protected final void onNewIntent(Intent intent) {
        com.hihonor.camera.utils.Logger.i(TAG, "onNewIntent");
        super.onNewIntent(intent);
        // A reused instance handles the new request the same way onCreate does.
        handleIntent(new SafeIntent(intent));
    }

    @Override // android.app.Activity
    protected final void onPause() {
        com.hihonor.camera.utils.Logger.i(TAG, "onPause");
        super.onPause();
    }

    @Override // android.app.Activity
    protected final void onResume() {
        com.hihonor.camera.utils.Logger.i(TAG, "onResume");
        super.onResume();
    }
}
