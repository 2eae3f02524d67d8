/*
 * Turns the camera's reported ranges into the two levels of the pro menu, and sends each choice
 * either to the Mode through ProParameters or to the ProFunctionListener. The calls must come in
 * this order: setup gives the listener, the menu service, the mode and the context;
 * createParameterState, setIsoRanges and the other setters store the ranges; initOptions, and
 * initApertureOption where needed, build the level-2 options from those ranges;
 * buildOptionConfiguration then wraps them in level-1 items. Later update calls rebuild option
 * lists or set remarks when ranges or live camera values change. The three lock flags mirror what
 * was last sent to the listener, so only real lock changes are sent.
 */
package com.hihonor.camera2.function.pro;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.util.Range;
import android.util.Rational;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.internal.OptionConfigurationImpl;
import com.hihonor.camera2.api.internal.OptionConfigurationMenuData;
import com.hihonor.camera2.api.internal.OptionConfigurationRankData;
import com.hihonor.camera2.api.internal.OptionImpl;
import com.hihonor.camera2.api.internal.RangeConfigurationBuilder;
import com.hihonor.camera2.api.platform.service.MenuConfigurationService;
import com.hihonor.camera2.api.plugin.configuration.MenuConfiguration;
import com.hihonor.camera2.api.plugin.configuration.OptionConfiguration;
import com.hihonor.camera2.api.plugin.configuration.RangeConfiguration;
import com.hihonor.camera2.api.plugin.constant.LockStatus;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.uicontroller.Location;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.functionbase.FunctionBase;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.PluginContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import camerakeys.CaptureRequestKeys;

/**
 * The pro mode's option manager: builds the pro menu (metering, ISO, shutter, exposure
 * compensation, focus, white balance and, where offered, aperture) from the camera's ranges, sends
 * each choice to the mode or to the pro function, shows the live values of the automatic options
 * as remarks, and keeps the lock marks of the menu items.
 */
final class CameraControllerLog {
    private static final String TAG = "ProOptionManager";

    /**
     * The value of each automatic choice. When an option's default is AUTO, its remark shows the
     * word itself and no name is looked up.
     */
    private static final String AUTO = "AUTO";

    /**
     * The manual white balance value: applyAwbValue turns the camera's white balance mode off for
     * it and sends the colour temperature held by the manual bar.
     */
    private static final String MWB = "MWB";

    /**
     * Paired by index with AWB_PRESET_MODES. applyAwbValue finds a value's index here and sends
     * the mode at the same index, so both arrays must keep the same length and order.
     */
    private static final String[] AWB_PRESETS = {"auto", "cloudy-daylight", "incandescent", "fluorescent", "daylight"};

    /**
     * The camera2 white balance modes. awbOptions also checks these against the modes the camera
     * reports, to decide which presets to offer.
     */
    private static final int[] AWB_PRESET_MODES = {
        CaptureRequest.CONTROL_AWB_MODE_AUTO, CaptureRequest.CONTROL_AWB_MODE_CLOUDY_DAYLIGHT,
        CaptureRequest.CONTROL_AWB_MODE_INCANDESCENT, CaptureRequest.CONTROL_AWB_MODE_FLUORESCENT,
        CaptureRequest.CONTROL_AWB_MODE_DAYLIGHT
    };

    /**
     * The level-1 items by feature id: 0 metering, 1 ISO, 2 shutter, 3 exposure compensation,
     * 4 focus, 5 white balance, 7 aperture.
     */
    private static final int[] DEFAULT_FEATURES = {0, 1, 2, 3, 4, 5};

    /**
     * Receives the shutter, focus, metering and aperture choices and every lock change. The option
     * listeners call it without a null check, so setup must run before any option can fire.
     */
    private ProFunctionListener listener;

    /**
     * Handed to every menu data built by menuData. It must be set by setup before initOptions, or
     * the options are built without it.
     */
    private MenuConfigurationService menuConfigurationService;

    /**
     * The target of every ProParameters call. release sets it to null, and applyAwbValue then
     * returns early.
     */
    private Mode mode;

    /**
     * Used only to load drawables. While it is null, every option is built without icons.
     */
    private Context context;

    /**
     * The prefix of each option name, for example "pro_iso" or "pro_af_mf". setFunctionName must
     * come before initOptions to change these names.
     */
    private String functionName = "pro";

    /**
     * When true, the AF item offers only MF and MF is its default.
     */
    private boolean isAutoFocusUnsupported;

    /**
     * When true, the ISO list stops at the top of the manual ISO range.
     */
    private boolean isHighResolution;

    /**
     * Last AE lock state sent to the listener. The ISO, shutter and EV items share this one lock.
     */
    private boolean isAeLocked;

    private boolean isAfLocked;

    private boolean isAwbLocked;

    /**
     * The minimum and maximum exposure time, compared against the values of
     * ScreenOffTask.getExposureTimeMap(). With fewer than two entries, every shutter value is
     * offered.
     */
    private int[] exposureTimeRange;

    /**
     * The lowest and highest count of compensation steps. A null range leaves the EV list with the
     * single option "0".
     */
    private Range<Integer> evRange;

    /**
     * The camera's metering codes. createParameterState turns each code into a metering value
     * string.
     */
    private byte[] meteringRanges;

    /**
     * The minimum and maximum colour temperature of the manual white balance bar. wbMin and wbMax
     * fall back to 2800 and 7000 without it.
     */
    private int[] wbRange;

