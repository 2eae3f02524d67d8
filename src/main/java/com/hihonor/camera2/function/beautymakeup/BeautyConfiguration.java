/*
 * Keeps the beauty adjustment items for one camera and pushes their values to the camera.
 * readDataFromCharacteristics parses packed element descriptions into one list per scene type,
 * each laid out as a none toggle (id 0), one progress slider per element and a reset item (id 50).
 * restoreFromPreferences then loads the scene's saved JSON into beautyParam. UI callbacks (item
 * click, slider value, scroll end, scene change, contrast hold) update beautyParam, the items and
 * enabledMask, save the config and call setParameters, which sends one byte array to the preview
 * and capture flows. init must run first because it sets the characteristics and builds the title
 * and icon maps that parsing reads.
 */
package com.hihonor.camera2.function.beautymakeup;

import elementdata.BaseElementData;
import elementdata.ResettableElementData;

import android.text.TextUtils;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.arvector.utils.GsonUtils;
import com.hihonor.camera2.function.beautymakeup.data.ElementData;
import com.hihonor.camera2.function.beautymakeup.listener.BeautyStatusChangedListener;
import com.hihonor.camera2.function.beautymakeup.listener.DataChangeListener;
import com.hihonor.camera2.function.beautymakeup.listener.SeekBarEventListener;
import com.hihonor.camera2.ui.element.selectitemview.SelectItemViewType;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.ReporterWrap;

import logsupport.ValueChangeLogger;
import vendortag.CharacteristicsKeys;
import vendortag.RequestKeys;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

public final class BeautyConfiguration extends BaseBeautyMakeupFunction implements BeautyConfigInterface, SeekBarEventListener {
    public static final int NO_INDEX = 0;
    /**
     * Read from the characteristics on each parse and kept static, so it is shared by all
     * instances; each new BeautyParam starts with this status, or with 1 when it is null.
     */
    private static Byte defaultStatus = null;
    /**
     * Created lazily by getBeautyParam, replaced by the parsed JSON on restore and set to null on
     * a scene change, so other code reads it through getBeautyParam.
     */
    private BeautyParam beautyParam;
    /**
     * Toggle item at the head of dataList; while it is selected, the stored status is off.
     */
    private ResettableElementData noneItem;
    /**
     * Grayed item at the end of dataList; its resettable flag is true while at least one item
     * reports isModified.
     */
    private ResettableElementData resetItem;
    /**
     * Either noneItem or the progress item whose id equals the stored selectedId; it may be null
     * when no item has that id.
     */
    private ResettableElementData selectedItem;
    /**
     * The live list for the current scene: none item, the progress items, then the reset item, so
     * setParameters counts progress items as size minus 2.
     */
    private List<ResettableElementData> dataList = new ArrayList(16);
    /**
     * Maps a scene type Byte to its parsed item list; it is cleared and refilled on each parse.
     */
    private HashMap dataListsBySceneType = new HashMap(16);
    // One bit per element id; a bit is cleared while its element is inactive.
    private int enabledMask = 511;
    /**
     * Keyed by element id Byte and holding string resource ids; filled before parsing, because
     * each parsed element looks up its title here.
     */
    private LinkedHashMap titleIds;
    private LinkedHashMap iconIds;
    /**
     * Called only when the effective status from getStatus flips, or when every mask bit is
     * cleared or one is set again.
     */
    private BeautyStatusChangedListener statusListener;

    public BeautyConfiguration(BeautyStatusChangedListener statusListener, DataChangeListener dataChangeListener) {
        super(dataChangeListener);
        this.statusListener = statusListener;
    }

    /**
     * These static setters let the lambdas in readDataFromCharacteristics and onSceneTypeChanged
     * replace the item references.
     */
    public static void setNoneItem(BeautyConfiguration beautyConfiguration, ResettableElementData resettableElementData) {
        beautyConfiguration.noneItem = resettableElementData;
    }

    public static void setResetItem(BeautyConfiguration beautyConfiguration, ResettableElementData resettableElementData) {
        beautyConfiguration.resetItem = resettableElementData;
    }

    public static void updateResetItem(BeautyConfiguration beautyConfiguration, ResettableElementData resettableElementData) {
        beautyConfiguration.resetItem = resettableElementData;
    }

