/*
 * Manages the makeup styles of the camera beauty feature. It builds preset styles and sub-elements
 * from byte arrays in the camera characteristics, restores the user's choices from saved JSON for
 * each scene type, and turns the current choice into a byte array that it sets on both the preview
 * flow and the capture flow. UI callbacks for item clicks, tabs, pager items, the seek bar and
 * confirm/cancel change dataList, selectedData and the nested MakeupParam, then push parameters
 * and save state with saveConfig. init must run first, and onSceneTypeChanged repeats the reset
 * and restore for a new scene. Custom styles take one of five slots with ids 50 to 54, and an
 * unconfirmed custom style is kept in customDataCache and customElmParam under its own cache key.
 */
package com.hihonor.camera2.function.beautymakeup;

import elementdata.BaseElementData;
import elementdata.CustomUiElement2;
import elementdata.MakeupElementData;

import android.content.Context;
import android.text.TextUtils;

import androidx.constraintlayout.core.LogAndTextHelper;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.arvector.utils.GsonUtils;
import com.hihonor.camera2.function.beautymakeup.data.ElementData;
import com.hihonor.camera2.function.beautymakeup.listener.DataChangeListener;
import com.hihonor.camera2.function.beautymakeup.listener.MakeupStatusChangedListener;
import com.hihonor.camera2.function.beautymakeup.listener.SeekBarEventListener;
import com.hihonor.camera2.function.beautymakeup.listener.ViewPagerEventListener;
import com.hihonor.camera2.ui.customview.TabSelectView;
import com.hihonor.camera2.ui.element.selectitemview.SelectItemViewType;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.LocalizeUtil;

import uiinfo.UiInfoProvider;

import camerakeys.CaptureRequestKeys;
import camerakeys.CharacteristicKeys2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One object receives seek bar, tab, view pager and item callbacks, so all of them share the same
 * selection and persistence state. environment, cameraId, characteristics, sceneType, supported,
 * extraElmCount and listener are inherited and are assigned here.
 */
