package com.hihonor.camera2.function.watermarkgroup.entry;

/**
 * The type Post watermark params.
 */
public class PostWatermarkParams {
    /**
     * Mutable holder with no validation. Unlike the other entry classes, its setters return void,
     * so calls cannot be chained.
     */
    private String jpegName;
    private String method;
    private String lensInfo;
    /**
     * Boxed Integer, so null can mean not set, while the int fields default to 0. Unboxing a null
     * getOrientation() into an int throws NullPointerException.
     */
    private Integer orientation;
    /**
     * Width and height stay 0 until set, so check them before using them as divisors or bitmap
     * sizes.
     */
    private int width;
    private int height;
    private int sceneMode;
    private int faceCount;
    private int type;

    /**
     * Gets type.
     *
     * @return the type
     */
    public int getType() {
        return type;
    }

    /**
     * Sets type.
     *
     * @param type the type
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Sets face count.
     *
     * @param faceCount the face count
     */
    public void setFaceCount(int faceCount) {
        this.faceCount = faceCount;
    }

    /**
     * Sets scene mode.
     *
     * @param sceneMode the scene mode
     */
    public void setSceneMode(int sceneMode) {
        this.sceneMode = sceneMode;
    }

    /**
     * Gets scene mode.
     *
     * @return the scene mode
     */
    public int getSceneMode() {
        return sceneMode;
    }

    /**
     * Gets face count.
     *
     * @return the face count
     */
    public int getFaceCount() {
        return faceCount;
    }

    /**
     * Gets orientation.
     *
     * @return the orientation
     */
    public Integer getOrientation() {
        return orientation;
    }

    /**
     * Gets width.
     *
     * @return the width
     */
    public int getWidth() {
        return width;
    }

    /**
     * Gets height.
     *
     * @return the height
     */
    public int getHeight() {
        return height;
    }

    /**
     * Gets jpeg name.
     *
     * @return the jpeg name
     */
    public String getJpegName() {
        return jpegName;
    }

    /**
     * Gets lens info.
     *
     * @return the lens info
     */
    public String getLensInfo() {
        return lensInfo;
    }

    /**
     * Gets method.
     *
     * @return the method
     */
    public String getMethod() {
        return method;
    }

    /**
     * Sets jpeg name.
     *
     * @param jpegName the jpeg name
     */
    public void setJpegName(String jpegName) {
        this.jpegName = jpegName;
    }

    /**
     * Sets lens info.
     *
     * @param lensInfo the lens info
     */
    public void setLensInfo(String lensInfo) {
        this.lensInfo = lensInfo;
    }

    /**
     * Sets method.
     *
     * @param method the method
     */
    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * Sets orientation.
     *
     * @param orientation the orientation
     */
    public void setOrientation(Integer orientation) {
        this.orientation = orientation;
    }

    /**
     * Sets width.
     *
     * @param width the width
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Sets height.
     *
     * @param height the height
     */
    public void setHeight(int height) {
        this.height = height;
    }
}
