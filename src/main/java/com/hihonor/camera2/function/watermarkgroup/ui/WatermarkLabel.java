package com.hihonor.camera2.function.watermarkgroup.ui;

/**
 * The enum Watermark label.
 */
public enum WatermarkLabel {
    /**
     * Template watermark label.
     */
    TEMPLATE,
    /**
     * Template selected border watermark label.
     */
    TEMPLATE_SELECTED_BORDER,
    /**
     * Device watermark label.
     */
    DEVICE,
    /**
     * Time watermark label.
     */
    TIME,
    /**
     * Location watermark label.
     */
    LOCATION,
    /**
     * Lens watermark label.
     */
    LENS,
    /**
     * Logo watermark label.
     */
    LOGO,
}
