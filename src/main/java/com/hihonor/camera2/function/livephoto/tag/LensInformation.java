/*
 * Mutable holder for one lens segment within a MovieTag's lens list, pairing a lens string and
 * start and end times with a MagicMoment that carries scene slices.
 */
package com.hihonor.camera2.function.livephoto.tag;

public class LensInformation {
    /**
     * 镜头类型
     */
    private String lens;

    /**
     * 精彩瞬间
     */
    private MagicMoment magicMoment;

    /**
     * 段落开始时间
     */
    private long startTime;

    /**
     * 段为结束时间
     */
    private long endTime;

    public long getEndTime() {
        return endTime;
    }

    public String getLens() {
        return lens;
    }

    public MagicMoment getMagicMoment() {
        return magicMoment;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Stored as given; nothing here checks it against startTime, and both times stay 0 until set.
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setLens(String lens) {
        this.lens = lens;
    }

    public void setMagicMoment(MagicMoment magicMoment) {
        this.magicMoment = magicMoment;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
