/*
 * Decides from a hinge angle, reported through onSensorChanged, whether a foldable device shows
 * its flat phone layout or a propped stand layout, then starts the matching style change or
 * transition animation. Angles below 145 take the stand path and angles above 150 take the phone
 * path; values in between keep the previous result. lastStentsType holds the layout already
 * applied. From UN_KNOWN the style callback is told the new style directly; otherwise
 * DynamicEngine animates from the old layout to the new one. In stand mode a vertical switch
 * button picks normal or reversed layout, driven by angle until the user toggles it.
 */
package com.hihonor.camera2.ui.deviceadapter.flipstents;

import logging.LogHelper;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.UiStyleChangedCallback;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.ui.data.ImageButtonData;
import com.hihonor.camera2.ui.deviceadapter.DynamicEngine;
import com.hihonor.camera2.ui.deviceadapter.StentsType;
import com.hihonor.camera2.ui.deviceadapter.StyleSwitcherInterface;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.utils.ActivityUtil;

/**
 * FlipStentsSwitcher.
 */
public class FlipStentsSwitcher implements StyleSwitcherInterface {
    private static final String TAG = "FlipStentsSwitcher";

    /**
     * Layout chosen by the latest check, which getStentsType reports even when no style change was
     * delivered.
     */
    private StentsType stentsType = StentsType.UN_KNOWN;

    /**
     * UN_KNOWN here makes the next check call the style callback directly instead of animating.
     */
    private StentsType lastStentsType = StentsType.UN_KNOWN;

    private UiStyleChangedCallback styleChangedCallback;

    private UiType currentUiType;

    private UiType lastUiType;

    /**
     * Starts at 0, so before any sensor event isDeviceFold reports folded.
     */
    private float sensorValue = 0f;

    private boolean isDeviceFold = false;

    /**
     * switchScreenVertical takes the new layout from the button state stored in the data model,
     * not from the flag passed in.
     */
    private ImageButtonData.ClickCallBack clickCallBackSwitchScreenVertical =
            aBoolean -> switchScreenVertical(aBoolean);

    /**
     * Last value from onOrientationChanged, passed as the end orientation of animations into a
     * stand layout.
     */
    private int orientation;

    private ManuallySwitchStatus manuallySwitchStatus = new ManuallySwitchStatus();

    /**
     * While set, isDeviceFold uses the display mode instead of the angle.
     */
    private boolean isAbnormalSensorValue = false;

    @Override
    public void onPause() {
        Logger.logD(TAG, "onPause UiMark write");
        UiDataModel.getInstance().getFlipStentsUiData().writeButtonState();
    }

    /**
     * Both UI types start equal, so onSensorChanged records a transition only once the model
     * reports a different type. Stored button states are restored only for the PHONE UI type.
     */
    @Override
    public void onResume() {
        Logger.d(TAG, "onResume UiMark read");
        this.lastUiType = UiDataModel.getInstance().getUiInfo().uiType;
        this.currentUiType = UiDataModel.getInstance().getUiInfo().uiType;
        if (this.currentUiType == UiType.PHONE) {
            UiDataModel.getInstance().getFlipStentsUiData().readButtonState();
        }
    }

    @Override
    public void onSensorChanged(float sensorValue) {
        UiType uiType = UiDataModel.getInstance().getUiInfo().uiType;
        if (uiType != this.currentUiType) {
            this.lastUiType = this.currentUiType;
            this.currentUiType = uiType;
        }
        // Logs the previous angle, because the field is updated on the next line.
        Logger.logD(TAG,
                "sensorValue: " + this.sensorValue + " currentUiType: " + this.currentUiType + ", lastUiType :"
                        + this.lastUiType);
        this.sensorValue = sensorValue;
        // Stops any stand animation and clears lastStentsType when the UI is not PHONE and the
        // angle is under 5, when the UI just changed from PHONE to FLIP, or when no callback is
        // registered.
        if ((uiType != UiType.PHONE && sensorValue < 5f) || (this.lastUiType == UiType.PHONE
                && uiType == UiType.FLIP) || styleChangedCallback == null) {
            lastStentsType = StentsType.UN_KNOWN;
            Logger.i(TAG, "onSensorChanged: UiMark uiType != UiType.TAH_FULL,check stop Dynamic");
            DynamicEngine.getInstance().stopStentsDynamic(DynamicEngine.AnimatorCancelType.STENTS_OUTSIZE);
            return;
        }
        // With display mode 2 no layout check runs, but the new angle has already been stored for
        // isDeviceFold.
        if (HwFoldScreenManagerEx.getDisplayMode() == 2) {
            return;
        }
        check();
    }

