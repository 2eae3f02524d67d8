/*
 * Declares what the watermark template screen's presenter offers. It registers and unregisters
 * change listeners, takes the category data and the current value, exposes the page and edit
 * views, and accepts refresh, toggle and permission-result calls. Implementations decide how these
 * calls are ordered and how they affect the views.
 */
package com.hihonor.camera2.function.watermarktemplate.persenter;

import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.camera.materialservice.material.data.CategoryData;
import com.hihonor.camera.materialservice.watermarkmaterial.data.WatermarkElement;
import com.hihonor.camera.materialservice.watermarkmaterial.data.WatermarkUiElement;
import com.hihonor.camera2.function.watermarktemplate.listener.OnWatermarkTemplateChangeListener;

import java.util.List;

public interface ITemplateWatermarkPresenter {
    /**
     * Each listener added here can be taken away through removeOnWatermarkChangeListener with the
     * same instance.
     */
    void addOnWatermarkChangeListener(@NonNull OnWatermarkTemplateChangeListener onWatermarkTemplateChangeListener);

    void adjustCurrentTemplatePosition(String str);

    View getEditView();

    View getPageView();

    void notifyLocationPermissionReqFail(boolean z);

    void onValueChangedSuccess(WatermarkElement watermarkElement, boolean z);

    void openWatermarkToggle();

    void refresh();

    void refreshPageViewTemplateDesc(String str);

    void removeOnWatermarkChangeListener(@NonNull OnWatermarkTemplateChangeListener onWatermarkTemplateChangeListener);

    void setCurrentValue(@NonNull String str);

    void setData(@NonNull List<CategoryData> list);

    void setEditPageSwitchElementValue(WatermarkUiElement watermarkUiElement, boolean z);

    void setPageViewToggleRemark(String str);
}
