/*
 * Declares one int-returning availability check that takes a VisionEngine, two string arrays, a
 * string map and an Android Context.
 */
package com.hihonor.aipluginengine.vision.common;

import android.content.Context;

import java.util.HashMap;

public interface GetAvailabilityInterface {
    int getAvailability(VisionEngine visionEngine, String[] list, String[] list2, HashMap<String, String> hashMap, Context context);
}
