/*
 * Holds one material's descriptive fields and its download state, which is stored as a string and
 * parsed into DownloadStatus on each read. Every is* status check derives from getStatus and
 * splits the six states into two groups: available (LOCAL, DOWNLOAD, DOWNLOAD_UNPARSED,
 * REMOTE_DOWNLOAD) and not downloaded (UNDOWNLOAD, DOWNLOADING). updateFromRemoteData merges a
 * newer remote record into this one. It always copies the descriptive fields, but copies the
 * download-related fields only while the local copy is not yet downloaded or came from a remote
 * download.
 */
package com.hihonor.camera.materialservice.material.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.camera.materialservice.material.DownloadStatus;

import java.util.Locale;

/**
 * <p>Description: the MaterialData.
 */
public class MaterialData implements Cloneable {
    private String templateId;

    private String name;

    private int type;

    private String categoryId;

    private String titleId;

    private String thumbnailPath;

    private String sourceFilePath;

    private String description;

    /**
     * Stored as text so that either setStatus overload can write it; a null or empty value reads
     * back as UNDOWNLOAD.
     */
    private String status;

    private String previewPath;

    /**
     * Stays -1 until a version is set, and updateFromRemoteData only overwrites it while the
     * material is undownloaded, downloading or remotely downloaded.
     */
    private long version = -1;

    private long createTime;

    private long updateTime;

    private int order;

    private long startTime;

    private long endTime;

    private int flag;

    private transient String extraString;

    private transient boolean isSync;

    private transient boolean isSelected;

    private transient String thumbnailUri;

    private transient String fileUri;