    /**
     * The white balance modes the camera offers. While this is null, every preset is offered.
     */
    private int[] awbModes;

    private int[] isoRange;

    private int[] manualIsoRange;

    private boolean isIsoV2Separate;

    private float[] apertureRanges;

    /**
     * Supplies the order of the level-1 items and the metering values. It stays null until
     * createParameterState runs.
     */
    private ProParameterState parameterState;

    /**
     * Each level-2 option stays null until initOptions runs (the aperture option until
     * initApertureOption runs) and becomes null again after release.
     */
    private OptionConfiguration meteringOption;

    private OptionConfiguration isoOption;

    private OptionConfiguration exposureTimeOption;

    private OptionConfiguration evOption;

    private OptionConfiguration afOption;

    private OptionConfiguration awbOption;

    private OptionConfiguration apertureOption;

    /**
     * The seek bar from 0 to 1000 that opens under the MF choice of the AF item.
     */
    private RangeConfiguration manualFocusRange;

    /**
     * The seek bar that opens under the MWB choice, in steps of 100 between wbMin and wbMax.
     */
    private RangeConfiguration manualWbRange;

    /**
     * The level-1 menu made by buildOptionConfiguration. updateOptionViews refreshes it after the
     * level-2 options.
     */
    private OptionConfiguration menuConfiguration;

    private final TimeLapseController timeLapseController = new TimeLapseController();

    void setup(ProFunctionListener listener, MenuConfigurationService menuConfigurationService, Mode mode,
            FunctionBase function, UiServiceInterface uiService) {
        this.listener = listener;
        this.menuConfigurationService = menuConfigurationService;
        this.mode = mode;
        // prepareUi may replace this context later; the new one only affects drawables loaded
        // after that.
        this.context = function.context;
    }

    void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    /**
     * Builds the options of the six standard items from the ranges read so far.
     */
    void initOptions() {
        // level2 builds each option with its default value selected and its remark set. The lists
        // come from ranges stored before this call, so ranges that arrive later need
        // updateOptions.
        meteringOption = level2("metering", "M", OptionConfiguration.Type.PRO_SCALE_IMAGE, meteringOptions(),
                meteringDefault(), (value, fromUser) -> onMeteringChanged(value));
        isoOption = level2("iso", "ISO", OptionConfiguration.Type.PRO_SCALE_TEXT, isoOptions(), AUTO,
                (value, fromUser) -> onIsoChanged(value));
        exposureTimeOption = level2("shutter", "S", OptionConfiguration.Type.PRO_SCALE_TEXT, exposureTimeOptions(),
                AUTO, (value, fromUser) -> listener.exposureTimeValueChanged(value));
        evOption = level2("ev", "EV", OptionConfiguration.Type.PRO_SCALE_TEXT, evOptions(), "0",
                (value, fromUser) -> onEvChanged(value));
        // The manual focus bar must exist before afOptions runs at the afOption line below,
        // because the MF choice takes the bar as its next level; built in the other order, that
        // choice would get null.
        manualFocusRange = RangeConfigurationBuilder.builder().name(functionName + "_af_mf")
                .persistType("persist_never").seekBarMinValue("0").seekBarMaxValue("1000").seekBarStepValue("1")
                .defaultValue("0").optionChangeListener((value, fromUser) -> listener.focusValueChanged(value))
                .seekBar(Location.PRO_MENU);
        afOption = level2("af", "AF", OptionConfiguration.Type.PRO_SCALE_IMAGE, afOptions(),
                isAutoFocusUnsupported ? "MF" : "AF-C", (value, fromUser) -> listener.afValueChanged(value));
        // Built before the white balance option for the same reason: the MWB choice of awbOptions
        // takes this bar as its next level. Moving the bar re-applies MWB, and applyAwbValue reads
        // the bar's value itself.
        manualWbRange = RangeConfigurationBuilder.builder().name(functionName + "_wb_mwb")
                .persistType("persist_never").seekBarMinValue(String.valueOf(wbMin()))
                .seekBarMaxValue(String.valueOf(wbMax())).seekBarStepValue("100")
                .defaultValue(String.valueOf(wbMin())).optionChangeListener((value, fromUser) -> applyAwbValue(MWB, false))
                .seekBar(Location.PRO_MENU);
        awbOption = level2("wb", "WB", OptionConfiguration.Type.PRO_SCALE_IMAGE, awbOptions(), "auto",
                (value, fromUser) -> onAwbChanged(value));
    }

    /**
     * Adds the aperture item; only the modes with feature 7 have one.
     */
    void initApertureOption() {
        // Built from the stored f-numbers with AUTO selected. Without this call, level1Item skips
        // feature 7.
        apertureOption = level2("aperture", "A", OptionConfiguration.Type.PRO_SCALE_TEXT, apertureOptions(), AUTO,
                (value, fromUser) -> onApertureChanged(value));
    }

    boolean hasOptions() {
        // initOptions sets all six standard options together, so the metering option serves as the
        // mark that they exist.
        return meteringOption != null;
    }

