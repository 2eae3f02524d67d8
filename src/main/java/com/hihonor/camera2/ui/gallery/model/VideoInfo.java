/*
 * Carries what the controller is given to play one video: file path, draw degree, hash, and
 * optionally a duration and a slow-motion range. updateDurationInfo fills in the duration from a
 * content-provider query keyed by hash, so the hash must be set before it is called.
 */
package com.hihonor.camera2.ui.gallery.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ui.gallery.uitls.SlowHelper;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.FileUtil;

public class VideoInfo {
    private static final String TAG = "VideoInfo";

    /**
     * Column names used in the projection, selection and sort order of updateDurationInfo.
     */
    public interface ColumnName {

        String ID = "_id";

        String HASH = "hash";

        String DURATION = "duration";

        String THUMB_TYPE = "thumbType";
    }

    private int mDegree;

    private String filePath;

    private long mDuration;

    private boolean isSlowVideo = false;

    private SlowMotion slowMotion;

    private String hash;

    public VideoInfo(String filePath) {
        this.filePath = filePath;
    }

    public int getDegree() {
        return mDegree;
    }

    public long getDuration() {
        return mDuration;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isSlowVideo() {
        return isSlowVideo;
    }

    public SlowMotion getSlowMotion() {
        return slowMotion;
    }

    public String getHash() {
        return hash;
    }

    public void setDegree(int degree) {
        this.mDegree = degree;
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setSlowVideo(boolean slowVideo) {
        isSlowVideo = slowVideo;
    }

    public void setSlowMotion(SlowMotion slowMotion) {
        this.slowMotion = slowMotion;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    /**
     * Start and end values of the slow section. Both are 0 until set.
     */
    public static class SlowMotion {
        private long startNs;
        private long endNs;

        public long getStartNs() {
            return startNs;
        }

        public long getEndNs() {
            return endNs;
        }

        public void setStartNs(long startNs) {
            this.startNs = startNs;
        }

        public void setEndNs(long endNs) {
            this.endNs = endNs;
        }
    }

    public void updateDurationInfo() {
        // An empty filePath skips the query entirely, even though the query itself uses only the
        // hash.
        if (TextUtils.isEmpty(this.filePath)) {
            Logger.w(TAG, "filePath is empty!");
            return;
        }

        Cursor cursor = null;
        try {
            String[] projections = { ColumnName.ID, ColumnName.DURATION };
            // Matches rows with this hash and a thumbType above 0, highest thumbType first. Only
            // the first row's duration is read.
            String selection = ColumnName.HASH + " =? AND " + ColumnName.THUMB_TYPE + " > 0";
            String sortOrder = ColumnName.THUMB_TYPE + " DESC";
            cursor = AppUtil.getContext().getContentResolver().query(SlowHelper.URI,
                    projections, selection, new String[] { hash }, sortOrder);

            if (cursor != null && cursor.moveToNext()) {
                // Read with getInt and widened to long. If no row matches, mDuration keeps its
                // earlier value, which is 0 by default.
                mDuration = cursor.getInt(cursor.getColumnIndex(ColumnName.DURATION));
            }
        } catch (SecurityException | IndexOutOfBoundsException e) {
            Logger.w(TAG, "exception while query duration " + e.getMessage());
        } catch (RuntimeException e) {
            Logger.w(TAG, "query duration " + e.getMessage());
        } finally {
            // Runs on every path, so the cursor is closed whether the query succeeded or threw.
            FileUtil.closeSilently(cursor);
        }
    }
}
