/*
 * Extracts a zip file into a target directory. unZipFolder walks the entries, creating directories
 * through makeDirectory and writing file contents through outputUnZipFile, which reads from the
 * shared ZipInputStream positioned at the current entry. Entries whose canonical path falls
 * outside the target are logged and skipped, and I/O errors are logged rather than thrown.
 */
package com.hihonor.camera2.utils;

import android.os.Build;

import com.hihonor.camera.utils.Logger;

import dalvik.system.ZipPathValidator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {
    private static final int ERR_CODE = -1;

    private static final String TAG = "Notes.ZipUtils";

    private static final int DEFAULT_BUFFER_SIZE = 1024;

    private ZipUtils() {
    }

    /**
     * Strips one trailing separator before mkdirs. mkdirs also returns false when the directory
     * already exists, which is logged the same way.
     */
    private static void makeDirectory(String filePath) {
        if (filePath.isEmpty()) {
            return;
        }
        String dirPath = filePath.endsWith(File.separator)
                ? filePath.substring(0, filePath.length() - 1) : filePath;
        File file = new File(dirPath);
        if (!file.mkdirs()) {
            Logger.e(TAG, "make director failed");
        }
    }

    /**
     * Copies the current entry's bytes into filePath up to the -1 that ends that entry, first
     * creating missing parent directories and the file. Only the output stream is closed here; the
     * zip stream stays open for the next entry.
     */
    private static void outputUnZipFile(String filePath, ZipInputStream inZip) {
        OutputStream out = null;
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                boolean isSuccess = file.getParentFile().mkdirs();
                boolean isFileCreated = file.createNewFile();
                if (!isSuccess || !isFileCreated) {
                    Logger.e(TAG, "create file failed");
                }
            }
            out = new FileOutputStream(file);
            byte[] bytes = new byte[DEFAULT_BUFFER_SIZE];
            int length = 0;
            while ((length = inZip.read(bytes)) != ERR_CODE) {
                out.write(bytes, 0, length);
                out.flush();
            }

        } catch (IOException e) {
            Logger.e(TAG, e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException error) {
                    Logger.e(TAG, "out:" + error.getMessage());
                }
            }
        }
    }

    public static void unZipFolder(String zipPath, String targetDirPath) {
        if (zipPath == null || targetDirPath == null) {
            return;
        }
        ZipInputStream inZip = null;
        ZipEntry zipEntry = null;
        try {
            inZip = new ZipInputStream(new FileInputStream(zipPath));
        } catch (FileNotFoundException e) {
            Logger.e(TAG, "Invalid file");
        }
        if (inZip == null) {
            Logger.e(TAG, "unZipFolder crate inZip failed ,is null");
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                // Resets the process-wide ZipPathValidator callback to its default, so entry names
                // are judged by the canonical-path test below.
                ZipPathValidator.clearCallback();
            }
            while ((zipEntry = inZip.getNextEntry()) != null) {
                String fileName = zipEntry.getName();
                File newFile = new File(targetDirPath, fileName);
                String filePath = newFile.getCanonicalPath();

                // With target /data/out, entry ../x resolves to /data/x and is skipped; an entry
                // resolving to the target itself also fails this test.
                if (filePath.startsWith(new File(targetDirPath).getCanonicalPath() + File.separator)) {
                    if (zipEntry.isDirectory()) {
                        makeDirectory(filePath);
                    } else {
                        outputUnZipFile(filePath, inZip);
                    }
                } else {
                    Logger.e(TAG, "File is outside extraction target directory.");
                }
            }
        } catch (IOException e) {
            Logger.e(TAG, e.getMessage());
        } finally {
            try {
                // inZip is non-null here because the null case returned earlier.
                inZip.close();
            } catch (IOException error) {
                Logger.e(TAG, "inZip:" + error.getMessage());
            }
        }
    }
}
