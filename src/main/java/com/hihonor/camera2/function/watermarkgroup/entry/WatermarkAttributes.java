package com.hihonor.camera2.function.watermarkgroup.entry;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Watermark attributes.
 */
public class WatermarkAttributes {
    /**
     * Width, height, size and type are set only through the constructor or the void setters. The
     * attribute and text setters instead return this for chaining.
     */
    private int size;
    private String title;
    private int width;
    private int height;
    private int type;

    /**
     * Stays null until setWmTextIntoList or setWmTextList is called.
     */
    private List<WatermarkEntry> textList;
    /**
     * Null until setPaintAttr is called, so getPaintAttr may return null.
     */
    private PaintAttributes paintAttr;
    private CanvasAttributes canvasAttr;

    private String wmText;

    /**
     * Instantiates a new Watermark attributes.
     *
     * @param title      the title
     * @param width      the width
     * @param height     the height
     * @param size       the size
     * @param filterType the type
     */
    public WatermarkAttributes(String title, int width, int height, int size, int filterType) {
        // The parameter order is title, width, height, size, filterType, which is not the field
        // order. filterType is stored as type.
        this.title = title;
        this.width = width;
        this.height = height;
        this.size = size;
        this.type = filterType;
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
     * Gets paint attr.
     *
     * @return the paint attr
     */
    public PaintAttributes getPaintAttr() {
        return paintAttr;
    }

    /**
     * Gets size.
     *
     * @return the size
     */
    public int getSize() {
        return size;
    }

    /**
     * Gets title.
     *
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Gets type.
     *
     * @return the type
     */
    public int getType() {
        return type;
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
     * Sets canvas attr.
     *
     * @param attr the attr
     * @return this watermark attributes
     */
    public WatermarkAttributes setCanvasAttr(CanvasAttributes attr) {
        canvasAttr = attr;
        return this;
    }

    /**
     * Sets height.
     *
     * @param height the height
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Sets paint attr.
     *
     * @param attr the attr
     * @return this watermark attributes
     */
    public WatermarkAttributes setPaintAttr(PaintAttributes attr) {
        paintAttr = attr;
        return this;
    }

    /**
     * Sets size.
     *
     * @param size the size
     */
    public void setSize(int size) {
        this.size = size;
    }

    /**
     * Sets title.
     *
     * @param title the title
     */
    public void setTitle(String title) {
        this.title = title;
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
     * Sets width.
     *
     * @param width the width
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Sets wm text.
     *
     * @param wmText the wm text
     * @return this watermark attributes
     */
    public WatermarkAttributes setWmText(String wmText) {
        this.wmText = wmText;
        return this;
    }

    /**
     * Adds a wm text entry to the list.
     *
     * @param wmItem the wm item
     * @return this watermark attributes
     */
    public WatermarkAttributes setWmTextIntoList(WatermarkEntry wmItem) {
        // The list is created lazily on the first add, so entries accumulate across calls.
        if (textList == null) {
            textList = new ArrayList<>();
        }
        textList.add(wmItem);
        return this;
    }

    /**
     * Sets wm text list.
     *
     * @param list the list
     * @return this watermark attributes
     */
    public WatermarkAttributes setWmTextList(List<WatermarkEntry> list) {
        // Copies the given list, so later changes to the caller's list do not reach this object.
        // Any entries added earlier are replaced, and a null list throws NullPointerException.
        this.textList = new ArrayList<>(list);
        return this;
    }

}
