/*
 * Holds the state of one entry in the material list: ids, icon drawables and URLs, package and
 * local paths, lock status, type, the mode class names it belongs to, and flags for local
 * presence, loading, downloading, music and deletability. Most setters return the same instance so
 * an item can be built in one chained expression. setContentId, setDownloading, setEffect,
 * setEffectId and setVectorExist return void, so they end such a chain. toString writes a compact
 * log line of the value, type and a few flags.
 */
package com.hihonor.camera2.ui.element.materialview;

import logging.DebugLog;
import uiinfo.UiInfoProvider;
import filterDirectory.LogMessageBuilder;

import android.graphics.drawable.Drawable;

import com.hihonor.camera2.utils.StringUtil;

public class MaterialItem {

    /**
     * Compared with getLockStatus by the list's view holder; a locked item keeps its download
     * overlay when tapped.
     */
    public static final String STATUS_LOCK = "lock";

    public static final String STATUS_UNLOCK = "unlock";

    /**
     * Candidate strings for the type field; setType accepts any string and does not check against
     * these.
     */
    public static final String TYPE_BACKGROUND = "background";

    public static final String TYPE_CARTOON = "cartoon";

    public static final String TYPE_COSPLAY = "cosplay";

    public static final String TYPE_OBJECT = "object";

    public static final String TYPE_QMOJI = "qmoji";

    public static final String TYPE_STICKER = "sticker";

    /**
     * Kept as a plain Object, so callers must cast it back to whatever effect type they stored.
     */
    private Object aiMagicEffect;

    private String aiMagicEffectId;

    private String contentId;

    private String descId;

    private String fingerPrint;

    private String guideIconName;

    /**
     * Holds a Drawable despite its name; getIcon and getIconId both return it.
     */
    private Drawable iconId;

    private String iconUrl;

    private boolean isDeletable;

    private boolean isHasMusic;

    /**
     * Read through getItemLoadStatus; while true the view holder ignores taps and shows a progress
     * bar instead of the download icon.
     */
    private boolean isLoading;

    private boolean isLocal;

    /**
     * When true, binding the item starts the circle bar animation in the view holder.
     */
    private boolean isMaterialDownloading;

    private boolean isVectorExist;

    private String localPath;

    private String lockStatus;

    private String pkgUrl;

    private Drawable tipPic;

    private String type;

    /**
     * Starts as the empty string, so an item never given a value reports "" from getValue.
     */
    private String value = "";

    private String sdkProvider;

    private String photoModeName;

    private String videoModeName;

    public MaterialItem() {
    }

    /**
     * Fills only the three fields the view holder matches against mode class names to pick icon
     * loading, the progress widget and how selection is read.
     */
    public MaterialItem(String sdkProvider, String photoModeName, String videoModeName) {
        this.sdkProvider = sdkProvider;
        this.photoModeName = photoModeName;
        this.videoModeName = videoModeName;
    }

    public String getContentId() {
        return contentId;
    }

    public String getDesc() {
        return descId;
    }

    public boolean getDownloading() {
        return isMaterialDownloading;
    }

    public Object getEffect() {
        return aiMagicEffect;
    }

    public String getEffectId() {
        return aiMagicEffectId;
    }

    public String getFingerPrint() {
        return fingerPrint;
    }

    public String getGuideIconName() {
        return guideIconName;
    }

    /**
     * getIcon
     *
     * @return Drawable
     */
    public Drawable getIcon() {
        // Returns the same field as getIconId.
        return iconId;
    }

    public Drawable getIconId() {
        return iconId;
    }

