package com.hihonor.camera2.utils;

import com.hihonor.camera.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Digests of downloaded files, to check them against the fingerprints the server gives.
 */
public final class EncryptionUtils {
    private static final String TAG = "EncryptionUtils";

    private static final int BUFFER_SIZE = 8192;

    private static final long BYTES_PER_MB = 1024L * 1024L;

    private EncryptionUtils() {
    }

    /**
     * The SHA-256 of the file's contents as lower-case hex; null where the file cannot be read or
     * is larger than maxSizeMb megabytes.
     */
    public static String getSha256ContentsDigest(java.io.File file, long maxSizeMb) {
        if (file == null || !file.isFile() || file.length() > maxSizeMb * BYTES_PER_MB) {
            Logger.w(TAG, "getSha256ContentsDigest: no file to digest");
            return null;
        }
        try (InputStream input = new java.io.FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = input.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format(Locale.ENGLISH, "%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            Logger.e(TAG, "getSha256ContentsDigest: " + Logger.getExceptionMessage(e));
            return null;
        }
    }
}
