/*
 * Opens the external video editor on a finished vlog clip and passes the editor's result back to
 * the camera. gotoVideoEditor builds an explicit intent that carries the clip's path and a content
 * uri for it, registers onActivityResultListener with the UI service, then starts the editor with
 * request code 103. When the matching result arrives, the listener removes itself and turns the
 * actionType extra into ResultActionListener calls. Nothing happens unless the context is an
 * Activity, and the UI service must implement ActivityCallbackInterface because it is cast to that
 * type.
 */
package com.hihonor.camera2.mode.vlog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uiservice.ActivityCallbackInterface;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.ReporterWrap;
import com.hihonor.secure.android.common.intent.SafeIntent;
import com.hihonor.camera2.utils.constant.ConstantValue;

import java.io.File;

/**
 * Vlog编辑器打开类
 */
public class VlogEditorJumper {
  private static final String TAG = "VlogEditorJumper";

  private static final String ACTION_VIDEOEDITOR = "com.hihonor.videoeditor.action.AI_EDIT_PLAYER";
  private static final String PACKAGE_VIDEOEDITOR = "com.hihonor.videoeditor";
  private static final String FILE_PROVIDER_AUTHORITY = "com.hihonor.camera.fileprovider";

  private static String VLOG_VIDEO_LABLE = "VlogVideo";
  private static String MIMETYPE = "video/mp4";

  /**
   * Values of the editor's actionType result extra; any other value, including the default 0 when
   * the extra is missing, is only logged and triggers no callback.
   */
  private final int ACTION_TYPE_VLOG_VIDEO_FINISHED = 1;
  private final int ACTION_TYPE_VLOG_VIDEO_ABANDONED = 2;

  private final int ACTION_TYPE_UNKNOWN = 0;
  private Context context;
  private UiServiceInterface uiService;

  /**
   * Receives the finished or abandoned outcome; while it is null, results are only logged.
   */
  private ResultActionListener resultActionListener;

  /**
   * Activity回调监听
   */
  private ActivityCallbackInterface.OnActivityResultListener onActivityResultListener =
      (requestCode, resultCode, data) -> {
    Logger.d(TAG, "onActivityResult data=" + data);
    // Request code 103 must match the one passed to startActivityForResult below. Other results
    // are ignored and leave the listener registered.
    if (requestCode != 103) {
      return;
    }
    // The listener is removed once a matching result arrives, so each launch handles a single
    // result. Results without data are then ignored.
    removeCallback();
    if (data == null) {
      return;
    }
    SafeIntent safeIntent = new SafeIntent(data);
    int actionType = safeIntent.getIntExtra("actionType", ACTION_TYPE_UNKNOWN);
    Logger.d(TAG, "onActivityResult actionType=" + actionType);
    switch (actionType) {
      case ACTION_TYPE_VLOG_VIDEO_FINISHED:
        if (resultActionListener != null) {
          resultActionListener.onVideoFinished();
        }
        break;
      case ACTION_TYPE_VLOG_VIDEO_ABANDONED:
        if (resultActionListener != null) {
          resultActionListener.onVideoAbandoned();
        }
        break;
    }
  };

  public VlogEditorJumper(Context context) {
    this.context = context;
    this.uiService = ActivityUtil.getUiService(context);
  }

  /**
   * Does nothing when context is null or not an Activity. Example: a path under the camera's
   * file-provider roots gives a content uri that is attached as clip data; a path outside them
   * makes getUriForFile throw, and the editor still opens with only the raw path extra.
   */
  public void gotoVideoEditor(String videoPath, String stopType, int facing) {
    if (context != null && context instanceof Activity) {
      Intent vlogIntent = new Intent();
      vlogIntent.setAction(ACTION_VIDEOEDITOR);
      vlogIntent.setPackage(PACKAGE_VIDEOEDITOR);
      vlogIntent.putExtra("videoPath", videoPath);
      vlogIntent.putExtra("videoId", ReporterWrap.getVideoId());
      try {
        File vlogVideo = new File(videoPath);
        Uri uri =
                FileProvider.getUriForFile(context, ConstantValue.FILE_PROVIDER_AUTHORITY, vlogVideo);
        // attach the file uri so the granted uri permissions apply to it
        vlogIntent.setClipData(
                new ClipData(VLOG_VIDEO_LABLE, new String[]{MIMETYPE}, new ClipData.Item(uri)));
      } catch (IllegalArgumentException e) {
        Logger.e(TAG, "gotoVideoEditor:getUriForFile error");
      }

      // The read and write grants apply to the clip-data uri when one was attached.
      vlogIntent.addFlags(
          Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

      ActivityCallbackInterface activityCallback =
          (ActivityCallbackInterface) uiService;
      // Registered before launching so the result is not missed. If the editor is not installed,
      // the listener is removed again.
      activityCallback.addOnActivityResultListener(onActivityResultListener);
      try {
        ((Activity) context).startActivityForResult(vlogIntent, 103);
      } catch (ActivityNotFoundException e) {
        Logger.e(TAG, "start video editor activity failed." + CameraUtil.getExceptionMessage(e));
        removeCallback();
      }
      // Reported after every launch attempt, including one where the editor could not be found.
      ReporterWrap.vlogModeCaptureFinished(stopType, facing);
    }
  }

  /**
   * Detaches the result listener through the same cast UI service; it runs after a matching result
   * and after a failed launch.
   */
  public void removeCallback() {
    ActivityCallbackInterface activityCallback =
        (ActivityCallbackInterface) uiService;
    activityCallback.removeOnActivityResultListener(onActivityResultListener);
  }

  /**
   * Can be set before or after the launch, because the field is read only when the result arrives.
   */
  public void setResultActionListener(ResultActionListener resultActionListener) {
    this.resultActionListener = resultActionListener;
  }

  public interface ResultActionListener {
    void onVideoFinished();

    void onVideoAbandoned();
  }
}
