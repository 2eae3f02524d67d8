package com.hihonor.camera.materialservice.materialstore;

import android.content.Context;

import androidx.annotation.NonNull;

import com.hihonor.camera.materialservice.material.data.MaterialData;
import com.hihonor.camera.materialservice.materialstore.callback.IDownloadResultCallback;
import com.hihonor.camera.materialservice.materialstore.callback.IQueryRemoteDataCallback;
import com.hihonor.camera.materialservice.materialstore.listener.IRemoteDataChangedListener;

import java.util.List;

/**
 * Store-layer contract over the remote material service. Queries and downloads report their
 * outcome only through the given callback, on success or failure, never through a return value;
 * only requestPermission returns its result directly. materialType is passed back unchanged in
 * every callback so one callback can serve several types. init must come before the other calls.
 * release ends the connection and drops the remote data listeners.
 */
public interface IMaterialStore {

    /**
     * download material
     *
     * @param materialType {@link MaterialConsts}
     * @param materialData {@link MaterialData}
     * @param needParseFile {@code true} means the file is zip, then unzip | {@code false} means raw file which should be copied to private path
     * @param callback if invoke fail, use {@link IDownloadResultCallback#onMaterialFileDownloadFailed(String, int, String, int)} to get the failed msg
     */
    void downloadFile(int materialType, @NonNull MaterialData materialData,
            @NonNull IDownloadResultCallback callback, boolean needParseFile);

    /**
     * @param materialType {@link MaterialConsts}
     * @param callback if invoke failed, use {@link IQueryRemoteDataCallback#onCategoryQueriedFailed(int, int, String)} to get the failed msg
     */
    void getCategoryList(int materialType, @NonNull IQueryRemoteDataCallback callback);

    /**
     * @param materialType {@link MaterialConsts}
     * @param materialData @link List<? extends MaterialData>
     * @param callback if invoke failed, use {@link IQueryRemoteDataCallback#onMaterialQueriedFailed(int, int, String)} to get the failed msg
     */
    void getMaterialDetails(int materialType, @NonNull List<? extends MaterialData> materialData,
            @NonNull IQueryRemoteDataCallback callback);

    /**
     * @param materialType {@link MaterialConsts}
     * @param categoryIdList list of category id
     * @param callback {@link IQueryRemoteDataCallback}
     */
    void getMaterialList(int materialType, @NonNull List<String> categoryIdList, @NonNull IQueryRemoteDataCallback callback);

    /**
     * init
     *
     * @param context the bridge which contact with sub service
     */
    void init(Context context);

    /**
     * requestPermission
     *
     * @param materialDataId {@code templateId}  which you want to control read/write permission
     * @return {@code true} if success | {@code false} if failed
     */
    boolean requestPermission(@NonNull List<String> materialDataId);

    /**
     * 添加远端数据状态监听器
     */
    void addRemoteDataChangedListener(IRemoteDataChangedListener listener);

    /**
     * 删除远端数据监听
     */
    void removeRemoteDataChangedListener(IRemoteDataChangedListener listener);

    /**
     * disconnect with the sub service
     */
    void release();

}
