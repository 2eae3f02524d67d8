/*
 * Typed DataMap keys for passing material settings to the AR mode plugin. Each key pairs a string
 * name with the value type it carries, along with the ArMaterial class and the MaterialType enum
 * that those values use.
 */
package com.hihonor.camera.pluginsdk.addon.ar;

import data.DataMap;

import java.util.List;

/**
 * AR模式插件所需数据常量类
 */
public final class ArMaterialData {
    /**
     * 素材类型,值请查看{@link MaterialType}
     */
    public final static DataMap.Key<MaterialType> materialType = new DataMap.Key<>("ar_material_type");
    /**
     * 素材集合，值为一个存素材的list，泛型为{@link ArMaterial}
     */
    public final static DataMap.Key<List<ArMaterial>> materialItems = new DataMap.Key<>("ar_material_items");
    /**
     * 素材，为{@link ArMaterialData#materialItems}中的其中一个时，选中该素材，否则不选中
     */
    public final static DataMap.Key<ArMaterial> material = new DataMap.Key<>("ar_material");
    /**
     * 设置是否静音
     */
    public final static DataMap.Key<Boolean> muteMusic = new DataMap.Key<>("ar_mute_music");
    /**
     * 当前的美颜等级
     */
    public final static DataMap.Key<Integer> beautyLevel = new DataMap.Key<>("ar_material_beauty_level");
    /**
     * 是否启用局部动图模式
     */
    public final static DataMap.Key<Boolean> realBackground = new DataMap.Key<>("ar_real_background");

    /**
     * Has no members; it is only the element type of the materialItems list and the value type of
     * the material key.
     */
    public static final class ArMaterial {
    }

    /**
     * 素材类型
     */
    public enum MaterialType {
        /**
         * Values stored under the materialType key.
         */
        COSPLAY,
        BACKGROUND,
        OBJECT,
        CARTOON,
        QMOJI_3D,
        QMOJI_2D,
        GESTURE
    }
}
