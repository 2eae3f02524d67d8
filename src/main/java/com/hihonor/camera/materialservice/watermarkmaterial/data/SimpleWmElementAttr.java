/*
 * Pairs a location attribute with a paint attribute for a simple watermark element, with a copying
 * clone and a bulk update from another instance.
 */
package com.hihonor.camera.materialservice.watermarkmaterial.data;

import android.util.Log;

import java.util.Optional;

public class SimpleWmElementAttr implements Cloneable {
    private LocationAttribute location;

    private PaintAttribute paintAttr;

    /**
     * Each attribute is replaced by the result of its own clone(), so the copy does not keep the
     * original's location or paint references; null attributes stay null.
     */
    @Override
    public SimpleWmElementAttr clone() {
        Object obj = null;
        try {
            obj = super.clone();
            if (obj instanceof SimpleWmElementAttr) {
                SimpleWmElementAttr simpleWmElm = (SimpleWmElementAttr)obj;
                simpleWmElm.location = Optional.ofNullable(this.location).map(locationAttr -> locationAttr.clone()).orElse(null);
                simpleWmElm.paintAttr = Optional.ofNullable(this.paintAttr).map(paintAttribute -> paintAttribute.clone()).orElse(null);
                return simpleWmElm;
            }
        } catch (CloneNotSupportedException exception) {
            Log.e("SimpleWmElement", "clone fail.");
        }
        return null;
    }

    public LocationAttribute getLocation() {
        return this.location;
    }

    public PaintAttribute getPaintAttr() {
        return this.paintAttr;
    }

    public void setLocation(LocationAttribute location) {
        this.location = location;
    }

    public void setPaintAttr(PaintAttribute paintAttr) {
        this.paintAttr = paintAttr;
    }

    /**
     * Unlike clone, this takes the other instance's attribute objects by reference, so later
     * changes to them show here too. A null argument changes nothing, while null fields inside it
     * are copied over.
     */
    public void updateAttrsFromSimpleWmElm(SimpleWmElementAttr simpleWmElm) {
        if (simpleWmElm == null)
            return;
        this.location = simpleWmElm.location;
        this.paintAttr = simpleWmElm.paintAttr;
    }
}
