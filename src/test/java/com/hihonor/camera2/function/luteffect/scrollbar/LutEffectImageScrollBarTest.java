/*
 * Checks that releasing the lut effect scroll bar removes the listener it added to the player. The
 * bar is built with a proxy environment that answers only getMode, getBus and getUiService, a
 * hand-written PlayerCallBack that keeps its listeners in a list, and a Persister with nothing
 * stored. instrumentedPackages makes Robolectric instrument the lut effect classes as well.
 */
package com.hihonor.camera2.function.luteffect.scrollbar;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.function.luteffect.player.PlayerCallBack;
import com.hihonor.camera2.utils.AppUtil;

import lutitem.VideoSurface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "com.hihonor.camera2.function.luteffect")
public class LutEffectImageScrollBarTest {
    /** A released bar is no longer among the player's listeners, so the player neither keeps it nor calls it. */
    @Test
    public void aReleasedBarLeavesThePlayersListeners() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        AppUtil.initialize(activity);
        Bus bus = new Bus();
        // The mode proxy answers only getModeName, with the story mode class name; every other
        // call returns null.
        Mode mode = (Mode) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Mode.class},
                (proxy, method, args) -> "getModeName".equals(method.getName()) ? "com.hihonor.camera2.mode.story.StoryMode" : null);
        // Every UI service call returns null.
        UiServiceInterface uiService = (UiServiceInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {UiServiceInterface.class}, (proxy, method, args) -> null);
        FunctionEnvironmentInterface environment = (FunctionEnvironmentInterface) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {FunctionEnvironmentInterface.class},
                (proxy, method, args) -> "getMode".equals(method.getName()) ? mode
                        : "getBus".equals(method.getName()) ? bus
                        : "getUiService".equals(method.getName()) ? uiService : null);
        // The list holds the player's current listeners; its size is what the test asserts on.
        List<PlayerCallBack.PlayerListener> listeners = new ArrayList<>();
        PlayerCallBack player = new PlayerCallBack() {
            @Override
            public void showVideo(VideoSurface videoSurface) {
            }

            @Override
            public void hideVideo() {
            }

            @Override
            public void addListener(PlayerListener playerListener) {
                // The list allows duplicates, so a second add by the bar would show up as a size
                // of 2.
                listeners.add(playerListener);
            }

            @Override
            public void removeListener(PlayerListener playerListener) {
                // List.remove matches by equals, so release has to pass the same listener object
                // that was added.
                listeners.remove(playerListener);
            }

            @Override
            public boolean isVideoPlaying() {
                return false;
            }
        };
        // read returns null, so the bar starts with no saved value; persist discards what it is
        // given.
        LutEffectImageScrollBar.Persister persister = new LutEffectImageScrollBar.Persister() {
            @Override
            public String read() {
                return null;
            }

            @Override
            public void persist(String value) {
            }
        };

        LutEffectImageScrollBar bar = new LutEffectImageScrollBar(activity, environment, persister, player);
        // Building the bar registers exactly one listener, and release must take it away again.
        assertEquals(1, listeners.size());
        bar.release();
        assertEquals(0, listeners.size());
    }
}
