package com.hihonor.camera2.function.scenedetect.constant

/**
 * Scene type
 *
 * TIP

 * INTERCHANGE_EFFECT

 * SWITCH_ZOOM

 * SWITCH_MODE
 *
 */
enum class SceneType {
    /**
     * Hinted
     */
    TIP,

    /**
     * Switch Effect
     */
    INTERCHANGE_EFFECT,

    /**
     * Switch Zoom
     */
    SWITCH_ZOOM,

    /**
     * Switch Mode
     */
    SWITCH_MODE
}
