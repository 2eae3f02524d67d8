package storagefunction;

import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.function.storage.RefocusStorageFunction;

/**
 * Storage of the AR video and GIF modes: their AR functions write their own output into the
 * storage path of the storage service, so, as for the refocus flow, attaching brings the storage
 * space and preferred path up to date for them.
 */
public class ArProcessFunction extends RefocusStorageFunction {
    public ArProcessFunction(FunctionConfiguration configuration) {
        super(configuration);
    }
}
