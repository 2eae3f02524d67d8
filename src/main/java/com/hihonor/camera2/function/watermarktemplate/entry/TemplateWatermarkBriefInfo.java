package com.hihonor.camera2.function.watermarktemplate.entry;

/**
 * template watermark brief info
 */
public class TemplateWatermarkBriefInfo {
}
