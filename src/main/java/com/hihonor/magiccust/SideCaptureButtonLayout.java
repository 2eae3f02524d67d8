/*
 * Frame layout that holds a side capture button and its guide image, both found by id among its
 * children. bind must run before setCaptureEnabled: bind looks up the button and passes it the
 * bus, plugin manager, platform service, camera controller and guide view, and the button field is
 * null until then.
 */
package com.hihonor.magiccust;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.pluginmanager.PluginManagerInterface;
import com.hihonor.camera2.api.cameraservice.CameraController;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.PlatformService;

public class SideCaptureButtonLayout extends FrameLayout {
    private SideCaptureButton button;

    public SideCaptureButtonLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public final void bind(PluginManagerInterface pluginManagerInterface, CameraController cameraController, Bus bus, PlatformService platformService) {
        // Both views are searched for in this layout's own hierarchy, so bind must run after the
        // children are inflated.
        ImageView imageView = (ImageView) findViewById(R.id.side_capture_guide);
        this.button = (SideCaptureButton) findViewById(R.id.side_capture_button);
        this.button.bind(bus, pluginManagerInterface, platformService, cameraController, imageView);
    }

    public final void setCaptureEnabled(boolean z) {
        this.button.setCaptureEnabled(z);
    }
}
