package com.hihonor.camera2.ui.element.armaterialdownloader.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Material index
 *
 *
 */
public class MaterialIndex implements Serializable {

    /**
     * Changing this value makes instances serialized with the old value fail to deserialize.
     */
    private static final long serialVersionUID = 2516347607209549345L;

    @SerializedName("pkgID")
    String pkgId;

    @SerializedName("iconID")
    String iconId;

    @SerializedName("fingerPrint")
    String fingerPrint;

    /**
     * The JSON key is "hasMuisc" exactly as spelled here. Changing the annotation value stops
     * existing data from mapping to this field.
     */
    @SerializedName("hasMuisc")
    boolean isHasMusic;

    @SerializedName("lockStatus")
    String lockStatus;

    @SerializedName("type")
    String type;

    /**
     * Constructor
     */
    public MaterialIndex() {
    }

    /**
     * Constructor the material index
     *
     * @param pkgId Pkg id
     * @param iconId Icon id
     * @param isHasMusic Is has music
     * @param type Type
     */
    public MaterialIndex(String pkgId, String iconId, boolean isHasMusic, String type) {
        // This constructor leaves fingerPrint and lockStatus null.
        this.pkgId = pkgId;
        this.iconId = iconId;
        this.isHasMusic = isHasMusic;
        this.type = type;
    }

    /**
     * Get fingerPrint
     *
     * @return String
     */
    public String getFingerPrint() {
        return fingerPrint;
    }

    /**
     * Get iconId
     *
     * @return String
     */
    public String getIconId() {
        return iconId;
    }

    /**
     * Get pkgId
     *
     * @return String
     */
    public String getPkgId() {
        return pkgId;
    }

    /**
     * Get type
     *
     * @return String
     */
    public String getType() {
        return type;
    }

    /**
     * Mater index is has music
     *
     * @return boolean
     */
    public boolean isHasMusic() {
        return isHasMusic;
    }

    /**
     * Set fingerPrint
     *
     * @param fingerPrint String
     */
    public void setFingerPrint(String fingerPrint) {
        this.fingerPrint = fingerPrint;
    }

    /**
     * Set hasMusic
     *
     * @param hasMusic boolean
     */
    public void setHasMusic(boolean hasMusic) {
        isHasMusic = hasMusic;
    }

    /**
     * Set iconId
     *
     * @param iconId String
     */
    public void setIconId(String iconId) {
        this.iconId = iconId;
    }

    /**
     * Set lockStatus
     *
     * @param lockStatus String
     */
    public void setLockStatus(String lockStatus) {
        this.lockStatus = lockStatus;
    }

    /**
     * Set pkgId
     *
     * @param pkgId String
     */
    public void setPkgId(String pkgId) {
        this.pkgId = pkgId;
    }

    /**
     * Set type
     *
     * @param type String
     */
    public void setType(String type) {
        this.type = type;
    }
}
