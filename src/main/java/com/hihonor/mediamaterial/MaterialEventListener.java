package com.hihonor.mediamaterial;

/**
 * Events the material service sends about its material lists.
 */
public interface MaterialEventListener {
    void onMaterialListUpdate(int materialType);

    void onMaterialListCompleted(int materialType);

    void onMaterialRegionChanged();
}
