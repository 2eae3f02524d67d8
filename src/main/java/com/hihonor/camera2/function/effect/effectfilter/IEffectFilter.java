/*
 * Declares the contract for an effect filter: string effect names, byte effect codes, filter
 * indices, and four methods. init takes camera characteristics. getSupportedEffectList returns
 * byte codes for a per-algo mode name and a video flag. The two lookup methods map one filter
 * index, or a list of them, to EffectSupport values. Interface fields are implicitly public static
 * final, so every implementer and caller shares these constants.
 */
package com.hihonor.camera2.function.effect.effectfilter;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;

import effectsupport.EffectSupport;

import java.util.List;

/**
 * Effect Filter Interface
 *
 */
public interface IEffectFilter {

    /**
     * String effect identifiers, grouped by their "mph-" and "zy-" prefixes; like-named byte codes
     * further down carry separate numeric values for the same effects.
     */
    String COLOR_EFFECT_MORPHO_HEIBAI = "mph-hihonor_monochrome";
    String COLOR_EFFECT_MORPHO_SENGSHANDADAO = "mph-hihonor_moriyama";
    String COLOR_EFFECT_MORPHO_ZHONGHUI = "mph-hihonor_graylevels";

    String COLOR_EFFECT_ZY_QINGCHUN = "zy-qingchun";
    String COLOR_EFFECT_ZY_LAODIANYING = "zy-laodianying";
    String COLOR_EFFECT_ZY_MYFAIR = "zy-myfair";
    String COLOR_EFFECT_ZY_YUNDUAN = "zy-yunduan";
    String COLOR_EFFECT_ZY_LOFI = "zy-lofi";
    String COLOR_EFFECT_ZY_LIANGHONG = "zy-lianghong";
    String COLOR_EFFECT_ZY_NUANYANGYANG = "zy-nuanyangyang";
    String COLOR_EFFECT_ZY_MEISHIMENGHUAN = "zy-meishimenghuan";
    String COLOR_EFFECT_ZY_HEIBAI = "zy-heibai";
    String COLOR_EFFECT_ZY_HUDSON = "zy-hudson";
    String COLOR_EFFECT_ZY_XPRO2 = "zy-xpro2";
    String COLOR_EFFECT_ZY_FUGU = "zy-fugu";
    String COLOR_EFFECT_ZY_VALENCIA = "zy-valencia";
    String COLOR_EFFECT_ZY_EARLYBIRD = "zy-earlybird";
    String COLOR_EFFECT_ZY_TIANMEIKEREN = "zy-tianmeikeren";

    /**
     * Decimal byte codes, all small enough for a signed byte. Each has a FILTER_INDEX_*
     * counterpart below that is exactly 9 larger, e.g. COLOR_EFFECT_JINGDIAN 51 + 9 = 60 =
     * FILTER_INDEX_JINGDIAN 0x3c, and COLOR_EFFECT_HN_XIANYAN 65 + 9 = 74 = 0x4a.
     */
    byte COLOR_EFFECT_JINGDIAN = 51;
    byte COLOR_EFFECT_HEIJIN = 53;
    byte COLOR_EFFECT_LANDIAO = 54;
    byte COLOR_EFFECT_QINGCHENG = 55;
    byte COLOR_EFFECT_XIARI = 57;
    byte COLOR_EFFECT_HN_XIANYAN = 65;
    byte COLOR_EFFECT_HN_XIANMING = 66;
    byte COLOR_EFFECT_HN_ROUHE = 67;
    byte COLOR_EFFECT_HN_YUANQI = 68;
    byte COLOR_EFFECT_HN_HUIDIAO = 69;
    byte COLOR_EFFECT_HN_JIAOPIAN = 70;
    byte COLOR_EFFECT_HN_DANYA = 71;
    byte COLOR_EFFECT_HN_HEIBAI = 72;
    byte COLOR_EFFECT_HN_QINGCHUN = 73;

    /**
     * From here the codes are written in hex; zero is the no-effect code.
     */
    byte HIHONOR_EFFECT_NONE = 0x00;

    /**
     * Declared out of numeric order; the values are distinct and span 0x02 to 0x10, below the 0x12
     * to 0x14 group that follows, so the two groups never collide.
     */
    byte HIHONOR_EFFECT_ZY_QINGCHUN = 0x02;
    byte HIHONOR_EFFECT_ZY_FUGU = 0x03;
    byte HIHONOR_EFFECT_ZY_HUDSON = 0x0E;
    byte HIHONOR_EFFECT_ZY_MEISHIMENGHUAN = 0x0B;
    byte HIHONOR_EFFECT_ZY_HEIBAI = 0x0C;
    byte HIHONOR_EFFECT_ZY_EARLYBIRD = 0x08;
    byte HIHONOR_EFFECT_ZY_LAODIANYING = 0x05;
    byte HIHONOR_EFFECT_ZY_XPRO2 = 0x0D;
    byte HIHONOR_EFFECT_ZY_MYFAIR = 0x0F;
    byte HIHONOR_EFFECT_ZY_YUNDUAN = 0x07;
    byte HIHONOR_EFFECT_ZY_LOFI = 0x10;
    byte HIHONOR_EFFECT_ZY_LIANGHONG = 0x06;
    byte HIHONOR_EFFECT_ZY_NUANYANGYANG = 0x09;
    byte HIHONOR_EFFECT_ZY_TIANMEIKEREN = 0x0A;

