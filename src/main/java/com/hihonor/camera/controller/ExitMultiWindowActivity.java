/*
 * Activity that finishes itself through SecurityUtil.safeFinishActivity as soon as it is created,
 * so it never shows any content.
 */
package com.hihonor.camera.controller;

import android.app.Activity;
import android.os.Bundle;

import com.hihonor.camera2.utils.SecurityUtil;

public class ExitMultiWindowActivity extends Activity {
    @Override // android.app.Activity
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        SecurityUtil.safeFinishActivity(this);
    }
}
