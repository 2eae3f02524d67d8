/*
 * Defines the contract for a video transition effect that animates between two camera texture
 * sources during preview or recording. An implementation is created with a context and platform
 * service, then given the external preview EGL environment. It is then told when recording starts
 * and stops and when orientation changes, asked to prepare a transition from a source Material to
 * a destination Material with a drawing callback, and finally destroyed. Preview state and
 * transition type live in two interface-level AtomicIntegers, so every implementation shares one
 * copy, and the default methods read and write them. updateTransitionType picks the type from a
 * map keyed by the current mode combination.
 */
package com.hihonor.camera2.api.platform.service.transition;

import filterDirectory.LogMessageBuilder;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.os.Looper;
import android.util.Log;
import android.util.Size;

import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.plugin.core.Mode;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 转场动画特效执行接口
 *
 */
public interface VideoTransitionExecutor {

    /**
     * Interface fields are implicitly static and final, so this one counter is shared process-wide
     * by all implementations; it holds an ITransitionState value and starts at IDLE.
     */
    AtomicInteger PREVIEW_STATE = new AtomicInteger(ITransitionState.IDLE);

    /**
     * Shared holder for the current ITransitionType value; it starts at INVALID and is written by
     * updateTransitionType.
     */
    AtomicInteger TRANSITION_TYPE = new AtomicInteger(ITransitionType.INVALID);

    /**
     * 转场动画状态
     */
    interface ITransitionState {
        /**
         * 空闲
         */
        int IDLE = 0;
        /**
         * 开启
         */
        int START = 1;
        /**
         * 正在准备
         */
        int PREPARING = 2;
        /**
         * 正在转场动画
         */
        int RUNNING = 3;

        default void empty() {
        }
    }

    /**
     * 转场动画类型
     *
     */
    interface ITransitionType {
        /**
         * 单次转向
         */
        int SINGLE_ROTATE = 0;
        /**
         * 单变双
         */
        int SINGLE_TO_DUAL = 1;
        /**
         * 双变单
         */
        int DUAL_TO_SINGLE = 2;
        /**
         * 双变双
         */
        int DUAL_TO_DUAL = 3;
        /**
         * 双转向
         */
        int DUAL_ROTATE = 4;
        /**
         * 单后变前后
         */
        int SINGLE_BACK_TO_FRONT_BACK = 5;
        /**
         * 单前变前后
         */
        int SINGLE_FRONT_TO_FRONT_BACK = 6;
        /**
         * 前后变单后
         */
        int FRONT_BACK_TO_SINGLE_BACK = 7;
        /**
         * 前后变单前
         */
        int FRONT_BACK_TO_SINGLE_FRONT = 8;
        /**
         * 画中画变单
         */
        int PICINPIC_TO_SINGLE = 9;
        /**
         * 单变画中画
         */
        int SINGLE_TO_PICINPIC = 10;
        /**
         * 前后变画中画
         */
        int FRONT_BACK_TO_PICINPIC = 11;
        /**
         * 画中画变前后
         */
        int PICINPIC_TO_FRONT_BACK = 12;
        /**
         * 画中画切换变前后
         */
        int PICINPIC_SWAP_TO_FRONT_BACK = 13;
        /**
         * Sentinel outside the 0 to 13 range of real types, used as TRANSITION_TYPE's starting
         * value.
         */
        int INVALID = -1;

        default void empty() {
        };
    }

    /**
     * 创建资源
     *
     * @param context         上下文
     * @param platformService 平台提供的回调接口
     */
    void create(Context context, PlatformService platformService);

    /**
     * 预览流配置完成后，外部调用传入EGL环境
     *
     * @param eglEnv 预览流上下文，用外部的EGL环境
     */
    void attachPreviewEgl(EglEnv eglEnv);

    /**
     * 开始录像时调用
     *
     * @param videoInfo 录像信息
     */
    void onStartRecording(VideoInfo videoInfo);

    /**
     * 停止录像时调用
     */
    void onStopRecording();

    void onOrientationChanged(int newOri);

    /**
     * 准备转场
     *
     * @param mode 相机当前模式
     */
    void prepareTransition(Mode mode,
                           Material srcMaterial,
                           Material destMaterial,
                           TransitionCallback callback);


