/*
 * Mutable placement data for one watermark element: an id, an order, current and original width
 * and height, a size value, an overlay flag, a data type, and two string-to-integer maps for
 * position and source positions. Setters store values with no checks; numeric fields start at 0,
 * the flag at false, and the id and maps at null.
 */
package com.hihonor.camera2.function.watermarktemplate.entry;

import java.util.Map;

/**
 * Component watermark rule info
 */
public class WatermarkElementRule {
    private String id;

    /**
     * Stored by reference, so changes to the map the caller passed in also change this rule.
     */
    private Map<String, Integer> sourcePositions;

    private int size;

    private boolean overlayImage;

    private int order;

    private int width;

    private int height;

    private int originalWidth;

    private int originalHeight;

    /**
     * Written by setDataType; no getter in this class reads it.
     */
    private int dataType;

    private Map<String, Integer> position;

    public Map<String, Integer> getSourcePositions() {
        return sourcePositions;
    }

    public int getHeight() {
        return height;
    }

    public String getId() {
        return id;
    }

    /**
     * The accessor pair uses the name IsOverlayImage, while the field is named overlayImage.
     */
    public boolean getIsOverlayImage() {
        return overlayImage;
    }

    public int getOrder() {
        return order;
    }

    public int getOriginalHeight() {
        return originalHeight;
    }

    public int getOriginalWidth() {
        return originalWidth;
    }

    /**
     * Returns the map as stored, null until setPosition is called.
     */
    public Map<String, Integer> getPosition() {
        return position;
    }

    public int getSize() {
        return size;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsOverlayImage(boolean overlayImage) {
        this.overlayImage = overlayImage;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setOriginalHeight(int originalHeight) {
        this.originalHeight = originalHeight;
    }

    public void setOriginalWidth(int originalWidth) {
        this.originalWidth = originalWidth;
    }

    public void setPosition(Map<String, Integer> position) {
        this.position = position;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setSourcePositions(Map<String, Integer> sourcePositions) {
        this.sourcePositions = sourcePositions;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * This getter comes after the setters, unlike the other getters, which are grouped before
     * them.
     */
    public int getWidth() {
        return width;
    }
}
