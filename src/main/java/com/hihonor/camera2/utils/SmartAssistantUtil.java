/*
 * Classifies the integer smart-suggestion status values for the camera preview and maps them to
 * the mode class names the app should run. A status packs a scene action in its low byte
 * (HIHONOR_SMART_SUGGEST_MODE_MASK) and a composition-assistant action in bits 16 to 23
 * (HIHONOR_COMPOSITION_ASSISTANT_MODE_MASK). Most predicates mask the value and look the parts up
 * in static maps that the static initializer fills once. Support checks combine device
 * configuration, portrait and night flags that checkSmartAssistantSupported must fill first, and a
 * lazily computed document-recognition flag. applyExitMode sends a one-shot exit request through a
 * mode's preview flow.
 */
package com.hihonor.camera2.utils;

import featureconfig.FeatureToggle;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.internal.Key;
import com.hihonor.camera2.api.plugin.core.Mode;

import camerakeys.CharacteristicKeys2;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Smart assistant util
 */
public class SmartAssistantUtil {
    /**
     * Smart suggest mode mask
     */
    public static final int HIHONOR_SMART_SUGGEST_MODE_MASK = 0xFF;
    /**
     * Smart suggest mode portrait
     */
    public static final int HIHONOR_SMART_SUGGEST_MODE_PORTRAIT = 1;
    /**
     * Smart suggest mode night
     */
    public static final int HIHONOR_SMART_SUGGEST_MODE_NIGHT = 2;
    /**
     * Smart suggest mode tele macro
     */
    public static final int HIHONOR_SMART_SUGGEST_MODE_TELE_MACRO = 116;
    /**
     * Smart suggest mode macro
     */
    public static final int HIHONOR_SMART_SUGGEST_MODE_MACRO = 3;
    /**
     * Smart suggest mode beauty
     */
    public static final int HIHONOR_SMART_SUGGEST_MODE_BEAUTY = 117;
    /**
     * Smart suggest mode document
     */
    public static final int HIHONOR_SMART_SUGGEST_MODE_DOCUMENT = 17;
    /**
     * Smart suggest mode document scan
     */
    public static final int HIHONOR_SMART_SUGGEST_MODE_DOCUMENT_SCAN = 118;
    /**
     * Smart suggest mode cat
     */
    public static final int HIHONOR_SMART_SUGGEST_MODE_CAT = 19;
    /**
     * Smart suggest mode dog
     */
    public static final int HIHONOR_SMART_SUGGEST_MODE_DOG = 20;
    /**
     * Smart suggest mode scenery
     */
    public static final int HIHONOR_SMART_SUGGEST_MODE_NATURE = 21;
    /**
     * Smart suggest mode leaves
     */
    public static final int HIHONOR_SMART_SUGGEST_MODE_LEAVES = 22;
    /**
     * Smart suggest mode text
     */
    public static final int HIHONOR_SMART_SUGGEST_MODE_TEXT = 23;
    /**
     * Smart suggest mode groupphoto
     */
    public static final int HIHONOR_SMART_SUGGEST_MODE_GROUPPHOTO = 10;
    /**
     * Smart suggest mode groupphoto_2-4
     */
    public static final int HIHONOR_SMART_SUGGEST_MODE_GROUPPHOTO_2_4 = 24;
    /**
     * Smart suggest mode scenery: Clouds
     */
    public static final int HIHONOR_SMART_SUGGEST_MODE_CLOUDS = 25;
    /**
     * Smart suggest mode scenery: Classic Building
     */
    public static final int HIHONOR_SMART_SUGGEST_MODE_CLASSIC_BUILDING = 26;
    /**
     * Smart suggest mode Panda
     */
    public static final int HIHONOR_SMART_SUGGEST_MODE_PANDA = 27;
    /**
     * Smart suggest mode Car
     */
    public static final int HIHONOR_SMART_SUGGEST_MODE_CAR = 28;
    /**
     * Smart suggest mode bicycle
     */
    public static final int HIHONOR_SMART_SUGGEST_MODE_BICYCLE = 29;
    /**
     * Smart suggest mode Moon
     */
    public static final int HIHONOR_SMART_SUGGEST_MODE_MOON = 115;
    /**
     * Smart suggest mode Flower
     */
    public static final int HIHONOR_SMART_SUGGEST_MODE_FLOWER = 14;
    /**
     * Smart suggest mode ornamental fish
     */
    public static final int HIHONOR_SMART_SUGGEST_MODE_ORNAMENTAL_FISH = 33;
    /**
     * Smart suggest mode mountain
     */
    public static final int HIHONOR_SMART_SUGGEST_MODE_MOUNTAIN = 32;
    /**
     * Smart suggest mode Snow
     */
    public static final int HIHONOR_SMART_SUGGEST_MODE_SNOW = 16;
    /**
     * Smart suggest mode sky
     */
    public static final int HIHONOR_SMART_SUGGEST_MODE_SKY = 13;