    /**
     * The level-1 pro menu, its items in the order of the mode's feature ids.
     */
    OptionConfiguration buildOptionConfiguration() {
        List<OptionConfiguration.Option> items = new ArrayList<>();
        // The items follow the order of the mode's feature ids. An id with no item, such as 6, or
        // 7 without an aperture option, gives null and is skipped.
        for (int feature : features()) {
            OptionConfiguration.Option item = level1Item(feature);
            if (item != null) {
                items.add(item);
            }
        }
        OptionConfigurationRankData rankData = rankData(functionName, OptionConfiguration.Type.PRO_MENU_ITEM);
        rankData.setLocation(Location.PRO_MENU);
        // The first item is selected at the start, and an empty menu selects nothing. Each
        // selection of an item goes to onLockChanged.
        OptionConfigurationMenuData menuData = menuData(null, items, items.isEmpty() ? null : items.get(0).getValue(),
                (value, fromUser) -> onLockChanged(value));
        menuConfiguration = new OptionConfigurationImpl(rankData, menuData);
        return menuConfiguration;
    }

    private int[] features() {
        // Without mode ids from the parameter state, the six default features are used, so the
        // aperture item only appears when the state lists 7.
        int[] modeIds = parameterState == null ? null : parameterState.getModeIds();
        if (modeIds == null || modeIds.length == 0) {
            modeIds = DEFAULT_FEATURES;
        }
        return modeIds;
    }

    /**
     * Expects initOptions to have run, since each item reads the title of its level-2 option.
     * Metering, focus and white balance get image items with fixed icons; the others get text
     * items.
     */
    private OptionConfiguration.Option level1Item(int feature) {
        switch (feature) {
            case 0:
                return imageItem("metering", meteringOption, R.drawable.camera_icsvg_hncamera_pro_metering_multi_field);
            case 1:
                return textItem("iso", isoOption);
            case 2:
                return textItem("shutter", exposureTimeOption);
            case 3:
                return textItem("ev", evOption);
            case 4:
                return imageItem("af", afOption, R.drawable.camera_icsvg_hncamera_pro_info_af);
            case 5:
                return imageItem("wb", awbOption, R.drawable.camera_icsvg_hncamera_pro_info_wb);
            case 7:
                return apertureOption == null ? null : textItem("aperture", apertureOption);
            default:
                return null;
        }
    }

    private OptionConfiguration.Option textItem(String value, OptionConfiguration level2) {
        // The level-2 option's title serves as both the name and the description of the level-1
        // item.
        return new OptionImpl(level2.getTitle(), value, level2.getTitle(), level2, false);
    }

    private OptionConfiguration.Option imageItem(String value, OptionConfiguration level2, int iconId) {
        // Unlike textItem, the next level is attached after construction here.
        OptionImpl item = new OptionImpl(level2.getTitle(), value, drawable(iconId), level2.getTitle(), false);
        item.setNextLevelConfiguration(level2);
        return item;
    }

    /**
     * Calls from the pro menu's level-1 items, which re-select an item after a long press changed
     * the lock of its selected value: the lock goes to the camera.
     */
    private void onLockChanged(String item) {
        OptionConfiguration level2 = level2Of(item);
        if (level2 == null || level2.getSelectedOption() == null) {
            return;
        }
        // The lock is read from the value currently selected in the item's level-2 option.
        boolean isLocked = level2.getSelectedOption().getLockStatus() == LockStatus.LOCKED;
        // Selecting an item without a lock change sends nothing.
        if ("af".equals(item) && isLocked != isAfLocked) {
            isAfLocked = isLocked;
            listener.setAfLock(isLocked);
        } else if ("wb".equals(item) && isLocked != isAwbLocked) {
            isAwbLocked = isLocked;
            listener.setAwbLock(isLocked);
        } else if (("iso".equals(item) || "shutter".equals(item) || "ev".equals(item)) && isLocked != isAeLocked) {
            isAeLocked = isLocked;
            listener.setAeLock(isLocked);
        } else {
            Logger.d(TAG, "no lock change for " + item);
        }
    }

    private OptionConfiguration level2Of(String item) {
        // A null item is switched as "" so the switch cannot throw, and it maps to null.
        switch (item == null ? "" : item) {
            case "metering":
                return meteringOption;
            case "iso":
                return isoOption;
            case "shutter":
                return exposureTimeOption;
            case "ev":
                return evOption;
            case "af":
                return afOption;
            case "wb":
                return awbOption;
            case "aperture":
                return apertureOption;
            default:
                return null;
        }
    }

    private List<OptionConfiguration> allOptions() {
        List<OptionConfiguration> options = new ArrayList<>();
        // Arrays.asList accepts null elements. They are filtered out so callers loop only over
        // built options; the aperture option is often null.
        for (OptionConfiguration option : Arrays.asList(meteringOption, isoOption, exposureTimeOption, evOption,
                afOption, awbOption, apertureOption)) {
            if (option != null) {
                options.add(option);
            }
        }
        return options;
    }

    void prepareUi(Context context, PluginContext pluginContext, boolean isVideo, boolean usePresetParams) {
        // The new context only affects drawables loaded after this point.
        this.context = context;
        applyPresetParams(usePresetParams, isVideo);
    }

    /**
     * With preset parameters (the black-and-white pro photo) the options start from their defaults
     * each time; the video limits come from the function itself.
     */
    void applyPresetParams(boolean usePresetParams, boolean isVideo) {
        // Without built options there is nothing to reset; without preset parameters the current
        // choices are kept.
        if (hasOptions() && usePresetParams) {
            resetOptions();
        }
    }

    /**
     * Sends the current choices to the mode once it is attached.
     */
    void prepareOptions() {
        if (!hasOptions()) {
            return;
        }
        // Only ISO and EV are sent here; the other choices reach the camera through their own
        // listeners or through resetOptions.
        ProParameters.setIso(mode, isoOption.getValue());
        ProParameters.setEvValue(mode, evOption.getValue());
    }

