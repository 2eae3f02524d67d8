package com.hihonor.camera.pluginsdk.constant;

import data.DataMap;

/**
 * 模式插件拍照时所需的参数
 */
public final class EpCaptureData {
    /** "数据", 值类型为{@code byte[]}, 必须提供 */
    public static final DataMap.Key<byte[]> data = new DataMap.Key<>("data");
    /** "显示图片", 值类型为{@link Boolean}, 当需要显示拍的照片时，此值置为true, 默认为true*/
    public static final DataMap.Key<Boolean> show = new DataMap.Key<>("show");

    /** "格式", 值类型为{@link Format} */
    public static final DataMap.Key<Format> format = new DataMap.Key<>("format");

    /** "是否要将EXIF写入数据", "值类型为{@link Boolean}" */
    public static final DataMap.Key<Boolean> appendExif = new DataMap.Key<>("append_exif");
    /** "方向旋转值", "值类型为{@link Integer}" */
    public static final DataMap.Key<Integer> orientation = new DataMap.Key<>("orientation");

    /**
     * DOCUMENT_SCAN is the only value the format key can hold other than null.
     */
    public enum Format {
        // 文档扫描
        DOCUMENT_SCAN
    }
}
