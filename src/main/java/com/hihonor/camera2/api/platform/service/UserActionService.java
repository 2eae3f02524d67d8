/*
 * Declares the contract through which camera components publish and observe user interactions.
 * Listeners register an ActionCallback or a KeyEventCallback through paired add and remove
 * methods. They then receive either a UserAction constant with an untyped payload, or a KeyEvent
 * tagged with its source. Nested enums name the sub-cases of several actions, and two immutable
 * holders carry effect ratios and mode-switch targets. It also inherits every method of
 * UserActionExecutor.
 */
package com.hihonor.camera2.api.platform.service;

import android.view.KeyEvent;

public interface UserActionService extends UserActionExecutor {
    /**
     * The page-swipe identifiers are plain Strings, so they must be compared with equals rather
     * than ==. Each names a from-to pair, and each pair has a reverse constant, as LeftToMain does
     * for MainToLeft.
     */
    String SWIPE_LEFT_TO_MAIN_PAGE = "LeftToMain";
    String SWIPE_MAIN_TO_LEFT_PAGE = "MainToLeft";
    String SWIPE_MAIN_TO_RIGHT_PAGE = "MainToRight";
    String SWIPE_RIGHT_TO_MAIN_PAGE = "RightToMain";

    /**
     * Each callback kind has its own add/remove pair. The interface says nothing about duplicate
     * registrations or removing a callback that was never added, so that behaviour is left to the
     * implementation.
     */
    void addActionCallback(ActionCallback actionCallback);

    void addKeyEventCallback(KeyEventCallback keyEventCallback);

    void removeActionCallback(ActionCallback actionCallback);

    void removeKeyEventCallback(KeyEventCallback keyEventCallback);

    /**
     * Lets a KeyEventCallback tell a physical key apart from one delivered through a media
     * session, since both arrive as the same KeyEvent type.
     */
    enum KeyEventFrom {
        KEY_EVENT_FROM_PHYSICAL,
        KEY_EVENT_FROM_MEDIA_SESSION
    }

    interface KeyEventCallback {
        void onKeyEvent(KeyEvent keyEvent, KeyEventFrom from);
    }

    /**
     * This is an abstract class rather than an interface, so a listener must subclass it and
     * cannot be written as a lambda. A subclass also cannot extend any other class.
     */
    abstract class ActionCallback {
        /**
         * The second argument is an untyped Object whose meaning depends on the action, so
         * receivers must check its type before casting it for each UserAction constant.
         */
        public abstract void onAction(UserAction action, Object obj);
    }

    /**
     * Three stages of a dialog: it is shown, then ended by either confirm or cancel.
     */
    enum DialogAction {
        SHOW,
        CONFIRM,
        CANCEL
    }

    enum CountTimeAnimatableChangedFrom {
        COUNTTIME_SET
    }

    enum PanoramaCaptureAnimatableChangedFrom {
        PANORAMA_NEED_START
    }

    enum VoiceCaptureAnimatableChangedFrom {
        ANIMATABLE_PAUSE,
        ANIMATABLE_RESUME,
        ANIMATABLE_START,
        ANIMATABLE_STOP
    }

    /**
     * Enum constants carry both a name and an ordinal. Inserting a value in the middle shifts the
     * ordinals of every later constant, which matters to any code that stores or compares them by
     * position.
     */
    enum ShutterButtonAnimatableChangedFrom {
        ANIMATABLE_SHOW,
        ANIMATABLE_PRESS,
        ANIMATABLE_CANCEL,
        ANIMATABLE_SWITCH_BUTTON_STATUS,
        ANIMATABLE_START,
        ANIMATABLE_STOP,
        ANIMATABLE_START_LOADING,
        ANIMATABLE_COMPLETE_LOADING,
        ANIMATABLE_SWITCH_TO,
        ANIMATABLE_SWITCH_FROM,
        ANIMATABLE_CLEAR_END_RUNNABLE,
        ANIMATABLE_START_AUTO_ANIMATION,
        ANIMATABLE_RESET
    }

    enum ShutterButtonAnimatableExChangedFrom {
        ANIMATABLE_SPEED_SET,
        ANIMATABLE_LAYOUT_SIZE_SET,
        ANIMATABLE_CAPTURE_PAUSE,
        ANIMATABLE_CAPTURE_RESUME,
        ANIMATABLE_CAPTURE_ADJUST,
        ANIMATABLE_CAPTURE_SAVE_RECORD,
        ANIMATABLE_CAPTURE_RESUME_RECORD
    }

    enum ShutterButtonExposureChangedFrom {
        EXPOSURE_START_AND_CALLBACK,
        EXPOSURE_SET_CAN_STOP_MANUAL,
        EXPOSURE_UPDATE_STOP_STATUS,
        EXPOSURE_REMOVE_END_CALLBACK
    }

    enum ShutterButtonExposureTimeChangedFrom {
        EXPOSURE_TIME_SET
    }

    /**
     * Immutable holder of five integer ratios. The fields are final and set once in the
     * constructor with no range checks, so any int, including a negative one, is kept exactly as
     * given.
     */
    class MeiwoEffectParams {
        private final int eyeEnhancementRatio;
        private final int eyeEnlargmentRatio;
        private final int faceSlimmingRatio;
        private final int skinToningRatio;
        private final int smoothingRatio;

