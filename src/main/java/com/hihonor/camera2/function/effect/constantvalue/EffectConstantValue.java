package com.hihonor.camera2.function.effect.constantvalue;

import com.hihonor.camera2.utils.Util;

/**
 * This class record all constants used in effect
 */
public final class EffectConstantValue {

    /**
     * constants used in database
     */
    public interface FilterUsageColumnName {
        /**
         * These strings are database column keys, so changing one stops matching rows already
         * stored under the old name.
         */
        String SCENE_ID = "sceneId";
        String MODE_NAME = "modeName";
        String FILTER_ID = "filterId";
        String FILTER_NAME = "filterName";
        String TIMESTAMP = "timestamp";
    }

    /**
     * Directory of the filter files
     */
    public static final String filterDirectory =
            Util.isAlgoArch2() ? "/odm/etc/camera/filter/"
                    : "/system/etc/camera/filter/";

}
