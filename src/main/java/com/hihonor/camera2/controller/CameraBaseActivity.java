package com.hihonor.camera2.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Base of the camera activities: each life cycle step of the activity runs its task hook, which
 * the subclasses override.
 */
public abstract class CameraBaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateTasks(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        onStartTasks();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        onRestartTasks();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onResumeTasks();
    }

    @Override
    protected void onPause() {
        onPauseTasks();
        super.onPause();
    }

    @Override
    protected void onStop() {
        onStopTasks();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        onDestroyTasks();
        super.onDestroy();
    }

    /**
     * The new intent becomes the activity's intent before its task runs, so later resumes read it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        onNewIntentTasks(intent);
    }

    protected void onCreateTasks(Bundle savedInstanceState) {
    }

    protected void onStartTasks() {
    }

    protected void onRestartTasks() {
    }

    protected void onResumeTasks() {
    }

    protected void onPauseTasks() {
    }

    protected void onStopTasks() {
    }

    protected void onDestroyTasks() {
    }

    protected void onNewIntentTasks(Intent intent) {
    }
}
