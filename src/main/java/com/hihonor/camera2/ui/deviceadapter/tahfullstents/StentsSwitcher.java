/*
 * Chooses which layout the camera UI shows: the TAH_FULL style, or one of four stents variants
 * (horizontal or vertical, normal or reverse). It decides from the sensor value, the
 * FoldScreenManager fold state, the screen orientation and the split-screen and switch buttons.
 * Sensor changes, orientation changes and button clicks all lead into check, which picks
 * checkTahFull or checkStent, and checkStentType applies the chosen stents variant. lastStentsType
 * records what was last applied: UN_KNOWN means switch style directly through
 * styleChangedCallback, a different type means animate through DynamicEngine, and the same type
 * means do nothing. onResume seeds the UI-type tracking before sensor events arrive, and onPause
 * saves the button state.
 */
package com.hihonor.camera2.ui.deviceadapter.tahfullstents;

import android.util.Log;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.UiStyleChangedCallback;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.ui.ViewConflictFilter;
import com.hihonor.camera2.ui.data.ImageButtonData;
import com.hihonor.camera2.ui.deviceadapter.DynamicEngine;
import com.hihonor.camera2.ui.deviceadapter.StentsType;
import com.hihonor.camera2.ui.deviceadapter.StyleSwitcherInterface;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.FoldScreenManager;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.ReporterWrap;

public class StentsSwitcher implements StyleSwitcherInterface {

    private static final String TAG = "StentsSwitcher";

    /**
     * Type most recently chosen; it is set before any early return, so it can differ from
     * lastStentsType when no callback is registered.
     */
    private StentsType stentsType = StentsType.UN_KNOWN;

    /**
     * UN_KNOWN forces the next check to change style directly, without animation; reset() and the
     * stop branch of onSensorChanged set it back to UN_KNOWN.
     */
    private StentsType lastStentsType = StentsType.UN_KNOWN;

    private int orientation;

    private UiStyleChangedCallback styleChangedCallback;

    /**
     * Latest sensor value, compared against fixed thresholds in check, checkStent and
     * isDeviceFold.
     */
    private float sensorValue = 0;

    /**
     * Changes only when the UI type differs from currentUiType, so it holds the previous distinct
     * type, which is used to detect a TAH_FULL to PHONE move.
     */
    private UiType lastUiType;

    private UiType currentUiType;

    /**
     * True only during the check run by onOrientationChanged; a stents change is then recorded
     * without animation and the manual-switch guard in checkStent is bypassed.
     */
    private boolean isFakeCheck = false;

    private boolean isManuallySwitched = false;

    /**
     * Cached result of isDeviceFold, kept unchanged when the sensor value or fold state falls
     * outside both thresholds.
     */
    private boolean isDeviceFold = false;

    private ManuallySwitchStatus manuallySwitchStatus = new ManuallySwitchStatus();

    private boolean isStentsSwitch = false;

    /**
     * Each callback passes the button's boolean state to a private handler; the setters below
     * replace the lambda and bypass that handler.
     */
    private ImageButtonData.ClickCallBack clickCallBackSplitScreen = splitScreenButton -> {
        handleSplitScreenClick(splitScreenButton);
    };

    private ImageButtonData.ClickCallBack clickCallBackSwitchScreenHorizontal =
            switchScreenHorizontal -> handleHorizontalSwitchClick(switchScreenHorizontal);

    private ImageButtonData.ClickCallBack clickCallBackSwitchScreenVertical =
            switchScreenVertical -> handleVerticalSwitchClick(switchScreenVertical);

    public ImageButtonData.ClickCallBack getClickCallBackSplitScreen() {
        return clickCallBackSplitScreen;
    }

    public ImageButtonData.ClickCallBack getClickCallBackSwitchScreenHorizontal() {
        return clickCallBackSwitchScreenHorizontal;
    }

    public ImageButtonData.ClickCallBack getClickCallBackSwitchScreenVertical() {
        return clickCallBackSwitchScreenVertical;
    }

    @Override
    public StentsType getStentsType() {
        return stentsType;
    }

    @Override
    public ManuallySwitchStatus getManuallySwitchStatus() {
        return manuallySwitchStatus;
    }

    @Override
    public boolean isManuallySwitched() {
        return isManuallySwitched;
    }

    public void setClickCallBackSplitScreen(ImageButtonData.ClickCallBack clickCallBackSplitScreen) {
        this.clickCallBackSplitScreen = clickCallBackSplitScreen;
    }