    /**
     * Every field is a primitive or a String, so the shallow copy from super.clone shares nothing
     * mutable with this object; null is returned only if the copy throws.
     */
    @Override
    public MaterialData clone() {
        MaterialData cloneMaterialData = null;
        try {
            // Invoke shallow copy
            Object ob = super.clone();
            if (ob instanceof MaterialData) {
                cloneMaterialData = (MaterialData) ob;
            }
        } catch (CloneNotSupportedException e) {
            Log.e("MaterialData", "clone fail.");
        }
        return cloneMaterialData;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDescription() {
        return description;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getExtraString() {
        return extraString;
    }

    public String getFileUri() {
        return fileUri;
    }

    public int getFlag() {
        return flag;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public String getPreviewPath() {
        return previewPath;
    }

    public String getSourceFilePath() {
        return sourceFilePath;
    }

    public long getStartTime() {
        return startTime;
    }

    public DownloadStatus getStatus() {
        // Default status is UNDOWNLOAD
        if (TextUtils.isEmpty(status)) {
            return DownloadStatus.UNDOWNLOAD;
        }

        // Case is ignored, so "download" yields DOWNLOAD; a non-empty string that names no
        // constant makes valueOf throw IllegalArgumentException, and every is* check that calls
        // this method throws it too.
        return DownloadStatus.valueOf(status.toUpperCase(Locale.ROOT));
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public String getThumbnailUri() {
        return thumbnailUri;
    }

    public String getTitleId() {
        return titleId;
    }

    /**
     * Obtaining materialName name.
     * <p>Note: The titleId belongs to strings.xml and needs to be converted based on the current language environment.
     * Otherwise, the name returned by the remote is used by default.
     *
     * @param context environment information of the current hap.
     * @return materialName. The processed name is returned based on the language environment or the name returned by the service.
     */
    public String getTitleName(Context context) {
        // Only LOCAL materials look up titleId as a string resource name in the app package; any
        // other status, or a null context, returns the remote name.
        if (isLocal() && context != null) {
            int titleResourceID = context.getResources().getIdentifier(titleId,
                    "string", context.getPackageName());
            return context.getResources().getString(titleResourceID);
        }
        return name;
    }

    public int getType() {
        return type;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public long getVersion() {
        return version;
    }

    /**
     * Material is available, including local built-in, local unpacked and local downloaded but not ready for unpacking.
     *
     * @return true if isAvailable.
     */
    public boolean isAvailable() {
        // Example: REMOTE_DOWNLOAD and DOWNLOAD_UNPARSED pass through isDownloadButUnParsed and
        // DOWNLOAD passes through isDownloaded, so only UNDOWNLOAD and DOWNLOADING give false.
        return isLocal() || isDownloaded() || isDownloadButUnParsed();
    }

    public boolean isDownloadButUnParsed() {
        DownloadStatus status = getStatus();
        return status == DownloadStatus.REMOTE_DOWNLOAD || status == DownloadStatus.DOWNLOAD_UNPARSED;
    }

    public boolean isDownloaded() {
        return getStatus() == DownloadStatus.DOWNLOAD;
    }

    public boolean isLocal() {
        return getStatus() == DownloadStatus.LOCAL;
    }

    /**
     * Whether the material was downloaded from remote.
     *
     * @return Whether is remote download.
     */
    protected boolean isRemoteDownload() {
        return getStatus() == DownloadStatus.REMOTE_DOWNLOAD;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isSync() {
        return isSync;
    }

    public boolean isUnDownload() {
        DownloadStatus status = getStatus();
        // DOWNLOADING counts as not downloaded, so a material that is still downloading keeps
        // accepting remote status and version updates in updateFromRemoteData.
        return status == DownloadStatus.UNDOWNLOAD || status == DownloadStatus.DOWNLOADING;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setExtraString(String extraString) {
        this.extraString = extraString;
    }

    public void setFileUri(String fileUri) {
        this.fileUri = fileUri;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setIsSync(boolean sync) {
        this.isSync = sync;
        if (!sync) {
            Log.i("MaterialData", "isSync=false, id=" + getTemplateId());
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPreviewPath(String previewPath) {
        this.previewPath = previewPath;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setSourceFilePath(String sourceFilePath) {
        this.sourceFilePath = sourceFilePath;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStatus(DownloadStatus status) {
        // A null status is logged and ignored, so the previous status stays in place instead of
        // being reset to UNDOWNLOAD.
        if (status == null) {
            Log.e("MaterialData", "setStatus: status is null");
            return;
        }
        this.status = status.toString();
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public void setThumbnailUri(String thumbnailUri) {
        this.thumbnailUri = thumbnailUri;
    }

    public void setTitleId(String titleId) {
        this.titleId = titleId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    /**
     * <p>Description: Just update some info from remote.
     *
     * @param materialData materialData
     */
    public void updateFromRemoteData(MaterialData materialData) {
        if (materialData == null) {
            return;
        }
        // titleId, sourceFilePath, previewPath, flag and isSelected are never taken from the
        // remote record, so their local values survive the merge.
        templateId = materialData.getTemplateId();
        name = materialData.getName();
        type = materialData.getType();
        categoryId = materialData.getCategoryId();
        thumbnailUri = materialData.thumbnailUri;
        order = materialData.order;
        createTime = materialData.getCreateTime();
        startTime = materialData.getStartTime();
        endTime = materialData.getEndTime();
        extraString = materialData.getExtraString();
        fileUri = materialData.fileUri;
        description = materialData.getDescription();
        updateTime = materialData.getUpdateTime();
        isSync = materialData.isSync;
        // The test reads this object's status before it is overwritten, so LOCAL, DOWNLOAD and
        // DOWNLOAD_UNPARSED materials keep their own version, status and thumbnailPath. Example:
        // local DOWNLOAD merged with remote UNDOWNLOAD stays DOWNLOAD, while local UNDOWNLOAD
        // merged with remote REMOTE_DOWNLOAD becomes REMOTE_DOWNLOAD.
        if (isUnDownload() || isRemoteDownload()) {
            version = materialData.getVersion();
            // Reading through getStatus turns an empty remote status into the stored string
            // UNDOWNLOAD.
            setStatus(materialData.getStatus());
            thumbnailPath = materialData.thumbnailPath;
        }
    }
}