    void updateOptionViews() {
        for (OptionConfiguration option : allOptions()) {
            option.update();
        }
        if (menuConfiguration != null) {
            menuConfiguration.update();
        }
    }

    void attachApertureOption() {
        if (apertureOption != null) {
            // Refills the aperture list from the stored f-numbers and selects AUTO again.
            apertureOption.updateOptions(names(apertureOptions()), values(apertureOptions()), AUTO);
            apertureOption.update();
        }
    }

    /**
     * Back to the defaults: every option automatic, focus AF-C (MF without autofocus), white
     * balance automatic, no locks.
     */
    void resetOptions() {
        for (OptionConfiguration option : allOptions()) {
            String defaultValue = option.getDefaultValue();
            // Options without a default are left alone. For EV the default "0" shows the name of
            // that option, which is "0.0" when the compensation step is known.
            if (defaultValue != null) {
                option.setValue(defaultValue, false);
                option.updateSelection(false);
                option.setRemark(AUTO.equals(defaultValue) ? AUTO : optionName(option, defaultValue));
            }
        }
        // On the camera side, ISO and shutter go back to automatic, EV to 0, white balance to
        // auto, and focus to its default through the listener.
        ProParameters.setIso(mode, AUTO);
        ProParameters.setExposureTime(mode, AUTO);
        ProParameters.setEvValue(mode, "0");
        applyAwbValue("auto", false);
        if (afOption != null) {
            listener.afValueChanged(afOption.getDefaultValue());
        }
        // Unlocks are sent only for locks currently held, and before resetLockState clears the
        // flags; swapping the order would send none of them.
        if (isAeLocked) {
            listener.setAeLock(false);
        }
        if (isAfLocked) {
            listener.setAfLock(false);
        }
        if (isAwbLocked) {
            listener.setAwbLock(false);
        }
        resetLockState();
        updateOptionViews();
    }

    void resetLockState() {
        isAeLocked = false;
        isAfLocked = false;
        isAwbLocked = false;
        // Only LOCKED choices become LOCKABLE again, while UNLOCKABLE ones stay as they are. The
        // listener is not told; resetOptions does that itself.
        for (OptionConfiguration option : allOptions()) {
            for (OptionConfiguration.Option item : option.getOptions()) {
                if (item.getLockStatus() == LockStatus.LOCKED) {
                    item.setLockStatus(LockStatus.LOCKABLE);
                }
            }
        }
    }

    /**
     * The toggle leaves the automatic state without changing any value.
     */
    void exitAutoState() {
        Logger.d(TAG, "auto state left, values kept");
    }

    void release() {
        // Afterwards hasOptions is false, so the methods that check it, or check their option for
        // null, do nothing. The listener and the stored ranges are kept.
        meteringOption = null;
        isoOption = null;
        exposureTimeOption = null;
        evOption = null;
        afOption = null;
        awbOption = null;
        apertureOption = null;
        menuConfiguration = null;
        mode = null;
    }

    OptionConfiguration getExposureTimeOption() {
        return exposureTimeOption;
    }

    OptionConfiguration getIsoOption() {
        return isoOption;
    }

    OptionConfiguration getApertureOption() {
        return apertureOption;
    }

    MenuConfiguration getAwbOption() {
        return awbOption;
    }

    TimeLapseController getTimeLapseController() {
        return timeLapseController;
    }

    ProParameterState createParameterState(int[] exposureTimeRange, Range<Integer> evRange, byte[] meteringRanges,
            int[] wbRange, int[] awbModes) {
        // Copies are kept, so later writes to the caller's arrays do not change the options.
        this.exposureTimeRange = exposureTimeRange == null ? null : exposureTimeRange.clone();
        this.evRange = evRange;
        this.meteringRanges = meteringRanges == null ? null : meteringRanges.clone();
        this.wbRange = wbRange == null ? null : wbRange.clone();
        this.awbModes = awbModes == null ? null : awbModes.clone();
        String[] meteringValues = null;
        // Each metering code becomes its decimal string. For example, codes {1, 2, 3} become "1",
        // "2", "3", which choicePicture maps to the matrix, centre and spot pictures.
        if (meteringRanges != null && meteringRanges.length > 0) {
            meteringValues = new String[meteringRanges.length];
            for (int i = 0; i < meteringRanges.length; i++) {
                meteringValues[i] = String.valueOf(meteringRanges[i]);
            }
        }
        parameterState = new ProParameterState(meteringValues);
        // The new state keeps the interval the time-lapse mode started from.
        parameterState.setIntervalValue(timeLapseController.interval);
        return parameterState;
    }

    void setIsoRanges(int[] isoRange, int[] manualIsoRange, boolean isIsoV2Separate) {
        this.isoRange = isoRange == null ? null : isoRange.clone();
        this.manualIsoRange = manualIsoRange == null ? null : manualIsoRange.clone();
        this.isIsoV2Separate = isIsoV2Separate;
        // The stored ranges are enough before initOptions; after it, the ISO list is rebuilt with
        // AUTO selected.
        if (isoOption != null) {
            isoOption.updateOptions(names(isoOptions()), values(isoOptions()), AUTO);
        }
    }

