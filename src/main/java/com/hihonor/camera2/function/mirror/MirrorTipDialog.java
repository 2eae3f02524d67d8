/*
 * Holds the result-listener contract for a mirror tip dialog, plus a static helper that logs a
 * debug message when either image view is missing.
 */
package com.hihonor.camera2.function.mirror;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.commonui.RoundImageView;
import com.hihonor.camera2.utils.AppUtil;

public final class MirrorTipDialog {
    private static final String TAG = "MirrorTipDialog";

    // Resolves the tip image dimensions when the class is loaded.
    static {
        AppUtil.getDimensionPixelSize(R.dimen.mirror_tip_img_width);
        AppUtil.getDimensionPixelSize(R.dimen.mirror_tip_img_height);
    }

    public static void checkImages(MirrorTipDialog dialog, RoundImageView leftRoundImage,
            RoundImageView rightRoundImage) {
        if (leftRoundImage != null && rightRoundImage != null) {
            throw null;
        }
        Logger.d(TAG, "Left image or right image is null.");
    }

    /**
     * Receives the outcome of the tip dialog: onShouldDoMirror when mirroring should go ahead,
     * onDismiss when it should not.
     */
    public interface OnDialogResultListener {
        /**
         * should do mirror.
         */
        void onShouldDoMirror();

        /**
         * should not do mirror.
         */
        void onDismiss();
    }
}
