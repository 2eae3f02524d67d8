/*
 * Groups integer priority and id constants into public nested classes, one for each UI area or
 * conflict kind. In most groups several names share a value and therefore compare equal, while
 * VisibleConflictId gives every name its own value. None of these classes declares a constructor.
 */
package com.hihonor.camera2.utils.constant;

public class UiConflictPriority {
    /**
     * Values run from 0 to 6; PRO_MENU, EFFECT_BAR_PERSISTANT and MOVIE_BORDER share 1, the three
     * effect-bar and curve names share 3, and UNDER_WATER_SIDE_BUTTON and RECORDER_TIMER share 5.
     */
    public static class MoveableArea {
        public static final int SMART_SCROLL_BAR = 0;
        public static final int PRO_MENU = 1;
        public static final int PREVIEW = 2;
        public static final int EFFECT_BAR_TOGGLE_HOLDER = 3;
        public static final int EFFECT_BAR_TRANSISENT = 3;
        public static final int CURVEBAR = 3;
        public static final int EFFECT_BAR_PERSISTANT = 1;
        public static final int SMART_ASSISTANT = 4;
        public static final int UNDER_WATER_SIDE_BUTTON = 5;
        public static final int RECORDER_TIMER = 5;
        public static final int TIP_AREA = 6;
        public static final int MOVIE_BORDER = 1;
    }

    /**
     * TIME_INDICATOR, NUMBER_INDICATOR and FUNCTION_SWITCHER all equal 1, below MODE_SWITCHER (2)
     * and MODE_INDICATOR (5).
     */
    public static class IndicatorBar {
        public static final int MODE_SWITCHER = 2;
        public static final int TIME_INDICATOR = 1;
        public static final int NUMBER_INDICATOR = 1;
        public static final int FUNCTION_SWITCHER = 1;
        public static final int MODE_INDICATOR = 5;
    }

    /**
     * Values run from 1 to 7; SMART_ZOOM_INDICATOR_DEFAULT, MOTION_INDICATOR and
     * SMART_FOCUS_INDICATOR_DEFAULT share 4, and FACE_INDICATOR shares 6 with
     * FOCUS_INDICATOR_DEFAULT.
     */
    public static class PreviewArea {
        public static final int PRIORITY_FROM_USER = 1;
        public static final int PRIORITY_TOUCH = 2;
        public static final int TARGETTRACK_INDICATOR = 3;
        public static final int SMART_ZOOM_INDICATOR_DEFAULT = 4;
        public static final int MOTION_INDICATOR = 4;
        public static final int SMART_FOCUS_INDICATOR_DEFAULT = 4;
        public static final int EYE_INDICATOR = 5;
        public static final int FACE_INDICATOR = 6;
        public static final int FOCUS_INDICATOR_DEFAULT = 6;
        public static final int FOCUS_INDICATOR_FROM_ELSE = 7;
    }

    /**
     * These three values (0, 1 and 2) are all distinct, unlike the repeated values in
     * MoveableArea.
     */
    public static class EffectBar {
        public static final int HWSEEKBAR_TRANSIENT_SHOW = 0;
        public static final int HWSEEKBAR_TRANSIENT_FADING = 1;
        public static final int HWSEEKBAR_PERSISTENT_SHOW = 2;
    }

    /**
     * Declared out of numeric order: TIPSVIEW is 0, TIPSCUSTVIE is 1 and TIPSBUTTON is 2.
     */
    public static class TipScreenArea {
        public static final int TIPSCUSTVIE = 1;
        public static final int TIPSVIEW = 0;
        public static final int TIPSBUTTON = 2;
    }

    public static class TabBarAlpha {
        public static final int MORE_MENU = 0;
        public static final int FULL_SCREEN_PAGE = 1;
    }

    /**
     * MORE_MENU alone is 1; the other five names all share 3.
     */
    public static class CrossRegionMoreMenu {
        public static final int PRO_MENU = 3;
        public static final int EFFECT_BAR_PERSISTENT_VIEW = 3;
        public static final int MORE_MENU = 1;
        public static final int EFFECT_BAR_TRANSIENT_VIEW = 3;
        public static final int SMART_ASSISTANT = 3;
        public static final int EFFECT_BAR_TOGGLE_BUTTON = 3;
    }

    /**
     * Ids 0 through 20 are each used exactly once with no gaps, so a new id would take 21 to stay
     * unique.
     */
    public static class VisibleConflictId {
        public static final int MORE_MENU = 0;
        public static final int EFFECT_BAR_TRANSIENT_BAR = 1;
        public static final int TIP_MANAGER = 2;
        public static final int CONFLICT_MANAGER = 3;
        public static final int EFFECT_BAR_PERSISTENT_BAR = 4;
        public static final int EFFECT_BAR_ZOOM_MF = 5;
        public static final int PREVIEW_MOVE_CONTROLLER = 6;
        public static final int MAIN_VIEW_PAGE = 7;
        public static final int FOOTER_BAR = 8;
        public static final int SCROLLBAR_RENDER = 9;
        public static final int EFFECTBAR_TOGGLE_HOLDER = 10;
        public static final int BEAUTY_EXTENSION = 11;
        public static final int BIG_TEXT_AREA = 12;
        public static final int TIP_SCREEN_AREA = 13;
        public static final int PIP_VIEW = 14;
        public static final int TAH_PRODUCT = 15;
        public static final int POPUP_BUTTON = 16;
        public static final int RESET_MANAGER = 17;
        public static final int PRO_MENU = 18;
        public static final int RECORDING_CONTROL = 19;
        public static final int PRO_MODE_SECONDARY_MENU = 20;
    }
}
