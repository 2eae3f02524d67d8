package com.hihonor.camera.materialservice.watermarkmaterial;

import android.content.Context;

import com.hihonor.camera.materialservice.material.IMaterialModel;
import com.hihonor.camera.materialservice.watermarkmaterial.data.WatermarkTemplate;
import com.hihonor.camera.materialservice.watermarkmaterial.data.WatermarkUiElement;

import java.util.Map;

/**
 * watermark model interface
 */
public interface IWatermarkModel extends IMaterialModel {
    /**
     * load watermark template
     *
     * @param context context
     * @param wmTemplate watermark template
     * @return load template result
     */
    boolean loadWatermarkTemplate(Context context, WatermarkTemplate wmTemplate);

    /**
     * save custom watermark data
     *
     * @param materialUiElement material UI element
     */
    void saveCustomElementValues(WatermarkUiElement materialUiElement);

    /**
     * restore default config
     */
    void restoreDefaultConfig();

    /**
     * sync watermark template
     *
     * @param context context
     */
    void syncWatermarkTemplates(Context context);

    /**
     * sync function watermark data
     * @param functionWmData function watermark data
     * @param localWmData filter local frame watermark data
     */
    void syncFunctionWatermarkData(Map<String, String> functionWmData,
                                   Map<String, String> localWmData);

    /**
     * save watermark template data
     *
     * @param wmTemplate watermark template
     */
    void saveTemplateWatermarkData(WatermarkTemplate wmTemplate);
}