    /**
     * In high resolution the ISO stays inside the camera's manual range.
     */
    void updateHighResolutionState(boolean isHighResolution) {
        // An unchanged state returns before the ISO list is rebuilt.
        if (this.isHighResolution == isHighResolution) {
            return;
        }
        this.isHighResolution = isHighResolution;
        if (isoOption != null) {
            isoOption.updateOptions(names(isoOptions()), values(isoOptions()), AUTO);
            isoOption.update();
        }
    }

    void setApertureRanges(float[] apertureRanges) {
        this.apertureRanges = apertureRanges == null ? null : apertureRanges.clone();
    }

    void setAutoFocusUnsupported(boolean isAutoFocusUnsupported) {
        if (this.isAutoFocusUnsupported == isAutoFocusUnsupported) {
            return;
        }
        this.isAutoFocusUnsupported = isAutoFocusUnsupported;
        if (afOption != null) {
            // The default changes first, so the rebuilt list selects it. With autofocus
            // unsupported, the list holds only MF and MF is selected.
            afOption.changeDefaultValue(isAutoFocusUnsupported ? "MF" : "AF-C");
            afOption.updateOptions(names(afOptions()), values(afOptions()), afOption.getDefaultValue());
        }
    }

    void setManualFocusValue(int manualFocusValue) {
        if (manualFocusRange != null) {
            // Mirrors the camera's focus position on the manual bar.
            manualFocusRange.setValue(String.valueOf(manualFocusValue), false);
            manualFocusRange.update();
        }
    }

    /**
     * Only AF-C can be locked.
     */
    void updateAfValue(String value) {
        if (afOption == null) {
            return;
        }
        // AF-C becomes LOCKABLE even if it was LOCKED, and the other choices become UNLOCKABLE.
        // isAfLocked is left unchanged.
        for (OptionConfiguration.Option item : afOption.getOptions()) {
            item.setLockStatus("AF-C".equals(item.getValue()) ? LockStatus.LOCKABLE : LockStatus.UNLOCKABLE);
        }
        afOption.update();
    }

    /**
     * Focus left the lock (a touch or a capture): the AF item shows unlocked again.
     */
    void onAfLockExit() {
        if (afOption == null) {
            return;
        }
        for (OptionConfiguration.Option item : afOption.getOptions()) {
            if (item.getLockStatus() == LockStatus.LOCKED) {
                item.setLockStatus(LockStatus.LOCKABLE);
            }
        }
        // The flag is cleared without calling the listener, because the focus has already left the
        // lock.
        isAfLocked = false;
        afOption.update();
    }

    /**
     * A new shutter value ends an exposure lock.
     */
    void prepareExposureTimeChange() {
        // Each of ISO, shutter and EV whose selected value is LOCKED is set back to LOCKABLE, and
        // setAeLock(false) is sent once for each of them.
        for (OptionConfiguration option : Arrays.asList(isoOption, exposureTimeOption, evOption)) {
            if (option != null && option.getSelectedOption() != null
                    && option.getSelectedOption().getLockStatus() == LockStatus.LOCKED) {
                option.getSelectedOption().setLockStatus(LockStatus.LOCKABLE);
                isAeLocked = false;
                listener.setAeLock(false);
            }
        }
    }

    void updateExposureTimeValue(String value) {
        if (exposureTimeOption == null) {
            return;
        }
        // While exposure is automatic, the remark shows the live shutter value.
        exposureTimeOption.setRemark(value);
        exposureTimeOption.update();
    }

    /**
     * Back in automatic exposure the shutter item shows AUTO until the camera reports its time.
     */
    void updateExposureState(boolean isAuto) {
        if (isAuto && exposureTimeOption != null) {
            exposureTimeOption.setRemark(AUTO);
            exposureTimeOption.update();
        }
    }

    void updateExposureTimeRange(int[] range, Context context) {
        // A range with fewer than two values is ignored and the old range is kept. A new range
        // rebuilds the shutter list with AUTO selected.
        if (range == null || range.length < 2 || exposureTimeOption == null) {
            return;
        }
        exposureTimeRange = range.clone();
        exposureTimeOption.updateOptions(names(exposureTimeOptions()), values(exposureTimeOptions()), AUTO);
    }

    void updateExposureTimeRemark(String remark) {
        // Expects initOptions to have run, since the option is used without a check;
        // updateIsoRemark and updateApertureRemark expect the same.
        exposureTimeOption.setRemark(remark);
        exposureTimeOption.update();
    }

    void updateIsoRemark(int iso) {
        isoOption.setRemark(String.valueOf(iso));
        isoOption.update();
    }

    /**
     * The lens changed: the aperture item offers the apertures of the back main camera only while
     * that camera streams, otherwise just the one it reports.
     */
    void updateApertureOption(String aperture, boolean isMainCamera) {
        if (apertureOption == null) {
            return;
        }
        // Off the main camera only AUTO is offered, and the reported f-number shows as the remark.
        // For example, "2.0" leaves the list as {AUTO} with the remark "2.0".
        if (isMainCamera) {
            apertureOption.updateOptions(names(apertureOptions()), values(apertureOptions()), AUTO);
        } else {
            apertureOption.updateOptions(new String[]{AUTO}, new String[]{AUTO}, AUTO);
        }
        apertureOption.setRemark(aperture);
        apertureOption.update();
    }

    void updateApertureRemark(String aperture) {
        apertureOption.setRemark(aperture);
        apertureOption.update();
    }