    public void setClickCallBackSwitchScreenHorizontal(ImageButtonData.ClickCallBack clickCallBackSwitchScreenHorizontal) {
        this.clickCallBackSwitchScreenHorizontal = clickCallBackSwitchScreenHorizontal;
    }

    public void setClickCallBackSwitchScreenVertical(ImageButtonData.ClickCallBack clickCallBackSwitchScreenVertical) {
        this.clickCallBackSwitchScreenVertical = clickCallBackSwitchScreenVertical;
    }

    public UiStyleChangedCallback getStyleChangedCallback() {
        return styleChangedCallback;
    }

    public int getOrientation() {
        return orientation;
    }

    @Override
    public void setStyleChangedCallback(UiStyleChangedCallback styleChangedCallback) {
        this.styleChangedCallback = styleChangedCallback;
    }

    @Override
    public void resetStents() {
        // Also called by checkStentType right after a direct, non-animated stents switch.
        DynamicEngine.getInstance().resetStents(UiType.TAH_FULL,UiStyle.TAH_FULL_STENTS);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        Log.i(TAG,"setOrientation: UiMark:" + orientation);
        this.orientation = orientation;
        // Re-evaluates only when TAH_FULL is not applied, UN_KNOWN included; the flag must be
        // cleared again so later sensor-driven checks still animate.
        if(lastStentsType != StentsType.TAH_FULL){
            isFakeCheck = true;
            check(false);
            isFakeCheck = false;
        }
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause UiMark write");
        // Paired with readButtonState in onResume, so button state survives a pause.
        UiDataModel.getInstance().getTahFullStentsUiData().writeButtonState();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume UiMark read");
        UiDataModel.getInstance().getTahFullStentsUiData().readButtonState();
        // Both get the same value, so the first sensor event after resume sees no stale TAH_FULL
        // to PHONE transition.
        lastUiType = UiDataModel.getInstance().getUiInfo().uiType;
        currentUiType = UiDataModel.getInstance().getUiInfo().uiType;
    }

    @Override
    public void onSensorChanged(float sensorValue) {

        UiType uiType = UiDataModel.getInstance().getUiInfo().uiType;
        if (uiType != currentUiType) {
            lastUiType = currentUiType;
            currentUiType = uiType;
        }
        // Logs the previous sensor value, because the field is only updated on the next line.
        Logger.logD(TAG, "sensorValue: " + this.sensorValue +
                " currentUiType: " + currentUiType + ", lastUiType :" + lastUiType);

        this.sensorValue = sensorValue;

        // Stops when any condition holds: a non-TAH_FULL UI with a value below 5, a move from
        // TAH_FULL to PHONE whatever the value, or no callback. Clearing lastStentsType makes the
        // next valid check change style directly.
        if ((uiType != UiType.TAH_FULL && sensorValue < 5)
                || (lastUiType == UiType.TAH_FULL && uiType == UiType.PHONE)
                || styleChangedCallback == null) {

            lastStentsType = StentsType.UN_KNOWN;
            Log.i(TAG, "onSensorChanged: UiMark uiType != UiType.TAH_FULL,check stop Dynamic");
            DynamicEngine.getInstance().stopStentsDynamic(DynamicEngine.AnimatorCancelType.STENTS_OUTSIZE);
            return;
        }

        // Any sensor event that gets past the stop guard clears the manual flag set by a
        // split-screen click.
        isManuallySwitched = false;
        ViewConflictFilter.getInstance().setSlipScreenAuto(isDeviceFold());
        check(false);

    }

    @Override
    public void reset() {
        Log.i(TAG, "reset: UiMark lastStentsType:" + lastStentsType);
        lastStentsType = StentsType.UN_KNOWN;
        isFakeCheck = false;
    }


    private void check(boolean isFormManually) {
        Log.i(TAG, "UiMark check: " + "isFormManually: " + isFormManually + " foldState: " + FoldScreenManager.getFoldState());
        // Outside the main entry type, a TAH_FULL UI always goes to full style, ignoring the
        // sensor and the split button; other UI types fall through.
        if (!ActivityUtil.isEntryTypeMain() && currentUiType == UiType.TAH_FULL) {
            // 只在main entryType里实现
            checkTahFull(false);
            Log.w(TAG, "UiMark check: is not main entry");
            return;
        }
        // On outward-fold products only the split-screen button decides, and the sensor value is
        // ignored.
        if (CustomConfigurationUtil.isOutwardFoldProduct()) {
            if (currentUiType == UiType.TAH_FULL) {
                if (!UiDataModel.getInstance().getTahFullStentsUiData().isSplitScreenOn()) {
                    checkTahFull(true);
                } else {
                    checkStent(true);

                }
            } else {
                Log.d(TAG, "Current uiType != UiType.TAH_FULL, do not need check");
                return;
            }
        } else {
            // The split button wins. Otherwise, below 145 with fold state 3 picks stents, and
            // above 150 with fold state 1 picks full; a value such as 148 changes nothing.
            if (UiDataModel.getInstance().getTahFullStentsUiData().isSplitScreenOn()) {
                checkStent(true);
            } else if (sensorValue < 145 && FoldScreenManager.getFoldState() == 3) {
                checkStent(isFormManually);
            } else if (sensorValue > 150 && FoldScreenManager.getFoldState() == 1) {
                checkTahFull(isFormManually);
            } else {
                Log.d(TAG, "check: UiMark median value " + " no need update stents type");
                return;
            }
        }
    }

