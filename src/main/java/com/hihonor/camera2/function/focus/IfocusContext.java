package com.hihonor.camera2.function.focus;

/**
 * focus context interface
 * TRIGGER_NULL:什么都没触发
 * TRIGGER_TOUCH：对焦框触发
 * TRIGGER_CAPTURE: 拍照时触发
 * TRIGGER_INIT：模式初始化的时候触发
 */
public interface IfocusContext {
    /**
     * These are plain int constants for getFocusTriggerType. Each new trigger needs a value
     * distinct from 0 to 3.
     */
    int TRIGGER_NULL = 0;

    int TRIGGER_TOUCH = 1;

    int TRIGGER_CAPTURE = 2;

    int TRIGGER_INIT = 3;

    /**
     * check if camera always uses ae to focus.
     *
     * @return return true if camera always use ae to focus
     */
    boolean getIsCameraAeWithoutAf();

    /**
     * get current focus trigger type.
     *
     * @return focus trigger type
     */
    int getFocusTriggerType();

    /**
     * Get whether ae_precapture needs to be triggered
     *
     * @return ae_precapture needs to be triggered
     */
    boolean getIsNeedPreAeTrigger();
}