    @Override
    public void reset() {
        Logger.i(TAG, "reset: UiMark lastStentsType:" + lastStentsType);
        lastStentsType = StentsType.UN_KNOWN;
    }

    @Override
    public void resetStents() {
        UiDataModel.getInstance().getFlipStentsUiData().updateDataMap();
        DynamicEngine.getInstance().resetStents(UiType.PHONE, UiStyle.FLIP_STENTS);
    }

    @Override
    public void setAbnormalSensorValueTag(boolean isAbnormalSensorValue) {
        Logger.i(TAG, "setAbnormalSensorValueTag: " + isAbnormalSensorValue);
        // 180 is above the 150 threshold, so unless an early return applies the phone layout is
        // chosen before the flag is updated.
        onSensorChanged(180.0F);
        this.isAbnormalSensorValue = isAbnormalSensorValue;
    }

    @Override
    public void setStyleChangedCallback(UiStyleChangedCallback styleChangedCallback) {
        this.styleChangedCallback = styleChangedCallback;
    }

    @Override
    public StentsType getStentsType() {
        return stentsType;
    }

    /**
     * Hysteresis example: an angle of 147 after 140 stays folded, and 147 after 160 stays
     * unfolded, because the field keeps the last decision made outside 145 to 150.
     */
    @Override
    public boolean isDeviceFold() {
        if (isAbnormalSensorValue) {
            return HwFoldScreenManagerEx.getDisplayMode() == 2;
        }
        if (sensorValue < 145.0F) {
            isDeviceFold = true;
            return true;
        } else if (sensorValue > 150.0F) {
            isDeviceFold = false;
            return false;
        } else {
            return isDeviceFold;
        }
    }

    @Override
    public void onOrientationChanged(int orientation) {
        this.orientation = orientation;
    }

    private void check() {
        // Outside the main entry, the PHONE UI type always takes the phone layout, whatever the
        // angle.
        if (!ActivityUtil.isEntryTypeMain() && currentUiType == UiType.PHONE) {
            checkPhone();
            Logger.w(TAG, "UiMark check: is not main entry");
        } else {
            if (this.sensorValue < 145.0F) {
                checkStent();
            } else if (this.sensorValue > 150.0F) {
                checkPhone();
            } else {
                Logger.d(TAG, "check: UiMark median value  no need update stents type");
            }
        }
    }

    /**
     * If the callback is missing, stentsType is already FLIP_EXPAND but lastStentsType stays
     * UN_KNOWN, so a later check retries the direct callback.
     */
    private void checkPhone() {
        stentsType = StentsType.FLIP_EXPAND;
        if (lastStentsType == StentsType.UN_KNOWN) {
            Logger.i(TAG, "checkPhone: UiMark lastStentsType == StentsType.UN_KNOWN");
            if (styleChangedCallback == null) {
                Logger.i(TAG, "checkPhone: UiMark styleChangedCallback == null lastStentsType == StentsType.UN_KNOWN");
                return;
            }
            DynamicEngine.getInstance().stopStentsDynamic(DynamicEngine.AnimatorCancelType.STENTS_OUTSIZE);
            this.styleChangedCallback.onUiStyleChanged(UiStyle.PHONE, false);
        } else {
            if (lastStentsType == StentsType.FLIP_EXPAND) {
                return;
            }
            Logger.i(TAG, "checkPhone: UiMark");
            UiDataModel.getInstance().getFlipStentsUiData().updateDataMap();
            // Hides the vertical switch button before animating from the stand style back to the
            // phone style.
            UiDataModel.getInstance().getFlipStentsUiData().setImageButtonSwitchType(ViewLabel.FLIP_SWITCH_SCREEN_VERTICAL,
                    ImageButtonData.SwitchType.GONE);
            DynamicEngine.getInstance().startStentsDynamic(
                    new DynamicEngine.AnimatorInfo(DynamicEngine.DynamicType.FLIP_STENTS_SWITCH_TOTAL_TYPE)
                            .setStartStentType(lastStentsType)
                            .setEndStentType(StentsType.FLIP_EXPAND)
                            .setStartUiStyle(UiStyle.FLIP_STENTS)
                            .setEndUiStyle(UiStyle.PHONE));
        }
        lastStentsType = StentsType.FLIP_EXPAND;
    }

