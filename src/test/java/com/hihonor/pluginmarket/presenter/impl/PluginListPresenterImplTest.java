/*
 * Drives the plugin list presenter against recording proxies for its view and model, building one
 * presenter per zone flag. The tests play the model by calling the callbacks the presenter
 * registers, then check the view calls that follow. These cover the loading state and list,
 * per-row download progress and status, the skip when the same file is loaded twice, and the local
 * broadcast sent when a plugin mode is shown.
 */
package com.hihonor.pluginmarket.presenter.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.robolectric.RuntimeEnvironment;

import com.hihonor.pluginmarket.model.OnLoadPluginDataListener;
import com.hihonor.pluginmarket.model.PluginInfo;
import com.hihonor.pluginmarket.model.PluginInfoModel;
import com.hihonor.pluginmarket.model.ProgressListener;
import com.hihonor.pluginmarket.ui.contract.PluginListContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginListPresenterImplTest {
    private final List<String> calls = new ArrayList<>();
    private final List<Object> args = new ArrayList<>();
    private Application app;
    /**
     * What the recorded model returns from copyPluginFileToInstallDirectory; null unless a test
     * sets it.
     */
    private String copyResult;

    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type) {
        // Works like the detail test's recorder, but booleans are printed too, since setLoading
        // and showProgressBar take one.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            if (m.getName().equals("isActive")) {
                return true;
            }
            StringBuilder sb = new StringBuilder(m.getName());
            if (a != null) {
                for (Object o : a) {
                    args.add(o);
                    sb.append(' ').append(o instanceof String || o instanceof Number || o instanceof Boolean ? o : "*");
                }
            }
            calls.add(sb.toString());
            // Every other method returns null, so only copyPluginFileToInstallDirectory can hand a
            // value back to the presenter.
            return m.getName().equals("copyPluginFileToInstallDirectory") ? copyResult : null;
        });
    }

    /**
     * true makes the presenter ask for the China list and false for the global one, as the first
     * test expects.
     */
    private PluginListPresenterImpl presenter(boolean china) {
        return new PluginListPresenterImpl(app, recorder(PluginListContract.PluginListView.class),
                recorder(PluginInfoModel.class), china);
    }

    private <T> T lastArg(Class<T> type) {
        for (int i = args.size() - 1; i >= 0; i--) {
            if (type.isInstance(args.get(i))) {
                return type.cast(args.get(i));
            }
        }
        throw new AssertionError("no " + type);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void listsThePluginsOfTheZoneOrShowsTheEmptyView() {
        PluginListPresenterImpl presenter = presenter(true);
        presenter.startRetrievingData();
        assertTrue(calls.contains("setLoading true"));
        assertTrue(calls.contains("loadChinaPluginInfoList *"));
        // The callback the presenter gave to the model's load call; calling it plays the model's
        // reply.
        OnLoadPluginDataListener listener = lastArg(OnLoadPluginDataListener.class);
        listener.onLoadComplete(Collections.singletonList(new PluginInfo()));
        assertTrue(calls.contains("setLoading false"));
        assertTrue(calls.contains("showPluginList *"));
        // An empty reply hides the progress bar.
        listener.onLoadComplete(Collections.emptyList());
        assertTrue(calls.contains("showProgressBar false"));

        calls.clear();
        presenter(false).startRetrievingData();
        assertTrue(calls.contains("loadGlobalPluginInfoList *"));
    }

    @Test
    public void downloadProgressIsShownAndTheFullFileMarksTheRowDownloaded() {
        presenter(true);
        // Building the presenter is enough to register this progress listener with the model.
        ProgressListener progress = lastArg(ProgressListener.class);
        progress.update("mode", 300, 1200, false);
        // A zero total reports 0 percent and does not divide by zero.
        progress.update("zero", 5, 0, false);
        progress.update("mode", 1200, 1200, true);
        // 300 of 1200 is 25 percent, and the finished report adds status 2 after the 100.
        assertEquals(List.of("updatePluginDownloadProgress mode 25", "updatePluginDownloadProgress zero 0",
                "updatePluginDownloadProgress mode 100", "updatePluginStatus mode 2"),
                calls.subList(calls.size() - 4, calls.size()));
    }

    @Test
    public void loadingAPluginFileMarksItLoadingOnceAndAsksTheModel() {
        PluginListPresenterImpl presenter = presenter(true);
        PluginInfo info = new PluginInfo();
        info.setName("mode");
        info.setPluginFileName("mode.zip");
        presenter.loadPluginFile(info);
        // The row is set to status 5 before the model is asked to load the file.
        assertTrue(calls.contains("updatePluginStatus mode 5"));
        assertTrue(calls.contains("loadPluginFile *"));

        calls.clear();
        // A plugin already at status 5 is left alone, and neither the view nor the model is
        // called.
        info.setStatus(5);
        presenter.loadPluginFile(info);
        assertTrue(calls.isEmpty());
    }

    @Test
    public void showingAPluginModeBroadcastsTheInstallOrTheAdd() {
        List<Intent> sent = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent);
            }
        }, new IntentFilter() {{
                addAction("com.hihonor.action_MODE_PLUGIN_INSTALL");
                addAction("com.hihonor.action_MODE_PLUGIN_ADD");
            }});
        PluginListPresenterImpl presenter = presenter(true);
        // A non-null copy result makes the presenter send INSTALL with that path in
        // modePluginFilePath. A null result makes it send ADD instead.
        copyResult = "/plugins/mode.zip";
        presenter.showPluginMode("mode", "/tmp/mode.zip");
        copyResult = null;
        presenter.showPluginMode("mode", "/tmp/mode.zip");
        // LocalBroadcastManager delivers on the main looper, so the looper is idled before the
        // receiver's list is checked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(calls.contains("updatePluginStatus mode 7"));
        assertEquals(2, sent.size());
        assertEquals("com.hihonor.action_MODE_PLUGIN_INSTALL", sent.get(0).getAction());
        assertEquals("/plugins/mode.zip", sent.get(0).getStringExtra("modePluginFilePath"));
        assertEquals("com.hihonor.action_MODE_PLUGIN_ADD", sent.get(1).getAction());
    }
}
