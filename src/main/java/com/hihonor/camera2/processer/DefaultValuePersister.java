/*
 * Keeps the AR material choice and the material list's update state as strings under one
 * preference type, each value under its own key, and hands each read's default on to the
 * preferences read.
 */
package com.hihonor.camera2.processer;

import com.hihonor.camera2.utils.PreferencesUtil;

/**
 * Keeps the AR material last chosen (name, type and path) and when the material list was last
 * updated, in the camera's lasting preferences.
 */
public class DefaultValuePersister implements ValuePersisterInterface {
    /**
     * Every key below is written and read under this one type, so a value written here is only
     * found by a read with the same type and key.
     */
    private static final String PERSIST_TYPE = "persist_forever";

    private static final String KEY_MATERIAL = "ar_material";

    private static final String KEY_MATERIAL_TYPE = "ar_material_type";

    private static final String KEY_MATERIAL_PATH = "ar_material_path";

    private static final String KEY_IS_MATERIAL_UPDATE = "ar_is_material_update";

    private static final String KEY_MATERIAL_UPDATE_TIME = "ar_material_update_time";

    @Override
    public void persistMaterial(String filter) {
        PreferencesUtil.writeString(PERSIST_TYPE, KEY_MATERIAL, filter);
    }

    @Override
    public void persistMaterialType(String filterType) {
        PreferencesUtil.writeString(PERSIST_TYPE, KEY_MATERIAL_TYPE, filterType);
    }

    @Override
    public String readMaterial(String defValue) {
        return PreferencesUtil.readString(PERSIST_TYPE, KEY_MATERIAL, defValue);
    }

    @Override
    public String readMaterialType(String defValue) {
        return PreferencesUtil.readString(PERSIST_TYPE, KEY_MATERIAL_TYPE, defValue);
    }

    @Override
    public void persistMaterialPath(String filterPath) {
        PreferencesUtil.writeString(PERSIST_TYPE, KEY_MATERIAL_PATH, filterPath);
    }

    @Override
    public String readMaterialPath(String defValue) {
        return PreferencesUtil.readString(PERSIST_TYPE, KEY_MATERIAL_PATH, defValue);
    }

    @Override
    public void persisitMaterialNeedUpdate(boolean isMaterialNeedUpdate) {
        // The flag goes through the string preferences as "true" or "false".
        PreferencesUtil.writeString(PERSIST_TYPE, KEY_IS_MATERIAL_UPDATE, String.valueOf(isMaterialNeedUpdate));
    }

    @Override
    public boolean readMaterialNeedUpdate(boolean isMaterialNeedUpdate) {
        // The default goes in as its string form, so it parses back to the same boolean; any
        // stored text other than "true", in any case, reads as false, e.g. "yes" gives false.
        return Boolean.parseBoolean(PreferencesUtil.readString(PERSIST_TYPE, KEY_IS_MATERIAL_UPDATE,
                String.valueOf(isMaterialNeedUpdate)));
    }

    @Override
    public void persistMaterialUpdateTime(String materialUpdateTime) {
        PreferencesUtil.writeString(PERSIST_TYPE, KEY_MATERIAL_UPDATE_TIME, materialUpdateTime);
    }

    /**
     * The update time is kept as the caller's text and never parsed or checked here.
     */
    @Override
    public String readMaterialUpdateTime(String materialUpdateTime) {
        return PreferencesUtil.readString(PERSIST_TYPE, KEY_MATERIAL_UPDATE_TIME, materialUpdateTime);
    }
}
