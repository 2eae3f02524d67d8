/*
 * Keeps the list of data binding models for one camera environment and connects them to views.
 * Models are registered with addModel, found by exact class with getModel, refreshed together by
 * update, and attached to a view's generated binding by bindModel. bindModel picks the variable
 * name and model, then calls the binding's setter by reflection on the main thread. Every read and
 * write of the model list holds modelsAccessLock.
 */
package com.hihonor.camera2.ui;

import logging.DebugLogger;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.model.DataBindingModel;
import com.hihonor.camera2.ui.model.HwResourceModel;
import com.hihonor.camera2.ui.model.WatermarkUiModel;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UiModelManager {
    private static final String TAG = UiModelManager.class.getSimpleName();
    private final Object modelsAccessLock = new Object();
    private List<DataBindingModel> models = new ArrayList<>();
    private Context context;

    public UiModelManager(Context context) {
        this.context = context;
    }

    /**
     * Does nothing for a null root or model or a blank name; the name's first letter is
     * upper-cased to build the setter name.
     */
    private static void bindModel(final View root, final String name, final Object model) {
        if (root == null || model == null || name == null || name.trim().length() < 1) {
            return;
        }
        // Work is posted to the main thread; if root is not a data binding layout, bind throws or
        // returns null and binding is skipped.
        HandlerThreadUtil.runOnMainThread(() -> {
            ViewDataBinding binding = null;
            try {
                binding = DataBindingUtil.bind(root);
            } catch (IllegalArgumentException e) {
                DebugLogger.d(e, new StringBuilder().append("bindModel root=").append(root).append(" failed, "), TAG);
            }
            if (binding == null) {
                return;
            }
            // data binding generates a setter named after the variable, e.g. setUiModel
            String method = "set" + name.substring(0, 1).toUpperCase(Locale.ENGLISH) + name.substring(1);
            try {
                // getMethod needs the setter's parameter type to equal the model's runtime class
                // exactly; "hwresource" becomes setHwresource. executePendingBindings pushes the
                // value to the views at once instead of on the next frame.
                binding.getClass().getMethod(method, model.getClass()).invoke(binding, model);
                binding.executePendingBindings();
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                Logger.w(TAG, "bindModel failed, binding class has no " + method + " method: "
                        + binding.getClass().getSimpleName());
            } catch (IllegalArgumentException e) {
                Logger.w(TAG, "bindModel failed, binding class:" + binding.getClass().getSimpleName()
                        + ", " + CameraUtil.getExceptionMessage(e));
            }
        });
    }

    /**
     * Returns the manager stored in the context's CameraEnvironment. If none is found, it returns
     * a new manager with a null context, whose bindModel and update do nothing and which holds no
     * models.
     */
    @NonNull
    public static UiModelManager getInstance(final Context context) {
        CameraEnvironment environment = ActivityUtil.getCameraEnvironment(context);
        if (environment != null) {
            UiModelManager manager = environment.get(UiModelManager.class);
            if (manager != null) {
                return manager;
            }
        }
        Logger.e(TAG, "getInstance return the empty object, environment=" + environment + ", context=" + context);
        return new UiModelManager(null);
    }

    public void addModel(@NonNull DataBindingModel dataBindingModel) {
        Logger.d(TAG, "addModel " + dataBindingModel.getClass().getSimpleName());
        synchronized (this.modelsAccessLock) {
            this.models.add(dataBindingModel);
        }
    }

    /**
     * Only BaseUiModel and HwResourceModel have variable names here; other classes are logged and
     * skipped, so getModel's exception is never reached from this path.
     */
    public void bindModel(View view, Class<?> cls) {
        if (this.context == null) {
            return;
        }
        String key;
        Object model = null;
        if (cls == BaseUiModel.class) {
            key = "uiModel";
            model = getModel(BaseUiModel.class);
        } else if (cls == HwResourceModel.class) {
            key = "hwresource";
            model = getModel(HwResourceModel.class);
        } else {
            Logger.w(TAG, "bindModel failed, model has not defined: " + cls);
            return;
        }
        bindModel(view, key, model);
    }

    /**
     * Matches by exact class, not subclass, and returns the first registered model. Otherwise it
     * returns a new default BaseUiModel, HwResourceModel or WatermarkUiModel that is not added to
     * the list, so changes to it are not kept; any other class throws IllegalArgumentException.
     */
    @NonNull
    public <Model> Model getModel(Class<Model> cls) {
        synchronized (this.modelsAccessLock) {
            for (DataBindingModel model : this.models) {
                if (model.getClass() == cls) {
                    return (Model) model;
                }
            }
        }
        Logger.e(TAG, "getModel failed, " + cls);
        if (cls == BaseUiModel.class) {
            return (Model) new BaseUiModel();
        } else if (cls == HwResourceModel.class) {
            return (Model) new HwResourceModel();
        } else if (cls == WatermarkUiModel.class) {
            return (Model) new WatermarkUiModel();
        } else {
            throw new IllegalArgumentException("UiModelManager.getModel failed, unknown model class " + cls);
        }
    }

    /**
     * Calls each model's update with the stored context in registration order while holding the
     * lock, so addModel on another thread waits until every update finishes.
     */
    public void update() {
        if (this.context == null) {
            return;
        }
        synchronized (this.modelsAccessLock) {
            for (DataBindingModel model : this.models) {
                model.update(this.context);
            }
        }
    }
}
