package com.hihonor.camera.materialservice.material.listener;

import com.hihonor.camera.materialservice.material.data.CategoryData;

import java.util.List;

/**
 * Listener for data changes in {@link MaterialsModel}
 */
public interface IMaterialModelListener {

    /**
     * Notifying data change
     * @param categoryList new data set
     */
    void onMaterialsChanged(List<CategoryData> categoryList);
}