    /**
     * Smart suggest mode sand
     */
    public static final int HIHONOR_SMART_SUGGEST_MODE_SAND = 12;

    /**
     * Smart suggest mode silkywater
     */
    public static final int HIHONOR_SMART_SUGGEST_MODE_SILKYWATER = 11;
    /**
     * Smart suggest mode fireworks
     */
    public static final int HIHONOR_SMART_SUGGEST_MODE_FIREWORKS = 9;
    /**
     * Smart suggest mode plant
     */
    public static final int HIHONOR_SMART_SUGGEST_MODE_PLANT = 15;
    /**
     * Smart suggest mode sunset
     */
    public static final int HIHONOR_SMART_SUGGEST_MODE_SUNSET = 8;
    /**
     * Smart suggest mode food
     */
    public static final int HIHONOR_SMART_SUGGEST_MODE_FOOD = 7;
    /**
     * Smart suggest mode stage
     */
    public static final int HIHONOR_SMART_SUGGEST_MODE_STAGE = 18;
    /**
     * Smart suggest AI light mask
     */
    public static final int MOVIE_MASTER_AI_LIGHT_MASK = (0xF << 24);
    /**
     * Smart suggest mode high light mask
     */
    public static final int HIHONOR_SMART_SUGGEST_MODE_HIGH_LIGHT = (0xF << 8);

    /**
     * Composition assistant mode mask
     */
    public static final int HIHONOR_COMPOSITION_ASSISTANT_MODE_MASK = (0xFF << 16);
    /**
     * Composition assistant mode Wide-angle
     */
    public static final int HIHONOR_COMPOSITION_ASSISTANT_MODE_WIDE_ANGLE_SUGGEST = (0x3 << 16);
    /**
     * Composition assistant mode Wide-angle and magic text
     */
    public static final int HIHONOR_COMPOSITION_ASSISTANT_MODE_WIDE_ANGLE_AND_MAGIC_TEXT = 274435;
    /**
     * Composition assistant mode magic text
     */
    public static final int HIHONOR_COMPOSITION_ASSISTANT_MODE_MAGIC_TEXT = 274455;
    /**
     * Composition assistant mode Wide-angle auto
     */
    public static final int HIHONOR_COMPOSITION_ASSISTANT_MODE_WIDE_ANGLE_AUTO_SWITCH = (0x04 << 16);
    /**
     * Composition assistant mode Macro
     */
    public static final int HIHONOR_COMPOSITION_ASSISTANT_MODE_MACRO_TOO_CLOSE = (0x02 << 16);
    /**
     * Composition assistant mode horizon
     */
    public static final int HIHONOR_COMPOSITION_ASSISTANT_MODE_HORIZON = (0x01 << 16);
    /**
     * Smart suggest mode highlight suggest
     */
    public static final int HIHONOR_COMPOSITION_ASSISTANT_MODE_HIGH_LIGHT_SUGGEST = (0x1 << 8);

    /**
     * Smart suggest disabled
     */
    public static final int HIHONOR_SMART_SUGGEST_DISABLED = 0;
    /**
     * Smart suggest init state
     */
    public static final int HIHONOR_SMART_SUGGEST_INIT = -1;

    public static final int DURATION_ANIMATION = 200;

    public static final int DURATION_EXIT_ANIMATION = 100;

    public static final int DURATION_SUSTAINED = 300;

    /**
     * AI Scene Change
     */
    public static final int DURATION_SUSTAINED_CHANGE_MODE = 300;

    /**
     * Supported mask v1
     */
    public static final byte SUPPORTED_MASK_V1 = 0x01;
    /**
     * Supported mask v2
     */
    public static final byte SUPPORTED_MASK_V2 = 0x02;

    private static final String TAG = SmartAssistantUtil.class.getSimpleName();
    /**
     * Cached result of isSupportedDocRecog; null means the checks have not run yet, and nothing in
     * this class sets it back to null once it holds a value.
     */
    private static Boolean isSupportedDocRecog;

