/*
 * Rotates a set of registered views to follow device-orientation events that arrive on the
 * activity's bus. Each view's parameters go into one of two lists according to its animation flag.
 * An orientation event is mapped to a target degree, text-view translations are recomputed, and
 * requestRotation then either animates the enabled list through one shared ValueAnimator while
 * snapping the disabled list, or snaps both lists at once. setRotation writes the angle and a
 * scaled translation to each view on the main thread. currentDegree and targetDegree carry the
 * rotation state between calls.
 */
package com.hihonor.camera2.commonui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.RotationUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 自动旋转适配器
 *
 * 提供自动旋转一些视图元素的功能
 */
public class AutoRotateAdapter {
    private static final String TAG = AutoRotateAdapter.class.getSimpleName();

    /**
     * Max width given back to text views with a configured rotated width whenever the angle is not
     * 90 or 270.
     */
    private static final int MAX_TEXT_WIDTH = AppUtil.dpToPixel(96); // 文本字段正常显示最大宽度为96dp
    private static final int DIVIDE_HALF = 2;   // 二分一

    // 每次旋转动画的时长(ms)
    private static final long ROTATE_DURING_TIME_MS = 420;

    /**
     * One animator shared by every animated view; each frame value goes only to
     * listParamsEnableAnim, and a new request cancels a running animation before restarting it.
     */
    private final ValueAnimator valueAnimator;

    /**
     * 自动旋转的参数
     */
    public static class AutoRotateParams {
        View view;
        int translateX;
        int translateY;

        int realHeight = -1;    // 真实高度，当视图高与宽不等时用来重设置大小，初值为-1代表无效
        /**
         * updateTranslateForDegree only adjusts views that are TextViews and have this set to
         * something other than -1.
         */
        int maxWidthAfterRotate90Degree = -1;   // 旋转90度后的最大宽度，只针对宽大于高的情况，否则旋转90后会超出显示范围，初值为-1代表无效

        /**
         * Read only inside add() to pick a list, so changing it after add has no effect.
         */
        private boolean isAnimationEnabled = true;  // 是否开启旋转动画

        /**
         * Called on the main thread with the normalized 0-359 angle on every setRotation, which
         * includes each animation frame.
         */
        OnRotationChangedListener rotationChangedListener;  // 旋转角度变化监听器

        public AutoRotateParams(View view) {
            this.view = view;
        }

        /**
         * 是否开启旋转动画
         *
         * @param isAnimation 是否开启旋转动画
         * @return {@link AutoRotateParams}
         */
        public AutoRotateParams setAnimationEnabled(boolean isAnimation) {
            this.isAnimationEnabled = isAnimation;
            return this;
        }

        /**
         * 设置旋转角度改变监听器
         *
         * @param rotationChangedListener 旋转角度改变监听器
         * @return {@link AutoRotateParams}
         */
        public AutoRotateParams setRotationChangeListener(OnRotationChangedListener rotationChangedListener) {
            this.rotationChangedListener = rotationChangedListener;
            return this;
        }

        /**
         * 设置要在x方向平移的数值
         *
         * @param translateX x方向平移的数值
         * @return {@link AutoRotateParams}
         */
        public AutoRotateParams setTranslateX(int translateX) {
            this.translateX = translateX;
            return this;
        }

        /**
         * 设置要在y方向平移的数值
         *
         * @param translateY y方向平移的数值
         * @return {@link AutoRotateParams}
         */
        public AutoRotateParams setTranslateY(int translateY) {
            this.translateY = translateY;
            return this;
        }

        /**
         * 设置视图大小数据
         *
         * 当视图控件高与宽不相等时需要设置此参数
         *
         * @param realHeight 真实高度，当视图高与宽不等时用来重设置大小
         * @param maxWidthAfterRotate90Degree 旋转90度后的最大宽度，只针对宽大于高的情况，否则旋转90后会超出显示范围
         * @return {@link AutoRotateParams}
         */
        public AutoRotateParams setViewSizeData(int realHeight, int maxWidthAfterRotate90Degree) {
            this.realHeight = realHeight;
            this.maxWidthAfterRotate90Degree = maxWidthAfterRotate90Degree;
            return this;
        }

    }

    // 关闭动画的参数集合
    private List<AutoRotateParams> listParamsDisableAnim = new ArrayList<>(10);
    // 开启动画的参数集合
    private List<AutoRotateParams> listParamsEnableAnim = new ArrayList<>(10);

