package com.hihonor.camera2.api.uiservice;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.FunctionInterface;
import com.hihonor.camera2.api.uicontroller.MoveManagerInterface;
import com.hihonor.camera2.api.uicontroller.RecorderTimerInterface;
import com.hihonor.camera2.api.uicontroller.TouchEventRank;

import java.util.List;

/**
 * UI Service interface.
 *
 */
public interface UiServiceInterface extends FullScreenViewControllerInterface, ThumbnailControllerInterface, ActivityCallbackInterface {
    /**
     * Show center tip, the dialog tip would be shown when available
     *
     * @param tip text to show
     * @param type priority of the text
     */
    void showCenterTip(String tip, TipType type);

    /**
     * Hide tip shown by {@link #showCenterTip(String, TipType)}
     */
    void hideCenterTip();

    /**
     * Hide tip shown by {@link #showCenterTip(String, TipType)} without animation.
     */
    void hideCenterTipWithoutAnim();

    /**
     * Show center tip, the dialog tip would be shown when available
     *
     * @param tip text to show
     * @param type priority of the text
     */
    void showFadeoutCenterTip(String tip, TipType type);

    /**
     * Add view to the layout container, it will replace the existed view
     *
     * @param view view that will be added
     * @param location location in the container
     *                 {@link Location#LEFT_COLUMN}, views will be added to the left column
     *                 {@link Location#CENTER_COLUMN}, views will be added to the center column
     *                 {@link Location#RIGHT_COLUMN}, views will be added to the right column
     *                 {@link Location#TOP_AREA}, views will be added to the top area
     *                 {@link Location#BOTTOM_AREA}, views will be added to the bottom area
     */
    void addViewIn(View view, Location location);

    /**
     * Remove view in container
     *
     * @param view view that will be removed
     * @param location location in the container
     *                 {@link Location#LEFT_COLUMN}, views will be removed from the left column
     *                 {@link Location#CENTER_COLUMN}, views will be removed from the center column
     *                 {@link Location#RIGHT_COLUMN}, views will be removed from the right column
     *                 {@link Location#TOP_AREA}, views will be removed from the top area
     *                 {@link Location#BOTTOM_AREA}, views will be removed from the bottom area
     */
    void removeViewIn(View view, Location location);

    /**
     * Hide the container, it is judged according to the key index.The key can be class.
     * After calling {{@link #hideContainer(Location, String)}},
     * you need to call {{@link #showContainer(Location, String)} } to make the container visible again.
     *
     * @param location container located
     * @param key key to indicate different requesters
     */
    void hideContainer(Location location, String key);

    /**
     * Show the container, it is judged according to the key index.The key can be class.
     * In order to prevent the page from still being hidden after some sources are displayed,
     * it is necessary to ensure that each {{@link #hideContainer(Location, String)}}
     * must correspond to the same source to call {{@link #showContainer(Location, String)}},
     * Otherwise there will be a problem that some pings cannot be seen in some situations.
     *
     * @param location container located
     * @param key key to indicate different requesters
     */
    void showContainer(Location location, String key);

    /**
     * Show icon in bottom area container
     *
     * @param resId id of the icon resource which will be shown
     * @param layoutParams Layout params of the icon
     * @param location location in the container
     *                 {@link Location#BOTTOM_AREA}, icon views will be added to the bottom area
     */
    void showIconIn(int resId, RelativeLayout.LayoutParams layoutParams, Location location);

    /**
     * Hide the icon in bottom area container
     *
     * @param resId id of the icon resource which will be hide
     * @param location Location in the container
     *                 {@link Location#BOTTOM_AREA}, icon views will be added to the bottom area
     */
    void hideIconIn(int resId, Location location);

    /**
     * Judge if container is hidden, it is judged according to {@link Location}
     *
     * @param location container with location {@link Location}
     * @return return {@value}, if container is hidden
     */
    boolean isContainerHidden(Location location);

    /**
     * Show text bubble, the dialog bubble would be shown when available.
     *
     * @param textBubble text bubble
     * @param bubbleId ID of text bubble
     * @param clickRunnable text bubble click event
     * @param hideRunnable event of automatically hiding the text bubble
     */
    void showBubbleText(String textBubble, String bubbleId, Runnable clickRunnable, Runnable hideRunnable);

    /**
     * Show next bubble text when full screen detail page is hidden.
     */
    void showNextBubbleTextWhenFullScreenPageHide();