    /**
     * Runs for each progress item after selectedId changes, so an item shows selected only when
     * its id matches the stored selection.
     */
    public static void syncItemSelection(BeautyConfiguration beautyConfiguration, ResettableElementData resettableElementData) {
        resettableElementData.setSelected(resettableElementData.getId() == beautyConfiguration.getBeautyParam().getSelectedId());
    }

    /**
     * An argument of 1 passes true to setEnabled, and any other value passes false. Progress items
     * also refresh their mask bit. The reset item (grayed) only changes enabled, and the none item
     * (toggle) is left as it is.
     */
    private void applyProgressEnabled(int status) {
        boolean enabled;
        if (status == 1) {
            enabled = true;
        } else {
            enabled = false;
        }
        for (ResettableElementData resettableElementData : this.dataList) {
            if (resettableElementData.getViewType() == SelectItemViewType.TYPE_PROGRESS) {
                resettableElementData.setEnabled(enabled);
                // The bit is refreshed after setEnabled, so the mask follows each progress item's
                // isInactive result once its enabled flag has changed.
                updateMaskBit(resettableElementData);
            } else if (resettableElementData.getViewType() == SelectItemViewType.TYPE_GRAYED) {
                resettableElementData.setEnabled(enabled);
            } else {
                Logger.pass();
            }
        }
    }

    /**
     * Stores the new status, updates the enabled flags and mask bits, then fires the status
     * listener only if the effective status differs from its value before the call; finally it
     * tells the data listener the reset item's position and whether it can reset.
     */
    private void applyStatus(byte newStatus, boolean fromUser) {
        // Captured before setStatus, so the comparison below sees the old effective value.
        byte status = getStatus();
        getBeautyParam().setStatus(newStatus);
        applyProgressEnabled(newStatus);
        byte status2 = getStatus();
        if (status != status2) {
            this.statusListener.onBeautyStatusChanged(status2 == 1, fromUser);
        }
        DataChangeListener dataChangeListener = this.listener;
        if (dataChangeListener != null) {
            // 50 is the reset item's id.
            int indexOfItemId = indexOfItemId((byte) 50);
            boolean isResettable = this.resetItem.isResettable();
            dataChangeListener.onResetStatusChanged(indexOfItemId, isResettable);
        }
    }

    private BeautyParam getBeautyParam() {
        if (this.beautyParam == null) {
            this.beautyParam = new BeautyParam();
        }
        return this.beautyParam;
    }

    /**
     * A linear scan; it is empty when no item has the id, so callers use ifPresent or
     * orElse(null).
     */
    private Optional<ResettableElementData> findItemById(byte id) {
        return this.dataList.stream().filter(item -> item.getId() == id).findAny();
    }

    /**
     * Returns an adapter position, not a list index: extraElmCount counts the entries shown before
     * the list. For example, with extraElmCount 1 and the reset item at list index 10, the result
     * is 11; the result is -1 when no item has the id.
     */
    private int indexOfItemId(byte id) {
        for (int index = 0; index < this.dataList.size(); index++) {
            ResettableElementData resettableElementData = this.dataList.get(index);
            if (resettableElementData != null && resettableElementData.getId() == id) {
                return index + this.extraElmCount;
            }
        }
        return -1;
    }

    private void updateMaskBit(ResettableElementData resettableElementData) {
        boolean isInactive = resettableElementData.isInactive();
        // The shift amount is id minus 1, so id 1 maps to bit 0 (value 1) and id 9 to bit 8 (value
        // 256).
        int bit = 1 << resettableElementData.getId() - 1;
        // Clears the bit for an inactive item and sets it otherwise; for example, with mask 511
        // and id 3 inactive, 511 & ~4 gives 507.
        this.enabledMask = isInactive ? ~bit & this.enabledMask : bit | this.enabledMask;
    }

    /**
     * Stops at the first modified item; with no item modified, the reset item becomes
     * non-resettable.
     */
    private void updateResettable() {
        boolean resettable = false;
        for (ResettableElementData resettableElementData : this.dataList) {
            if (resettableElementData.isModified()) {
                resettable = true;
                break;
            }
        }
        this.resetItem.setResettable(resettable);
    }

