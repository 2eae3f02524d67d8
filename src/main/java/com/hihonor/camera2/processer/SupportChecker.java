package com.hihonor.camera2.processer;

import android.content.Context;

import com.hihonor.camera2.ui.element.materialview.MaterialItem;
import com.hihonor.camera2.utils.ArUtil;
import com.hihonor.camera2.utils.File;

import java.util.List;

/**
 * Where the AR modes' materials are: the local material list of a mode (as the local material
 * data last read it; none for a mode never read) and the folder the imported background pictures
 * are kept in.
 */
public final class SupportChecker {
    private static final String IMPORTED_BACKGROUND_DIRECTORY = "plugin/cosplaymode/imported_bg_materials";

    private SupportChecker() {
    }

    public static List<MaterialItem> getMaterialList(String modeName) {
        return AIVideoLocalMaterialData.getLocalMaterialList(modeName);
    }

    /**
     * Whether the background photo mode, which shows the imported backgrounds, is on this build.
     */
    public static boolean isBackgroundSupported() {
        return ArUtil.isPluginExists("com.hihonor.camera2.mode.backgroundphoto.BackgroundPhotoMode");
    }

    public static File getMaterialDirectory(Context context) {
        return new File(context.getFilesDir(), IMPORTED_BACKGROUND_DIRECTORY);
    }
}
