package com.hihonor.camera2.function.watermarktemplate.view;

import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.camera.materialservice.watermarkmaterial.data.WatermarkTemplate;
import com.hihonor.camera.materialservice.watermarkmaterial.data.WatermarkUiElement;
import com.hihonor.camera2.function.watermarktemplate.listener.OnWatermarkValueChangeListener;
import com.hihonor.camera2.function.watermarktemplate.listener.SwitchOffCheckCallback;

/**
 * Define the Edit Page View interfaces of Texture Create Function
 *
 */
public interface ITemplateWatermarkEditPageView {
    /**
     * This function is to set data to Edit Page View
     *
     * @param watermarkTemplate the content need assemble to EditPage
     */
    void setData(@NonNull WatermarkTemplate watermarkTemplate);

    /**
     * This function is to set some element's value.
     *
     * @param element watermarkUiElement
     * @param checked status of switch
     */
    void setEditPageSwitchElementValue(WatermarkUiElement element, boolean checked);

    /**
     * to normalize set the value of element which has been handled by some special deal
     *
     * @param element   WatermarkUiElement
     * @param switchRes the switch state of the element
     */
    void setEditPageCustomElementValue(WatermarkUiElement element, int switchRes);

    /**
     * This function is to update the current element's value. After click confirm button of edit page to
     * change. It will update the value of element.
     */
    void updateData();

    /**
     * Function to add OnWatermark Value change listener
     *
     * @param callBack the callBack to listen WatermarkValue change
     */
    void addOnWatermarkValueChangeListener(@NonNull OnWatermarkValueChangeListener callBack);

    /**
     * Function to remove OnWatermark Value change listener
     *
     * @param callBack the callBack to listen WatermarkValue change
     */
    void removeOnWatermarkChangeListener(@NonNull OnWatermarkValueChangeListener callBack);

    /**
     * Function to refresh preview pic
     * This function is called to refresh the preview pic of Watermark.
     * The new preview pic is refreshed by changing some value of elements in setEditPageXXXElementValue() function.
     *
     * @param bitmap The pic of watermark
     */
    void reFreshPrePic(Bitmap bitmap);

    /**
     * Function to get the view of Edit page
     *
     * @return
     * Watermark Edit Page view
     */
    @NonNull
    View getView();

    /**
     * Function to set the callBack to prevent turn off credit watermark/caption.
     * @param callback the callBack to prevent turn off credit watermark/caption.
     */
    void setTurnOffCheckCallback(SwitchOffCheckCallback callback);
}
