package com.hihonor.camera2.function.effect;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;

import java.util.List;

import effectsupport.EffectSupport;

/**
 * Filter service interface.
 */
public interface EffectFilterService {
    /**
     * Init filter service.
     *
     * @param characteristics camera characteristics
     * @param dirTitle The title of filters supported by current mode
     */
    void init(SilentCameraCharacteristics characteristics, String dirTitle);

    /**
     * Get filter supported list.
     *
     * @param characteristics camera characteristics
     * @param dirTitle The title of filters supported by current mode
     * @param isChangeMode is mode changed
     *
     * @return the list of filters indices
     */
    List<Byte> getSupportedEffectList(SilentCameraCharacteristics characteristics, String dirTitle,
                                      boolean isChangeMode);

    /**
     * Get supported effect support list by index list.
     *
     * @param effectList The list of filters supported by current mode
     * @return The supported EffectSupport list of effectList
     */
    List<EffectSupport> getEffectSupportListByFilterIndexList(List<Byte> effectList);

    /**
     * Get filter support by filter index.
     *
     * @param effectIndex filter the index
     * @return the filter support info
     */
    EffectSupport getEffectSupportByFilterIndex(byte effectIndex);

    /**
     * Get effect support by effect name.
     *
     * @param effectName The name in {@link EffectSupport} associated of the index
     * @return the filter support info
     */
    EffectSupport getEffectSupportByFilterIndex(String effectName);

    /**
     * Get the name of filter.
     *
     * @param effectIndex the index of filter
     * @return the name of filter
     */
    String getEffectNameByFilterIndex(byte effectIndex);

    /**
     * Release filter service.
     */
    void release();
}
