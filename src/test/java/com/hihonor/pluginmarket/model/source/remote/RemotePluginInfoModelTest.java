package com.hihonor.pluginmarket.model.source.remote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.pluginmarket.model.StatusListener;
import com.hihonor.pluginmarket.util.ImageCacheConfiguration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        byte[] content = new byte[3000];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) i;
        }
        File download = folder.newFile("food.apk");
        Files.write(download.toPath(), content);

        String installed = model.copyPluginFileToInstallDirectory(download.getPath());
        File target = new File(ImageCacheConfiguration.getPluginInstallLocation(app), "food.apk");
        assertEquals(target.getPath(), installed);
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));

        // nothing to copy, or a source that cannot be read, gives no install path and no file
        assertEquals("", model.copyPluginFileToInstallDirectory(""));
        assertEquals("", model.copyPluginFileToInstallDirectory(new File(folder.getRoot(), "gone.apk").getPath()));
        assertEquals(false, new File(target.getParentFile(), "gone.apk").exists());
    }

    @Test
    public void installStatusReachesEachRegisteredListenerOnce() {
        RemotePluginInfoModel model = RemotePluginInfoModel.getInstance(RuntimeEnvironment.getApplication());
        List<String> seen = new ArrayList<>();
        StatusListener listener = (name, status) -> seen.add(name + status);
        model.addPluginStatusListener(listener);
        model.addPluginStatusListener(listener);
        model.update("food", 7);
        model.removePluginStatusListener(listener);
        model.update("food", 2);
        assertEquals(List.of("food7"), seen);
    }
}
