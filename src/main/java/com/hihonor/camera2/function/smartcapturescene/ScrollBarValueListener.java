/*
 * Forwards scroll-bar changes to an option configuration. Each new value goes to changeValue
 * whatever the ui flag says, and show and hide events are only logged. With MenuValueSyncListener
 * wired the other way, a scroll bar and its configuration update each other.
 */
package com.hihonor.camera2.function.smartcapturescene;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.plugin.configuration.OptionConfiguration;
import com.hihonor.camera2.ui.menu.item.scrollbar.OnScrollBarChangedListener;

final class ScrollBarValueListener implements OnScrollBarChangedListener {
    final OptionConfiguration configuration;

    ScrollBarValueListener(OptionConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    public void onScrollBarValueChanged(final String value, boolean ui) {
        configuration.changeValue(value);
    }

    @Override
    public void onScrollBarShown(boolean trigger) {
        Logger.d("SmartCaptureScene2Extension", "onScrollBarShown:");
    }

    @Override
    public void onScrollBarHidden(boolean trigger) {
        Logger.d("SmartCaptureScene2Extension", "onScrollBarHidden:");
    }
}
