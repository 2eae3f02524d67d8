package storagefunction;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.functionbase.FunctionBase;
import com.hihonor.camera2.utils.CameraUtil;

/**
 * Auto high light pictures of the photo mode: the photo storage saves them as any photo (the media
 * save service reads their high light tag from the picture itself); this function is there only
 * on a camera that reports high light support.
 */
public class AutoHighLightFunction extends FunctionBase {
    public AutoHighLightFunction(FunctionConfiguration configuration) {
        super(null, configuration);
    }

    @Override
    public boolean isAvailable(@NonNull SilentCameraCharacteristics characteristics) {
        return CameraUtil.isHighLightSupported(characteristics);
    }
}