        /**
         * All five arguments are positional ints in the order smoothing, skin toning, eye
         * enlargement, eye enhancement, face slimming, which differs from the field declaration
         * order. Swapping two arguments compiles without error but yields wrong ratios. For
         * example, new MeiwoEffectParams(10, 20, 30, 40, 50) gives getEyeEnhancementRatio() 40 and
         * getSmoothingRatio() 10.
         */
        public MeiwoEffectParams(int smoothingRatio, int skinToningRatio, int eyeEnlargmentRatio,
                int eyeEnhancementRatio, int faceSlimmingRatio) {
            this.smoothingRatio = smoothingRatio;
            this.skinToningRatio = skinToningRatio;
            this.eyeEnlargmentRatio = eyeEnlargmentRatio;
            this.eyeEnhancementRatio = eyeEnhancementRatio;
            this.faceSlimmingRatio = faceSlimmingRatio;
        }

        public int getEyeEnhancementRatio() {
            return this.eyeEnhancementRatio;
        }

        public int getEyeEnlargmentRatio() {
            return this.eyeEnlargmentRatio;
        }

        public int getFaceSlimmingRatio() {
            return this.faceSlimmingRatio;
        }

        public int getSkinToningRatio() {
            return this.skinToningRatio;
        }

        public int getSmoothingRatio() {
            return this.smoothingRatio;
        }
    }

    /**
     * Immutable description of a mode-group switch: source and target group names, plus a flag
     * saying whether the mode needs to change.
     */
    class ModeSwitchParams {
        private final boolean isNeedChangeMode;
        private final String modeGroupNameFrom;
        private final String modeGroupNameTo;

        /**
         * Defaults the flag to true, so new ModeSwitchParams("A", "B") reports isNeedChangeMode()
         * as true.
         */
        public ModeSwitchParams(String modeGroupNameFrom, String modeGroupNameTo) {
            this(modeGroupNameFrom, modeGroupNameTo, true);
        }

        /**
         * The names are not checked, so null or identical from and to names are stored as given.
         */
        public ModeSwitchParams(String modeGroupNameFrom, String modeGroupNameTo, boolean isNeedChange) {
            this.modeGroupNameFrom = modeGroupNameFrom;
            this.modeGroupNameTo = modeGroupNameTo;
            this.isNeedChangeMode = isNeedChange;
        }

        /**
         * Leaves both group names null, so readers of getModeGroupNameFrom and getModeGroupNameTo
         * must handle null. For example, new ModeSwitchParams(false) yields null, null, false.
         */
        public ModeSwitchParams(boolean isNeedChange) {
            this(null, null, isNeedChange);
        }

        public String getModeGroupNameFrom() {
            return this.modeGroupNameFrom;
        }

        public String getModeGroupNameTo() {
            return this.modeGroupNameTo;
        }

        public boolean isNeedChangeMode() {
            return this.isNeedChangeMode;
        }
    }

