/*
 * Checks which views CaptureStateBar holds as the current mode changes. Modes are built on
 * ModePlugin proxies that answer only getUiElements, and every element has rank 0, so elements
 * differ only in view and location. The bar keeps the child added to it directly at index 0. After
 * it come only the current mode's CAPTURE_STATE_BAR views, and views of the previous mode that the
 * new mode lacks are dropped.
 */
package com.hihonor.camera2.ui.container;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.hihonor.camera2.api.plugin.ModePlugin;
import com.hihonor.camera2.api.uicontroller.UiElement;
import com.hihonor.camera2.api.uicontroller.Location;

import mode.CameraMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CaptureStateBarTest {
    /**
     * Only the view and location vary between elements; the other getters return empty values or
     * null.
     */
    private static UiElement element(View view, Location location) {
        return new UiElement() {
            @Override public Location getLocation() { return location; }
            @Override public int getRank() { return 0; }
            @Override public View getView() { return view; }
            @Override public View getChildView() { return null; }
            @Override public AlertDialog.Builder getChildDialog() { return null; }
            @Override public void setChildDialog(AlertDialog.Builder childDialog) { }
            @Override public String getTitle() { return ""; }
        };
    }

    /** A mode whose plugin offers these UI elements. */
    private static CameraMode mode(UiElement... elements) {
        List<UiElement> list = Arrays.asList(elements);
        ModePlugin plugin = (ModePlugin) Proxy.newProxyInstance(CaptureStateBarTest.class.getClassLoader(),
            new Class<?>[] {ModePlugin.class}, (proxy, method, args) -> "getUiElements".equals(method.getName()) ? list : null);
        return new CameraMode(plugin, null);
    }

    @Test
    public void theBarShowsTheCurrentModesStateViewsOnlyAndKeepsItsOwnChildren() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CaptureStateBar bar = new CaptureStateBar(activity);
        View own = new View(activity);
        bar.addView(own);
        View timer = new View(activity);
        View effect = new View(activity);
        View hdr = new View(activity);

        bar.onCurrentModeChanged(mode(element(timer, Location.CAPTURE_STATE_BAR), element(effect, Location.EFFECT_BAR)));
        assertEquals(2, bar.getChildCount());
        assertEquals(timer, bar.getChildAt(1));

        bar.onCurrentModeChanged(mode(element(hdr, Location.CAPTURE_STATE_BAR), element(timer, Location.CAPTURE_STATE_BAR)));
        // The timer was already shown and stays ahead of the new hdr view, even though this mode
        // lists hdr first.
        assertEquals(Arrays.asList(own, timer, hdr), Arrays.asList(bar.getChildAt(0), bar.getChildAt(1), bar.getChildAt(2)));

        bar.onCurrentModeChanged(mode());
        assertEquals(1, bar.getChildCount());
        assertEquals(own, bar.getChildAt(0));
    }
}
