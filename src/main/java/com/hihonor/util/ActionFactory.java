/*
 * Builds one ActionBuilder for each shutter or voice capture drawable event, none kept or shared
 * between calls. Each public method picks the user action and the changed-from value, and passes
 * any extra values to create, which puts them in the builder's params. Shutter button events go
 * through shutter, voice capture events through voiceCapture, and the countdown and exposure time
 * actions call create directly with their own action pair.
 */
package com.hihonor.util;

import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.platform.service.UserActionService.ShutterButtonAnimatableChangedFrom;
import com.hihonor.camera2.api.platform.service.UserActionService.UserAction;
import com.hihonor.camera2.api.platform.service.UserActionService.VoiceCaptureAnimatableChangedFrom;
import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration;
import com.hihonor.camera2.ui.element.drawable.layer.base.BaseShutterButtonAnimatableDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * The actions the shutter drawables report as they animate, one a call.
 */
public final class ActionFactory {
    private ActionFactory() {
    }

    /**
     * The values are copied, in the order given, into a new list, so changing the caller's array
     * later does not change the builder. With no values the params stay empty. A null value, such
     * as typeOf's for an unknown drawable, is still added as an entry, so the entry count stays
     * fixed for each action.
     */
    private static ActionBuilder create(UserAction action, Object changedFrom, Object... values) {
        ActionBuilder builder = new ActionBuilder();
        builder.setAction(action);
        builder.setChangedFrom(changedFrom);
        List<Object> params = new ArrayList<>();
        for (Object value : values) {
            params.add(value);
        }
        builder.setParams(params);
        return builder;
    }

    /**
     * Every shutter action uses the same user action and differs only in the changed-from value
     * and its values.
     */
    private static ActionBuilder shutter(ShutterButtonAnimatableChangedFrom changedFrom, Object... values) {
        return create(UserAction.ACTION_SHUTTER_BUTTON_ANIMATABLE_CHANGED, changedFrom, values);
    }

    /**
     * Voice capture actions carry no values, so their params are always empty.
     */
    private static ActionBuilder voiceCapture(VoiceCaptureAnimatableChangedFrom changedFrom) {
        return create(UserAction.ACTION_VOICE_CAPTURE_ANIMATABLE_CHANGED, changedFrom);
    }

    /**
     * The drawable type of the other drawable of a switch, for the listener to build its own;
     * none where it is not one of the app's shutter drawables.
     */
    private static Object typeOf(ModeConfiguration.ShutterButtonAnimatable animatable) {
        // An instanceof test is false for null, so a null animatable also gives null rather than
        // throwing.
        return animatable instanceof BaseShutterButtonAnimatableDrawable
                ? ((BaseShutterButtonAnimatableDrawable) animatable).getDrawableModeType() : null;
    }

    public static ActionBuilder showAction() {
        return shutter(ShutterButtonAnimatableChangedFrom.ANIMATABLE_SHOW);
    }

    public static ActionBuilder pressedAction() {
        return shutter(ShutterButtonAnimatableChangedFrom.ANIMATABLE_PRESS);
    }

    public static ActionBuilder cancelAction() {
        return shutter(ShutterButtonAnimatableChangedFrom.ANIMATABLE_CANCEL);
    }

    public static ActionBuilder startAction() {
        return shutter(ShutterButtonAnimatableChangedFrom.ANIMATABLE_START);
    }

    public static ActionBuilder stopAction() {
        return shutter(ShutterButtonAnimatableChangedFrom.ANIMATABLE_STOP);
    }

    public static ActionBuilder startLoadingAction() {
        return shutter(ShutterButtonAnimatableChangedFrom.ANIMATABLE_START_LOADING);
    }

    public static ActionBuilder completeLoadingAction() {
        return shutter(ShutterButtonAnimatableChangedFrom.ANIMATABLE_COMPLETE_LOADING);
    }

    /**
     * Reported as the current drawable hides for the next one (also where it switches to it).
     */
    public static ActionBuilder hideCurrentAction(ModeConfiguration.ShutterButtonAnimatable next) {
        // The params hold exactly one entry, the next drawable's type or null, at index 0.
        return shutter(ShutterButtonAnimatableChangedFrom.ANIMATABLE_SWITCH_TO, typeOf(next));
    }

    /**
     * Reported as the next drawable shows after the one before (also where it switches from it).
     */
    public static ActionBuilder showNextAction(ModeConfiguration.ShutterButtonAnimatable other) {
        // As with hideCurrentAction, the params hold one entry at index 0, here the other
        // drawable's type or null.
        return shutter(ShutterButtonAnimatableChangedFrom.ANIMATABLE_SWITCH_FROM, typeOf(other));
    }

    public static ActionBuilder clearEndRunnableAction() {
        return shutter(ShutterButtonAnimatableChangedFrom.ANIMATABLE_CLEAR_END_RUNNABLE);
    }

    public static ActionBuilder resetAction() {
        return shutter(ShutterButtonAnimatableChangedFrom.ANIMATABLE_RESET);
    }

    public static ActionBuilder voiceCapturePauseAction() {
        return voiceCapture(VoiceCaptureAnimatableChangedFrom.ANIMATABLE_PAUSE);
    }

    public static ActionBuilder voiceCaptureResumeAction() {
        return voiceCapture(VoiceCaptureAnimatableChangedFrom.ANIMATABLE_RESUME);
    }

    public static ActionBuilder voiceCaptureStartAction() {
        return voiceCapture(VoiceCaptureAnimatableChangedFrom.ANIMATABLE_START);
    }

    public static ActionBuilder voiceCaptureStopAction() {
        return voiceCapture(VoiceCaptureAnimatableChangedFrom.ANIMATABLE_STOP);
    }

    /**
     * The long is boxed into a Long, so a reader of params.get(0) must cast it to Long, not
     * Integer.
     */
    public static ActionBuilder countDownTimeAction(long time) {
        return create(UserAction.ACTION_COUNTDOWN_TIME_ANIMATABLE_CHANGED,
                UserActionService.CountTimeAnimatableChangedFrom.COUNTTIME_SET, time);
    }

    /**
     * The float is boxed into a Float and is the only param, at index 0.
     */
    public static ActionBuilder exposureTimeAction(float exposureTime) {
        return create(UserAction.ACTION_SHUTTER_BUTTON_EXPOSURE_TIME_CHANGED,
                UserActionService.ShutterButtonExposureTimeChangedFrom.EXPOSURE_TIME_SET, exposureTime);
    }
}
