/*
 * Supplies a per-scene capture delay, starting from built-in defaults and overriding them from an
 * optional XML config file on the first lookup. The file is located through a reflectively loaded
 * config-file policy class, opened as UTF-8 and walked with a pull parser. Only scenes that
 * already have a default can be changed. The load runs once per process whether or not it
 * succeeds, and scenes missing from the map resolve to 0.
 */
package com.hihonor.camera2.utils;

import logging.LogFormatter;

import android.util.Xml;

import com.hihonor.camera.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * util class for get CaptureIntervalUtil
 */
public class CaptureIntervalUtil {
    private static final String TAG = "OSGI_NCAM_CaptureIntervalUtil";

    public static final String BACK_BEAUTY = "BackBeauty";

    public static final String FRONT_BEAUTY = "FrontBeauty";

    public static final String SERVICE_HOST_BEAUTY_SMART_HDR = "ServiceHostBeautySmartHdr";

    public static final String SERVICE_HOST_BEAUTY_MULTI_DENOISE = "ServiceHostBeautyMultiDenoise";

    public static final String HDR_CAPTURE = "HdrCapture";

    public static final String SERVICE_HOST_PHOTO_SMART_HDR = "ServiceHostPhotoSmartHdr";

    public static final String SERVICE_HOST_PHOTO_MULTI_DENOISE = "ServiceHostMultiDenoise";

    public static final String SERVICE_HOST_APERTURE_PHOTO_CAPTURE = "ServiceHostAperturePhotoCapture";

    public static final String PRO_PHOTO_CAPTURE = "ProPhotoCapture";

    public static final String PHOTO_SMART_HDR = "PhotoSmartHdr";

    public static final String PHOTO_MULTI_DENOISE = "PhotoMultiCapture";

    public static final String PHOTO_RAW_HDR = "PhotoRawHdr";

    public static final String PHOTO_NIGHT_HDR = "PhotoNightHdr";

    public static final int DEFAULT_DELAY_TIME_EIGHT_HUNDRED = 800;

    private static final int DEFAULT_DELAY_TIME_ZERO = 0;

    private static final int DEFAULT_DELAY_TIME_THREE_HUNDRED = 300;

    private static final int DEFAULT_DELAY_TIME_ONE_THOUSAND = 1000;

    private static final int CUST_TYPE_CONFIG = 0;

    private static final String CAPTURE_DELAY_CONFIG_XML = "hn_capturedelaytime_config.xml";

    /**
     * The keys put here are the only scenes the XML may override; readCaptureDelayTimeConfig never
     * adds new ones.
     */
    private static Map<String, Integer> captureDelayTimeMap = new HashMap<>();

    /**
     * Set before the file is read, so a missing or malformed file is not retried on later lookups.
     */
    private static boolean isMapInitialized = false;

    static {
        captureDelayTimeMap.put(BACK_BEAUTY, DEFAULT_DELAY_TIME_EIGHT_HUNDRED);
        captureDelayTimeMap.put(FRONT_BEAUTY, DEFAULT_DELAY_TIME_THREE_HUNDRED);
        captureDelayTimeMap.put(SERVICE_HOST_BEAUTY_SMART_HDR, DEFAULT_DELAY_TIME_ONE_THOUSAND);
        captureDelayTimeMap.put(SERVICE_HOST_BEAUTY_MULTI_DENOISE, DEFAULT_DELAY_TIME_ONE_THOUSAND);
        captureDelayTimeMap.put(HDR_CAPTURE, DEFAULT_DELAY_TIME_ONE_THOUSAND);
        captureDelayTimeMap.put(SERVICE_HOST_PHOTO_SMART_HDR, DEFAULT_DELAY_TIME_ONE_THOUSAND);
        captureDelayTimeMap.put(SERVICE_HOST_PHOTO_MULTI_DENOISE, DEFAULT_DELAY_TIME_ONE_THOUSAND);
        captureDelayTimeMap.put(PRO_PHOTO_CAPTURE, DEFAULT_DELAY_TIME_ONE_THOUSAND);
        captureDelayTimeMap.put(PHOTO_SMART_HDR, DEFAULT_DELAY_TIME_EIGHT_HUNDRED);
        captureDelayTimeMap.put(PHOTO_MULTI_DENOISE, DEFAULT_DELAY_TIME_EIGHT_HUNDRED);
        captureDelayTimeMap.put(PHOTO_RAW_HDR, DEFAULT_DELAY_TIME_EIGHT_HUNDRED);
        captureDelayTimeMap.put(PHOTO_NIGHT_HDR, DEFAULT_DELAY_TIME_ONE_THOUSAND);
        captureDelayTimeMap.put(SERVICE_HOST_APERTURE_PHOTO_CAPTURE, DEFAULT_DELAY_TIME_ZERO);
    }

    private CaptureIntervalUtil() {
    }

    /**
     * get capture delay time according to invoke scene
     *
     * @param invokeScene invoke scene
     * @return delay time
     */
    public static int getCaptureDelayTime(String invokeScene) {
        // The first call pays for locating and parsing the config file; later calls read the map
        // only.
        if (!isMapInitialized) {
            initCaptureDelayTimeMap();
        }
        if (captureDelayTimeMap.get(invokeScene) != null) {
            int delayTime = captureDelayTimeMap.get(invokeScene);
            Logger.d(TAG, "capture scene:" + invokeScene + ", capture delay time:"
                    + delayTime);
            return delayTime;
        } else {
            Logger.e(TAG, "Get captureDelayTime failed.");
            // Example: a scene such as "Unknown" has no entry and gets 0, while "FrontBeauty" gets
            // 300 unless the config changed it.
            return DEFAULT_DELAY_TIME_ZERO;
        }
    }