    /**
     * Show next bubble text after dialog is dismissed.
     */
    void showNextBubbleTextAfterDialogDismiss();

    /**
     * set SurfaceView IntelligentButton
     *
     * @param button ViewGroup
     */
    void setIntelligentMoveCaptureButton(ViewGroup button);

    /**
     * get SurfaceView IntelligentButton
     * @return  ViewGroup
     */
    ViewGroup getIntelligentMoveCaptureButton();

    /**
     * set TextureView MoveButton
     *
     * @param button ViewGroup
     */
    void setMoveCaptureButton(ViewGroup button);

    /**
     * get TextureView MoveButton
     *
     * @return ViewGroup
     */
    ViewGroup getMoveCaptureButton();

    /**
     * get MoveManager
     *
     * @return {@link MoveManagerInterface}
     */
    MoveManagerInterface getMoveManager();

    /**
     * Show highlight tips when circle detail page is opened
     *
     * @param callBack execution actions
     */
    void showHighLightBubbleTip(Runnable callBack);

    /**
     * Show bubble text
     *
     * @param tipText the text
     * @param bubbleId          the bubble ID
     * @param clickRunnable runnable for click action
     * @param leaveRunnable     runnable for leave action
     * @param shouldClickToQueue Whether the click action enters the queue
     */
    void showBubbleText(String tipText, String bubbleId, Runnable clickRunnable, Runnable leaveRunnable,
                        boolean shouldClickToQueue);

    /**
     * Update text of bubble if bubble is showing
     *
     * @param bubbleText text of bubble which will be updated
     */
    void updateBubble(String bubbleText);

    /**
     * Hide the showing bubbles.
     */
    void hideBubbles();

    /**
     * Hide the bubble with the given ID.
     *
     * @param bubbleId ID of the bubble
     */
    void hideBubbles(String bubbleId);

    /**
     * Hide the bubbles with the given IDs.
     *
     * @param bubbleIds IDs of the bubbles
     */
    void hideBubbles(List<String> bubbleIds);

    /**
     * Check if any bubble is showing
     *
     * @return return {@value}, if any bubble is showing
     */
    boolean isAnyBubbleShowing();

    /**
     * Judge if any function dialog is showing, include settings dialog and dot bubble dialog
     *
     * @return return {@value}, if any dialog is showing
     */
    boolean isAnyDialogShowing();

    /**
     * The callback will be invoked when a bubble is shown.
     */
    interface BubbleShownListener {
        /**
         * On bubble shown.
         */
        void onBubbleShown();
    }

    /**
     * Add the callback will be invoked when a bubble is shown.
     */
    boolean addNotifyBubbleShownListener(BubbleShownListener listener);

    /**
     * Remove the callback from listeners.
     */
    void removeNotifyBubbleShownListener(BubbleShownListener listener);

    /**
     * Set the callback for bigTextTip
     * @param tipType   tiptype that need  to set animation
     * @param listener  the listener for Animator
     * @param updateListener the listener for ValueAnimator
     */
    void addBigTextTipAnimatorListener(TipType tipType, Animator.AnimatorListener listener, ValueAnimator.AnimatorUpdateListener updateListener);

    /**
     * remove the callback for bigTextTip
     * @param tipType   tiptype that need  to remove  the animation
     * @param listener  the listener need to be removed for Animator
     * @param updateListener   the listener need to be removed for ValueAnimator
     */
    void removeBigTextTipAnimatorListener(TipType tipType, Animator.AnimatorListener listener, ValueAnimator.AnimatorUpdateListener updateListener);


    /**
     * Get the callback for VlogTemplate State change.
     */
    interface VlogTemplateStateListener {
        /**
         * On VlogTemplate State change.
         */
        void onVlogTemplateChanged(boolean showTemplate);
    }

    /**
     * Add the callback will be invoked when VlogTemplate State changes.
     */
    void addVlogTemplateStateListener(VlogTemplateStateListener listener);

    /**
     * Remove the callback from listeners.
     */
    void removeVlogTemplateStateListener(VlogTemplateStateListener listener);

    /**
     * Set the vlog template state.
     */
    void onVlogTemplateStateChanged(boolean showTemplate);

