/*
 * Lets listeners register for, and be removed from, post camera data pushes; each push carries an
 * int data type and a String payload. A data type is set up through initPostCamData.
 */
package com.hihonor.camera2.ability;

public interface HnPostCamDataInterface {

    public interface PostCamHwDataCallback {
        /**
         * The default rank 0 equals RANK_MIN and RANK_TIME_WATERMARK; the watermark ranks run from
         * 0 to 4.
         */
        default int getRank() {
            return 0;
        }

        default void onHwPostCamData(int dataType, String data) {
        }
    }

    void addPostCamDataCallback(PostCamHwDataCallback postCamHwDataCallback);

    void initPostCamData(int dataType);

    void onUserSwitchedFinished(int lastUserId);

    void removePostCamDataCallback(PostCamHwDataCallback postCamHwDataCallback);
    /**
     * 1 << 6 is 64, a single bit.
     */
    public static final int DATA_TYPE_WATERMARK = 1 << 6;
    public static final int RANK_TIME_WATERMARK = 0;
    public static final int RANK_LOCATION_WATERMARK = 1;
    public static final int RANK_FRAME_WATERMARK = 2;
    public static final int RANK_COLORFUL_WATERMARK = 3;
    public static final int RANK_TEMPLATE_WATERMARK = 4;
    public static final int RANK_MIN = 0;
}
