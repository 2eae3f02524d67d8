package com.hihonor.camera2.api.uiservice;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.camera2.api.plugin.function.FeatureId;

import java.util.HashMap;
import java.util.Map;

/**
 * PanelControllerInterface
 * 相机控制面板对外交互接口
 */

public interface PanelControllerInterface {
    /**
     * onclick -> 作用于panel菜单的初始化
     * @param container
     */
    void init(ViewGroup container, UiServiceInterface uiServiceInterface);

    /**
     * level1 层级状态切换
     */
    void transitionToStart();

    /**
     * level2 层级状态切换
     */
    void transitionToEnd();

    /**
     * 设置拖拽是否开启
     * @param show false 关闭拖拽，true 开启拖拽
     */
    void setTransitionEnable(boolean show);

    /**
     * 设置chart动画
     * @param orientation 方向
     */
    void setOrientation(int orientation);

    /**
     * 设置uiStyle动画
     * @param uiStyle ui类型
     */
    void setUiStyle(UiStyle uiStyle);

    /**
     * 设置recording状态
     * @param isRecording true or false
     */
    void setRecordingState(boolean isRecording);

    /**
     * 关闭相机控制面板
     */
    void hide(boolean isAnimator);

    /**
     * 设置触摸事件
     * @param motionEvent
     */
    void onTouch(MotionEvent motionEvent);

    /**
     * 设置父容器得聚焦状态
     *
     * @return 父容器得聚焦状态。True：父容器存在聚焦；False，父容器不存在聚焦
     */
    boolean isOpenProgressing();

    /**
     * 设置控制相机控制面板手势冲突
     * @param tag 冲突时调用
     * @param isConflict 手势监听回调
     */
    void setConflict(String tag, boolean isConflict);

    /**
     * 设置子菜单得view针对父容器的交互操作
     * @param tag key
     * @param type 类型
     */
    void addInteroperateHashMap(String tag, ContainerInteroperate type);

    /**
     * 移除子菜单得view针对父容器的交互操作
     * @param tag key
     */
    void removeInteroperateHashMap(String tag, ContainerInteroperate type);

    /**
     * 设置点击控制相机控制面板手势冲突
     * @param tag tag
     * @param isConflict isConflict
     */
    void setViewConflict(String tag, boolean isConflict);

    /**
     * 设置按钮手势冲突，冲突丢弃的掩码值
     * @param snapButtonAnimator snapButtonAnimator
     * @param isConflict isConflict
     * @param boolean3 boolean3
     * @param isHasTabBar isHasTabBar
     */
    void setButtonConflict(boolean snapButtonAnimator, boolean isConflict,
                           boolean boolean3, boolean isHasTabBar);

    /**
     * 按钮手势冲突，isButtonConflict：false, 禁用按钮，true，启用按钮
     * @param isProMode isProMode
     * @param isButtonConflict isButtonConflict
     */
    void setButtonConflict(boolean isProMode, boolean isButtonConflict, boolean boolean3);

    /**
     * 按钮手势冲突，isButtonConflict：false, 禁用按钮，true，启用按钮
     * @param isProMode isProMode
     * @param isButtonConflict isButtonConflict
     */
    void setButtonConflict(boolean isProMode, boolean isButtonConflict);

    /**
     * 判断是否处于隐藏状态
     * @return true不处于隐藏状态
     */
    boolean isTranslationEnd();

    /**
     * 用于判断一级菜单面板是否弹出
     * @return true弹出 false未弹出
     */
    boolean isPanelShown();

    /**
     * 用于判断一级菜单面板是否可见
     * @return true可见 false不可见
     */
    boolean isVisionShown();

    /**
     * 打开相机控制二级菜单
     * @param feature
     * @param id
     * @param callback
     */
    void showLevel2Panel(boolean isNeedForceShow, String feature, FeatureId id,
                         ToggleCallback callback);

    /**
     * 将当前点击选择的菜单结果返回显示到相机控制面板上
     * @param id
     * @param selected
     */
    void updateEffectBarShowInfo(FeatureId id, boolean selected);

    /**
     * init panel position
     * @param view
     */
    void setPanelPositionHelper(PanelHelper.PositionHelper view);

    /**
     * get current panel position helper
     * @return
     */
    PanelHelper.PositionHelper getPanelPositionHelper();

    /**
     * 通过key值获取二级菜单的状态
     * @return
     */
    boolean isRealShown();

    /**
     * arrow button valid alpha
     * @return
     */
    float getArrowButtonValidAlpha();

    /**
     * get sizeAnimation listener
     * @return
     */
    HashMap<String, SizeAnimationListener> getSizeAnimationListener();

    /**
     * add sizeAnimationListener
     * @param tag key
     * @param sizeAnimationListener listener
     */
    void addSizeAnimationListener(String tag, SizeAnimationListener sizeAnimationListener);

    /**
     * remove sizeAnimationListener
     * @param tag key
     */
    void removeSizeAnimationListener(String tag);

    /**
     * add AnimationListenerEx
     * @param tag
     * @param animationListenerEx
     */
    void addAnimationListenerEx(String tag, AnimationListenerEx animationListenerEx);

