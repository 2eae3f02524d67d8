package com.hihonor.camera2.api.platform.service;

import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;

import java.util.List;

/**
 * {OneTakeVideoStateService} 状态机对外暴露的状态定义.
 *
 */
public interface OneTakeVideoStateService {

    /**
     * ActivityLifeState.
     *
     */
    enum ActivityLifeState {
        /**
         * pause.
         */
        PAUSE,
        /**
         * resume.
         */
        RESUME
    };

    /**
     * 主线程状态，界面层发起动作时
     * 需要及时判断此状态决定动作是否继续执行
     */
    void setCurrentActivityState(OneTakeVideoStateService.ActivityLifeState activityLifeState);

    /**
     * activity is pause.
     *
     * @return ture : pause
     *         false : resume
     */
    boolean isActivityPause();

    /**
     * activity is resume.
     *
     * @return ture : resume
     *         false : pause
     */
    boolean isActivityResume();

    /**
     * OneTakeEncodeThreadState.
     *
     */
    enum OneTakeEncodeThreadState{
        /**
         * 线程IDLE
         */
        IDLE,
        /**
         * 线程工作中
         */
        RUNNING,
    };

    /**
     * setCurrentEncodeThreadState.
     *
     * @param oneTakeEncodeThreadState oneTakeEncodeThreadState
     */
    void setCurrentEncodeThreadState(OneTakeEncodeThreadState oneTakeEncodeThreadState);

    /**
     * getCurrentEncodeThreadState.
     *
     * @return oneTakeEncodeThreadState
     */
    OneTakeEncodeThreadState getCurrentEncodeThreadState();

    /**
     * isEnCodeThreadRunning.
     *
     * @return true : running
     */
    boolean isEnCodeThreadRunning();

    /**
     * isEnCodeThreadIDLE.
     *
     * @return : true : IDLE
     */
    boolean isEnCodeThreadIDLE();

    /**
     * OneTakeEncoderState.
     *
     */
    enum OneTakeEncoderState{
        /**
         * 线程IDLE
         */
        IDLE,
        /**
         * 编码中
         */
        ENCODING,
        /**
         * 编码结束中
         */
        EXITING
    };

    /**
     * setCurrentEncoderState.
     *
     * @param oneTakeEncoderState oneTakeEncoderState
     */
    void setCurrentEncoderState(OneTakeEncoderState oneTakeEncoderState);

    /**
     * getCurrentEncoderState.
     *
     * @return oneTakeEncoderState
     */
    OneTakeEncoderState getCurrentEncoderState();

    /**
     * ENCODING_MANAGER or codec in Use.
     *
     * @return true : ENCODING
     */
    boolean isEnCoderEncoding();

    /**
     * ENCODING_MANAGER or codec idle.
     *
     * @return true : IDLE
     */
    boolean isEnCoderIDLE();

    /**
     * ENCODING_MANAGER or codec exit.
     *
     * @return true : exit
     */
    boolean isEnCoderExit();

    /**
     * startEncode 条件判定.
     *
     */
    interface EncoderStatusCallbackService {
      /**
       * Each method here mirrors the service method of the same name. All are default no-ops, so a
       * receiver overrides only the encode stages it cares about.
       */
      default void prepareEncodeStartProcess() {}
      default void startEncodeSuccess() {}
      /**
       * After prepareEncodeStartProcess there are three outcomes: success, fail or cancel. Per the
       * service docs, fail and cancel happen while recording is still running and preview must be
       * restored.
       */
      default void failEncodeStartProcess() {}


        /**
         * 接下来只能endEncode接口
         */
      default void prepareEncodeStopProcess() {}

      /**
       * Stop path linked to the activity pausing. Like every method here, it does nothing unless
       * overridden.
       */
      default void pauseActivityStopEncode() {};

      /**
       * Stop after the last encoded frame, with no follow-up callback, per the service method of
       * the same name.
       */
      default void flipStopEncode() {};
      default void cancelEncodeStartProcess() {};
    };


    /**
     * 准备启动编码
     */
    void prepareEncodeStartProcess();

    /**
     * 视频录制没有停止，编码启动动作
     */
    void startEncodeSuccess();

    /**
     * 启动编码动作失败，此时录制没结束，需要补偿恢复预览.
     */
    void failEncodeStartProcess();

