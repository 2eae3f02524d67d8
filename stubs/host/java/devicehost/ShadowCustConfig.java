/*
 * Stand-in for the product's customisation files, for runs on Robolectric (the host): the vendor framework's
 * HwCfgFilePolicy answers the files that a test has put below its folder, as a device answers the copies on its
 * configuration partitions. A test gives it with its package, com.hihonor.android.cust, instrumented.
 */
package devicehost;

import com.hihonor.android.cust.HwCfgFilePolicy;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

@Implements(HwCfgFilePolicy.class)
public class ShadowCustConfig {
    /** The device's configuration partition. */
    public static File folder() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "cust");
    }

    /** Puts a customisation file at the relative path (e.g. "xml/NAME.xml"). */
    public static void put(String relativePath, String content) throws IOException {
        File file = new File(folder(), relativePath);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    @Implementation
    public static ArrayList<File> getCfgFileList(String relativePath, int type) {
        ArrayList<File> files = new ArrayList<>();
        File file = new File(folder(), relativePath);
        if (file.exists()) {
            files.add(file);
        }
        return files;
    }
}
