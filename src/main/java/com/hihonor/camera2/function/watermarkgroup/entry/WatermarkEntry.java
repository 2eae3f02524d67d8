package com.hihonor.camera2.function.watermarkgroup.entry;

/**
 * One text entry of a watermark, kept in the text list of its watermark attributes.
 */
public class WatermarkEntry {
}
