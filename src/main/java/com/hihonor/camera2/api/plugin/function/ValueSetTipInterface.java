/*
 * Tip data for a value set: one common tip string with an integer priority, per-value tips keyed
 * by value, and tip flags; the constants name the priorities and flags.
 */
package com.hihonor.camera2.api.plugin.function;

import android.util.Pair;

import java.util.List;
import java.util.Map;

public interface ValueSetTipInterface {
    int PRIORITY_LOW = 1;
    int PRIORITY_MIDDLE = 2;
    int PRIORITY_HIGH = 3;

    String FLAG_AI_VIDEO = "aiVideo";
    String FLAG_BEAUTY = "beauty";
    String FLAG_BOKEH = "bokeh";
    String FLAG_EFFECT = "effect";

    Pair<String/*Tip String*/, Integer/*Priority*/> getCommonTip();
    Map<String/*Key Value*/, String/*value Tip*/> getSpecialTip();
    List<String/*tipFlags*/> getTipFlags();
}