    /**
     * Uses the stored status, not getStatus, so the entry reads "on" even when every mask bit is
     * cleared; each progress item adds its value as an int under the name the reporter gives its
     * id.
     */
    @Override
    public final void addCaptureParameters(CaptureParameter captureParameter) {
        if (captureParameter == null) {
            return;
        }
        if (getBeautyParam().getStatus() == 1) {
            captureParameter.addParameter("beautyStatus", "on");
            for (ResettableElementData resettableElementData : this.dataList) {
                if (resettableElementData.getViewType() == SelectItemViewType.TYPE_PROGRESS) {
                    captureParameter.addParameter(BeautyMakeupReporter.getBeautyName(resettableElementData.getId()), String.valueOf((int) resettableElementData.getValue()));
                }
            }
            return;
        }
        captureParameter.addParameter("beautyStatus", "off");
    }

    @Override
    public final List<ResettableElementData> getDataList() {
        return this.dataList;
    }

    @Override
    public final ResettableElementData getSelectedData() {
        return this.selectedItem;
    }

    @Override
    public final byte getSelectedId() {
        return getBeautyParam().getSelectedId();
    }

    /**
     * The effective status: 1 only when the stored status is 1 and at least one element is active;
     * with every mask bit cleared it reads 0 even though the stored status is 1.
     */
    @Override
    public final byte getStatus() {
        boolean isOn;
        if (getBeautyParam().getStatus() == 1 && (this.enabledMask != 0)) {
            isOn = true;
        } else {
            isOn = false;
        }
        if (isOn) {
            return (byte) 1;
        }
        return (byte) 0;
    }

    @Override
    public final void init(FunctionEnvironmentInterface functionEnvironmentInterface, int cameraId, SilentCameraCharacteristics silentCameraCharacteristics, byte sceneType) {
        if (silentCameraCharacteristics == null) {
            Logger.e("a", "init: characteristics is null");
            return;
        }
        this.environment = functionEnvironmentInterface;
        this.cameraId = cameraId;
        this.characteristics = silentCameraCharacteristics;
        this.sceneType = sceneType;
        initTitlesAndIcons();
        readDataFromCharacteristics();
        restoreFromPreferences();
    }

    /**
     * True when this scene has no saved config, or when the stored status is on and nothing
     * differs from the defaults; a stored status of off gives false.
     */
    @Override
    public final boolean isBeautyDefault() {
        byte sceneType = this.sceneType;
        // getStyleKey appends a style suffix for scene types 4 and 5, so those scenes keep
        // separate saved entries.
        String readCache = loadConfig(BeautyMakeupConstant.getStyleKey(sceneType, "beauty_data"));
        if (TextUtils.isEmpty(readCache)) {
            Logger.logD("BeautyConfiguration", "isBeautyDefault: param is null");
            return true;
        }
        if (getBeautyParam().getStatus() == 1 && !this.resetItem.isResettable()) {
            return true;
        }
        return false;
    }

    @Override
    public final boolean isSupported() {
        return this.supported;
    }

    /**
     * Both maps use the same nine element ids, so the ids must match the ids the characteristics
     * report, or parsing logs a warning and the item keeps no title or icon.
     */
    final void initTitlesAndIcons() {
        Byte aiShapingId = BeautyMakeupConstant.AI_SHAPING_ID;
        LinkedHashMap linkedHashMap = new LinkedHashMap(16);
        linkedHashMap.put(aiShapingId, Integer.valueOf(R.string.ai_shaping));
        Byte whiteningId = BeautyMakeupConstant.WHITENING_ID;
        linkedHashMap.put(whiteningId, Integer.valueOf(R.string.whitening_title));
        Byte skinToneId = BeautyMakeupConstant.SKIN_TONE_ID;
        linkedHashMap.put(skinToneId, Integer.valueOf(R.string.portrait_skin_color));
        Byte softenId = BeautyMakeupConstant.SOFTEN_ID;
        linkedHashMap.put(softenId, Integer.valueOf(R.string.soften_title));
        Byte slimFaceId = BeautyMakeupConstant.SLIM_FACE_ID;
        linkedHashMap.put(slimFaceId, Integer.valueOf(R.string.beauty_me_set_beauty_tooth));
        Byte bigEyesId = BeautyMakeupConstant.BIG_EYES_ID;
        linkedHashMap.put(bigEyesId, Integer.valueOf(R.string.big_eyes_title));
        Byte slimNoseId = BeautyMakeupConstant.SLIM_NOSE_ID;
        linkedHashMap.put(slimNoseId, Integer.valueOf(R.string.slim_nose_title));
        Byte thinnerHeadId = BeautyMakeupConstant.THINNER_HEAD_ID;
        linkedHashMap.put(thinnerHeadId, Integer.valueOf(R.string.thinner_head_title));
        Byte makeupSenseId = BeautyMakeupConstant.MAKEUP_SENSE_ID;
        linkedHashMap.put(makeupSenseId, Integer.valueOf(R.string.makeup_sense_title));
        this.titleIds = linkedHashMap;
        LinkedHashMap linkedHashMap2 = new LinkedHashMap(16);
        linkedHashMap2.put(aiShapingId, Integer.valueOf(R.drawable.ic_camera_beauty_ai_shapping));
        linkedHashMap2.put(whiteningId, Integer.valueOf(R.drawable.ic_camera_beauty_whitening));
        linkedHashMap2.put(skinToneId, Integer.valueOf(R.drawable.ic_camera_beauty_skin_tone));
        linkedHashMap2.put(softenId, Integer.valueOf(R.drawable.ic_camera_beauty_soften));
        linkedHashMap2.put(slimFaceId, Integer.valueOf(R.drawable.ic_camera_beauty_slim_face));
        linkedHashMap2.put(bigEyesId, Integer.valueOf(R.drawable.ic_camera_beauty_big_eyes));
        linkedHashMap2.put(slimNoseId, Integer.valueOf(R.drawable.ic_camera_beauty_slim_nose));
        linkedHashMap2.put(thinnerHeadId, Integer.valueOf(R.drawable.ic_camera_beauty_thinner_head));
        linkedHashMap2.put(makeupSenseId, Integer.valueOf(R.drawable.ic_camera_beauty_makeup_sense));
        this.iconIds = linkedHashMap2;
    }

