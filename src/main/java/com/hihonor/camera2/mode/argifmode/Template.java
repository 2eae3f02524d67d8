/*
 * Holds the metadata of one AR motion GIF template. Callers build it by chaining setters that
 * return the same instance, and it resolves file paths by joining a directory with a stored file
 * name. It decodes and caches the thumbnail on first request. It tracks whether the template's
 * loading is still in progress and notifies each registered listener once when onLoadingFinish
 * runs. isPreviewValid checks the required fields first and then whether the preview files exist
 * on disk, so a template can be rejected before use.
 */
package com.hihonor.camera2.mode.argifmode;

import logging.DebugLogger;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.plugin.function.impl.extra.Loadable;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.Util;

import java.io.File;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * AR motion GIF data source
 */
public class Template implements Loadable {
    public static final String CAPTURE_TYPE = "1";
    private static final String PORTRAIT = "2";
    private static final String TAG = "Template";
    private boolean isBuiltIn = true;
    /**
     * Starts true and only onLoadingFinish clears it; isLoading() ignores it for built-in
     * templates.
     */
    private boolean isLoading = true;
    private boolean isNeedShowMusic = false;
    private boolean isNeedToDownload = false;
    private String author;
    private String categoryCn;
    private String categoryEn;
    private String description;
    private String designer;
    private String iconUri;
    private String id;
    private String musicPath;
    private String previewDirectory;
    private String version;
    private String thumbnailPath;
    private String templateDirectory;
    private String type;
    private String videoPath;
    private String layout;
    private String titleCn;
    private String titleEn;
    private String titleId;
    private int duration;
    private int shots;
    private Drawable thumbnail;
    /**
     * Copy-on-write lets onLoadingFinish iterate a snapshot while listeners are added or removed
     * from other threads, without a ConcurrentModificationException.
     */
    private List<OnLoadingFinishListener> onLoadingFinishListener = new CopyOnWriteArrayList<>();
    public Template(String id) {
        this.id = id;
    }

    @Override
    public void addOnLoadingFinishListener(OnLoadingFinishListener listener) {
        // Duplicates are skipped, so a listener registered twice is still called only once per
        // loading finish.
        if (onLoadingFinishListener.contains(listener)) {
            return;
        }
        onLoadingFinishListener.add(listener);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        if (!(obj instanceof Template)) {
            return false;
        }

        // Equality uses only id, version and the two titles, the same fields hashed in hashCode;
        // paths, flags and the thumbnail do not affect it, so both methods must change together.
        final Template template = (Template) obj;
        return Objects.equals(id, template.id)
                && Objects.equals(version, template.version)
                && Objects.equals(titleCn, template.titleCn)
                && Objects.equals(titleEn, template.titleEn);
    }

    public String getCategoryCn() {
        return categoryCn;
    }

    public String getCategoryEn() {
        return categoryEn;
    }

    public int getDuration() {
        return duration;
    }

    public String getIconUri() {
        return iconUri;
    }

    public String getId() {
        return id;
    }

    public String getMusicPath() {
        // The music file lives under templateDirectory, while the video and thumbnail live under
        // previewDirectory; a templateDirectory "/data/t1" and musicPath "bgm.mp3" give
        // "/data/t1/bgm.mp3", and an unset field becomes the text "null" in the path.
        return templateDirectory + File.separator + musicPath;
    }

    public String getPreviewDirectory() {
        return previewDirectory;
    }

    public int getShotsCount() {
        return shots;
    }

    public String getTemplateDirectory() {
        return templateDirectory;
    }

    public Drawable getThumbnail() {
        // The bitmap is decoded only while no drawable is cached; if decoding yields null, nothing
        // is cached and the next call tries again.
        if (thumbnail == null) {
            // The decode target size comes from a dimension resource in pixels, so it follows the
            // device density.
            Bitmap bitmap = Util.createBitmap(getThumbnailPath(),
                    AppUtil.getDimensionPixelSize(R.dimen.rotate_option_image_scroll_bar_mask_height));
            if (bitmap != null) {
                thumbnail = new BitmapDrawable(AppUtil.getContext().getResources(), bitmap);
            }
        }
        return thumbnail;
    }

    public String getThumbnailPath() {
        // Same joining rule as getVideoPath: previewDirectory "/p" and thumbnailPath "t.png" give
        // "/p/t.png".
        return previewDirectory + File.separator + thumbnailPath;
    }

    public String getTitleCn() {
        return titleCn;
    }

    public String getTitleEn() {
        return titleEn;
    }

    public String getTitleId() {
        return titleId;
    }

