package com.hihonor.camera2.api.plugin.core;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.media.ImageReader;
import android.os.Handler;
import android.util.Size;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.cameraservice.CaptureRequestBuilder;
import com.hihonor.camera2.api.cameraservice.HnCallback;
import com.hihonor.camera2.api.plugin.mode.DynamicModeGroup;

import java.util.List;
import java.util.Map;

/**
 * 模式。
 */
public interface Mode {

    /**
     * 模式名称。
     * @return 模式名称
     */
    String getModeName();

    /**
     * 为非拍照模式制定相机预览工作流程。
     * @return 相机工作流程
     */
    @NonNull
    CaptureFlow getPreviewFlow();

    /**
     * 为拍照模式制定相机工作流程。
     * @return 相机工作流程
     */
    @NonNull
    CaptureFlow getCaptureFlow();

    /**
     * 实现类如果存在动态模式组，请重写。
     * @return 返回动态模式组，若返回null，请按静态模式组处理
     */
    DynamicModeGroup getDynamicModeGroup();

    /**
     * 激活模式。
     */
    void active();

    /**
     * 撤销模式。
     */
    void deactive();

    /**
     * 是否是拍照模式。
     * @return true则表示是拍照模式，否则非
     */
    boolean isPhotoMode();

    /**
     * 模式自己设定是不是拍照模式。
     * @param shutterMode photo mode or video mode
     */
    default void setPhotoMode(boolean shutterMode) {}

    /**
     * 拍照。
     * @param params 拍照参数
     */
    void capture(CaptureParameter params);

    /**
     * 拍照，指定执行某些拍照前处理步骤。
     * @param handlers 拍照前处理步骤集合
     * @param params 拍照参数
     */
    void capture(List<CaptureFlow.PreCaptureHandler> handlers, CaptureParameter params);

    /**
     * 模式工作流程。
     */
    interface CaptureFlow {
        String getTag();

        void setTag(String tag);

        /**
         * 设置是否等待Surface更新。
         * @param waitSurfaceUpdated true 等待
         */
        void setWaitSurfaceUpdated(boolean waitSurfaceUpdated);

        boolean isWaitSurfaceUpdated();

        /**
         * 阻止session重建。
         * @param isBlocked true 阻止创建
         */
        void blockCreateSession(boolean isBlocked);

        /**
         * 阻止下发请求到相机。
         * @param isBlocked true 阻止下发
         */
        void blockSetRepeatingRequest(boolean isBlocked);

        /**
         * 阻止下发请求到相机。
         * @param request 指定阻止的request
         */
        void blockSetRepeatingRequest(String request);

        /**
         * 取消阻止下发请求。
         * @param request 指定取消阻止的request
         */
        void unblockSetRepeatingRequest(String request);

        /**
         * 工作流是否活跃。
         * @return true活跃，否则不活跃
         */
        boolean active();

        /**
         * 撤销工作流。
         */
        void deactive();

        /**
         * 提前销毁session。
         */
        default void destroySessionAhead() {}

        /**
         * 下发预览请求。
         */
        void doCapture();

        /**
         * 重启工作流。
         */
        void restart();

        /**
         * 重启工作流。
         * @param reasons 重启标识
         */
        default void restart(boolean reasons) {

        }

        /**
         * 根据其他功能需求,查看是否需重置Session
         */
        void restartIfSurfaceChanged();

        /**
         * 中止拍照。
         */
        void abortCaptures();

        int capture(CaptureParameter parameters);

        int capture(List<PreCaptureHandler> handlers, CaptureParameter parameters);

        /**
         * 停止拍照。
         * @param isStop 停止标识
         */
        void stopCapture(boolean isStop);

        /**
         * 拍照是否异常。
         * @return true则异常
         */
        boolean isCaptureAbnormal();

        /**
         * 重置。
         */
        void reset();

        /**
         * 添加拍照时Surface状态回调。
         *
         * @param cb Surface状态回调
         */
        void addSurfaceStateCallback(HnCallback.SurfaceStateCallback cb);

        /**
         * 添加ImageReader，
         * 并且，需要主动调用{@link #restart()}。
         * @param isPlayback 是否是播放
         * @param surface   最终ImageReader
         * @param api 代理
         * @param priority 执行优先级
         * @param cb 播放ImageReader需要指定的状态回调
         * @return success or failed
         */
        boolean addImageReader(boolean isPlayback, ImageReader surface,
                               String api, int priority, HnCallback.HnCaptureSessionStateCallback cb);

        /**
         * 移除已经添加的ImageReader。
         * @param surfaceA 已存的surface
         * @return true 成功移除，
         *         false 移除失败
         */
        boolean removeImageReader(ImageReader surfaceA);

        /**
         * 添加CameraCaptureSessionCaptureCallback.
         * @param cb CaptureSessionCallback
         */
        void addCaptureCallback(CameraCaptureSession.CaptureCallback cb);

