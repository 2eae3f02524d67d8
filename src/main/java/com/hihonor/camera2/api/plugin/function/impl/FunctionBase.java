/*
 * Base behaviour shared by camera functions: permissive or empty default answers to the function
 * queries, a one-time bubble hint, preference helpers and configuration notification. attach
 * stores the environment and marks whether the feature only persists status. If a subclass opts in
 * and its bubble info asks for display, attach registers this object on the event bus. The sticky
 * tab-bar layout event then calls showBubbleText, which finds an anchor view and asks the UI
 * service to show the text once. detach unregisters. The persist and read helpers turn camera and
 * entry flags into numeric codes passed to PreferencesUtil.
 */
package com.hihonor.camera2.api.plugin.function.impl;

import filterDirectory.LogMessageBuilder;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.service.MenuConfigurationService;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.FunctionInterface;
import com.hihonor.camera2.api.plugin.function.UiElementInterface;
import com.hihonor.camera2.api.plugin.function.ValueSetInterface;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.uiservice.controller.BubbleTextController;
import com.hihonor.camera2.utils.PreferencesUtil;

import java.util.Map;
import java.util.Optional;

import org.greenrobot.eventbus.Subscribe;

/**
 * Base function
 */
public abstract class FunctionBase implements FunctionInterface {
    /**
     * env
     */
    public FunctionEnvironmentInterface env;

    /**
     * Set only when registration really happened, so detach unregisters only what attach
     * registered.
     */
    private boolean isBusRegistered;

    /**
     * Limits the bubble request to one per registration; registerBubbleTextController resets it to
     * false.
     */
    private boolean alreadyCallShowText;

    /**
     * 保存气泡show控件标识
     */
    protected BubbleTextController.BubbleRestoreState bubbleTextInfo;

    /**
     * 是否为仅持久化状态的功能
     */
    protected boolean isOnlyPersistStatus = false;

    /**
     * get
     *
     * @param cpi 冲突参数
     * @return 默认返回空，子类可重写此函数
     */
    @Nullable
    public String get(@NonNull ConflictParamInterface cpi) {
        return null;
    }

    /**
     * Get conflict params.
     *
     * @param value Value
     * @return Conflict params
     */
    @Nullable
    public Map<FeatureId, ConflictParamInterface> getConflictParams(@NonNull String value) {
        return null;
    }

    /**
     * Get current instance
     *
     * @return current instance
     */
    protected FunctionBase getCurrentInstance() {
        return this;
    }

    /**
     * 对外提供value列表.
     *
     * @return default null
     */
    @Nullable
    public ValueSetInterface getSupportedValueSet() {
        return null;
    }

    /**
     * getUiElements.
     *
     * @param context Context
     * @return UiElement
     */
    @Nullable
    public UiElementInterface getUiElements(@NonNull Context context) {
        return null;
    }

    /**
     * isAvailable: 重写默认方法.
     *
     * @param env FunctionEnvironmentInterface
     * @return boolean
     */
    public boolean isAvailable(@NonNull FunctionEnvironmentInterface env) {
        return true;
    }

    /**
     * isDeviceSupport: 重写默认方法.
     *
     * @param env FunctionEnvironmentInterface
     * @return boolean
     */
    public boolean isDeviceSupport(@NonNull FunctionEnvironmentInterface env) {
        return true;
    }

    /**
     * Hook for subclasses; the value it returns is used directly, so it must not be null when
     * needRegisterBubbleTextController returns true.
     */
    protected BubbleTextController.BubbleRestoreState initializeBubbleTextInfo() {
        return null;
    }

    /**
     * Subclasses return true to opt in to the bubble hint; the default false skips all bubble
     * handling.
     */
    protected boolean needRegisterBubbleTextController() {
        return false;
    }

    private void registerBubbleTextController() {
        if (!needRegisterBubbleTextController()) {
            return;
        }
        // The bubble info is stored before the display check, so showBubbleText can read it later.
        bubbleTextInfo = initializeBubbleTextInfo();
        alreadyCallShowText = false;
        if (!bubbleTextInfo.needShowBubbleText()) {
            return;
        }
        // Registers the object returned by getCurrentInstance, so its subscriber methods such as
        // onTabbarLayoutChanged start receiving events.
        env.getBus().register(getCurrentInstance());
        isBusRegistered = true;
    }