    /**
     * get hw cfg file list
     *
     * @param fileNameinfix fileNameinfix
     * @param type type
     * @return list
     */
    private static ArrayList<File> getHwCfgFileList(String fileNameinfix, int type) {
        // Starts as an empty list, which is what callers get when the policy class or method is
        // missing or any of the caught failures occurs.
        ArrayList<File> files = new ArrayList<File>();
        try {
            Class<?> classType = Class.forName("com.hihonor.android.cust.HwCfgFilePolicy");
            Method method = classType.getMethod("getCfgFileList", String.class, int.class);
            // The policy method is invoked twice: once for the type check and again for the value
            // that is cast and returned.
            if (method.invoke(null, fileNameinfix, type) instanceof ArrayList<?>) {
                files = (ArrayList<File>) method.invoke(null, fileNameinfix, type);
            }
        } catch (ClassNotFoundException e) {
            Logger.e(TAG, "ClassNotFoundException.");
        } catch (NoSuchMethodException e) {
            Logger.e(TAG, "NoSuchMethodException ");
        } catch (UnsupportedOperationException e) {
            Logger.e(TAG, "UnsupportedOperationException.");
        } catch (InvocationTargetException e) {
            Logger.e(TAG, "InvocationTargetException.");
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "IllegalArgumentException.");
        } catch (IllegalAccessException e) {
            Logger.e(TAG, "IllegalAccessException.");
        } catch (NoClassDefFoundError e) {
            Logger.e(TAG, "NoClassDefFoundError: HwCfgFilePolicy fileList not exists.");
        }
        return files;
    }

    /**
     * get Path according to specified xml name
     *
     * @param xmlName xmlName
     * @return path of xml file
     */
    public static String getPath(String xmlName) {
        String xml = "xml/";
        // Requests the name prefixed with "xml/", for example "xml/hn_capturedelaytime_config.xml"
        // for the delay config.
        ArrayList<File> files = getHwCfgFileList(LogFormatter.concat(xml, xmlName), CUST_TYPE_CONFIG);
        // A null or empty list means no config file is available, and the caller keeps the
        // built-in defaults.
        if (files == null || files.size() <= 0) {
            return null;
        }

        Logger.d(TAG, "getHwCfgFileList, files.size = " + files.size());
        // Scans from the end, so the last existing file in the returned list wins. For [a, b] with
        // both present, b's path is returned.
        for (int i = files.size() - 1; i >= 0; i--) {
            File file = files.get(i);
            if (file != null && file.exists()) {
                Logger.d(TAG, "get file path success.");
                return file.getPath();
            }
        }
        return null;
    }

    private static void initCaptureDelayTimeMap() {
        // Marked before the lookup, so an early return or a failure still counts as the one load
        // attempt.
        isMapInitialized = true;
        String filePath = getPath(CAPTURE_DELAY_CONFIG_XML);
        if (filePath == null) {
            return;
        }
        InputStream in = null;
        try {
            // getPath only returns a file that existed when checked. Opening can still fail, which
            // is logged and leaves the defaults.
            File file = new File(filePath);
            in = new FileInputStream(file);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            readCaptureDelayTimeConfig(parser);
        } catch (FileNotFoundException e) {
            Logger.e(TAG, "hn_capturedelaytime_config.xml FileNotFoundException");
        } catch (XmlPullParserException e) {
            Logger.e(TAG, "hn_capturedelaytime_config.xml XmlPullParserException");
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Logger.e(TAG, "hn_capturedelaytime_config.xml IOException");
                }
            }
        }
    }

    private static void readCaptureDelayTimeConfig(XmlPullParser parser) {
        if (parser == null) {
            return;
        }
        try {
            int eventType = parser.getEventType();
            // Walks every event from the current one; only START_TAG and START_DOCUMENT do
            // anything.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String elementName = parser.getName();
                        // The element name must match this spelling exactly; other elements are
                        // skipped.
                        if ("CaptureDalayTime".equals(elementName)) { // 描述了capture delaytime的配置
                            String captureScene = parser.getAttributeValue(null, "scene");
                            // A missing or non-numeric value attribute throws
                            // NumberFormatException, which ends the whole parse; overrides already
                            // applied before it are kept.
                            int delayTime =
                                    Integer.parseInt(parser.getAttributeValue(null, "value"));
                            // Example: scene="FrontBeauty" value="500" changes that entry from 300
                            // to 500, while a scene not in the defaults is only logged.
                            if (captureDelayTimeMap.containsKey(captureScene)) {
                                captureDelayTimeMap.put(captureScene, delayTime);
                            } else {
                                Logger.d(TAG, "Invalid configuration item input.");
                            }
                        }
                        break;
                    case XmlPullParser.START_DOCUMENT:
                        Logger.i(TAG, "Start parse Capture Delay Time");
                        break;
                    default:
                        break;
                }
                // next() advances to the following event, and the loop stops at END_DOCUMENT.
                eventType = parser.next();
            }
            Logger.i(TAG, "End parse hn_capturedelaytime_config");
        } catch (XmlPullParserException e) {
            Logger.e(TAG, "XmlPullParserException");
        } catch (NumberFormatException e) {
            Logger.e(TAG, "Invalid configuration value input.");
        } catch (IOException e) {
            Logger.e(TAG, "hn_capturedelaytime_config.xml IOException");
        }
    }
}
