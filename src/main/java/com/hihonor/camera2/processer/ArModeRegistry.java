package com.hihonor.camera2.processer;

import com.hihonor.camera2.ui.element.materialview.MaterialItem;
import com.hihonor.camera2.utils.AppUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The AR photo modes' material lists, by mode class name, as the material downloader and the
 * network dialog keep them, and the folder under the app's files each mode's materials live in. A
 * mode given no list here falls back to its local material list.
 */
public final class ArModeRegistry {
    /**
     * The type of the AR photo mode in front.
     */
    public static int modeId = 0;

    private static final String COSPLAY_MODE = "com.hihonor.camera2.mode.cosplayphoto.CosplayPhotoMode";

    private static final String PLUGIN_DIRECTORY = "plugin/";

    private static final Map<String, List<MaterialItem>> MATERIAL_LISTS = new ConcurrentHashMap<>(8);

    private ArModeRegistry() {
    }

    /**
     * The material list of the mode: the one set here, else the local one; null for a mode with
     * neither.
     */
    public static List<MaterialItem> getMaterialList(String modeName) {
        List<MaterialItem> list = MATERIAL_LISTS.get(modeName);
        return list != null ? list : SupportChecker.getMaterialList(modeName);
    }

    /**
     * Sets the mode's list to a copy of the given one.
     */
    public static void setMaterialList(String modeName, List<MaterialItem> materialList) {
        MATERIAL_LISTS.put(modeName, new ArrayList<>(materialList));
    }

    /**
     * Keeps the given list, changed by the caller, as the mode's list.
     */
    public static void saveMaterialList(String modeName, List<MaterialItem> materialList) {
        MATERIAL_LISTS.put(modeName, materialList);
    }

    /**
     * Whether the mode has a material list, set here or local.
     */
    public static boolean hasMode(String modeName) {
        return getMaterialList(modeName) != null;
    }

    /**
     * The mode's folder relative to the app's files: the cosplay mode's is "plugin/cosplaymode",
     * where its imported backgrounds also live; any other mode's is "plugin/" and its class's
     * simple name in lower case.
     */
    public static String getModeDirectory(String modeName) {
        if (modeName == null) {
            return PLUGIN_DIRECTORY;
        }
        if (COSPLAY_MODE.equals(modeName)) {
            return PLUGIN_DIRECTORY + "cosplaymode";
        }
        return PLUGIN_DIRECTORY + modeName.substring(modeName.lastIndexOf('.') + 1).toLowerCase(Locale.ENGLISH);
    }

    /**
     * The full path of the mode's folder.
     */
    public static String getStoragePath(String modeName) {
        return AppUtil.getContext().getFilesDir() + File.separator + getModeDirectory(modeName);
    }

    /**
     * The query parameters of the material configuration requests; none are added.
     */
    public static Map<String, String> getConfigParam() {
        return new HashMap<>(1);
    }
}
