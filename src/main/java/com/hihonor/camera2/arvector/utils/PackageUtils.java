/*
 * Computes the SHA-256 fingerprint of this app's own signing certificate as lowercase hex. It asks
 * PackageManager for the app's signing info and parses the first signer's bytes as an X.509
 * certificate. It then hashes the certificate's encoded form and formats the digest through
 * byteToHexFormatted. A null context or PackageManager, a missing package, or a certificate or
 * digest failure each give an empty Optional.
 */
package com.hihonor.camera2.arvector.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Optional;

/**
 * 获取包名证书sha的工具
 */
public class PackageUtils {
    private static final String TAG = PackageUtils.class.getName();

    private static final int DOUBLE_EXPANSION = 2;
    private static final int OX_FF = 0xFF;
    private static final String X509 = "X509";
    private static final String SHA_256 = "SHA-256";
    private static final String ALIGN_ZERO = "0";


    private PackageUtils() {
    }

    /**
     * Writes each byte as two lowercase hex digits, so a 32-byte SHA-256 digest becomes 64
     * characters; for example 0x0A becomes "0a" and 0xFF becomes "ff".
     */
    private static Optional<String> byteToHexFormatted(byte[] byteArray) {
        if (byteArray == null) {
            return Optional.empty();
        }

        StringBuilder md5StrBuff = new StringBuilder(byteArray.length * DOUBLE_EXPANSION);

        for (int i = 0; i < byteArray.length; i++) {
            // Masking with 0xFF maps a negative byte into 0 to 255; for example byte -1 becomes
            // 255, which is "ff".
            String formatStr = Integer.toHexString((OX_FF) & byteArray[i]);
            // A value below 16 gives a single digit, so it is padded with a leading "0" to keep
            // two per byte.
            if (formatStr.length() == 1) {
                // 补0
                md5StrBuff.append(ALIGN_ZERO + Integer.toHexString((OX_FF) & byteArray[i]));
            } else {
                md5StrBuff.append(Integer.toHexString((OX_FF) & byteArray[i]));
            }
        }
        return Optional.of(md5StrBuff.toString());
    }

    /**
     * 获取签名证书的SHA256指纹;
     *
     * @param context 程序上下文
     * @return 签名证书的SHA256指纹;
     */
    public static Optional<String> getCertificateSha256Fingerprint(Context context) {
        if (context == null) {
            return Optional.empty();
        }
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return Optional.empty();
        }
        PackageInfo packageInfo;
        try {
            // GET_SIGNING_CERTIFICATES and signingInfo exist only from Android API 28 onward.
            packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.w(TAG, "Required package is not found.");
            return Optional.empty();
        }
        // Only the first of the current signers is used, even if the APK has more than one.
        byte[] certByteArray = packageInfo.signingInfo.getApkContentsSigners()[0].toByteArray();// 获取证书
        InputStream input = new ByteArrayInputStream(certByteArray);
        try {
            CertificateFactory cf = CertificateFactory.getInstance(X509);
            // 生成证书
            Certificate cert = cf.generateCertificate(input);
            byte[] cert1 = cert.getEncoded();
            // 计算证书的SHA-256摘要
            MessageDigest md = MessageDigest.getInstance(SHA_256);
            byte[] publicKey = md.digest(cert1);
            // 将摘要转换成16进制
            return byteToHexFormatted(publicKey);
        } catch (CertificateException | NoSuchAlgorithmException certException) {
            Logger.w(TAG, "Error happens when get apk finger print.");
            // On failure the caller gets an empty Optional, not an exception.
            return Optional.empty();
        } finally {
            // Runs on every path, including the exception path, so the stream is always closed.
            FileUtil.closeSilently(input);
        }
    }

}
