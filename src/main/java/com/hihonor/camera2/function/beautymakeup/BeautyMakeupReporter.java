/*
 * Maps byte ids of beauty items, makeup styles and makeup items to fixed report names, and formats
 * beauty and makeup events as brace-wrapped strings. Each string goes through
 * ReporterWrap.addRearCamSelfieState before ReporterWrap.globalReport sends it under a numeric
 * event code. The three lookup tables are filled once by the static initializer and are only read
 * afterwards. Every name lookup returns an empty string for an unknown id. Every report writes
 * camera id 2 as 0.
 */
package com.hihonor.camera2.function.beautymakeup;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.ReporterWrap;

import elementdata.BaseElementData;

import java.util.Locale;

/**
 * Reports beauty and makeup events.
 */
public final class BeautyMakeupReporter {
    public static final int defaultValue = 0;

    /**
     * Beauty item id to report name.
     */
    private static final ArrayMap<Byte, String> beautyNames = new ArrayMap<>();

    /**
     * Makeup style id to report name.
     */
    private static final ArrayMap<Byte, String> makeupStyleNames = new ArrayMap<>();

    /**
     * Makeup item id to report name.
     */
    private static final ArrayMap<Byte, String> makeupItemNames = new ArrayMap<>();

    static {
        // Keys are boxed Byte values, so a lookup with a primitive byte matches by value.
        beautyNames.put(BeautyMakeupConstant.AI_SHAPING_ID, "AIShape");
        beautyNames.put(BeautyMakeupConstant.WHITENING_ID, "whiten");
        beautyNames.put(BeautyMakeupConstant.SKIN_TONE_ID, "skinTone");
        beautyNames.put(BeautyMakeupConstant.SOFTEN_ID, "smoothen");
        beautyNames.put(BeautyMakeupConstant.SLIM_FACE_ID, "slimFace");
        beautyNames.put(BeautyMakeupConstant.BIG_EYES_ID, "bigEyes");
        beautyNames.put(BeautyMakeupConstant.SLIM_NOSE_ID, "smallerNose");
        beautyNames.put(BeautyMakeupConstant.THINNER_HEAD_ID, "smallerHead");
        beautyNames.put(BeautyMakeupConstant.MAKEUP_SENSE_ID, "makeupSense");

        // Style names are keyed by the *_KEY constants, which differ from the *_ID keys of the
        // beauty table.
        makeupStyleNames.put(BeautyMakeupConstant.AI_SHAPING_KEY, "daily");
        makeupStyleNames.put(BeautyMakeupConstant.WHITENING_KEY, "male");
        makeupStyleNames.put(BeautyMakeupConstant.SKIN_TONE_KEY, "workspace");
        makeupStyleNames.put(BeautyMakeupConstant.SOFTEN_KEY, "lady");
        makeupStyleNames.put(BeautyMakeupConstant.SLIM_FACE_KEY, "chinese");
        makeupStyleNames.put(BeautyMakeupConstant.BIG_EYES_KEY, "japanese");
        makeupStyleNames.put(BeautyMakeupConstant.SLIM_NOSE_KEY, "korean");
        makeupStyleNames.put(BeautyMakeupConstant.THINNER_HEAD_KEY, "thai");
        // Key 50 is the target of the clamp in getMakeupStyleName, so any id from 50 to 127
        // reports "customize".
        makeupStyleNames.put((byte) 50, "customize");

        // Item names are keyed by the *_ALIAS constants.
        makeupItemNames.put(BeautyMakeupConstant.AI_SHAPING_ALIAS, "lipstick");
        makeupItemNames.put(BeautyMakeupConstant.WHITENING_ALIAS, "blush");
        makeupItemNames.put(BeautyMakeupConstant.SKIN_TONE_ALIAS, "eyelash");
        makeupItemNames.put(BeautyMakeupConstant.SOFTEN_ALIAS, "eyeShadow");
        makeupItemNames.put(BeautyMakeupConstant.SLIM_FACE_ALIAS, "colorLenses");
        makeupItemNames.put(BeautyMakeupConstant.BIG_EYES_ALIAS, "eyebrows");
        makeupItemNames.put(BeautyMakeupConstant.SLIM_NOSE_ALIAS, "contour");
    }

    /**
     * Returns "" instead of null for an unknown id, so a report never prints "null" as a name.
     */
    public static String getBeautyName(byte id) {
        String name = beautyNames.get(id);

        return name == null ? "" : name;
    }

    public static String getMakeupStyleName(byte id) {
        // All custom styles are reported under one name.
        if (id >= 50) {
            // A byte tops out at 127, so ids from 50 to 127 collapse to 50; for example, 57
            // becomes 50 and maps to "customize". Negative ids are not clamped and fall through to
            // the lookup.
            id = 50;
        }

        String name = makeupStyleNames.get(id);

        return name == null ? "" : name;
    }

    public static String getMakeupItemName(byte id) {
        String name = makeupItemNames.get(id);

        return name == null ? "" : name;
    }

    /**
     * Example: module "beauty" on camera 2 yields "{module:beauty, cameraId:0}" before the selfie
     * state is added. A null or empty module sends nothing.
     */
    public static void reportBeautyModule(int cameraId, String module) {
        if (TextUtils.isEmpty(module)) {
            return;
        }

        ReporterWrap.globalReport(1650, ReporterWrap.addRearCamSelfieState(
                String.format(Locale.ENGLISH, "{module:%s, cameraId:%d}",
                        module,
                        cameraId == 2 ? 0 : cameraId)));
    }

    /**
     * The operator is reported by its ordinal, so ADD is 0, DELETE 1, EDIT 2 and RENAME 3.
     * Reordering the enum changes the reported values, and a null operator throws on ordinal().
     */
    public static void reportCustomMakeupOperator(CustomMakeupOperator operator, int cameraId) {
        ReporterWrap.globalReport(1651, ReporterWrap.addRearCamSelfieState(
                String.format(Locale.ENGLISH, "{operator:%d, cameraId:%d}",
                        operator.ordinal(),
                        cameraId == 2 ? 0 : cameraId)));
    }

    /**
     * Nothing is sent when data is null or module is empty.
     */
    public static void reportElementValue(String module, BaseElementData data, int cameraId) {
        if (data == null || TextUtils.isEmpty(module)) {
            return;
        }

        String elmName;

        // The makeup item table is not consulted here; "makeup" resolves through the style table,
        // including the custom clamp.
        if ("beauty".equals(module)) {
            elmName = getBeautyName(data.getId());
        } else if ("makeup".equals(module)) {
            elmName = getMakeupStyleName(data.getId());
        } else {
            // Any other module is still reported, but with an empty elmName.
            Logger.pass();
            elmName = "";
        }

        // Example: module "makeup", id 60, value 30 on camera 1 gives "{module:makeup,
        // elmName:customize, value:30, cameraId:1}".
        ReporterWrap.globalReport(1648,
                ReporterWrap.addRearCamSelfieState(
                        String.format(Locale.ENGLISH, "{module:%s, elmName:%s, value:%d, cameraId:%d}",
                                module,
                                elmName,
                                data.getValue(),
                                cameraId == 2 ? 0 : cameraId)));
    }

    /**
     * Reported by ordinal in reportCustomMakeupOperator, so the constant order is part of the
     * report format.
     */
    public enum CustomMakeupOperator {
        ADD,
        DELETE,
        EDIT,
        RENAME
    }
}
