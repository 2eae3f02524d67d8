/*
 * Defines the numeric ids 1 to 9 for the beauty elements, plus key and alias constants that share
 * the same Byte objects as those ids. OperationType gives the meaning of an operation byte by its
 * ordinal. The two static methods convert between scene types 4 and 5 and the style suffixes used
 * to keep separate saved config keys.
 */
package com.hihonor.camera2.function.beautymakeup;

import android.text.TextUtils;

import textutil.LayoutParamsFactory;

public final class BeautyMakeupConstant {
    public static final Byte AI_SHAPING_KEY;
    public static final Byte AI_SHAPING_ALIAS;
    public static final Byte AI_SHAPING_ID;
    public static final Byte BIG_EYES_KEY;
    public static final Byte BIG_EYES_ALIAS;
    public static final Byte BIG_EYES_ID;
    public static final Byte MAKEUP_SENSE_ID;
    public static final Byte SKIN_TONE_KEY;
    public static final Byte SKIN_TONE_ALIAS;
    public static final Byte SKIN_TONE_ID;
    public static final Byte SLIM_FACE_KEY;
    public static final Byte SLIM_FACE_ALIAS;
    public static final Byte SLIM_FACE_ID;
    public static final Byte SLIM_NOSE_KEY;
    public static final Byte SLIM_NOSE_ALIAS;
    public static final Byte SLIM_NOSE_ID;
    public static final Byte SOFTEN_KEY;
    public static final Byte SOFTEN_ALIAS;
    public static final Byte SOFTEN_ID;
    public static final Byte THINNER_HEAD_KEY;
    public static final Byte THINNER_HEAD_ID;
    public static final Byte WHITENING_KEY;
    public static final Byte WHITENING_ALIAS;
    public static final Byte WHITENING_ID;

    /**
     * The order matters: the parser picks a value with values()[index] using a byte from the
     * characteristics, so reordering would change the meaning of the stored bytes.
     */
    public enum OperationType {
        INOPERABLE,
        SLIDE,
        CLICK
    }

    static {
        // Byte.valueOf returns cached instances for small values, and each key and alias is
        // assigned the same object as its id, so all three compare equal.
        Byte bValueOf = Byte.valueOf((byte) 1);
        AI_SHAPING_ID = bValueOf;
        Byte bValueOf2 = Byte.valueOf((byte) 2);
        WHITENING_ID = bValueOf2;
        Byte bValueOf3 = Byte.valueOf((byte) 3);
        SKIN_TONE_ID = bValueOf3;
        Byte bValueOf4 = Byte.valueOf((byte) 4);
        SOFTEN_ID = bValueOf4;
        Byte bValueOf5 = Byte.valueOf((byte) 5);
        SLIM_FACE_ID = bValueOf5;
        Byte bValueOf6 = Byte.valueOf((byte) 6);
        BIG_EYES_ID = bValueOf6;
        Byte bValueOf7 = Byte.valueOf((byte) 7);
        SLIM_NOSE_ID = bValueOf7;
        Byte bValueOf8 = Byte.valueOf((byte) 8);
        THINNER_HEAD_ID = bValueOf8;
        Byte bValueOf9 = Byte.valueOf((byte) 9);
        MAKEUP_SENSE_ID = bValueOf9;
        AI_SHAPING_KEY = bValueOf;
        WHITENING_KEY = bValueOf2;
        SKIN_TONE_KEY = bValueOf3;
        SOFTEN_KEY = bValueOf4;
        SLIM_FACE_KEY = bValueOf5;
        BIG_EYES_KEY = bValueOf6;
        SLIM_NOSE_KEY = bValueOf7;
        THINNER_HEAD_KEY = bValueOf8;
        AI_SHAPING_ALIAS = bValueOf;
        WHITENING_ALIAS = bValueOf2;
        SKIN_TONE_ALIAS = bValueOf3;
        SOFTEN_ALIAS = bValueOf4;
        SLIM_FACE_ALIAS = bValueOf5;
        BIG_EYES_ALIAS = bValueOf6;
        SLIM_NOSE_ALIAS = bValueOf7;
    }

    /**
     * Scene type 4 gets the suffix "style_yg_color" and 5 gets "style_yg_classic", appended to the
     * builder that LayoutParamsFactory.withSeparator returns for the base key and "_"; any other
     * scene type returns the base key unchanged.
     */
    public static String getStyleKey(int sceneType, String baseKey) {
        StringBuilder builder;
        String styleSuffix;
        if (sceneType != 4) {
            if (sceneType != 5) {
                return baseKey;
            }
            builder = LayoutParamsFactory.withSeparator(baseKey, "_");
            styleSuffix = "style_yg_classic";
        } else {
            builder = LayoutParamsFactory.withSeparator(baseKey, "_");
            styleSuffix = "style_yg_color";
        }
        return builder.append(styleSuffix).toString();
    }

    /**
     * The reverse of the suffix mapping: "style_yg_classic" gives 5 and "style_yg_color" gives 4;
     * null, empty or any other string gives 0.
     */
    public static byte styleKeyToId(String styleKey) {
        int styleId;
        if (!TextUtils.isEmpty(styleKey)) {
            if (styleKey.equals("style_yg_classic")) {
                return 5;
            }
            if (styleKey.equals("style_yg_color")) {
                return 4;
            }
            styleId = -1;
        } else {
            styleId = -1;
        }
        if (styleId == -1) {
            return (byte) 0;
        }
        return (byte) styleId;
    }
}