    /**
     * getItemLoadStatus
     *
     * @return boolean
     */
    public boolean getItemLoadStatus() {
        // True while the item's material is being loaded.
        return isLoading;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getLockStatus() {
        return lockStatus;
    }

    public String getPhotoModeName() {
        return photoModeName;
    }

    public String getPkgUrl() {
        return pkgUrl;
    }

    public String getSdkProvider() {
        return sdkProvider;
    }

    public Drawable getTipPic() {
        return tipPic;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public String getVideoModeName() {
        return videoModeName;
    }

    public String getmIconUrl() {
        return iconUrl;
    }

    /**
     * hasMusic
     *
     * @return boolean
     */
    public boolean hasMusic() {
        return isHasMusic;
    }

    public boolean isDeletable() {
        return isDeletable;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public boolean isVectorExist() {
        return isVectorExist;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    /**
     * setDeletable
     *
     * @param deletable deletable
     * @return MaterialItem
     */
    public MaterialItem setDeletable(boolean deletable) {
        this.isDeletable = deletable;
        return this;
    }

    public MaterialItem setDesc(String desc) {
        this.descId = desc;
        return this;
    }

    public void setDownloading(boolean isMaterialDownloading) {
        this.isMaterialDownloading = isMaterialDownloading;
    }

    public void setEffect(Object effect) {
        this.aiMagicEffect = effect;
    }

    public void setEffectId(String effectId) {
        this.aiMagicEffectId = effectId;
    }

    public MaterialItem setFingerPrint(String fingerPrint) {
        this.fingerPrint = fingerPrint;
        return this;
    }

    public MaterialItem setGuideIconName(String guideIconName) {
        this.guideIconName = guideIconName;
        return this;
    }

    /**
     * setIconId
     *
     * @param iconId iconId
     * @return MaterialItem
     */
    public MaterialItem setIconId(Drawable iconId) {
        this.iconId = iconId;
        return this;
    }

    public MaterialItem setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    /**
     * setItemLoadStatus
     *
     * @param isLoading boolean
     * @return MaterialItem
     */
    public MaterialItem setItemLoadStatus(boolean isLoading) {
        this.isLoading = isLoading;
        return this;
    }

    public MaterialItem setLocal(boolean localStatus) {
        this.isLocal = localStatus;
        return this;
    }

    public MaterialItem setLocalPath(String localPath) {
        this.localPath = localPath;
        return this;
    }

    public MaterialItem setLockStatus(String lockStatus) {
        this.lockStatus = lockStatus;
        return this;
    }

    /**
     * setMusic
     *
     * @param isHasMusic boolean
     * @return MaterialItem
     */
    public MaterialItem setMusic(boolean isHasMusic) {
        this.isHasMusic = isHasMusic;
        return this;
    }

    public MaterialItem setPhotoModeName(String photoModeName) {
        this.photoModeName = photoModeName;
        return this;
    }

    public MaterialItem setPkgUrl(String pkgUrl) {
        this.pkgUrl = pkgUrl;
        return this;
    }

    public MaterialItem setSdkProvider(String sdkProvider) {
        this.sdkProvider = sdkProvider;
        return this;
    }

    public MaterialItem setTipPic(Drawable tipPic) {
        this.tipPic = tipPic;
        return this;
    }

    public MaterialItem setType(String type) {
        this.type = type;
        return this;
    }

    /**
     * Returns this for chaining even when the input is rejected.
     */
    public MaterialItem setValue(String value) {
        // Empty input, as judged by StringUtil.isEmptyString, leaves the previous value in place.
        if (!StringUtil.isEmptyString(value)) {
            this.value = value;
        }
        return this;
    }

    public void setVectorExist(boolean vectorExist) {
        isVectorExist = vectorExist;
    }

    public MaterialItem setVideoModeName(String videoModeName) {
        this.videoModeName = videoModeName;
        return this;
    }

    @Override
    public String toString() {
        // The log text starts with the value in quotes, then the deletable, local, type and
        // downloading fields.
        StringBuilder builder = LogMessageBuilder
                .start("MaterialItem{mValue='");
        UiInfoProvider.appendField(builder, value, '\'', ", mIsDeletable=");
        builder.append(isDeletable);
        builder.append(", isLocal=");
        builder.append(isLocal);
        builder.append(", type='");
        UiInfoProvider.appendField(builder, type, '\'', ", isMaterialDownloading=");

        builder.append(isMaterialDownloading);


        // The vector flag and the closing brace are handed to DebugLog.finish, whose result is the
        // returned string.
        return DebugLog.finish(builder, isVectorExist, '}');
    }
}
