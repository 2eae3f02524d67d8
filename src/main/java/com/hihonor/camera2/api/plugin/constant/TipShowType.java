/*
 * Holds tip display rules: small integer codes 0 to 6 naming the scenario, two higher bit flags,
 * and three string keys for how often a tip appears.
 */
package com.hihonor.camera2.api.plugin.constant;

/**
 * TipShowTypes
 *
 */
public class TipShowType {
    public static final int TIP_SHOW_RULES_DEFAULT = 0;
    public static final int TIP_SHOW_RULES_IN_MOVIE = 1;
    public static final int TIP_SHOW_RULES_IN_NORMAL_VIDEO = 2;
    public static final int TIP_SHOW_RULES_IN_COMPANION_VIDEO = 3;
    public static final int TIP_SHOW_RULES_IN_RECORD_SPEED_SWITCH = 4;
    public static final int TIP_SHOW_RULES_IN_SUPERNIGHT_VIDEO = 5;
    public static final int TIP_SHOW_RULES_IN_BOKEH_VIDEO = 6;
    /**
     * Bits 10 and 11 (1024 and 2048) lie above every scenario code, so ORing one onto a code keeps
     * the code bits intact, e.g. 1 | 2048 = 2049.
     */
    public static final int TIP_SHOW_RULES_END = 1 << 10;
    public static final int TIP_SHOW_RULES_ALLOW_REPEAT = 1 << 11;
    public static final String TIP_SHOW_ALWAYS = "tip_show_always";
    public static final String TIP_SHOW_ONCE = "tip_show_once";
    public static final String TIP_SHOW_EVERY_ENTRACNCE = "tip_show_every_entracnce";
}
