/*
 * Holds a language identifier and the most recent template id as two plain strings with no
 * defaults, so either getter returns null until its setter has been called.
 */
package com.hihonor.camera.materialservice.watermarkmaterial.data;

/**
 * 存放最近一次的模板相关信息
 */
public class LatestTemplateInfo {
    /**
     * 语言标识
     */
    private String currentLanguage;

    /**
     * 最近一次的模板ID
     */
    private String lastTemplateId;

    public String getCurrentLanguage() {
        return currentLanguage;
    }

    public String getLastTemplateId() {
        return lastTemplateId;
    }

    public void setCurrentLanguage(String currentLanguage) {
        this.currentLanguage = currentLanguage;
    }

    public void setLastTemplateId(String lastTemplateId) {
        this.lastTemplateId = lastTemplateId;
    }
}