    /**
     * Stored before normalization, so it can be negative or 360 and above (for example 360 after
     * turning from 270 to 0). During an animation each frame overwrites it, so a cancelled
     * animation restarts from the last frame's angle. It starts at -1, so a first animated request
     * to 270 gives 270 - (-1) = 271 > 180 and becomes -90.
     */
    private int currentDegree = -1; // 当前旋转角度
    /**
     * Last requested angle after wrap adjustment, which forceRefresh applies again.
     */
    private int targetDegree;   // 目标旋转角度

    /**
     * 执行需要回调的相关任务
     */
    interface OnRotationChangedListener {
        /**
         * 旋转角度变化回调
         *
         * @param currentRotationDegree 当前旋转角度
         */
        void onRotationChanged(int currentRotationDegree);
    }

    /**
     * When the context has a bus, the orientation event that RotationUtil returns for that bus is
     * applied before the adapter registers for later events.
     */
    public AutoRotateAdapter(Context context) {
        Bus bus = ActivityUtil.getBus(context);
        if (bus != null) {
            onOrientationChanged(RotationUtil.getStickerOrientationEvent(bus));
            bus.register(this);
        }

        valueAnimator = new ValueAnimator();
        valueAnimator.setDuration(ROTATE_DURING_TIME_MS);   // 每次旋转动画的时长
        // 设置动画每次更新监听
        valueAnimator.addUpdateListener(animation -> {
            // The values come from setIntValues, so each frame is an Integer and is applied only
            // to the animated list.
            Object object = animation.getAnimatedValue();
            if (object instanceof Integer) {
                setRotation((int) object, listParamsEnableAnim);
            }
        });
    }

    /**
     * 获取视图顶端中点处右对齐所需要平移到的x坐标值
     *
     * @param view 视图
     * @return 右对齐所需要平移到的x坐标值
     */
    public static int calcAlignRightTranslateX(@NonNull View view) {
        // Uses measured sizes, so it is 0 before measurement and negative for a view taller than
        // wide; for example width 200 and height 60 give (200 - 60) / 2 = 70.
        return (view.getMeasuredWidth() - view.getMeasuredHeight()) / DIVIDE_HALF;
    }

    /**
     * Looks up the adapter instance held by the camera environment of this context.
     */
    public static AutoRotateAdapter getInstance(Context context) {
        return ActivityUtil.getCameraEnvironment(context).get(AutoRotateAdapter.class);
    }

    private void requestRotation(int targetDegree, boolean isAnim) {
        if (isAnim) {   // 需要开启动画
            // A running animation is cancelled first so its frames do not fight the new one.
            if (valueAnimator.isRunning()) {
                Logger.d(TAG, "requestRotation cancel anim");
                valueAnimator.cancel();
            }

            // When the angle is unchanged nothing is animated, but the target is still stored
            // below.
            if (targetDegree != currentDegree) {    // 当前旋转角度与旋转目标角度不一致
                // Picks the short way round; current 270 and target 0 give 270 > 180, so the
                // target becomes 360 and the view turns 90 degrees instead of 270 back.
                if (currentDegree - targetDegree > 180) {   // 当前旋转角度逆时针仅需要不大于180度即可达到目标角度
                    targetDegree = 360 + targetDegree;
                } else if (targetDegree - currentDegree > 180) {    // 当前旋转角度顺时针仅需要不大于180度即可达到目标角度
                    targetDegree = targetDegree - 360;
                } else {
                    Logger.d(TAG, "no need to adjust degree");
                }

                Logger.d(TAG, "requestRotation anim " + currentDegree + "=>" + targetDegree);
                valueAnimator.setIntValues(currentDegree, targetDegree);    // 取当前角度到目标角度为动画
                valueAnimator.start();

                // Non-animated views snap at once; this also sets currentDegree to the target
                // until the animator's frames replace it.
                setRotation(targetDegree, listParamsDisableAnim);
            }

        } else {
            Logger.d(TAG, "requestRotation " + currentDegree + "=>" + targetDegree);
            // The animated path relies on onOrientationChanged having already updated
            // translations; this path is also reached from forceRefresh, so it updates them
            // itself.
            updateTranslateForDegree(targetDegree);
            setRotation(targetDegree, listParamsEnableAnim);    // 旋转开启动画视图
            setRotation(targetDegree, listParamsDisableAnim);   // 旋转关闭动画视图
        }
        // Stores the adjusted value, which may be -90 or 360.
        this.targetDegree = targetDegree;
    }

