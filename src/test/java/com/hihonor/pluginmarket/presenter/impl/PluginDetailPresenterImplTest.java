/*
 * Drives the plugin detail presenter against a view and a model that are dynamic proxies recording
 * every call as text. The test then plays the model's side by invoking the callbacks the presenter
 * handed to it. createDetailListener ties the presenter to one plugin name. The tests check that
 * the presenter picks that plugin out of a loaded list, forwards only its progress and status, and
 * sends picture lists either straight to the view or to the model for download.
 */
package com.hihonor.pluginmarket.presenter.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.hihonor.camera.R;
import com.hihonor.pluginmarket.model.OnLoadPluginDataListener;
import com.hihonor.pluginmarket.model.PluginInfo;
import com.hihonor.pluginmarket.model.PluginInfoModel;
import com.hihonor.pluginmarket.model.ProgressListener;
import com.hihonor.pluginmarket.model.StatusListener;
import com.hihonor.pluginmarket.ui.contract.PluginDetailContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginDetailPresenterImplTest {
    /**
     * Method names with their printable arguments, in call order. args keeps the raw arguments so
     * lastArg can fetch the callbacks the presenter passed in.
     */
    private final List<String> calls = new ArrayList<>();
    private final List<Object> args = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Every call returns null except isActive, which answers true. Strings and numbers are printed
     * as they are, and any other argument appears as a star.
     */
    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            if (m.getName().equals("isActive")) {
                return true;
            }
            StringBuilder sb = new StringBuilder(m.getName());
            for (Object o : a == null ? new Object[0] : a) {
                args.add(o);
                sb.append(' ').append(o instanceof String || o instanceof Number ? o : "*");
            }
            calls.add(sb.toString());
            return null;
        });
    }

    /**
     * Scans newest first, so it returns the most recent argument of that type. It fails the test
     * if no argument of that type was passed.
     */
    private <T> T lastArg(Class<T> type) {
        for (int i = args.size() - 1; i >= 0; i--) {
            if (type.isInstance(args.get(i))) {
                return type.cast(args.get(i));
            }
        }
        throw new AssertionError("no " + type);
    }

    private PluginDetailPresenterImpl presenter() {
        return new PluginDetailPresenterImpl(app, recorder(PluginDetailContract.PluginDetailView.class),
                recorder(PluginInfoModel.class), false);
    }

    private static PluginInfo plugin(String name) {
        PluginInfo info = new PluginInfo();
        info.setName(name);
        return info;
    }

    @Test
    public void theDetailShowsTheOpenedPluginAndItsOwnDownloadProgress() {
        PluginDetailPresenterImpl presenter = presenter();
        presenter.createDetailListener("food");
        presenter.startRetrievingData();
        assertTrue(calls.contains("loadGlobalPresetPluginInfoList *"));
        PluginInfo food = plugin("food");
        OnLoadPluginDataListener loaded = lastArg(OnLoadPluginDataListener.class);
        ProgressListener progress = lastArg(ProgressListener.class);
        // The list holds a null entry and another plugin. The presenter skips both and passes the
        // very food instance to the view, with exactly one updateDetail call.
        loaded.onLoadComplete(Arrays.asList(null, plugin("other"), food));
        assertSame(food, lastArg(PluginInfo.class));
        assertEquals(1, calls.stream().filter(c -> c.startsWith("updateDetail")).count());

        calls.clear();
        // Reports for other plugins are dropped, and 512 of 2048 is 25 percent. The finished
        // report shows 100 and then status 2 with the installing text.
        progress.update("other", 10, 20, false);
        progress.update("food", 512, 2048, false);
        progress.update("food", 2048, 2048, true);
        assertEquals(List.of("updatePluginDownloadProgress 25", "updatePluginDownloadProgress 100",
                "updatePluginStatus " + app.getString(R.string.plugin_status_installing) + " 2"), calls);
    }

    @Test
    public void theDetailShowsOnlyTheStatusOfItsOwnPlugin() {
        PluginDetailPresenterImpl presenter = presenter();
        presenter.createDetailListener("food");
        // createDetailListener has just registered this status listener with the model.
        StatusListener status = lastArg(StatusListener.class);
        calls.clear();
        status.update("other", 7);
        status.update("food", 7);
        assertEquals(List.of("updatePluginStatus " + app.getString(R.string.plugin_status_added) + " 7"), calls);
    }

    @Test
    public void presetPicturesGoStraightToTheViewAndOthersAreDownloaded() {
        PluginDetailPresenterImpl presenter = presenter();
        calls.clear();
        // A path under the preset plugin directory sends the whole list to the view as it is, even
        // when a web address sits beside it.
        presenter.loadPluginPictureList(List.of("http://x/1.png", "/product_h/etc/camera/cameraplugins/2.png"));
        assertEquals(List.of("updatePluginPictureUrlList *"), calls);
        calls.clear();
        // With web addresses only, the model is asked to download the pictures.
        presenter.loadPluginPictureList(List.of("http://x/1.png"));
        assertEquals(List.of("loadPictureList *"), calls);
        calls.clear();
        // An empty list starts no download.
        presenter.loadPluginPictureList(List.of());
        assertFalse(calls.contains("loadPictureList *"));
    }
}
