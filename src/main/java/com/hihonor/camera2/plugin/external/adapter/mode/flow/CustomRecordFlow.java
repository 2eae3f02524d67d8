/*
 * Runs a recording flow whose real recording work is done by an injected CustomRecordController,
 * while this class drives the state and the listeners. A recording moves from IDLE to PRE_PROCESS
 * in start, to RECORDING once the pre-capture handlers finish, to STOPPING in stop, and back to
 * IDLE when the controller reports that the file was saved or failed to save. Failed checks and
 * cancelled handlers also return it to IDLE. Capture-process callbacks inherited from BaseFlow
 * hear of each phase, while record-state callbacks only hear of a saved file. active registers a
 * camera-close listener that stops recording, and deactive removes it.
 */
package com.hihonor.camera2.plugin.external.adapter.mode.flow;

import filterDirectory.LogMessageBuilder;

import android.hardware.camera2.CaptureRequest;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CaptureRequestBuilder;
import com.hihonor.camera2.api.internal.BaseFlow;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.CameraDeviceService;
import com.hihonor.camera2.api.plugin.core.CaptureFailure;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.captureflow.VideoSnapshotThumbnailListener;
import com.hihonor.camera2.modebase.RecordStateCallback;
import com.hihonor.camera2.modebase.Recorder;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.VibrateUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CustomRecordFlow extends BaseFlow implements Recorder {

  /**
   * 录制状态
   */
  public enum RecordState {
    /**
     * 空闲状态
     */
    IDLE, PRE_PROCESS, RECORDING, STOPPING
  }

  public static final int INITIAL_VALUE = 0;

  /**
   * 录制组件
   */
  @Nullable
  private CustomRecordController controller;

  /**
   * Current phase; start accepts a request only in IDLE, and stop acts only in RECORDING.
   */
  private CustomRecordFlow.RecordState recordState = CustomRecordFlow.RecordState.IDLE;

  /**
   * Raw list of RecordStateCallback objects, cast on read; it is emptied in deactive.
   */
  private ArrayList recordStateCallbacks = new ArrayList(10);

  /**
   * Makes stop's check-and-set atomic, because stop can be reached from callers, from deactive and
   * from the camera-close listener.
   */
  private final Object lock = new Object();


  @Nullable
  private CameraDeviceService cameraDeviceService;

  /**
   * CustomRecordFlow
   *
   * @param platformService platformService
   * @param controller recordController
   */
  public CustomRecordFlow(@NonNull PlatformService platformService,
      @NonNull CustomRecordController controller) {
    // May stay null; active and deactive check it before they register or remove the camera
    // listener.
    cameraDeviceService = platformService.getService(CameraDeviceService.class);
    this.controller = controller;
  }

  @Override
  public void blockCreateSession(boolean block) {
  }

  @Override
  public <T> void setParameter(CaptureRequest.Key<T> tag, T value) {
  }

  @Override
  public int capture(CaptureParameter parameter) {
    return 0;
  }

  @Override
  public boolean takePicture(VideoSnapshotThumbnailListener callback) {
    return false;
  }

  @Override
  public int capture(List<Mode.CaptureFlow.PreCaptureHandler> cachedHandlers, CaptureParameter parameter) {
    return 0;
  }

  @Override
  public boolean isPauseResumeSupported() {
    return false;
  }

  @Override
  public void pause() {
  }

  @Override
  public void resume() {
  }

  @Override
  public boolean active() {
    super.active();
    // Reset on every activation, so start is accepted again whatever state an earlier session left
    // behind.
    recordState = CustomRecordFlow.RecordState.IDLE;

    if (cameraDeviceService != null) {
      cameraDeviceService.addCallback(cameraCallback);
    }
    return true;
  }

  @Override
  public void deactive() {
    if (cameraDeviceService != null) {
      cameraDeviceService.removeCallback(cameraCallback);
    }
    // Listeners are cleared before stop, so a recording stopped here reports through
    // recordCallback with an empty list and no onStopped call is made.
    recordStateCallbacks.clear();
    stop();
    super.deactive();
  }

  @Override
  public void reset() {
  }

  @Override
  public void restart() {
  }

  @Override
  public CaptureRequestBuilder getRequestBuilder() {
    return null;
  }

  @Override
  public boolean isAllowTakePicture() {
    return false;
  }

  @Override
  public boolean start(CaptureParameter parameter) {
    // Example: if the state is RECORDING or STOPPING, a second start returns false and changes
    // nothing.
    if (recordState != CustomRecordFlow.RecordState.IDLE) {
      Logger.d("CustomRecordFlow",
          LogMessageBuilder.newBuilder("can't start cosplay recording in state: ")
              .append(recordState).toString());
      return false;
    }
    // An unusable microphone or a ringing call fails the request at once, reports failure to
    // callbacks and leaves the state IDLE.
    if (!AppUtil.isAudioInputDeviceAvailable() || AppUtil.isCalledRinging()) {
      failCapture();
      Logger.i("CustomRecordFlow",
          "startRecording, isAudioInputDeviceAvailable is false "
              + "or isCalledRinging is true");
      return false;
    }
    recordState = CustomRecordFlow.RecordState.PRE_PROCESS;
    // Callbacks get onCaptureProcessPrepare here, before any pre-capture handler runs.
    Iterator callbackIterator = captureProcessCallbacks.iterator();

    while (callbackIterator.hasNext()) {
      Mode.CaptureFlow.CaptureProcessCallback callback
          = (Mode.CaptureFlow.CaptureProcessCallback) callbackIterator.next();
      callback.onCaptureProcessPrepare();
    }

    // A null argument becomes an empty CaptureParameter, so the handlers and the later completion
    // callback always receive a parameter.
    if (parameter == null) {
      parameter = new CaptureParameter();
    }
    captureParameter = parameter;
    // Recording itself begins in onPreCaptureHandlersFinished, so start returns true while the
    // state is still PRE_PROCESS.
    this.handlePreCapture(preCaptureHandlers, captureParameter);
    return true;
  }

  @Override
  public boolean stop() {
    synchronized (this.lock) {
      // In IDLE, PRE_PROCESS or STOPPING this returns false and does nothing, so repeated calls
      // are harmless.
      if (recordState == CustomRecordFlow.RecordState.RECORDING) {
        Log begin = Log.begin("CustomRecordFlow", "stopRecording");
        VibrateUtil.setIsInRecording(false);
        recordState = CustomRecordFlow.RecordState.STOPPING;

        if (this.controller != null) {
          // The controller reports back through recordCallback, which is what later returns the
          // state to IDLE.
          this.controller.stop(this.recordCallback);
        }
        begin.end();
        return true;
      }
      return false;
    }
  }

  /**
   * getRecordState
   *
   * @return RecordState
   */
  public CustomRecordFlow.RecordState getRecordState() {
    return this.recordState;
  }

  @Override
  public void addRecordStateCallback(RecordStateCallback callback) {
    this.recordStateCallbacks.add(callback);
  }

  @Override
  protected void onPreCaptureHandlerCancelled() {
    super.onPreCaptureHandlerCancelled();
    // A cancelled pre-capture ends the attempt without failure callbacks, so the flow can start
    // again.
    recordState = CustomRecordFlow.RecordState.IDLE;
  }

  @Override
  protected void onPreCaptureHandlersFinished(@NonNull CaptureRequestBuilder builder) {
    // The recording flag is set before the checks and cleared again on failure, so it is true only
    // while a recording goes ahead.
    VibrateUtil.setIsInRecording(true);
    Log scope = Log.begin("CustomRecordFlow", "startRecording");
    // The audio checks are repeated because the microphone or call state can change while the
    // handlers run.
    if (!AppUtil.isAudioInputDeviceAvailable() || AppUtil.isCalledRinging()) {
      VibrateUtil.setIsInRecording(false);
      this.failCapture();
      Logger.i("CustomRecordFlow",
          "startRecording, isAudioInputDeviceAvailable is false "
              + "or isCalledRinging is true");
    } else {
      AppUtil.stopFmRadioPlay();
      Iterator callbackIterator = captureProcessCallbacks.iterator();

      while (callbackIterator.hasNext()) {
        Object next = callbackIterator.next();
        // Unlike the other loops here, entries of other types are skipped instead of cast.
        if (next instanceof Mode.CaptureFlow.CaptureProcessCallback) {
          Mode.CaptureFlow.CaptureProcessCallback callback = (Mode.CaptureFlow.CaptureProcessCallback) next;
          callback.onCaptureProcessStarted(Mode.UserEventType.DisableSwipe);
        }
      }

      if (this.controller != null) {
        this.controller.start();
      }
      // RECORDING is set only after the controller has started, so a stop arriving earlier sees
      // the old state and returns false.
      recordState = CustomRecordFlow.RecordState.RECORDING;
      scope.end();
    }
  }

  /**
   * 抓拍失败处理
   */
  private void failCapture() {
    // Sets IDLE first, so the flow can accept a new start even while the failure callbacks run.
    recordState = CustomRecordFlow.RecordState.IDLE;
    Iterator captureFlowCallback = this.captureProcessCallbacks.iterator();

    while (captureFlowCallback.hasNext()) {
      Mode.CaptureFlow.CaptureProcessCallback captureProcessCallback1 = null;
      Object callbacks = captureFlowCallback.next();
      if (callbacks instanceof Mode.CaptureFlow.CaptureProcessCallback) {
        captureProcessCallback1 = (Mode.CaptureFlow.CaptureProcessCallback) callbacks;
        // Each callback gets its own CaptureFailure object built with the same code.
        captureProcessCallback1.onCaptureProcessFailed(new CaptureFailure(2));
      }
    }

    Logger.d("CustomRecordFlow", "onCaptureProcessFailed 2");
  }

  /**
   * Receives the controller's outcome after stop; the state stays STOPPING until a save succeeds
   * or fails.
   */
  private OnCustomRecordStateCallback recordCallback
      = new OnCustomRecordStateCallback() {
    @Override
    public void onRecordStopped() {
      Log scope = Log.begin("CustomRecordFlow", "onRecordStopped");
      Iterator captureProcessCallback = captureProcessCallbacks.iterator();

      while (captureProcessCallback.hasNext()) {
        Mode.CaptureFlow.CaptureProcessCallback captureProcessCallback1
            = (Mode.CaptureFlow.CaptureProcessCallback) captureProcessCallback.next();
        // Reports completion with the parameter kept by start and the inherited
        // totalCaptureResult.
        captureProcessCallback1.onCaptureProcessCompleted(captureParameter, totalCaptureResult);
      }

      scope.end();
    }

    @Override
    public void onRecordFileSaved() {
      Log scope = Log.begin("CustomRecordFlow", "onRecordFileSaved");
      Iterator iterator = captureProcessCallbacks.iterator();

      while (iterator.hasNext()) {
        Mode.CaptureFlow.CaptureProcessCallback captureProcessCallback
            = (Mode.CaptureFlow.CaptureProcessCallback) iterator.next();
        captureProcessCallback.onCapturePostProcessCompleted();
      }

      // The record-state listeners run only after every capture callback has seen post-processing
      // complete.
      iterator = recordStateCallbacks.iterator();

      while (iterator.hasNext()) {
        RecordStateCallback callback = (RecordStateCallback) iterator.next();
        callback.onStopped();
      }

      recordState = RecordState.IDLE;
      scope.end();
    }

    @Override
    public void onRecordFileSaveFailed() {
      Log scope = Log.begin("CustomRecordFlow", "onRecordFileSaveFailed");
      Iterator captureProcessCallback = captureProcessCallbacks.iterator();

      while (captureProcessCallback.hasNext()) {
        Mode.CaptureFlow.CaptureProcessCallback captureProcessCallback1
            = (Mode.CaptureFlow.CaptureProcessCallback) captureProcessCallback.next();
        // A failed save reports a null failure object, unlike failCapture, which supplies a code.
        captureProcessCallback1.onCaptureProcessFailed(null);
      }

      recordState = RecordState.IDLE;
      scope.end();
    }
  };

  /**
   * start is called once the pre-capture handlers finish, and stop gets the callback through which
   * the controller must report the outcome.
   */
  public interface CustomRecordController {
    /**
     * start
     */
    void start();

    /**
     * stop
     *
     * @param onCustomRecordStateCallback onCustomRecordStateCallback
     */
    void stop(OnCustomRecordStateCallback onCustomRecordStateCallback);
  }

  public interface OnCustomRecordStateCallback {
    /**
     * called when record stops
     */
    void onRecordStopped();

    /**
     * called when record file has been saved
     */
    void onRecordFileSaved();

    /**
     * called when record file could not be saved
     */
    void onRecordFileSaveFailed();
  }

  /**
   * When the camera closes, any recording is stopped and the flow is marked inactive.
   */
  private CameraDeviceService.CameraDeviceCallback cameraCallback
      = new CameraDeviceService.CameraDeviceCallback() {
    @Override
    public void onCloseCamera() {
      Log scope = Log.begin("CustomRecordFlow", "onCloseCamera");
      stop();
      isFlowActive = false;
      scope.end();
    }
  };
}
