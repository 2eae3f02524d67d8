package com.hihonor.camera.controller;

/**
 * The camera module an activity runs: it follows the activity's life cycle.
 */
public interface Module {
    void onStartTasks();

    void onResumeTasks();

    void onPauseTasks();

    void onStopTasks();

    void onDestroyTasks();
}
