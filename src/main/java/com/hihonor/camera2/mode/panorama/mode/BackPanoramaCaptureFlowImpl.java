/*
 * Drives still capture for rear-camera panorama, choosing between two paths by a configuration
 * flag read once at construction. With isSupportArcsoftPanorama set, pre-capture handlers run, AE
 * and AWB are locked, and the preview repeating request is re-issued with the panorama interface's
 * image reader added, so preview frames also reach the panorama algorithm. Completion or
 * cancellation unlocks AE/AWB and re-issues preview without that reader. Without the flag, capture
 * defers to the superclass, and doCapture sends one capture request whose listener forwards frame
 * bytes to the panorama interface.
 */
package com.hihonor.camera2.mode.panorama.mode;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.media.Image;
import android.media.ImageReader;
import android.view.Surface;

import androidx.annotation.NonNull;

import surface.SurfaceWrapper;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.cameraservice.CaptureRequestBuilder;
import com.hihonor.camera2.api.internal.BaseFlow;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.controller.startpreview.StartPreviewInterface;
import com.hihonor.camera2.mode.panorama.PanoramaModeContextInterface;
import com.hihonor.camera2.mode.panorama.algo.back.ArcsoftBackStillImageData;
import com.hihonor.camera2.mode.panorama.algo.back.ArcsoftPanorama;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.Log;

import java.util.List;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("IS2_INCONSISTENT_SYNC")
public class BackPanoramaCaptureFlowImpl extends PanoramaCaptureFlowImpl {
  private static final String TAG = "OSGI_NCAM_BackPanoramaCaptureFlowImpl";

  private static final int BURST_REQUEST_LIST_SIZE = 2;

  /**
   * Timeout passed to each timed wait in the polling loop of setStartFrontPanoramaAlgoBlock.
   */
  private static final int START_FRONT_PANORAMA_BLOCK_TIME = 100;

  /**
   * Read once in the constructor; every override below branches on it to pick the streaming path
   * or the single-capture path.
   */
  private boolean isSupportArcsoftPanorama = false;

  public BackPanoramaCaptureFlowImpl(Context mContext,
      PanoramaModeContextInterface modeContextInterface, CameraService CameraService,
      StartPreviewInterface startPreviewInterface) {
    super(mContext, modeContextInterface, CameraService, startPreviewInterface);
    isSupportArcsoftPanorama = CustomConfigurationUtil.isSupportArcsoftPanorama();
    // The streaming path takes YUV_420_888 frames, the single-capture path JPEG; imageFormat is
    // inherited and set here before any capture runs.
    this.imageFormat = isSupportArcsoftPanorama ? ImageFormat.YUV_420_888: ImageFormat.JPEG;
  }

  /**
   * Restores plain preview after a capture ends: removes the panorama reader's surface from the
   * preview builder so frames stop going to the algorithm, re-attaches the listener and re-issues
   * the repeating request. Does nothing when the flag is off or the reader is null.
   */
  private void initPreviewFlowForArcsoftPanorama() {
    if (isSupportArcsoftPanorama) {
      ImageReader imageReader = panoramaInterface.getCaptureImageReader();
      Logger.d(TAG, "init preview flow for arcsoft panorama.");
      if (imageReader != null) {
        Logger.d(TAG, "panorama surface request.");
        CaptureRequestBuilder builder = panoramaModeContext.getMode().getPreviewFlow().getRequestBuilder();
        builder.removeTarget(imageReader.getSurface());
        imageReader.setOnImageAvailableListener(panoramaInterface.getCaptureImageAvailableListener(),
            BaseFlow.getCaptureCallbackHandler());
        cameraService.setRepeatingRequest(builder, captureCallback);
      }
    }
  }