    byte HIHONOR_EFFECT_MORPHO_HEIBAI = 0x12;
    byte HIHONOR_EFFECT_MORPHO_SENGSHANDADAO = 0x13;
    byte HIHONOR_EFFECT_MORPHO_ZHONGHUI = 0x14;

    /**
     * The constants of effect range
     */

    byte NORMAL_EFFECT_BEGIN_INDEX = 0x09;

    byte HWCAMERA_3D_LUT_BEGIN = 0x32;

    /**
     * Lower-case filter names; NONE and most plain names have a FILTER_INDEX_* byte below, but
     * FILTER_NAME_ZHISHI has no index constant in this interface.
     */
    String FILTER_NAME_NONE = "none";
    String FILTER_NAME_QINGCHENG = "qingcheng";
    String FILTER_NAME_JINGDIAN = "jingdian";
    String FILTER_NAME_XIARI = "xiari";
    String FILTER_NAME_HEIJIN = "heijin";
    String FILTER_NAME_LANDIAO = "landiao";
    String FILTER_NAME_ZHISHI = "zhishi";
    String FILTER_NAME_HN_XIANYAN = "hn_xianyan";
    String FILTER_NAME_HN_XIANMING = "hn_xianming";
    String FILTER_NAME_HN_ROUHE = "hn_rouhe";
    String FILTER_NAME_HN_DANYA = "hn_danya";
    String FILTER_NAME_HN_YUANQI = "hn_yuanqi";
    String FILTER_NAME_HN_HUIDIAO = "hn_huidiao";
    String FILTER_NAME_HN_JIAOPIAN = "hn_jiaopian";
    String FILTER_NAME_HN_HEIBAI = "hn_heibai";
    String FILTER_NAME_HN_QINGCHUN = "hn_qingchun";

    /**
     * FILTER_INDEX_NONE shares 0x09 with NORMAL_EFFECT_BEGIN_INDEX and
     * HIHONOR_EFFECT_ZY_NUANYANGYANG, and FILTER_INDEX_ZY_QINGCHUN 0x0B equals
     * HIHONOR_EFFECT_ZY_MEISHIMENGHUAN, so a bare byte does not tell which table it came from. The
     * +9 rule holds here too: 0x00 + 9 = 0x09, 0x02 + 9 = 0x0B.
     */
    byte FILTER_INDEX_NONE = 0x09;
    byte FILTER_INDEX_ZY_QINGCHUN = 0x0B;
    byte FILTER_INDEX_JINGDIAN = 0x3c;
    byte FILTER_INDEX_XIARI = 0x42;
    byte FILTER_INDEX_HEIJIN = 0x3e;
    byte FILTER_INDEX_LANDIAO = 0x3f;
    byte FILTER_INDEX_QINGCHENG = 0x40;

    /**
     * Contiguous from 0x4a to 0x52 but declared out of numeric order (YUANQI 0x4d and HUIDIAO 0x4e
     * come after DANYA 0x50), so compare by value, not by declaration position.
     */
    byte FILTER_INDEX_HN_XIANYAN = 0x4a;
    byte FILTER_INDEX_HN_XIANMING = 0x4b;
    byte FILTER_INDEX_HN_ROUHE = 0x4c;
    byte FILTER_INDEX_HN_JIAOPIAN = 0x4f;
    byte FILTER_INDEX_HN_DANYA = 0x50;
    byte FILTER_INDEX_HN_YUANQI = 0x4d;
    byte FILTER_INDEX_HN_HUIDIAO = 0x4e;
    byte FILTER_INDEX_HN_HEIBAI = 0x51;
    byte FILTER_INDEX_HN_QINGCHUN = 0x52;

    /**
     * Get Algo Support Effect List
     *
     * @param characteristics camera characteristics
     * @param perAlgoModeName mode name of each algo
     * @param isVideo         whether video or not
     * @return supported effect list
     */
    List<Byte> getSupportedEffectList(SilentCameraCharacteristics characteristics,
                                      String perAlgoModeName, boolean isVideo);

    /**
     * Init Current Algo Effect Support Levels
     */
    void init(SilentCameraCharacteristics cameraCharacteristics);

    /**
     * To Get EffectOption SupportLevel by filterIndex
     * @param index filter index
     * @return effect support
     */
    EffectSupport getEffectSupportByFilterIndex(byte index);

    /**
     * To Get list of current EffectOptions SupportLevel by filterIndex list
     * @param indexList filter index list
     * @return effect support list
     */
    List<EffectSupport> getEffectSupportListByFilterIndexList(List<Byte> indexList);
}
