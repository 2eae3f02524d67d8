package com.hihonor.camera2.function.beautymakeup;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.function.beautymakeup.listener.DataChangeListener;
import com.hihonor.camera2.utils.PreferencesUtil;

/**
 * What the beauty and makeup configurations share: the camera and scene they were set up for, the
 * listener told of list changes, the count of items the list shows before their own, and their
 * values kept across starts under a key per scene.
 */
public abstract class BaseBeautyMakeupFunction {
    private static final String PERSIST_TYPE = "persist_forever";

    protected DataChangeListener listener;
    protected FunctionEnvironmentInterface environment;
    protected int cameraId;
    protected SilentCameraCharacteristics characteristics;
    protected byte sceneType;
    protected boolean supported;
    protected int extraElmCount;

    protected BaseBeautyMakeupFunction(DataChangeListener listener) {
        this.listener = listener;
    }

    protected final void saveConfig(String key, String value) {
        PreferencesUtil.writeString(PERSIST_TYPE, key, value);
    }

    protected final String loadConfig(String key) {
        return PreferencesUtil.readString(PERSIST_TYPE, key, null);
    }
}
