/*
 * Pairs an element id with an index whose default of -1 means no index has been set.
 */
package com.hihonor.camera2.function.watermarktemplate.entry;

/**
 * random information
 */
public class RandomInfo {
    private String elementId;

    private int index = -1;

    public String getElementId() {
        return elementId;
    }

    public int getIndex() {
        return index;
    }

    /**
     * True for 0 and above, so the initial -1, or any negative value set later, reads as false.
     */
    public boolean isRandomlyIndex() {
        return this.index >= 0;
    }

    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
