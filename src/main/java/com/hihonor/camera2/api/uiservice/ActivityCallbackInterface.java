package com.hihonor.camera2.api.uiservice;

import android.content.Intent;
import android.view.KeyEvent;

/**
 * ActivityCallbackInterface
 * 关于UI Service调用activity方法的接口定义
 */

public interface ActivityCallbackInterface {

    /**
     * 添加onWindowFocusChanged监听
     * @param callback 窗口焦点变化监听
     */
    void addOnWindowFocusChangedListener(OnWindowFocusChangedListener callback);

    /**
     * 删除onWindowFocusChanged监听
     * @param callback 窗口焦点变化监听
     */
    void removeOnWindowFocusChangedListener(OnWindowFocusChangedListener callback);

    /**
     * 添加onPause监听
     * @param callback onPause通知
     */
    void addOnActivityPauseListener(OnActivityPauseListener callback);
    /**
     * 删除onPause监听
     * @param callback onPause通知
     */
    void removeOnActivityPauseListener(OnActivityPauseListener callback);

    /**
     * 添加onResume监听
     * @param callback onResume通知
     */
    void addOnActivityResumeListener(OnActivityResumeListener callback);
    /**
     * 删除onResume监听
     * @param callback onResume通知
     */
    void removeOnActivityResumeListener(OnActivityResumeListener callback);

    /**
     * 添加回退监听，回退处理回调分为以下两种：
     * 1、需优先执行，键盘等的回退，最优先；
     * 2、需后于其他回调执行，如界面回退，需后于底部栏的回退，在其他回调执行完之后执行
     * @param callback 回退监听
     */
    void addOnBackPressListener(OnBackPressedListener callback);

    /**
     * 删除回退监听
     * @param callback 回退监听
     */
    void removeOnBackPressListener(OnBackPressedListener callback);

    /**
     * 添加onDestroy监听：
     * @param callback onDestroy通知
     */
    void addOnActivityDestroyListener(OnActivityDestroyListener callback);

    /**
     * 删除onDestroy监听
     * @param callback onDestroy通知
     */
    void removeOnActivityDestroyListener(OnActivityDestroyListener callback);

    /**
     * 添加OnActivityResult监听：
     * @param callback OnActivityResult通知
     */
    void addOnActivityResultListener(OnActivityResultListener callback);

    /**
     * 删除OnActivityResult监听
     * @param callback OnActivityResult通知
     */
    void removeOnActivityResultListener(OnActivityResultListener callback);

    /**
     * 添加KeyEvent监听：
     * @param callback KeyEvent通知
     */
    void addOnKeyEventListener(OnKeyEventListener callback);

    /**
     * 删除KeyEvent监听
     * @param callback KeyEvent通知
     */
    void removeOnKeyEventListener(OnKeyEventListener callback);

    /**
     * onBackPressed监听
     */
    interface OnBackPressedListener {
        /**
         * onBackPressed通知
         *
         * @return 返回true拦截Activity原有的销毁处理，返回fasle将调用Activity原有的销毁处理
         */
        boolean onBackPressed();

        /**
         * 是否需要后于其他回调执行，默认优先于其他一切执行
         * （如键盘、放大拖动条等后于其他执行）
         * @return 是否优于其他回调执行，默认优于一切执行
         */
        default boolean isExecuteLast() {
            // Defaults to false, so a listener stays in the early group that runs before the
            // others, as keyboard-style back handling needs. Return true to join the group that
            // runs only after the other back listeners are done, as the page-level back does so
            // the bottom bar can handle the press first. Whichever group it is in, onBackPressed
            // returning true stops the Activity's own back handling and returning false lets it
            // run. Change a listener's group only together with the listeners it must run before
            // or after.
            return false;
        }

    }

    /**
     * onWindowFocusChanged监听
     */
    interface OnWindowFocusChangedListener {
        /**
         * onWindowFocusChanged通知
         * @param hasFocus 是否有焦点
         */
        void onWindowFocusChanged(boolean hasFocus);
    }

    /**
     * onPause监听
     */
    interface OnActivityPauseListener {
        /**
         * onPause通知
         */
        void onPause();
    }

    /**
     * onResume监听
     */
    interface OnActivityResumeListener {
        /**
         * onResume通知
         */
        void onResume();
    }

    /**
     * onDestroy监听
     */
    interface OnActivityDestroyListener {
        /**
         * onDestroy通知
         */
        void onDestroy();
    }

    /**
     * onActivityResult监听
     */
    interface OnActivityResultListener {
        /**
         * onActivityResult通知
         *
         * @param requestCode requestCode
         * @param resultCode  resultCode
         * @param data        data
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * 按键事件监听
     */
    interface OnKeyEventListener {
        /**
         * 按键事件通知
         *
         * @param event 按键事件
         * @return 是否消费该事件
         */
        boolean onKeyEvent(KeyEvent event);
    }
}
