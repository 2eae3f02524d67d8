/*
 * Holds one encoded frame's data as plain mutable fields. Only the name is fixed at construction;
 * every other field stays null or 0 until its setter is called. Setters store exactly the
 * reference or value they are given, with no checks and no locking, so whoever fills the buffer
 * and whoever reads it must agree on when that happens.
 */
package mediabuffer;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * One encoded audio or video frame: its bytes, its codec buffer info and the data of the camera
 * frame it was encoded from.
 */
public class MediaBuffer {
    /**
     * Final and the only value the constructor sets; it may be null, and toString prints it as it
     * is.
     */
    private final String name;

    /**
     * Kept by reference, so a reader sees the position and limit that the caller left on the
     * buffer.
     */
    private ByteBuffer byteBuffer;

    private MediaCodec.BufferInfo bufferInfo;

    private long timestampUs;

    private long frameIndex;

    private long frameId;

    private long captureTimestamp;

    private int bufferType;

    /**
     * The three input fields are untyped, so a reader must cast each one to whatever the writer
     * stored.
     */
    private Object inputInfo;

    private Object inputAttributes;

    private Object inputExtra;

    public MediaBuffer(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public ByteBuffer getByteBuffer() {
        return byteBuffer;
    }

    public void setByteBuffer(ByteBuffer byteBuffer) {
        this.byteBuffer = byteBuffer;
    }

    public MediaCodec.BufferInfo getBufferInfo() {
        return bufferInfo;
    }

    public void setBufferInfo(MediaCodec.BufferInfo bufferInfo) {
        this.bufferInfo = bufferInfo;
    }

    public long getTimestampUs() {
        return timestampUs;
    }

    public void setTimestampUs(long timestampUs) {
        this.timestampUs = timestampUs;
    }

    public long getFrameIndex() {
        return frameIndex;
    }

    public void setFrameIndex(long frameIndex) {
        this.frameIndex = frameIndex;
    }

    public long getFrameId() {
        return frameId;
    }

    public void setFrameId(long frameId) {
        this.frameId = frameId;
    }

    public long getCaptureTimestamp() {
        return captureTimestamp;
    }

    public void setCaptureTimestamp(long captureTimestamp) {
        this.captureTimestamp = captureTimestamp;
    }

    public int getBufferType() {
        return bufferType;
    }

    public void setBufferType(int bufferType) {
        this.bufferType = bufferType;
    }

    public Object getInputInfo() {
        return inputInfo;
    }

    public void setInputInfo(Object inputInfo) {
        this.inputInfo = inputInfo;
    }

    public Object getInputAttributes() {
        return inputAttributes;
    }

    public void setInputAttributes(Object inputAttributes) {
        this.inputAttributes = inputAttributes;
    }

    public Object getInputExtra() {
        return inputExtra;
    }

    public void setInputExtra(Object inputExtra) {
        this.inputExtra = inputExtra;
    }

    @Override
    public String toString() {
        // Leaves out the bytes, the buffer info, the capture timestamp and the input fields, so
        // printing never reads the buffer's contents.
        return "MediaBuffer{name=" + name + ", timestampUs=" + timestampUs + ", frameIndex=" + frameIndex
                + ", frameId=" + frameId + ", bufferType=" + bufferType + "}";
    }
}