    private void checkTahFull(boolean isFormManually) {
        stentsType = StentsType.TAH_FULL;
        Log.d(TAG, "checkTahFull isFormManually: " + isFormManually);
        // First application: with no callback it returns without updating lastStentsType, so a
        // later call retries.
        if (lastStentsType == StentsType.UN_KNOWN) {
            Log.i(TAG, "checkTahFull: UiMark lastStentsType == StentsType.UN_KNOWN");
            if (styleChangedCallback == null) {
                Log.i(TAG, "checkTahFull: UiMark styleChangedCallback == null lastStentsType == StentsType.UN_KNOWN");
                return;
            }
            DynamicEngine.getInstance().stopStentsDynamic(DynamicEngine.AnimatorCancelType.STENTS_OUTSIZE);
            styleChangedCallback.onUiStyleChanged(UiStyle.TAH_FULL,false);
        } else if (lastStentsType == StentsType.TAH_FULL) {
            return;
        } else {
            // 动效，更换支架状态刷新
            Log.i(TAG, "checkTahFull: UiMark");
            // Coming from a stents type: update the model, hide both switch buttons, then animate
            // from TAH_FULL_STENTS to TAH_FULL.
            UiDataModel.getInstance().getTahFullStentsUiData().switchStentsType(StentsType.TAH_FULL);
            UiDataModel.getInstance().getTahFullStentsUiData()
                    .setImageButtonSwitchType(ViewLabel.SWITCH_SCREEN_HORIZONTAL, ImageButtonData.SwitchType.GONE);
            UiDataModel.getInstance().getTahFullStentsUiData()
                    .setImageButtonSwitchType(ViewLabel.SWITCH_SCREEN_VERTICAL, ImageButtonData.SwitchType.GONE);
            DynamicEngine.getInstance().startStentsDynamic(
                    new DynamicEngine.AnimatorInfo(DynamicEngine.DynamicType.STENTS_SWITCH_TOTAL_TYPE)
                    .setStartStentType(this.lastStentsType).setEndStentType(StentsType.TAH_FULL)
                    .setStartUiStyle(UiStyle.TAH_FULL_STENTS).setEndUiStyle(UiStyle.TAH_FULL));

        }
        lastStentsType = StentsType.TAH_FULL;
    }

    private void checkStent(boolean isFormManually) {
        Log.d(TAG, "checkStent isFormManually: " + isFormManually);
        // Orientation 90 or 270 uses horizontal stents; every other value uses vertical.
        if (orientation == 90 || orientation == 270) {
            //横拍
            if (manuallySwitchStatus.isActive() && !isFakeCheck && isStentsType(stentsType)) {
                Log.w(TAG, "checkStent: UiMark manuallySwitchStatus.isActive ture");
                return;
            }
            if (!manuallySwitchStatus.isActive()) {
                // Sets the button state automatically: on below 78, off above 83, unchanged in
                // between. For example, 80 keeps the current state.
                if (sensorValue < 78) {
                    UiDataModel.getInstance().getTahFullStentsUiData().updateSwitchButtonStatus(ViewLabel.SWITCH_SCREEN_HORIZONTAL, true);
                } else if (sensorValue > 83) {
                    UiDataModel.getInstance().getTahFullStentsUiData().updateSwitchButtonStatus(ViewLabel.SWITCH_SCREEN_HORIZONTAL, false);
                }
            }
            checkHorizontalStents(isFormManually);

        } else {
            //竖拍
            checkVerticalStents();
        }
    }

