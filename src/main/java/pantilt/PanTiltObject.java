package pantilt;

import android.graphics.Rect;

import com.hihonor.camera2.function.autotrack.constants.BorderType;

/**
 * One object the pan-tilt tracking follows on the preview: its track, where it is on the screen,
 * the border it is drawn with, whether it is hidden, and when it was first drawn.
 */
public final class PanTiltObject {
    private final int trackId;

    private final TrackInfo trackInfo;

    private final BorderType borderType;

    private final boolean isHidden;

    private long drawTime;

    public PanTiltObject(int trackId, Rect rect, BorderType borderType, boolean isHidden) {
        this.trackId = trackId;
        this.trackInfo = new TrackInfo(rect);
        this.borderType = borderType;
        this.isHidden = isHidden;
    }

    public int getTrackId() {
        return trackId;
    }

    public TrackInfo getTrackInfo() {
        return trackInfo;
    }

    public BorderType getBorderType() {
        return borderType;
    }

    public boolean isHidden() {
        return isHidden;
    }

    /**
     * The time the object was first drawn, 0 or less while it never was.
     */
    public long getDrawTime() {
        return drawTime;
    }

    public void setDrawTime(long drawTime) {
        this.drawTime = drawTime;
    }

    /**
     * Where the tracked object is, in preview (screen) coordinates.
     */
    public static final class TrackInfo {
        private final Rect rect;

        TrackInfo(Rect rect) {
            this.rect = rect;
        }

        public Rect getRect() {
            return rect;
        }
    }
}
