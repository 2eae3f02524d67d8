/*
 * Computes SHA-256 digests of image bytes and logs them next to a file path. saveNewInfoToProvider
 * calls getSha256CheckSum and only writes a log line.
 */
package com.hihonor.camera2.utils;

import android.content.ContentResolver;

import com.hihonor.camera.utils.Logger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * 图片数据进行校验码计算
 *
 */
public class ImageChecksumUtil {
    private static final String TAG = "ImageChecksumUtil";

    private ImageChecksumUtil() {
    }

    /**
     * get image data SHA256 checksum.
     *
     * @param data 图片数据
     * @return sha256 byte[]
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("PZLA_PREFER_ZERO_LENGTH_ARRAYS")
    public static byte[] getSha256CheckSum(byte[] data) {
        // Null input gives null; an empty array still gets a 32-byte digest.
        if (data == null) {
            return null;
        }
        MessageDigest digest;
        try {
            // A fresh MessageDigest on each call, so concurrent callers share no digest state.
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, "get SHA256 sum error, do not support SHA-256");
            return null;
        }
        Log log = Log.begin(TAG, "getSHA256CheckSum, update");
        digest.update(data);
        log.end();
        // digest() returns the 32-byte result and resets the digest object.
        return digest.digest();
    }

    /**
     * 打印图片路径及其校验码
     *
     * @param resolver resolver
     * @param path path
     * @param data data
     */
    public static void saveNewInfoToProvider(ContentResolver resolver, String path, byte[] data) {
        // The resolver is not used here; a null checksum prints as "null" through Arrays.toString.
        Logger.v(TAG, "saveNewInfoToProvider path: " + path + ", checksum code : "
                + Arrays.toString(ImageChecksumUtil.getSha256CheckSum(data)));
    }
}
