/*
 * Names the integer capture-mode codes as constants; the class holds no state, and its private
 * constructor keeps it from being instantiated. Each code is distinct, covering 0 through 23 with
 * no gaps plus 54. The declarations are sorted by name, not by value, so check the whole list for
 * a free number before adding a mode.
 */
package com.hihonor.camera2.utils.hwmnote;

/**
 * 拍照相关的枚举
 */
public class HwMnoteDef {
    public static final int CAPTURE_MODE_ARTIST_FLITER = 21;
    public static final int CAPTURE_MODE_APERTURE = 19;
    public static final int CAPTURE_MODE_BEAUTY = 16;
    public static final int CAPTURE_MODE_BURST = 1;
    public static final int CAPTURE_MODE_COSPLAY = 22;
    public static final int CAPTURE_MODE_D3D = 6;
    public static final int CAPTURE_MODE_DOCUMENT_SCAN = 15;
    /**
     * This is a separate code from CAPTURE_MODE_DOCUMENT_SCAN, which is 15.
     */
    public static final int CAPTURE_MODE_DOCUMENTATION_SCAN = 54;
    public static final int CAPTURE_MODE_FILTER_EFFECT = 17;
    public static final int CAPTURE_MODE_FOOD = 18;
    public static final int CAPTURE_MODE_HDR = 5;
    public static final int CAPTURE_MODE_LIGHTPAINTING_LIGHTGRAFFITI = 12;
    public static final int CAPTURE_MODE_LIGHTPAINTING_SILKYWATER = 11;
    public static final int CAPTURE_MODE_LIGHTPAINTING_STARTRACK = 10;
    public static final int CAPTURE_MODE_LIGHTPAINTING_TAILLIGHTTRAILS = 9;
    public static final int CAPTURE_MODE_LIVE_PHOTO = 20;
    public static final int CAPTURE_MODE_NORMAL = 0;
    public static final int CAPTURE_MODE_PANORAMA = 8;
    public static final int CAPTURE_MODE_PANORAMA_3D = 3;
    public static final int CAPTURE_MODE_PORTRAIT = 23;
    public static final int CAPTURE_MODE_PROFESSIONAL = 2;
    public static final int CAPTURE_MODE_SUPERNIGHT = 7;
    public static final int CAPTURE_MODE_VOICE_PHOTO = 14;
    public static final int CAPTURE_MODE_WATER_MARK = 13;
    public static final int CAPTURE_MODE_WHITE_BLACK = 4;

    private HwMnoteDef() {
    }
}
