/*
 * Exercises the remote plugin model singleton: copying a plugin file into the install directory,
 * loading a plugin file with progress, status and local broadcasts, and sending install status to
 * registered listeners. The singleton lives in a static field, so each test first clears it and
 * getInstance builds a model on the current test's Application. The load test polls the main
 * looper because LocalBroadcastManager delivers to receivers on the main thread.
 */
package com.hihonor.pluginmarket.model.source.remote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.pluginmarket.model.PluginInfo;
import com.hihonor.pluginmarket.model.StatusListener;
import com.hihonor.pluginmarket.util.ImageCacheConfiguration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RemotePluginInfoModelTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void dropTheSingletonOfTheLastTestsApplication() throws Exception {
        Field instance = RemotePluginInfoModel.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AppUtil.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aDownloadedPluginFileIsCopiedIntoTheInstallDirectory() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RemotePluginInfoModel model = RemotePluginInfoModel.getInstance(app);
        // 3000 bytes counting 0 to 255 over and over, so a shifted or cut-short copy fails the
        // byte comparison.
        byte[] content = new byte[3000];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) i;
        }
        File download = folder.newFile("food.apk");
        Files.write(download.toPath(), content);

        String installed = model.copyPluginFileToInstallDirectory(download.getPath());
        File target = new File(ImageCacheConfiguration.getPluginInstallLocation(app), "food.apk");
        // The returned path is the install location joined with the source's file name.
        assertEquals(target.getPath(), installed);
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));

        // nothing to copy, or a source that cannot be read, gives no install path and no file
        assertEquals("", model.copyPluginFileToInstallDirectory(""));
        assertEquals("", model.copyPluginFileToInstallDirectory(new File(folder.getRoot(), "gone.apk").getPath()));
        // The failed copy leaves no target file behind.
        assertEquals(false, new File(target.getParentFile(), "gone.apk").exists());
    }

    @Test
    public void aLoadedPluginFileLandsInTheInstallDirectoryAndItsModeIsInstalledThenAdded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RemotePluginInfoModel model = RemotePluginInfoModel.getInstance(app);
        File source = folder.newFile("food.apk");
        Files.write(source.toPath(), new byte[3000]);
        PluginInfo info = new PluginInfo();
        info.setName("food");
        info.setPluginFileName("food.apk");
        // The download URL is a local file path here.
        info.setDownloadPluginFileUrl(source.getPath());
        List<String> seen = new ArrayList<>();
        // Records each progress report as a whole percentage. Reads of 1024, 2048 and 3000 bytes
        // out of 3000 give 34, 68 and 100 in integer division (1024*100/3000 = 34), which matches
        // the expected sequence.
        model.addProgressListener((name, read, total, done) -> seen.add(name + " " + read * 100 / total));
        model.addPluginStatusListener((name, status) -> seen.add(name + " status " + status));
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                seen.add(intent.getAction() + " " + intent.getStringExtra("modePluginFilePath"));
            }
        }, new IntentFilter() {{
                addAction("com.hihonor.action_MODE_PLUGIN_INSTALL");
                addAction("com.hihonor.action_MODE_PLUGIN_ADD");
            }});

        model.loadPluginFile(info);
        // Polls at most 100 times, 50 ms apart (about five seconds), and idles the main looper
        // each time so queued local broadcasts get delivered. It stops once the ADD broadcast,
        // which carries no file path, has been seen.
        for (int i = 0; i < 100 && !seen.contains("com.hihonor.action_MODE_PLUGIN_ADD null"); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        File installed = new File(ImageCacheConfiguration.getPluginInstallLocation(app), "food.apk");
        assertEquals(3000, installed.length());
        assertEquals(List.of("food 34", "food 68", "food 100"), seen.subList(0, 3));
        // the status is told at once, the broadcasts reach their receivers on the main thread
        assertTrue(seen.remove("food status 7"));
        assertEquals(List.of("com.hihonor.action_MODE_PLUGIN_INSTALL " + installed.getPath(),
                "com.hihonor.action_MODE_PLUGIN_ADD null"), seen.subList(3, seen.size()));
    }

    @Test
    public void installStatusReachesEachRegisteredListenerOnce() {
        RemotePluginInfoModel model = RemotePluginInfoModel.getInstance(RuntimeEnvironment.getApplication());
        List<String> seen = new ArrayList<>();
        StatusListener listener = (name, status) -> seen.add(name + status);
        model.addPluginStatusListener(listener);
        // Adding the same listener twice still gives a single report per update.
        model.addPluginStatusListener(listener);
        model.update("food", 7);
        // After removal the listener hears nothing, so the update to 2 is not recorded.
        model.removePluginStatusListener(listener);
        model.update("food", 2);
        assertEquals(List.of("food7"), seen);
    }
}