    /**
     * Milliseconds that applyExitMode waits after sending the exit request; the value goes
     * straight to Thread.sleep.
     */
    public static final int DELAY_FOR_REQUEST_BEFORE_RESTART_STREAM = 40;
    /**
     * Aspect ratios as width over height: 18/9 is 2.0 and 4/3 is about 1.333.
     */
    public static final double PREVIEW_RATIO_18_9 = 18.0 / 9.0;
    public static final double PREVIEW_RATIO_4_3 = 4.0 / 3.0;
    public static final float GROUP_DISTORTION_MARGIN_WIDTH = 0.1f;
    public static final float GROUP_DISTORTION_MARGIN_HEIGHT_18_9 = 0.18f;
    public static final float GROUP_DISTORTION_MARGIN_HEIGHT = 0.085f;

    /**
     * Scene actions that need a real mode switch: key 0 (no scene) maps to PhotoMode and PORTRAIT
     * (1) maps to SmartBeautyMode. needChangeMode, isModeActionStatus, getModeNameByStatus and the
     * jump check all depend on these being its only two keys.
     */
    private static Map<Integer, String> modeActionToModeNameMap = new HashMap<>();
    /**
     * Scene actions handled inside PhotoMode, keyed by the masked low byte; DOCUMENT (17) is not a
     * key, so isSupportedStatus has to handle it before its map lookups.
     */
    private static Map<Integer, String> functionActionToModeNameMap;
    /**
     * Composition-assistant actions keyed by the already-masked bits 16 to 23, so the status must
     * be masked before each lookup; only the two wide-angle values are keys.
     */
    private static Map<Integer, String> assistActionToModeNameMap;
    /**
     * Union of the mode and function maps, keyed by low byte; because it contains key 0, any
     * status whose low byte is zero matches it.
     */
    private static Map<Integer, String> actionNameToModeNameMap;
    /**
     * Smart mode class names that getSmartModeList hands out directly.
     */
    private static List<String> smartModeList;
    /**
     * Filled by checkSmartAssistantSupported and read by isSupportedStatus; both flags stay false
     * until that method is called with non-null characteristics.
     */
    private static boolean isPortraitModeSupported = false;
    private static boolean isNightModeSupported = false;

