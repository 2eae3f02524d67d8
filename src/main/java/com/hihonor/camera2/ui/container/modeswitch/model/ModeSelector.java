/*
 * Builds and serves the lists of camera modes shown in the mode switcher bar, the more menu and
 * the two mode edit pages. initShowingModes merges mode plugins from the plugin manager with mode
 * entries, sorts each one by rank and flags into switcher, more-menu or hidden lists, persists
 * ranks for newly appearing modes, and stores the results in member lists; until it runs those
 * lists are empty. getShowingModes and setShowingModes then reorder the lists by the customization
 * cached in preferences. restoreDefaultModeList writes the current lists back as that
 * customization. The two temp lists are static, so every instance shares them.
 */
package com.hihonor.camera2.ui.container.modeswitch.model;

import mode.CameraMode;
import plugin.ModePluginRegistry;

import modeutil.LayoutParamsFactory;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.pluginmanager.PluginManagerInterface;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration;
import com.hihonor.camera2.api.plugin.mode.ModeEntry;
import com.hihonor.camera2.function.rearselfie.RearCamSelfieManager;
import com.hihonor.camera2.ui.container.modeswitch.ModeCustomUtils;
import com.hihonor.camera2.ui.container.modeswitch.api.ModeInfo;
import com.hihonor.camera2.ui.container.modeswitch.api.ModeMenuType;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.ArUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.LocalizeUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.ReporterWrap;
import com.hihonor.camera2.utils.StringUtil;
import com.hihonor.camera2.utils.constant.ConstantValue;
import com.hihonor.pluginmarket.model.cloud.CloudPluginManager;
import com.hihonor.pluginmarket.model.cloud.CorePluginInfo;
import com.hihonor.util.FeatureGateUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/**
 * 模式选择器，管理模式切换栏和更多菜单中显示的模式
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("SIC_INNER_SHOULD_BE_STATIC_ANON")
public class ModeSelector {
    /**
     * 可移除的内置模式
     */
    static final List<String> REMOVABLE_MODES = new ArrayList<>(10);
    /**
     * The two static temp lists below hold the last customized order that was computed. They are
     * shared across instances and survive a new initShowingModes call.
     */
    private static final String TAG = "ModeSelector";
    private static List<ModeInfo> mTempModeSwitcherModes = new ArrayList<>(10);
    /**
     * Read by getEditModes. It holds whatever the latest more-menu request, restore or append left
     * in it, and it starts empty.
     */
    private static List<ModeInfo> mTempMoreMenuModes = new ArrayList<>(10);

    static {
        // Runs once, when the class loads. If the plugin market reports no modes, the list stays
        // empty and secondCirculateForInit marks no entry as removable.
        if (AppUtil.getPluginMarketAllModes().size() != 0) {
            REMOVABLE_MODES.add("com.hihonor.camera2.mode.food.FoodMode");
            REMOVABLE_MODES.add("com.hihonor.camera2.mode.panorama3d.Panorama3dMode");
            REMOVABLE_MODES.add("com.hihonor.camera2.mode.voicephoto.VoicePhotoMode");
            REMOVABLE_MODES.add("com.hihonor.camera2.mode.watermark.WaterMarkMode");
            REMOVABLE_MODES.add("com.hihonor.camera2.mode.documentrecognition.DocumentRecognitionMode");
            REMOVABLE_MODES.add("com.hihonor.camera2.mode.documentrecognition.DocumentationMode");
        }
    }

    /**
     * Written only by initShowingModes, which replaces the references. Copy-on-write lists let
     * readers iterate while the lists are being replaced.
     */
    private CopyOnWriteArrayList<ModeInfo> mModeSwitcherModes = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<ModeInfo> mMoreMenuModes = new CopyOnWriteArrayList<>();
    /**
     * The more-menu modes followed by the switcher modes. getSupportMode and both update methods
     * use it as the universe of valid mode groups.
     */
    private CopyOnWriteArrayList<ModeInfo> mAllAvailableModes = new CopyOnWriteArrayList<>();
    /**
     * Modes flagged hidden. They are kept only so that getTitleByModeGroupName can still resolve
     * their titles.
     */
    private List<ModeInfo> mHideModes = new ArrayList<>(10);

    /**
     * Sorts modes in ascending rank order, so a lower rank is placed further forward in its list.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("SIC_INNER_SHOULD_BE_STATIC_ANON")
    private Comparator<ModeInfo> mComparator = new Comparator<ModeInfo>() {
        @Override
        public int compare(@NonNull ModeInfo modeInfo, @NonNull ModeInfo modeInfo1) {
            // Subtraction gives a negative result when the first rank is smaller. For example,
            // ranks 3 and 10 give -7, so the mode with rank 3 comes first.
            return modeInfo.getModeRank() - modeInfo1.getModeRank();
        }
    };

    private PluginManagerInterface mPluginManager;
    private Context mContext;
    /**
     * Null until updateModeDescription finds the super slow motion entry. Once set, it replaces
     * that entry's resource description in secondCirculateForInit.
     */
    private String superSlowMotionDesc;
    /**
     * Set by initShowingModes when the lite product has exactly one more-menu mode left.
     * updateIndicatorModeList then skips the cached customization.
     */
    private boolean isNotHaveMoreMode;

    /**
     * 模式选择器
     *
     * @param manager 插件管理类
     * @param context 上下文
     */
    public ModeSelector(PluginManagerInterface manager, Context context) {
        // The constructor only stores its arguments. No mode list is built until initShowingModes
        // is called.
        this.mPluginManager = manager;
        this.mContext = context;
    }

    /**
     * 简化模式匹配
     *
     * @param modeInfo modeInfo对象
     * @return 是否属于简化模式列表
     */
    public static boolean isSimplePatternMode(ModeInfo modeInfo) {
        return simplePatternModeMatch(modeInfo);
    }

    /**
     * 后置自拍模式匹配
     *
     * @param modeInfo modeInfo对象
     * @return 是否属于后置自拍模式列表
     */
    public static boolean isRearSelfieMode(ModeInfo modeInfo) {
        return rearSelfieModeMatch(modeInfo);
    }

    /**
     * Adds a document scan entry with a fixed class name and resource ids. Tablets get a different
     * title string. A null list is ignored, and an entry that the list already contains is not
     * added again.
     */
    private void addDocScan(List<ModeEntry> modeEntryList) {
        String className = "DocScan";
        int titleId = (AppUtil.isTabletProduct()) ? R.string.capture_mode_documentation : R.string
                .capture_mode_scan_document;
        int descId = R.string.mode_description_document_recognition;
        int iconId = R.drawable.camera_icsvg_hncamera_document;
        ModeEntry docScanEntry = new ModeEntry(className, titleId, descId, iconId);

        if (modeEntryList != null && !modeEntryList.contains(docScanEntry)) {
            modeEntryList.add(docScanEntry);
        }
    }

    /**
     * Inserts at size minus 2, clamped to 0, so the last two entries stay at the end. For example,
     * a list of 5 takes the new mode at index 3, and a list of 1 takes it at index 0.
     */
    private void addModeBeforeMoreMenu(List<ModeInfo> modeSwitcherModes, ModeInfo modeInfo) {
        int newInsertPosition = modeSwitcherModes.size() - 2;
        newInsertPosition = Math.max(0, newInsertPosition);
        modeSwitcherModes.add(newInsertPosition, modeInfo);
    }

    /**
     * Collects the plugin modes that a mode entry already represents, so the caller can remove
     * them and each mode appears only once. A mode can be added more than once here; removeAll in
     * the caller removes every copy.
     */
    private List<CameraMode> calcDuplicateModes(List<CameraMode> availableModes,
                                                List<ModeEntry> modeEntryList) {
        List<CameraMode> duplicateModes = new ArrayList<>(10);
        for (ModeEntry entry : modeEntryList) {
            for (CameraMode cameraMode : availableModes) {
                // Entries with a null name are skipped. Otherwise isSameMode decides whether a
                // plugin mode matches the entry name.
                if (entry.getName() != null && LayoutParamsFactory.isSameMode(cameraMode,
                        entry.getName())) {
                    duplicateModes.add(cameraMode);
                }
            }
        }
        // Every plugin mode in the AR group is also treated as a duplicate. This check is skipped
        // when the AR group name is empty.
        for (CameraMode cameraMode : availableModes) {
            if (!StringUtil.isEmptyString(ArUtil.getArModeGroupName())
                    && ArUtil.getArModeGroupName().equals(cameraMode.getModeGroupName())) {
                duplicateModes.add(cameraMode);
            }
        }
        return duplicateModes;
    }

    /**
     * Splits the more-menu modes that are not already in visibleFlagModels (here, the newly
     * appearing modes) into two lists. Download and edit modes go to the gesture list; all other
     * modes go to the builtin list.
     */
    private void classifyModeInfos(List<ModeInfo> modeInfos, List<ModeInfo> visibleFlagModels,
                                   List<ModeInfo> newVisibleBuiltinModeInfos, List<ModeInfo> newVisibleGestureModeInfos) {
        for (ModeInfo modeInfo : modeInfos) {
            if (visibleFlagModels.contains(modeInfo)) {
                continue;
            }

            if ("com.hihonor.camera2.mode.more.DownloadMode".equals(modeInfo.getModeGroupName())
                    || "com.hihonor.camera2.mode.EditMode".equals(modeInfo.getModeGroupName())) {
                newVisibleGestureModeInfos.add(modeInfo);
            } else {
                newVisibleBuiltinModeInfos.add(modeInfo);
            }
        }
    }

    /**
     * In simple pattern mode, keeps only the simple-pattern modes. Otherwise, when rear selfie is
     * available, keeps only the rear-selfie modes. Simple pattern takes priority. When neither
     * applies, the input list itself is returned rather than a copy.
     */
    private List<ModeInfo> filterModeSwitcherModes(List<ModeInfo> showingModes) {
        List<ModeInfo> finalShowingModes = showingModes;
        if (CameraUtil.isSimplePattern()) {
            finalShowingModes = finalShowingModes.stream().filter(ModeSelector::isSimplePatternMode).collect(Collectors.toList());
        } else if (RearCamSelfieManager.getInstance().isRearSelfieAvailable()) {
            finalShowingModes = finalShowingModes.stream().filter(ModeSelector::isRearSelfieMode).collect(Collectors.toList());
        }
        // Only builds a comma-joined list of titles for the debug log; the result does not depend
        // on it.
        StringBuilder logTitle = new StringBuilder(16);
        for (ModeInfo info : finalShowingModes) {
            logTitle.append(info.getModeTitle()).append(",");
        }
        Logger.logD(TAG, "finalShowingModes size=" + finalShowingModes.size() + ", title=" + logTitle);
        return finalShowingModes;
    }

    /**
     * First pass, over the plugin modes. It builds a ModeInfo for each mode and routes it into the
     * hidden, switcher or more-menu list, and collects newly visible hidden modes into
     * newVisibleModes. It also returns whether the AR lens mode and the AI magic sky mode were
     * among the visible modes.
     */
    private FirstCirculateResult firstCirculateForInit(List<CameraMode> availableModes, List<ModeInfo> visibleFlagModels,
                                                       List<ModeInfo> visibleOldFlagModels, List<ModeInfo> newVisibleModes, List<ModeInfo> hidelFlagModels) {
        boolean isArLensModeLoaded = false;
        boolean isAiVideoModeLoaded = false;

        boolean isArMagicMode = CustomConfigurationUtil.needShowArInMainPage();
        StringBuilder modeNames = new StringBuilder("InitShowingModes availableModes");
        for (CameraMode cameraMode : availableModes) {
            ModeConfiguration modeConfiguration = cameraMode.getModeConfiguration();
            modeNames.append(modeConfiguration.getName()).append(":")
                    .append(modeConfiguration.isShowInModeMenu()).append(" ");
            // The static group name is preferred when present, so several plugin modes can share
            // one group. Otherwise the mode's own name is used.
            String groupName = (modeConfiguration.getStaticModeGroupName() == null)
                    ? modeConfiguration.getName() : modeConfiguration.getStaticModeGroupName();
            // See getPriority: fixed switcher modes use their map rank, other modes use the
            // persisted rank, and the fallback is 190.
            int rank = getPriority(groupName);
            String modeDesc = "";
            // The description is used only when the mode has an icon; otherwise it stays empty.
            if (modeConfiguration.getModeIcon() != null) {
                modeDesc = modeConfiguration.getModeDesc();
            }

            ModeInfo modeInfo = new ModeInfo(groupName, modeConfiguration.getModeTitle(), rank,
                    getModeIconDrawable(modeConfiguration.getName(), modeConfiguration.getModeIcon()),
                    modeDesc);
            // A mode is removable only if it is hidden and not a preset plugin. The second call
            // narrows the value set by the first.
            modeInfo.setRemovable(cameraMode.getModeConfiguration().isHidden());
            modeInfo.setRemovable(modeInfo.isRemovable() && !cameraMode.getModeConfiguration().isPresetPlugin());
            // Every hidden mode goes to the hidden list, even one that is later kept visible. Only
            // a mode persisted as visible continues past this point.
            if (cameraMode.getModeConfiguration().isHidden()) {
                hidelFlagModels.add(modeInfo);
                if (!PreferencesUtil.isModePersistVisible(modeConfiguration.getName())) {
                    continue;
                }
            }
            // Modes that are not shown in the mode menu, groups already placed by an earlier mode
            // of the same group, and groups excluded by the feature gate are all dropped here.
            if (!cameraMode.getModeConfiguration().isShowInModeMenu()) {
                continue;
            }
            if (isModeHasAdded(visibleFlagModels, groupName) || isModeHasAdded(visibleOldFlagModels, groupName) ||
                    FeatureGateUtil.isModeExcluded(groupName)) {
                continue;
            }
            // Runs before the routing below, so a hidden mode that was made visible can be
            // collected as new even though it is also routed.
            handleNewModes(newVisibleModes, cameraMode, modeInfo);
            // Ranks between 1 and 49 go to the switcher bar. Tailor modes and the download mode go
            // to neither list. Everything else goes to the more menu.
            if (isNeedSwitchMode(groupName)) {
                visibleFlagModels.add(modeInfo);
            } else if (AppUtil.isTailorMode(modeConfiguration.getName())
                    || "com.hihonor.camera2.mode.more.DownloadMode".equals(modeConfiguration.getName())) {
                Logger.pass();
            } else {
                visibleOldFlagModels.add(modeInfo);
            }
            // Once the flag is true it stays true; the check only runs while it is still false.
            if (isArMagicMode && !isArLensModeLoaded) {
                isArLensModeLoaded = groupName != null && groupName.equals(ArUtil.getArModeGroupName());
            }

            // AI magic sky is tracked only when it is enabled and configured to show on the main
            // page.
            boolean isAiMagicSkyEnabled = CustomConfigurationUtil.isAiMagicSkyModeEnabled()
                    && CustomConfigurationUtil.isAiVideoInMainPage();
            if (isAiMagicSkyEnabled && !isAiVideoModeLoaded) {
                isAiVideoModeLoaded = groupName != null
                        && groupName.equals("com.hihonor.camera2.mode.aimagicsky.AiMagicSkyMode");
            }

        }
        Logger.i(TAG, Logger.Domain.WKF, modeNames.toString());
        return new FirstCirculateResult(isArLensModeLoaded, isAiVideoModeLoaded);
    }

    /**
     * Dispatches on the menu type. The switcher and more-menu types apply the cached user
     * customization, the info type returns the raw lists, and the two edit types build fresh
     * lists.
     */
    private List<ModeInfo> getAllShowingModes(ModeMenuType type) {
        switch (type) {
            case MODE_SWITCHER_MODE:
                // The static temp list is rebuilt in place. The caller gets a copy, so changes the
                // caller makes do not reach the cache.
                List<ModeInfo> list = updateIndicatorModeList(mTempModeSwitcherModes, mModeSwitcherModes);
                return new ArrayList<>(list);
            case MORE_MENU_MODE:
                List<ModeInfo> moreMenuList = updateMoreModeList(mTempMoreMenuModes, mMoreMenuModes);
                // Unlike the switcher case, the copy is stored back into the static temp list and
                // that same object is returned. getEditModes reads this list later.
                mTempMoreMenuModes = new ArrayList<>(moreMenuList);
                return mTempMoreMenuModes;
            case MODE_MENU_INFO:
                // Switcher modes followed by more-menu modes, without any cached reordering.
                List<ModeInfo> visibleModes = new ArrayList<>(10);
                visibleModes.addAll(mModeSwitcherModes);
                visibleModes.addAll(mMoreMenuModes);
                return visibleModes;
            case MODE_EDIT_PAGE:
                return getEditModes();
            case GROUP_MODE_EDIT_PAGE:
                return getSecondEditModes();
            default:
                // Any other menu type gets a copy of the uncustomized more-menu list.
                return new ArrayList<>(mMoreMenuModes);
        }
    }

    /**
     * Lists the modes on the more-menu edit page, taken from the static temp list, so the result
     * reflects the last more-menu request, restore or append.
     */
    private List<ModeInfo> getEditModes() {
        List<ModeInfo> list = new ArrayList<>(10);
        for (ModeInfo modeInfo : mTempMoreMenuModes) {
            //更多菜单编辑模式不需要展示编辑和一键下载
            if ("com.hihonor.camera2.mode.EditMode".equals(modeInfo.getModeGroupName()) ||
                    "com.hihonor.camera2.mode.more.DownloadMode".equals(modeInfo.getModeGroupName())) {
                continue;
            }
            // For the AR group, group editing is turned off on the shared ModeInfo itself, and the
            // installed plugin info is logged.
            if (modeInfo.getModeGroupName().equals(ArUtil.getArModeGroupName())) {
                CloudPluginManager cloudPluginManager = CloudPluginManager.getInstance(mContext.getApplicationContext());
                List<CorePluginInfo> installedCorePluginInfo = cloudPluginManager.getInstalledPluginInfo(null);
                String logMsg = "installedCorePluginInfo size = " + installedCorePluginInfo.size();
                Logger.d(TAG, logMsg);
                logMsg = "installedCorePluginInfo = " + installedCorePluginInfo.toString();
                Logger.d(TAG, logMsg);
                modeInfo.setGroupEditEnable(false);
            }
            list.add(modeInfo);
        }
        return list;
    }

    /**
     * Object recognition gets its own icon, and the listed AR, gesture and animoji modes share the
     * cosplay icon. Every other mode keeps the icon that was passed in.
     */
    private Drawable getModeIconDrawable(String modeName, Drawable iconId) {
        if ("com.hihonor.camera2.mode.objectrecognition.ObjectRecognitionMode".equals(modeName)) {
            return UiUtil.getObjectRecognizationModeIconDrawable();
        } else if ("com.hihonor.camera2.mode.argesture.ARGesturePhotoMode".equals(modeName) ||
                "com.hihonor.camera2.mode.argesture.ARGestureVideoMode".equals(modeName) ||
                "com.hihonor.camera2.mode.ar.AR3DObjectPhotoMode".equals(modeName) ||
                "com.hihonor.camera2.mode.ar.AR3DObjectVideoMode".equals(modeName) ||
                "com.hihonor.camera2.mode.ar.ARCartoonPhotoMode".equals(modeName) ||
                "com.hihonor.camera2.mode.ar.ARCartoonVideoMode".equals(modeName) ||
                "com.hihonor.camera2.mode.animoji.AnimojiPhotoMode".equals(modeName) ||
                "com.hihonor.camera2.mode.animoji.AnimojiVideoMode".equals(modeName) ||
                "com.hihonor.camera2.mode.ar.AR3DAnimojiVideoMode".equals(modeName) ||
                "com.hihonor.camera2.mode.ar.AR3DAnimojiGifMode".equals(modeName)) {
            return UiUtil.getCosplayModeIconDrawable();
        }
        return iconId;
    }

    /**
     * Fixed switcher modes always use their rank from the map. Other modes read a persisted rank,
     * and when none is stored they default to the map value or 190. For example, an unlisted group
     * with nothing persisted parses "190" and gets 190.
     */
    private int getPriority(String groupName) {
        int priority = 0;
        try {
            int defaultPriority = ModeRankConstant.MODE_SWITCHER_RANK_MAP
                    .containsKey(groupName)
                    ? ModeRankConstant.MODE_SWITCHER_RANK_MAP.get(groupName) : 190;
            priority = (ModeRankConstant.isModeSwitcherMode(groupName)) ? defaultPriority
                    : Integer.parseInt(
                            PreferencesUtil.readPersistRank(groupName, String.valueOf(defaultPriority)));
        } catch (NumberFormatException e) {
            // A persisted value that cannot be parsed leaves the priority at 0, which places the
            // mode at the front when sorted.
            Logger.e(TAG, " int parse exception " + e.getMessage());
        }
        return priority;
    }

    /**
     * Builds the group edit page from installed cloud plugins. It returns an empty list when
     * plugins are not supported.
     */
    private List<ModeInfo> getSecondEditModes() {
        List<ModeInfo> list = new ArrayList<>(10);
        if (!AppUtil.isCameraPluginSupport()) {
            return list;
        }
        CloudPluginManager cloudPluginManager = CloudPluginManager.getInstance(mContext.getApplicationContext());
        List<CorePluginInfo> installedPluginInfo = cloudPluginManager.getInstalledPluginInfo(null);
        for (CorePluginInfo corePluginInfo : installedPluginInfo) {
            // A plugin is listed only when its display name, icon and plugin name are all present,
            // and only if the registry reports it as a mode plugin.
            if (corePluginInfo.getDisplayName().isPresent()
                    && corePluginInfo.getIcon().isPresent()
                    && corePluginInfo.getPluginName().isPresent()) {
                if (!ModePluginRegistry.getInstance(mContext.getApplicationContext())
                        .isModePlugin(corePluginInfo.getPluginName().get())) {
                    continue;
                }
                String modeName = corePluginInfo.getPluginName().get();
                // The rank is the plugin's position in the installed list, so the page keeps the
                // order in which the plugins were installed.
                ModeInfo modeInfo = new ModeInfo(modeName, corePluginInfo.getDisplayName().get(),
                        installedPluginInfo.indexOf(corePluginInfo), corePluginInfo.getIcon().get());
                modeInfo.setPluginName(corePluginInfo.getPluginName().get());
                modeInfo.setRemovable(true);
                // The cosplay plugin cannot be removed when it is preset; every other listed
                // plugin can be.
                if (ArUtil.isCosplayModePreset() &&
                        "cosplaymode".equals(corePluginInfo.getPluginName().get())) {
                    modeInfo.setRemovable(false);
                }
                list.add(modeInfo);
            }
        }
        return list;
    }

    /**
     * Keeps only the cached names that match an available mode group, in cached order, and returns
     * the available mode's own group name. For example, cached [X, Photo] with X unavailable gives
     * [Photo]. A null array gives an empty list.
     */
    private ArrayList<String> getSupportMode(String[] modeIndicatorBar) {
        ArrayList<String> list = new ArrayList<>();
        if (modeIndicatorBar == null) {
            return list;
        }
        for (String whiteListMode : modeIndicatorBar) {
            for (ModeInfo modeinfo : mAllAvailableModes) {
                if (UiUtil.isSameModeGroup(modeinfo.getModeGroupName(), whiteListMode)) {
                    list.add(modeinfo.getModeGroupName());
                    // Stops at the first match, so each cached name contributes at most one group.
                    break;
                }
            }
        }
        return list;
    }

    /**
     * Collects a hidden mode as newly visible when it is persisted as visible, has no persisted
     * rank yet, and the rank-persist flag is already set. On the first initialization that flag is
     * false, so nothing is collected.
     */
    private void handleNewModes(List<ModeInfo> newVisibleModes, CameraMode cameraMode, ModeInfo modeInfo) {
        if (cameraMode.getModeConfiguration().isHidden()
                && PreferencesUtil.isModePersistVisible(modeInfo.getModeGroupName())) {
            String modeRank = PreferencesUtil.readPersistRank(modeInfo.getModeGroupName(), null);
            boolean isModeRankPersist = PreferencesUtil.isModeRankPersist();
            if (modeRank == null && isModeRankPersist) {
                String logStr = "newVisibleBuiltinModeInfos.add, modeGroupName: " + modeInfo.getModeGroupName();
                Logger.d(TAG, logStr);
                newVisibleModes.add(modeInfo);
            }
        }
    }

    /**
     * Uses exact group-name equality, unlike the isSameModeGroup matching used by the lookups.
     */
    private boolean isModeHasAdded(List<ModeInfo> visibleFlagModels, String groupName) {
        for (ModeInfo info : visibleFlagModels) {
            if (info.getModeGroupName().equals(groupName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The rank must exist in the map and lie between 1 and 49. Rank 0, and ranks 50 and above, go
     * elsewhere.
     */
    private boolean isNeedSwitchMode(String groupName) {
        return ModeRankConstant.MODE_SWITCHER_RANK_MAP.containsKey(groupName)
                && ModeRankConstant.MODE_SWITCHER_RANK_MAP.get(groupName) > 0
                && ModeRankConstant.MODE_SWITCHER_RANK_MAP.get(groupName) < 50;
    }

    /**
     * True only after initShowingModes set the flag on a lite product.
     */
    private boolean isNotHaveMoreMenuLiteProduct() {
        return isNotHaveMoreMode && CustomConfigurationUtil.isMagicLite();
    }

    private static boolean simplePatternModeMatch(ModeInfo modeInfo) {
        return ConstantValue.SIMPLE_PATTERN_MODE_LIST.contains(modeInfo.getModeGroupName());
    }

    private static boolean rearSelfieModeMatch(ModeInfo modeInfo) {
        return CameraUtil.getRearSelfieModeList().contains(modeInfo.getModeGroupName());
    }

    /**
     * Writes consecutive ranks starting at 0: builtin modes first, then newly appearing modes,
     * then gesture modes. The download mode jumps to 194 and later modes continue from there. For
     * example, builtins A and B, new mode C and gestures [Edit, Download] give 0, 1, 2, 3 and 194.
     */
    private void persistModeRank(List<ModeInfo> visibleFlagModels, List<ModeInfo> visibleOldFlagModels,
                                 List<ModeInfo> visibleAppearModels) {
        int rank = 0;
        for (ModeInfo modeInfo : visibleFlagModels) {
            PreferencesUtil.writePersistRank(modeInfo.getModeGroupName(),
                    String.valueOf(rank));
            rank++;
        }
        for (ModeInfo modeInfo : visibleOldFlagModels) {
            PreferencesUtil.writePersistRank(modeInfo.getModeGroupName(),
                    String.valueOf(rank));
            rank++;
        }
        for (ModeInfo modeInfo : visibleAppearModels) {
            if ("com.hihonor.camera2.mode.more.DownloadMode".equals(modeInfo.getModeGroupName())) {
                rank = 194;
            }
            PreferencesUtil.writePersistRank(modeInfo.getModeGroupName(),
                    String.valueOf(rank));
            rank++;
        }
    }

    /**
     * Second pass, over the mode entries. It resolves their resources and routes each entry into
     * the new, hidden, switcher or more-menu list. New removable modes are appended to the cached
     * more-menu customization.
     */
    private void secondCirculateForInit(List<ModeEntry> modeEntryList, List<ModeInfo> visibleFlagModels,
                                        List<ModeInfo> visibleOldFlagModels, List<ModeInfo> newVisibleModes, List<ModeInfo> hidelFlagModels) {
        StringBuilder firstLog = new StringBuilder("initShowingModes modeGroup");
        for (ModeEntry entry : modeEntryList) {
            String modeName = entry.getName();
            // An entry is removable only if it is in REMOVABLE_MODES.
            boolean visible = REMOVABLE_MODES.contains(modeName);
            // A resource id of 0 means the entry has no title, icon or description, and gives
            // null.
            String modeTitle = entry.getTitleId() == 0 ? null : mContext.getString(entry.getTitleId());
            Drawable modeIcon = entry.getIconId() == 0 ? null : mContext.getDrawable(entry.getIconId());
            String modeDesc = entry.getDescId() == 0 ? null : mContext.getString(entry.getDescId());
            if ("com.hihonor.camera2.mode.superslowmotion.SuperSlowMotionMode".equals(modeName)
                    && superSlowMotionDesc != null) {
                modeDesc = superSlowMotionDesc;
            }
            int rank = getPriority(modeName);
            firstLog.append(" Name=").append(modeName).append(", rank=").append(rank);
            ModeInfo modeInfo = new ModeInfo(modeName, modeTitle, rank,
                    getModeIconDrawable(modeName, modeIcon), modeDesc);
            modeInfo.setRemovable(visible);
            // A removable mode that is not persisted as visible is collected as new and is not
            // routed to either menu list.
            boolean isPersistInvisible = visible && !PreferencesUtil.isModePersistVisible(modeName);
            if (isPersistInvisible) {
                newVisibleModes.add(modeInfo);
            } else if (entry.isHide()) {
                hidelFlagModels.add(modeInfo);
            } else if (ModeRankConstant.MODE_SWITCHER_RANK_MAP.containsKey(modeName)
                    && ModeRankConstant.MODE_SWITCHER_RANK_MAP.get(modeName) > 0
                    && ModeRankConstant.MODE_SWITCHER_RANK_MAP.get(modeName) < 50) {
                // The front super night mode is kept out of both the switcher and the more menu.
                if (!"com.hihonor.camera2.mode.supercamera.FrontSuperNightMode".equals(modeName)) {
                    visibleFlagModels.add(modeInfo);
                }
            } else if (!AppUtil.isTailorMode(modeName)
                    && !"com.hihonor.camera2.mode.supercamera.FrontSuperNightMode".equals(modeName)) {
                visibleOldFlagModels.add(modeInfo);
                // 新出现的可移除模式追加到更多菜单缓存
                if (!mMoreMenuModes.isEmpty() && !mMoreMenuModes.contains(modeInfo) && modeInfo.isRemovable()) {
                    // This runs only once the more menu has already been filled, that is, on a
                    // later initialization. It appends to the shared temp list and saves that list
                    // as the cached more-menu order.
                    mTempMoreMenuModes.add(modeInfo);
                    PreferencesUtil.writeString("persist_never_restore",
                            "mode_custom_more_menu_name", ModeCustomUtils.list2String(mTempMoreMenuModes));
                }
            }
        }
        Logger.i(TAG, Logger.Domain.WKF, firstLog.toString());
    }

    /**
     * Marks the beauty, photo, video, movie and front-back twins video modes as fixed.
     */
    private void setDisableParameters(List<ModeInfo> modeSwitcherModes) {
        for (ModeInfo modeInfo : modeSwitcherModes) {
            String modeName = modeInfo.getModeGroupName();
            if ("com.hihonor.camera2.mode.beauty.BeautyMode".equals(modeName)
                    || "com.hihonor.camera2.mode.photo.PhotoMode".equals(modeName)
                    || "com.hihonor.camera2.mode.video.VideoMode".equals(modeName)
                    || "com.hihonor.camera2.mode.movie.MovieMode".equals(modeName)
                    || "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoFrontBackMode".equals(modeName)) {
                modeInfo.setFixed(true);
            }
        }
    }

    /**
     * Merges two texts with the mode_desc_merge template: the normal slow motion intro, and a
     * super slow motion text chosen by whether the back camera supports auto trigger.
     */
    private void setSuperSlowMotionDesc() {
        String normalSlowMotionInfo = mContext.getString(R.string.normal_slow_motion_mode_introduction);
        boolean autoTriggerSupported = CameraUtil.isSuperSlowMotionAutoTriggerSupported(
                CameraUtil.getBackCameraCharacteristics());
        String supportSuperSlowMotionInfo;
        if (autoTriggerSupported) {
            supportSuperSlowMotionInfo = mContext.getString(R.string.super_slow_motion_introduce);
            supportSuperSlowMotionInfo = LocalizeUtil.getLocalizeString(supportSuperSlowMotionInfo);
        } else {
            // Without auto trigger, the text is filled from a template using the localized highest
            // rate and fps of the algorithm.
            String template = mContext.getString(R.string.super_slow_motion_mode_introduction);
            String rate = LocalizeUtil.getLocalizeNumber(CameraUtil.getAlgoHighestRate());
            String fps = LocalizeUtil.getLocalizeNumber(CameraUtil.getAlgoHighestFps());
            supportSuperSlowMotionInfo = LocalizeUtil.getLocalizeString(template, rate, fps);
        }
        String planDescTemplate = mContext.getString(R.string.mode_desc_merge);
        // Locale.ENGLISH keeps the formatting of the template itself fixed; the inserted parts
        // were already localized.
        superSlowMotionDesc = String.format(Locale.ENGLISH, planDescTemplate, normalSlowMotionInfo,
                supportSuperSlowMotionInfo);
    }

    /**
     * Rebuilds the switcher order from the cached customization. Cached bar modes come first in
     * cached order. Then any current switcher mode named in neither cache is inserted before the
     * last two entries. For example, cached bar [Photo, Video, More] plus an uncached Night gives
     * [Photo, Night, Video, More].
     */
    private List<ModeInfo> updateIndicatorModeList(List<ModeInfo> tempModeSwitcherInfoList, List<ModeInfo> modeSwitcherInfoList) {
        if (isNotHaveMoreMenuLiteProduct()) {
            return filterModeSwitcherModes(modeSwitcherInfoList);
        }
        // Both cached names are stored under the same preference file, and the default for each is
        // an empty string.
        String cachedMoreMenuModeGroup = PreferencesUtil.readString("persist_never_restore",
                "mode_custom_more_menu_name", "");
        String cachedIndicatorBarName = PreferencesUtil.readString("persist_never_restore",
                "mode_custom_indicator_bar_name", "");
        String[] cachedMoreMenuModeGroupList = ModeCustomUtils.string2Array(cachedMoreMenuModeGroup);
        String[] CachedIndicatorBarList = ModeCustomUtils.string2Array(cachedIndicatorBarName);
        ArrayList<String> supportCachedMoreMenuModeGroup = getSupportMode(cachedMoreMenuModeGroupList);
        ArrayList<String> supportCachedIndicatorBarList = getSupportMode(CachedIndicatorBarList);
        // With no usable cache, the default switcher list is used after filtering.
        if (supportCachedMoreMenuModeGroup.size() == 0 && supportCachedIndicatorBarList.size() == 0) {
            return filterModeSwitcherModes(modeSwitcherInfoList);
        }
        // If only the more-menu cache is usable, the switcher bar comes out empty.
        if (supportCachedMoreMenuModeGroup.size() != 0 && supportCachedIndicatorBarList.size() == 0) {
            return new ArrayList<>();
        }
        // Clears the static list shared by every instance before rebuilding it.
        tempModeSwitcherInfoList.clear();
        for (String mode : supportCachedIndicatorBarList) {
            for (ModeInfo modeInfo : mAllAvailableModes) {
                if (TextUtils.equals(modeInfo.getModeGroupName(), mode)) {
                    tempModeSwitcherInfoList.add(modeInfo);
                }
            }
        }
        ArrayList<String> allCachedMode = new ArrayList<>();
        allCachedMode.addAll(supportCachedMoreMenuModeGroup);
        allCachedMode.addAll(supportCachedIndicatorBarList);
        for (ModeInfo modeInfo : modeSwitcherInfoList) {
            if (!allCachedMode.contains(modeInfo.getModeGroupName())
                    && !tempModeSwitcherInfoList.contains(modeInfo)) {
                addModeBeforeMoreMenu(tempModeSwitcherInfoList, modeInfo);
            }
        }
        for (ModeInfo modeInfo : mAllAvailableModes) {
            if (supportCachedMoreMenuModeGroup.contains(modeInfo.getModeGroupName())
                    || !modeSwitcherInfoList.contains(modeInfo)
                    || supportCachedIndicatorBarList.contains(modeInfo.getModeGroupName())
                    || tempModeSwitcherInfoList.contains(modeInfo)) {
                continue;
            }
            addModeBeforeMoreMenu(tempModeSwitcherInfoList, modeInfo);
        }
        // The simple-pattern or rear-selfie filter is applied last, so the cached order is
        // filtered as well.
        return filterModeSwitcherModes(tempModeSwitcherInfoList);
    }

    /**
     * Computes the super slow motion description only when an entry for that mode exists;
     * otherwise the field keeps its previous value.
     */
    private void updateModeDescription(List<ModeEntry> modeEntryList) {
        boolean containSuperSlowMotionMode = false;
        for (ModeEntry entry : modeEntryList) {
            if (Objects.equals(entry.getName(), "com.hihonor.camera2.mode.superslowmotion.SuperSlowMotionMode")) {
                containSuperSlowMotionMode = true;
            }
        }
        if (containSuperSlowMotionMode) {
            setSuperSlowMotionDesc();
        }
    }

    /**
     * Rebuilds the more-menu order the same way as the switcher, except that uncached modes are
     * appended at the end. With no usable cache, the member list itself is returned.
     */
    private List<ModeInfo> updateMoreModeList(List<ModeInfo> tempMoreModeInfoList, List<ModeInfo> modeInfoList) {
        String cachedMoreMenuModeGroup = PreferencesUtil.readString("persist_never_restore",
                "mode_custom_more_menu_name", "");
        String cachedIndicatorBarName = PreferencesUtil.readString("persist_never_restore", "mode_custom_indicator_bar_name", "");
        String[] cachedMoreMenuModeGroupList = ModeCustomUtils.string2Array(cachedMoreMenuModeGroup);
        String[] cachedIndicatorBarList = ModeCustomUtils.string2Array(cachedIndicatorBarName);
        ArrayList<String> supportCachedMoreMenuModeGroup = getSupportMode(cachedMoreMenuModeGroupList);
        ArrayList<String> supportCachedIndicatorBarList = getSupportMode(cachedIndicatorBarList);
        if (supportCachedMoreMenuModeGroup.size() == 0 && supportCachedIndicatorBarList.size()
                == 0) {
            return modeInfoList;
        }
        // If only the bar cache is usable, the more menu comes out empty.
        if (supportCachedMoreMenuModeGroup.size() == 0) {
            supportCachedIndicatorBarList.size();
            return new ArrayList<>();
        }
        // Clears the shared temp list in place. getAllShowingModes then replaces the static
        // reference with a copy.
        tempMoreModeInfoList.clear();
        for (String mode : supportCachedMoreMenuModeGroup) {
            for (ModeInfo modeInfo : mAllAvailableModes) {
                if (TextUtils.equals(modeInfo.getModeGroupName(), mode)) {
                    tempMoreModeInfoList.add(modeInfo);
                }
            }
        }
        ArrayList<String> allCachedMode = new ArrayList<>();
        allCachedMode.addAll(supportCachedMoreMenuModeGroup);
        allCachedMode.addAll(supportCachedIndicatorBarList);
        for (ModeInfo modeInfo : modeInfoList) {
            if (!allCachedMode.contains(modeInfo.getModeGroupName())
                    && !tempMoreModeInfoList.contains(modeInfo)) {
                tempMoreModeInfoList.add(modeInfo);
            }
        }
        for (ModeInfo modeInfo : mAllAvailableModes) {
            if (supportCachedIndicatorBarList.contains(modeInfo.getModeGroupName())
                    || !modeInfoList.contains(modeInfo)
                    || tempMoreModeInfoList.contains(modeInfo)
                    || tempMoreModeInfoList.contains(modeInfo)) {
                continue;
            }
            tempMoreModeInfoList.add(modeInfo);
        }
        return tempMoreModeInfoList;
    }

    /**
     * 根据模式Title获取模式名
     *
     * @param modeTitle 标题
     * @return 模式名
     */
    public String getModeGroupNameByTitle(String modeTitle) {
        // Matches the title exactly, searching switcher modes before more-menu modes. Returns null
        // for a null title or when nothing matches.
        if (modeTitle == null) {
            return null;
        }
        for (ModeInfo modeInfo : mModeSwitcherModes) {
            if (modeTitle.equals(modeInfo.getModeTitle())) {
                return modeInfo.getModeGroupName();
            }
        }
        for (ModeInfo modeInfo : mMoreMenuModes) {
            if (modeTitle.equals(modeInfo.getModeTitle())) {
                return modeInfo.getModeGroupName();
            }
        }
        return null;
    }

    /**
     * 根据模式名获取模式插件
     *
     * @param modeName 模式名
     * @return CameraMode
     */
    public CameraMode getModePluginByName(String modeName) {
        // Delegates to the plugin manager; this class keeps no plugin state of its own.
        return mPluginManager.getModePlugin(modeName);
    }

    /**
     * 获取显示的模式列表
     *
     * @return List ModeInfo 显示的模式列表
     */
    public List<ModeInfo> getShowingModes(ModeMenuType modeMenuType) {
        // Same result as setShowingModes: both go through getAllShowingModes.
        return getAllShowingModes(modeMenuType);
    }

    /**
     * 根据模式名获取模式标题
     *
     * @param modeName 模式名
     */
    public String getTitleByModeGroupName(String modeName) {
        // Matches by mode group and also searches hidden modes, so a hidden mode still resolves to
        // a title. Returns null for a null name or when nothing matches.
        if (modeName == null) {
            return null;
        }
        for (ModeInfo modeInfo : mModeSwitcherModes) {
            if (UiUtil.isSameModeGroup(modeName, modeInfo.getModeGroupName())) {
                return modeInfo.getModeTitle();
            }
        }
        for (ModeInfo modeInfo : mMoreMenuModes) {
            if (UiUtil.isSameModeGroup(modeName, modeInfo.getModeGroupName())) {
                return modeInfo.getModeTitle();
            }
        }
        for (ModeInfo modeInfo : mHideModes) {
            if (UiUtil.isSameModeGroup(modeName, modeInfo.getModeGroupName())) {
                return modeInfo.getModeTitle();
            }
        }
        return null;
    }

    /**
     * 初始化显示的模式，将所有的插件和模式梳理并分类，以便后续展示
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("GC_UNRELATED_TYPES")
    public void initShowingModes() {
        // Builds every mode list from scratch. The member lists are replaced only at the end, so
        // readers see either the old lists or the complete new ones.
        Logger.d(TAG, "initShowingModes begin");
        // Like the later branches, the cast is guarded with instanceof.
        if (mContext instanceof Activity && ActivityUtil.isEntryMain((Activity) mContext)) {
            // 从插件管理类获取所有模式
            List<ModeEntry> modeEntryList = mPluginManager.getAvailableModeEntries(mContext);
            if (CustomConfigurationUtil.isDocumentScanSupported()) {
                addDocScan(modeEntryList);
            }
        }
        List<CameraMode> availableModes = mPluginManager.getAvailableModes();
        List<ModeEntry> presetModeEntryList = mPluginManager.getAvailableModeEntries(mContext);
        // Group entries derived from the preset entries are added to them. A null result adds
        // nothing.
        List<ModeEntry> dynamicModeEntryList = mPluginManager.createGroupEntries(presetModeEntryList);
        List<ModeEntry> allModeEntryList = new ArrayList<>(presetModeEntryList);
        if (dynamicModeEntryList != null) {
            allModeEntryList.addAll(dynamicModeEntryList);
        }
        List<CameraMode> cameraModes = calcDuplicateModes(availableModes, allModeEntryList);
        // Removes plugin modes already represented by an entry, so each mode appears only once.
        availableModes.removeAll(cameraModes);
        // 把插件按名称分类到属性模式列表
        CopyOnWriteArrayList<ModeInfo> visibleFlagModels = new CopyOnWriteArrayList<>();
        CopyOnWriteArrayList<ModeInfo> visibleOldFlagModels = new CopyOnWriteArrayList<>();
        // Filled only by the second pass. Outside the lite single-mode case it is cleared before
        // the lists are stored, so these modes end up in neither menu.
        List<ModeInfo> newVisibleModes = new CopyOnWriteArrayList<>();
        List<ModeInfo> hidelFlagModels = new ArrayList<>(10);
        // Must run before the second pass, which reads the computed super slow motion description.
        updateModeDescription(allModeEntryList);
        // Filled by the first pass with hidden modes that have become visible. When it is not
        // empty, ranks are persisted below.
        List<ModeInfo> visibleAppearModels = new ArrayList<>(10);
        firstCirculateForInit(availableModes, visibleFlagModels, visibleOldFlagModels, visibleAppearModels, hidelFlagModels);
        secondCirculateForInit(allModeEntryList, visibleFlagModels, visibleOldFlagModels, newVisibleModes, hidelFlagModels);
        // Reset on every initialization. Only the lite single-mode case sets it again.
        isNotHaveMoreMode = false;
        // 轻量版本中更多菜单仅剩一个模式时，将其移入模式切换栏，不展示更多入口
        if (CustomConfigurationUtil.isMagicLite()) {
            int visibleFlagModelsNum = visibleOldFlagModels.size();
            int newVisibleModesNum = newVisibleModes.size();
            // On lite products with exactly one mode for the more menu, that mode moves into the
            // switcher and no More entry is added.
            if (visibleFlagModelsNum + newVisibleModesNum == 1) {
                if (mContext instanceof Activity && ActivityUtil.isEntryMain((Activity) mContext)) {
                    visibleFlagModels.addAll(visibleOldFlagModels);
                    visibleFlagModels.addAll(newVisibleModes);
                    visibleOldFlagModels.clear();
                }
                // Set even when the Activity check fails, so the cached customization is still
                // skipped on lite products.
                isNotHaveMoreMode = true;
            } else if (mContext instanceof Activity
                    && ActivityUtil.isEntryMain((Activity) mContext)) {
                // 增加更多菜单
                String groupName = "com.hihonor.camera2.mode.more.MoreMode";
                String moreTitle = mContext.getResources().getString(R.string.more_mode_selection);
                // The More entry takes its rank from the map, so after sorting it is placed among
                // the switcher modes.
                ModeInfo moreModeInfo =
                        new ModeInfo(groupName, moreTitle,
                                ModeRankConstant.MODE_SWITCHER_RANK_MAP.get(groupName));
                visibleFlagModels.add(moreModeInfo);
            }
        } else if (mContext instanceof Activity && ActivityUtil.isEntryMain((Activity) mContext)) {
            // 增加更多菜单
            String groupName = "com.hihonor.camera2.mode.more.MoreMode";
            String moreTitle = mContext.getResources().getString(R.string.more_mode_selection);
            ModeInfo moreModeInfo =
                    new ModeInfo(groupName, moreTitle, ModeRankConstant
                            .MODE_SWITCHER_RANK_MAP.get(groupName));
            visibleFlagModels.add(moreModeInfo);
        }
        newVisibleModes.clear();
        // The switcher and more-menu lists are each sorted by rank.
        visibleFlagModels.sort(mComparator);
        visibleOldFlagModels.sort(mComparator);
        if (visibleAppearModels.size() > 0) {
            List<ModeInfo> newVisibleBuiltinModeInfos = new ArrayList<>(10);
            List<ModeInfo> newVisibleGestureModeInfos = new ArrayList<>(10);
            // Only the more-menu modes that are not new are split into builtin and gesture lists.
            classifyModeInfos(visibleOldFlagModels, visibleAppearModels,
                    newVisibleBuiltinModeInfos, newVisibleGestureModeInfos);
            // The new modes get ranks after the builtin modes, and the gesture modes come last.
            // Setting the flag afterwards lets handleNewModes collect hidden modes on later runs.
            persistModeRank(newVisibleBuiltinModeInfos, visibleAppearModels, newVisibleGestureModeInfos);
            PreferencesUtil.setModeRankPersist(true);
        }
        mMoreMenuModes = visibleOldFlagModels;
        mHideModes = hidelFlagModels;
        mModeSwitcherModes = visibleFlagModels;
        // Rebuilt in place rather than replaced, with the more-menu modes first and the switcher
        // modes second.
        mAllAvailableModes.clear();
        mAllAvailableModes.addAll(mMoreMenuModes);
        mAllAvailableModes.addAll(mModeSwitcherModes);
        // Fixed flags are set on the stored switcher list, after it has been sorted.
        setDisableParameters(mModeSwitcherModes);
    }

    /**
     * 恢复默认的排序，恢复模式列表到默认列表
     */
    public void restoreDefaultModeList() {
        // Saves the current initialized lists as the cached customization, so the next update
        // methods reproduce the default order.
        ReporterWrap.reportRestoreDefaultModeCustomEvent();
        PreferencesUtil.writeString("persist_never_restore",
                "mode_custom_indicator_bar_name",
                ModeCustomUtils.list2String(mModeSwitcherModes));
        PreferencesUtil.writeString("persist_never_restore",
                "mode_custom_more_menu_name",
                ModeCustomUtils.list2String(mMoreMenuModes));
        // After this, the static temp lists refer to the same list objects as the member lists.
        mTempModeSwitcherModes = mModeSwitcherModes;
        mTempMoreMenuModes = mMoreMenuModes;
    }

    /**
     * 设置显示的模式列表
     *
     * @return List ModeInfo 最终显示的模式列表
     */
    public List<ModeInfo> setShowingModes(ModeMenuType modeMenuType) {
        // The returned list is recomputed; nothing beyond the shared temp lists is stored here.
        return getAllShowingModes(modeMenuType);
    }

    /**
     * 首次梳理得到的结果
     */
    private static class FirstCirculateResult {
        /**
         * Records whether the first pass placed the AR lens group and the AI magic sky group.
         */
        private boolean isArLensModeLoaded;
        private boolean isAiVideoModeLoaded;

        /**
         * 首次梳理得到的结果
         */
        FirstCirculateResult(boolean isArLensModeLoaded, boolean isAiVideoModeLoaded) {
            // Both values are fixed at construction; the class has no setters.
            this.isArLensModeLoaded = isArLensModeLoaded;
            this.isAiVideoModeLoaded = isAiVideoModeLoaded;
        }

        /**
         * AI视频模式是否已加载
         */
        public boolean isAiVideoModeLoaded() {
            // True if the AI magic sky mode was met while that mode is enabled and shown on the
            // main page.
            return isAiVideoModeLoaded;
        }

        /**
         * AR镜头模式是否已加载
         */
        public boolean isArLensModeLoaded() {
            // True if the AR group was met while the AR mode is configured to show on the main
            // page.
            return isArLensModeLoaded;
        }
    }
}