    /**
     * Builds one list for each block of the characteristics bytes and records it under the block's
     * scene type, which is taken from byte 8 of the block's last element; a block with a count of
     * 0 is recorded under scene type 0. For example, bytes [2, 8 bytes, 8 bytes] make one 17-byte
     * block, and the next block starts at index 17.
     */
    final void readDataFromCharacteristics() {
        BeautyMakeupConstant.OperationType operationType = BeautyMakeupConstant.OperationType.INOPERABLE;
        this.dataListsBySceneType.clear();
        byte[] elementBytes = this.characteristics.get(CharacteristicsKeys.BEAUTY_ELEMENTS);
        boolean parsed;
        if (elementBytes != null && elementBytes.length > 0) {
            int blockStart = 0;
            // Each block: element count, then 8 bytes per element; byte 8 of an element is the scene type.
            do {
                ArrayList arrayList = new ArrayList();
                byte blockSceneType = 0;
                // The none toggle has id 0 and all values 0; onSceneTypeChanged and the fallback
                // below find it by that id.
                ResettableElementData newInstance = new ResettableElementData((byte) 0, (byte) 0, (byte) 0, (byte) 0, SelectItemViewType.TYPE_TOGGLE);
                newInstance.setTitleId(R.string.ai_cinema_effect_none);
                newInstance.setIconId(R.drawable.ic_camera_none_effect);
                newInstance.setOperationType(operationType);
                arrayList.add(newInstance);
                byte elementCount = elementBytes[blockStart];
                for (int element = 0; element < elementCount; element++) {
                    // Element k starts at blockStart + 8k, and its bytes 1 to 8 follow the count byte.
                    // Byte 5 is not read.
                    int elementStart = (element << 3) + blockStart;
                    // For element k = 1 in a block that starts at 0, elementStart is 8, the id is
                    // at index 9 and the scene type at index 16.
                    blockSceneType = elementBytes[elementStart + 8];
                    byte elementId = elementBytes[elementStart + 1];
                    byte operationIndex = elementBytes[elementStart + 2];
                    byte maxValue = elementBytes[elementStart + 3];
                    byte minValue = elementBytes[elementStart + 4];
                    byte defaultValue = elementBytes[elementStart + 6];
                    byte step = elementBytes[elementStart + 7];
                    ResettableElementData newInstance2 = new ResettableElementData(elementId, defaultValue, minValue, maxValue, SelectItemViewType.TYPE_PROGRESS);
                    newInstance2.setStep(step);
                    // Only the skin tone slider gets labels, placed at its minimum and maximum
                    // values.
                    if (elementId == BeautyMakeupConstant.SKIN_TONE_ID.byteValue()) {
                        HashMap hashMap = new HashMap();
                        hashMap.put(new BigDecimal(minValue), Integer.valueOf(R.string.skin_tone_cool));
                        hashMap.put(new BigDecimal(maxValue), Integer.valueOf(R.string.skin_tone_warm));
                        newInstance2.setLabelMap(hashMap);
                    }
                    Integer num = (Integer) this.titleIds.get(Byte.valueOf(elementId));
                    if (num != null) {
                        newInstance2.setTitleId(num.intValue());
                    } else {
                        Logger.w("BeautyConfiguration", "readDataFromCharacteristics:titleId is null, id=" + ((int) elementId));
                    }
                    Integer num2 = (Integer) this.iconIds.get(Byte.valueOf(elementId));
                    if (num2 != null) {
                        newInstance2.setIconId(num2.intValue());
                    } else {
                        Logger.w("BeautyConfiguration", "readDataFromCharacteristics:iconId is null, id=" + ((int) elementId));
                    }
                    // The byte selects the enum by ordinal: 0 INOPERABLE, 1 SLIDE, 2 CLICK; any
                    // other value throws ArrayIndexOutOfBoundsException.
                    newInstance2.setOperationType(BeautyMakeupConstant.OperationType.values()[operationIndex]);
                    arrayList.add(newInstance2);
                }
                ResettableElementData newInstance3 = new ResettableElementData((byte) 50, (byte) 0, (byte) 0, (byte) 0, SelectItemViewType.TYPE_GRAYED);
                newInstance3.setTitleId(R.string.reset_title);
                newInstance3.setIconId(R.drawable.ic_camera_beauty_reset);
                newInstance3.setOperationType(operationType);
                arrayList.add(newInstance3);
                this.dataListsBySceneType.put(Byte.valueOf(blockSceneType), arrayList);
                // Only the block whose scene matches the current scene becomes the live list and
                // supplies noneItem and resetItem.
                if (this.sceneType == blockSceneType) {
                    this.dataList.clear();
                    this.dataList.addAll(arrayList);
                    this.noneItem = newInstance;
                    this.resetItem = newInstance3;
                }
                parsed = true;
                // Skips the count byte plus 8 bytes per element; a count of 3 advances by 25.
                blockStart += (elementCount * 8) + 1;
            } while (blockStart < elementBytes.length);
        } else {
            parsed = true;
        }
        boolean hasAnyScene = this.dataListsBySceneType.size() > 0;
        this.supported = hasAnyScene;
        // When no block matched the current scene, the code copies the list of the first key in
        // the map's key order, which HashMap does not define, and takes the none and reset items
        // from that copy.
        if (hasAnyScene && this.dataList.size() == 0) {
            ArrayList arrayList2 = new ArrayList(this.dataListsBySceneType.keySet());
            Logger.e("BeautyConfiguration", "readDataFromCharacteristics:can't find the data of sceneType =" + ((int) this.sceneType) + ", use sceneType = " + arrayList2.get(0));
            this.dataList = new ArrayList((List) this.dataListsBySceneType.get(arrayList2.get(0)));
            findItemById((byte) 0).ifPresent(item -> this.noneItem = item);
            findItemById((byte) 50).ifPresent(item -> setResetItem(this, item));
        }
        // A list of size 2 or less holds only the none and reset items, so the function is then
        // reported as unsupported.
        this.supported = this.dataList.size() <= 2 ? false : parsed;
        defaultStatus = this.characteristics.get(CharacteristicsKeys.BEAUTY_DEFAULT_STATUS);
    }

