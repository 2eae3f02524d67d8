/*
 * Root tag for one recorded clip; MultiVideoTagManager.getMovieTag serialises it to JSON. It
 * carries clip-wide settings (BGM name and switch, LUT name, watermark flag, type, ids, duration)
 * and ordered lists of lens segments and transitions. The manager appends to those lists as
 * recording proceeds. The manager creates it in initData with type "Typedualview" and fills bgm,
 * the BGM switch and the LUT name there. The lists start null and are replaced with
 * CopyOnWriteArrayList on their first append.
 */
package com.hihonor.camera2.videotag;

import java.util.List;

/**
 * 影片标签类
 *
 */
public class MovieTag {
    /**
     * 用户选择的BGM或者默认为无
     */
    private String bgm;

    /**
     * 总时长
     */
    private String duration;

    /**
     * 模板 id
     */
    private String id;

    /**
     * 镜头切换信息
     */
    private List<LensInformation> lensInformations;

    /**
     * 用户选择的 lut 名称
     */
    private String lutName;

    /**
     * 精彩瞬间标签
     */
    private MagicMoment magicMoment;

    /**
     * 原始文件 id
     */
    private String parentId;

    /**
     * 内容子类型
     */
    private String subType;

    /**
     * 转场信息
     */
    private List<Transition> transitions;

    /**
     * 内容类型
     */
    private String type;

    /**
     * 是否开启BGM
     */
    private boolean isBgmOn;

    /**
     * 视频中是否包含品牌水印
     */
    private boolean isHaveWatermark;

    /**
     * Set at most once by the manager, in vlog mode only, from a stored template preference;
     * otherwise it stays null.
     */
    public String getBgm() {
        return this.bgm;
    }

    public String getDuration() {
        return this.duration;
    }

    public String getId() {
        return this.id;
    }

    /**
     * Returns the live list, not a copy. The manager appends to it and edits its last entry
     * directly through this getter.
     */
    public List<LensInformation> getLensInformations() {
        return this.lensInformations;
    }

    /**
     * The manager stores an empty string here when the LUT is null or "none".
     */
    public String getLutName() {
        return this.lutName;
    }

    public MagicMoment getMagicMoment() {
        return this.magicMoment;
    }

    public String getParentId() {
        return this.parentId;
    }

    public String getSubType() {
        return this.subType;
    }

    public List<Transition> getTransitions() {
        return this.transitions;
    }

    public String getType() {
        return this.type;
    }

    /**
     * Read with isBgmOn and written with setBgmOn; the manager only ever sets it to true.
     */
    public boolean isBgmOn() {
        return this.isBgmOn;
    }

    public boolean isHaveWatermark() {
        return this.isHaveWatermark;
    }

    public void setBgm(String bgm) {
        this.bgm = bgm;
    }

    public void setBgmOn(boolean bgmOn) {
        this.isBgmOn = bgmOn;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * Read with isHaveWatermark and written with setHaveWatermark.
     */
    public void setHaveWatermark(boolean haveWatermark) {
        this.isHaveWatermark = haveWatermark;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLensInformations(List<LensInformation> lensInformations) {
        this.lensInformations = lensInformations;
    }

    public void setLutName(String lutName) {
        this.lutName = lutName;
    }

    public void setMagicMoment(MagicMoment magicMoment) {
        this.magicMoment = magicMoment;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    /**
     * Replaces the list outright, so any transitions already held are dropped.
     */
    public void setTransitions(List<Transition> transitions) {
        this.transitions = transitions;
    }

    public void setType(String type) {
        this.type = type;
    }
}