    static {
        // Key 0 lets a status with no scene action resolve to PhotoMode in the lookups below.
        modeActionToModeNameMap.put(0, "com.hihonor.camera2.mode.photo.PhotoMode");
        modeActionToModeNameMap.put(HIHONOR_SMART_SUGGEST_MODE_PORTRAIT,
                "com.hihonor.camera2.mode.beauty.SmartBeautyMode");

        functionActionToModeNameMap = new HashMap<>();
        Log log = Log.begin(TAG, "SmartAssistantUtil static init1");
        functionActionToModeNameMap.put(HIHONOR_SMART_SUGGEST_MODE_SKY, "com.hihonor.camera2.mode.photo.PhotoMode");
        functionActionToModeNameMap.put(HIHONOR_SMART_SUGGEST_MODE_PLANT, "com.hihonor.camera2.mode.photo.PhotoMode");
        functionActionToModeNameMap.put(HIHONOR_SMART_SUGGEST_MODE_SAND, "com.hihonor.camera2.mode.photo.PhotoMode");
        functionActionToModeNameMap.put(HIHONOR_SMART_SUGGEST_MODE_FIREWORKS, "com.hihonor.camera2.mode.photo.PhotoMode");
        functionActionToModeNameMap.put(HIHONOR_SMART_SUGGEST_MODE_SNOW, "com.hihonor.camera2.mode.photo.PhotoMode");
        functionActionToModeNameMap.put(HIHONOR_SMART_SUGGEST_MODE_FOOD, "com.hihonor.camera2.mode.photo.PhotoMode");
        functionActionToModeNameMap.put(HIHONOR_SMART_SUGGEST_MODE_SUNSET, "com.hihonor.camera2.mode.photo.PhotoMode");
        functionActionToModeNameMap.put(HIHONOR_SMART_SUGGEST_MODE_GROUPPHOTO, "com.hihonor.camera2.mode.photo.PhotoMode");
        functionActionToModeNameMap.put(HIHONOR_SMART_SUGGEST_MODE_NATURE, "com.hihonor.camera2.mode.photo.PhotoMode");
        functionActionToModeNameMap.put(HIHONOR_SMART_SUGGEST_MODE_TEXT, "com.hihonor.camera2.mode.photo.PhotoMode");
        functionActionToModeNameMap.put(HIHONOR_SMART_SUGGEST_MODE_STAGE, "com.hihonor.camera2.mode.photo.PhotoMode");
        functionActionToModeNameMap.put(HIHONOR_SMART_SUGGEST_MODE_CAT, "com.hihonor.camera2.mode.photo.PhotoMode");
        functionActionToModeNameMap.put(HIHONOR_SMART_SUGGEST_MODE_DOG, "com.hihonor.camera2.mode.photo.PhotoMode");
        functionActionToModeNameMap.put(HIHONOR_SMART_SUGGEST_MODE_MACRO, "com.hihonor.camera2.mode.photo.PhotoMode");
        functionActionToModeNameMap.put(HIHONOR_SMART_SUGGEST_MODE_TELE_MACRO, "com.hihonor.camera2.mode.photo.PhotoMode");
        functionActionToModeNameMap.put(HIHONOR_SMART_SUGGEST_MODE_SILKYWATER, "com.hihonor.camera2.mode.photo.PhotoMode");
        functionActionToModeNameMap.put(HIHONOR_SMART_SUGGEST_MODE_FLOWER, "com.hihonor.camera2.mode.photo.PhotoMode");
        functionActionToModeNameMap.put(HIHONOR_SMART_SUGGEST_MODE_ORNAMENTAL_FISH, "com.hihonor.camera2.mode.photo.PhotoMode");
        functionActionToModeNameMap.put(HIHONOR_SMART_SUGGEST_MODE_PANDA, "com.hihonor.camera2.mode.photo.PhotoMode");
        functionActionToModeNameMap.put(HIHONOR_SMART_SUGGEST_MODE_CAR, "com.hihonor.camera2.mode.photo.PhotoMode");
        functionActionToModeNameMap.put(HIHONOR_SMART_SUGGEST_MODE_BICYCLE, "com.hihonor.camera2.mode.photo.PhotoMode");
        functionActionToModeNameMap.put(HIHONOR_SMART_SUGGEST_MODE_CLASSIC_BUILDING, "com.hihonor.camera2.mode.photo.PhotoMode");
        functionActionToModeNameMap.put(HIHONOR_SMART_SUGGEST_MODE_MOUNTAIN, "com.hihonor.camera2.mode.photo.PhotoMode");
        functionActionToModeNameMap.put(HIHONOR_SMART_SUGGEST_MODE_CLOUDS, "com.hihonor.camera2.mode.photo.PhotoMode");
        functionActionToModeNameMap.put(HIHONOR_SMART_SUGGEST_MODE_MOON, "com.hihonor.camera2.mode.photo.PhotoMode");
        functionActionToModeNameMap.put(HIHONOR_SMART_SUGGEST_MODE_LEAVES, "com.hihonor.camera2.mode.photo.PhotoMode");
        functionActionToModeNameMap.put(HIHONOR_SMART_SUGGEST_MODE_BEAUTY, "com.hihonor.camera2.mode.photo.PhotoMode");
        functionActionToModeNameMap.put(HIHONOR_SMART_SUGGEST_MODE_NIGHT, "com.hihonor.camera2.mode.photo.PhotoMode");
        functionActionToModeNameMap.put(HIHONOR_SMART_SUGGEST_MODE_DOCUMENT_SCAN, "com.hihonor.camera2.mode.photo.PhotoMode");
        log.end();

        assistActionToModeNameMap = new HashMap<>();
        Log log1 = Log.begin(TAG, "SmartAssistantUtil static init2");
        assistActionToModeNameMap.put(HIHONOR_COMPOSITION_ASSISTANT_MODE_WIDE_ANGLE_AUTO_SWITCH,
                "com.hihonor.camera2.mode.photo.PhotoMode");
        assistActionToModeNameMap.put(HIHONOR_COMPOSITION_ASSISTANT_MODE_WIDE_ANGLE_SUGGEST,
                "com.hihonor.camera2.mode.photo.PhotoMode");
        log1.end();

        // Built only after both source maps are filled, because putAll copies just the entries
        // present at that moment. The two source maps share no key, so neither one overwrites
        // entries from the other.
        actionNameToModeNameMap = new HashMap<>();
        actionNameToModeNameMap.putAll(modeActionToModeNameMap);
        actionNameToModeNameMap.putAll(functionActionToModeNameMap);
        smartModeList = new ArrayList<>();
        Log log2 = Log.begin(TAG, "SmartAssistantUtil static init3");
        smartModeList.add("com.hihonor.camera2.mode.beauty.SmartBeautyMode");
        smartModeList.add("com.hihonor.camera2.mode.supernight.SmartSuperNightMode");
        log2.end();
    }