    /**
     * With no saved config, the code reads the tip dialog preference: when it is absent nothing
     * changes, "true" enables the sliders, and any other value turns beauty off and selects the
     * none item. With a saved config, it parses the JSON, selects the none item when the status is
     * 0, marks the selected slider, applies the saved values by id, refreshes resettable and picks
     * selectedItem.
     */
    final void restoreFromPreferences() {
        String readCache = loadConfig(BeautyMakeupConstant.getStyleKey(this.sceneType, "beauty_data"));
        if (TextUtils.isEmpty(readCache)) {
            String readString = PreferencesUtil.readString("persist_forever", "beauty_tip_dialog_select_value", null);
            if (readString != null) {
                boolean equals = "true".equals(readString);
                if (!equals) {
                    getBeautyParam().setStatus((byte) 0);
                    if (this.noneItem != null) {
                        this.noneItem.setSelected(true);
                    }
                    this.selectedItem = this.noneItem;
                }
                applyProgressEnabled(equals ? 1 : 0);
                return;
            }
            return;
        }
        // If parsing yields null, beautyParam stays null and the branch below is skipped; the next
        // getBeautyParam call builds a fresh default.
        BeautyParam beautyParam = GsonUtils.stringToObject(readCache, BeautyParam.class);
        this.beautyParam = beautyParam;
        if (beautyParam != null && this.noneItem != null) {
            this.noneItem.setSelected(getBeautyParam().getStatus() == 0);
            this.dataList.stream().filter(item -> item.getViewType() == SelectItemViewType.TYPE_PROGRESS)
                    .forEach(item -> syncItemSelection(this, item));
            if (beautyParam.getElements() != null) {
                for (ElementData elementData : beautyParam.getElements()) {
                    // Saved ids with no matching item in this scene's list are skipped.
                    findItemById(elementData.getId()).ifPresent(item -> item.setValue(elementData.getValue()));
                }
            }
            updateResettable();
            if (this.noneItem.isSelected()) {
                this.selectedItem = this.noneItem;
            } else {
                this.selectedItem = findItemById(getSelectedId()).orElse(null);
            }
        }
        // Uses the effective status, so the sliders are also disabled when the stored status is on
        // but every mask bit is cleared.
        applyProgressEnabled(getStatus());
    }

