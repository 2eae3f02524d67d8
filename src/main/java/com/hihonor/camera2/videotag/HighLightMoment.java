/*
 * Plain data holder for one highlight moment: a timestamp, a type string and a float confidence
 * level, each with a getter and setter. It is the element type of the highlight list held by
 * MagicMoment.
 */
package com.hihonor.camera2.videotag;

public class HighLightMoment {
    private float confidenceLevel;

    private long timestamp;

    private String type;

    /**
     * Leaves timestamp at 0, type null and confidence at 0.0f until the setters run.
     */
    public HighLightMoment() {
    }

    /**
     * Parameters come in the order timestamp, type, confidence, which differs from the order the
     * fields are declared in.
     */
    public HighLightMoment(long timestamp, String type, float confidenceLevel) {
        this.timestamp = timestamp;
        this.type = type;
        this.confidenceLevel = confidenceLevel;
    }

    public float getConfidenceLevel() {
        return this.confidenceLevel;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public String getType() {
        return this.type;
    }

    public void setConfidenceLevel(float confidenceLevel) {
        this.confidenceLevel = confidenceLevel;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(String type) {
        this.type = type;
    }
}
