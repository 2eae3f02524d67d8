package com.hihonor.camera2.api.platform.service;

/**
 * All three callback methods are abstract, so every receiver must implement each one. The exit and
 * enter methods pass plain int codes, and onScenePositionConflict passes true when a conflict
 * exists.
 */
public interface SmartAssistantService {
    /**
     * SmartAssistantCallback.
     *
     */
    abstract class SmartAssistantCallback{
        /**
         * onManualSwitchEixt.
         *
         * @param exitModeType 退出模式类型
         */
        public abstract void onManualSwitchEixt(int exitModeType);

        /**
         * onAutoSwitchEnter.
         *
         * @param enterMode 即将进入模式信息
         */
        public abstract void onAutoSwitchEnter(int enterMode);

        /**
         * 是否存在人像和慢动信息冲突
         *
         * @param scenePositionDetectMsg true是存在
         */
        public abstract void onScenePositionConflict(boolean scenePositionDetectMsg);
    }

    /**
     * add smart assistant service callback.
     * @param service smartAssistantCallback
     */
    void addSmartAssistantCallback(SmartAssistantCallback service);

    /**
     * remove smart assistant service callback.
     * @param service smartAssistantCallback
     */
    void removeSmartAssistantCallback(SmartAssistantCallback service);

}