    @Override
    public final void onContrast(boolean hold) {
        setParameters(hold);
        if (hold) {
            BeautyMakeupReporter.reportBeautyModule(this.cameraId, "beauty");
        }
    }

    /**
     * Dispatches on the clicked item's title id: the reset item, the none toggle, or a slider.
     */
    @Override
    public final void onItemClick(int index, ResettableElementData baseElementData) {
        boolean wasOff;
        boolean offOrSelectionChanged;
        int indexOfItemId;
        ResettableElementData resettableElementData = baseElementData;
        if (resettableElementData == null) {
            return;
        }
        if (resettableElementData.getTitleId() == R.string.reset_title) {
            // When nothing is modified, a reset click does nothing.
            if (this.resetItem.isResettable()) {
                // Whether every element was inactive before the reset, so the status listener
                // fires only if the reset changes that.
                if (this.enabledMask == 0) {
                    wasOff = true;
                } else {
                    wasOff = false;
                }
                Iterator<ResettableElementData> it = this.dataList.iterator();
                while (it.hasNext()) {
                    ResettableElementData next = it.next();
                    if (next.isModified()) {
                        // Writes the default into both the item and the saved param, then
                        // refreshes that item's mask bit.
                        next.setValue(next.getDefaultValue());
                        getBeautyParam().setValueForBeautyParam(next.getId(), next.getDefaultValue());
                        updateMaskBit(next);
                    }
                }
                this.resetItem.setResettable(false);
                setParameters(false);
                this.listener.onResetStatusChanged(index, false);
                int indexOfItemId2 = indexOfItemId(getSelectedId());
                this.listener.onDataReset(this.extraElmCount, indexOfItemId2);
                if (this.enabledMask == 0) {
                    offOrSelectionChanged = true;
                } else {
                    offOrSelectionChanged = false;
                }
                if (wasOff != offOrSelectionChanged) {
                    this.statusListener.onBeautyStatusChanged(!offOrSelectionChanged, true);
                }
                saveConfig(BeautyMakeupConstant.getStyleKey(this.sceneType, "beauty_data"), GsonUtils.objectToString(getBeautyParam()));
                int reportedCameraId = this.cameraId;
                // Camera id 2 is reported as 0; all other ids are reported unchanged.
                if (reportedCameraId == 2) {
                    reportedCameraId = 0;
                }
                ReporterWrap.globalReport(1649, ReporterWrap.addRearCamSelfieState(String.format(Locale.ENGLISH, "{cameraId:%d}", Integer.valueOf(reportedCameraId))));
                return;
            }
            return;
        }
        if (resettableElementData.getTitleId() == R.string.ai_cinema_effect_none) {
            // Toggles the stored status: any value other than 1 counts as off and is switched on,
            // and 1 is switched off.
            if (getBeautyParam().getStatus() != 1) {
                wasOff = true;
            } else {
                wasOff = false;
            }
            setStatus((byte) (wasOff ? 1 : 0), true);
            ResettableElementData resettableElementData2 = this.noneItem;
            // After the toggle, the selection is the none item when beauty is now off, or else the
            // slider stored in selectedId.
            if (resettableElementData2.isSelected()) {
                resettableElementData = resettableElementData2;
            } else {
                resettableElementData = findItemById(getSelectedId()).orElse(null);
            }
            this.selectedItem = resettableElementData;
            return;
        }
        indexOfItemId = indexOfItemId(getSelectedId());
        byte id5 = resettableElementData.getId();
        // Clicking a slider while off first turns beauty on; the previous index becomes the none
        // item's position, so the listener moves the highlight away from it.
        if (getBeautyParam().getStatus() == 0) {
            indexOfItemId = indexOfItemId((byte) 0);
            this.noneItem.setSelected(false);
            applyStatus((byte) 1, true);
            setParameters(false);
            wasOff = true;
        } else {
            wasOff = false;
        }
        offOrSelectionChanged = false;
        // Clicking the slider that is already selected while beauty is on changes nothing, and
        // nothing is saved.
        if (getBeautyParam().getSelectedId() != id5) {
            getBeautyParam().setSelectedId(id5);
            this.dataList.stream().filter(item -> item.getViewType() == SelectItemViewType.TYPE_PROGRESS)
                    .forEach(item -> syncItemSelection(this, item));
            this.selectedItem = findItemById(getSelectedId()).orElse(null);
            offOrSelectionChanged = true;
        }
        if (offOrSelectionChanged || wasOff) {
            this.listener.onSelectStatusChanged(index, indexOfItemId);
            saveConfig(BeautyMakeupConstant.getStyleKey(this.sceneType, "beauty_data"), GsonUtils.objectToString(getBeautyParam()));
        }
    }

