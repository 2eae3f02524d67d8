/*
 * Exercises how the mode switcher manager handles the entries More, Edit and Download, and how it
 * splits the available modes between the main switcher bar and the More menu. A dynamic proxy
 * implements the plugin manager interface with a fixed list of mode entries, so both tests start
 * from known input. Saving the More-menu order is checked by building a second manager on the same
 * preferences. For that reason PreferencesUtil must be initialized before either manager's init.
 */
package com.hihonor.camera2.ui.container.modeswitch.model;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.hihonor.camera.controller.pluginmanager.PluginManagerInterface;
import com.hihonor.camera2.api.plugin.mode.ModeEntry;
import com.hihonor.camera2.ui.container.modeswitch.api.CustomizedButtonActiveListener;
import com.hihonor.camera2.ui.container.modeswitch.api.ModeInfo;
import com.hihonor.camera2.ui.container.modeswitch.api.ModeMenuType;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ModeSwitcherManagerTest {
    /**
     * Fully qualified mode class names; the assertions compare them with getModeGroupName, so the
     * manager reports groups by exactly these strings.
     */
    private static final String PKG = "com.hihonor.camera2.mode.";
    private static final String PHOTO = PKG + "photo.PhotoMode";
    private static final String VIDEO = PKG + "video.VideoMode";
    private static final String BEAUTY = PKG + "beauty.BeautyMode";
    private static final String MORE = PKG + "more.MoreMode";
    private static final String MONO = PKG + "whiteblack.WhiteBlackMode";
    private static final String LIGHT = PKG + "lightpainting.LightPaintingMode";
    private static final String LAPSE = PKG + "timelapse.TimeLapseMode";
    /**
     * Edit and Download are not among the proxy's entries; they are only ever passed to
     * setCurrentMode.
     */
    private static final String EDIT = PKG + "EditMode";
    private static final String DOWNLOAD = PKG + "more.DownloadMode";

    /** The plugin manager offering the built-in modes' entries. */
    private static PluginManagerInterface plugins() {
        // Only two interface methods get an answer and every other method returns null, so a call
        // on the proxy to a method with a primitive return type would throw on unboxing.
        return (PluginManagerInterface) Proxy.newProxyInstance(ModeSwitcherManagerTest.class.getClassLoader(),
            new Class<?>[] {PluginManagerInterface.class}, (proxy, method, args) -> {
                if ("getAvailableModeEntries".equals(method.getName())) {
                    List<ModeEntry> entries = new ArrayList<>();
                    // The entries come in an order that matches neither expected result, so the
                    // asserted orders can only come from the manager.
                    for (String name : Arrays.asList(LAPSE, VIDEO, MONO, PHOTO, LIGHT, BEAUTY)) {
                        entries.add(new ModeEntry(name, 0, 0, 0));
                    }
                    return entries;
                }
                // getAvailableModes answers with an empty list rather than null.
                return "getAvailableModes".equals(method.getName()) ? new ArrayList<>() : null;
            });
    }

    /**
     * Maps modes to their group names in list order, so a whole ordering can be compared in one
     * assertEquals.
     */
    private static List<String> names(List<ModeInfo> modes) {
        List<String> names = new ArrayList<>();
        for (ModeInfo mode : modes) {
            names.add(mode.getModeGroupName());
        }
        return names;
    }

    @Test
    public void moreEditAndDownloadAreHandledByTheSwitcherAndTellTheCustomizedButtons() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtil.initialize(activity.getApplication());
        // A null plugin manager is enough here because this test never calls init.
        ModeSwitcherManager manager = new ModeSwitcherManager(null, activity);
        List<String> events = new ArrayList<>();
        // Each callback is recorded in order, so one assertion checks which buttons were told, how
        // often and in what sequence.
        manager.setMoreMenuEventListener(new CustomizedButtonActiveListener() {
            @Override
            public void onMoreActive(boolean refresh) {
                events.add("more:" + refresh);
            }

            @Override
            public void onEditActive() {
                events.add("edit");
            }
        });

        // entering More makes it the current group and lights the More button
        assertEquals(2, manager.setCurrentMode(MORE));
        assertEquals(MORE, manager.getCurrentModeGroupName());
        // More again tells nothing; Edit tells the edit button and keeps More current
        assertEquals(2, manager.setCurrentMode(MORE));
        assertEquals(2, manager.setCurrentMode(EDIT));
        assertEquals(MORE, manager.getCurrentModeGroupName());
        // Exactly two events. The first More reports true, the repeated More adds nothing, and
        // Edit adds one.
        assertEquals(Arrays.asList("more:true", "edit"), events);

        // Download opens the plugin market without changing the mode or the buttons
        assertEquals(2, manager.setCurrentMode(DOWNLOAD));
        // Robolectric's activity shadow records the intents started from the activity; the next
        // one is the market launch.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.hihonor.android.intent.action.LAUNCH_PLUGIN_MARKET", started.getAction());
        assertEquals("com.hihonor.pluginmarket.ui.activity.PluginListActivity",
                started.getComponent().getClassName());
        assertEquals(MORE, manager.getCurrentModeGroupName());
        // Still two events, so Download reached neither callback.
        assertEquals(2, events.size());
    }

    @Test
    public void mainModesGoToTheSwitcherByRankAndTheRestToTheMoreMenuInTheUsersOrder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtil.initialize(activity.getApplication());
        // Needed because saveModeOrder persists the order and the second manager reads it back.
        PreferencesUtil.init(activity.getApplication());
        ModeSwitcherManager manager = new ModeSwitcherManager(plugins(), activity);
        // init pulls the mode entries from the proxy and sorts them into the two menus.
        manager.init();

        // More is not among the proxy entries, yet it closes the main bar, so the manager adds it
        // itself after the ranked modes.
        assertEquals(Arrays.asList(BEAUTY, PHOTO, VIDEO, MORE),
                names(manager.getShowingModes(ModeMenuType.MODE_SWITCHER_MODE)));
        List<ModeInfo> more = manager.getShowingModes(ModeMenuType.MORE_MENU_MODE);
        // The three remaining modes go to the More menu.
        assertEquals(Arrays.asList(MONO, LIGHT, LAPSE), names(more));

        // the order the user saves in the more menu holds from the next start
        manager.saveModeOrder(Arrays.asList(more.get(2), more.get(0), more.get(1)));
        // A manager built anew has to get the saved order back through init, from what
        // saveModeOrder stored.
        ModeSwitcherManager restarted = new ModeSwitcherManager(plugins(), activity);
        restarted.init();
        assertEquals(Arrays.asList(LAPSE, MONO, LIGHT),
                names(restarted.getShowingModes(ModeMenuType.MORE_MENU_MODE)));
    }
}
