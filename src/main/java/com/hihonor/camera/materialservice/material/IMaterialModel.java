package com.hihonor.camera.materialservice.material;

import com.hihonor.camera.materialservice.material.callback.IMultiQueryResultCallback;
import com.hihonor.camera.materialservice.material.data.CategoryData;
import com.hihonor.camera.materialservice.material.data.MaterialData;
import com.hihonor.camera.materialservice.material.listener.IMaterialModelListener;
import com.hihonor.camera.materialservice.materialstore.callback.IDownloadResultCallback;

import java.util.List;

/**
 * <p>Description: the IMaterialModel.
 */
public interface IMaterialModel {
    /**
     * Query all categories and materials supported by the material data.
     *
     * @param maxPageSize the max number of materials per category.
     * @param callback Result callback.
     */
    void queryMaterials(int maxPageSize, IMultiQueryResultCallback<List<CategoryData>> callback);

    /**
     * Add the listener to observe whether data is changed.
     *
     * @param listener The object need observed on data change.
     */
    void addMaterialModelListener(IMaterialModelListener listener);

    /**
     * Remove the listener.
     *
     * @param listener The object do not need observed on data change.
     */
    void removeMaterialModelListener(IMaterialModelListener listener);

    /**
     * Download source file.
     *
     * @param materialData Data object corresponding to the source file.
     * @param downloadResultCallback Result callback.
     */
    void downloadSourceFile(MaterialData materialData, IDownloadResultCallback downloadResultCallback);
}
