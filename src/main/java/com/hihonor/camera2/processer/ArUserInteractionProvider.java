package com.hihonor.camera2.processer;

import com.hihonor.camera2.api.platform.service.DownloadProgressListener;
import com.hihonor.camera2.ui.element.materialview.MaterialItem;

/**
 * What the AR material list tells the AR engine's user side.
 */
public final class ArUserInteractionProvider {
    private ArUserInteractionProvider() {
    }

    /**
     * Receives the user's actions on the AR material list.
     */
    public interface UserInteractionListener {
        /**
         * A material was chosen; a material still to download reports through the listener.
         *
         * @param value the material's value
         * @param listener the download progress listener, or null
         * @return true when the choice is taken
         */
        boolean onMaterialClicked(String value, DownloadProgressListener listener);

        /**
         * A material was long-pressed.
         *
         * @param materialItem the material
         * @return true when the press is handled
         */
        boolean onMaterialLongClicked(MaterialItem materialItem);

        /**
         * A material is to be deleted.
         *
         * @param value the material's value
         * @return true when it was deleted
         */
        boolean onMaterialDeleted(String value);

        /**
         * No material is chosen any more.
         */
        void onSelectionCleared();
    }
}
