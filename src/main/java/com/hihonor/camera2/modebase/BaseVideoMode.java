/*
 * Provides the shared base for video mode plugins. It adds the mode's attributes to the inherited
 * configuration and supplies a material-data sequence with overridable hooks. initModeMaterialData
 * finds the MaterialDataService callback, then collects a data string (empty by default). It then
 * fills the two path lists through a hook that only logs by default, and finally hands the string
 * to the callback.
 */
package com.hihonor.camera2.modebase;

import android.content.Context;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.service.MaterialDataService;
import com.hihonor.camera2.api.plugin.PluginManagerController;
import com.hihonor.camera2.api.plugin.configuration.Configuration;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseVideoMode extends AbstractVideoMode {
    private static final String TAG = "BaseVideoMode";

    protected List<String> materialDataPath = new ArrayList<>(10);
    protected List<String> materialDisableDataPath = new ArrayList<>(10);
    protected MaterialDataService.MaterailDataCallback materialDataCallback;

    public BaseVideoMode(Context context) {
        super(context);
    }

    @Override
    public Configuration getConfiguration() {
        // The attributes are added to whatever super returns, on every call.
        Configuration configuration = super.getConfiguration();
        configuration.add(attributes);
        return configuration;
    }

    @Override
    public void init(
            @NonNull CameraEnvironment environment, @NonNull PluginManagerController controller) {
        super.init(environment, controller);
    }

    @Override
    protected void initVideoFlow() {
    }

    /**
     * Default gives an empty string, so the callback receives "" unless a subclass overrides this.
     */
    public String collectMaterialDataIntoPhotoMode() {
        return "";
    }

    public void initModeMaterialData() {
        // The field is set only when the service implements the callback; otherwise it keeps any
        // value from an earlier call.
        if (platformService.getService(MaterialDataService.class) instanceof
                MaterialDataService.MaterailDataCallback) {
            materialDataCallback =
                    (MaterialDataService.MaterailDataCallback)
                            platformService.getService(MaterialDataService.class);
        }
        if (materialDataCallback != null) {
            // The data string is collected before the path lists are filled and before the
            // callback is told.
            String materialData = collectMaterialDataIntoPhotoMode();
            initModeMaterialData(materialDataPath, materialDisableDataPath);
            materialDataCallback.onMaterialDataChanged(materialData);
        }
    }

    /**
     * Default only logs; subclasses with material paths override it to fill the enabled and
     * disabled lists.
     */
    public void initModeMaterialData(List<String> list, List<String> list2) {
        Logger.d(TAG, "initModeMaterialData should not come here.");
    }
}
