/*
 * Holds a panel's observable display state (orientation, UI style, UI type, item view size, item
 * data and the id of a setting menu to restore) as LiveData that views observe. Each update method
 * logs the new value and posts it, so it can be called from any thread and reaches observers on
 * the main thread. The getters hand out the same LiveData instances for the object's whole life,
 * so observers registered once keep receiving every later update. The UI service is looked up once
 * from the context's camera environment when the object is built.
 */
package com.hihonor.camera2.ui.container.panel.model;

import format.StringFormatter;

import uiinfo.UiInfoProvider;

import android.content.Context;
import android.util.Size;

import androidx.lifecycle.MutableLiveData;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.ui.container.panel.view.PanelItemViewData;
import com.hihonor.camera2.uiservice.container.PanelDataInterface;
import com.hihonor.camera2.utils.ActivityUtil;

/**
 * PanelData
 *
 */
public class PanelData<D> implements PanelDataInterface<D> {

    private static final String TAG = PanelData.class.getSimpleName();
    /**
     * Every LiveData starts with a non-null default (0, UNKNOWN, PHONE, a 0x0 size, an empty item
     * data object, an empty string), so a first getValue before any update never returns null.
     */
    private final MutableLiveData<Integer> orientationLiveData = new MutableLiveData<>(0);
    private final MutableLiveData<UiStyle> uiStyleLiveData = new MutableLiveData<>(UiStyle.UNKNOWN);
    private final MutableLiveData<UiType> uiTypeLiveData = new MutableLiveData<>(UiType.PHONE);
    private final MutableLiveData<Size> itemViewSizeData = new MutableLiveData<>(new Size(0, 0));
    private final MutableLiveData<PanelItemViewData<D>> panelItemViewData =
            new MutableLiveData<>(new PanelItemViewData<>());
    private final MutableLiveData<String> restoreSettingLiveData = new MutableLiveData<>("");
    private final Context context;
    @SuppressWarnings("FieldCanBeLocal")
    private final UiServiceInterface uiService;

    /**
     * The constructor function
     *
     * @param context the context
     */
    public PanelData(Context context) {
        this.context = context;
        // Resolved through the camera environment attached to the given context, so the context
        // must belong to an activity that has one.
        uiService =
                ActivityUtil.getCameraEnvironment(context).get(UiServiceInterface.class);
    }

    public MutableLiveData<Size> getItemViewSizeData() {
        return itemViewSizeData;
    }

    public MutableLiveData<Integer> getOrientationLiveData() {
        return orientationLiveData;
    }

    public MutableLiveData<PanelItemViewData<D>> getPanelItemViewData() {
        return panelItemViewData;
    }

    /**
     * get RestoreSettingLiveData to change setting view state
     *
     * @return MutableLiveData<String>
     */
    public MutableLiveData<String> getRestoreSettingLiveData() {
        return restoreSettingLiveData;
    }

    public MutableLiveData<UiStyle> getUiStyleLiveData() {
        return uiStyleLiveData;
    }

    public MutableLiveData<UiType> getUiTypeLiveData() {
        return uiTypeLiveData;
    }

    @Override
    public void restoreSettingMenu(String id) {
        UiInfoProvider.logValue("restoreSettingMenu ", id, TAG);
        // postValue hands the value to the main thread; if several ids are posted before it runs,
        // observers see only the last one.
        restoreSettingLiveData.postValue(id);
    }

    @Override
    public void updateItemDate(PanelItemViewData<D> panelItemViewData) {
        Logger.i(TAG, " updateItemDate " + panelItemViewData);
        // The field is qualified with this because the parameter has the same name; without it the
        // post would target the argument.
        this.panelItemViewData.postValue(panelItemViewData);
    }

    @Override
    public void updateItemViewSize(Size data) {
        Logger.i(TAG, " ItemView size " + data);
        itemViewSizeData.postValue(data);
    }

    @Override
    public void updateOrientation(int orientation) {
        StringFormatter.logValue("orientation ", orientation, TAG);
        orientationLiveData.postValue(orientation);
    }

    @Override
    public void updateUiStyle(UiStyle uiStyle) {
        Logger.i(TAG, "setUiStyle " + uiStyle);
        uiStyleLiveData.postValue(uiStyle);
    }

    @Override
    public void updateUiType(UiType uiType) {
        Logger.i(TAG, "setUiType " + uiType);
        uiTypeLiveData.postValue(uiType);
    }
}
