package com.hihonor.camera2.function.watermarktemplate.view;

import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.camera.materialservice.material.data.CategoryData;
import com.hihonor.camera2.function.watermarktemplate.listener.OnWatermarkTemplateOperateListener;
import com.hihonor.camera2.function.watermarktemplate.listener.ToggleSwitchListener;

import java.util.List;

/**
 * Define the Watermark Page View interfaces of Texture Create Function
 *
 */
public interface ITemplateWatermarkPageView {
    /**
     * This function is to set data to WatermarkPage View
     *
     * @param categoryData the content need assemble to Watermark page
     */
    void setData(@NonNull List<CategoryData> categoryData);

    /**
     * Function to refresh preview pic
     *
     * @param bitmap The pic of watermark
     */
    void refreshPrePic(Bitmap bitmap);

    /**
     * Function to refresh the description of current template
     *
     * @param templateDesc the template description
     */
    void refreshTemplateDesc(String templateDesc);

    /**
     * Function to add OnWatermark template change listener
     *
     * @param callBack the callBack to listen WatermarkValue change
     */
    void addOnWatermarkTemplateOperateListener(@NonNull OnWatermarkTemplateOperateListener callBack);

    /**
     * Function to remove OnWatermark Template change listener
     *
     * @param callBack the callBack to listen WatermarkValue change
     */
    void removeOnWatermarkTemplateOperateListener(@NonNull OnWatermarkTemplateOperateListener callBack);

    /**
     * Function to get the view of Watermark page
     *
     * @return
     * Watermark page view
     */
    @NonNull
    View getView();

    /**
     * Function to enable the toggle switch
     */
    void openWatermarkToggle();

    /**
     * Function to notify that the selected template changed
     * @param remark Watermark template name
     */
    void notifySelectStatusChange(String remark);

    /**
     * Function for watermark to add listener to watermark preference
     *
     * @param listener the listen callback to toggle change
     */
    void addToggleSwitchListener(ToggleSwitchListener listener);

    /**
     * Function for watermark to update toggle remark
     *
     * @param remark the toggle remark
     */
    void setToggleRemark(String remark);

    /**
     * Function for watermark to set current watermark template value
     *
     * @param value the watermark template name
     */
    void setCurrentValue(@NonNull String value);

    /**
     * Function to adjust the watermark template to center which is selected
     *
     * @param remark Watermark template name
     */
    void adjustCurrentTemplatePosition(String remark);

}
