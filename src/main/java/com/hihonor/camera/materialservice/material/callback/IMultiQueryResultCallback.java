package com.hihonor.camera.materialservice.material.callback;

/**
 * <p>Description: the IMultiQueryResultCallback.
 *
 * @param <M> data type.
 */
public interface IMultiQueryResultCallback<M> {
    /**
     * Callback interface for querying material successfully.
     *
     * @param m Queried data, such as watermark materials.
     */
    void onMaterialsQueriedSuccessful(M m);
}