    private SmartAssistantUtil() {
        //Build null constructor,Not used externally
    }

    /**
     * Task to status
     *
     * @param task action task
     * @return action status from task
     */
    public static int actionNameToStatus(String task) {
        // An empty task maps to the disabled value 0 instead of being parsed; statusToActionName
        // produces the decimal strings parsed here.
        if (StringUtil.isEmptyString(task)) {
            return HIHONOR_SMART_SUGGEST_DISABLED;
        }
        return SecurityUtil.parseInt(task);
    }

    /**
     * Judge status is function action
     *
     * @param status action status
     * @return is function action status
     */
    public static boolean isFunctionActionStatus(int status) {
        // Only the low byte is checked, so assist bits are ignored. 0x30003 masks to 3 (MACRO) and
        // returns true, while 17 (DOCUMENT) and 1 (PORTRAIT) return false because they are not
        // keys of the function map.
        int action = status & HIHONOR_SMART_SUGGEST_MODE_MASK;
        if (functionActionToModeNameMap.containsKey(action)) {
            return true;
        }
        return false;
    }

    /**
     * Judge status is assist action
     *
     * @param status action status
     * @return is assist action status
     */
    public static boolean isAssistActionStatus(int status) {
        // Keeps bits 16 to 23 only: 0x30001 masks to 0x30000 (WIDE_ANGLE_SUGGEST) and returns
        // true. HORIZON (0x10000) and MACRO_TOO_CLOSE (0x20000) return false because only the two
        // wide-angle values are keys.
        int assistStatus = status & HIHONOR_COMPOSITION_ASSISTANT_MODE_MASK;
        if (assistActionToModeNameMap.containsKey(assistStatus)) {
            return true;
        }
        return false;
    }

    /**
     * True when the assist bits are a wide-angle action and the scene byte is anything except
     * PORTRAIT. The mode map holds only keys 0 and 1, so the second clause fails only for a low
     * byte of 1. Example: 0x40000 and 0x40003 give true, 0x40001 gives false.
     */
    public static boolean isGeneralTypeAssistActionStatus(int status) {
        int action = status & HIHONOR_SMART_SUGGEST_MODE_MASK;
        return isAssistActionStatus(status) && ((action == 0) || !modeActionToModeNameMap.containsKey(action));
    }

    /**
     * Judge status is mode action
     *
     * @param status action status
     * @return is mode action status
     */
    public static boolean isModeActionStatus(int status) {
        // Matches low bytes 0 and 1, so the disabled status 0, and any status whose low byte is
        // zero, also return true.
        int action = status & HIHONOR_SMART_SUGGEST_MODE_MASK;
        if (modeActionToModeNameMap.containsKey(action)) {
            return true;
        }
        return false;
    }

    /**
     * Judge status is mode action name
     *
     * @param modeName mode name
     * @return is mode action name
     */
    public static boolean isModeActionName(String modeName) {
        // Compares against map values, so it is true only for the PhotoMode and SmartBeautyMode
        // class names.
        if (modeActionToModeNameMap.containsValue(modeName)) {
            return true;
        }
        return false;
    }

    /**
     * Judge status is disabled action
     *
     * @param status action status
     * @return is disabled action status
     */
    public static boolean isDisabledActionStatus(int status) {
        // Exact comparison: a status holding only assist bits, such as 0x10000, is not disabled.
        return status == HIHONOR_SMART_SUGGEST_DISABLED;
    }

    /**
     * 判断是否为智慧建议功能点
     *
     * @param status 功能点ID
     * @return true-是，false-否
     */
    public static boolean isSmartActionStatus(int status) {
        // Zero is rejected first because key 0 in the combined map would otherwise match it.
        if (isDisabledActionStatus(status)) {
            return false;
        }
        int assistStatus = status & HIHONOR_COMPOSITION_ASSISTANT_MODE_MASK;
        int action = status & HIHONOR_SMART_SUGGEST_MODE_MASK;
        // The scene byte is tried before the assist bits. Because the combined map has key 0, any
        // non-zero status with a zero low byte returns here, for example HORIZON 0x10000. A low
        // byte missing from the map, such as 17, falls through to the assist check.
        if (actionNameToModeNameMap.containsKey(action)) {
            return true;
        }
        if (assistActionToModeNameMap.containsKey(assistStatus)) {
            return true;
        }
        return false;
    }