    private void checkHorizontalStents(boolean isFormManually) {
        // Button on maps to HORIZONTAL_REVERSE, off to HORIZONTAL_NORMAL.
        boolean isOn = UiDataModel.getInstance().getTahFullStentsUiData().isSwitchButtonOn(ViewLabel.SWITCH_SCREEN_HORIZONTAL);
        Log.d(TAG, "checkHorizontalStents: UiMark " + "isOn" + isOn + " isFormManually " + isFormManually);
        checkStentType(isOn ? StentsType.HORIZONTAL_REVERSE : StentsType.HORIZONTAL_NORMAL);
    }

    private void checkVerticalStents() {
        Log.i(TAG, "checkVerticalStents: UiMark");
        StentsType stentsType = UiDataModel.getInstance().getTahFullStentsUiData().isVerticalSwitch()
                ? StentsType.VERTICAL_REVERSE : StentsType.VERTICAL_NORMAL;
        checkStentType(stentsType);
    }

    /**
     * Returns true only when an animation was started; the callers here ignore the result.
     */
    private boolean checkStentType(StentsType stentsType) {
        this.stentsType = stentsType;
        // First application: a stents type updates the model and resets stents; without a callback
        // lastStentsType stays UN_KNOWN.
        if (lastStentsType == StentsType.UN_KNOWN) {
            // 非动效，直接切换
            if (isStentsType(stentsType)) {
                UiDataModel.getInstance().getTahFullStentsUiData().switchStentsType(stentsType);
                resetStents();
            }
            Log.i(TAG, "checkStentType: UiMark lastStentsType == StentsType.UN_KNOWN ");
            if (styleChangedCallback != null) {
                styleChangedCallback.onUiStyleChanged(UiStyle.TAH_FULL_STENTS,false);
                this.lastStentsType = stentsType;
                return false;
            } else {
                Log.i(TAG, "checkStentType: styleChangedCallback ==null, UiMark lastStentsType == StentsType.UN_KNOWN");
            }

        } else if (lastStentsType != stentsType) {
            UiDataModel.getInstance().getTahFullStentsUiData().switchStentsType(stentsType);
            Log.i(TAG, "checkStentType UiMark : " + "stentsType:" + stentsType);
            if (isFakeCheck) {
                Log.i(TAG, "checkStentType: UiMark isFakeCheck ture");
                this.lastStentsType = stentsType;
                return false;
            }
            DynamicEngine.getInstance().startStentsDynamic(
                    new DynamicEngine.AnimatorInfo(DynamicEngine.DynamicType.STENTS_SWITCH_TOTAL_TYPE)
                    .setStartStentType(this.lastStentsType).setEndStentType(stentsType)
                    .setStartUiStyle(UiStyle.TAH_FULL).setEndUiStyle(UiStyle.TAH_FULL_STENTS));
            this.lastStentsType = stentsType;
            return true;
        } else {
            Log.d(TAG, "checkStentType: " + "this.lastStentsType == stentsType:" + this.lastStentsType);
        }
        return false;
    }

    private void handleSplitScreenClick(boolean splitScreenButton) {
        isManuallySwitched = true;
        // Stores a marker in preferences that the split button has been clicked.
        PreferencesUtil.writeString("persist_never_restore", "key_stents_split_button_has_click", "done");

        // Button true goes to stents and false to full style, both as manual checks.
        if (splitScreenButton) {
            checkStent(true);
        } else {
            checkTahFull(true);
        }
    }

    private void handleHorizontalSwitchClick(boolean switchScreenHorizontal) {
        ReporterWrap.clickHorizontallyStentSwitchingButton();
        Log.d(TAG, "clickCallBackSwitchScreenHorizontal: UiMark " + switchScreenHorizontal);
        // Runs the horizontal check before setting manual status; later sensor-driven checkStent
        // calls then keep this choice.
        UiDataModel.getInstance().getTahFullStentsUiData().updateVerticalSwitchState();
        checkHorizontalStents(true);
        manuallySwitchStatus.setActive(true);
    }

    /**
     * Unlike the horizontal handler, this reports nothing and leaves manual status untouched.
     */
    private void handleVerticalSwitchClick(boolean switchScreenVertical) {
        UiDataModel.getInstance().getTahFullStentsUiData().updateVerticalSwitchState();
        checkVerticalStents();
    }

    @Override
    public boolean isDeviceFold() {
        // Uses the same thresholds as check; values from 145 to 150, or other fold states, keep
        // the previous result.
        if (sensorValue < 145 && FoldScreenManager.getFoldState() == 3) {
            isDeviceFold = true;
        } else if (sensorValue > 150 && FoldScreenManager.getFoldState() == 1) {
            isDeviceFold = false;
        }
        return isDeviceFold;
    }

}