    /**
     * remove AnimationListenerEx
     * @param tag
     * @param animationListenerEx
     */
    void removeAnimationListenerEx(String tag, AnimationListenerEx animationListenerEx);

    /**
     * add AnimationListener
     * @param tag key
     * @param animationListener animationListener
     */
    void addAnimationListener(String tag, AnimationListener animationListener);

    /**
     * remove AnimationListener
     * @param tag key
     * @param animationListener animationListener
     */
    void removeAnimationListener(String tag, AnimationListener animationListener);

    /**
     * add ArrowAnimationEndCallback
     * @param tag key
     * @param arrowAnimationEndCallback arrowAnimationEndCallback
     */
    void addArrowAnimationEndCallBack(String tag,
                                      ArrowAnimationEndCallback arrowAnimationEndCallback);


    /**
     * 根据当前手势开始位置，进行假动画属性更新
     * @param transY 当前滑动距离
     */
    void setContainerConflict(float transY);

    /**
     * 根据当前手势开始位置，进行假动画属性更新
     * @param transY 当前滑动距离
     */
    void setSwitchConflict(float transY);

    /**
     * 筛选相机控制面板子菜单
     * @return
     */
    boolean isNeedFilterLevel1Show();

    /**
     * 筛选相机控制面板子菜单
     * @param isNeed
     */
    void setNeedFilterLevel1Show(boolean isNeed);

    /**
     * 关闭相机控制二级菜单
     * @param tagLevel1
     */
    void hideLevel2Panel(boolean isAnimator, String tagLevel1, FeatureId featureNode);

    /**
     * 关闭相机控制二级菜单
     * @param level2Location
     */
    void hideLevel2Panel(Location level2Location);


    /**
     * 显示一级菜单
     * @param level1Location
     */
    boolean showContainerLevel1(Location level1Location);
    /**
     * 重置一级、二级菜单状态
     */
    void reset(boolean isReset, boolean isHasSwithc);

    /**
     * 重置一级、二级菜单状态
     */
    void resetAuto();


    /**
     * 取消动画
     */
    void cancelAnimator();

    /**
     * updateUiElement
     * @param location 相机控制面板的信息
     */
    void updateUiElement(Location location);

    /**
     * 设置冲突状态监听器
     * @param forbidAnimatorListener 冲突状态监听器
     */
    void setForbidAnimatorListener(ForbidAnimatorListener forbidAnimatorListener);

    /**
     * 设置相机控制面板子菜单集合监听器
     * @param panelModelListener 子菜单集合监听器
     */
    void setPanelModelListener(PanelModelListener panelModelListener);

    /**
     * 冲突状态监听器
     */
    interface ForbidAnimatorListener {
        /**
         * 冲突状态判断
         * @return false：冲突状态已消除或不存在，true：冲突状态存在，执行后续逻辑，无需走回调
         */
        boolean isisForbid();
    }

    /**
     * ContainerInteroperate
     */
    interface ContainerInteroperate {
        /**
         * 子菜单操作父菜单动画操作
         * @param type type
         */
        void operate(int type);
    }

    /**
     * 关闭二级菜单回调：单独封装前台显示状态
     */
    interface ToggleCallback {
        /**
         * 关闭二级菜单回调，回调到调用者地方
         * @param id id
         * @param isAnimator isAnimator
         * @param isShown isShown
         */
        void onClickBack(FeatureId id, boolean isAnimator, boolean isShown);
    }

    /**
     * 箭头按钮动画执行结束回调
     */
    interface ArrowAnimationEndCallback {
        /**
         * 箭头按钮动画执行结束时回调该方法
         */
        void onEnd();
    }

    /**
     * 尺寸动画监听
     */
    interface SizeAnimationListener {
        /**
         * 动画开始回调
         */
        void start();

        /**
         * 动画结束回调
         */
        void end();

        /**
         * thumbnail动画变化信息回调
         * @param value 变化值
         */
        void change(float value);
    }

    /**
     * 动画监听
     */
    interface AnimationListener {
        /**
         * 动画开始回调
         */
        void start();

        /**
         * 动画结束回调
         * @param animatorEndFlag animatorEndFlag
         */
        void end(boolean animatorEndFlag);

        /**
         * thumbnail动画变化信息回调
         * @param value 变化值
         */
        void change(float value);
    }

    /**
     * AnimationListenerEx
     */
    interface AnimationListenerEx {

        /**
         * thumbnail动画变化信息回调
         * @param type 变化类型
         * @param value 变化值
         */
        void changeEx(int type, float value, boolean showToBottom, boolean isNosmoth);
        /**
         * callback by view visiable show or gone
         * @param uiStyle uistyle
         */
        default void setUiStyle(UiStyle uiStyle) {

        }

        /**
         * callback by orientation show or gone
         * @param orientation angle
         */
        default void setOrientation(int orientation) {

        }
    }

    /**
     * PanelModelListener
     */
    interface PanelModelListener {
        /**
         * 相机控制面板子菜单集合
         * @return
         */
        Map<Integer, View> getMap();
    }
}
