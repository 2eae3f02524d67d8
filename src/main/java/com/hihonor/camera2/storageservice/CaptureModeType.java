package com.hihonor.camera2.storageservice;

/**
 * The kind of picture a saved image is: it decides the gallery's refocus, HDR and snapshot marks.
 */
public enum CaptureModeType {
    TYPE_NORMAL,
    TYPE_NORMAL_HDR,
    TYPE_JPEG_HDR,
    TYPE_REFOCUS,
    TYPE_APERTURE,
    TYPE_EXTENED_APERTURE,
    TYPE_EXTENED_WESTALGO_APERTURE,
    TYPE_FAIR_LIGHT,
    TYPE_BEAUTY_FAIR_LIGHT,
    TYPE_FAIR_V2_OR_FOTO_LIGHT,
    TYPE_VIDEO_BOKEH_SPOT_SHAPE,
    TYPE_SMART_CAPTURE,
    TYPE_VIDEO_BUFFER_SNAPSHOT
}
