/*
 * Mutable record of one tagged movie: identity, duration, score, similarity flag, template type
 * and theme, plus per-lens segments that nest magic moments and scene slices. It is reached
 * through VideoTagData, which holds a single instance.
 */
package com.hihonor.camera2.function.livephoto.tag;

import java.util.List;

public class MovieTag {
    /**
     * 电影ID
     */
    private String id;

    /**
     * 电影时长
     */
    private long duration;

    /**
     * 电影分数
     */
    private float score;

    /**
     * 是否相似
     */
    private boolean isSimilar;

    /**
     * 模板类型
     */
    private String type;

    /**
     * 电影主题
     */
    private String scene;

    /**
     * 每个镜头段落信息
     */
    private List<LensInformation> lensInformations;

    public long getDuration() {
        return duration;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the same list that was set, so changes made through it are seen by every holder of
     * this tag; null until set.
     */
    public List<LensInformation> getLensInformations() {
        return lensInformations;
    }

    public String getScene() {
        return scene;
    }

    public float getScore() {
        return score;
    }

    public String getType() {
        return type;
    }

    /**
     * Backed by the isSimilar field, with setSimilar as the matching setter; false by default.
     */
    public boolean isSimilar() {
        return isSimilar;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLensInformations(List<LensInformation> lensInformations) {
        this.lensInformations = lensInformations;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setSimilar(boolean isSimilar) {
        this.isSimilar = isSimilar;
    }

    public void setType(String type) {
        this.type = type;
    }
}