    private void setRotation(int degree, List<AutoRotateParams> listParam) {
        // The raw angle is recorded first, and a negative angle gets 360 added once, so -90
        // becomes 270.
        currentDegree = degree;
        if (degree < 0) {
            degree += 360;
        }
        // alphaScale区间0-1，表示平移时的比例，视图0度不平移，视图90度完全平移
        final float alphaScale = 1.0f - Math.abs((degree % 180 - 90) / 90.0f);
        // Effectively final copy of the normalized angle for the lambda.
        final int degreeA = degree;

        HandlerThreadUtil.runOnMainThread(true, () -> {
            for (AutoRotateParams params : listParam) {  // 遍历更新
                params.view.setRotation(degreeA);   // 设置旋转角度

                if (params.rotationChangedListener != null) {
                    params.rotationChangedListener.onRotationChanged(degreeA);
                }

                // 按比例设置x，y轴平移
                params.view.setTranslationX(params.translateX * alphaScale);
                params.view.setTranslationY(params.translateY * alphaScale);
            }
        });
    }

    // 按旋转角度更新开启动画视图的平移信息
    private void updateTranslateForDegree(int degree) {
        // Only the animated list is adjusted here.
        for (AutoRotateParams params : listParamsEnableAnim) {
            View view = params.view;

            // 对应竖屏与横屏
            if (Math.abs(degree) % 180 == 90) {   // 当前横屏状态
                if (params.maxWidthAfterRotate90Degree != -1 && view instanceof TextView) {
                    // 展示不全时，调整x移动与文本最大宽度即可
                    if (params.maxWidthAfterRotate90Degree <= view.getMeasuredWidth()) {
                        ((TextView) view).setMaxWidth(params.maxWidthAfterRotate90Degree);
                        // Runs after the view is laid out with the new max width, so measured
                        // sizes match it; for example realHeight 100 and measured height 60 give
                        // translateY 20. The new values take effect at the next setRotation, not
                        // immediately.
                        view.post(() -> {
                            // 视图顶端中点处右对齐所需要平移的x坐标值
                            params.setTranslateX(calcAlignRightTranslateX(view));
                            // 按真实高度与测量高度之差的一半平移y
                            params.setTranslateY((params.realHeight - view.getMeasuredHeight()) / 2);
                        });
                    }
                }
            } else {
                // Upright angles restore the normal max width and recompute translateX from the
                // current measured size without posting; translateY is left as is because it is
                // scaled by 0 at 0 and 180.
                if (params.maxWidthAfterRotate90Degree != -1 && view instanceof TextView) {
                    ((TextView) view).setMaxWidth(MAX_TEXT_WIDTH);
                    // 视图顶端中点处右对齐所需要平移的x坐标值
                    params.setTranslateX(calcAlignRightTranslateX(view));
                }
            }
        }
    }

    /**
     * Any entry for the same view is removed first, so each view sits in at most one list, once.
     */
    public void add(AutoRotateParams params) {
        if (params == null) {
            Logger.d(TAG, "params is null");
            return;
        }

        // 先移除
        remove(params.view);
        // 在新增
        List<AutoRotateParams> listParam = params.isAnimationEnabled
                ? listParamsEnableAnim
                : listParamsDisableAnim;
        listParam.add(params);
    }

    /**
     * 强制刷新旋转状态
     */
    public void forceRefresh() {
        // Applies the stored target again on the main thread, without animation.
        HandlerThreadUtil.runOnMainThread(() -> requestRotation(targetDegree, false));
    }

    @Subscribe(sticky = false)
    public final void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged orientationChanged) {
        // -1 carries no orientation and is ignored.
        if (orientationChanged.getOrientationChanged() == -1) {
            return;
        }

        int destDegree;
        // 90 and 270 are swapped; every other value, such as 0 or 180, is used unchanged.
        if (orientationChanged.getOrientationChanged() == 90) {
            destDegree = 270;
        } else if (orientationChanged.getOrientationChanged() == 270) {
            destDegree = 90;
        } else {
            Logger.d(TAG, "no need to adjust orientation");
            destDegree = orientationChanged.getOrientationChanged();
        }
        // Translations are updated before rotating so the first frame already uses them.
        updateTranslateForDegree(destDegree);

        // 是否需要动画
        boolean animationNeeded = !(orientationChanged.isProducedByRegisterCall());
        requestRotation(destDegree, animationNeeded);   // 相机方向改变动画
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("SIC_INNER_SHOULD_BE_STATIC_ANON")
    public void remove(View view) {
        // Matches by view identity and clears the view from both lists.
        listParamsEnableAnim.removeIf(params -> params.view == view);
        listParamsDisableAnim.removeIf(params -> params.view == view);
    }
}
