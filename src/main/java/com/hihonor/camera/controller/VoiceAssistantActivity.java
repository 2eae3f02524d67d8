/*
 * Relays a launch intent to CameraActivity in this package. It retargets the incoming intent,
 * picks task flags according to whether it is the voice interaction root, starts the camera and
 * then finishes itself.
 */
package com.hihonor.camera.controller;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.SecurityUtil;

/**
 *语音助手启动相机
 */

public class VoiceAssistantActivity extends Activity {

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // With no intent there is nothing to forward, so the method returns before the finish
        // call.
        if (intent == null) {
            Logger.e("VoiceAssistantActivity", "intent is null");
            return;
        }

        intent.setComponent(new ComponentName("com.hihonor.camera",
            "com.hihonor.camera.controller.CameraActivity"));
        int flags;
        // Outside a voice session the voice category is removed; as the root, the camera is also
        // kept out of recents.
        if (!this.isVoiceInteractionRoot()) {
            intent.removeCategory(Intent.CATEGORY_VOICE);
            ActivityUtil.setFromAndroidVoiceAssist(false);
            flags = Intent.FLAG_ACTIVITY_NEW_TASK;
        } else {
            ActivityUtil.setFromAndroidVoiceAssist(true);
            flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS;
        }
        intent.addFlags(flags);
        startActivity(intent);
        SecurityUtil.safeFinishActivity(this);
    }
}