    /**
     * 销毁资源
     */
    void destroy();

    /**
     * 切换状态
     *
     * @param newState 要切换到的状态
     */
    default void switchState(int newState) {
        // The tag is the implementing class's simple name. The "from" value is read separately
        // from the set below, so it shows the state at logging time.
        Log.d(getClass().getSimpleName(),
                "switchState from state: " + PREVIEW_STATE.get() + ", to state: " + newState
                        + " -- Preview State");
        // newState is not checked against ITransitionState, so any int is stored as given.
        PREVIEW_STATE.set(newState);
    }

    default int getState() {
        return PREVIEW_STATE.get();
    }

    /**
     * Returns the shared value, not one kept per instance.
     */
    default int getTransitionType() {
        return TRANSITION_TYPE.get();
    }


    /**
     * Builds a key from the three mode strings, looks it up in beautyModeMap, and stores the
     * mapped type or SINGLE_TO_DUAL (1) when the key is absent. For example, a key mapped to
     * DUAL_TO_SINGLE stores and returns 2, and an unknown key returns 1. A null map, or a present
     * key whose value is null, throws NullPointerException, the latter when unboxing.
     */
    default int updateTransitionType(HashMap<String, Integer> beautyModeMap, String srcMode,
                                     String destMode, String starMode) {
        // The map's keys must be built by the same concat call over the same three strings, or
        // lookups always fall back to the default.
        String curModeKey = LogMessageBuilder.concat(srcMode, destMode,
                starMode);
        // 未配置的模式组合默认使用单变双动画
        TRANSITION_TYPE.set(beautyModeMap.containsKey(curModeKey) ? beautyModeMap.get(curModeKey)
                : VideoTransitionExecutor.ITransitionType.SINGLE_TO_DUAL);
        // Re-reads the shared atomic, so a concurrent writer's value can be returned instead of
        // the one just stored.
        return TRANSITION_TYPE.get();
    }


    /**
     * Holder for the external EGL display, context and surface plus a Looper; the public fields
     * are stored as given, with no null checks.
     */
    class EglEnv {
        public EGLDisplay eglDisplay;
        public EGLContext eglContext;
        public EGLSurface eglSurface;
        public Looper looper;

        public EglEnv(EGLDisplay eglDisplay, EGLContext eglContext, EGLSurface eglSurface,
                      Looper looper) {
            this.eglDisplay = eglDisplay;
            this.eglContext = eglContext;
            this.eglSurface = eglSurface;
            this.looper = looper;
        }
    }

    /**
     * Texture input for one side of a transition, checked when it is built.
     */
    class Material {
        public SurfaceTexture surfaceTexture;
        public int texId;
        public Size texSize;

        public Material(final SurfaceTexture surfaceTexture,
                        final int texId,
                        final Size texSize) {
            // Texture name 0 is OpenGL's "no texture", so it is rejected with the nulls. The check
            // runs only here; the public fields can later be reassigned without it.
            if (surfaceTexture == null || texId == 0 || texSize == null) {
                throw new IllegalArgumentException(
                        "Member attributes of transition material must not be NULL!");
            }
            this.surfaceTexture = surfaceTexture;
            this.texId = texId;
            this.texSize = texSize;
        }

        @Override
        public String toString() {
            return "Material{"
                    + "surfaceTexture=" + surfaceTexture
                    + ", texId=" + texId
                    + ", texSize=" + texSize
                    + '}';
        }
    }

    /**
     * Carries orientation and the front-camera flag; both are private with no setters, so they are
     * fixed once built.
     */
    class VideoInfo {

        private int orientation;
        private boolean isFrontCamera;

        public VideoInfo(final int orientation, final boolean isFrontCamera) {
            this.orientation = orientation;
            this.isFrontCamera = isFrontCamera;
        }

        public int getOrientation() {
            return orientation;
        }

        public boolean isFrontCamera() {
            return isFrontCamera;
        }

        @Override
        public String toString() {
            return "VideoInfo{"
                    + "orientation=" + orientation
                    + ", isFrontCamera=" + isFrontCamera + '}';
        }
    }

    interface TransitionCallback {

        void onDrawTransition(int[] curBufferIdxs, int type, float alpha, boolean isOriChanged);
    }
}
