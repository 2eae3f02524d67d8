/*
 * Schedules and handles delayed clean-up of reserved StorageUri objects on the given Looper.
 * sendCleanUriMessage posts a message carrying the StorageUri after the configured delay, and
 * removeCleanUriMessage cancels it when the Uri is claimed in time. If the message runs,
 * handleMessage asks the owning UriPrepareThread to clean the Uri. It then logs a JPEG timeout and
 * notifies the capture session manager.
 */
package com.hihonor.camera2.storageservice;

import capturesession.CaptureSessionManager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.StringUtil;
import com.hihonor.camera2.utils.radar.CameraBusinessRadar;

/**
 * Uri管理Handler类
 *
 */
public class UriManagerHandler extends Handler {
    private static final String TAG = "UriManagerHandler";
    private static final int MSG_CLEAN_UP_URI = 0;
    private static final String URI_NULL = "Storage uri is null";
    private static final int SECONDS = 1000;
    private UriPrepareThread uriManager;
    /**
     * Delay in milliseconds read once from CameraUtil; 0 means the 25000 ms default.
     */
    private int uriCleanDelayTime;

    public UriManagerHandler(Looper looper, UriPrepareThread uriManager) {
        super(looper);
        this.uriManager = uriManager;
        uriCleanDelayTime = CameraUtil.getUriCleanDelayTime();
    }

    @SuppressWarnings("HsdkExceptionHandlerChecker")
    private void reportJpegTimeout(StorageUri storageUri) {
        if (storageUri == null) {
            Logger.e(TAG, URI_NULL);
            return;
        }
        // Reported seconds use integer division of the same delay: 0 gives 25000 / 1000 = 25s, and
        // 12500 gives 12s.
        CameraBusinessRadar.saveRadarWithLog("103", "1108", "SS2007", 65,
                "ReportJpegTimeout,More than "
                        + ((uriCleanDelayTime == 0 ? 25000
                        : uriCleanDelayTime) / SECONDS) + "s, we have not received jpeg yet "
                        + ",uri key is " + storageUri.getUriKey()
                        + "uri is " + storageUri.getUri());
        CaptureSessionManager.getInstance().onJpegTimeout();
    }

    @Override
    public void handleMessage(Message msg) {
        String errorTips;
        if (msg.what != MSG_CLEAN_UP_URI) {
            errorTips = "invalid message";
        } else {
            // A clean-up message whose obj isn't a StorageUri is dropped without logging.
            if (!(msg.obj instanceof StorageUri)) {
                return;
            }
            StorageUri storageUri = (StorageUri) msg.obj;
            if (uriManager == null || storageUri == null) {
                errorTips = "uriManager is null or storageUri is null";
            } else {
                // clean up storageUri.
                uriManager.cleanUpStorageUri(storageUri);
                // show jpeg timeout radar
                reportJpegTimeout(storageUri);
                return;
            }
        }
        Logger.e(TAG, errorTips);
    }

    /**
     * 删除一个uri
     *
     * @param storageUri uri数据类
     */
    public void removeCleanUriMessage(StorageUri storageUri) {
        // sendCleanUriMessage never schedules a StorageUri whose Uri is null, so there is nothing
        // to cancel for one.
        if (storageUri == null || storageUri.getUri() == null) {
            Logger.e(TAG, URI_NULL);
        } else {
            Logger.info(TAG, "remove message that will clean up uri, uri is {}, uri key is {}",
                    StringUtil.desensitizeText(storageUri.getUri().toString(), "URI"), storageUri.getUriKey());
            // Matching is by what and by the obj reference, so the same StorageUri instance that
            // was sent must be passed.
            removeMessages(MSG_CLEAN_UP_URI, storageUri);
            if (hasMessages(MSG_CLEAN_UP_URI, storageUri)) {
                Logger.e(TAG, "remove clean up uri message failed!!");
            } else {
                Logger.i(TAG, "remove clean up uri message successfully");
            }
        }
    }

    /**
     * 发送清理uri请求
     *
     * @param storageUri uri数据类
     */
    public void sendCleanUriMessage(StorageUri storageUri) {
        if (storageUri == null || storageUri.getUri() == null) {
            Logger.e(TAG, URI_NULL);
        } else {
            Message msg = Message.obtain();
            msg.obj = storageUri;
            msg.what = MSG_CLEAN_UP_URI;
            Logger.info(TAG, "send message to clean up uri, uri is {}, , uri key is {}",
                    StringUtil.desensitizeText(storageUri.getUri().toString(), "URI"), storageUri.getUriKey());
            // Uses 25000 ms when the configured delay is 0; a Uri not claimed within this window
            // is cleaned up.
            sendMessageDelayed(msg,
                    uriCleanDelayTime == 0 ? 25000L : uriCleanDelayTime);
        }
    }
}