    /**
     * Because the subscription is sticky, a layout event posted before registration is still
     * delivered as soon as the object registers.
     */
    @Subscribe(sticky = true)
    public void onTabbarLayoutChanged(@NonNull GlobalChangeEvent.TabBarLayoutChangeEvent event) {
        showBubbleText();
    }

    /**
     * 记录永不弹出的气泡
     *
     * @param functionBase FunctionBase
     */
    public static void recordBubbleTextShown(FunctionBase functionBase) {
        // Static entry point used as the dismissal callback given to the UI service.
        functionBase.writeNeverRestoreTime();
    }

    private void writeNeverRestoreTime() {
        // Stores the current time in milliseconds as text under the bubble's key in the
        // "persist_never_restore" store.
        PreferencesUtil.writeString("persist_never_restore", bubbleTextInfo.bubbleKey,
                LogMessageBuilder.create("").append(System.currentTimeMillis()).toString());
    }

    private void showBubbleText() {
        // Returns early when there is no bubble info, when the info no longer asks for display, or
        // when the text was already requested.
        if (bubbleTextInfo == null || !bubbleTextInfo.needShowBubbleText() || alreadyCallShowText) {
            return;
        }
        Context context = env.getContext();
        Optional<View> anchor = Optional.empty();
        // 先按id查找锚点控件，找不到时在主界面中按tag查找
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            View view = activity.findViewById(bubbleTextInfo.anchorViewId);
            if (view != null) {
                anchor = Optional.of(view);
            } else {
                View mainView = activity.findViewById(R.id.main_view);
                if (mainView != null) {
                    // Fallback search: looks inside the main_view subtree for a view whose tag
                    // equals the bubble's text key.
                    anchor = Optional.ofNullable(mainView.findViewWithTag(bubbleTextInfo.textKey));
                }
            }
        }
        if (anchor.isPresent()) {
            // The flag is set before the request, so further layout events cannot request a second
            // bubble.
            alreadyCallShowText = true;
            env.getUiService().showBubbleText(
                    bubbleTextInfo.textKey,
                    env.getContext().getString(bubbleTextInfo.textResId),
                    () -> recordBubbleTextShown(this),
                    null,
                    bubbleTextInfo.dismissed);
        } else {
            Logger.w(getCurrentInstance().getClass().getSimpleName(), "anchor view is null");
        }
    }

    private void unregisterBubbleTextController() {
        if (isBusRegistered) {
            env.getBus().unregister(getCurrentInstance());
            isBusRegistered = false;
        }
    }

    /**
     * attach: 重写默认方法.
     *
     * @param env FunctionEnvironmentInterface
     */
    public void attach(@NonNull FunctionEnvironmentInterface env) {
        this.env = env;
        // Marks the feature as only persisting status when the environment's only-persist features
        // contain this feature id.
        this.isOnlyPersistStatus = env.getOnlyPersistFeatures().contains(this.getFeatureId());
        // Must come after env is assigned, because registration uses env.getBus().
        registerBubbleTextController();
    }

    /**
     * detach: 重写默认方法.
     */
    public void detach(boolean isFinishing) {
        unregisterBubbleTextController();
    }

    /**
     * set
     *
     * @param value        值
     * @param isCloseTrunk 是否关闭
     * @param supported    是否支持
     * @param isANRCheck   是否为ANR检查
     * @return 默认false
     */
    public boolean set(@NonNull String value, boolean isCloseTrunk, boolean supported, boolean isANRCheck) {
        return false;
    }

    /**
     * 载入SharedPreferences
     *
     * @param key     设定关键字
     * @param value   设定的值
     * @param persist 是否设定前端
     * @param storage 是否设定后端
     * @param xml     包含此配置的平台服务id
     */
    protected final void persist(String key, String value, int persist, int storage, String xml) {
        PreferencesUtil.writeString(key, value, persist, storage, xml);
    }

    /**
     * 载入SharedPreferences
     *
     * @param key   设定关键字
     * @param value 设定的值
     * @param xml   包含此配置的平台服务id
     */
    protected final void persist(String key, String value, String xml) {
        // Uses codes 3 and 55 by passing false flags, but goes through the overload that checks
        // env, so nothing is written while env is null.
        persist(key, value, false, false, xml);
    }

    /**
     * 载入SharedPreferences
     *
     * @param key                    设定关键字
     * @param value                  设定的值
     * @param isFrontAsCameraSid     是否为前置摄像头id
     * @param isMainAsInitEntrySubId 是否为主入口id
     * @param xml                    包含此配置的服务id
     */
    protected final void persist(String key, String value, boolean isFrontAsCameraSid, boolean isMainAsInitEntrySubId,
                                 String xml) {
        if (env == null) {
            return;
        }
        // Maps the flags to codes. Example: front flag on a front camera with main flag in the
        // main entry gives persist 1 and storage 48. A back camera with a non-main entry gives 2
        // and 7. Both flags false give 3 and 55.
        persist(key, value, isFrontAsCameraSid ? (env.isFrontCamera() ? 1 : 2) : 3,
                isMainAsInitEntrySubId ? (env.isEntryMain() ? 48 : 7) : 55, xml);
    }

    /**
     * 从SharedPreferences读取
     *
     * @param key     设定关键字
     * @param xml     包含此配置的平台服务id
     * @param persist 是否设定前端
     * @param storage 是否设定后端
     * @param def     默认值
     * @return 设定的值
     */
    protected final String read(String key, String xml, int persist, int storage, String def) {
        return PreferencesUtil.readString(key, xml, persist, storage, def);
    }

    /**
     * 从SharedPreferences读取
     *
     * @param key 设定关键字
     * @param xml 包含此配置的平台服务id
     * @param def 默认值
     * @return 设定的值
     */
    protected final String read(String key, String xml, String def) {
        // With both flags false this reads with codes 3 and 55 and never touches env, so it works
        // before attach.
        return read(key, xml, false, false, def);
    }

    /**
     * 从SharedPreferences读取
     *
     * @param key                    设定关键字
     * @param xml                    包含此配置的服务id
     * @param isFrontAsCameraSid     是否为前置摄像头id
     * @param isMainAsInitEntrySubId 是否为主入口id
     * @param def                    默认值
     * @return 设定的值
     */
    protected final String read(String key, String xml, boolean isFrontAsCameraSid, boolean isMainAsInitEntrySubId,
            String def) {
        // Starts from the same default codes as persist; env is needed only for a flag that is
        // true, and when env is missing the default value is returned.
        int persist = 3;
        if (isFrontAsCameraSid) {
            if (env == null) {
                return def;
            }
            persist = env.isFrontCamera() ? 1 : 2;
        }
        int storage = 55;
        if (isMainAsInitEntrySubId) {
            if (env == null) {
                return def;
            }
            storage = env.isEntryMain() ? 48 : 7;
        }
        return read(key, xml, persist, storage, def);
    }

    /**
     * 对应 toString.
     *
     * @return String
     */
    public String toString() {
        return getFeatureId().toString();
    }

    /**
     * Tells the menu configuration service about a changed setting, using a type code worked out
     * from the mode flags.
     */
    public void notifyConfigurationChanged(boolean isCaptureMode, boolean isTakingPicture,
            String selectorItem, String configureName) {
        if (env == null) {
            return;
        }
        // Capture mode always gives type 2. Otherwise, taking a picture gives 1 and anything else
        // gives 3. Example: isCaptureMode false with isTakingPicture true gives 1.
        int configurationType = isTakingPicture ? 1 : 3;
        if (isCaptureMode) {
            configurationType = 2;
        }

        MenuConfigurationService service = env.getPlatformService().getService(MenuConfigurationService.class);
        // Only a service that also implements the listener interface is notified; a null service
        // fails instanceof and is skipped.
        if (service instanceof MenuConfigurationService.MenuConfigurationListener) {
            ((MenuConfigurationService.MenuConfigurationListener) service).onConfigurationChanged(configurationType,
                    selectorItem, configureName);
        }
    }
}