    /**
     * Service-side counterpart of EncoderStatusCallbackService.pauseActivityStopEncode; it takes
     * no arguments, like the other stage methods.
     */
    void pauseActivityStopEncode();

    /**
     * 编码最后一帧后结束编码，不存在then回调，从录制到结束编码
     */
    void flipStopEncode();

    /**
     * 启动编码动作cancel，此时录制没结束，需要补偿恢复预览.
     */
    void cancelEncodeStartProcess();
    /**
     * 正在停止编码.
     */
    void prepareEncodeStopProcess();

    /**
     * Registers a receiver for the encode stage methods above; it must be removed with
     * removeEncoderStatusCallback.
     */
    void addEncoderStatusCallback(EncoderStatusCallbackService encoderStatusCallbackService);

    void removeEncoderStatusCallback(EncoderStatusCallbackService encoderStatusCallbackService);

    /**
     * OneTakeRecordState.
     *
     */
    enum OneTakeRecordState{
        /**
         * 录制线程Idle
         */
        IDLE,
        /**
         * 录制中
         */
        RECORDING,
        /**
         * 停止录制
         */
        STOP,
        /**
         * 暂停录制
         */
        PAUSE,
        /**
         * 恢复录制
         */
        RESUME,
    };

    /**
     * setCurrentRecordState.
     *
     * @param oneTakeRecordState oneTakeRecordState
     */
    void setCurrentRecordState(OneTakeRecordState oneTakeRecordState);

    /**
     * getCurrentRecordState.
     *
     * @return oneTakeRecordState
     */
    OneTakeRecordState getCurrentRecordState();

    /**
     * getLastRecordState.
     *
     * @return oneTakeRecordState
     */
    OneTakeRecordState getLastRecordState();

    /**
     * RECORDING_MANAGER or other thread recording.
     *
     * @return true : RECORDING
     */
    boolean isVideoRecording();

    /**
     * RECORDING_MANAGER or other thread Idle.
     *
     * @return true : IDLE
     */
    boolean isVideoIDLE();

    /**
     * RECORDING_MANAGER or other thread stop.
     *
     * @return true : STOP
     */
    boolean isVideoStop();
    /**
     * 是否没有停止录制.
     *
     * @return true : RECORD ing 或者Pause中
     */
    boolean isVideoRecordingOrPause();

    /**
     * RECORDING_MANAGER or other thread Pause.
     *
     * @return true : Pause
     */
    boolean isVideoPause();

    /**
     * Video was Resume.
     *
     * @return true : resume
     */
    boolean isVideoResume();

    /**
     * setCurrentTimerState.
     *
     * @param oneTakeTimerState oneTakeTimerState
     */
    void setCurrentTimerState(OneTakeTimerState oneTakeTimerState);

    /**
     * Video was timer showing.
     *
     * @return true : timer showing
     */
    boolean isTimerShowing();

    /**
     * 计时器状态.
     */
    enum OneTakeTimerState{
        /**
         * 计时器Idle
         */
        IDLE,
        /**
         * 计时器显示中
         */
        SHOW,
    };

    /**
     * Takes a whole list at once. getOneTakePostCaptureHandler returns the handlers and
     * clearOneTakePostCaptureHandler empties them.
     */
    void addOneTakePostCaptureHandlers(final List<Mode.CaptureFlow.PostCaptureHandler> captureHandlers);

    void clearOneTakePostCaptureHandler();

    /**
     * 获取拍照结束Callback.
     *
     */
    List<Mode.CaptureFlow.PostCaptureHandler> getOneTakePostCaptureHandler();

    /**
     * Same add, clear and get pattern as the post-capture handlers, but for capture process
     * callbacks.
     */
    void addOneTakeCaptureProcessCallback(List<Mode.CaptureFlow.CaptureProcessCallback> captureProcessCallbacks);

    void clearOneTakeCaptureProcessCallback();

    List<Mode.CaptureFlow.CaptureProcessCallback> getOneTakeCaptureProcessCallback();

    /**
     * 设置拍照参数.
     *
     */
    void addOneTakeCaptureParam(CaptureParameter captureParameter);
    /**
     * Counterpart of addOneTakeCaptureParam; it returns a single CaptureParameter, not a list.
     */
    CaptureParameter getOneTakeCaptureParam();
}