        /**
         * 移除CameraCaptureSessionCaptureCallback.
         * @param cb CaptureSessionCallback
         */
        void removeCaptureCallback(CameraCaptureSession.CaptureCallback cb);

        /**
         * 添加次级CameraCaptureSessionCaptureCallback.
         * @param cb CaptureSessionCallback
         */
        void addSecondaryCaptureCallback(CameraCaptureSession.CaptureCallback cb);

        /**
         * 移除次级CameraCaptureSessionCaptureCallback.
         * @param cb CaptureSessionCallback
         */
        void removeSecondaryCaptureCallback(CameraCaptureSession.CaptureCallback cb);

        /**
         * 设置预览渲染方式。
         * @param byGl true 通过GL渲染预览
         */
        void setPreviewRenderByGl(boolean byGl);

        /**
         * 预览渲染方式是否通过GL。
         * @return true则通过GL渲染预览
         */
        boolean isPreviewRenderByGl();

        /**
         * 当前工作流程是否影响拍照时的界面。
         * @return true影响，否则不影响
         */
        boolean influenceUiWhenCapture();

        /**
         * 设置相机请求参数值。
         * @param key 请求参数键
         * @param value 请求参数值
         * @param <T> 参数键所表示的类型
         */
        <T> void setParameter(CaptureRequest.Key<T> key, T value);

        /**
         * By default the call is dropped entirely, so a flow that does not override this loses
         * string-targeted parameters without any error.
         */
        default <T> void setParameter(CaptureRequest.Key<T> key, T value, String targetId) {
            /**
             * no impl
             */
        }

        /**
         * By default the value is applied only for targetId -1, which routes it to the untargeted
         * setParameter. setParameter(key, v, -1) acts like setParameter(key, v), while
         * setParameter(key, v, 0) does nothing unless overridden.
         */
        default <T> void setParameter(CaptureRequest.Key<T> key, T value, int targetId) {
            if (targetId == -1) {
                setParameter(key, value);
            }
        }

        /**
         * By default bulk parameters are ignored; only flows that override this apply them.
         */
        default void setParameters(Map<CaptureRequest.Key, ?> captureParameters) {
            /**
             * no impl
             */
        }

        /**
         * 设置录像尺寸。
         * @param miniSize 录像尺寸
         * @param maxWidth 最大宽度
         * @param maxHeight 最大高度
         * @param videoFps 视频帧率
         */
        void setVideoSize(Size miniSize, int maxWidth, int maxHeight, int videoFps);

        /**
         * 设置视频编码。
         * @param encodingBitRate 编码参数
         */
        void setVideoEncode(int encodingBitRate);

        /**
         * 设置视频帧率。
         * @param fps integer
         */
        void setVideoFps(int fps);

        /**
         * 添加拍照过程回调。
         *
         * @param callback 过问拍照过程
         */
        void addCaptureProcessCallback(CaptureProcessCallback callback);

        /**
         * 移除拍照过程回调。
         *
         * @param callback 过问拍照过程
         */
        void removeCaptureProcessCallback(CaptureProcessCallback callback);

        /**
         * 添加拍照计数回调。
         *
         * @param callback 过问拍照次数
         */
        void addCaptureCountStatisticsCallback(CaptureCountStatisticsCallback callback);

        /**
         * 移除拍照计数回调。
         *
         * @param callback 过问拍照次数
         */
        void removeCaptureCountStatisticsCallback(CaptureCountStatisticsCallback callback);

        /**
         * 添加拍照后处理器。
         * @param handler 拍照后处理器
         */
        void addPostCaptureHandler(PostCaptureHandler handler);

        /**
         * 移除拍照后处理器。
         * @param handler 拍照后处理器
         */
        void removePostCaptureHandler(PostCaptureHandler handler);

        /**
         * 添加拍照前处理器。
         * @param handler 拍照前处理器
         */
        void addPreCaptureHandler(PreCaptureHandler handler);

        /**
         * 移除拍照前处理器。
         * @param handler 拍照前处理器
         */
        void removePreCaptureHandler(PreCaptureHandler handler);

        /**
         * 获取拍照前处理器集合。
         * @return 拍照前处理器集合
         */
        List<PreCaptureHandler> getPreCaptureHandlers();

        /**
         * 添加预览重启前处理器。
         * @param handler 预览重启前处理器
         */
        void addPreRestartHandler(PreRestartHandler handler);

        /**
         * 移除容器中注册的RAW数据后处理器。
         *
         * @param rawDataProcessHandler 待移除的RAW数据后处理器
         */
        void removeRawDataProcessHandler(RawDataPostProcessHandler rawDataProcessHandler);

        /**
         * 增加容器中注册的RAW数据后处理器。
         *
         * @param isPlayback 是否是播放
         * @param callback 播放需要回调
         * @param rawDataProcessHandler 待添加的RAW数据后处理器
         */
        void addRawDataProcessHandler(boolean isPlayback,
                                      CameraCaptureSession.StateCallback callback,
                                      RawDataPostProcessHandler rawDataProcessHandler);