  @Override
  public int capture(
      List<Mode.CaptureFlow.PreCaptureHandler> list,
      CaptureParameter captureParameter) {
    // Without the flag, the whole capture sequence is the superclass one.
    if (!isSupportArcsoftPanorama) {
      return super.capture(list, captureParameter);
    }

    final Log log = Log.begin(TAG, "capture 2");
    // Capture goes ahead if a take has already started or capture is currently available;
    // otherwise every callback is told preparation failed and -1 is returned.
    if (isStartTakePicture || isCaptureAvailable()) {
      Logger.i(TAG, "capture isInCaptureProcessing == " + isInCaptureProcessing);
      isInCaptureProcessing = true;
      for (Mode.CaptureFlow.CaptureProcessCallback callback : captureProcessCallbacks) {
        callback.onCaptureProcessPrepare();
      }
      SurfaceWrapper previewSurface = this.cameraService.getPreviewSurface();
      // With no preview surface, the processing flag is cleared and callbacks get prepare-failed
      // before returning, so the UI is not left waiting.
      if (previewSurface == null) {
        Logger.e(TAG, "get preview surface error");
        isInCaptureProcessing = false;
        for (Mode.CaptureFlow.CaptureProcessCallback callback : captureProcessCallbacks) {
          callback.onCaptureProcessPrepareFailed();
        }
        return -2;
      }
      // Only the preview surface goes on this request; on the streaming path the panorama reader
      // is added later to the repeating preview builder in doCapture.
      request.addTarget(previewSurface.getSurface());
      if (!isSupportArcsoftPanorama) {
        ImageReader imageReader = cameraService.getCaptureImageReader();
        if (imageReader != null) {
          Surface surface = imageReader.getSurface();
          request.addTarget(surface);
        } else {
          Logger.e(TAG, "get surface error");
          return -2;
        }
      }
      this.captureParameter.setRequestBuilder(request);
      this.captureParameter.setExtraObject(cameraService.getCaptureImageReader());
      Logger.d(TAG, "capture handlePreCapture captureNumber == " + captureNumber);
      // Runs the pre-capture handlers; once they are done, onPreCaptureHandlersFinished below
      // continues to doCapture.
      handlePreCapture(list, this.captureParameter);
    } else {
      for (Mode.CaptureFlow.CaptureProcessCallback callback : captureProcessCallbacks) {
        callback.onCaptureProcessPrepareFailed();
      }
      return -1;
    }
    log.end();
    return -2;
  }

  /**
   * On the streaming path the passed builder is not used: the preview flow's builder gets the
   * preview and reader surfaces and is re-issued as a repeating request. ret stays 0 there, so the
   * failure branch can only fire when cameraService.capture returns -1.
   */
  @Override
  protected synchronized int doCapture(@NonNull CaptureRequestBuilder builder) {
    final Log log = Log.begin(TAG, "doCapture");
    // On the single-capture path a missing reader aborts before any callback is told capture
    // started.
    if (!isSupportArcsoftPanorama) {
      if (cameraService.getCaptureImageReader() == null) {
        Logger.w(TAG, "Fail to doCapture");
        return -1;
      }
    }
    for (Mode.CaptureFlow.CaptureProcessCallback callback : captureProcessCallbacks) {
      // Callbacks are told to disable all user events while capture is in progress.
      callback.onCaptureProcessStarted(Mode.UserEventType.DisableAll);
    }
    int ret = 0;
    final Log log1 = Log.begin(TAG, "CaptureSession.capture");
    if (isSupportArcsoftPanorama) {
      // Locks are set only when not already held, so repeated calls do not re-issue the lock.
      if (!isAeLocked) {
        setAeLock(true);
      }
      if (!isAwbLocked) {
        setAwbLock(true);
      }

      ImageReader imageReader = panoramaInterface.getCaptureImageReader();
      if (imageReader != null) {
        Logger.d(TAG, "panorama surface request.");
        CaptureRequestBuilder builder2 = panoramaModeContext.getMode().getPreviewFlow().getRequestBuilder();
        builder2.addTarget(cameraService.getPreviewSurface());
        builder2.addTarget(imageReader.getSurface());
        imageReader.setOnImageAvailableListener(panoramaInterface.getCaptureImageAvailableListener(),
            BaseFlow.getCaptureCallbackHandler());
        cameraService.setRepeatingRequest(builder2, captureCallback);
      }
    } else {
      // The listener is registered before the request is sent so the resulting frame is delivered
      // to imageAvailableListener.
      cameraService.getCaptureImageReader().setOnImageAvailableListener(imageAvailableListener,
          BaseFlow.getCaptureCallbackHandler());
      ret = cameraService.capture(builder,  captureCallback);
    }
    // On failure every callback gets a null failure and the processing flag is cleared so a new
    // capture can start.
    if (ret == -1) {
      Logger.w(TAG,"capture image method returns wrong state.");
      for (Mode.CaptureFlow.CaptureProcessCallback callback : captureProcessCallbacks) {
        callback.onCaptureProcessFailed(null);
      }
      isInCaptureProcessing = false;
    }
    log1.end();
    log.end();
    return -1;
  }

  /**
   * 所有capture前的工作做完后执行
   *
   * @param builder 修改过的capture builder
   */
  @Override
  protected void onPreCaptureHandlersFinished(CaptureRequestBuilder builder) {
    if (isSupportArcsoftPanorama) {
      // Order matters: the success flag is reset and the condition closed before the waiting task
      // is posted, so the wait holds until the algorithm start is signalled; frame capture is
      // enabled and the still-image data handed over before doCapture starts feeding frames.
      final Log log = Log.begin(TAG, "onPreCaptureHandlersFinished");
      isOnPreCaptureHandlersFinished = true;
      isStartFrontPanoramaAlgoSuccess = false;
      startFrontPanoramaAlgoCondition.close();
      preCaptureHandlersFinishedCallback.onPreCaptureHandlersFinished();

      setStartFrontPanoramaAlgoBlock();
      captureNumber++;
      panoramaInterface.setCanCaptureFrame(true);
      if (panoramaInterface instanceof ArcsoftPanorama) {
        ArcsoftBackStillImageData imageData = new ArcsoftBackStillImageData();
        ((ArcsoftPanorama) panoramaInterface).onCaptureEnabled(imageData);
      }
      doCapture(builder);
      log.end();
    } else {
      super.onPreCaptureHandlersFinished(builder);
    }
  }

