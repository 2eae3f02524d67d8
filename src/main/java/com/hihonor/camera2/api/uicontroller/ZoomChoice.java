/*
 * Mutable description of one zoom option: value, lens tag, flags for hiding the value and for
 * being virtual, plus focus and lens type. The constructor sets only the value and the tag. The
 * other fields start at false or 0 until their setters run, and toString prints all six.
 */
package com.hihonor.camera2.api.uicontroller;

/**
 * ZoomChoice
 */
public class ZoomChoice {
    /**
     * NORMAL_FLAG
     */
    public static final String NORMAL_FLAG = "normal";

    /**
     * FIRST_TELE_FLAG
     */
    public static final String FIRST_TELE_FLAG = "first_tele";

    /**
     * SECOND_TELE_FLAG
     */
    public static final String SECOND_TELE_FLAG = "sedond_tele";

    /**
     * WIDE_FLAG
     */
    public static final String WIDE_FLAG = "wide";

    /**
     * The lens tag is free text: the constructor and setter store any string, including null,
     * without checking it against the four flag constants.
     */
    private float zoomValue;
    private String zoomLensTag;
    /**
     * This starts false, the same as an unset boolean, and only setNeedHiddenValue changes it.
     */
    private boolean needHiddenValue = false;
    private boolean isVirtual;
    /**
     * The constructor does not take these two, so zoomFocus reads 0.0 and zoomLensType reads 0
     * until their setters are called.
     */
    private float zoomFocus;
    private int zoomLensType;

    public ZoomChoice(float zoomValue, String zoomLensTag) {
        this.zoomValue = zoomValue;
        this.zoomLensTag = zoomLensTag;
    }

    /**
     * getZoomValue
     *
     * @return zoomValue
     */
    public float getZoomValue() {
        return zoomValue;
    }

    /**
     * isNeedHiddenValue
     *
     * @return isNeedHiddenValue
     */
    public boolean isNeedHiddenValue() {
        return needHiddenValue;
    }

    /**
     * Get string description
     *
     * @return Getting string
     */
    @Override
    public String toString() {
        // For example, new ZoomChoice(2.0f, "wide") prints ZoomChoice{zoomValue=2.0,
        // zoomLensTag='wide', needHiddenValue=false, isVirtual=false, zoomFocus=0.0,
        // zoomLensType=0}, and a null tag prints as 'null'.
        return "ZoomChoice{" +
                "zoomValue=" + zoomValue +
                ", zoomLensTag='" + zoomLensTag + '\'' +
                ", needHiddenValue=" + needHiddenValue +
                ", isVirtual=" + isVirtual +
                ", zoomFocus=" + zoomFocus +
                ", zoomLensType=" + zoomLensType +
                '}';
    }

    /**
     * getZoomLensTag
     *
     * @return zoomLensTag
     */
    public String getZoomLensTag() {
        return zoomLensTag;
    }

    /**
     * isVirtual
     *
     * @return isVirtual
     */
    public boolean isVirtual() {
        return isVirtual;
    }

    /**
     *  setNeedHiddenValue
     * @param needHiddenValue needHiddenValue
     */
    public void setNeedHiddenValue(boolean needHiddenValue) {
        this.needHiddenValue = needHiddenValue;
    }

    /**
     *  setVirtual
     *
     * @param isVirtual isVirtual
     */
    public void setVirtual(boolean isVirtual) {
        this.isVirtual = isVirtual;
    }

    /**
     *  setZoomFocus
     *
     * @param zoomFocus zoomFocus
     */
    public void setZoomFocus(float zoomFocus) {
        this.zoomFocus = zoomFocus;
    }

    /**
     *  setZoomLensTag
     *
     * @param zoomLensTag zoomLensTag
     */
    public void setZoomLensTag(String zoomLensTag) {
        this.zoomLensTag = zoomLensTag;
    }

    /**
     *  setZoomLensType
     *
     * @param zoomLensType zoomLensType
     */
    public void setZoomLensType(int zoomLensType) {
        this.zoomLensType = zoomLensType;
    }

    /**
     *  setZoomValue
     *
     * @param zoomValue zoomValue
     */
    public void setZoomValue(float zoomValue) {
        this.zoomValue = zoomValue;
    }

    /**
     *  getZoomFocus
     *
     * @return zoomFocus
     */
    public float getZoomFocus() {
        return zoomFocus;
    }

    /**
     *  getZoomLensType
     *
     * @return zoomLensType
     */
    public int getZoomLensType() {
        return zoomLensType;
    }
}
