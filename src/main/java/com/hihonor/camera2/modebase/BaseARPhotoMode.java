/*
 * Base for AR photo modes that report material data paths to the platform's MaterialDataService.
 * The no-argument initModeMaterialData looks up the service, lets the subclass fill two protected
 * path lists, then reports the path from collectMaterialDataIntoPhotoMode. Subclasses override
 * those two hooks, and initPhotoFlow installs a BaseARPhotoModeImpl.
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

/**
 * Base Mode for AR photo.
 *
 */
public abstract class BaseARPhotoMode extends AbstractPhotoMode {
    private static final String TAG = BaseARPhotoMode.class.getSimpleName();

    /**
     * Set only when the looked-up service also implements the callback interface; once set it is
     * kept for later calls.
     */
    private MaterialDataService.MaterailDataCallback materialDataCallback;

    protected List<String> materialDataPath = new ArrayList<>(10);

    protected List<String> materialDisableDataPath = new ArrayList<>(10);

    public BaseARPhotoMode(Context context) {
        super(context);
    }

    /**
     * Subclasses override this to supply the path reported through onMaterialDataChanged.
     */
    public String collectMaterialDataIntoPhotoMode() {
        return "";
    }

    @Override
    public Configuration getConfiguration() {
        Configuration configuration = super.getConfiguration();
        configuration.add(attributes);
        return configuration;
    }

    @Override
    public void init(@NonNull CameraEnvironment environment,
                     @NonNull PluginManagerController pluginManagerController) {
        super.init(environment, pluginManagerController);
    }

    public void initModeMaterialData() {
        // Without a service that implements the callback, nothing is collected and both lists stay
        // untouched.
        if (platformService.getService(MaterialDataService.class)
                instanceof MaterialDataService.MaterailDataCallback) {
            materialDataCallback = (MaterialDataService.MaterailDataCallback)
                    platformService.getService(MaterialDataService.class);
        }

        if (materialDataCallback != null) {
            String facePlusResourcePath = collectMaterialDataIntoPhotoMode();
            // The subclass fills the two lists before the change is reported.
            initModeMaterialData(materialDataPath, materialDisableDataPath);
            materialDataCallback.onMaterialDataChanged(facePlusResourcePath);
        }
    }

    /**
     * The default only logs; subclasses that use material data must override it.
     */
    public void initModeMaterialData(
            List<String> pointDrawDataPathList, List<String> stickerPluginDataPathList) {
        Logger.d(TAG, "initModeMaterialData should not come here");
    }

    @Override
    protected void initPhotoFlow() {
        mode = new BaseARPhotoModeImpl(context, cameraService,
                startPreviewInterface, platformService);
    }
}