    /**
     * listener can be notified when onePixPreviewer has shown
     */
    interface OneTakePreviewStateListener {
        /**
         * on the onePixPreviewer has shown
         */
        void onPreviewLayerChange(boolean isOneTakeModeLayerShown);
    }

    /**
     * set the onePixPreviewerState
     * @param visible  true means the onePixPreviewer is visible
     */
    void onOneTakePreviewViewStateChanged(boolean visible);


    /**
     * add the callback that is notified when onePixPreviewer appears
     * @param listener the listener to be notified
     */
    void addOneTakePreviewStateListener(OneTakePreviewStateListener listener);


    /**
     * remove the callback that is notified when onePixPreviewer appears
     * @param listener the listener to be removed
     */
    void removeOneTakePreviewStateListener(OneTakePreviewStateListener listener);

    /**
     * Set the burst number.
     *
     * @param num burst number
     */
    void readBurstNum(int num);

    /**
     * Add a tab bar element update callback.
     *
     * @param view The callback that will be added
     */
    void addTabBarElementUpdateCallback(@NonNull TabBarElementUpdateCallback view);

    /**
     * Remove a tab bar element update callback.
     *
     * @param view The callback that will be removed
     */
    void removeTabBarElementUpdateCallback(@NonNull TabBarElementUpdateCallback view);

    /**
     * Add preview area changed listener to active the listener when preview area changed.
     *
     * @param previewAreaListener The preview area changed listener.
     */
    void addPreviewAreaChangedListener(PreviewAreaChangedListener previewAreaListener);

    /**
     * Remove preview area changed listener to avoid repeated active the listener.
     *
     * @param previewAreaListener The preview area changed listener.
     */
    void removePreviewAreaChangedListener(PreviewAreaChangedListener previewAreaListener);

    /**
     * 获取功能栏
     * @return 功能栏view
     */
    View getFooterBar();

    /**
     * 回复智能电影弧线动画
     */
    void replayWiseCircleAnimation();

    /**
     * 开始智能电影弧线动画
     */
    void startWiseCircleAnimation();

    /**
     * 停止智能电影弧线动画
     */
    void stopWiseCircleAnimation();

    /**
     * Response to ui style change, Ui type（PHONE/LAND_PAD) and gird(FULL_SCREEN/RATIO_4v3/RATIO_16v9) not changed
     *
     * @param style ui style on changed
     * @param forcedCapture 是否强制
     */
    void onUiStyleChanged(UiStyle style, boolean forcedCapture);

    /**
     * Gets the shutter button view
     *
     * @return the shutter button view
     */
    View getShutterButton();

    /**
     * Create the animatable drawable of the shutter button
     *
     * @param mode drawable mode type
     * @return the animatable drawable
     */
    ModeConfiguration.ShutterButtonAnimatable createAnimateDrawable(DrawableModeType mode);

    /**
     * Set whether to display the hint button
     *
     * @param visible
     */
    void setHintButtonVisible(boolean visible);

    /**
     * Listeners for showing the extended details page prompts a card
     */
    interface ShowHighLightHintCardListener {
        /**
         * show high light hint card
         */
        void show();
    }

    /**
     * Add listeners to show high light hint cards
     *
     * @param key      The conflict key is used to remove the listener
     * @param listener show listeners
     */
    void addShowHighLightHintCardListener(String key, ShowHighLightHintCardListener listener);

    /**
     * Remove the listener that shows the high-light prompt card
     *
     * @param key The key of the conflict
     */
    void removeShowHighLightHintCardListener(String key);

    /**
     * get the function enviroment for this uiservice
     *
     * @return the function environment
     */
    FunctionEnvironmentInterface getFunctionEnvironment();

    /**
     * get the feature value supported by the ui
     *
     * @param featureId the feature id which is to be queried
     * @return a list that contains all of the feature values reported with @param{featureId}
     */
    List<String> getSupportedValues(FeatureId featureId);

    /**
     * 查询功能是否存在ui上
     *
     * @param id 要查询的功能id
     * @return if the ui support the feature with targetFeature
     */
    boolean isFeatureSupported(FeatureId id);

    /**
     * get the support items under a feature, e.g. supports1X, 2X for ZOOM
     *
     * @param id the feature to query
     * @return the feature items in the feature
     */
    List<String> getFeatureSupports(FeatureId id);

