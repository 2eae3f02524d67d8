package com.hihonor.camera.materialservice.watermarkmaterial.data;

/**
 * One picture file a picture element can draw: its file name and its size in pixels.
 */
public class PictureInfo {
    /**
     * 图片文件名
     */
    private String name;

    /**
     * 图片宽度
     */
    private int width;

    /**
     * 图片高度
     */
    private int height;

    public String getName() {
        return name;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
