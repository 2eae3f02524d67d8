/*
 * Contract for one beauty or makeup element list of type T. It is set up with an environment, a
 * camera id, characteristics and a mode byte. It then exposes the data list, the selected item and
 * a status byte, reacts to item clicks and scene changes, writes parameters and capture
 * parameters, and notifies a DataChangeListener.
 */
package com.hihonor.camera2.function.beautymakeup;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.function.beautymakeup.listener.DataChangeListener;

import elementdata.BaseElementData;

import java.util.List;

public interface ConfigInterface<T extends BaseElementData> {
    void setDataChangedListener(DataChangeListener listener);

    void init(FunctionEnvironmentInterface environment, int cameraId, SilentCameraCharacteristics characteristics, byte mod);

    List<T> getDataList();

    boolean isSupported();

    void setParameters(boolean force);

    void onItemClick(int position, T item);

    void onSceneTypeChanged(byte scene, boolean force);

    void addCaptureParameters(CaptureParameter parameter);

    T getSelectedData();

    void setExtraElmCount(int count);

    byte getStatus();
}