    /**
     * get the value of a feature, e.g., ZOOM: 1X, TORCH, ON
     *
     * @param id       the feature id which is to be queried
     * @param listener the listener to receive the value changed notification, can be null
     * @return the value of the feature
     */
    String getFeatureValue(FeatureId id, OnFeatureValueChangedListener listener);

    /**
     * value changed listener
     */
    interface OnFeatureValueChangedListener {
        /**
         * on the value of {@link FeatureId} chagned
         * @param newValue new value after changed
         */
        void onValueChanged(String newValue, boolean showHightlight);
    }

    /**
     * listen when condlicts changes
     */
    interface OnConflictParamChangedListener {
        /**
         * Single abstract method, so a lambda can serve as the listener passed to
         * getConflictParams(FeatureId, OnConflictParamChangedListener); it receives the conflict
         * param for the feature it was registered against each time that conflict changes.
         */
        void onConflictChanged(ConflictParamInterface param);
    }

    /**
     * get the conflict param with the target feature
     *
     * @param id       - the feature id to be queried
     * @param listener - the listener that will be notified when conflict changed
     * @return the conflict param
     */
    ConflictParamInterface getConflictParams(FeatureId id, OnConflictParamChangedListener listener);

    /**
     * set the conlict param according to the feature
     *
     * @param id            the id of the feature on which the conflict depends
     * @param param         the conflict param of the feature depends on
     * @param targetFeature the feature that will be affected, e.g., torch depends on ZOOM 5x and ZOOM 1x disables torch
     * @return if the conflict can be set to the feature
     */
    boolean setConflictParam(FeatureId id, ConflictParamInterface param, FeatureId targetFeature);

    /**
     * set the conlict param according to the feature
     *
     * @param id            the id of the feature on which the conflict depends
     * @param param         the conflict param of the feature depends on
     * @param targetFeature the feature that will be affected
     * @param flag          extra flag of the setting
     * @return if the conflict can be set to the feature
     */
    boolean setConflictParam(FeatureId id, ConflictParamInterface param, FeatureId targetFeature, boolean flag);

    /**
     * get the conflict param belongs featureID and conflict with targetFeature
     *
     * @param id            the id of the feature that the conflict belongs
     * @param targetFeature the feature that will affect {@param id}
     * @return the conflict param
     */
    ConflictParamInterface getCertainConflictParams(FeatureId id, FeatureId targetFeature);

    /**
     * Set the value of a feature ZOOM: {1X, 5X}
     *
     * @param id    the feature id to be set
     * @param value the value the feature changing into
     */
    void setFeatureValue(FeatureId id, String value);

    /**
     * Set the value of a feature
     *
     * @param id the feature id to be set
     * @param value the value the feature changing into
     * @param syncRenderer notify value changed and attach it to the camera framework
     * @param needAnim if set true, the renderer will loop an alpha animation with the newValue
     */
    void setFeatureValue(FeatureId id, String value, boolean syncRenderer, boolean needAnim);

    /**
     * Indicate that the data corresponding to {@link FeatureId} changed
     *
     * @param id      the {@link FeatureId} which its data changed
     * @param matched if the {@link FeatureId} value depends on the ui, it should be true, otherwise false
     */
    void notifyDataChanged(FeatureId id, boolean matched);

    /**
     * Start a timer capture
     *
     * @param env the function environment that will be used to modify the operations of the feature
     * @param typeTextCountDown countdown text type
     * @param normal tip type
     */
    void doTimerCapture(FunctionEnvironmentInterface env, String typeTextCountDown, TipType normal);

    /**
     * cancle Count Down
     * @param env the function environment that will be used to cancle the operations of the feature
     */
    void cancleCountDown(FunctionEnvironmentInterface env);

    // slide operation
    /**
     * Enter slide mode
     */
    void enterSlideMode();

    /**
     * Exit slide mode
     */
    void exitSlideMode();

    /**
     * 添加渲染器提示
     *
     * @param renderId  渲染器类型
     * @param tipString 提示文案
     */
    void showRendererTip(FeatureId renderId, String tipString);

    /**
     * 隐藏渲染器提示
     * @param renderId 渲染器类型
     */
    void hideRendererTip(FeatureId renderId);

    /**
     * 隐藏指定渲染器提示
     * @param renderId 渲染器类型
     */
    void hideRendererTip(FeatureId renderId, String extraId);

    /**
     * 返回渲染器是否展示
     * @param renderId 渲染器ID
     * @return true 显示 false隐藏
     */
    boolean isShowRendererTip(FeatureId renderId);