    /**
     * Get single mode action status mode name
     *
     * @param modeAction status
     * @return mode name from mode action status
     */
    public static String getModeNameByStatus(int modeAction) {
        // Looks up the raw value without masking, so only exactly 0 or 1 yields a name. Any other
        // value, including a status carrying assist bits, yields null.
        String modeName = modeActionToModeNameMap.get(modeAction);
        Logger.d(TAG, "getModeNameByStatus, status: " + modeAction + ", modeName: " + modeName);
        return modeName;
    }

    /**
     * 获取单个功能点对应的模式名
     *
     * @param actionStatus 功能点
     * @return 功能点对应的模式名
     */
    public static String actionStatusToModeName(int actionStatus) {
        int status = actionStatus & HIHONOR_SMART_SUGGEST_MODE_MASK;
        // PhotoMode is the fallback when neither lookup matches, so the result is never null.
        String modeName = "com.hihonor.camera2.mode.photo.PhotoMode";
        int assistStatus = actionStatus & HIHONOR_COMPOSITION_ASSISTANT_MODE_MASK;
        // The scene byte wins over the assist bits. Every value in these maps except PORTRAIT's is
        // PhotoMode, so the result is SmartBeautyMode only for a low byte of 1, as in 0x30001.
        if (actionNameToModeNameMap.containsKey(status)) {
            modeName = actionNameToModeNameMap.get(status);
        } else if (assistActionToModeNameMap.containsKey(assistStatus)) {
            modeName = assistActionToModeNameMap.get(assistStatus);
        }
        return modeName;
    }

    /**
     * 判断Mode的功能点是否需要跳转后才显示建议 <br>
     *
     * @param modeName 模式名
     * @return 是否需要跳转后才显示建议
     */
    public static boolean isSmartModeNeedToJumpInto(String modeName) {
        // Of the mapped names only SmartBeautyMode passes: null and PhotoMode are rejected first,
        // and the mode map holds just those two values.
        if (modeName == null) {
            return false;
        }
        if ("com.hihonor.camera2.mode.photo.PhotoMode".equals(modeName)) {
            return false;
        }
        if (modeActionToModeNameMap.containsValue(modeName)) {
            return true;
        }
        return false;
    }

    /**
     * 根据mode name判断是否为智能Mode <br>
     *
     * @param modeName 模式名
     * @return true-是，false-不是
     */
    public static boolean isSmartSuggestMode(String modeName) {
        // containsMode searches the values of the combined and assist maps, which are only
        // PhotoMode and SmartBeautyMode. After PhotoMode is excluded, only SmartBeautyMode returns
        // true, and a null name fails both checks.
        if ("com.hihonor.camera2.mode.photo.PhotoMode".equals(modeName)) {
            return false;
        }
        if (containsMode(modeName)) {
            return true;
        }
        return false;
    }

    /**
     * 不在建议信息中展示的模式： <br>
     * 文档模式 <br>
     *
     * @param actionStatus 功能点
     * @return true-是，false-不是
     */
    public static boolean isSpecialModeDoNotShow(int actionStatus) {
        // Exact equality, so 17 combined with assist bits, such as 0x30011, does not count.
        if (actionStatus == HIHONOR_SMART_SUGGEST_MODE_DOCUMENT) {
            return true;
        }
        return false;
    }

    /**
     * True for a MACRO scene byte or for either wide-angle assist value. Example: 3 and 0x40000
     * give true; TELE_MACRO (116) and HORIZON give false.
     */
    public static boolean isWideAngleAction(int actionStatus) {
        int status = actionStatus & HIHONOR_SMART_SUGGEST_MODE_MASK;
        int assistStatus = actionStatus & HIHONOR_COMPOSITION_ASSISTANT_MODE_MASK;
        return status == HIHONOR_SMART_SUGGEST_MODE_MACRO || assistStatus
                == HIHONOR_COMPOSITION_ASSISTANT_MODE_WIDE_ANGLE_AUTO_SWITCH || assistStatus
                == HIHONOR_COMPOSITION_ASSISTANT_MODE_WIDE_ANGLE_SUGGEST;
    }

