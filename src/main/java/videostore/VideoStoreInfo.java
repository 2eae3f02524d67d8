package videostore;

import android.location.Location;
import android.media.CamcorderProfile;

/**
 * What a recorded video is stored under: its profile and orientation, its name (the title, which
 * carries the file extension, is also the file name), the time it was taken, its place and its
 * path.
 */
public class VideoStoreInfo {
    private CamcorderProfile profile;

    private int orientation;

    private String fileExt;

    private long fileNameTime;

    private Location location;

    private String title;

    private String path;

    public CamcorderProfile getProfile() {
        return profile;
    }

    public void setProfile(CamcorderProfile profile) {
        this.profile = profile;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public String getFileExt() {
        return fileExt;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    /**
     * The time the video's name is made from, also its date taken.
     *
     * @param fileNameTime milliseconds since the epoch
     */
    public void setFileNameTime(long fileNameTime) {
        this.fileNameTime = fileNameTime;
    }

    public long getDateTaken() {
        return fileNameTime;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * Names the video; the name is its title until a title is set.
     *
     * @param name the video's name
     */
    public void setName(String name) {
        this.title = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFileName() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
