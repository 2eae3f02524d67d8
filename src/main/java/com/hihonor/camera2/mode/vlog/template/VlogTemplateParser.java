/*
 * Loads the vlog template JSON from the template directory, converts it into a VlogTemplate and
 * drops entries whose shooting mode the device cannot run. getVlogTemplate reads and parses the
 * file on every call, and getVlogMusic builds on it to find one entry by id. Two mapping helpers
 * turn template values into the values the capture side uses: a configured camera id becomes a
 * shot camera id, and a mode name becomes a mode class name.
 */
package com.hihonor.camera2.mode.vlog.template;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.arvector.utils.GsonUtils;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CollectionUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

/**
 * Vlog 模板JSON解析工具类
 */
public class VlogTemplateParser {
    private static final String TAG = "VlogTemplateParser";

    private static final String JSON_FILE_NAME = "vlog_template_script.json";

    /**
     * 过滤不支持的模板
     *
     * @param template 模板配置
     */
    private static void filterUnSupportTemplate(VlogTemplate template) {
        // A null template or an empty list needs no filtering, and this early return also keeps
        // the loop below off the immutable empty list that getMusics returns for a missing list.
        if (template == null || CollectionUtil.isEmptyCollection(template.getMusics())) {
            return;
        }
        List<String> filterList = new ArrayList<>();
        // Dual back video templates are removed only when CameraUtil reports no support; otherwise
        // the filter list stays empty and the helper returns at once.
        if (!CameraUtil.isDualBackVideoSupported()) {
            filterList.add("dual_back_video");
        }

        filterUnSupportTemplateByModeName(template, filterList);
    }

    /**
     * 根据配置的拍摄模式过滤模板
     *
     * @param template 模板列表
     * @param filterList 需要过滤的模式名称
     */
    private static void filterUnSupportTemplateByModeName(VlogTemplate template, List<String> filterList) {
        if (CollectionUtil.isEmptyCollection(filterList)) {
            return;
        }
        // Removes through the iterator of the template's own list, which getMusics returns, so the
        // removals persist; removing inside a for-each loop would throw
        // ConcurrentModificationException.
        Iterator<VlogMusic> iterator = template.getMusics().iterator();
        while (iterator.hasNext()) {
            VlogMusic musicTemplate = iterator.next();
            String modeName = musicTemplate.getModeName();
            if (filterList.contains(modeName)) {
                iterator.remove();
            }
        }
    }

    public static VlogMusic getVlogMusic(String musicId) {
        if (musicId == null || musicId.isEmpty()) {
            Logger.d(TAG, "getVlogMusic, musicId is null");
            return null;
        }
        // The file is read and parsed again on each lookup.
        Optional<VlogTemplate> templates = getVlogTemplate();
        if (!templates.isPresent() || templates.get().getMusics().isEmpty()) {
            Logger.d(TAG, "vlog music templates is error.");
            return null;
        }
        // Returns the first entry with a matching id in index order, so among duplicate ids the
        // lowest index wins.
        for (VlogMusic musicTemplate : templates.get().getMusics()) {
            if (musicId.equals(musicTemplate.getId())) {
                return musicTemplate;
            }
        }
        Logger.d(TAG, "music template is not found, music id = " + musicId);
        return null;
    }

    public static Optional<VlogTemplate> getVlogTemplate() {
        File jsonFile = new File("/product_h/etc/camera/vlogtemplate", JSON_FILE_NAME);
        if (!jsonFile.exists()) {
            Logger.i(TAG, "Templates file directory: " + jsonFile.getPath() + " incorrect");
            return Optional.empty();
        }
        // An IOException leaves content empty, so a read failure takes the same empty-result path
        // as an empty file.
        String content = "";
        try {
            content = new String(Files.readAllBytes(jsonFile.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logger.w(TAG, CameraUtil.getExceptionMessage(e));
        }
        if (content.isEmpty()) {
            Logger.i(TAG, "No data in the file: " + jsonFile.getPath());
            return Optional.empty();
        }
        VlogTemplate template = GsonUtils.stringToObject(content, VlogTemplate.class);
        filterUnSupportTemplate(template);
        // ofNullable turns a null parse result into an empty Optional; the filter above already
        // skips a null template.
        return Optional.ofNullable(template);
    }

    /**
     * 将模板中配置的摄像头ID转换为拍摄使用的摄像头ID，不支持的返回-1
     */
    public static int parseShotCameraId(@NonNull int cameraId) {
        // Configured id 0 becomes 2, 1 stays 1, and every other value is unsupported and gives -1.
        switch (cameraId) {
            case 0: {
                return 2;
            }
            case 1: {
                return 1;
            }
            default: {
                return -1;
            }
        }
    }

    /**
     * 解析模板中配置的拍摄模式名称，根据模式ID返回对应的拍摄模式类
     */
    public static String parseShotMode(@NonNull String shotMode) {
        // Any name not listed here, including an empty one, falls back to the story mode class; a
        // null argument makes the string switch throw NullPointerException.
        switch (shotMode) {
            case "single_video": {
                return "com.hihonor.camera2.mode.video.SingleVideoMode";
            }
            case "dual_video": {
                return "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoFrontBackMode";
            }
            case "dual_video_picture_in_picture_swap": {
                return "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicSwapMode";
            }
            case "dual_video_picture_in_picture": {
                return "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicMode";
            }
            case "dual_back_video": {
                return "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoMode";
            }
            default: {
                return "com.hihonor.camera2.mode.story.StoryMode";
            }
        }
    }
}
