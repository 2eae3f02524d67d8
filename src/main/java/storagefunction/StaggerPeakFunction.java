package storagefunction;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.functionbase.FunctionBase;
import com.hihonor.camera2.utils.JpegFileNameUtil;

/**
 * Stagger peak photos of the post-processing modes: the capture flow lists the names of the
 * photos the camera reports as stagger peak ones (their prepared uris are kept for the later
 * image); the list belongs to one attached mode and is emptied when the mode attaches and detaches.
 */
public class StaggerPeakFunction extends FunctionBase {
    public StaggerPeakFunction(FunctionConfiguration configuration) {
        super(null, configuration);
    }

    @Override
    public void attach(@NonNull Mode mode) {
        super.attach(mode);
        JpegFileNameUtil.clearDumpPhotoFileName();
    }

    @Override
    public void detach() {
        JpegFileNameUtil.clearDumpPhotoFileName();
        super.detach();
    }
}
