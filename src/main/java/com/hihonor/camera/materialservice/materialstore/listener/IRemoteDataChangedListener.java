package com.hihonor.camera.materialservice.materialstore.listener;

/**
 * remote data changed listener
 */
public interface IRemoteDataChangedListener {
    /**
     * called when remote data are changed
     *
     * @param dataType data type
     */
    void onRemoteDataChanged(int dataType);

    /**
     * called when remote data are completed
     *
     * @param dataType data type
     */
    void onRemoteDataCompleted(int dataType);
}