    /**
     * Rebuilds the option lists after the camera's ranges changed.
     */
    void updateOptions(Context context) {
        if (!hasOptions()) {
            return;
        }
        // Only metering, ISO, shutter, EV and white balance are rebuilt, each with its default
        // selected; focus and aperture keep their lists.
        meteringOption.updateOptions(names(meteringOptions()), values(meteringOptions()), meteringDefault());
        isoOption.updateOptions(names(isoOptions()), values(isoOptions()), AUTO);
        exposureTimeOption.updateOptions(names(exposureTimeOptions()), values(exposureTimeOptions()), AUTO);
        evOption.updateOptions(names(evOptions()), values(evOptions()), "0");
        awbOption.updateOptions(names(awbOptions()), values(awbOptions()), "auto");
    }

    /**
     * The manual white balance bar follows the camera's colour temperature range.
     */
    void updateWbRange(int[] previousWbRange) {
        // The caller passes the range from before the change; when it equals the current one, the
        // bar is left as it is.
        if (manualWbRange == null || Arrays.equals(previousWbRange, wbRange)) {
            return;
        }
        manualWbRange.update(String.valueOf(wbMin()), null, String.valueOf(wbMax()), "100");
        manualWbRange.update();
    }

    /**
     * Enables or disables one level-1 item while a video records (0 is metering).
     */
    void refreshOptionState(int feature, String value, boolean enabled) {
        // The feature id is turned into a name and then into its option, so an unknown id such as
        // 6 changes nothing. A null value keeps the current choice.
        OptionConfiguration option = level2Of(featureName(feature));
        if (option == null) {
            return;
        }
        option.setEnable(enabled, false);
        if (value != null) {
            option.changeValue(value);
        }
        option.update();
    }

    private static String featureName(int feature) {
        switch (feature) {
            case 0:
                return "metering";
            case 1:
                return "iso";
            case 2:
                return "shutter";
            case 3:
                return "ev";
            case 4:
                return "af";
            case 5:
                return "wb";
            case 7:
                return "aperture";
            default:
                return null;
        }
    }

    /**
     * Metering by touch while focus and metering are apart: the metering item is off meanwhile.
     */
    void enterMeteringSeparate() {
        if (meteringOption != null) {
            meteringOption.setEnable(false, false);
            meteringOption.update();
        }
    }

    /**
     * A null metering value re-enables the item with its old selection.
     */
    void exitMeteringSeparate(String focusMode, String meteringValue) {
        if (meteringOption == null) {
            return;
        }
        meteringOption.setEnable(true, false);
        if (meteringValue != null) {
            meteringOption.setValue(meteringValue, false);
            meteringOption.updateSelection(false);
        }
        meteringOption.update();
    }

    /**
     * Preset values use the camera's white balance modes; MWB turns them off and sends the colour
     * temperature of the manual bar.
     */
    void applyAwbValue(String value, boolean isPersisted) {
        if (mode == null || value == null) {
            return;
        }
        // The manual bar's value is parsed as a float and rounded: "5000.0" sends 5000. With no
        // bar value, wbMin is sent.
        if (MWB.equals(value)) {
            ProParameters.setBoth(mode, CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_OFF);
            String kelvin = manualWbRange == null ? null : manualWbRange.getValue();
            ProParameters.setBoth(mode, CaptureRequestKeys.WB_VALUE,
                    kelvin == null ? wbMin() : Math.round(Float.parseFloat(kelvin)));
            return;
        }
        // A preset's index picks its camera mode: "fluorescent" is index 3 and sends
        // CONTROL_AWB_MODE_FLUORESCENT. An unknown value has index -1 and sends AUTO.
        int index = Arrays.asList(AWB_PRESETS).indexOf(value);
        ProParameters.setBoth(mode, CaptureRequest.CONTROL_AWB_MODE,
                index < 0 ? CaptureRequest.CONTROL_AWB_MODE_AUTO : AWB_PRESET_MODES[index]);
    }

    private void onMeteringChanged(String value) {
        listener.setMeteringSensorValue(value);
    }

    private void onIsoChanged(String value) {
        // ISO goes to the mode directly, and its remark shows the chosen value.
        ProParameters.setIso(mode, value);
        isoOption.setRemark(value);
        isoOption.update();
    }

    private void onEvChanged(String value) {
        ProParameters.setEvValue(mode, value);
        // The remark shows the option's name, not the step count: with a step of 1/3, value "-1"
        // shows "-0.3".
        evOption.setRemark(optionName(evOption, value));
        evOption.update();
    }

    private void onAwbChanged(String value) {
        applyAwbValue(value, false);
    }

    private void onApertureChanged(String value) {
        listener.setApertureParameter(value);
        apertureOption.setRemark(value);
        apertureOption.update();
    }

    private String meteringDefault() {
        // The default is the first metering value, or "1" without a parameter state.
        return parameterState == null ? "1" : parameterState.getMeteringState().getMeteringValues()[0];
    }

    private List<OptionConfiguration.Option> meteringOptions() {
        // Without a parameter state, the values come from a new default ProParameterState.
        String[] values = parameterState == null ? new ProParameterState().getMeteringState().getMeteringValues()
                : parameterState.getMeteringState().getMeteringValues();
        Drawable icon = drawable(R.drawable.camera_icsvg_hncamera_pro_metering_multi_field);
        List<OptionConfiguration.Option> options = new ArrayList<>(values.length);
        for (String value : values) {
            // Metering choices cannot be locked. Each gets its own picture, and all share the
            // metering title icon.
            options.add(imageOption(value, value, drawable(choicePicture(value)), icon, LockStatus.UNLOCKABLE, null));
        }
        return options;
    }

