/*
 * Checks that the package change receiver removes a plugin's info only when its package is removed
 * and not being replaced. The test application implements the plugin info manager interface by
 * delegating to a real PluginInfoManager. Whatever the receiver does through the application
 * context therefore lands in the same list the test reads back.
 */
package pluginmanager;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.hihonor.camera2.plugin.CameraExternalPluginInfoManagerInterface;
import com.hihonor.pluginmarket.model.PluginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = PackageChangeReceiverTest.PluginApplication.class)
public class PackageChangeReceiverTest {
    /**
     * Builds a package intent whose data is a "package:" URI holding the name, the form that
     * package broadcasts take.
     */
    private static Intent change(String action, String packageName) {
        return new Intent(action, Uri.fromParts("package", packageName, null));
    }

    @Test
    public void onlyAPackageRemovedForGoodTakesItsPluginOut() {
        PluginApplication application = (PluginApplication) RuntimeEnvironment.getApplication();
        // Two infos are named after packages; the final asserts show that the removed package's
        // name picks which info goes.
        for (String name : new String[] {"com.example.kept", "com.example.gone"}) {
            PluginInfo info = new PluginInfo();
            info.setName(name);
            application.addPluginInfo(info);
        }
        PackageChangeReceiver receiver = new PackageChangeReceiver();
        Context context = application;

        receiver.onReceive(context, change(Intent.ACTION_PACKAGE_ADDED, "com.example.kept"));
        receiver.onReceive(context, change(Intent.ACTION_PACKAGE_REPLACED, "com.example.kept"));
        // A removal flagged as replacing is the first half of an update, so, like added and
        // replaced, it must leave both infos in place.
        receiver.onReceive(context, change(Intent.ACTION_PACKAGE_REMOVED, "com.example.kept")
                .putExtra(Intent.EXTRA_REPLACING, true));
        assertEquals(2, application.getPluginInfoList().size());

        // Without the replacing extra the removal is final, and only the matching info is dropped.
        receiver.onReceive(context, change(Intent.ACTION_PACKAGE_REMOVED, "com.example.gone"));
        List<PluginInfo> left = application.getPluginInfoList();
        assertEquals(1, left.size());
        assertEquals("com.example.kept", left.get(0).getName());
    }

    /**
     * An application keeping its plugin infos in the plugin info manager, as the camera's does.
     */
    public static class PluginApplication extends Application implements CameraExternalPluginInfoManagerInterface {
        /**
         * Each application holds its own manager, and all interface methods but two delegate to
         * it.
         */
        private final PluginInfoManager manager = new PluginInfoManager();

        @Override
        public void addPluginInfo(PluginInfo pluginInfo) {
            manager.addPluginInfo(pluginInfo);
        }

        @Override
        public PluginInfo getPluginInfoBySymbolicName(String bundleSymbolicName) {
            return null;
        }

        @Override
        public PluginInfo getPluginInfo(String pluginKey) {
            return manager.getPluginInfo(pluginKey);
        }

        @Override
        public List<PluginInfo> getPluginInfoList() {
            return manager.getPluginInfoList();
        }

        @Override
        public long getPluginId(String pluginKey) {
            return manager.getPluginId(pluginKey);
        }

        @Override
        public void removePluginInfo(String pluginKey) {
            manager.removePluginInfo(pluginKey);
        }

        @Override
        public void clearPluginInfo(Context c, PluginInfo pluginInfo) {
        }

        @Override
        public List<PluginInfo> filterNotExistPluginInfoList(String disablePlugin, String filterSymbolicName) {
            return manager.filterNotExistPluginInfoList(disablePlugin, filterSymbolicName);
        }
    }
}
