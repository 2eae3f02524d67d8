package storyclip;

import android.graphics.Bitmap;

import com.hihonor.camera2.utils.Util;

import java.io.File;

/**
 * One clip slot of a story: the file a segment is recorded to and the segment's duration. A clip
 * counts as saved while its file exists and is not empty.
 */
public final class ClipInfo {
    private final String path;

    private final long duration;

    ClipInfo(String path, long duration) {
        this.path = path;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }

    public boolean isSaved() {
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }

    /**
     * A frame of the recorded clip, or null while nothing is saved.
     */
    public Bitmap getThumbnail() {
        return isSaved() ? Util.getVideoFrame(path, null, ClipManager.THUMBNAIL_SIZE) : null;
    }
}
