package com.hihonor.camera2.function.storage;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.platform.StorageService;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.functionbase.FunctionBase;

/**
 * Storage of the refocus mode where the algorithm platform does not run it: the refocus flow
 * writes its own multi-frame file into the storage path it reads from the storage service, so on
 * attach the storage space and preferred path are brought up to date for it.
 */
public class SingleRealDevice extends FunctionBase {
    public SingleRealDevice(FunctionConfiguration configuration) {
        super(null, configuration);
    }

    @Override
    public void attach(@NonNull Mode mode) {
        super.attach(mode);
        StorageService storageService = platformService == null ? null
                : platformService.getService(StorageService.class);
        if (storageService != null) {
            storageService.updateStorageSpace(null);
        }
    }
}
