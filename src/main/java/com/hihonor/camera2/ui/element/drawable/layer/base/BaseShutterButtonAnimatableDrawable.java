/*
 * Base LayerDrawable for shutter-button animations that reports UI actions to a user-action
 * service. Reporting is off until setNeedNotifyAction(true). It also carries a drawable mode type,
 * MODE_CAPTURE by default, which other drawables read when reporting a drawable change.
 */
package com.hihonor.camera2.ui.element.drawable.layer.base;

import useraction.UserActionServiceImpl;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration;
import com.hihonor.camera2.api.uiservice.DrawableModeType;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.util.ActionBuilder;

/**
 * Base class for shutter button animation.
 * 相机事件埋点需要在onAnimtableAction里面上报
 */
public abstract class BaseShutterButtonAnimatableDrawable extends LayerDrawable
        implements ModeConfiguration.ShutterButtonAnimatable {
    private static final String TAG = "BaseShutterButtonAnimatableDrawable";
    private final UserActionServiceImpl userActionService;
    /**
     * Off by default, so every onAnimtableAction call is dropped until it is enabled.
     */
    private boolean isNeedNotifyAction = false;
    private DrawableModeType drawableType = DrawableModeType.MODE_CAPTURE;


    public BaseShutterButtonAnimatableDrawable(Context context, @NonNull Drawable[] layers) {
        super(layers);
        // 取不到对应实现时使用新的实例
        UserActionService service = ActivityUtil.getCameraEnvironment(context)
                .get(PlatformService.class)
                .getService(UserActionService.class);
        // Any other result, including null, which fails instanceof, is replaced by a new
        // UserActionServiceImpl so reporting never dereferences null.
        userActionService = service instanceof UserActionServiceImpl
                ? (UserActionServiceImpl) service : new UserActionServiceImpl();
    }

    public DrawableModeType getDrawableModeType() {
        return drawableType;
    }

    public void setDrawableModeType(DrawableModeType drawableModeType) {
        this.drawableType = drawableModeType;
    }

    /**
     * 判断是否需要上报action
     *
     * @param builder 上报工具类
     * @return true 需要 false 不需要
     */
    private boolean checkNeedAction(ActionBuilder builder) {
        return builder != null && isNeedNotifyAction;
    }

    /**
     * 设置是否需要上报Action
     *
     * @param needNotifyAction true 需要 false 不需要
     */
    public void setNeedNotifyAction(boolean needNotifyAction) {
        isNeedNotifyAction = needNotifyAction;
    }

    /**
     * 拍摄流程中发生参数变化的埋点点位，动作类型见{@link UserActionService.UserAction}
     *
     * @param builder 参数变化message
     */
    protected void onAnimtableAction(ActionBuilder builder) {
        // Null builders are skipped as well as all builders while reporting is disabled.
        if (!checkNeedAction(builder)) {
            return;
        }
        userActionService.onAction(builder.getAction(), builder);
    }
}
