/*
 * Builds and caches, per photo mode, the list of local AI video materials offered for choosing.
 * initLocalMaterialList gathers the entries under the given paths and sorts them by name. It drops
 * non-folders and any folder whose material name matches a folder under the disabled paths. It
 * then loads each remaining folder's icon and tip images and stores the resulting MaterialItem
 * list under the photo mode in a static map. getLocalMaterialList and getLocalMaterialMap read
 * that map back, so they see nothing for a mode until initLocalMaterialList has run for it.
 */
package com.hihonor.camera2.processer;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.annotation.NonNull;

import com.hihonor.camera.controller.ControllerLogger;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ui.element.materialview.MaterialItem;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CollectionUtil;
import com.hihonor.camera2.utils.ResourceUtil;
import com.hihonor.camera2.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AIVideoLocalMaterialData {
    public static final String HONOR_SDKPROVIDER = "honor_sdkprovider";

    private static final String TAG = AIVideoLocalMaterialData.class.getSimpleName();

    /**
     * Least number of '_'-separated parts a folder name needs to yield a material name.
     */
    private static final int MATERIAL_FILE_FULL_NAME_SPLIT_MAX_LEN = 2;

    private static final String MATERIAL_THUMBNAIL_SUFFIX = ".png";

    private static final String PATH_SIG = "/";

    /**
     * One item list per photo mode; each initLocalMaterialList call replaces the list for its
     * mode.
     */
    private static final Map<String, List<MaterialItem>> LOCAL_MATERIAL_ITEMS = new HashMap<>(
            1);

    private static final String SPLIT_SIG = "_";

    private static final String TIP_SIG = "_tip";

    private static final int TIP_PIC_SIZE_DP = 44;


    /**
     * Orders by String.compareTo on file names, so by character code: "10_a" comes before "2_b".
     */
    private static final Comparator<File> NAME_ORDER = (pre, next) -> pre.getName()
            .compareTo(next.getName());

    private AIVideoLocalMaterialData() {
    }

    /**
     * Only logs; nothing is added to the cached lists.
     */
    public static void addImportedMaterialToList() {
        Logger.d(TAG, "addImportedMaterialToList");
    }

    private static List<File> getAllMaterialList(List<String> materialPaths) {
        List<File> newMaterialList = getMaterialFileList(materialPaths);

        Collections.sort(newMaterialList, NAME_ORDER);
        return newMaterialList;
    }

    static List<MaterialItem> getLocalMaterialList(String photoMode) {

        // Returns null for a mode that has not been initialised, otherwise the stored list itself.
        return LOCAL_MATERIAL_ITEMS.get(photoMode);
    }

    /**
     * The local material lists of every initialised mode, by photo mode; the map is read-only.
     */
    static Map<String, List<MaterialItem>> getLocalMaterialMap() {
        return Collections.unmodifiableMap(LOCAL_MATERIAL_ITEMS);
    }

    @NonNull
    private static List<File> getMaterialFileList(List<String> materialPaths) {
        List<File> materials = new ArrayList<>(10);
        // Null or empty input gives an empty list that callers can still add to.
        if (materialPaths == null || materialPaths.size() == 0) {
            return materials;
        }
        for (String materialPath : materialPaths) {
            // Each path's listing goes through CollectionUtil.subtraction against the files
            // gathered so far before being appended.
            materials.addAll(CollectionUtil.subtraction(getMaterialListInPath(materialPath),
                    materials));
        }
        return materials;
    }

    private static String getMaterialFileName(File file) {
        if (file != null && file.isDirectory()) {
            return file.getName();
        }
        return null;
    }

    private static List<File> getMaterialListInPath(String path) {
        List<File> materials = new ArrayList<File>(10);
        if (StringUtil.isEmptyString(path)) {
            androidx.appcompat.app.LogAndLayoutInfoHelper.logJoined("path is empty. ", path, TAG);
            return materials;
        }
        File file = new File(path);
        File[] fileArray = file.listFiles();
        // listFiles returns null when the path is not a readable directory.
        if (fileArray == null) {
            Logger.w(TAG, "directory.listFiles is null. " + file.getPath());
            return materials;
        }
        // Holds both files and folders; Arrays.asList gives a fixed-size view, so this list cannot
        // be added to.
        return Arrays.asList(fileArray);
    }

    private static String getMaterialName(File file) {
        String materialName = getMaterialFileName(file);
        if (StringUtil.isEmptyString(materialName)) {
            return null;
        }
        try {
            // Keeps everything after the first '_': "01_cat_red" gives "cat_red"; with no '_',
            // indexOf is -1 and the whole name is kept.
            materialName = materialName
                    .substring(materialName.indexOf(SPLIT_SIG) + SPLIT_SIG.length());
        } catch (StringIndexOutOfBoundsException e) {
            Logger.d(TAG, e.getMessage());
            return null;
        }
        return materialName;
    }

    private static String getSdkProvider(String photoMode) {
        String sdkProvider;
        final Map<String, String> dataSdkProviderMap = AiVideoMaterialConfig.sdkProviderMap;
        // Falls back to HONOR_SDKPROVIDER when the mode has no entry or an empty one.
        if (dataSdkProviderMap.keySet().contains(photoMode) && !StringUtil
                .isEmptyString(dataSdkProviderMap.get(photoMode))) {
            sdkProvider = dataSdkProviderMap.get(photoMode);
        } else {
            sdkProvider = HONOR_SDKPROVIDER;
        }
        ControllerLogger.log("sdkProvider is  ", sdkProvider, TAG);
        return sdkProvider;
    }

    /**
     * Loads "path/fileName.png". Returns null when the file is missing or cannot be decoded, and
     * for tip names unless
     * they contain "bigv" or "okgesture". Only non-tip images are scaled to 44 dp square.
     */
    @TargetApi(Build.VERSION_CODES.DONUT)
    private static Drawable getTipPicture(String path, String fileName,
            String category) {
        String img = path + PATH_SIG + fileName + MATERIAL_THUMBNAIL_SUFFIX;
        if (fileName.contains(TIP_SIG) && !fileName.contains("bigv")
                && !fileName.contains("okgesture")) {
            return null;
        }

        File file = new File(img);
        if (!file.exists()) {
            return null;
        }
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.outWidth = AppUtil.dpToPixel(TIP_PIC_SIZE_DP);
        opt.outHeight = AppUtil.dpToPixel(TIP_PIC_SIZE_DP);
        Bitmap bmp = BitmapFactory.decodeFile(img, opt);
        if (bmp == null) {
            return null;
        }
        if (!fileName.contains(TIP_SIG)) {
            bmp = zoomBitmap(bmp, AppUtil.dpToPixel(TIP_PIC_SIZE_DP),
                    AppUtil.dpToPixel(TIP_PIC_SIZE_DP));
        }
        return new BitmapDrawable(AppUtil.getContext().getResources(), bmp);
    }

    /**
     * Always false, so every item is marked as having no music.
     */
    private static boolean icContainMusic(String eachMaterialPath, String sdkProvider) {
        return false;
    }

    public static void initLocalMaterialList(List<String> localMaterialPaths,
            List<String> disableMaterialPaths, String photoMode, String videoMode) {
        List<File> allMaterialList = getAllMaterialList(localMaterialPaths);
        List<File> disableMaterialList = getMaterialFileList(disableMaterialPaths);
        List<MaterialItem> items = new ArrayList<MaterialItem>(allMaterialList.size());
        String materialName;
        String sdkProvider;
        for (File file : allMaterialList) {
            if (!file.isDirectory()) {
                continue;
            }
            String mulColorName = file.getName();
            Logger.d(TAG, "add file " + mulColorName);
            // Only folders whose names split into at least two '_' parts become items;
            // "01_cat_red" yields material name "cat", while the disabled check compares the
            // "cat_red" that getMaterialName returns.
            String[] splitStrs = mulColorName.split(SPLIT_SIG);

            if (splitStrs.length < MATERIAL_FILE_FULL_NAME_SPLIT_MAX_LEN) {
                continue;
            }
            materialName = splitStrs[1];

            // A folder is dropped when any folder under the disabled paths has the same
            // getMaterialName result.
            if (isContainsMaterial(disableMaterialList, file)) {
                androidx.appcompat.app.LogAndLayoutInfoHelper.logJoined(materialName, " is disabled", TAG);
                continue;
            }
            // Looked up for each folder, though it depends only on photoMode.
            sdkProvider = getSdkProvider(photoMode);
            Drawable iconDrawable = getTipPicture(file.getPath(), materialName, sdkProvider);
            // A folder without a decodable "<name>.png" icon is left out of the list.
            if (iconDrawable == null) {
                continue;
            }
            boolean isContainMusic = icContainMusic(file.getPath(), sdkProvider);
            // The tip may be null; the item is still added.
            Drawable tipPicture = getTipPicture(file.getPath(),
                    materialName + TIP_SIG, sdkProvider);
            boolean isDeletable = isDeletable(photoMode);
            boolean isItemLocal = isLocal(file.getPath());
            MaterialItem item = new MaterialItem();

            item.setIconId(iconDrawable).setValue(mulColorName)
                    .setDesc(AppUtil.getContext().getString(ResourceUtil
                            .getStringId(AppUtil.getContext(), "ar_material_item_ccav")))
                    .setTipPic(tipPicture)
                    .setMusic(isContainMusic).setDeletable(isDeletable).setLocal(isItemLocal)
                    .setSdkProvider(sdkProvider)
                    .setPhotoModeName(photoMode).setVideoModeName(videoMode);
            item.setLocalPath(file.getPath());

            items.add(item);
        }
        Logger.d(TAG, "initLocalMaterialList photoModeName : items.size = " + photoMode + " : "
                + items.size());
        // Replaces any earlier list for this photo mode, even with an empty one.
        LOCAL_MATERIAL_ITEMS.put(photoMode, items);
    }

    /**
     * A null name for the file (not a folder, or an empty name) matches nothing, since equals on a
     * non-empty name against null is false.
     */
    private static boolean isContainsMaterial(List<File> materials, File file) {
        String contains = getMaterialName(file);
        for (File material : materials) {
            String name = getMaterialName(material);
            if (StringUtil.isEmptyString(name)) {
                continue;
            }
            if (name.equals(contains)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Always false, so no local item is deletable.
     */
    private static boolean isDeletable(String photoMode) {
        return false;
    }

    /**
     * Always true for any path.
     */
    private static boolean isLocal(String modePath) {
        return true;
    }

    private static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Scales each axis on its own, so the aspect can change: 88x66 to 132x132 uses factors 1.5
        // and 2.0.
        float scaleWidht = ((float) width / w);
        float scaleHeight = ((float) height / h);
        matrix.postScale(scaleWidht, scaleHeight);
        // Filters while scaling and returns a new bitmap; the input bitmap is not recycled here.
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }
}
