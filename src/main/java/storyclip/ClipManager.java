package storyclip;

import android.content.Context;
import android.os.Environment;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.shared.story.template.Segment;
import com.hihonor.camera2.utils.FileUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The clips of one story project: one clip per template segment, all kept in the project's save
 * directory under the app's files. The composed story is written by the video editor to the
 * camera folder.
 */
public final class ClipManager {
    public static final int THUMBNAIL_SIZE = 256;

    private static final String TAG = "ClipManager";

    private final Context context;

    private final ArrayList<ClipInfo> clips = new ArrayList<>();

    private String savePath;

    public ClipManager(Context context) {
        this.context = context;
    }

    /**
     * Builds the clip list of the segments in savePath; a null savePath starts a new directory for
     * the story. Clips already recorded there count as saved.
     */
    public void load(String savePath, String storyId, List<Segment> segments) {
        this.savePath = savePath != null ? savePath : new File(new File(context.getFilesDir(), "story"),
                storyId + "_" + System.currentTimeMillis()).getPath();
        clips.clear();
        for (int i = 0; i < segments.size(); i++) {
            clips.add(new ClipInfo(new File(this.savePath, "clip_" + i + ".mp4").getPath(),
                    segments.get(i).getDuration()));
        }
    }

    /**
     * Empties the directory, creating it when missing.
     */
    public static void resetDirectory(String path) {
        if (path == null) {
            return;
        }
        FileUtil.clearDir(new File(path));
        if (!FileUtil.makeAndCheckDirectory(path)) {
            Logger.w(TAG, "resetDirectory failed");
        }
    }

    public String getSavePath() {
        return savePath;
    }

    public ArrayList<ClipInfo> getClips() {
        return clips;
    }

    public ClipInfo getClip(int index) {
        return index >= 0 && index < clips.size() ? clips.get(index) : null;
    }

    public boolean hasSavedClips() {
        for (ClipInfo clip : clips) {
            if (clip.isSaved()) {
                return true;
            }
        }
        return false;
    }

    public void deleteClip(int index) {
        ClipInfo clip = getClip(index);
        if (clip != null) {
            FileUtil.deleteFile(clip.getPath());
        }
    }

    /**
     * The video editor asks for clip index to be shot again.
     */
    public void retake(int index) {
        deleteClip(index);
    }

    /**
     * Deletes every recorded clip; the slots stay.
     */
    public void clear() {
        for (int i = 0; i < clips.size(); i++) {
            deleteClip(i);
        }
    }

    /**
     * Ends the project: its clips are deleted and the list emptied.
     */
    public void reset() {
        clear();
        clips.clear();
    }

    /**
     * Where the editor writes the composed story.
     */
    public String getComposeFilename() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        return new File(dir, "STORY_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date())
                + ".mp4").getPath();
    }
}
