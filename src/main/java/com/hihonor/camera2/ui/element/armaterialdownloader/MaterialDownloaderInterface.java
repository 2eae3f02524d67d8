package com.hihonor.camera2.ui.element.armaterialdownloader;

import com.hihonor.camera2.api.platform.service.DownloadProgressListener;
import com.hihonor.camera2.ui.element.materialview.MaterialItem;

/**
 * Ar material downloader interface
 *
 */
public interface MaterialDownloaderInterface {
    /**
     * Material on item clicked
     *
     * @param materialItem Material item
     * @param listener Listener
     * @return Boolean
     */
    boolean isMaterialOnItemClicked(MaterialItem materialItem, DownloadProgressListener listener);

    /**
     * Material on item deleted
     *
     * @param materialItem Material item
     * @return Boolean
     */
    boolean isMaterialOnItemDeleted(MaterialItem materialItem);

    /**
     * Check ifneed show network dialog
     *
     * @param cameraEngineName Camera engine name
     */
    void checkIfNeedshowNetworkDialog(String cameraEngineName);
}
