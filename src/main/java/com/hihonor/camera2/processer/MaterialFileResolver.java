package com.hihonor.camera2.processer;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ui.element.materialview.MaterialItem;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The AR materials the camera knows, by the class name of the mode they belong to, shared by the
 * AR functions and the material lists: a material found by its value, marked downloaded (local) or
 * not, and the persisted choice cleared when the chosen material is gone.
 */
public final class MaterialFileResolver {
    private static final String TAG = "MaterialFileResolver";

    private static final ConcurrentHashMap<String, List<MaterialItem>> MATERIAL_ITEMS_MAP = new ConcurrentHashMap<>();

    private MaterialFileResolver() {
    }

    /**
     * The shared map itself: changes made through it are seen by every user.
     */
    public static ConcurrentHashMap<String, List<MaterialItem>> getMaterialItemsMap() {
        return MATERIAL_ITEMS_MAP;
    }

    /**
     * The first material of any mode with that value, or null.
     */
    public static MaterialItem getMaterialItem(String value) {
        if (value == null) {
            return null;
        }
        for (List<MaterialItem> items : MATERIAL_ITEMS_MAP.values()) {
            for (MaterialItem item : items) {
                if (value.equals(item.getValue())) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Marks the material, and the known material of the same value, downloaded or not.
     */
    public static void setMaterialDownloaded(MaterialItem item, boolean isDownloaded) {
        if (item == null) {
            return;
        }
        item.setLocal(isDownloaded);
        MaterialItem known = getMaterialItem(item.getValue());
        if (known != null && known != item) {
            known.setLocal(isDownloaded);
        }
    }

    /**
     * The icon a downloaded material shows: its own drawable.
     */
    public static Drawable resolveIcon(Context context, MaterialItem item) {
        return item.getIcon();
    }

    /**
     * The chosen material is in none of the lists any more: the choice is cleared.
     */
    public static void onCurrentMaterialMissing(String value) {
        if (value == null || value.isEmpty()) {
            return;
        }
        Logger.w(TAG, "current material missing: " + value);
        DefaultValuePersister persister = new DefaultValuePersister();
        persister.persistMaterial("");
        persister.persistMaterialType("");
        persister.persistMaterialPath("");
    }
}