    private List<OptionConfiguration.Option> isoOptions() {
        List<OptionConfiguration.Option> options = new ArrayList<>();
        // AUTO always comes first, so the list is never empty; without an ISO range, AUTO is the
        // only choice.
        options.add(textOption(AUTO, AUTO, LockStatus.LOCKABLE));
        if (isoRange == null || isoRange.length < 2) {
            return options;
        }
        int max = isoRange[1];
        // The camera's extra-high ISO is offered only when it reports it apart, and not in high
        // resolution.
        if (manualIsoRange != null && manualIsoRange.length >= 2 && (!isIsoV2Separate || isHighResolution)) {
            max = Math.min(max, manualIsoRange[1]);
        }
        for (int iso : ScreenOffTask.getIsoStops(isoRange[0], max)) {
            options.add(textOption(String.valueOf(iso), String.valueOf(iso), LockStatus.LOCKABLE));
        }
        return options;
    }

    private List<OptionConfiguration.Option> exposureTimeOptions() {
        List<OptionConfiguration.Option> options = new ArrayList<>();
        options.add(textOption(AUTO, AUTO, LockStatus.LOCKABLE));
        for (Map.Entry<String, Integer> entry : ScreenOffTask.getExposureTimeMap().entrySet()) {
            // Values inside the inclusive range are kept, in the map's iteration order. Without a
            // range, every value is offered.
            if (exposureTimeRange == null || exposureTimeRange.length < 2
                    || (entry.getValue() >= exposureTimeRange[0] && entry.getValue() <= exposureTimeRange[1])) {
                options.add(textOption(entry.getKey(), entry.getKey(), LockStatus.LOCKABLE));
            }
        }
        return options;
    }

