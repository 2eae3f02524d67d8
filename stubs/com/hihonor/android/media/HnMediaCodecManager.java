// Stand-in for the device's vendor framework class com.hihonor.android.media.HnMediaCodecManager:
// this device reports no free codec macro blocks.

package com.hihonor.android.media;

public class HnMediaCodecManager {
    private static final HnMediaCodecManager INSTANCE = new HnMediaCodecManager();

    private HnMediaCodecManager() {
    }

    public static HnMediaCodecManager getInstance() {
        return INSTANCE;
    }

    public MediaMacroBlockInfo getMediaMacroBlockInfo() {
        return new MediaMacroBlockInfo();
    }

    /**
     * The codec macro block budget.
     */
    public static class MediaMacroBlockInfo {
        public int getTotalNum() {
            return 0;
        }
    }
}
