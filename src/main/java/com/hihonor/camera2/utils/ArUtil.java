/*
 * Static helpers decide which AR, cosplay, qmoji and online-material features are available by
 * combining FeatureToggle entries, ModeSupport checks, system properties from
 * CustomConfigurationUtil and the presence of preset files. Preset directories are chosen by
 * probing candidate paths once and caching the result in static fields, which isPluginPreset then
 * uses to locate apk files. The class also keeps process-wide state: per-material download flags,
 * a cosplay flag that the Context overload must set before the plain overload reads it, and
 * write-once gesture model and group names. getCosplayTemplates turns resolved material items into
 * Template objects.
 */
package com.hihonor.camera2.utils;

import modeconfig.ModeSupport;

import mode.CameraMode;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.camera.controller.ControllerLogger;
import com.hihonor.camera.controller.pluginmanager.PluginManagerInterface;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.controller.ArEngineController;
import com.hihonor.camera2.mode.argifmode.Template;
import com.hihonor.camera2.processer.MaterialFileResolver;
import com.hihonor.camera2.ui.element.materialview.MaterialItem;
import com.hihonor.util.FeatureGateUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import featureconfig.FeatureToggle;

/**
 * ArUtil.
 *
 */
public class ArUtil {
    private static final String TAG = "ArUtil";

    /**
     * Chunk size in bytes for each read in getJson; it bounds one read, not the size of the file.
     */
    private static final int BYTE_LENGTH = 1024;

    private static final int NUM_ONE = 1;

    /**
     * Expected part count after splitting: getAmbientLightToTopDistance needs at least two comma
     * fields in the first segment, and getImageName accepts exactly two underscore parts.
     */
    private static final int NUM_TWO = 2;

    /**
     * System property read by isCosplayModePreset; a value of 0 or less turns the preset off even
     * when the apk file is present.
     */
    private static final String RO_CAMERA_TTPIC_ENABLE = "ro.camera.ttpic_enable";

    // 预置贴纸目录
    private static final String PRESET_MATERIAL_DIRECTORY_MAGIC10 = "/product_h/etc/camera/preset_plugin/";

    // 预置贴纸目录,  data/hn_init优先
    private static final String PRESET_PLUGIN_DIRECTORY_MAGIC9 = "/product/etc/camera/preset_plugin/";

    // 预置贴纸目录,  data/hn_init优先
    private static final String PRESET_PLUGIN_DIRECTORY_MAGIC10 = "/product_h/app/HnCamera2/";

    /**
     * Checked first by both getPresetMaterialPath and getPresetPluginPath, so a directory here
     * wins over both partition directories.
     */
    private static final String PRESET_PLUGIN_DIRECTORY_MAGIC8 = "/data/hn_init/product/camera/preset_plugin/";

    /**
     * Written only by isCosplayModeEnabled(Context); the no-argument overload reads it, so it
     * stays false until the Context version has run.
     */
    private static boolean isCurrentCosplayMode;

    /**
     * Maps a material value to its downloading flag. A key stored with false still counts for
     * isDownloadingListContains; only removeItem drops a key.
     */
    private static Map<String, Boolean> isItemDownloads = new HashMap<>();

    /**
     * Null until setArGestureModelFileName stores a name; after a non-empty name is stored it
     * never changes.
     */
    private static String arGestureModelFileName;

    /**
     * The empty start value means not yet set; setArModeGroupName keeps only the first non-empty
     * name.
     */
    private static String arModeGroupName = "";

    /**
     * Empty means not yet resolved; getPresetMaterialPath fills it on the first call and returns
     * it unchanged afterward.
     */
    private static String presetMaterialPath = "";

    /**
     * Empty means not yet resolved; getPresetPluginPath fills it on the first call and returns it
     * unchanged afterward.
     */
    private static String presetPluginPath = "";

    /**
     * Returned as-is by getArModeList, so changes a caller makes to that list are seen by every
     * later caller.
     */
    private static ArrayList<ArModeInfo> arModeList = new ArrayList<>(1);

    private ArUtil(){}