    /**
     * Expects the assist bits already masked; an unmasked status such as 0x30003 does not match.
     */
    public static boolean isWideAngleMode(int assistStatus) {
        return assistStatus == HIHONOR_COMPOSITION_ASSISTANT_MODE_WIDE_ANGLE_AUTO_SWITCH || assistStatus
                == HIHONOR_COMPOSITION_ASSISTANT_MODE_WIDE_ANGLE_SUGGEST;
    }

    /**
     * Searches map values rather than keys, so it tests class names.
     */
    public static boolean containsMode(String modeName) {
        return actionNameToModeNameMap.containsValue(modeName) || assistActionToModeNameMap.containsValue(modeName);
    }

    /**
     * 重新抛帧让应用退出当前模式
     *
     * @param mode         需要退出的模式
     * @param isChangeMode 是否切换mode
     * @param type         退出类型
     */
    public static void applyExitMode(Mode mode, boolean isChangeMode, int type) {
        // Nothing is sent unless a mode change was asked for and a mode is given; a type of 0 also
        // sends nothing.
        if (!isChangeMode) {
            return;
        }
        if (mode == null) {
            return;
        }
        Random random = new SecureRandom();
        if (type != 0) {
            // The parameter holds the exit type followed by a fresh random int, so consecutive
            // exits with the same type still carry different values.
            int randomInt = random.nextInt();
            int[] appParams = new int[2];
            appParams[0] = type;
            appParams[1] = randomInt;
            Logger.d(TAG, "applyRequest key = " + Key.SMART_SUGGEST_EXIT_MODE + ", value = "
                    + type + ", randomInt = " + randomInt);
            // The parameter is set, one capture is issued with it, and it is reset to null right
            // after that single capture(null) call.
            mode.getPreviewFlow().setParameter(Key.SMART_SUGGEST_EXIT_MODE, appParams);
            mode.getPreviewFlow().capture(null);
            mode.getPreviewFlow().setParameter(Key.SMART_SUGGEST_EXIT_MODE, null);
            try {
                // Blocks the calling thread for DELAY_FOR_REQUEST_BEFORE_RESTART_STREAM (40 ms);
                // an interrupt only ends the wait early and is logged.
                Thread.sleep(DELAY_FOR_REQUEST_BEFORE_RESTART_STREAM);
            } catch (InterruptedException e) {
                Logger.d(TAG, "InterruptedException Message = " + e.getMessage());
            }
        }
    }

    public static void checkSmartAssistantSupported(SilentCameraCharacteristics silentCameraCharacteristics) {
        if (silentCameraCharacteristics == null) {
            return;
        }
        // Refreshes the cached flags that isSupportedStatus reads, while a null argument keeps
        // whatever was cached before. The night flag comes from configuration, not from the
        // characteristics.
        isPortraitModeSupported = CameraUtil.isCameraPortraitModeSupported(silentCameraCharacteristics);
        isNightModeSupported = CustomConfigurationUtil.isSupportedSupperNight();
    }

    public static boolean isSupportedDocRecog() {
        // The class lock makes the check-then-set on the cached Boolean atomic, so concurrent
        // first calls compute it only once.
        synchronized (SmartAssistantUtil.class) {
            if (isSupportedDocRecog != null) {
                return isSupportedDocRecog;
            }
            Log log = Log.begin(TAG, "isSupportedDocRecog");
            // The checks run in order and the first failure caches false: feature toggle off, then
            // a small-memory or high-pixel device, then a lite build without document recognition.
            // Only passing all three caches true.
            if (!FeatureToggle.isEnabled("DocumentRecognitionMode")) {
                isSupportedDocRecog = false;
                log.end();
                return isSupportedDocRecog;
            }
            if (Util.isSmallMemoryFeature() || CustomConfigurationUtil.isHighPixels()) {
                isSupportedDocRecog = false;
                log.end();
                return isSupportedDocRecog;
            }
            if (CustomConfigurationUtil.isMagicLite() && !CustomConfigurationUtil.isDocRecogSupported()) {
                isSupportedDocRecog = false;
                log.end();
                return isSupportedDocRecog;
            }
            isSupportedDocRecog = true;
            log.end();
            return isSupportedDocRecog;
        }
    }

