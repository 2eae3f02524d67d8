package storagefunction;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.function.storage.BurstStorageFunction;
import com.hihonor.camera2.utils.CameraUtil;

/**
 * Burst storage of the burst mode's post-processed frames: the frames the camera marks for
 * post-processing are saved as burst frames; the burst storage saves the others.
 */
public class PostProcessBurstFunction extends BurstStorageFunction {
    public PostProcessBurstFunction(FunctionConfiguration configuration) {
        super(configuration);
    }

    @Override
    protected boolean isOwnFrame(@NonNull byte[] data) {
        return CameraUtil.isPostBurstPicture(data);
    }
}