    @Override
    public final void onSceneTypeChanged(byte sceneType, boolean force) {
        List list = (List) this.dataListsBySceneType.get(Byte.valueOf(sceneType));
        if (list != null && list.size() != 0) {
            this.sceneType = sceneType;
            byte status = getStatus();
            this.dataList.clear();
            // With no saved config for the new scene, getBeautyParam then builds a fresh default.
            this.beautyParam = null;
            this.selectedItem = null;
            this.dataList.addAll(list);
            findItemById((byte) 0).ifPresent(item -> setNoneItem(this, item));
            findItemById((byte) 50).ifPresent(item -> updateResetItem(this, item));
            restoreFromPreferences();
            setParameters(false);
            DataChangeListener dataChangeListener = this.listener;
            if (dataChangeListener != null) {
                dataChangeListener.onDataListChanged();
            }
            byte status2 = getStatus();
            if (status != status2) {
                this.statusListener.onBeautyStatusChanged(status2 == 1, false);
                return;
            }
            return;
        }
        Logger.w("BeautyConfiguration", "onSceneTypeChanged: dataList is empty, sceneType=" + ((int) sceneType));
    }

    @Override
    public final void onSeekBarScrollEnd() {
        boolean wasAllInactive = false;
        boolean isResettable = this.resetItem.isResettable();
        updateResettable();
        boolean isResettable2 = this.resetItem.isResettable();
        if (isResettable2 != isResettable) {
            this.listener.onResetStatusChanged(indexOfItemId((byte) 50), isResettable2);
        }
        ResettableElementData resettableElementData = this.selectedItem;
        if (resettableElementData != null) {
            if (this.enabledMask == 0) {
                wasAllInactive = true;
            }
            updateMaskBit(resettableElementData);
            boolean isAllInactive = this.enabledMask == 0;
            if (wasAllInactive != isAllInactive) {
                ValueChangeLogger.logValueChange("value of beauty elements changed: ", isAllInactive, "BeautyConfiguration");
                this.statusListener.onBeautyStatusChanged(!isAllInactive, true);
            }
        }
        saveConfig(BeautyMakeupConstant.getStyleKey(this.sceneType, "beauty_data"), GsonUtils.objectToString(getBeautyParam()));
        BeautyMakeupReporter.reportElementValue("beauty", this.selectedItem, this.cameraId);
    }

    @Override
    public final void onValueChanged(int value) {
        boolean valueChanged;
        byte byteValue = (byte) value;
        ResettableElementData resettableElementData = findItemById(getSelectedId()).orElse(null);
        boolean pushParameters = false;
        if (resettableElementData != null) {
            valueChanged = resettableElementData.setValue(byteValue);
        } else {
            valueChanged = false;
        }
        if (valueChanged) {
            getBeautyParam().setValueForBeautyParam(resettableElementData.getId(), byteValue);
            pushParameters = true;
        }
        if (pushParameters) {
            setParameters(false);
        }
    }

