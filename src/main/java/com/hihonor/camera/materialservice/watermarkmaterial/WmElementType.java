package com.hihonor.camera.materialservice.watermarkmaterial;

/**
 * watermark element type
 *
 */
public enum WmElementType {
    /**
     * watermark element type: Text
     */
    TEXT,

    /**
     * watermark element type: picture
     */
    PICTURE,

    /**
     * watermark element type: solid
     */
    TYPE_SOLID_COLOR,

    /**
     * watermark element type: linear gradient
     */
    TYPE_COLORFUL_LINEAR,

    /**
     * watermark element type: texture
     */
    TYPE_TEXTURE;

}