    /**
     * set the keys to be bypassed
     *
     * @param keys List<int>
     */
    void setBypassedKeys(List<Integer> keys);
    /**
     * get footerBar move Manager
     *
     * @return footerBar move Manager
     */
    default FunctionBarLayoutInterface getFunctionBarLayout() {
        // Defaults to null, so any implementation that does not override this yields no function
        // bar layout; callers must null-check the result before using it.
        return null;
    }
    /**
     * set footerBar  Curve Area Translation
     *
     * @param offset offset
     */
    void setCurveAreaTranslation(int offset);

    /**
     *  get RecorderTimer
     * @return RecorderTimer
     */
    RecorderTimerInterface getRecorderTimer();

    /**
     * show feature extension detail Page
     *
     * @param featureId feature Id
     * @param key key
     */
    void showExtensionDetailPage(FeatureId featureId, String key);
    /**
     *  show settemenu
     * @param  featureId
     */
    void showSettingMenu(FeatureId featureId);
    /**
     *  get panel controller
     * @return panel controller
     */
    default PanelControllerInterface getPanelController() {
        // Defaults to null like getFunctionBarLayout(), so callers must null-check the result
        // unless the implementation overrides this method.
        return null;
    }
    /**
     * update feature
     *
     * @param id featureId
     */
    void updateFeature(FeatureId id);
    /**
     * update Ui
     *
     * @param function Function
     * @param state Is qualified
     */
    void updateUi(FunctionInterface function, boolean state);

    /**
     * Switch camera.
     */
    void switchCamera();

    /**
     * Update the click listener of the camera switch.
     */
    void updateCameraSwitchClickListener();

    /**
     * @return UiConfigInterface
     */
    UiConfigInterface getUiConfig();
/**
     * @return UiType
     */
    UiType getUiType();

    /**
     * @return UiStyle
     */
    UiStyle getUiStyle();
/**
     * @return DialogWrapper
     */
    DialogWrapper getDialogWrapper();

    /**
     * UiStyle status change callback
     *
     * @param callback callback.
     */
    void addUiStyleChangedCallback(UiStyleChangedCallback callback);

    /**
     * UiStyle status change callback.
     *
     * @param callback callback.
     */
    void removeUiStyleChangedCallback(UiStyleChangedCallback callback);

    /**
     * New UiType status callback.
     * The fold screen has a function to switch from full screen to four-three screen.
     * The UiType of full screen and four-three screen is the same,
     * but the size of preview is different, so there is a callback.
     * It is executed when the final state of the interface is determined.
     * Note that it may be different from the desired status, and it is unstable for multiple calls.
     * @param callback callback.
     */
    void addUiTypeCallback(OnUiTypeChangedCallback callback);

    /**
     * New UiType status callback.Remove UiType status callback.
     *
     * @param callback callback.
     */
    void removeUiTypeCallback(OnUiTypeChangedCallback callback);

    /**
     * addPreviewTouchListener touch listener
     *
     * @param listener onTouch listener.
     */
    void addPreviewTouchListener(View.OnTouchListener listener);

    /**
     * add new touchListener to top container processing.
     *
     * @param listener listener.
     */
    void addFastFunctionBarTouchListener(View.OnTouchListener listener);

    /**
     * add new touchListener to top container processing.
     *
     * @param listener listener.
     * @param rank rank.
     */
    void addFastFunctionBarTouchListener(View.OnTouchListener listener, TouchEventRank rank);

    /**
     * delete new touchListener to top container processing.
     *
     * @param listener listener.
     */
    void removeFastFunctionBarTouchListener(View.OnTouchListener listener);

    /**
     * addPreviewTouchListener touchListener.
     *
     * @param listener listener.
     * @param rank rank.
     */
    void addPreviewTouchListener(View.OnTouchListener listener, TouchEventRank rank);

    /**
     * remove touchListener.
     *
     * @param listener listener.
     */
    void removePreviewTouchListener(View.OnTouchListener listener);

    /**
     * Add the conflictProvider.
     *
     * @param conflictProvider conflictProvider.
     */
    void addConflictProvider(ConflictProvider conflictProvider);

    /**
     * Remove the conflictProvider.
     *
     * @param conflictProvider conflictProvider.
     */
    void removeConflictProvider(ConflictProvider conflictProvider);
}