    /**
     * get the distance from the ambient light sensor area to the top.
     *
     * @return the distance, 0 if the property is missing or incomplete.
     */
    public static int getAmbientLightToTopDistance() {
        Object property = CustomConfigurationUtil.getSystemProperty("msc.sensor.ambientlight.area", "",
            String.class);
        if (!(property instanceof String)) {
            return 0;
        }
        int distance = 0;
        if (null == property || "" == property) {
            Logger.d(TAG, "propertyis is null");
            return distance;
        }
        // Example: "a,30|b|120|c|d" splits into five segments; the second comma field of segment 0
        // is 30 and segment 2 is 120, so the result is 150. Fewer than five segments, or fewer
        // than two comma fields in segment 0, gives 0.
        String[] str = ((String) property).split("\\|");
        if (null == str || str.length < 5) {
            return distance;
        }
        String[] apple = str[0].split(",");
        if (null == apple || apple.length < NUM_TWO) {
            return distance;
        }

        // Both fields must be plain integers, since Integer.parseInt throws NumberFormatException
        // otherwise and nothing here catches it.
        distance = Integer.parseInt(str[2]);
        return distance + Integer.parseInt(apple[1]);
    }

    public static String getArGestureModelFileName() {
        return arGestureModelFileName;
    }

    public static String getArModeGroupName() {
        return arModeGroupName;
    }

    public static ArrayList<ArModeInfo> getArModeList() {
        return arModeList;
    }

    /**
     * get the cosplay templates.
     *
     * @return list of template model.
     */
    public static List<Template> getCosplayTemplates() {
        // Only the entry keyed by the cosplay photo mode class name is used; a missing entry
        // yields an empty list, never null.
        Map<String, List<MaterialItem>> materialItems = MaterialFileResolver.getMaterialItemsMap();
        List<MaterialItem> items = materialItems.get("com.hihonor.camera2.mode.cosplayphoto.CosplayPhotoMode");
        List<Template> templates = new ArrayList<>();
        if (items != null) {
            Logger.d(TAG, "getCosplayTemplates items.size:" + items.size());
            for (int i = 0; i < items.size(); i++) {
                MaterialItem item = items.get(i);
                // Each material item becomes one Template; apart from thumbnail, icon, preview
                // directory, music flag and the download flag (set for items not stored locally),
                // every field is the same literal text for all items.
                Template template = new Template(item.getValue());
                template.setAuthor("author")
                    .setDesigner("designer")
                    .setDescription("briefinfo")
                    .setType("templateType")
                    .setVersion("version")
                    .setVideoPath(null)
                    .setThumbnailPath(getImageName(item.getValue()))
                    .setIconUri(item.getmIconUrl())
                    .setTitleCn("")
                    .setLayout("1")
                    .setTitleEn("")
                    .setPreviewDirectory(item.getLocalPath())
                    .setShotsCount("4")
                    .setDuration("13")
                    .setNeedToDownload(!item.isLocal());
                template.setNeedShowMusic(item.hasMusic());
                templates.add(template);
            }
        } else {
            Logger.e(TAG, "getCosplayTemplates items == null");
        }
        return templates;
    }

    /**
     * Returns the part after a single underscore plus ".png", e.g. "x_cat" gives "cat.png"; names
     * with no underscore or with two or more give an empty string. A null name throws
     * NullPointerException at contains.
     */
    private static String getImageName(String name) {
        Logger.d(TAG, "getImageName name:" + name);
        String imageName = "";
        if (name.contains("_")) {
            String[] divideString = name.split("_");
            if (divideString.length == NUM_TWO) {
                imageName = divideString[1] + ".png";
            }
        }
        return imageName;
    }

