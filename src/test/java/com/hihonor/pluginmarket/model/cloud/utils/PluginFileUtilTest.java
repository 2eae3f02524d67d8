/*
 * Checks two file helpers used on a downloaded plugin package: a SHA-256 comparison against an
 * expected hex text, and an unzip into a cache directory. The tests expect the unzip to succeed
 * into a new directory and to refuse one that already holds a package. They also expect it to fail
 * the whole package when any entry would be written outside the destination.
 */
package com.hihonor.pluginmarket.model.cloud.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PluginFileUtilTest {
    // SHA-256 of the three bytes "abc"
    private static final String ABC_SHA256 = "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aDownloadPassesOnlyWithItsChecksum() throws IOException {
        File download = folder.newFile("plugin.zip");
        Files.write(download.toPath(), "abc".getBytes(StandardCharsets.UTF_8));

        assertTrue(PluginFileUtil.checkFileSha256(download, ABC_SHA256));
        // The hex comparison ignores case.
        assertTrue(PluginFileUtil.checkFileSha256(download, ABC_SHA256.toUpperCase()));
        assertFalse(PluginFileUtil.checkFileSha256(download, ABC_SHA256.replace('a', 'b')));
        // An empty expected value cannot match a 64-character digest, and a directory has no file
        // content to hash, so both give false.
        assertFalse(PluginFileUtil.checkFileSha256(download, ""));
        assertFalse(PluginFileUtil.checkFileSha256(folder.getRoot(), ABC_SHA256));
    }

    @Test
    public void aPackageUnzipsIntoAnEmptyCacheDir() throws IOException {
        // A directory entry followed by a file inside it, the order a packer writes them in. dest
        // does not exist yet.
        Path zip = zip("media/", null, "media/a.txt", "abc");
        Path dest = folder.getRoot().toPath().resolve("cache");

        assertTrue(PluginFileUtil.unzipFile(zip, dest));
        assertArrayEquals("abc".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(dest.resolve("media/a.txt")));
        // a cache dir holding an earlier package is not overwritten
        assertFalse(PluginFileUtil.unzipFile(zip, dest));
        assertTrue(Files.exists(dest.resolve("media/a.txt")));
    }

    @Test
    public void anEntryOutsideTheCacheDirFailsTheWholePackage() throws IOException {
        // A single entry whose name climbs one level above the destination, so it would land
        // beside the cache directory instead of inside it.
        Path zip = zip("../evil.txt", "abc", null, null);
        Path dest = folder.getRoot().toPath().resolve("cache");

        assertFalse(PluginFileUtil.unzipFile(zip, dest));
        // The failed unzip leaves no cache directory behind and writes nothing next to where it
        // would have been.
        assertFalse(Files.exists(dest));
        assertFalse(Files.exists(folder.getRoot().toPath().resolve("evil.txt")));
        // A zip file that does not exist also gives false and throws nothing.
        assertFalse(PluginFileUtil.unzipFile(folder.getRoot().toPath().resolve("none.zip"), dest));
    }

    /**
     * Builds a zip of one or two entries. A null text makes an entry with no data, which is how
     * the directory entry media/ is written.
     */
    private Path zip(String firstName, String firstText, String secondName, String secondText) throws IOException {
        File file = folder.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            addEntry(out, firstName, firstText);
            if (secondName != null) {
                addEntry(out, secondName, secondText);
            }
        }
        return file.toPath();
    }

    private static void addEntry(ZipOutputStream out, String name, String text) throws IOException {
        out.putNextEntry(new ZipEntry(name));
        if (text != null) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        out.closeEntry();
    }
}