    public String getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public String getVideoPath() {
        return previewDirectory + File.separator + videoPath;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, version, titleCn, titleEn);
    }

    public boolean isBuiltIn() {
        return isBuiltIn;
    }

    @Override
    public boolean isLoading() {
        // Built-in templates never report loading, whatever the isLoading field holds.
        if (isBuiltIn) {
            return false;
        }
        return isLoading;
    }

    @Override
    public boolean isNeedDownload() {
        return isNeedToDownload;
    }

    @Override
    public boolean isNeedShowMusic() {
        return isNeedShowMusic;
    }

    public boolean isPortrait() {
        // Only a layout of exactly "2" counts as portrait; null or any other value is treated as
        // not portrait.
        return PORTRAIT.equals(layout);
    }

    /**
     * Package-private check. The cheap field checks run before the two file-system lookups, and
     * each failure logs a warning and returns false at the first problem found.
     */
    boolean isPreviewValid() {
        if (previewDirectory == null) {
            Logger.w(TAG, "preview directory is null");
            return false;
        }
        if (videoPath == null) {
            Logger.w(TAG, "video path is null");
            return false;
        }
        // Only templates whose type equals CAPTURE_TYPE ("1") pass; a null type is rejected before
        // equals is called.
        if (type == null || !type.equals(CAPTURE_TYPE)) {
            Logger.w(TAG, "type is not capture template");
            return false;
        }
        Logger.pass();
        // Both existence checks use the full joined paths, so previewDirectory and the file names
        // must all be set for these to succeed.
        if (!new com.hihonor.camera2.utils.File(getVideoPath()).exists()) {
            Logger.w(TAG, "video file does not exist in " + getVideoPath());
            return false;
        }
        if (!new com.hihonor.camera2.utils.File(getThumbnailPath()).exists()) {
            Logger.w(TAG, "thumbnail file does not exist in " + getThumbnailPath());
            return false;
        }
        return true;
    }

    /**
     * Listeners are called in registration order and then cleared, so each fires at most once per
     * registration; a listener added later is called only if this method runs again.
     */
    void onLoadingFinish(boolean result) {
        DebugLogger.appendAndLog(new StringBuilder("template:").append(id).append(" decrypt "),
                result ? "succeed" : "failed", TAG);
        for (OnLoadingFinishListener listener : onLoadingFinishListener) {
            listener.onLoadingFinish(result);
        }
        // isLoading is cleared only after the callbacks, so a non-built-in template still reports
        // loading while its listeners run; it is set to false even when result is false.
        onLoadingFinishListener.clear();
        isLoading = false;
    }

    @Override
    public void removeOnLoadingFinishListener(OnLoadingFinishListener listener) {
        onLoadingFinishListener.remove(listener);
    }

    public Template setAuthor(String author) {
        this.author = author;
        return this;
    }

    public Template setBuiltIn(boolean builtIn) {
        isBuiltIn = builtIn;
        return this;
    }

    public Template setCategoryCn(String categoryCn) {
        this.categoryCn = categoryCn;
        return this;
    }

    public Template setCategoryEn(String categoryEn) {
        this.categoryEn = categoryEn;
        return this;
    }

    public Template setDescription(String description) {
        this.description = description;
        return this;
    }

    public Template setDesigner(String designer) {
        this.designer = designer;
        return this;
    }

    /**
     * A value that is not an integer, including null, which parseInt also rejects with
     * NumberFormatException, leaves duration unchanged (0 if never set): "15" stores 15, "abc"
     * only logs a warning.
     */
    public Template setDuration(String duration) {
        try {
            this.duration = Integer.parseInt(duration);
        } catch (NumberFormatException e) {
            Logger.w(TAG, "duration number format error");
        }
        return this;
    }

    public Template setIconUri(String iconUri) {
        this.iconUri = iconUri;
        return this;
    }

    public Template setLayout(String layout) {
        this.layout = layout;
        return this;
    }

    public Template setMusicPath(String musicPath) {
        this.musicPath = musicPath;
        return this;
    }

    /**
     * This setter and setNeedToDownload return void, so they cannot be part of a setter chain.
     */
    public void setNeedShowMusic(boolean needShowMusic) {
        isNeedShowMusic = needShowMusic;
    }

    public void setNeedToDownload(boolean needToDownload) {
        isNeedToDownload = needToDownload;
    }

    public Template setPreviewDirectory(String previewDirectory) {
        this.previewDirectory = previewDirectory;
        return this;
    }

    /**
     * Same parse rule as setDuration: an unparsable value keeps the previous shot count.
     */
    public Template setShotsCount(String shots) {
        try {
            this.shots = Integer.parseInt(shots);
        } catch (NumberFormatException e) {
            Logger.w(TAG, "shots number format error");
        }
        return this;
    }

    public Template setTemplateDirectory(String templateDirectory) {
        this.templateDirectory = templateDirectory;
        return this;
    }

    public Template setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
        return this;
    }

    public Template setTitleCn(String titleCn) {
        this.titleCn = titleCn;
        return this;
    }

    public Template setTitleEn(String titleEn) {
        this.titleEn = titleEn;
        return this;
    }

    public Template setTitleId(String titleId) {
        this.titleId = titleId;
        return this;
    }

    public Template setType(String type) {
        this.type = type;
        return this;
    }

    public Template setVersion(String version) {
        this.version = version;
        return this;
    }

    public Template setVideoPath(String videoPath) {
        this.videoPath = videoPath;
        return this;
    }

    @Override
    public String toString() {
        return "Template{" + "id='" + id + '\'' + ", type='" + type + '\'' + ", version='" + version
                + '\'' + ", titleCn='" + titleCn + '\'' + ", titleEn='" + titleEn + '\''
                + ", titleId='" + titleId + '\'' + ", categoryCn='" + categoryCn + '\''
                + ", categoryEn='" + categoryEn + '\'' + ", thumbnailPath='" + thumbnailPath
                + ", iconUri='" + iconUri + '\'' + ", videoPath='" + videoPath + '\''
                + ", musicPath='" + musicPath + '\'' + ", author='" + author + '\'' + ", designer='"
                + designer + '\'' + ", description='" + description + '\'' + ", thumbnail="
                + thumbnail + ", templateDirectory='" + templateDirectory + '\''
                + ", previewDirectory='" + previewDirectory + '\'' + ", isBuiltIn=" + isBuiltIn
                + '}';
    }
}
