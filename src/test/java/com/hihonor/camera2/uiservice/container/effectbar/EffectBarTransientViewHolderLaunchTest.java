/*
 * Launches the camera activity and checks that the transient effect bar holder keeps a movie
 * filter scroll bar up while the bar's demo video plays. Once the player reports the video has
 * ended, the bar must hide without a second hide call. The player and the persister are dynamic
 * proxies, and a one-element array lets the test change what isVideoPlaying answers. The bar is
 * shown the way the effect bar shows it: through the holder, with the level 2 panel opened.
 */
package com.hihonor.camera2.uiservice.container.effectbar;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.CameraActivity;
import com.hihonor.camera.controller.ShadowAppSupport;
import com.hihonor.camera.controller.Viewfinder;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.function.luteffect.player.PlayerCallBack;
import com.hihonor.camera2.function.luteffect.scrollbar.LutEffectImageScrollBar;
import com.hihonor.camera2.utils.ActivityUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils", "effectbar.lut"})
public class EffectBarTransientViewHolderLaunchTest {
    /**
     * A movie filter bar asked to hide while its demo video plays stays up, and hides once the video has ended.
     */
    @Test
    public void aFilterBarAskedToHideDuringItsDemoHidesOnceTheDemoEnds() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        EffectBarTransientViewHolder holder = activity.findViewById(R.id.effect_bar_holder_transient_view);
        // An array because a lambda may capture only effectively final locals; the test flips its
        // element to end the video.
        boolean[] playing = {true};
        // isVideoPlaying answers the flag; every other method returns null.
        PlayerCallBack player = (PlayerCallBack) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {PlayerCallBack.class},
                (proxy, method, args) -> "isVideoPlaying".equals(method.getName()) ? playing[0] : null);
        // The persister answers null to every call.
        LutEffectImageScrollBar.Persister persister = (LutEffectImageScrollBar.Persister) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {LutEffectImageScrollBar.Persister.class},
                (proxy, method, args) -> null);
        LutEffectImageScrollBar bar = new LutEffectImageScrollBar(activity,
                ActivityUtil.getUiService(activity).getFunctionEnvironment(), persister, player);
        // as the effect bar shows a bar: the holder shows it, and the function panel opens fully
        holder.showScrollBar(bar, false, FeatureId.MOVIE_MODE_LUT_EFFECT_FILTER);
        ActivityUtil.getUiService(activity).getPanelController().showLevel2Panel(true, "effect_bar",
                FeatureId.MOVIE_MODE_LUT_EFFECT_FILTER, null);
        // Waits for the bar to be on screen before asking whether it can close.
        Viewfinder.waitFor(bar::isShown);
        // Even while the demo plays, the bar reports that it can close.
        assertTrue(bar.canCloseScrollBar());

        // A hide while the video is still playing must leave the bar shown.
        holder.hideScrollBar(false);
        assertTrue(bar.isShown());
        // Ends the video; the wait below expects the bar to go away on its own.
        playing[0] = false;
        Viewfinder.waitFor(() -> !bar.isShown());
        // Pauses, stops and destroys the activity so that it does not outlive the test.
        controller.pause().stop().destroy();
    }
}
