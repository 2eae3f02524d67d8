package com.hihonor.camera2.uiservice;

import android.content.Intent;
import android.view.KeyEvent;

/** ActivityDelegateInterface */
public interface ActivityDelegateInterface {

    /**
     * On Resume
     *
     */
    void onResume();

    /**
     * On Pause
     *
     */
    void onPause();

    /**
     * On Destroy
     *
     */
    void onDestroy();

    /**
     * On Key Event
     *
     * @param event event
     * @return boolean
     */
    boolean onKeyEvent(KeyEvent event);

    /**
     * On Back Pressed
     *
     * @return boolean
     */
    boolean onBackPressed();

    /**
     * On Window Focus Changed
     *
     * @param hasFocus hasFocus
     */
    void onWindowFocusChanged(boolean hasFocus);

    /**
     * On Activity Result
     *
     * @param requestCode requestCode
     * @param resultCode resultCode
     * @param intent intent
     */
    void onActivityResult(int requestCode, int resultCode, Intent intent);
}
