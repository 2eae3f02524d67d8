package com.hihonor.camera2.uiservice.container;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Views that the containers show as the content of a full screen page.
 */
public final class ContainerViews {
    private ContainerViews() {
    }

    /**
     * A menu shown over the whole screen; the full screen page animates it in the pro modes and
     * hides the stents button under it.
     */
    public static class FullScreenMenuView extends FrameLayout {
        public FullScreenMenuView(Context context) {
            super(context);
        }
    }
}