    @Override
    public final void setDataChangedListener(DataChangeListener dataChangeListener) {
        this.listener = dataChangeListener;
    }

    @Override
    public final void setExtraElmCount(int count) {
        this.extraElmCount = count;
    }

    @Override
    public final void setParameters(boolean force) {
        byte[] beautyParameters;
        if (force) {
            beautyParameters = new byte[] { 0 };
        } else if (getBeautyParam().getStatus() == 0) {
            beautyParameters = new byte[] { 0 };
        } else if (this.dataList.size() < 2) {
            Logger.e("BeautyConfiguration", "getAllElementValues: the count of beauty elements is wrong.");
            beautyParameters = new byte[] { 0 };
        } else {
            // Size minus 2 leaves out the none and reset items; each progress item takes 2 bytes
            // after the 2-byte header.
            byte[] packed = new byte[(this.dataList.size() - 2) * 2 + 2];
            packed[0] = getBeautyParam().getStatus();
            // Writing starts at index 2, right after the status and count bytes.
            int writeIndex = 1 + 1;
            packed[1] = (byte) (this.dataList.size() - 2);
            for (ResettableElementData resettableElementData : this.dataList) {
                if (resettableElementData.getViewType() == SelectItemViewType.TYPE_PROGRESS) {
                    int valueIndex = writeIndex + 1;
                    packed[writeIndex] = resettableElementData.getId();
                    writeIndex = valueIndex + 1;
                    packed[valueIndex] = resettableElementData.getValue();
                }
            }
            beautyParameters = packed;
        }
        Logger.i("BeautyConfiguration", "setBeautyParameters:" + Arrays.toString(beautyParameters));
        this.environment.getMode().getPreviewFlow().setParameter(RequestKeys.BEAUTY_PARAMETERS, beautyParameters);
        this.environment.getMode().getCaptureFlow().setParameter(RequestKeys.BEAUTY_PARAMETERS, beautyParameters);
        this.environment.getMode().getPreviewFlow().capture(null);
    }

    @Override
    public final void setStatus(byte status, boolean fromUser) {
        if (getBeautyParam().getStatus() != status) {
            boolean turnOn = false;
            if (status == 1) {
                turnOn = true;
            }
            this.noneItem.setSelected(!turnOn);
            applyStatus(status, fromUser);
            if (this.listener != null) {
                int indexOfItemId = indexOfItemId((byte) 0);
                int indexOfItemId2 = indexOfItemId(getSelectedId());
                this.listener.onSelectStatusChanged(turnOn ? indexOfItemId2 : indexOfItemId, !turnOn ? indexOfItemId2 : indexOfItemId);
            }
            setParameters(!turnOn);
            if (fromUser) {
                saveConfig(BeautyMakeupConstant.getStyleKey(this.sceneType, "beauty_data"), GsonUtils.objectToString(getBeautyParam()));
            }
        }
    }

    /**
     * Serialized with Gson as each scene's saved config; elements holds only values written by
     * slider changes or by a reset, and a selectedId of -1 means no slider has been chosen.
     */
    static class BeautyParam {
        private List<ElementData> elements;
        private byte status;
        private byte selectedId = -1;

        private BeautyParam() {
            byte status;
            if (BeautyConfiguration.defaultStatus == null) {
                status = 1;
            } else {
                status = BeautyConfiguration.defaultStatus.byteValue();
            }
            this.status = status;
        }

        /**
         * Creates the list on the first write, then either updates the entry with the same id or
         * appends a new one, so each id appears at most once.
         */
        private void setValueForBeautyParam(final byte id, byte value) {
            ElementData elementData;
            List<ElementData> list = this.elements;
            if (list == null) {
                this.elements = new ArrayList();
                elementData = new ElementData(id, value);
            } else {
                Optional<ElementData> findAny = list.stream().filter(data -> id == data.getId()).findAny();
                if (findAny.isPresent()) {
                    findAny.get().setValue(value);
                    return;
                }
                elementData = new ElementData(id, value);
            }
            this.elements.add(elementData);
        }

        public List<ElementData> getElements() {
            return this.elements;
        }

        public byte getSelectedId() {
            return this.selectedId;
        }

        public byte getStatus() {
            return this.status;
        }

        public void setElements(List<ElementData> elements) {
            this.elements = elements;
        }

        public void setSelectedId(byte selectedId) {
            this.selectedId = selectedId;
        }

        public void setStatus(byte status) {
            this.status = status;
        }
    }
}
