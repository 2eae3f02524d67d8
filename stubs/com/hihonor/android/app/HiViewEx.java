// Stand-in for the device's vendor framework class com.hihonor.android.app.HiViewEx: this device
// has no event log service, so reported events go nowhere.

package com.hihonor.android.app;

import android.content.Context;

import org.json.JSONObject;

public class HiViewEx {
    public static HiEventEx byContent(int eventId, Context context, String content) {
        return new HiEventEx(eventId).putString("content", content);
    }

    public static HiEventEx byJson(int eventId, JSONObject json) {
        return new HiEventEx(eventId).putString("content", String.valueOf(json));
    }

    public static void report(HiEventEx event) {
    }
}