    /**
     * Until checkStent sees the manual switch status as active, the angle drives the button
     * through its own band. Below 78 it is turned on (reversed), above 83 off, and from 78 to 83
     * it is left unchanged.
     */
    private void checkStent() {
        if (!manuallySwitchStatus.isActive()) {
            if (sensorValue < 78.0F) {
                UiDataModel.getInstance().getFlipStentsUiData()
                        .updateSwitchButtonStatus(ViewLabel.FLIP_SWITCH_SCREEN_VERTICAL, true);
            } else if (sensorValue > 83.0F) {
                UiDataModel.getInstance().getFlipStentsUiData()
                        .updateSwitchButtonStatus(ViewLabel.FLIP_SWITCH_SCREEN_VERTICAL, false);
            } else {
                Logger.pass();
            }
        }
        checkVerticalStents();
    }

    /**
     * Same UN_KNOWN handling as checkPhone. A missing callback leaves lastStentsType unset so the
     * next check retries.
     */
    private void checkStentType(StentsType stentsType) {
        this.stentsType = stentsType;
        if (lastStentsType == StentsType.UN_KNOWN) {
            Logger.i(TAG, "checkStentType: UiMark lastStentsType == StentsType.UN_KNOWN ");
            if (styleChangedCallback == null) {
                Logger.i(TAG, "checkStentType: styleChangedCallback ==null, " + "UiMark lastStentsType == StentsType.UN_KNOWN");
                return;
            }
            resetStents();
            this.styleChangedCallback.onUiStyleChanged(UiStyle.FLIP_STENTS, false);
        } else {
            if (lastStentsType == stentsType) {
                Logger.d(TAG, "checkStentType: this.lastStentsType == stentsType:" + lastStentsType);
                return;
            }
            // && binds tighter than ||: data is reset when both layouts pass isStentsType, or
            // whenever auto stand mode is on.
            if (isStentsType(lastStentsType) && isStentsType(stentsType)
                    || UiDataModel.getInstance().getFlipStentsUiData().isFlipStentsAuto()) {
                resetStents();
            }
            Logger.i(TAG, "checkStentType UiMark : stentsType:" + stentsType);
            DynamicEngine.getInstance().startStentsDynamic(
                    new DynamicEngine.AnimatorInfo(DynamicEngine.DynamicType.FLIP_STENTS_SWITCH_TOTAL_TYPE)
                            .setStartStentType(lastStentsType)
                            .setEndOrientation(orientation)
                            .setEndStentType(stentsType)
                            .setStartUiStyle(UiStyle.PHONE)
                            .setEndUiStyle(UiStyle.FLIP_STENTS));
        }
        lastStentsType = stentsType;
    }

    private void checkVerticalStents() {
        boolean isOn = UiDataModel.getInstance().getFlipStentsUiData().isSwitchButtonOn(ViewLabel.FLIP_SWITCH_SCREEN_VERTICAL);
        LogHelper.logBoolean("checkHorizontalStents: UiMark isOn", isOn, TAG);
        checkStentType(isOn ? StentsType.VERTICAL_REVERSE : StentsType.VERTICAL_NORMAL);
    }

    /**
     * Applies the toggle, then marks the switch status active, so checkStent stops overriding the
     * button by angle while isActive reports true.
     */
    private void switchScreenVertical(boolean isChecked) {
        UiDataModel.getInstance().getFlipStentsUiData().updateDataMap();
        checkVerticalStents();
        manuallySwitchStatus.setActive(true);
    }

    public ImageButtonData.ClickCallBack getClickCallBackSwitchScreenVertical() {
        return clickCallBackSwitchScreenVertical;
    }

    @Override
    public ManuallySwitchStatus getManuallySwitchStatus() {
        return manuallySwitchStatus;
    }

    public UiStyleChangedCallback getStyleChangedCallback() {
        return styleChangedCallback;
    }

    /**
     * Replacing this changes what the getter hands out; the default handler routes to
     * switchScreenVertical.
     */
    public void setClickCallBackSwitchScreenVertical(ImageButtonData.ClickCallBack clickCallBackSwitchScreenVertical) {
        this.clickCallBackSwitchScreenVertical = clickCallBackSwitchScreenVertical;
    }
}
