package com.hihonor.pluginmarket.model.cloud.utils;

import android.content.Context;
import android.os.Build;
import android.os.StatFs;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.android.app.pluginmanager.CloudPluginInfo;
import com.hihonor.camera.utils.Logger;

import dalvik.system.ZipPathValidator;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Optional;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Plugin file utils class.
 *
 */
@SuppressWarnings("FinalClass")
public class PluginFileUtil {
    private static final String TAG = "PluginMarket_" + PluginFileUtil.class.getSimpleName();

    private static final String DIR_PLUGIN_INFO = "pluginInfos";

    private static final String INFO = "info";

    private static final String MEDIA = "media";

    private static final String MEDIA_EXISTS_FLAG = "mediaExist.flagFile";

    private static final String CHANGELOG_XML_FILE_NAME = "plugin-info.xml";

    // buffer size used to unzip.
    private static final int UNZIP_BUFFER_SIZE = 1024;

    // buffer size used to read file and generate digest.
    private static final int DIGEST_BUFFER_SIZE = 8192;

    // minimum free space required in the cache dir.
    private static final long STORAGE_THRESHOLD = 100L * 1024L * 1024L; // approximately 100M

    // Hex encoding dictionary.
    private static final char[] HEX_CHARS = new char[] {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    private static final int READ_ERROR = -1;

    // security check, prevent decompression bombs
    private static final int ZIP_TOO_BIG = 100 * 1024 * 1024;

    /**
     * Counts every entry, directories included. Going past it makes doUnzip throw.
     */
    private static final int ZIP_TOO_MANY = 1024;

    // utility class constructor, prevent from instantiation
    private PluginFileUtil() {
    }

    /**
     * Delete any type of files.
     * <p>
     * If this is a directory, we should delete all files in it firstly, and
     * then delete the directory.
     *
     * @param file source file.
     */
    public static void deleteFile(File file) {
        if (file == null) {
            return;
        }
        Logger.debug(TAG, "delete file {}", file);

        if (!file.exists()) {
            return;
        }

        // Children go first because File.delete only removes an empty directory. If listFiles
        // returns null, the children stay and the delete below fails over to deleteOnExit.
        if (file.isDirectory()) {
            File[] fs = file.listFiles();
            if (fs != null) {
                for (File f : fs) {
                    deleteFile(f);
                }
            }
        }

        // deleteOnExit only acts when the VM exits normally, so a failed delete leaves the file in
        // place for the rest of the process.
        if (!file.delete()) {
            Logger.i(TAG, "delete file failed, will deleteOnExit.");
            file.deleteOnExit();
        }
    }

    /**
     * Delete path.
     *
     * @param rootPath root path.
     */
    public static void deletePath(Path rootPath) {
        deleteFile(rootPath.toFile());
    }

    /**
     * Close closeable object safely.
     *
     * @param closeable closeable object.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            Logger.e(TAG, "close err " + e.getMessage());
        }
    }

    /**
     * Check that whether cache directory has enough space.
     *
     * @param context Android context.
     * @return true if it is enough.
     */
    public static boolean isCacheDirSpaceEnough(@NonNull Context context) {
        StatFs stat = new StatFs(context.getCacheDir().getAbsolutePath());
        long availableBlocks = stat.getAvailableBlocksLong();
        // Bytes usable by the app. For example, 25,600 free blocks of 4096 bytes give 104,857,600
        // bytes, exactly the threshold, which counts as enough.
        long availableSpace = availableBlocks * stat.getBlockSizeLong();
        Logger.debug(TAG, "Available space {}", availableSpace);
        return availableSpace >= STORAGE_THRESHOLD;
    }

    /**
     * Get plugin info directory.
     *
     * @param context     Android context.
     * @param pluginName  plugin name.
     * @return A directory contains plugin info xml files.
     */
    public static Optional<Path> getPluginInfoDir(
        Context context,
        String pluginName) {
        return getPluginDir(context, pluginName, INFO);
    }

    /**
     * Get plugin media directory.
     *
     * @param context     Android context.
     * @param pluginName  plugin name.
     * @return plugin media dir.
     */
    public static Optional<Path> getPluginMediaDir(
        Context context,
        String pluginName) {
        return getPluginDir(context, pluginName, MEDIA);
    }

    private static Optional<Path> getPluginDir(
        Context context,
        String pluginName,
        String type) {
        // Layout is cacheDir/pluginInfos/<pluginName>/<type>. The path is returned whether or not
        // it exists, and is empty only when a non-directory already sits there.
        Path infoDir = Paths.get(context.getCacheDir().getPath(), DIR_PLUGIN_INFO,
            pluginName, type);
        if (Files.exists(infoDir) && !Files.isDirectory(infoDir)) {
            Logger.e(TAG, "media dir is occupied.");
            infoDir = null;
        }
        return Optional.ofNullable(infoDir);
    }

    /**
     * get content digesting value.
     *
     * @param file file need to be digested
     * @return sha256 contents digest.
     */
    private static Optional<String> getSha256ContentsDigest(File file) {
        Logger.d(TAG, "get sha256 begin");
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException ignore) {
            Logger.e(TAG, "SHA-256 not available.");
            return Optional.empty();
        }
        byte[] buffer = new byte[DIGEST_BUFFER_SIZE];
        BufferedInputStream bufferedInputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(
                new FileInputStream(file), buffer.length);
            int size;
            while ((size = bufferedInputStream.read(buffer)) != -1) {
                messageDigest.update(buffer, 0, size);
            }
        } catch (IOException e) {
            Logger.e(TAG, "Get sha256 digest error.");
            return Optional.empty();
        } finally {
            close(bufferedInputStream);
        }
        Logger.d(TAG, "get sha256 end.");
        return Optional.of(toHexString(messageDigest.digest()));
    }

    private static String toHexString(byte[] bytes) {
        StringBuilder ret = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Mask before shifting, since a byte is sign-extended to int: 0xFF becomes -1, and -1
            // >>> 4 is a huge index. With the mask, 0xFF gives 0xF0 >>> 4 = 15, which is 'F'.
            ret.append(HEX_CHARS[(b & 0xf0) >>> 4]);
            ret.append(HEX_CHARS[b & 0x0f]);
        }
        return ret.toString();
    }

    /**
     * Check file sha256 value.
     *
     * @param file   need to be check.
     * @param sha256 sha256 value.
     * @return whether sha256 of input file is the same with given one.
     */
    public static boolean checkFileSha256(@NonNull File file, @NonNull String sha256) {
        if (!file.isFile() || TextUtils.isEmpty(sha256)) {
            Logger.w(TAG, "input file or sha256 is invalid.");
            return false;
        }
        Optional<String> fileSha256 = getSha256ContentsDigest(file);
        if (fileSha256.isPresent()) {
            Logger.debug(TAG, "file sha256 {}; excepted is {}", fileSha256, sha256);
            // toHexString emits upper-case digits, so the expected value is upper-cased before
            // comparing, and lower- or mixed-case input matches too.
            return sha256.toUpperCase(Locale.ENGLISH).equals(fileSha256.get());
        }
        return false;
    }

    /**
     * Unzip zip file to destination dir.
     *
     * @param zipFile   the zip file.
     * @param destDir   destination dir to be moved when unzip is finished successfully.
     * @return whether to unzip plugin package successfully.
     */
    public static boolean unzipFile(@NonNull Path zipFile, @NonNull Path destDir) {
        if (zipFile == null || !Files.exists(zipFile) || !Files.isRegularFile(zipFile)) {
            Logger.w(TAG, "invalid zip file");
            return false;
        }

        // destDir must be missing or an empty directory. A regular file or null fails.
        if (isDirInvalidNotEmpty(destDir)) {
            Logger.w(TAG, "unzip dest dir is invalid or is not empty");
            return false;
        }

        Logger.debug(TAG, "begin to unzip file {}", zipFile);

        ZipInputStream zin = null;
        Path tempDir = null;
        try {
            // Extraction goes to a fresh temp dir first, so destDir only receives content once the
            // whole archive has passed the path, size and count checks.
            zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile.toFile())));
            tempDir = Files.createTempDirectory("tmp");
            doUnzip(zin, tempDir.toString());
            Logger.d(TAG, "unzip finished.");
            if (!Files.exists(destDir)) {
                Files.createDirectories(destDir);
            }
            // REPLACE_EXISTING is needed because destDir exists at this point, either empty or
            // just created. Files.move replaces a directory target only when it is empty.
            Files.move(tempDir, destDir, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException | IllegalStateException e) {
            // IllegalStateException for overflow or entries outside the target dir, IOException for other errors.
            Logger.e(TAG, "unzip failed with exception: " + e.getMessage());
            // Any failure removes destDir, including an empty one that existed before the call.
            deleteFile(destDir.toFile());
            return false;
        } finally {
            if (tempDir != null) {
                // After a successful move tempDir no longer exists and deleteFile returns early.
                // Otherwise this drops partial output.
                deleteFile(tempDir.toFile());
            }
            close(zin);
        }
        return true;
    }

    /**
     * doUnzip to temp dir.
     *
     * @param zin  zip file input stream.
     * @param outputDir  temp dir.
     */
    private static void doUnzip(ZipInputStream zin, String outputDir) throws IOException {
        int count = 0;
        int bytesUnzipped = 0;
        // ZipPathValidator exists from API 34. Clearing its callback leaves entry names to be
        // checked only by sanitzeFileName.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ZipPathValidator.clearCallback();
        }
        while (true) {
            ZipEntry zipEntry = zin.getNextEntry();
            if (zipEntry == null) {
                return;
            }
            // The name is resolved and confined to outputDir, and names that escape it throw
            // IllegalStateException. Parent directories are not created here, so a file entry
            // needs its directory entry earlier in the archive or FileOutputStream fails.
            File filePath = new File(sanitzeFileName(zipEntry.getName(), outputDir));
            if (zipEntry.isDirectory()) {
                if (!filePath.exists() && !filePath.mkdirs()) {
                    throw new IOException("unzip failed when create file");
                }
            } else {
                // security check, prevent decompression bombs
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filePath), UNZIP_BUFFER_SIZE);
                try {
                    byte[] buf = new byte[UNZIP_BUFFER_SIZE];
                    // The limit is checked before each read and spans all entries. The total can
                    // pass ZIP_TOO_BIG (104,857,600 bytes) by at most one 1024-byte buffer before
                    // copying stops, and the check below then throws.
                    for (int bytesRead = zin.read(buf, 0, UNZIP_BUFFER_SIZE);
                         bytesUnzipped <= ZIP_TOO_BIG && bytesRead != READ_ERROR;
                         bytesRead = zin.read(buf, 0, UNZIP_BUFFER_SIZE)) {
                        bytesUnzipped += bytesRead;
                        bos.write(buf, 0, bytesRead);
                    }
                    bos.flush();
                } catch (IOException e) {
                    throw e;
                } finally {
                    close(bos);
                }
            }
            zin.closeEntry();
            count++;
            // Directory entries count too. The 1025th entry is written before this throws, and the
            // caller removes the temp dir.
            if (count > ZIP_TOO_MANY || bytesUnzipped > ZIP_TOO_BIG) {
                throw new IllegalStateException("unzip overflow");
            }
        }
    }

    /**
     * Get info xml path.
     *
     * @param context     Android context.
     * @param packageName plugin package name.
     * @return info xml path.
     */
    public static Optional<String> getInfoXmlPath(
        @NonNull Context context,
        String packageName) {
        Optional<Path> path = getPluginInfoDir(context, packageName);

        if (path.isPresent()) {
            return Optional.of(path.get().toString() + File.separator + CHANGELOG_XML_FILE_NAME);
        }
        return Optional.empty();
    }

    /**
     * whether update info or not.
     *
     * @param context      Android context.
     * @param pluginInfo   plugin info.
     * @return whether update or not.
     */
    public static boolean shouldUpdateInfo(@NonNull Context context, CloudPluginInfo pluginInfo) {
        Optional<String> infoXmlPathOptional = getInfoXmlPath(context, pluginInfo.getPluginName());
        if (infoXmlPathOptional.isPresent()) {
            // A missing or unparsable xml reads as version 0, so any positive cloud version code
            // triggers an update.
            return pluginInfo.getVersionCode() > XmlUtil.getXmlResVersionCode(infoXmlPathOptional.get());
        } else {
            // Reached only when the info path is occupied by a non-directory.
            return true;
        }
    }

    /**
     * whether dir is invalid or exists and is not empty.
     *
     * @param destDir target dir.
     * @return boolean.
     */
    private static boolean isDirInvalidNotEmpty(Path destDir) {
        if (destDir == null) {
            return true;
        }
        if (!Files.exists(destDir)) {
            return false;
        }
        if (Files.isDirectory(destDir)) {
            // listFiles returns null when the directory cannot be read, and that counts as empty
            // here.
            File[] files = destDir.toFile().listFiles();
            return files != null && files.length > 0;
        }
        return true;
    }

    /**
     * Check media package exists or not.
     *
     * @param context     Android context.
     * @param packageName package name.
     * @return false if the media exists flag file is present, otherwise true.
     */
    public static boolean isMediaPackageExists(
        @NonNull Context context,
        @NonNull String packageName) {
        Optional<Path> path = getPluginMediaDir(context, packageName);
        if (path.isPresent()) {
            // Only the flag file decides. True is also returned when the media path is taken by a
            // non-directory.
            if (Files.exists(Paths.get(path.get().toString(),
                MEDIA_EXISTS_FLAG))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Writes whether media exists or not.
     *
     * @param context     Android context.
     * @param packageName plugin package name.
     */
    public static void writeMediaExists(
        @NonNull Context context,
        String packageName) {
        Optional<Path> path = getPluginMediaDir(context, packageName);
        if (path.isPresent()) {
            Path flagFilePath = Paths.get(path.get().toString(),
                MEDIA_EXISTS_FLAG);
            try {
                // createNewFile returns false if the flag already exists, and throws IOException
                // if the media directory itself has not been created.
                boolean result = flagFilePath.toFile().createNewFile();
                Logger.info(TAG, "write media exists flag file {}", result);
            } catch (IOException e) {
                Logger.w(TAG, "create media exists flag file failed.");
            }
        }
    }

    private static String sanitzeFileName(String name, String intendedDir) throws IOException {
        // Canonical paths resolve ".", ".." and symbolic links, so an entry such as "../x" lands
        // outside and is rejected.
        String canonicalPath = new File(intendedDir, name).getCanonicalPath();
        String canonicalID = new File(intendedDir).getCanonicalPath();
        // The separator suffix stops a sibling sharing the prefix: an outputDir of /c/tmp1 must
        // not accept /c/tmp12/a. An entry resolving to outputDir itself is allowed.
        if (!canonicalPath.equals(canonicalID) && !canonicalPath.startsWith(canonicalID + File.separator)) {
            throw new IllegalStateException("File is outside extraction target directory.");
        }
        return canonicalPath;
    }

    /**
     * Remove plugin info directory and plugin media directory under cache.
     *
     * @param context  Android context.
     * @param packageName plugin package name.
     */
    public static void deleteInfoAndMediaDir(
        Context context,
        String packageName) {
        getPluginInfoDir(context, packageName).ifPresent(path -> deleteFile(path.toFile()));
        deleteMediaDir(context, packageName);
    }

    /**
     * Remove plugin media directory under cache.
     *
     * @param context  Android context.
     * @param packageName plugin package name.
     */
    public static void deleteMediaDir(
        Context context,
        String packageName) {
        getPluginMediaDir(context, packageName).ifPresent(PluginFileUtil::deletePath);
    }
}
