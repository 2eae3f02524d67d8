package com.hihonor.camera.materialservice.materialstore.callback;

import com.hihonor.camera.materialservice.material.data.CategoryData;
import com.hihonor.camera.materialservice.material.data.MaterialData;

import java.util.List;

/**
 * remote data query callback
 *
 */
public interface IQueryRemoteDataCallback {
    /**
     * query category data successfully
     *
     * @param currentPage current page
     * @param categories list of categories
     */
    void onCategoryQueriedSuccessful(int currentPage, List<CategoryData> categories);

    /**
     * query category data failed
     *
     * @param currentPage current page
     * @param errorCode query error code
     * @param errorMsg query error message
     */
    void onCategoryQueriedFailed(int currentPage, int errorCode, String errorMsg);

    /**
     * query successfully
     *
     * @param currentPage current page
     * @param materials materials to be shown in current page
     * @param categoryIds category ids
     */
    void onMaterialQueriedSuccessful(int currentPage, List<? extends MaterialData> materials,
            List<String> categoryIds);

    /**
     * query materials failed
     *
     * @param currentPage current page
     * @param errorCode error code
     * @param errorMsg error message
     */
    void onMaterialQueriedFailed(int currentPage, int errorCode, String errorMsg);
}