    /**
     * Values are counts of the camera's compensation steps; names are the EV they make, such as
     * "-0.3".
     */
    private List<OptionConfiguration.Option> evOptions() {
        List<OptionConfiguration.Option> options = new ArrayList<>();
        int lower = evRange == null ? 0 : evRange.getLower();
        int upper = evRange == null ? 0 : evRange.getUpper();
        // The step always comes from the back camera's characteristics. A null step or a zero
        // denominator leaves each name as the bare count.
        Rational step = CameraUtil.getBackCameraCharacteristics() == null ? null
                : CameraUtil.getBackCameraCharacteristics().get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP);
        for (int i = lower; i <= upper; i++) {
            // For a range from -6 to 6 with a step of 1/3, count 3 is named "1.0" and count -1 is
            // named "-0.3".
            String name = step == null || step.getDenominator() == 0 ? String.valueOf(i)
                    : String.format(Locale.ROOT, "%.1f", i * step.floatValue());
            options.add(textOption(name, String.valueOf(i), LockStatus.LOCKABLE));
        }
        return options;
    }

    private List<OptionConfiguration.Option> afOptions() {
        Drawable icon = drawable(R.drawable.camera_icsvg_hncamera_pro_info_af);
        List<OptionConfiguration.Option> options = new ArrayList<>();
        // Without autofocus, MF is the only choice. Of the focus choices, only AF-C can be locked.
        if (!isAutoFocusUnsupported) {
            options.add(imageOption("AF-S", "AF-S", drawable(choicePicture("AF-S")), icon, LockStatus.UNLOCKABLE,
                    null));
            options.add(imageOption("AF-C", "AF-C", drawable(choicePicture("AF-C")), icon, LockStatus.LOCKABLE, null));
        }
        options.add(imageOption("MF", "MF", drawable(choicePicture("MF")), icon, LockStatus.UNLOCKABLE,
                manualFocusRange));
        return options;
    }

    /**
     * The presets the camera offers, and MWB where it reports a colour temperature range.
     */
    private List<OptionConfiguration.Option> awbOptions() {
        Drawable icon = drawable(R.drawable.camera_icsvg_hncamera_pro_info_wb);
        List<OptionConfiguration.Option> options = new ArrayList<>();
        for (int i = 0; i < AWB_PRESETS.length; i++) {
            // Auto is always offered. Each other preset is offered only when the camera reports
            // its mode, or when no mode list is known.
            if (i == 0 || awbModes == null || contains(awbModes, AWB_PRESET_MODES[i])) {
                options.add(imageOption(AWB_PRESETS[i], AWB_PRESETS[i], drawable(choicePicture(AWB_PRESETS[i])), icon,
                        LockStatus.LOCKABLE, null));
            }
        }
        // MWB needs a colour temperature range, and it opens the manual bar as its next level.
        if (wbRange != null && wbRange.length >= 2) {
            options.add(imageOption(MWB, MWB, drawable(choicePicture(MWB)), icon, LockStatus.LOCKABLE, manualWbRange));
        }
        return options;
    }

    private List<OptionConfiguration.Option> apertureOptions() {
        List<OptionConfiguration.Option> options = new ArrayList<>();
        // Aperture choices cannot be locked. Each f-number is named with String.valueOf, so 1.8f
        // becomes "1.8".
        options.add(textOption(AUTO, AUTO, LockStatus.UNLOCKABLE));
        if (apertureRanges != null) {
            for (float aperture : apertureRanges) {
                options.add(textOption(String.valueOf(aperture), String.valueOf(aperture), LockStatus.UNLOCKABLE));
            }
        }
        return options;
    }

    private int wbMin() {
        return wbRange == null || wbRange.length < 2 ? 2800 : wbRange[0];
    }

    private int wbMax() {
        return wbRange == null || wbRange.length < 2 ? 7000 : wbRange[1];
    }

    private static boolean contains(int[] values, int value) {
        for (int item : values) {
            if (item == value) {
                return true;
            }
        }
        return false;
    }

    private static OptionConfiguration.Option textOption(String name, String value, LockStatus lockStatus) {
        // A text choice has no icon, and its description is its name.
        return new OptionImpl(name, value, null, name, lockStatus);
    }

    private static OptionConfiguration.Option imageOption(String name, String value, Drawable icon,
            Drawable titleIcon, LockStatus lockStatus, MenuConfiguration nextLevel) {
        // The level two row announces the second word of the description: the value, then the name.
        OptionImpl option = new OptionImpl(name, value, icon, value + " " + name, lockStatus);
        option.setSelectedIcon(icon);
        option.setTitleIcon(titleIcon);
        option.setSelectedTitleIcon(titleIcon);
        option.setNextLevelConfiguration(nextLevel);
        return option;
    }

    private static String[] names(List<OptionConfiguration.Option> options) {
        // Index i of names and of values belongs to the same option, as updateOptions needs.
        String[] names = new String[options.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = options.get(i).getName();
        }
        return names;
    }

    private static String[] values(List<OptionConfiguration.Option> options) {
        String[] values = new String[options.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = options.get(i).getValue();
        }
        return values;
    }

    private static String optionName(OptionConfiguration option, String value) {
        // Returns the name of the option holding the value, or the value itself when none matches.
        // The value must not be null.
        for (OptionConfiguration.Option item : option.getOptions()) {
            if (value.equals(item.getValue())) {
                return item.getName();
            }
        }
        return value;
    }

    /**
     * Each metering, focus and white balance choice's own picture: a placeholder that reads the choice's word (the
     * camera's metering numbers 1 to 3 are matrix, centre-weighted and spot).
     */
    private static int choicePicture(String value) {
        // Any other value, including unknown metering codes, gets the multi-field metering
        // picture.
        switch (value) {
            case "1":
                return R.drawable.pro_choice_metering_matrix;
            case "2":
                return R.drawable.pro_choice_metering_centre;
            case "3":
                return R.drawable.pro_choice_metering_spot;
            case "AF-S":
                return R.drawable.pro_choice_af_s;
            case "AF-C":
                return R.drawable.pro_choice_af_c;
            case "MF":
                return R.drawable.pro_choice_mf;
            case "cloudy-daylight":
                return R.drawable.pro_choice_wb_cloudy;
            case "incandescent":
                return R.drawable.pro_choice_wb_incandescent;
            case "fluorescent":
                return R.drawable.pro_choice_wb_fluorescent;
            case "daylight":
                return R.drawable.pro_choice_wb_daylight;
            case MWB:
                return R.drawable.pro_choice_mwb;
            case "auto":
                return R.drawable.pro_choice_wb_auto;
            default:
                return R.drawable.camera_icsvg_hncamera_pro_metering_multi_field;
        }
    }

    private Drawable drawable(int id) {
        // A null context gives a null drawable instead of an exception, so options can be built
        // before a context is set.
        return context == null ? null : context.getDrawable(id);
    }

    private OptionConfiguration level2(String key, String title, OptionConfiguration.Type type,
            List<OptionConfiguration.Option> options, String defaultValue, MenuConfiguration.ValueChangedListener l) {
        // The rank name joins the prefix and the key, for example "pro_ev". The selection is
        // updated before the remark is set from the default.
        OptionConfiguration option = new OptionConfigurationImpl(rankData(functionName + "_" + key, type),
                menuData(title, options, defaultValue, l));
        option.updateSelection(false);
        option.setRemark(AUTO.equals(defaultValue) ? AUTO : optionName(option, defaultValue));
        return option;
    }

    private static OptionConfigurationRankData rankData(String name, OptionConfiguration.Type type) {
        OptionConfigurationRankData rankData = new OptionConfigurationRankData();
        rankData.setName(name);
        rankData.setType(type);
        // None of these options is persisted.
        rankData.setPersistType("persist_never");
        rankData.setSupportedCamera(2);
        rankData.setSupportedEntryType(48);
        return rankData;
    }

    private OptionConfigurationMenuData menuData(String title, List<OptionConfiguration.Option> options,
            String defaultValue, MenuConfiguration.ValueChangedListener l) {
        OptionConfigurationMenuData menuData = new OptionConfigurationMenuData();
        menuData.setTitle(title);
        menuData.setEnable(true);
        // Copies the list, so later changes to the caller's list do not reach the menu.
        menuData.setOptions(new ArrayList<>(options));
        menuData.setValue(defaultValue);
        menuData.setListener(l);
        menuData.setMenuConfigurationService(menuConfigurationService);
        return menuData;
    }

    /**
     * The time-lapse interval the pro time-lapse modes start from; later changes reach the
     * parameter state through the interval listener.
     */
    final class TimeLapseController {
        private String interval = AUTO;

        void setInterval(String interval) {
            // Null falls back to AUTO.
            this.interval = interval == null ? AUTO : interval;
            // The interval is pushed only when a state exists; createParameterState copies it into
            // each new state.
            if (parameterState != null) {
                parameterState.setIntervalValue(this.interval);
            }
        }
    }
}