        /**
         * 移除已添加的预览状态监听器。
         * @param previewStateCallback 已添加的监听器
         */
        void removePreviewStateCallback(PreviewStateCallback previewStateCallback);

        /**
         * 添加预览状态监听器。
         * @param previewStateCallback 预览状态监听器
         */
        void addPreviewStateCallback(PreviewStateCallback previewStateCallback);

        /**
         * 添加预览重启监听器。
         * @param previewRestartCallback 预览重启监听器
         */
        void addPreviewRestartCallback(PreviewRestartCallback previewRestartCallback);

        /**
         * 移除已添加的预览重启监听器。
         * @param previewRestartCallback 已添加的监听器
         */
        void removePreviewRestartCallback(PreviewRestartCallback previewRestartCallback);

        /**
         * 获取元数据线程的Handler。
         * @return Handler
         */
        Handler getMetaThreadHandler();

        /**
         * 获取预览请求构造器。
         *
         * @return 请求构造器
         */
        CaptureRequestBuilder getRequestBuilder();

        /**
         * 预览重启前处理。
         */
        abstract class PreRestartHandler {

            /**
             * 处理逻辑。
             * @param remainingSurfaceList 剩余的surface
             * @param addressedSurfaceMap 被处理过的surface，因此添加一个boolean标识
             * @param micAudioSize 尺寸
             * @return true处理该逻辑
             */
            public abstract boolean handle(@NonNull List<ImageReader> remainingSurfaceList,
                                           @NonNull Map<ImageReader, Boolean> addressedSurfaceMap,
                                           @NonNull Size micAudioSize);

            /**
             * 重启前处理逻辑执行顺序。
             * @return rank
             */
            public int getRank() {
                // Rank 0 unless overridden, so every handler that keeps the default shares the
                // same rank.
                return 0;
            }

            /**
             * 处理逻辑Id。
             * @return id
             */
            public int getId() {
                // Id 0 unless overridden, so handlers that keep the default share the same id and
                // cannot be told apart by it.
                return 0;
            }
        }


        /**
         * 拍照后处理器。
         */
        interface PostCaptureHandler {

            /**
             * 执行点。
             * @param context capture data
             * @param promise 请提交处理结果
             */
            void handle(@NonNull CaptureData context, @NonNull Promise promise);

            /**
             * 优先级。
             * @return 优先级
             */
            int getRank();
        }

        /**
         * 拍照前处理器。
         */
        abstract class PreCaptureHandler {

            /**
             * 执行点。
             * @param request parameter context with ui capture parameters
             * @param promise 请提交处理结果
             */
            public abstract void handle(@NonNull CaptureParameter request, @NonNull Promise promise);

            /**
             * 执行顺序。
             * @return rank
             */
            public abstract int getRank();
        }

        /**
         * 拍照过程回调。
         */
        interface CaptureProcessCallback {

            /**
             * Every method here is abstract, so an implementation must supply all ten even if it
             * needs only a few.
             */
            void onCaptureProcessPrepare();

            void onCaptureProcessPrepareFailed();

            /**
             * eventType comes from UserEventType declared in this interface.
             */
            void onCaptureProcessStarted(UserEventType eventType);

            void onCaptureProcessConfirmed();

            void onCaptureProcessCompleted(CaptureParameter parameter, TotalCaptureResult captureResult);

            void onCaptureProcessCanceled();

            void onCaptureProcessFailed(CaptureFailure failure);

            void onCaptureProcessFinished();

            void onCapturePostProcessCompleted();

            void onCapturePostProcessCanceled();
        }

        /**
         * 拍照次数统计回调。
         */
        abstract class CaptureCountStatisticsCallback {

            public abstract void onCaptureCountProbeStarted();

            public abstract void onCaptureCountProbeCompleted();
        }

        /**
         * 拍照结果RAW数据后处理。
         */
        abstract class RawDataPostProcessHandler {

            public abstract void handle(@NonNull CaptureImage rawData);
        }

        /**
         * 预览重启监听器。
         */
        abstract class PreviewRestartCallback {

            public abstract void onPreviewRestart();
        }

        /**
         * 预览流状态监听器。
         */
        abstract class PreviewStateCallback {

            /**
             * 首帧预览到达回调
             */
            public abstract void onRestartFirstPreviewArrived();
        }

    }

    /**
     * 对模式的请求。
     */
    interface Request {

        /**
         * 设置模式。
         *
         * @param mode 在模式集合中的某个模式
         */
        void apply(@NonNull Mode mode);
    }

    /**
     * The values onCaptureProcessStarted receives to describe the user event at capture start.
     */
    enum UserEventType {
        DisableSwipe,
        DisableAll
    }
}
