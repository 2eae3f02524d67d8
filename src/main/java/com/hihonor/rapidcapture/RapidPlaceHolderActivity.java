/*
 * Shows an empty fullscreen activity over the lock screen, turning the screen on, and finishes it
 * when the screen goes off. The most recently created instance is kept in a static field for
 * getInstance. On destroy that field is cleared only if it still holds the instance being
 * destroyed.
 */
package com.hihonor.rapidcapture;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.SecurityUtil;

/**
 * Rapid place holder activity.
 */
public class RapidPlaceHolderActivity extends Activity {
    private static RapidPlaceHolderActivity instance;

    /**
     * Finishes this activity through SecurityUtil on ACTION_SCREEN_OFF; it is registered in
     * onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            Logger.d("RapidPlaceHolderActivity", "onReceive ACTION_SCREEN_OFF");
            SecurityUtil.safeFinishActivity(RapidPlaceHolderActivity.this);
        }
    };

    /**
     * Get the current placeholder activity instance.
     * @return Activity
     */
    static Activity getInstance() {
        // Null before the first onCreate and after the tracked instance is destroyed.
        return RapidPlaceHolderActivity.instance;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        Log log = Log.begin("RapidPlaceHolderActivity", "onCreate");
        // use the Window object to make operations that affect the display
        // showWhenLocked, turnScreenOn, fullscreen window
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // requestWindowFeature has to run before setContentView, so it comes ahead of it here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);
        // Each of these flags is a distinct single bit, so adding them gives the same value as
        // OR-ing them.
        int visible = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                + View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                + View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                + View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                + View.SYSTEM_UI_FLAG_FULLSCREEN;

        getWindow().getDecorView().setSystemUiVisibility(visible);
        RapidPlaceHolderActivity.instance = this;
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        // ACTION_SCREEN_OFF is delivered only to receivers registered at runtime, so the receiver
        // is registered here rather than in the manifest.
        ActivityUtil.registerReceiver(this, screenOffReceiver,
                intentFilter, Context.RECEIVER_EXPORTED);
        log.end();
    }

    @Override
    protected final void onDestroy() {
        Logger.d("RapidPlaceHolderActivity", "onDestroy");
        ActivityUtil.unregisterReceiver(this, screenOffReceiver);
        super.onDestroy();
        // Prevents clearing a newer instance that was created before this one is destroyed.
        if (RapidPlaceHolderActivity.instance == this) {
            RapidPlaceHolderActivity.instance = null;
        }
    }
}
