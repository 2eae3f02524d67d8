/*
 * Describes one seal style loaded from the style rule JSON: size, thumbnail name, background
 * image, font and layouts. SealElement picks a style by comparing thumbnail with the file name of
 * its value. After parsing, it rewrites backgroundImage and the font family to resolved paths.
 */
package com.hihonor.camera.materialservice.watermarkmaterial.data;

import android.util.Log;

import com.hihonor.camera.materialservice.Utils;

import java.util.List;
import java.util.Optional;

public class SealStylesEntity implements Cloneable {
    private int height;

    private int width;

    /**
     * Matched for exact equality against the file-name part of the seal element's value, for
     * example "s1.png".
     */
    private String thumbnail;

    private String backgroundImage;

    private SealFont font;

    private List<SealLayout> sealLayouts;

    /**
     * Replaces the references that Object.clone leaves shared: the font gets its own SealFont copy
     * or stays null, and the layout list is copied through Utils.cloneDeepArrayList. Returns null
     * if cloning fails.
     */
    @Override
    public SealStylesEntity clone() {
        Object obj = null;
        try {
            obj = super.clone();
            if (obj instanceof SealStylesEntity) {
                SealStylesEntity sealStylesEntity = (SealStylesEntity)obj;
                sealStylesEntity.font = Optional.ofNullable(this.font).map(sealFont -> sealFont.clone()).orElse(null);
                sealStylesEntity.sealLayouts = Utils.cloneDeepArrayList(this.sealLayouts);
                return sealStylesEntity;
            }
        } catch (CloneNotSupportedException exception) {
            Log.e("SealStylesEntity", "clone fail.");
        }
        return null;
    }

    public String getBackgroundImage() {
        return this.backgroundImage;
    }

    public SealFont getFont() {
        return this.font;
    }

    public int getHeight() {
        return this.height;
    }

    public List<SealLayout> getSealLayouts() {
        return this.sealLayouts;
    }

    public String getThumbnail() {
        return this.thumbnail;
    }

    public int getWidth() {
        return this.width;
    }

    public void setBackgroundImage(String backImage) {
        this.backgroundImage = backImage;
    }

    public void setFont(SealFont font) {
        this.font = font;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setSealLayouts(List<SealLayout> sealLayouts) {
        this.sealLayouts = sealLayouts;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
