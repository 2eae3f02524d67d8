/*
 * Declares picture post-storage setup and teardown, where initSitPostStorage takes a Handler plus
 * picture and error callbacks. It also covers registering and unregistering for snapshot count
 * updates. The nested interfaces deliver results, mostly as Bundles, an int count or an int error
 * code. The String constants hold field names such as status, capture time and frame number.
 */
package com.hihonor.camera2.ability;

import android.os.Bundle;
import android.os.Handler;

import java.util.List;

public interface HnPostStorageInterface {

    public interface AvailableSnapshotNumCallback {
        void onAvailableSnapshotNum(int num);
    }

    public interface LivePhotoTagCallback {
        void onTagResult(Bundle bundle);
    }

    public interface PostErrorCallback {
        void onError(int errorCode);
    }

    public interface PostPictureCallback {
        void onMagicMomentPictureTaken(List<Bundle> list);

        void onPictureTaken(Bundle bundle);
    }

    /**
     * Its only method has a no-op default body, so implementers may leave it out.
     */
    public interface PostThumbnailCallback {
        default void onThumbnailTaken(Bundle postCameraResult) {
        }
    }

    public interface ProcLivePhotoCallback {
        void onLivePhotoInitComplete(boolean isSuccess);

        void onLivePhotoPictureCallBack(Bundle bundle);
    }

    void deInitSitPostStorage();

    void initSitPostStorage(Handler handler, PostPictureCallback cb, PostErrorCallback errorCallback);

    boolean isSitPostStorageSupported();

    void registerUsableSnapshotNumCallback();

    void unRegisterUsableSnapshotNumCallback();
    /**
     * KS_SUCCEEDED is 0; error codes are plain ints, like the parameter of
     * PostErrorCallback.onError.
     */
    public static final int KS_SUCCEEDED = 0;
    public static final int HW_POST_CAMERA_BINDER_DIED_ERR = 32769;
    public static final String POST_STATUS = "post_status";
    public static final String POST_GRADE = "post_grade";
    public static final String POST_CAPTURE_TIME = "post_capturetime";
    public static final String POST_FRAME_NUMBER = "post_framenum";
    public static final String POST_DATA = "post_data";
    public static final String POST_LIVE_PHOTO_CAPTURE_TIME = "post_live_photo_capturetime";
    public static final String POST_LIVE_PHOTO_FRAME_NUM = "post_live_photo_framenum";
    public static final String POST_LIVE_PHOTO_TRANSTYPE = "post_live_photo_transtype";
    /**
     * These constants are named POST_ but their values start with "accept_", while the RESULT_
     * values below start with "post_"; code matching on strings must use the values.
     */
    public static final String POST_LIVE_PHOTO_TAG_CAPTURE_TIME = "accept_live_photo_tag_capturetime";
    public static final String POST_LIVE_PHOTO_TAG_START_TIME = "accept_live_photo_tag_starttime";
    public static final String POST_LIVE_PHOTO_TAG_END_TIME = "accept_live_photo_tag_endtime";
    public static final String POST_LIVE_PHOTO_TAG_ID = "accept_live_photo_tag_id";
    public static final String RESULT_LIVE_PHOTO_TAG_VALUE = "post_live_photo_tag_value";
    public static final String RESULT_LIVE_PHOTO_TAG_ID = "post_live_photo_tag_id";
    public static final String RESULT_LIVE_PHOTO_TAG_STATE = "post_live_photo_tag_state";
    public static final String ACCEPT_LIVE_PHOTO_BUFFER_NUM = "accept_live_photo_buffernum";
}