public final class MakeupConfiguration extends BaseBeautyMakeupFunction implements MakeupConfigInterface,
    SeekBarEventListener, TabSelectView.TabOperatorListener, ViewPagerEventListener {
    public static final int INITIAL_STATUS = 0;

    private static final String LOG_TAG = "MakeupConfiguration";

    /**
     * String resource ids used as option labels for every sub-element: index 0 is the "none"
     * entry, and indexes 1 to 10 are the numbered options.
     */
    private int[] numberTitleIds;

    /**
     * Maps a sub-element id from the characteristics to its title resource. A sub-element whose id
     * is missing here gets no title and no item resources.
     */
    private LinkedHashMap<Byte, Integer> subTitleIds;

    /**
     * Maps a sub-element id to 11 icon ids that line up index for index with numberTitleIds; index
     * 0 is the no-effect icon.
     */
    private LinkedHashMap<Byte, int[]> subIconIds;

    /**
     * Maps a preset style id to its title string. The LinkedHashMap keeps the insertion order.
     */
    private LinkedHashMap<Byte, Integer> titleIds;

    /**
     * Maps a preset style id to its background drawable. The keys are the same as in titleIds.
     */
    private LinkedHashMap<Byte, Integer> iconIds;

    /**
     * True when the characteristics reported at least one sub-element. restoreMakeupData only
     * rebuilds saved custom styles when this is set.
     */
    private boolean hasSubElms;

    /**
     * Set only when sub-elements exist and CustomConfigurationUtil does not report its device
     * condition. It controls whether the add entry is shown, whether restored custom styles can be
     * edited, and whether the edit cache is restored.
     */
    private boolean customEnabled;

    /**
     * 当前已经使用的自定义美妆个数
     */
    private int customCount;

    /**
     * 用户详情数据
     */
    private MakeupParam makeupParam;

    /**
     * 美妆配置数据
     */
    private ArrayList<MakeupElementData> dataList = new ArrayList<>();

    /**
     * 预设美妆数据
     */
    private ArrayList<MakeupElementData> presetDataList = new ArrayList<>();

    /**
     * 美妆子项数据
     */
    private CopyOnWriteArrayList<CustomUiElement2> subElmDataList = new CopyOnWriteArrayList<>();

    /**
     * 默认（无美妆）数据
     */
    private MakeupElementData defaultData;

    /**
     * 加号按钮
     */
    private MakeupElementData addItemData;

    /**
     * 自定义美妆模板
     */
    private MakeupElementData customTemplate;

    /**
     * 正在添加的自定义美妆
     */
    private MakeupElementData customDataCache;

    /**
     * 自定义美妆详情数据
     */
    private MakeupElmParam customElmParam;

    /**
     * 自定义美妆槽位占用情况
     */
    private boolean[] customSlotUsed = new boolean[5];

    /**
     * 当前选中数据
     */
    private MakeupElementData selectedData;

    /**
     * Holds the isNoEffect value of the selection as last reported. onSeekBarScrollEnd compares
     * against it so the status listener only hears about real flips.
     */
    private boolean lastOn = false;

    /**
     * 正在添加自定义美妆
     */
    private boolean isEditing;

    /**
     * Receives on/off changes. The second argument is true for changes made by selection or the
     * seek bar, and false for changes caused by a scene switch.
     */
    private MakeupStatusChangedListener statusListener;

    /**
     * 编辑前的参数备份
     */
    private MakeupElmParam elmParamBackup;

    /**
     * 参数备份，用于恢复选中数据
     */
    private MakeupElementData editDataBackup;

    /**
     * Stored before the characteristics null check in init. It is used to build localized default
     * names for custom styles.
     */
    private Context context;

    /**
     * MakeupConfiguration
     *
     * @param makeupStatusChangedListener makeupStatusChangedListener
     * @param makeupConfigChangedListener makeupConfigChangedListener
     */
    public MakeupConfiguration(MakeupStatusChangedListener makeupStatusChangedListener,
        DataChangeListener makeupConfigChangedListener) {
        // The constructor only stores the listeners. Nothing can be used until init has parsed the
        // characteristics.
        super(makeupConfigChangedListener);
        statusListener = makeupStatusChangedListener;
    }

    @Override
    public void addCaptureParameters(CaptureParameter captureParam) {
        // A null capture parameter is ignored, so nothing is reported.
        if (captureParam == null) {
            return;
        }
        // The number of custom styles in use is reported even when makeup is off.
        captureParam.addParameter("customNum", String.valueOf(customCount));
        if (getMakeupParam().getStatus() == 1) {
            captureParam.addParameter("makeupStatus", "on");
            if (selectedData != null) {
                // Ids of 50 and above are custom slots. They are all reported under the style name
                // for id 50, plus one entry per sub-element. For example, a selected id 52 with
                // six sub-elements adds seven parameters.
                if (selectedData.getId() >= 50) {
                    captureParam.addParameter(BeautyMakeupReporter.getMakeupStyleName((byte) 50),
                        String.valueOf(selectedData.getValue())); // 自定义风格
                    for (CustomUiElement2 item : selectedData.getSubElements()) {
                        captureParam.addParameter(BeautyMakeupReporter.getMakeupItemName(item.getId()),
                            String.valueOf(item.getValue())); // 自定义子项配置
                    }
                } else {
                    // A preset style is reported under its own id with its strength value.
                    captureParam.addParameter(BeautyMakeupReporter.getMakeupStyleName(selectedData.getId()),
                        String.valueOf(selectedData.getValue())); // 预制风格
                }
            }
        } else {
            // A status other than 1 is reported as off.
            captureParam.addParameter("makeupStatus", "off");
        }
    }

    @Override
    public List<MakeupElementData> getDataList() {
        // Returns the live list the adapter shows, not a copy. Changes made here are seen directly
        // by the caller.
        return dataList;
    }

    @Override
    public MakeupElementData getSelectedData() {
        return selectedData;
    }

    /**
     * 获取美妆的生效状态
     *
     * @return 美妆的生效状态
     */
    @Override
    public byte getStatus() {
        // A stored status of 1 still reads as 0 when the selected style has no effect, such as
        // when its strength is at the no-effect level. Any other stored status is returned
        // unchanged.
        if (getMakeupParam().getStatus() == 1) {
            if (selectedData != null && selectedData.isNoEffect()) {
                return 0;
            } else {
                return getMakeupParam().getStatus();
            }
        } else {
            return getMakeupParam().getStatus();
        }
    }

    /**
     * Init
     *
     * @param environment     environment
     * @param cameraId        cameraId
     * @param characteristics characteristics
     * @param sceneType       sceneType
     */
    @Override
    public void init(FunctionEnvironmentInterface environment, int cameraId, SilentCameraCharacteristics characteristics,
        byte sceneType) {
        // context is set even when characteristics are missing, so the add entry below can still
        // be built. In that case dataList stays empty and customEnabled stays false.
        context = environment.getContext();
        if (characteristics == null) {
            Logger.e("a", "init: characteristics is null");
        } else {
            this.environment = environment;
            this.cameraId = cameraId;
            this.characteristics = characteristics;
            this.sceneType = sceneType;
            // The order matters: the resource maps must exist before
            // readElmDataFromCharacteristics looks up titles, and restoreMakeupData needs the
            // dataList that the parse fills.
            initResourceMaps();
            readElmDataFromCharacteristics();
            restoreMakeupData();
        }
        // The add entry uses id 49. It is appended after restoreMakeupData has added any saved
        // custom styles, so it sits last in the list.
        addItemData = new MakeupElementData((byte) 49, (byte) 0, (byte) 0, (byte) 0, SelectItemViewType.TYPE_NONE);
        addItemData.setTitleId(R.string.makeup_add_title);
        addItemData.setIconId(R.drawable.ic_camera_makeup_add);
        if (customEnabled && !isAllCustomSlotsUsed()) {
            dataList.add(addItemData);
        }
    }

    @Override
    public boolean isSupported() {
        // The value comes from readElmDataFromCharacteristics: it needs at least one preset
        // besides the base "none" entry.
        return supported;
    }

    @Override
    public void onCancelClick() {
        // While adding, this drops the unconfirmed custom style, pushes the parameters of the
        // current selection again, and empties the saved cache. An empty string reads as absent in
        // restoreMakeupData. Outside adding, it rolls back changes made to an existing custom
        // style.
        if (isEditing) {
            isEditing = false;
            customDataCache = null;
            customElmParam = null;
            setParameters(false);
            saveConfig(BeautyMakeupConstant.getStyleKey(sceneType, "custom_makeup_cache"), "");
        } else {
            restoreEditData();
        }
    }

    @Override
    public void onConfirmClick() {
        if (isEditing) {
            int position;
            // The old selection's adapter position is taken before selectData moves the selection,
            // so the listener can deselect that row afterwards.
            int selectPos = indexOfDataId(getSelectedId());
            if (customDataCache != null) {
                // 占用第一个空闲的自定义槽位
                int slot = 0;
                for (int index = 0; index < customSlotUsed.length; index++) {
                    if (!customSlotUsed[index]) {
                        slot = index;
                        customSlotUsed[index] = true;
                        break;
                    }
                }
                String name = LocalizeUtil.getLocalizeString(context, R.string.makeup_custome_title,
                    Integer.valueOf(slot + 1));

                customDataCache.setName(name);

                byte id = (byte) (slot + 50);

                customDataCache.setId(id);
                customElmParam.setId(id);
                // A clone goes into dataList because the cache is cleared below and later edits
                // must not reach the listed entry.
                MakeupElementData elementToAdd = customDataCache.clone();

                // The add entry's index inside dataList. indexOfDataId includes extraElmCount, so
                // it is subtracted again. The fullness check runs after the slot is marked, so
                // taking the fifth slot replaces the add entry instead of inserting before it.
                position = indexOfDataId((byte) 49) - extraElmCount;
                boolean isLastSlot;
                if (!isAllCustomSlotsUsed()) {
                    dataList.add(position, elementToAdd);
                    isLastSlot = false;
                } else {
                    // 替换添加按钮
                    dataList.set(position, elementToAdd);
                    isLastSlot = true;
                }

                // 往参数中存储Id
                getMakeupParam().addElmParam(customElmParam);
                selectData(elementToAdd);
                customDataCache = null;
                customElmParam = null;
                customCount++;
                // The listener receives the adapter position. isLastSlot tells it that the add
                // entry was replaced rather than shifted down.
                listener.onDataAdded(position + extraElmCount, isLastSlot);
            } else {
                Logger.e(LOG_TAG, "addData: customDataCache is null");
                position = -1;
            }

            // A position of -1 happens only when the cache was missing. Nothing is saved in that
            // case, and isEditing stays set.
            if (position == -1) {
                return;
            }
            // 重设选中
            listener.onSelectStatusChanged(position + extraElmCount, selectPos);
            isEditing = false;
            saveConfig(BeautyMakeupConstant.getStyleKey(sceneType, "makeup_data"), serializeMakeupParam());
            saveConfig(BeautyMakeupConstant.getStyleKey(sceneType, "custom_makeup_cache"), "");
            BeautyMakeupReporter.reportCustomMakeupOperator(BeautyMakeupReporter.CustomMakeupOperator.ADD, cameraId);
        } else {
            // Confirming an edit of an existing custom style keeps the changes. Clearing the
            // backups makes a later restoreEditData do nothing.
            editDataBackup = null;
            elmParamBackup = null;
        }
    }

    @Override
    public void onContrast(boolean isPressed) {
        // While pressed, only {0} is sent so the preview shows the face without makeup. On
        // release, the current style is sent again.
        setParameters(isPressed);
        if (isPressed) {
            BeautyMakeupReporter.reportBeautyModule(cameraId, "makeup");
        }
    }

    @Override
    public void onCustomItemRename(String name, int position) {
        // The position is an adapter position. findDataByPosition subtracts extraElmCount before
        // indexing dataList.
        findDataByPosition(position).ifPresent(data -> renameCustomItem(this, name, data));
    }

    @Override
    public void onItemClick(int position, MakeupElementData data) {
        MakeupElementData clickedData = data;
        if (clickedData != null) {
            // The add entry is recognized by its title resource, not by id 49.
            if (clickedData.getTitleId() == R.string.makeup_add_title) {
                isEditing = true;
                // An existing cache is reused, for example one restored from the cache key or one
                // left after the scroll bar was hidden during adding, so the user continues where
                // they left off.
                if (customDataCache == null) {
                    customDataCache = createCustomTemplate();
                    customDataCache.markCustom();
                    customDataCache.setEditable(true);
                    customElmParam = getMakeupParam().getElmParamByData(customDataCache);
                }

                // Because isEditing is now true, setParameters sends the cached custom style with
                // status 1.
                setParameters(false);
                listener.showCustomUi(getSubElmDatas());
            } else {
                isEditing = false;

                // 重设旧选中
                int selectPos = indexOfDataId(getSelectedId());

                // selectData returns false when the clicked item is already selected. An editable
                // item then opens the sub-element UI instead, after its current state is backed up
                // for cancel.
                if (selectData(clickedData)) {
                    listener.onSelectStatusChanged(position, selectPos);
                    setParameters(false);
                    saveConfig(BeautyMakeupConstant.getStyleKey(sceneType, "makeup_data"), serializeMakeupParam());
                } else if (clickedData.isEditable()) {
                    findDataById(getSelectedId()).ifPresent(data1 -> backupEditData(this, data1));
                    listener.showCustomUi(getSubElmDatas());
                    BeautyMakeupReporter.reportCustomMakeupOperator(BeautyMakeupReporter.CustomMakeupOperator.EDIT,
                        cameraId);
                }
            }
        }
    }

    @Override
    public void onItemDeleted(int position) {
        // The position is an adapter position. Positions that fall outside dataList are ignored.
        findDataByPosition(position).ifPresent(md -> deleteCustomItem(this, position, md));
    }

    @Override
    public void onPagerItemClick(int position) {
        byte subSelectedIndex;
        if (isEditing) {
            // subSelectedIndex is the sub-element's previous value. The listener uses it to
            // deselect the old pager item.
            subSelectedIndex = customDataCache.getSelectedSubValue();
        } else {
            Optional<MakeupElementData> dataOptional = findDataById(getSelectedId());
            subSelectedIndex = dataOptional.isPresent() ? dataOptional.get().getSelectedSubValue() : -1;
        }
        // The pager position becomes the sub-element value directly, so picking pager item 3
        // stores the value 3.
        byte value = (byte) position;
        boolean valueChanged = false;
        if (isEditing) {
            // While adding, the sub-element chosen in customElmParam is changed. Otherwise
            // MakeupParam changes the sub-element of whichever entry matches its selectedId.
            byte id = customElmParam.getSelectedId();
            if (customDataCache.setSubElementValue(id, value)) {
                customElmParam.setSubElmValue(id, value);
                valueChanged = true;
            }
        } else {
            Optional<MakeupElementData> data1 = findDataById(getSelectedId());
            if (data1.isPresent()) {
                if (data1.get().setSubElementValue(data1.get().getSelectedSubId(), value)) {
                    getMakeupParam().setSubElmValue(data1.get().getSelectedSubId(), value);
                    valueChanged = true;
                }
            } else {
                Logger.w(LOG_TAG,
                    new StringBuilder().append("setSubElmValue:isAdded=").append(isEditing).append(", value=").append(
                        value).append(",data=").append(data1).toString());
            }
        }

        // Only a real change notifies, pushes and saves. The edit cache and the confirmed data are
        // saved under different keys.
        if (valueChanged) {
            listener.onPagerItemSelectStatusChanged(position, subSelectedIndex);
            setParameters(false);
            String key;
            String value1;
            if (isEditing) {
                key = BeautyMakeupConstant.getStyleKey(sceneType, "custom_makeup_cache");
                value1 = customElmParam != null ? GsonUtils.objectToString(customElmParam) : null;
            } else {
                key = BeautyMakeupConstant.getStyleKey(sceneType, "makeup_data");
                value1 = serializeMakeupParam();
            }
            saveConfig(key, value1);
        }

    }

    /**
     * OnSceneTypeChanged
     *
     * @param sceneType sceneType
     */
    @Override
    public void onSceneTypeChanged(byte sceneType, boolean dismissFirst) {
        // The status is read before anything is cleared, so the change can be compared at the end.
        byte previousStatus = getStatus();

        // 清空数据
        selectedData = null;
        // With makeupParam cleared, the next getMakeupParam call creates a fresh one with status
        // off and selectedId 0.
        makeupParam = null;
        customDataCache = null;
        customElmParam = null;
        customCount = 0;
        lastOn = false;
        for (int i = 0; i < 5; i++) {
            customSlotUsed[i] = false;
        }

        // 更新场景
        this.sceneType = sceneType;
        // 赋值预设数据
        copyPresetsToDataList();
        // 重置默认数据
        findDataById((byte) 0).ifPresent(md -> backupSelected(this, md));
        // Restore配置数据
        restoreMakeupData();
        // 添加加号按钮
        if (customEnabled && !isAllCustomSlotsUsed()) {
            dataList.add(addItemData);
        }
        // 通知dataChanged

        if (listener != null) {
            listener.onDataListChanged();
        }

        byte status;
        // When dismissFirst is set, {0} is sent and status 0 is reported even if the restored
        // style is on.
        if (dismissFirst) {
            setParameters(true);
            status = 0;
        } else {
            setParameters(false);
            status = getStatus();
        }

        // The status listener is notified only on a real change, with false marking it as not
        // user-driven.
        if (previousStatus != status) {
            statusListener.onMakeupStatusChanged(status == 1, false);
        }
    }

    @Override
    public void onScrollBarHidden() {
        // Outside adding, unconfirmed changes to an existing custom style are rolled back. While
        // adding, add mode ends but customDataCache is kept, so reopening the add entry resumes
        // it.
        if (!isEditing) {
            restoreEditData();
        } else {
            isEditing = false;
            setParameters(false);
        }
    }

    @Override
    public void onSeekBarScrollEnd() {
        // The status listener is told only when the no-effect flag flips. For example, dragging
        // the strength to a no-effect level sends "off" once.
        if (selectedData != null && lastOn != selectedData.isNoEffect()) {
            lastOn = selectedData.isNoEffect();
            LogAndTextHelper.appendAndLogValue(new StringBuilder().append("value of makeup element changed: "), lastOn, LOG_TAG);
            statusListener.onMakeupStatusChanged(!selectedData.isNoEffect(), true);
        }
        // onValueChanged does not save, so each finished drag is saved here.
        saveConfig(BeautyMakeupConstant.getStyleKey(sceneType, "makeup_data"), serializeMakeupParam());
        BeautyMakeupReporter.reportElementValue("makeup", selectedData, cameraId);
    }

    @Override
    public void onTabSelected(int position) {
        // The position indexes the same list that getSubElmDatas gave the custom UI, which is the
        // cache's list while adding and the selected entry's list otherwise.
        byte id = getSubElmDatas().get(position).getId();
        if (isEditing) {
            customDataCache.setSelectedSubId(id);
            customElmParam.setSelectedId(id);
        } else {
            // Outside adding, both the UI entry and the stored parameters record the chosen
            // sub-element, so it survives a restore.
            findDataById(getSelectedId()).ifPresent(data -> data.setSelectedSubId(id));
            getMakeupParam().setSubElmSelectedId(id);
        }
        String key;
        String value1;
        if (isEditing) {
            key = BeautyMakeupConstant.getStyleKey(sceneType, "custom_makeup_cache");
            value1 = customElmParam != null ? GsonUtils.objectToString(customElmParam) : null;
        } else {
            key = BeautyMakeupConstant.getStyleKey(sceneType, "makeup_data");
            value1 = serializeMakeupParam();
        }
        saveConfig(key, value1);
    }

    /**
     * OnValueChanged value变化回调
     *
     * @param value Value
     */
    @Override
    public void onValueChanged(int value) {
        // The value is cast to a byte, so anything above 127 wraps around. updateParam adds a
        // stored entry for a preset the first time its strength changes.
        boolean valueChanged = false;
        Optional<MakeupElementData> mdOptional = findDataById(getSelectedId());
        if (mdOptional.isPresent() && mdOptional.get().setValue((byte) value)) {
            getMakeupParam().updateParam(mdOptional.get());
            valueChanged = true;
        }

        // Only the camera parameters are updated here. Saving is left to onSeekBarScrollEnd.
        if (valueChanged) {
            setParameters(false);
        }
    }

    /**
     * initResourceMaps
     */
    final void initResourceMaps() {
        // The keys must match the byte ids reported in the characteristic arrays. An id that is
        // missing only causes a logged warning during parsing.
        titleIds = new LinkedHashMap<>(16);
        titleIds.put(BeautyMakeupConstant.AI_SHAPING_KEY, R.string.daily_makeup_title);
        titleIds.put(BeautyMakeupConstant.WHITENING_KEY, R.string.man_makeup_title);
        titleIds.put(BeautyMakeupConstant.SKIN_TONE_KEY, R.string.workplace_makeup_title);
        titleIds.put(BeautyMakeupConstant.SOFTEN_KEY, R.string.daughter_makeup_title);
        titleIds.put(BeautyMakeupConstant.SLIM_FACE_KEY, R.string.chinese_makeup_title);
        titleIds.put(BeautyMakeupConstant.BIG_EYES_KEY, R.string.japanese_makeup_title);
        titleIds.put(BeautyMakeupConstant.SLIM_NOSE_KEY, R.string.korean_makeup_title);
        titleIds.put(BeautyMakeupConstant.THINNER_HEAD_KEY, R.string.thai_makeup_title);

        iconIds = new LinkedHashMap<>(16);
        iconIds.put(BeautyMakeupConstant.AI_SHAPING_KEY, R.drawable.bg_camera_makeup_daily);
        iconIds.put(BeautyMakeupConstant.WHITENING_KEY, R.drawable.bg_camera_makeup_man);
        iconIds.put(BeautyMakeupConstant.SKIN_TONE_KEY, R.drawable.bg_camera_makeup_workplace);
        iconIds.put(BeautyMakeupConstant.SOFTEN_KEY, R.drawable.bg_camera_makeup_daughter);
        iconIds.put(BeautyMakeupConstant.SLIM_FACE_KEY, R.drawable.bg_camera_makeup_chinese);
        iconIds.put(BeautyMakeupConstant.BIG_EYES_KEY, R.drawable.bg_camera_makeup_japanese);
        iconIds.put(BeautyMakeupConstant.SLIM_NOSE_KEY, R.drawable.bg_camera_makeup_korean);
        iconIds.put(BeautyMakeupConstant.THINNER_HEAD_KEY, R.drawable.bg_camera_makeup_thai);

        subTitleIds = new LinkedHashMap<>(16);
        subTitleIds.put(BeautyMakeupConstant.AI_SHAPING_ALIAS, R.string.lipstick_title);
        subTitleIds.put(BeautyMakeupConstant.WHITENING_ALIAS, R.string.blush_title);
        subTitleIds.put(BeautyMakeupConstant.SKIN_TONE_ALIAS, R.string.eyelash_title);
        subTitleIds.put(BeautyMakeupConstant.SOFTEN_ALIAS, R.string.eye_shadow_title);
        subTitleIds.put(BeautyMakeupConstant.SLIM_FACE_ALIAS, R.string.color_lenses_title);
        subTitleIds.put(BeautyMakeupConstant.BIG_EYES_ALIAS, R.string.eye_brow_title);
        subTitleIds.put(BeautyMakeupConstant.SLIM_NOSE_ALIAS, R.string.trimming_title);

        // There are 11 labels, with index 0 meaning no effect. Each icon array below has the same
        // length and order.
        numberTitleIds = new int[] {R.string.ai_cinema_effect_none, R.string.number1_title, R.string.number2_title,
            R.string.number3_title, R.string.number4_title, R.string.number5_title, R.string.number6_title,
            R.string.number7_title, R.string.number8_title, R.string.number9_title, R.string.number10_title};

        // Each entry gets 11 drawables, with the no-effect icon at index 0, matching
        // numberTitleIds.
        subIconIds = new LinkedHashMap<>(16);
        subIconIds.put(BeautyMakeupConstant.AI_SHAPING_ALIAS,
            new int[] {R.drawable.ic_camera_none_effect, R.drawable.ic_btn_makeup_lipstick_01,
            R.drawable.ic_btn_makeup_lipstick_02, R.drawable.ic_btn_makeup_lipstick_03,
            R.drawable.ic_btn_makeup_lipstick_04, R.drawable.ic_btn_makeup_lipstick_05,
            R.drawable.ic_btn_makeup_lipstick_06, R.drawable.ic_btn_makeup_lipstick_07,
            R.drawable.ic_btn_makeup_lipstick_08, R.drawable.ic_btn_makeup_lipstick_09,
            R.drawable.ic_btn_makeup_lipstick_10});
        subIconIds.put(BeautyMakeupConstant.WHITENING_ALIAS,
            new int[] {R.drawable.ic_camera_none_effect, R.drawable.ic_btn_makeup_blush_01,
            R.drawable.ic_btn_makeup_blush_02, R.drawable.ic_btn_makeup_blush_03, R.drawable.ic_btn_makeup_blush_04,
            R.drawable.ic_btn_makeup_blush_05, R.drawable.ic_btn_makeup_blush_06, R.drawable.ic_btn_makeup_blush_07,
            R.drawable.ic_btn_makeup_blush_08, R.drawable.ic_btn_makeup_blush_09, R.drawable.ic_btn_makeup_blush_10});
        subIconIds.put(BeautyMakeupConstant.SKIN_TONE_ALIAS,
            new int[] {R.drawable.ic_camera_none_effect, R.drawable.ic_btn_makeup_eyelash_01,
            R.drawable.ic_btn_makeup_eyelash_02, R.drawable.ic_btn_makeup_eyelash_03,
            R.drawable.ic_btn_makeup_eyelash_04, R.drawable.ic_btn_makeup_eyelash_05,
            R.drawable.ic_btn_makeup_eyelash_06, R.drawable.ic_btn_makeup_eyelash_07,
            R.drawable.ic_btn_makeup_eyelash_08, R.drawable.ic_btn_makeup_eyelash_09,
            R.drawable.ic_btn_makeup_eyelash_10});
        subIconIds.put(BeautyMakeupConstant.SOFTEN_ALIAS,
            new int[] {R.drawable.ic_camera_none_effect, R.drawable.ic_btn_makeup_eyeshadow_01,
            R.drawable.ic_btn_makeup_eyeshadow_02, R.drawable.ic_btn_makeup_eyeshadow_03,
            R.drawable.ic_btn_makeup_eyeshadow_04, R.drawable.ic_btn_makeup_eyeshadow_05,
            R.drawable.ic_btn_makeup_eyeshadow_06, R.drawable.ic_btn_makeup_eyeshadow_07,
            R.drawable.ic_btn_makeup_eyeshadow_08, R.drawable.ic_btn_makeup_eyeshadow_09,
            R.drawable.ic_btn_makeup_eyeshadow_10});
        subIconIds.put(BeautyMakeupConstant.SLIM_FACE_ALIAS,
            new int[] {R.drawable.ic_camera_none_effect, R.drawable.ic_btn_makeup_colorlenses_01,
            R.drawable.ic_btn_makeup_colorlenses_02, R.drawable.ic_btn_makeup_colorlenses_03,
            R.drawable.ic_btn_makeup_colorlenses_04, R.drawable.ic_btn_makeup_colorlenses_05,
            R.drawable.ic_btn_makeup_colorlenses_06, R.drawable.ic_btn_makeup_colorlenses_07,
            R.drawable.ic_btn_makeup_colorlenses_08, R.drawable.ic_btn_makeup_colorlenses_09,
            R.drawable.ic_btn_makeup_colorlenses_10});
        subIconIds.put(BeautyMakeupConstant.BIG_EYES_ALIAS,
            new int[] {R.drawable.ic_camera_none_effect, R.drawable.ic_btn_makeup_eyebrow_01,
            R.drawable.ic_btn_makeup_eyebrow_02, R.drawable.ic_btn_makeup_eyebrow_03,
            R.drawable.ic_btn_makeup_eyebrow_04, R.drawable.ic_btn_makeup_eyebrow_05,
            R.drawable.ic_btn_makeup_eyebrow_06, R.drawable.ic_btn_makeup_eyebrow_07,
            R.drawable.ic_btn_makeup_eyebrow_08, R.drawable.ic_btn_makeup_eyebrow_09,
            R.drawable.ic_btn_makeup_eyebrow_10});
        subIconIds.put(BeautyMakeupConstant.SLIM_NOSE_ALIAS,
            new int[] {R.drawable.ic_camera_none_effect, R.drawable.ic_btn_makeup_trimming_01,
            R.drawable.ic_btn_makeup_trimming_02, R.drawable.ic_btn_makeup_trimming_03,
            R.drawable.ic_btn_makeup_trimming_04, R.drawable.ic_btn_makeup_trimming_05,
            R.drawable.ic_btn_makeup_trimming_06, R.drawable.ic_btn_makeup_trimming_07,
            R.drawable.ic_btn_makeup_trimming_08, R.drawable.ic_btn_makeup_trimming_09,
            R.drawable.ic_btn_makeup_trimming_10});
    }

    @Override
    public void setDataChangedListener(DataChangeListener listener) {
        // This listener receives list, selection and custom-UI events from every callback above.
        this.listener = listener;
    }

    /**
     * SetExtraElmCount 设定额外item数目
     *
     * @param extraElmCount extraElmCount
     */
    @Override
    public void setExtraElmCount(int extraElmCount) {
        // This is the number of adapter rows before dataList. Every adapter position is the
        // dataList index plus this count.
        this.extraElmCount = extraElmCount;
    }

    @Override
    public void setParameters(boolean isPressed) {
        boolean isEdit = isEditing;
        // 美妆关闭且非自定义编辑
        byte[] value;
        // Off and not editing, or the compare button pressed, sends the single byte {0}. While
        // adding, a stored "off" status is ignored.
        if ((getMakeupParam().getStatus() == 0 && !isEdit) || isPressed) {
            value = new byte[] {0};
        } else {
            MakeupElementData data =
                isEdit ? customDataCache : findDataById(getSelectedId()).orElse(null);
            if (data != null) {
                int subCount = data.getSubElements().size();
                // 状态、id、强度、子项个数，再加每个子项的id和值
                value = new byte[(byte) (subCount * 2 + 4)];
                byte index = 0;
                byte status =
                    !isEdit ? getMakeupParam().getStatus() : 1;
                value[index++] = status;
                // 自定义美妆下发模板的id
                value[index++] = data.isCustom() && customTemplate != null ? customTemplate.getId()
                    : data.getId();
                value[index++] = data.getValue();
                value[index++] = (byte) subCount;
                for (CustomUiElement2 subElm : data.getSubElements()) {
                    value[index++] = subElm.getId();
                    value[index++] = subElm.getValue();
                }
            } else {
                // When no selected entry is found, an empty array is sent instead of {0}.
                value = new byte[0];
            }
        }
        Logger.i("MakeupConfiguration",
            new StringBuilder().append("setMakeupParameters:").append(Arrays.toString(value)).toString());
        // The same array goes to preview and capture, so the photo matches the preview.
        // applyParameters then applies it.
        environment.getMode()
            .getPreviewFlow()
            .setParameter(CaptureRequestKeys.MAKEUP_PARAMS, value);
        environment.getMode()
            .getCaptureFlow()
            .setParameter(CaptureRequestKeys.MAKEUP_PARAMS, value);
        UiInfoProvider.applyParameters(environment, null);
    }

    /**
     * 通过characteristics获取参数
     */
    final void readElmDataFromCharacteristics() {
        // Byte 0 is the entry count, and each entry takes 8 bytes from byte 1 on.
        byte[] values = characteristics.get(CharacteristicKeys2.MAKEUP_STYLE_INFO);
        if (values != null && values.length > 0) {
            // Create origin
            MakeupElementData baseData =
                new MakeupElementData((byte) 0, (byte) 0, (byte) 0, (byte) 0, SelectItemViewType.TYPE_BASE);
            baseData.setTitleId(R.string.ai_cinema_effect_none);
            baseData.setIconId(R.drawable.ic_camera_none_effect);
            baseData.setOperationType(BeautyMakeupConstant.OperationType.INOPERABLE);
            baseData.setSelected(true);
            presetDataList.add(baseData);
            byte count = values[0];
            // For example, entry i = 2 has index 16: id at byte 17, operation type at 18, max at
            // 19, min at 20 and default at 22. Offsets 5, 7 and 8 are not read.
            for (int i = 0; i < count; i++) {
                // 每项占8个字节
                int index = i * 8;
                byte id = values[index + 1];
                byte operationType = values[index + 2];
                byte maxValue = values[index + 3];
                byte minValue = values[index + 4];
                byte defaultValue = values[index + 6];

                // The constructor takes the default before the range, in the order id, default,
                // min, max.
                MakeupElementData data = new MakeupElementData(id, defaultValue, minValue, maxValue,
                    SelectItemViewType.TYPE_CIRCLE);
                // The operation type byte is used as an index into the enum values.
                data.setOperationType(BeautyMakeupConstant.OperationType.values()[operationType]);
                // An entry with id 65 becomes the custom template and is not added to the presets.
                if (id == 65) {
                    data.setViewType(SelectItemViewType.TYPE_EDIT);
                    data.setTitleId(R.string.makeup_custome_title);
                    data.setIconId(R.drawable.ic_camera_makeup_switch_selected);
                    customTemplate = data;
                } else {
                    Integer titleId = titleIds.get(id);
                    if (titleId != null) {
                        data.setTitleId(titleId);
                    } else {
                        Logger.w("MakeupConfiguration",
                            "readElmDataFromCharacteristics:titleId is null, i= " + i + ", id=" + id);
                    }
                    Integer iconId = iconIds.get(id);
                    if (iconId != null) {
                        data.setIconId(iconId);
                    } else {
                        Logger.w("MakeupConfiguration",
                            "readElmDataFromCharacteristics:iconId is null, i= " + i + ", id=" + id);
                    }
                    presetDataList.add(data);
                }
            }
            // The selection starts at a clone of the base entry. copyPresetsToDataList then fills
            // dataList with preset clones.
            defaultData = baseData.clone();
            selectedData = defaultData;
            copyPresetsToDataList();
        }

        // Without the style array, presetDataList is empty and the feature reports itself as
        // unsupported.
        supported = presetDataList.size() > 1;

        // Sub-elements use the same 8-byte layout as the styles.
        values = characteristics.get(CharacteristicKeys2.MAKEUP_SUB_ELEMENT_INFO);
        if (values != null && values.length > 0) {
            byte count = values[0];
            for (int i = 0; i < count; i++) {
                // 每项占8个字节
                int index = i * 8;
                byte id = values[index + 1];
                byte operationType = values[index + 2];
                byte maxValue = values[index + 3];
                byte minValue = values[index + 4];
                byte defaultValue = values[index + 6];
                CustomUiElement2 data = new CustomUiElement2(id, defaultValue, minValue, maxValue,
                    SelectItemViewType.TYPE_TEXT);

                Integer titleId = subTitleIds.get(id);
                if (titleId != null) {
                    data.setTitleId(titleId);
                    // All sub-elements share numberTitleIds as labels. Each one takes its own icon
                    // array by id.
                    data.setItemResources(numberTitleIds, subIconIds.get(id));
                } else {
                    Logger.w("MakeupConfiguration",
                        "readSubElmDataFromCharacteristics:titleId is null, i= " + i + ", id=" + id);
                }

                data.setOperationType(BeautyMakeupConstant.OperationType.values()[operationType]);
                // First data is selected
                data.setSelected(i == 0);
                subElmDataList.add(data);
            }
            if (customTemplate != null) {
                // The template receives subElmDataList, and its first sub-element becomes the
                // default tab.
                customTemplate.setSubElements(subElmDataList);
                if (subElmDataList.size() > 0) {
                    // 设置第一个子项为默认选中
                    customTemplate.setSelectedSubId(subElmDataList.get(0).getId());
                }
            }
        }

        hasSubElms = subElmDataList.size() > 0;
        customEnabled =
            hasSubElms && !CustomConfigurationUtil.isInwardFoldProductVWithRearSelfieOn();
    }

    /**
     * 从保存的配置恢复美妆数据
     */
    final void restoreMakeupData() {
        // The saved JSON replaces makeupParam. When nothing is saved, makeupParam and the
        // selection stay as they were.
        String json = loadConfig(BeautyMakeupConstant.getStyleKey(sceneType, "makeup_data"));
        if (!TextUtils.isEmpty(json)) {
            makeupParam = GsonUtils.stringToObject(json, MakeupParam.class);

            if (makeupParam != null) {
                if (makeupParam.getElements() != null) {
                    for (MakeupElmParam elmParam : makeupParam.getElements()) {
                        MakeupElementData data =
                            findDataById(elmParam.getId()).orElse(null);

                        if (data == null) {
                            // A saved id with no preset match is rebuilt as a custom style only if
                            // it falls in slots 0 to 4. For example, id 53 gives slot 3 and the
                            // default name with number 4.
                            if (hasSubElms) {
                                int index = elmParam.getId() - 50;
                                if (index >= 0 && index < customSlotUsed.length) {
                                    data = createCustomTemplate();
                                    data.markCustom();
                                    // Restored custom styles can be edited only when customEnabled
                                    // is set.
                                    data.setEditable(customEnabled);
                                    data.setId(elmParam.getId());

                                    String name = elmParam.getName();
                                    // Only names the user edited were saved. Others get the
                                    // localized default again, and markNameEdited keeps an edited
                                    // name persisted on later saves.
                                    if (TextUtils.isEmpty(name)) {
                                        name = LocalizeUtil.getLocalizeString(context, R.string.makeup_custome_title, index + 1);
                                    } else {
                                        data.markNameEdited();
                                    }
                                    data.setName(name);
                                    dataList.add(data);
                                    customSlotUsed[index] = true;
                                    customCount++;
                                } else {
                                    Logger.w(LOG_TAG,
                                        "updateDataByParam: data is null, id = " + elmParam.getId());
                                    continue;
                                }
                            } else {
                                // 不支持自定义美妆，忽略
                                Logger.w(LOG_TAG, "updateDataByParam: custom makeup from hal unSupported");
                                continue;
                            }
                        }

                        // Saved strength, selected sub-element and sub values are applied. Sub ids
                        // that are not in the entry's list are skipped.
                        data.setValue(elmParam.getValue());
                        data.setSelectedSubId(elmParam.getSelectedId());
                        List<ElementData> subElmParams = elmParam.getSubElms();
                        if (subElmParams != null && subElmParams.size() > 0) {
                            for (ElementData elementData : subElmParams) {
                                Optional<CustomUiElement2> subElm =
                                    data.getSubElements().stream()
                                        .filter(subData -> subData.getId() == elementData.getId())
                                        .findFirst();
                                if (subElm.isPresent()) {
                                    subElm.get().setValue(elementData.getValue());
                                }
                            }
                        }
                    }
                }
                // Every entry's selected flag is reset from the stored selectedId. If no entry has
                // that id, selectedData becomes null.
                dataList.stream().forEach(data -> MakeupConfiguration.markSelected(this, data));
                selectedData = findDataById(getSelectedId()).orElse(null);
                lastOn = selectedData != null && selectedData.isNoEffect();
            }
        }
        // An unconfirmed custom style is rebuilt from the cache key, but isEditing is not set. It
        // is resumed only when the add entry is clicked.
        if (customEnabled) {
            json = loadConfig(BeautyMakeupConstant.getStyleKey(sceneType, "custom_makeup_cache"));
            if (!TextUtils.isEmpty(json)) {
                MakeupElmParam elmParam = GsonUtils.stringToObject(json, MakeupElmParam.class);
                if (elmParam != null) {
                    customElmParam = elmParam;
                    if (customDataCache == null) {
                        customDataCache = createCustomTemplate();
                    }
                    customDataCache.setValue(customElmParam.getValue());
                    customDataCache.markCustom();
                    customDataCache.setEditable(true);
                    customDataCache.setSelectedSubId(customElmParam.getSelectedId());
                    List<ElementData> subElmParams = customElmParam.getSubElms();
                    if (subElmParams != null) {
                        for (ElementData param : subElmParams) {
                            customDataCache.setSubElementValue(param.getId(), param.getValue());
                        }
                    }
                }
            }
        }
    }

    /**
     * This is a static helper so the stream lambdas can pass the instance. An entry is selected
     * exactly when its id equals the stored selectedId.
     */
    private static void markSelected(MakeupConfiguration configuration, MakeupElementData data) {
        boolean isSelected = data.getId() == configuration.getMakeupParam().getSelectedId();
        data.setSelected(isSelected);
    }

    /**
     * Makes a fresh clone of the given entry both the fallback and the current selection.
     */
    private static void backupSelected(MakeupConfiguration configuration, MakeupElementData data) {
        configuration.defaultData = data.clone();
        configuration.selectedData = configuration.defaultData;
    }

    /**
     * Changes the listed entry's name and marks it as edited. setElmName only changes an element
     * that is already stored, and nothing happens when no entry has the id.
     */
    private static void renameCustomItem(MakeupConfiguration configuration, String name, MakeupElementData data) {
        byte id = data.getId();
        configuration.findDataById(id).ifPresent(md -> {
            md.markNameEdited();
            md.setName(name);
            configuration.getMakeupParam().setElmName(id, name);
            configuration.saveConfig(
                BeautyMakeupConstant.getStyleKey(configuration.sceneType, "makeup_data"),
                configuration.serializeMakeupParam());
        });
        configuration.saveConfig(BeautyMakeupConstant.getStyleKey(configuration.sceneType, "makeup_data"),
            configuration.serializeMakeupParam());
        BeautyMakeupReporter.reportCustomMakeupOperator(BeautyMakeupReporter.CustomMakeupOperator.RENAME,
            configuration.cameraId);
    }

    /**
     * Removes the entry and frees its slot. For example, id 52 frees slot 2. A preset id gives a
     * negative index, so no slot or count changes.
     */
    private static void deleteCustomItem(MakeupConfiguration configuration, int position, MakeupElementData data) {
        boolean isAddItemAdded = false;
        configuration.dataList.remove(data);
        byte index = (byte) (data.getId() - 50);
        if (index >= 0 && index < configuration.customSlotUsed.length) {
            configuration.customSlotUsed[index] = false;
            configuration.customCount--;
        }
        // 删除ID
        configuration.getMakeupParam().deleteParam(data.getId());
        // Deleting the selected style falls back to defaultData through selectData. Id 0 turns
        // status off, and the list's id-0 row is marked selected by its id.
        if (data.getId() == configuration.getSelectedId()) {
            // 改为选中默认数据
            configuration.selectData(configuration.defaultData);
            int selectPos = configuration.indexOfDataId(configuration.getSelectedId());
            configuration.listener.onInoperableBtnSelected(selectPos);
            configuration.setParameters(false);
        }
        // The add entry comes back whenever it is missing, since a slot is now free.
        // isAddItemAdded tells the UI about the extra row.
        if (!configuration.dataList.contains(configuration.addItemData)) {
            configuration.dataList.add(configuration.addItemData);
            isAddItemAdded = true;
        }
        configuration.listener.onDataRemoved(position, isAddItemAdded);
        configuration.saveConfig(BeautyMakeupConstant.getStyleKey(configuration.sceneType, "makeup_data"),
            configuration.serializeMakeupParam());
        BeautyMakeupReporter.reportCustomMakeupOperator(BeautyMakeupReporter.CustomMakeupOperator.DELETE,
            configuration.cameraId);
    }

    /**
     * Both the stored parameters and the UI entry are cloned only for editable entries.
     * restoreEditData needs both backups to do anything.
     */
    private static void backupEditData(MakeupConfiguration configuration, MakeupElementData data) {
        if (data.isEditable()) {
            configuration.getMakeupParam()
                .getSelectedElmParam()
                .ifPresent(elm -> configuration.elmParamBackup = elm.clone());
            configuration.editDataBackup = data.clone();
        }
    }

    /**
     * The selection is kept by id in MakeupParam, so it can be serialized. selectedData is the
     * object form of it.
     */
    private byte getSelectedId() {
        return getMakeupParam().getSelectedId();
    }

    /**
     * Clones keep user changes in dataList from reaching the parsed presets.
     */
    private void copyPresetsToDataList() {
        dataList.clear();
        for (MakeupElementData item : presetDataList) {
            dataList.add(item.clone());
        }
    }

    /**
     * Created lazily, so callers never get null. The new object has status off and selectedId 0.
     */
    private MakeupParam getMakeupParam() {
        if (makeupParam == null) {
            makeupParam = new MakeupParam();
        }
        return makeupParam;
    }

    /**
     * findDataById
     *
     * @param id 支持预制ID和自定义ID
     * @return MakeupElementData
     */
    private Optional<MakeupElementData> findDataById(byte id) {
        return dataList.stream()
            .filter(d -> id == d.getId())
            .findAny();
    }

    /**
     * Converts an adapter position to a dataList index. Positions before the extra rows or past
     * the end give an empty result.
     */
    private Optional<MakeupElementData> findDataByPosition(int position) {
        int dataPos = position - this.extraElmCount;
        if (dataPos >= 0 && dataPos < dataList.size()) {
            return Optional.of(dataList.get(dataPos));
        }
        return Optional.empty();
    }

    /**
     * The parsed template is preferred. Otherwise a fallback is built with id 65, default 50 and
     * range 0 to 100, holding the parsed sub-elements with the first one selected. Either way a
     * clone is returned.
     */
    private MakeupElementData createCustomTemplate() {
        if (customTemplate != null) {
            return customTemplate.clone();
        }
        MakeupElementData tpl = new MakeupElementData((byte) 65, (byte) 50, (byte) 0, (byte) 100,
            SelectItemViewType.TYPE_EDIT);
        tpl.setTitleId(R.string.makeup_custome_title);
        tpl.setIconId(R.drawable.ic_camera_makeup_switch_selected);
        tpl.setSubElements(subElmDataList);
        if (subElmDataList.size() > 0) {
            // 设置第一个子项为默认选中
            tpl.setSelectedSubId(subElmDataList.get(0).getId());
        }
        tpl.setOperationType(BeautyMakeupConstant.OperationType.SLIDE);

        return tpl.clone();
    }

    private String serializeMakeupParam() {
        return GsonUtils.objectToString(getMakeupParam());
    }

    /**
     * Returns an adapter position, which is the dataList index plus extraElmCount. It returns -1
     * when the id is absent, with no offset added.
     */
    private int indexOfDataId(byte id) {
        for (int pos = 0; pos < dataList.size(); pos++) {
            MakeupElementData data = dataList.get(pos);
            if (data != null && data.getId() == id) {
                return pos + this.extraElmCount;
            }
        }
        return -1;
    }

    /**
     * 获取当前美妆的子项配置信息
     */
    private List<CustomUiElement2> getSubElmDatas() {
        // While adding, the cache's sub-elements are returned. Otherwise the selected entry's are
        // returned. A missing entry gives an empty list instead of null.
        List<CustomUiElement2> subElmDatas;
        if (isEditing) {
            if (customDataCache == null) {
                Logger.e(LOG_TAG, "getSubElmDatas: customDataCache is null when add makeup element");
                return Collections.emptyList();
            }
            subElmDatas = customDataCache.getSubElements();
        } else {
            Optional<MakeupElementData> dataOptional = findDataById(getSelectedId());
            if (dataOptional.isPresent()) {
                subElmDatas = dataOptional.get().getSubElements();
            } else {
                Logger.e(LOG_TAG, "getSubElmDatas: can not find the selected makeup data");
                return Collections.emptyList();
            }
        }
        return subElmDatas;
    }

    /**
     * True only when all five slots are taken. While any slot is free, the add entry is kept in
     * the list.
     */
    private boolean isAllCustomSlotsUsed() {
        for (boolean used : customSlotUsed) {
            if (!used) {
                return false;
            }
        }
        return true;
    }

    /**
     * Restores only when the selected entry is the same editable entry that was backed up. A
     * selection change in between leaves the backups untouched.
     */
    private void restoreEditData() {
        if (elmParamBackup == null || editDataBackup == null) {
            return;
        }

        MakeupElementData data = findDataById(getSelectedId()).orElse(null);
        // 恢复参数并显示
        if (data == null || !data.isEditable() || data.getId() != editDataBackup.getId()) {
            Logger.w(LOG_TAG, "restoreData: the data is null or can not be edited");
            return;
        }

        // Sub-element values and the chosen tab come from the backups. The stored entry at the
        // selected position is replaced with a clone of the backed-up parameters, then the result
        // is pushed and saved.
        for (CustomUiElement2 item : editDataBackup.getSubElements()) {
            data.setSubElementValue(item.getId(), item.getValue());
        }
        data.setSelectedSubId(elmParamBackup.getSelectedId());
        int index = getMakeupParam().getSelectedElmPosition();
        if (index != -1) {
            getMakeupParam().getElements().set(index, elmParamBackup.clone());
        }
        setParameters(false);
        this.editDataBackup = null;
        this.elmParamBackup = null;
        saveConfig(BeautyMakeupConstant.getStyleKey(sceneType, "makeup_data"), serializeMakeupParam());
    }

    /**
     * selectData 选中数据，状态翻转时通知监听
     *
     * @param data MakeupElementData
     * @return 是否改变了选中
     */
    private boolean selectData(MakeupElementData data) {
        // Null, or the id that is already selected, changes nothing and returns false. Id 0 turns
        // makeup off. Any other id turns it on and reports on only if the style has an effect. For
        // example, going from the base entry to a preset with effect goes from 0 to 1 and notifies
        // true.
        if (data != null && data.getId() != getSelectedId()) {
            byte preStatus = getStatus();
            if (data.getId() == 0) {
                getMakeupParam().setStatus(MakeupParam.STATUS_OFF);
                if (preStatus != 0) {
                    statusListener.onMakeupStatusChanged(false, true);
                }
            } else {
                getMakeupParam().setStatus((byte) 1);
                byte curStatus = !data.isNoEffect() ? (byte) 1 : (byte) 0;
                if (preStatus != curStatus) {
                    statusListener.onMakeupStatusChanged(curStatus == 1, true);
                }
            }

            getMakeupParam().setSelectedId(data.getId());
            // 重设选中
            dataList.stream().forEach(md -> MakeupConfiguration.markSelected(this, md));
            this.selectedData = data;
            lastOn = this.selectedData.isNoEffect();
            return true;
        }
        return false;
    }

    /**
     * This is the root object saved as JSON through GsonUtils under the "makeup_data" key for each
     * scene. It holds the on/off status, the selected id and one entry per adjusted or custom
     * style.
     */
    static class MakeupParam {
        private static final byte STATUS_OFF = 0;

        /**
         * 是否开启美妆
         */
        private byte status = STATUS_OFF;

        /**
         * 美妆配置数据
         */
        private List<MakeupElmParam> elements;

        /**
         * 当前已经选中的美妆id
         */
        private byte selectedId = 0;

        private MakeupParam() {
        }

        public byte getSelectedId() {
            return selectedId;
        }

        public byte getStatus() {
            return status;
        }

        public List<MakeupElmParam> getElements() {
            return elements;
        }

        public void setElements(List<MakeupElmParam> elements) {
            this.elements = elements;
        }

        public void setSelectedId(byte selectedId) {
            this.selectedId = selectedId;
        }

        public void setStatus(byte status) {
            this.status = status;
        }

        /**
         * Creates the list on first use, then appends. Duplicate ids are not checked.
         */
        private void addElmParam(MakeupElmParam elmParam) {
            if (this.elements == null) {
                this.elements = new ArrayList<>(10);
            }
            this.elements.add(elmParam);
        }

        /**
         * Removes only the first entry with the id. A missing list or id does nothing.
         */
        private void deleteParam(byte id) {
            if (this.elements == null) {
                return;
            }

            Iterator<MakeupElmParam> iter = this.elements.iterator();
            while (iter.hasNext()) {
                if (iter.next().getId() == id) {
                    iter.remove();
                    break;
                }
            }
        }

        /**
         * The name is stored only when the user edited it, so default names are rebuilt on
         * restore. Sub values are copied from the entry's current sub-elements.
         */
        private MakeupElmParam getElmParamByData(MakeupElementData data) {
            MakeupElmParam elmParam = new MakeupElmParam();
            elmParam.setId(data.getId());
            elmParam.setValue(data.getValue());
            if (data.isNameEdited()) {
                elmParam.setName(data.getName());
            }
            elmParam.setSubElms(getSubElmDataFromData(data));

            return elmParam;
        }

        /**
         * Finds the stored entry for the current selection. It is empty when nothing for that
         * style has been stored.
         */
        private Optional<MakeupElmParam> getSelectedElmParam() {
            if (elements == null) {
                return Optional.empty();
            }
            return elements.stream().filter(param -> param.getId() == this.selectedId).findFirst();
        }

        /**
         * Returns the index of the selected style's entry, used by restoreEditData to replace it
         * in place. It returns -1 when the list is missing or the entry is absent.
         */
        private int getSelectedElmPosition() {
            if (elements == null) {
                return -1;
            }
            for (int i = 0; i < elements.size(); i++) {
                if (elements.get(i).getId() == this.selectedId) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Turns each sub-element into an id/value pair for storage. A null entry gives an empty
         * list.
         */
        private List<ElementData> getSubElmDataFromData(MakeupElementData data) {
            if (data == null) {
                return Collections.emptyList();
            }

            ArrayList<ElementData> childElements = new ArrayList<>();
            for (CustomUiElement2 ui : data.getSubElements()) {
                childElements.add(new ElementData(ui.getId(), ui.getValue()));
            }
            return childElements;
        }

        /**
         * Renames only an entry that is already stored. It does not add one.
         */
        private void setElmName(byte id, String name) {
            if (elements == null) {
                return;
            }
            Optional<MakeupElmParam> dataOptional = elements.stream()
                .filter(param -> param.getId() == id)
                .findFirst();
            if (dataOptional.isPresent()) {
                dataOptional.get().setName(name);
            }
        }

        /**
         * Only the entry whose id equals selectedId is changed. A preset that has no stored entry
         * yet is left unchanged.
         */
        private void setSubElmSelectedId(byte subId) {
            if (elements == null) {
                return;
            }

            elements.stream().filter(param -> param.getId() == this.selectedId)
                .findFirst()
                .ifPresent(elm -> elm.setSelectedId(subId));
        }

        /**
         * Changes the sub value of the selected style's stored entry. Nothing happens when that
         * entry is absent.
         */
        private void setSubElmValue(byte id, byte value) {
            if (elements == null) {
                return;
            }
            elements.stream()
                .filter(param -> param.getId() == this.selectedId)
                .findFirst()
                .ifPresent(elm -> elm.setSubElmValue(id, value));
        }

        /**
         * Updates or adds the entry's strength by id. A new entry gets no sub-elements and no
         * name.
         */
        private void updateParam(MakeupElementData data) {
            if (this.elements == null) {
                this.elements = new ArrayList<>(10);
            }
            Optional<MakeupElmParam> paramOptional = elements.stream()
                .filter(e -> e.getId() == data.getId())
                .findFirst();
            if (paramOptional.isPresent()) {
                paramOptional.get().setValue(data.getValue());
            } else {
                MakeupElmParam elmParam = new MakeupElmParam();
                elmParam.setId(data.getId());
                elmParam.setValue(data.getValue());
                this.elements.add(elmParam);
            }
        }
    }

    /**
     * This is the stored record of one style: id, optional name, strength, sub values and chosen
     * sub-element. The chosen sub-element defaults to 1.
     */
    static class MakeupElmParam implements Cloneable {
        /**
         * 美妆id
         */
        private byte id;

        /**
         * 自定义美妆名称
         */
        private String name;

        /**
         * 美妆程度值
         */
        private byte value;

        /**
         * 美妆子配置表
         */
        private List<ElementData> subElms;

        /**
         * 当前已经选中的美妆子项id
         */
        private byte selectedId = 1;

        private MakeupElmParam() {
        }

        /**
         * Copies the fields and clones each sub value, so a backup does not change when the live
         * record is edited later.
         */
        @Override
        protected MakeupElmParam clone() {
            MakeupElmParam elmParam = new MakeupElmParam();
            elmParam.name = name;
            elmParam.id = id;
            elmParam.selectedId = selectedId;
            elmParam.value = value;
            ArrayList<ElementData> subElements = new ArrayList<>();
            for (ElementData subElm : this.subElms) {
                subElements.add(subElm.clone());
            }
            elmParam.setSubElms(subElements);
            return elmParam;
        }

        public byte getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public byte getSelectedId() {
            return selectedId;
        }

        public List<ElementData> getSubElms() {
            return subElms;
        }

        public byte getValue() {
            return value;
        }

        public void setId(byte id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSelectedId(byte selectedId) {
            this.selectedId = selectedId;
        }

        public void setSubElms(List<ElementData> subElms) {
            this.subElms = subElms;
        }

        public void setValue(byte value) {
            this.value = value;
        }

        /**
         * Updates the value when the sub id exists and adds a new pair otherwise. It creates the
         * list when there is none.
         */
        private void setSubElmValue(byte id, byte value) {
            if (this.subElms == null) {
                this.subElms = new ArrayList<>();
                this.subElms.add(new ElementData(id, value));
            } else {
                Optional<ElementData> subElm = this.subElms.stream().filter(p -> id == p.getId()).findFirst();
                if (subElm.isPresent()) {
                    subElm.get().setValue(value);
                } else {
                    this.subElms.add(new ElementData(id, value));
                }
            }
        }
    }
}
