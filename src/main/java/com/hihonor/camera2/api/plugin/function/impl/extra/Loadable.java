package com.hihonor.camera2.api.plugin.function.impl.extra;

/**
 * Loadable
 */
public interface Loadable {
    /**
     * addOnLoadingFinishListener
     *
     * @param listener Param
     */
    void addOnLoadingFinishListener(OnLoadingFinishListener listener);

    /**
     * isLoading
     *
     * @return true of false
     */
    boolean isLoading();

    /**
     * needShowMusic
     *
     * @return true of false
     */
    default boolean isNeedShowMusic() {
        // Defaults to false, so implementers that do not override it never report music to show.
        return false;
    }

    /**
     * Defaults to false; only implementers that override this ever report a download need.
     */
    default boolean isNeedDownload() {
        return false;
    }

    /**
     * removeOnLoadingFinishListener
     *
     * @param listener Param
     */
    void removeOnLoadingFinishListener(OnLoadingFinishListener listener);

    /**
     * OnLoadingFinishListener
     */
    interface OnLoadingFinishListener {
        /**
         * onLoadingFinish
         *
         * @param isFinish Param
         */
        void onLoadingFinish(boolean isFinish);
    }
}
