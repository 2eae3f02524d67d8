/*
 * Holds one vlog template entry read from the template JSON: its id, title resource name, preview
 * image, demo video, music file, shooting mode, resolution, camera id, duration and display index.
 * File names are turned into full paths by joining them to fixed product directories. The preview
 * image is decoded once and then cached. An entry counts as usable only when it has an id and its
 * music file exists. Entries sort by ascending index, which VlogTemplate uses to order its list.
 */
package com.hihonor.camera2.mode.vlog.template;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Size;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera2.function.resolution.uiservice.VideoSizes;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.FileUtil;
import com.hihonor.camera2.utils.ResourceUtil;
import com.hihonor.camera2.utils.StringUtil;
import com.hihonor.camera2.utils.Util;

import java.nio.file.Paths;

/**
 * Vlog模版按序号排序, 模版号, cameraId, 分辨率
 */
public class VlogMusic implements Comparable<VlogMusic> {

    /**
     * 模板id
     */
    private String id;

    /**
     * 模板标题
     */
    private String titleId;

    /**
     * 模板预览
     */
    private String preview;

    /**
     * Template promotion video
     */
    private String demoMp4;

    /**
     * 模板背景音乐
     */
    private String music;

    /**
     * 模板使用的拍摄模式
     */
    private String modeName;

    /**
     * 分辨率
     */
    private int[] resolution;

    /**
     * 摄像头ID
     */
    private int cameraId;

    /**
     * 视频总时长
     */
    private int duration;

    /**
     * 模板显示序号, 排序时大的后显示
     */
    private int index;

    /**
     * Holds the decoded preview once a getPreviewIcon call succeeds; it stays null while decoding
     * fails.
     */
    private Drawable previewIcon;

    /**
     * Resolves the preview file name against the template directory, the same directory that holds
     * the demo videos and the template JSON.
     */
    private String getIconPath() {
        return Paths.get("/product_h/etc/camera/vlogtemplate", getPreview()).toString();
    }

    @Override
    public int compareTo(VlogMusic other) {
        // A null other is treated as equal instead of throwing.
        if (other == null) {
            return 0;
        }
        // Sorts by ascending index: index 3 against 5 gives -2, so the entry with index 3 comes
        // first.
        return this.index - other.index;
    }

    public int getCameraId() {
        return cameraId;
    }

    public String getDemoMp4() {
        return demoMp4;
    }

    public int getDuration() {
        return duration;
    }

    public String getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public String getModeName() {
        return modeName;
    }

    public String getMusic() {
        return music;
    }

    /**
     * Music files live in a different directory from previews and demo videos; isValid checks for
     * a file at this path.
     */
    public String getMusicPath() {
        return Paths.get("/product_h/etc/autoeditres/music", getMusic()).toString();
    }

    public String getPreview() {
        return preview;
    }

    /**
     * 获取模板预览图
     *
     * @return 模板预览图图标
     */
    public Drawable getPreviewIcon() {
        // When decoding returns null nothing is cached, so each later call reads the file again.
        if (previewIcon == null) {
            // The bitmap is sized from the capture mode button dimension resource.
            Bitmap bitmap =
                Util.createBitmap(getIconPath(), AppUtil.getDimensionPixelSize(
                    R.dimen.capture_mode_button_normal_protect_size));
            if (bitmap != null) {
                previewIcon = new BitmapDrawable(AppUtil.getContext().getResources(), bitmap);
            }
        }
        return previewIcon;
    }

    /**
     * 获取录像时长
     *
     * @return 总时长减一, 时长不大于0时返回0
     */
    public int getRecordDuration() {
        // Example: duration 15 gives 14, while 0 or any negative value gives 0.
        return duration > 0 ? duration - 1 : 0;
    }

    public Size getResolution() {
        // Falls back to VideoSizes.SIZE_1080P when no two-element array was ever set. Element 0 is the width and
        // element 1 the height.
        return resolution == null ? VideoSizes.SIZE_1080P : new Size(resolution[0], resolution[1]);
    }

    /**
     * 根据模板的标题 id，获取模板名称
     *
     * @param context 当前上下文
     * @return 模板名称
     */
    public String getTemplateName(Context context) {
        // Returns an empty name for a non-Activity context or for an Activity that ActivityUtil
        // reports as inactive, so resources are read only through an active Activity.
        if (!(context instanceof Activity) || !ActivityUtil.isActivityActive((Activity) context)) {
            return "";
        }
        // titleId holds a string resource name, which ResourceUtil turns into an id before the
        // lookup.
        return context.getResources().getString(ResourceUtil.getStringId(context, titleId));
    }

    public String getTitleId() {
        return titleId;
    }

    public String getVideoPath() {
        return Paths.get("/product_h/etc/camera/vlogtemplate", getDemoMp4()).toString();
    }

    /**
     * 音乐必须有唯一id，音乐文件必须存在
     *
     * @return true, 如果音乐配置合法，否则false.
     */
    public boolean isValid() {
        if (StringUtil.isEmptyString(id)) {
            return false;
        }
        // An entry passes only with a non-empty id and an existing file at getMusicPath.
        return FileUtil.isFileExist(getMusicPath());
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public void setDemoMp4(String demoMp4) {
        this.demoMp4 = demoMp4;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setModeName(String modeName) {
        this.modeName = modeName;
    }

    public void setMusic(String music) {
        this.music = music;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public void setResolution(@NonNull int[] resolution) {
        // Arrays that do not hold exactly a width and a height are ignored and the previous value
        // is kept, so getResolution always reads two elements.
        if (resolution.length != 2) {
            return;
        }
        this.resolution = resolution;
    }

    public void setTitleId(String titleId) {
        this.titleId = titleId;
    }
}
