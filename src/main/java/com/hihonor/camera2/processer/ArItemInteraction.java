package com.hihonor.camera2.processer;

import com.hihonor.camera2.api.platform.service.DownloadProgressListener;

/**
 * What the AI video material list tells the AR engine.
 */
public final class ArItemInteraction {
    private ArItemInteraction() {
    }

    /**
     * Receives the clicks on the AI video material list.
     */
    public interface ArItemClickedListener {
        /**
         * A material was chosen; a material still to download reports through the listener.
         *
         * @param value the material's value
         * @param listener the download progress listener, or null
         * @return true when the choice is taken
         */
        boolean onArItemClicked(String value, DownloadProgressListener listener);
    }
}