    public static boolean isSupportedSmartAssistant(SilentCameraCharacteristics silentCameraCharacteristics) {
        if (silentCameraCharacteristics == null) {
            return false;
        }
        boolean isCustomSupported = CustomConfigurationUtil.isSupportedSmartAssistant();
        // Needs both the custom configuration and the V2 bit (0x02) of the camera's supported-mask
        // byte. Example: 0x03 or 0x02 pass and 0x01 fails. A missing key counts as unsupported,
        // and the V1 bit is not consulted.
        Byte key = silentCameraCharacteristics.get(CharacteristicKeys2.SMART_ASSISTANT_SUPPORTED_MASK);
        boolean is3Allow = key == null ? false : ((key & SUPPORTED_MASK_V2) != 0);
        return isCustomSupported && is3Allow;
    }

    /**
     * 该功能点当前环境是否支持
     *
     * @param type               功能点
     * @param hasDefaultModeName 是否排除默认模式
     * @return 该功能点当前环境是否支持
     */
    public static boolean isSupportedStatus(int type, boolean hasDefaultModeName) {
        // Special types are matched by exact equality before masking, so a portrait value carrying
        // assist bits skips these branches and reaches the map lookups.
        if (type == HIHONOR_SMART_SUGGEST_MODE_PORTRAIT) {
            return isPortraitModeSupported;
        }
        if (type == HIHONOR_SMART_SUGGEST_MODE_NIGHT) {
            return isNightModeSupported;
        }
        if (type == HIHONOR_SMART_SUGGEST_MODE_DOG) {
            // Dog is hidden when bit 0 of the taboo icon config is set, and cat when bit 1 is set.
            // With a config of 3 both return false; with 2 only cat does.
            int forbiddenConfig = CustomConfigurationUtil.getTabooIconsConfig(AppUtil.getContext());
            return (forbiddenConfig & 1) != 1;
        }
        if (type == HIHONOR_SMART_SUGGEST_MODE_CAT) {
            int forbiddenConfig = CustomConfigurationUtil.getTabooIconsConfig(AppUtil.getContext());
            return (forbiddenConfig & 2) != 2;
        }
        // Document has no entry in the action maps, so this branch is the only way it can be
        // supported.
        if (type == HIHONOR_SMART_SUGGEST_MODE_DOCUMENT) {
            return isSupportedDocRecog();
        }
        int action = type & HIHONOR_SMART_SUGGEST_MODE_MASK;
        int assistStatus = type & HIHONOR_COMPOSITION_ASSISTANT_MODE_MASK;
        // A wide-angle assist status with no scene byte is refused when the caller asks to exclude
        // the default mode. For example, 0x40000 with hasDefaultModeName true returns false, but
        // 0x40003 carries on to the lookups.
        if (isWideAngleMode(assistStatus) && (action == 0) && hasDefaultModeName) {
            return false;
        }
        // Key 0 in the combined map makes any remaining value with a zero low byte return true
        // here, such as HORIZON 0x10000.
        if (actionNameToModeNameMap.containsKey(action)) {
            return true;
        }
        if (assistActionToModeNameMap.containsKey(assistStatus)) {
            return true;
        }
        return false;
    }

    /**
     * Get this mode jump to other mode action list
     *
     * @return jump to other mode action list
     */
    public static List<String> getSmartModeList() {
        // Returns the shared static list itself, so a caller's changes are seen by every later
        // caller.
        return smartModeList;
    }

    /**
     * Decimal text of the status; actionNameToStatus reads such strings back.
     */
    public static String statusToActionName(int status) {
        return String.valueOf(status);
    }

    /**
     * 判断功能点是否有变化 <br>
     * 仅变化到其他模式中才有变化 <br>
     *
     * @return true-有变化，false-没有变化
     */
    public static boolean needChangeMode(int preAction, int curAction) {
        // Only PORTRAIT passes these checks, since 0 is excluded and the mode map's only other key
        // is 1. Either side being portrait means a change: pre 0x30001 with cur 3 gives true, and
        // pre 3 with cur 0x40000 gives false.
        int preModeAction = preAction & HIHONOR_SMART_SUGGEST_MODE_MASK;
        if (preModeAction != HIHONOR_SMART_SUGGEST_DISABLED && modeActionToModeNameMap.containsKey(preModeAction)) {
            return true;
        }
        int curModeAction = curAction & HIHONOR_SMART_SUGGEST_MODE_MASK;
        if (curModeAction != HIHONOR_SMART_SUGGEST_DISABLED && modeActionToModeNameMap.containsKey(curModeAction)){
            return true;
        }
        return false;
    }
}