    /**
     * The closed set of actions passed to ActionCallback.onAction, so a new action needs a new
     * constant here. Enum lookup through valueOf matches names exactly, so constants must be used
     * exactly as spelled here.
     */
    enum UserAction {
        ACTION_ENTER_MAGIC_TEXT,
        ACTION_ENTER_GALLERY,
        ACTION_CLICK_LITE_GALLERY,
        ACTION_ENTER_VIDEO_EDITOR,
        ACTION_ENTER_DOWNLOAD,
        ACTION_SWITCH_TO_PHOTO,
        ACTION_SWITCH_TO_VIDEO,
        ACTION_PRESS_BACK_KEY,
        ACTION_RESTORE_DEFAULT_DIALOG,
        ACTION_SCROLL_MODE_MENU,
        ACTION_RESTORE_EXPOSURE_PARAMS_DIALOG,
        ACTION_RESET_PRO_PARAMS_DIALOG,
        ACTION_LIGHTING_PAINTING_HELP_DIALOG,
        ACTION_STARRED_FACE_DIALOG,
        ACTION_ADJUST_EXPOSURE_BALL,
        ACTION_EFFECT_BAR_VISIBILITY_CHANGED,
        ACTION_CURVE_BAR_STATE_CHANGED,
        ACTION_CAMERA_MORE,
        ACTION_CAMERA_WIDE_APERTURE_COVERED,
        ACTION_REQUEST_GPS_DIALOG,
        ACTION_GPS_DIALOG_DISAPPEAR,
        ACTION_WATERMARK_MOVED,
        ACTION_FOLD_SCROLL_BAR,
        ACTION_UNFOLD_SCROLL_BAR,
        ACTION_FACE_APPEAR,
        ACTION_COSPLAY_IMPORT_MATERIAL,
        ACTION_COSPLAY_MATERIAL_IMPORTED,
        ACTION_COSPLAY_DELETE_MATERIAL,
        ACTION_COSPLAY_SELECT_EFFECT,
        ACTION_MATERIAL_USED_TIME,
        ACTION_COSPLAY_CLEAR_EFFECT,
        ACTION_COSPLAY_ENTER_TTPIC,
        ACTION_COSPLAY_MUTE_MUSIC,
        ACTION_MORE_MENU_SHOW,
        ACTION_COSPLAY_NETWORK_REQUEST_NOT_FOUND,
        ACTION_COSPLAY_NETWORK_SERVER_FAILD,
        ACTION_COSPLAY_NETWORK_UNAUTHENTICAL,
        ACTION_COSPLAY_NETWORK_SUCCESS,
        ACTION_COSPLAY_MATERIAL_INFO_PARSE_FAIL,
        ACTION_COSPLAY_MATERIAL_DOWNLOAD,
        ACTION_MODE_SWITCHER_SHOW,
        ACTION_MODE_SWITCHER_SWITCH_MODE,
        ACTION_SETTING_PAGE,
        ACTION_MODE_SWITCHER_SLIDE,
        ACTION_MODE_SWITCHER_CLICK,
        ACTION_ENABLE_SLIDE_SWITCH_MODE,
        ACTION_LONGCLICK_ON_SHUTTERBUTTON,
        ACTION_LONGCLICK_ON_SHUTTERBUTTON_AND_HIDE,
        ACTION_LONGCLICK_ON_SHUTTERBUTTON_AND_SHOW,
        ACTION_FAIR_LIGHT_MODE_VALUE,
        ACTION_GIFMODE_CLICK,
        ACTION_GIF_GENERATE,
        ACTION_SHOW_ZOOM_CHANGE,
        ACTION_VIDOE_BOKEH_SHAPE_MODE_VALUE,
        ACTION_AI_VIDEO_MODE_VALUE,
        ACTION_SET_NOTCH_TIP,
        ACTION_UNSET_NOTCH_TIP,
        ACTION_SHOW_NOTCH_TIP,
        ACTION_SHOW_DELETE_DIAGLOG,
        ACTION_DELETE_LAST_FRAG,
        ACTION_START_RECORD,
        ACTION_STOP_RECORD,
        ACTION_SAVE_RECORD_INFO,
        ACTION_RESUME_RECORD_INFO,
        ACTION_AIVIDEO_SELECT_EFFECT,
        ACTION_AIVIDEO_SELECT_BGM,
        ACTION_AIVIDEO_SHARE,
        ACTION_AIVIDEO_GOTO_DOUYIN,
        ACTION_SET_PAUSE_BUTTON_DIASBLE,
        ACTION_SET_PAUSE_BUTTON_ENABLE,
        ACTION_SHOW_SETTING_BUTTON,
        ACTION_SHOW_SAVING_SCREEN,
        ACTION_SLOW_SHUTTER_MODE_CAPTURE,
        ACTION_GOTO_MUSIC,
        ACTION_HIDE_DIALOG_IN_DETACH,
        ACTION_TOUCH_SWITCHER,
        ACTION_EXIT_MODE_IN_MORE_MENU,
        ACTION_AUTO_FLIP_TIP_SHOW,
        ACTION_CLICK_DUAL_VIDEO_PIP_ENTRY,
        ACTION_CLICK_AR_MODE_IN_EXPAND,
        ACTION_CLICK_ONE_TAKE_MODE_SWITCH_CARD,
        ACTION_DUAL_VIDEO_TIP_HINT_LOAD,
        ACTION_SWITCH_ZOOM_FROM_OR_TO_WIDE_ANGLE,
        ACTION_DOUBLE_TAP_MULTI_VIDEO_PIP,
        ACTION_ZOOM_TOUCH_EVENT_DOWN,
        ACTION_ZOOM_TOUCH_EVENT_UP,
        ACTION_SHUTTER_BUTTON_ANIMATABLE_CHANGED,
        ACTION_SHUTTER_BUTTON_ANIMATABLE_EX_CHANGED,
        ACTION_VOICE_CAPTURE_ANIMATABLE_CHANGED,
        ACTION_COUNTDOWN_TIME_ANIMATABLE_CHANGED,
        ACTION_PANORAMA_CAPTURE_ANIMATABLE_CHANGED,
        ACTION_SHUTTER_BUTTON_EXPOSURE_CHANGED,
        ACTION_SHUTTER_BUTTON_EXPOSURE_TIME_CHANGED,
        ACTION_SHUTTER_BUTTON_DRAWABLE_CHANGED,
        ACTION_SWITCH_MODE_SCROLLBAR_SHOWN,
        ACTION_CLICK_INDICATE_VIEW,
        ACTION_STOP_VIDEO,
        ACTION_SIMPLE_PATTERN_DIALOG,
        ACTION_SETTING_SECOND_PAGE,
        ACTION_SIMPLE_PATTERN_CANCLE,
        ACTION_SWITCH_CAMERA_FOR_FPS_CHANGED,
        ACTION_STORY_OR_VLOG_KEY_EVENT,
        ACTION_SETTING_WATERMARK_MENU_PAGE,
        ACTION_INIT_SHUTTER_BUTTON,
        ACTION_ENTER_SETTINGS
    }
}