  /**
   * Cancellation runs the superclass handling, releases AE/AWB locks, restores plain preview and
   * clears the processing flag, then notifies callbacks on the UI thread.
   */
  @Override
  public void reportCaptureProcessCancelled() {
    super.reportCaptureProcessCancelled();
    if (isAeLocked) {
      setAeLock(false);
    }
    if (isAwbLocked) {
      setAwbLock(false);
    }
    initPreviewFlowForArcsoftPanorama();
    isInCaptureProcessing = false;
    // When the context is not an Activity, no cancel callbacks are delivered.
    if (context instanceof Activity) {
      ActivityUtil.runOnUiThread((Activity) context, new Runnable() {
        @Override
        public void run() {
          for (Mode.CaptureFlow.CaptureProcessCallback callback : captureProcessCallbacks) {
            callback.onCaptureProcessCanceled();
          }
          Logger.i(TAG, Logger.Domain.WKF, "onCaptureProcessCanceled");
        }
      });
    }
  }

  /**
   * Completion mirrors cancellation, but casts context to Activity without checking it first.
   */
  @Override
  public void reportCaptureProcessCompleted() {
    Logger.d(TAG, "reportCaptureProcessCompleted begin");
    isInCaptureProcessing = false;
    if (isAeLocked) {
      setAeLock(false);
    }
    if (isAwbLocked) {
      setAwbLock(false);
    }
    initPreviewFlowForArcsoftPanorama();
    // The runnable reads captureParameter and totalCaptureResult when it runs on the UI thread;
    // each callback gets completed first, then post-process completed.
    ActivityUtil.runOnUiThread((Activity) context, new Runnable() {
      @Override
      public void run() {
        for (Mode.CaptureFlow.CaptureProcessCallback callback : captureProcessCallbacks) {
          callback.onCaptureProcessCompleted(captureParameter, totalCaptureResult);
        }
        Logger.i(TAG, Logger.Domain.WKF, "onCaptureProcessCompleted");
        for (Mode.CaptureFlow.CaptureProcessCallback callback : captureProcessCallbacks) {
          callback.onCapturePostProcessCompleted();
        }
        Logger.i(TAG, Logger.Domain.WKF, "onCaptureProcessCompleted");
      }
    });
  }

  /**
   * Posts a task that loops on timed waits until isStartFrontPanoramaAlgoSuccess turns true; while
   * it loops it holds the handler's thread, so later tasks posted to the same handler wait behind
   * it.
   */
  @Override
  protected void  setStartFrontPanoramaAlgoBlock() {
    handler.post(new Runnable() {
      @Override
      public void run() {
        // The flag is re-checked after each timed wait, so once it is set the loop ends within one
        // timeout even if no signal arrives.
        while (!isStartFrontPanoramaAlgoSuccess) {
          startFrontPanoramaAlgoCondition.block(START_FRONT_PANORAMA_BLOCK_TIME);
        }
      }
    });
  }

  /**
   * Frame listener for the single-capture path: locks AE/AWB on the first frame, then hands the
   * frame's bytes to the panorama interface.
   */
  private ImageReader.OnImageAvailableListener imageAvailableListener = new ImageReader.OnImageAvailableListener() {
    @Override
    public void onImageAvailable(@NonNull ImageReader imageReader) {

      final Log log = Log.begin(TAG, "onImageAvailable for Morpho panorama");
      if (!isAeLocked) {
        setAeLock(true);
      }
      if (!isAwbLocked) {
        setAwbLock(true);
      }

      // acquireLatestImage drops older queued images and returns null when none is ready, which
      // ends the call early.
      Image image = imageReader.acquireLatestImage();
      if (image == null) {
        Logger.d(TAG, "image is null in image capture");
        return;
      }
      Logger.d(TAG, "image getHeight == " + image.getHeight());
      Logger.d(TAG, "image getWidth ==" + image.getWidth());

      try {
        final Log log1 = Log.begin(TAG, "captureFrameHandle for Morpho panorama");
        byte[] imageData = CameraUtil.getDataFromImage(image);
        panoramaInterface.captureFrameHandle(imageData);
        log1.end();
      } finally {
        try {
          image.close();
        } catch (IllegalStateException e) {
          Logger.e(TAG, "image close exception.");
        }
      }

      log.end();
    }
  };
}
