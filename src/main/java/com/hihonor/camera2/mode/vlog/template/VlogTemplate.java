/*
 * Top-level object of the vlog template file, holding a description, a version and the list of
 * VlogMusic entries, which getMusics hands out sorted by index.
 */
package com.hihonor.camera2.mode.vlog.template;

import java.util.Collections;
import java.util.List;

/**
 * Vlog模板
 */
public class VlogTemplate {

    /* 描述 */
    private String description;

    /* 模板列表 */
    private List<VlogMusic> musics;

    /* 版本 */
    private String version;

    public String getDescription() {
        return description;
    }

    /**
     * 获取按序号排序的模板列表
     *
     * @return 模板列表
     */
    public List<VlogMusic> getMusics() {
        // A missing list yields an immutable empty list, so callers need no null check but cannot
        // add to the result.
        if (musics == null) {
            return Collections.emptyList();
        }
        // Sorts the stored list in place and returns it, so removals by callers, such as the
        // parser's filtering, change this template.
        Collections.sort(musics);
        return musics;
    }

    public String getVersion() {
        return version;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMusics(List<VlogMusic> musics) {
        this.musics = musics;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
