// Stand-in for the device's vendor framework class com.hihonor.android.media.AudioSystemEx:
// this device has no vendor audio parameters, so setting one changes nothing.

package com.hihonor.android.media;

public class AudioSystemEx {
    public static void setParameters(String keyValuePairs) {
    }
}
