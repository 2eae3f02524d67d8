/*
 * Gates and starts an optional dynamic-photo SDK. A static block reads two system properties once,
 * at class load, into support flags, and full SDK support also needs a gyroscope.
 * initDynamicPhotoSdkIfNeeded loads the "Panorama3DMode" split and calls the SDK's
 * initWithUserConsent by reflection, holding both public semaphores meanwhile, so other code that
 * acquires them waits until the attempt is over. setExifTagsForDynamicPhoto writes GPS and time
 * tags to an image file through the SDK's ExifInterface, also by reflection.
 */
package com.hihonor.camera2.utils;

import splitloader.AssetPathRegistry;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;

import com.hihonor.camera.utils.Logger;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.Semaphore;

/**
 * FyuseSdkUtils.
 */
public class FyuseSdkUtils {
    /**
     * Each semaphore has one permit, held by initDynamicPhotoSdkIfNeeded from before the split
     * load until the init attempt ends.
     */
    public static final Semaphore PREFERENCE_SEMAPHORE = new Semaphore(1);
    public static final Semaphore CONSTANT_VALUE_SEMAPHORE = new Semaphore(1);

    private static final String TAG = FyuseSdkUtils.class.getSimpleName();
    private static final String CLIENT_ID = "YOUR_CLIENT_ID";
    private static final String CLIENT_SEC = "YOUR_CLIENT_SECRET";
    private static boolean isFyuseSdkSupport = false;
    private static boolean isStyleTransferSupport = false;

    static {
        try {
            // Read with a default of TRUE, but the flag stays off when isRemovePanorama3d is true.
            Object isFyuseSdcSupportConfigValue = CustomConfigurationUtil.getSystemProperty(
                    ("msc.config.fyuse_enable"), Boolean.TRUE, Boolean.class);
            if (isFyuseSdcSupportConfigValue instanceof Boolean
                    && (Boolean) isFyuseSdcSupportConfigValue
                    && !CustomConfigurationUtil.isRemovePanorama3d()) {
                isFyuseSdkSupport = true;
            }
        } catch (UnsatisfiedLinkError e) {
            // A native link failure during the read leaves the feature off.
            isFyuseSdkSupport = false;
            Logger.e(TAG, "UnsupportedFyuseSDKException : " + e.getMessage());
        }

        try {
            // Style transfer defaults to off and does not depend on the SDK flag above.
            Object isStyleTransferSupportConfigValue = CustomConfigurationUtil.getSystemProperty(
                    ("msc.config.fyuse_art_enable"), Boolean.FALSE, Boolean.class);
            if (isStyleTransferSupportConfigValue instanceof Boolean
                    && (Boolean) isStyleTransferSupportConfigValue) {
                isStyleTransferSupport = true;
            }
        } catch (UnsatisfiedLinkError e) {
            isStyleTransferSupport = false;
            Logger.e(TAG, "UnsupportedStyleTransferException : " + e.getMessage());
        }
    }

    private FyuseSdkUtils() {
    }

    /**
     * isFyuseSdkSupported.
     *
     * @param context The Context object.
     * @return boolean.
     */
    public static boolean isFyuseSdkSupported(Context context) {
        if (context == null) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        boolean hasGyroSensor = packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE);

        // Both the configuration flag and the gyroscope feature are required.
        return isFyuseSdkSupport && hasGyroSensor;
    }

    /**
     * If we support style transfer.
     */
    public static boolean isStyleTransferSupported() {
        return isStyleTransferSupport;
    }

    /**
     * check if is needed to initDynamicPhotoSdk.
     *
     * @param application Application
     */
    public static void initDynamicPhotoSdkIfNeeded(Application application) {
        // When isMagicLite is true, initialization is skipped entirely.
        if (CustomConfigurationUtil.isMagicLite()) {
            return;
        }

        if (!isFyuseSdkSupported(application)) {
            return;
        }

        // Both permits are taken in this order without reacting to interrupts, blocking until any
        // other holder releases them.
        PREFERENCE_SEMAPHORE.acquireUninterruptibly();
        CONSTANT_VALUE_SEMAPHORE.acquireUninterruptibly();

        Log log = Log.begin(TAG, "load fyusesdk split");
        boolean loadSuccess = AssetPathRegistry.loadSplit(application, "Panorama3DMode");
        log.end();
        // On a failed split load both semaphores are released before returning, so waiters are not
        // left blocked.
        if (!loadSuccess) {
            PREFERENCE_SEMAPHORE.release();
            CONSTANT_VALUE_SEMAPHORE.release();
            Logger.e(TAG, "load fyusesdk split failed");
            return;
        }

        Log initLog = Log.begin(TAG, "FyuseSDK.initWithUserConsent");

        try {
            // The class is looked up by name after the split load; for a static method, invoke
            // ignores its first argument.
            Class<?> fyuseSdkClass = Class.forName("com.fyusion.sdk.common.FyuseSDK");
            Method initWithUserConsentMethod = fyuseSdkClass.getMethod("initWithUserConsent",
                    Context.class, String.class, String.class);
            initWithUserConsentMethod.invoke(fyuseSdkClass, application, CLIENT_ID, CLIENT_SEC);
        } catch (ClassNotFoundException
                | NoSuchMethodException
                | IllegalAccessException
                | InvocationTargetException e) {
            // The listed reflection failures are only logged, and execution goes on to release the
            // semaphores.
            Logger.e(TAG, "FyuseSDK.initWithUserConsent failed, " +
                    CameraUtil.getExceptionMessage(e));
        }

        PREFERENCE_SEMAPHORE.release();
        CONSTANT_VALUE_SEMAPHORE.release();

        initLog.end();
    }

    /**
     * Set ExifTags For DynamicPhoto.
     *
     * @param location The location to be set.
     * @param takenTimeMs The render taken time to be set.
     * @param imgFile The image file.
     */
    public static void setExifTagsForDynamicPhoto(Location location, long takenTimeMs, File imgFile) {
        if (CustomConfigurationUtil.isMagicLite()) {
            return;
        }

        // ReflectClass reaches the SDK's ExifInterface by class name; a null instance skips
        // tagging with a debug log.
        ReflectClass exifInterfaceClz = new ReflectClass("com.fyusion.sdk.common.ext.util.exif.ExifInterface");
        Object exifInterface = exifInterfaceClz.invokeCtor();

        if (exifInterface != null) {
            Log log = Log.begin(TAG, "setExifTagsForDynamicPhoto");
            // GPS position is added only when a location is given; the timestamp tag is added
            // every time.
            if (location != null) {
                exifInterfaceClz.invoke(exifInterface, "addGpsTags", location.getLatitude(),
                        location.getLongitude());
            }
            exifInterfaceClz.invoke(exifInterface, "addGpsDateTimeStampTag", takenTimeMs);
            Object exifTagsObj = exifInterfaceClz.invoke(exifInterface, "getAllTags");
            // The collected tags are written to imgFile only when getAllTags returned a non-null
            // value.
            if (exifTagsObj != null) {
                exifInterfaceClz.invoke(exifInterface, "setExifTags", imgFile, exifTagsObj);
            }
            log.end();
        } else {
            Logger.d(TAG, "setExifTagsForDynamicPhoto ignored");
        }
    }
}
