/*
 * Wraps the list of SceneSlice entries for a lens segment; the getter returns the stored list
 * itself, not a copy.
 */
package com.hihonor.camera2.function.livephoto.tag;

import java.util.List;

public class MagicMoment {
    /**
     * 场景信息
     */
    private List<SceneSlice> sceneSlices;

    public List<SceneSlice> getSceneSlices() {
        return sceneSlices;
    }

    public void setSceneSlices(List<SceneSlice> sceneSlices) {
        this.sceneSlices = sceneSlices;
    }
}
