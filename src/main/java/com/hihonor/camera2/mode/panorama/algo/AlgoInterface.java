/*
 * Contract between the panorama states, AlgoProcessor and the algorithm implementation. States use
 * it to switch AlgoState objects through onAlgoStateChanged, to start and stop preview callbacks
 * and to end, save and finish a run. AlgoProcessor calls the do*, detectPreview and
 * algoAddStillImage methods on its worker thread.
 */
package com.hihonor.camera2.mode.panorama.algo;

import com.hihonor.camera2.mode.panorama.PanoramaEventListenerInterface;

public interface AlgoInterface extends PanoramaEventListenerInterface
{
    void addStillImage(StillImageDataInterface stillImageData);

    void algoAddStillImage(StillImageDataInterface stillImageData);

    boolean allRequestHasBeenTaken();

    void clearStillImageData();

    /**
     * AlgoProcessor.doDetect treats 0 as success and any other value as failure.
     */
    int detectPreview();

    void doEndAlgo();

    void doFinishAlgo();

    void doSave();

    void endAlgo();

    void finishAlgo();

    AlgoState getCurrentAlgoState();

    int getSaveProgress();

    boolean isStartAlgo();

    void onAlgoFinished();

    void onAlgoStateChanged(AlgoState state);

    void onDetectFailed();

    void onDetectSuccess();

    boolean onPictureHasTaken(StillImageDataInterface stillImageData);

    void registerPreviewCallback();

    void saveAlgo();

    void savePanoramaPicture();

    void sendGyroscopeData(float[] axisData, long timestamp, int sensorType);

    void setSaveProgress(int progress);

    void startPreview();

    void takePicture();

    void unRegisterPreviewCallBack();
}
