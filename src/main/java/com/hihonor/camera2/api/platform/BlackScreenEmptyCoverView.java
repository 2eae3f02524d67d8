/*
 * Full-screen cover around the given view that keeps every SimpleFullScreenView default.
 */
package com.hihonor.camera2.api.platform;

import android.view.View;

public class BlackScreenEmptyCoverView extends SimpleFullScreenView {
    public BlackScreenEmptyCoverView(View blackScreenCoverView) {
        super(blackScreenCoverView);
    }
}
