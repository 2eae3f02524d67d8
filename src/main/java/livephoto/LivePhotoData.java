package livephoto;

/**
 * The data of one Live Photo: what the capture fixes (title, capture frame and time, orientation,
 * audio, video tag request) and what recording the video finds out (start and end frames, output
 * file, duration).
 */
public class LivePhotoData {
    private final String title;

    private final long captureId;

    private long captureTimestamp;

    private final int orientation;

    private final boolean hasAudio;

    private final boolean needsVideoTag;

    private final long tagLocation;

    private final long tagTime;

    private final long vdrTimestamp;

    private long startFrameId;

    private long startTimestamp;

    private long endFrameId;

    private long endTimestamp;

    private String outputPath;

    private long videoDuration;

    public LivePhotoData(String title, long captureId, long captureTimestamp, int orientation, boolean hasAudio,
            boolean needsVideoTag, long tagLocation, long tagTime, long vdrTimestamp) {
        this.title = title;
        this.captureId = captureId;
        this.captureTimestamp = captureTimestamp;
        this.orientation = orientation;
        this.hasAudio = hasAudio;
        this.needsVideoTag = needsVideoTag;
        this.tagLocation = tagLocation;
        this.tagTime = tagTime;
        this.vdrTimestamp = vdrTimestamp;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The frame id of the captured picture.
     */
    public long getCaptureId() {
        return captureId;
    }

    public long getCaptureTimestamp() {
        return captureTimestamp;
    }

    public void setCaptureTimestamp(long captureTimestamp) {
        this.captureTimestamp = captureTimestamp;
    }

    public int getOrientation() {
        return orientation;
    }

    public boolean hasAudio() {
        return hasAudio;
    }

    public boolean needsVideoTag() {
        return needsVideoTag;
    }

    public long getTagLocation() {
        return tagLocation;
    }

    public long getTagTime() {
        return tagTime;
    }

    public long getVdrTimestamp() {
        return vdrTimestamp;
    }

    public void setStartFrameId(long startFrameId) {
        this.startFrameId = startFrameId;
    }

    /**
     * The capture time of the video's first frame; 0 until a first key frame is accepted.
     */
    public long getStartTimestamp() {
        return startTimestamp;
    }

    public void setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public void setEndFrameId(long endFrameId) {
        this.endFrameId = endFrameId;
    }

    public void setEndTimestamp(long endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }
}