    /**
     * Reads the whole file into memory in BYTE_LENGTH chunks and decodes it as UTF-8. Any
     * IOException, including a missing file, is logged and yields an empty string, so an empty
     * file and a failed read look the same to the caller.
     */
    private static String getJson(String fileName) {
        Log tracer = Log.begin(TAG, "getJson");
        InputStream inputStream = null;
        final String newLine = "UTF-8";
        File file = new File(fileName);
        byte[] buffer = new byte[BYTE_LENGTH];
        String result = "";
        try {
            Logger.d(TAG, "readFile");
            inputStream = new FileInputStream(file);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, count);
            }
            result = new String(outputStream.toByteArray(), newLine);
            Logger.d(TAG, "readFile end");
        } catch (IOException e) {
            Logger.e(TAG, "output stream write exception.");
        } finally {
            // Closing in finally releases the file handle even when reading fails; a failure to
            // close is only logged.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException closee) {
                    Logger.e(TAG, "inputStream close exception.");
                }
            }
        }
        // Reached on both success and failure, because the IOException is caught above rather than
        // rethrown.
        tracer.end();
        return result;
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("DMI_HARDCODED_ABSOLUTE_FILENAME")
    public static String getPresetMaterialPath() {
        // Resolved once per process, so later changes to which directories exist are not noticed.
        if (!ArUtil.presetMaterialPath.isEmpty()) {
            return ArUtil.presetMaterialPath;
        }
        if (ControllerLogger.exists(PRESET_PLUGIN_DIRECTORY_MAGIC8)) {
            ArUtil.presetMaterialPath = PRESET_PLUGIN_DIRECTORY_MAGIC8;
            return PRESET_PLUGIN_DIRECTORY_MAGIC8;
        }
        // Order is the data directory, then the product_h preset folder; otherwise the
        // /product/etc folder is returned without checking that it exists.
        if (ControllerLogger.exists(PRESET_MATERIAL_DIRECTORY_MAGIC10)) {
            ArUtil.presetMaterialPath = PRESET_MATERIAL_DIRECTORY_MAGIC10;
            return PRESET_MATERIAL_DIRECTORY_MAGIC10;
        }
        ArUtil.presetMaterialPath = PRESET_PLUGIN_DIRECTORY_MAGIC9;
        return PRESET_PLUGIN_DIRECTORY_MAGIC9;
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("DMI_HARDCODED_ABSOLUTE_FILENAME")
    public static String getPresetPluginPath() {
        // Same caching as getPresetMaterialPath, but the second candidate is the /product/etc
        // folder and the unchecked fallback is the /product_h/app folder, so the two resolved
        // paths can differ on one device.
        if (!ArUtil.presetPluginPath.isEmpty()) {
            return ArUtil.presetPluginPath;
        }
        if (ControllerLogger.exists(PRESET_PLUGIN_DIRECTORY_MAGIC8)) {
            ArUtil.presetPluginPath = PRESET_PLUGIN_DIRECTORY_MAGIC8;
            return PRESET_PLUGIN_DIRECTORY_MAGIC8;
        }
        if (ControllerLogger.exists(PRESET_PLUGIN_DIRECTORY_MAGIC9)) {
            ArUtil.presetPluginPath = PRESET_PLUGIN_DIRECTORY_MAGIC9;
            return PRESET_PLUGIN_DIRECTORY_MAGIC9;
        }
        ArUtil.presetPluginPath = PRESET_PLUGIN_DIRECTORY_MAGIC10;
        return PRESET_PLUGIN_DIRECTORY_MAGIC10;
    }

    /**
     * check if the Animoji mode is supported.
     *
     * @return true: supported , false : not supported.
     */
    public static boolean isAnimojiModeEnabled() {
        return isPluginExists("AnimojiMode");
    }

    /**
     * check if the AR3DAnimoji mode is supported.
     *
     * @return true: supported , false : not supported.
     */
    public static boolean isAr3dAnimojiModeEnabled() {
        return isPluginExists("AR3DAnimojiMode");
    }

    /**
     * Check whether ArCartoonPhoto mode is supported.
     *
     * @return True if supported; false otherwise.
     */
    public static boolean isArCartoonModeEnabled() {
        // Shares the AR3DObjectMode toggle with isArObjectModeEnabled but reads its own property,
        // so the two features can be switched off separately. The cast requires getSystemProperty
        // to return an Integer here.
        if (!isPluginExists("AR3DObjectMode")) {
            return false;
        }

        int arEnable = ((Integer) CustomConfigurationUtil.getSystemProperty(
                "ro.config.cartoonphoto_enable", 0, Integer.class)).intValue();
        return arEnable > 0;

    }

    /**
     * Check whether ARGESTURE mode is supported.
     *
     * @return True if supported; false otherwise.
     */
    public static boolean isArGestureModeEnabled() {
        // Three gates in order: the ARGestureMode toggle, at least one of the three gesture model
        // toggles, and a property value above 0; a non-Integer property result counts as off.
        if (!isPluginExists("ARGestureMode")) {
            return false;
        }

        // 若缺失手势模型文件，不支持
        if (!isPluginExists("ARGestureModel970")
                && !isPluginExists("ARGestureModel980")
                && !isPluginExists("ARGestureModel990")) {
            return false;
        }

        Object val = CustomConfigurationUtil.getSystemProperty(
                "ro.config.argesture_enable", 0, Integer.class);
        int arGestureEnable;
        if (val instanceof Integer) {
            arGestureEnable = ((Integer) val).intValue();
            return arGestureEnable > 0;
        }
        return false;
    }

    /**
     * True only for the five listed cosplay and background modes and only when AppUtil reports
     * music; a null interface, mode or mode class gives false.
     */
    public static boolean isArModeHasMusic(PluginManagerInterface pmi) {
        if (pmi == null) {
            return false;
        }
        CameraMode cameraMode = pmi.getCurrentMode();
        if (cameraMode == null) {
            return false;
        }
        if (cameraMode.getModeClass() == null) {
            return false;
        }
        // Matching uses the fully qualified class name, so only these exact class names are
        // recognised.
        String modeName = cameraMode.getModeClass().getName();
        return Arrays.asList(
                "com.hihonor.camera2.mode.cosplayphoto.CosplayPhotoMode",
                "com.hihonor.camera2.mode.cosplayvideo.CosplayVideoMode",
                "com.hihonor.camera2.mode.cosplayphoto.CosplayGIFMode",
                "com.hihonor.camera2.mode.backgroundphoto.BackgroundPhotoMode",
                "com.hihonor.camera2.mode.backgroundvideo.BackgroundVideoMode")
                .contains(modeName) && AppUtil.getHasMusic();
    }

    /**
     * Needs all three: an inward-folding product, an AppUtil fold state equal to 1, and
     * ArEngineController support for the name; an empty or null name returns false before any of
     * them is queried.
     */
    public static boolean isArModeInTetonExpand(String modeName) {
        if (TextUtils.isEmpty(modeName)) {
            return false;
        }

        return CustomConfigurationUtil.isInwardFoldProductH() && AppUtil.getFoldState() == 1 &&
                ArEngineController.isModeSupported(modeName);
    }

    /**
     * check if the AR 3D Object mode is supported.
     *
     * @return true: supported , false : not supported.
     */
    public static boolean isArObjectModeEnabled() {
        if (!isPluginExists("AR3DObjectMode")) {
            return false;
        }

        int arEnable = ((Integer)CustomConfigurationUtil.
                getSystemProperty("ro.config.arobject_enable", 0, Integer.class)).intValue();
        return arEnable > 0;
    }

    public static boolean isBackgroundModeEnabled(Context context) {
        if (context == null) {
            return false;
        }
        // The ttpic_bg_enable property is read only when cosplaymode is enabled through
        // ModeSupport; it defaults to false and a non-Boolean result also counts as false.
        if (!ModeSupport.isModeEnabled(context, "cosplaymode")) {
            return false;
        }

        Object val = CustomConfigurationUtil.getSystemProperty(
                "ro.camera.ttpic_bg_enable", false, Boolean.class);
        return val instanceof Boolean ? (boolean) val : false;
    }

    /**
     * AR Cosplay Face Changing Enable when true.
     *
     * @return the result
     */
    public static boolean isCosplayFaceChangingEnabled() {
        // Defaults to true, both when the property is unset and when the result is not a Boolean.
        Object val = CustomConfigurationUtil
                .getSystemProperty("ro.camera.cos_face_changing", true, Boolean.class);
        return val instanceof Boolean ? (boolean) val : true;
    }

    /**
     * cosplay mode.
     *
     * @return true or false.
     */
    public static boolean isCosplayModeEnabled() {
        // Returns the value cached by the last isCosplayModeEnabled(Context) call; it does not
        // query ModeSupport itself.
        return isCurrentCosplayMode;
    }

    /**
     * cosplay mode.
     *
     * @return true up successful , false up failure.
     */
    public static boolean isCosplayModeEnabled(Context context) {
        // Refreshes the shared flag that the no-argument overload returns.
        isCurrentCosplayMode = ModeSupport.isModeEnabled(context, "cosplaymode");
        return isCurrentCosplayMode;
    }

    /**
     * is Cosplay Mode Preset.
     *
     * @return result of if cosplay mode has been preset in partition
     */
    public static boolean isCosplayModePreset() {
        // The initial 1 is replaced by the property value, which also defaults to 1, so when the
        // property is unset the preset file alone decides.
        int ret = 1;
        ret = ((Integer)CustomConfigurationUtil.getSystemProperty(RO_CAMERA_TTPIC_ENABLE, 1, Integer.class))
            .intValue();
        return isPluginPreset("CosplayMode") && ret > 0;
    }

    /**
     * Whether Cosplay TTPIC Download is supported
     * @return true: supported , false : not supported.
     */
    public static boolean isCosplayTtpicDownloadSupported() {
        Object val = CustomConfigurationUtil
                .getSystemProperty("ro.camera.cos_ttpic_supported", true, Boolean.class);
        // Like the face-changing check, this defaults to true when the property is unset or not a
        // Boolean.
        return val instanceof Boolean ? (boolean) val : true;
    }

    public static boolean isDownloadingListContains(String value) {
        boolean isContains = false;
        // Checks key presence only: an item stored with false still counts, unlike
        // isMaterialItemDownloading, which returns the stored flag.
        if (isItemDownloads.containsKey(value)) {
            isContains = true;
        }

        return isContains;
    }

    public static boolean isFileExist(String directory) {
        // Null or empty input returns false without touching the file system.
        if (StringUtil.isEmptyString(directory)) {
            return false;
        }
        return ControllerLogger.exists(directory);
    }

    public static boolean isGifEnabled() {
        // All four toggles are read on every call; any one of them enables GIF, but never inside
        // the security camera.
        final boolean isCosplay = isPluginExists("cosplaymode");
        final boolean isQmoji = isPluginExists("qmojimode");
        final boolean isAr3dAnimoji = isPluginExists("AR3DAnimojiMode");
        final boolean isAnimoji = isPluginExists("AnimojiMode");
        final boolean flag = isCosplay || isAr3dAnimoji || isAnimoji || isQmoji;
        return flag && !AppUtil.isInSecurityCamera();
    }

    /**
     * this method will check whether cosplayMode is supported and in storymode.
     *
     * @return result
     */
    public static boolean isHwCosplayInStoryMode(Context context) {
        if (context == null) {
            return false;
        }
        // Short-circuits in order: the general feature gate, then hwcosplaymode support, then the
        // cosplay photo mode feature.
        return FeatureGateUtil.isHwFeatureEnabled() &&
                isHwCosplayModeEnabled(context) &&
                FeatureGateUtil
                        .isFeatureEnabled("com.hihonor.camera2.mode.cosplayphoto.CosplayPhotoMode");
    }

    /**
     * hwcosplay Mode.
     *
     * @return true or false.
     */
    public static boolean isHwCosplayModeEnabled(Context context) {
        if (context == null) {
            return false;
        }
        return ModeSupport.isModeEnabled(context, "hwcosplaymode");
    }

    public static boolean isMaterialItemDownloading(String value) {
        boolean isDownload = false;
        // Null returns false; unknown keys also return false, while known keys return whatever
        // setMaterialItemDownloading last stored.
        if (value == null) {
            return isDownload;
        }
        if (isItemDownloads.containsKey(value)) {
            isDownload = isItemDownloads.get(value);
        }
        return isDownload;
    }

    /**
     * Returns the raw property value rather than a boolean, and 0 when the AiMagicSkyMode toggle
     * is off.
     */
    public static int isOnlineMaterialEnabled() {
        if (!isPluginExists("AiMagicSkyMode")) {
            return 0;
        }
        return ((Integer)CustomConfigurationUtil.getSystemProperty("msc."
            + "camera.aivideo_online_effect_enable", 0, Integer.class)).intValue();
    }

    /**
     * the music of template is online or not.
     *
     * @return online status.
     */
    public static boolean isOnlineMusicEnable() {
        // Same AiMagicSkyMode gate as isOnlineMaterialEnabled, but the property defaults to 1, so
        // online music counts as enabled when the property is unset.
        if (!isPluginExists("AiMagicSkyMode")) {
            return false;
        }
        int isOnLine = ((Integer)CustomConfigurationUtil.getSystemProperty("msc."
            + "camera.aivideo_onlinemusic_enable", 1, Integer.class)).intValue();
        return isOnLine > 0;
    }

    /**
     * check if the mode is supported.
     *
     * @param className the plugin name.
     * @return supported or not.
     */
    public static boolean isPluginExists(String className) {
        // Consults only FeatureToggle, not installed files; isPluginPreset is the check that looks
        // for an apk on disk.
        return FeatureToggle.isEnabled(className);
    }

    public static boolean isPluginOnlineSupported() {
        // Requires both the cosplay preset check and the Chinese zone setting.
        return isCosplayModePreset() && CustomConfigurationUtil.isChineseZone();
    }

    private static boolean isPluginPreset(String pluginName) {
        // Example: with a resolved plugin path of /product/etc/camera/preset_plugin/, this looks
        // for /product/etc/camera/preset_plugin/CosplayMode-master.apk; a match is logged.
        boolean isExist = isFileExist(getPresetPluginPath() + pluginName + "-master.apk");
        if (isExist) {
            ControllerLogger.log(pluginName, " is preset", TAG);
        }
        return isExist;
    }

    /**
     * qmojimode.
     *
     * @param context context.
     * @return true or false.
     */
    public static boolean isQmojiModeEnabled(Context context) {
        // The property is read before the ModeSupport check and unboxed straight to int; its
        // default of 1 leaves the decision to ModeSupport.
        int enbale = (Integer) CustomConfigurationUtil
                .getSystemProperty("ro.camera.animoji_supported", 1, Integer.class);
        return ModeSupport.isModeEnabled(context, "qmojimode") && enbale > 0;
    }

    /**
     * True if support qmojimode | net.
     *
     * @param context the context from application
     * @return if true found
     */
    public static boolean isQmojiModeNetWorkMaterialTestEnabled(Context context) {
        if (context == null) {
            return false;
        }
        // Needs qmojimode through ModeSupport and animoji_open set to true; a non-Boolean result
        // counts as off.
        if (!ModeSupport.isModeEnabled(context, "qmojimode")) {
            return false;
        }

        Object val = CustomConfigurationUtil
                .getSystemProperty("ro.camera.animoji_open", false, Boolean.class);
        return val instanceof Boolean ? (boolean) val : false;
    }

    public static void removeItem(String value) {
        // Removing a key that is absent does nothing.
        if (isItemDownloads.containsKey(value)) {
            isItemDownloads.remove(value);
        }
    }

    public static void setArGestureModelFileName(String modelFileName) {
        // Write-once guard: once a non-empty name is stored, later calls are ignored. Storing null
        // or empty leaves the guard open for a later call.
        if (!StringUtil.isEmptyString(arGestureModelFileName)) {
            return;
        }
        ArUtil.arGestureModelFileName = modelFileName;
        ControllerLogger.log("setArGestureModelFileName = ", arGestureModelFileName, TAG);
    }

    public static void setArModeGroupName(String modelName) {
        // Same write-once rule as the gesture model name: only the first non-empty name is kept.
        if (StringUtil.isEmptyString(arModeGroupName)) {
            arModeGroupName = modelName;
        }
    }

    public static void setMaterialItemDownloading(String value, boolean isDownload) {
        // Null keys are ignored, so this method never puts a null key into the map.
        if (value == null) {
            return;
        }
        isItemDownloads.put(value, isDownload);
    }
}
