package com.hihonor.camera.materialservice.watermarkmaterial;

/**
 * operation type of element
 */
public enum UiOperationType {
    /**
     * operation type: uneditable
     */
    TYPE_UNEDITABLE,

    /**
     * operation type: switchable
     */
    TYPE_SWITCH,

    /**
     * operation type: custom
     */
    TYPE_CUSTOM;
}
