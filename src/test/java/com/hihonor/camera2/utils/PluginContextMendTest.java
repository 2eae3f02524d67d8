/*
 * Checks that a layout inflated through a plugin context gets that context, not the host activity,
 * as the context of its views.
 */
package com.hihonor.camera2.utils;

import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;

import com.hihonor.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PluginContextMendTest {
    @Test
    public void aPluginLayoutIsInflatedInThePluginContext() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The plugin context is built on the host's assets and resources, with null as its last
        // argument.
        PluginContext plugin = new PluginContext(host, host.getAssets(), host.getResources(), null);

        View view = plugin.inflateLayout(R.layout.divider, null);

        // assertSame demands the plugin object itself, so a wrapped or host context would fail.
        assertSame(plugin, view.getContext());
    }
}
