/*
 * Adds a watermark element id to the shared element attributes. Its clone relies entirely on
 * SimpleWmElementAttr.clone, since the one added field is an immutable string that can be shared.
 */
package com.hihonor.camera.materialservice.watermarkmaterial.data;

/**
 * 存放在普通模式中具体元素的各项配置参数
 */
public class FgSimpleWmElement extends SimpleWmElementAttr {

    /**
     * 当前水印元素的Id
     */
    private String wmElmId;

    @Override
    public FgSimpleWmElement clone() {
        SimpleWmElementAttr attr = super.clone();
        FgSimpleWmElement wmElement = null;
        if (attr instanceof FgSimpleWmElement) {
            wmElement = (FgSimpleWmElement) attr;
        }
        return wmElement;
    }

    public String getWmElmId() {
        return wmElmId;
    }

    public void setWmElmId(String wmElmId) {
        this.wmElmId = wmElmId;
    }
}
