/*
 * Lazily loads zoom quick-choice lists from an XML config located through a reflective platform
 * lookup, and serves them from a static map shared by all callers. getZoomQuickChoice triggers
 * initZoomQuickChoiceMap on first use, which finds the file with getPath and fills the map through
 * readCaptureDelayTimeConfig. Keys combine a mirror flag and a scene id through
 * getZoomQuickChoiceKey, both when storing and when looking up. Failures are logged, leaving the
 * map with whatever was stored before the error.
 */
package com.hihonor.camera2.utils;

import android.util.Xml;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uicontroller.ZoomChoice;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ZoomQuickChoiceConfigUtil {
    private static final String TAG = "OSGI_NCAM_ZoomQuickChoiceConfigUtil";

    /**
     * Values kept per entry: entries with fewer values are rejected, and extra values are ignored.
     */
    public static final int ZOOM_MID_LENGTH = 4;

    private static final String ZOOM_QUICK_CHOICE_XML = "hw_zoomquickchoice_config.xml";

    private static final int CUST_TYPE_CONFIG = 0;

    private static Map<String, List<ZoomChoice>> zoomQuickChoiceMap = new HashMap<>();

    /**
     * Set before loading begins, so a missing or broken config is not retried on later calls.
     */
    private static boolean isMapInitialized = false;

    private ZoomQuickChoiceConfigUtil() {
    }

    /**
     * Calls getCfgFileList(relativePath, policy) by reflection. Any listed failure is logged and
     * yields an empty list, as does a result that is not an ArrayList. The method is invoked
     * twice, once for the type test and once for the value.
     */
    private static ArrayList<File> getHwCfgFileList(String relativePath, int policy) {
        ArrayList<File> hwCfgFileList = new ArrayList<>();
        try {
            Class<?> hwCfgFilePolicyClass = Class.forName("com.hihonor.android.cust.HwCfgFilePolicy");
            Method getCfgFileList = hwCfgFilePolicyClass.getMethod("getCfgFileList", String.class, int.class);
            if (getCfgFileList.invoke(null, relativePath, policy) instanceof ArrayList) {
                hwCfgFileList = (ArrayList<File>) getCfgFileList.invoke(null, relativePath, policy);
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
        return hwCfgFileList;
    }

    /**
     * Looks up xml/<xmlName> and scans the list backwards, returning the path of the first file
     * that exists, so later list entries win; an empty string means none was found.
     */
    public static String getPath(String xmlName) {
        ArrayList<File> files = getHwCfgFileList("xml" + "/" + xmlName, CUST_TYPE_CONFIG);
        if (files == null || files.size() <= 0) {
            return "";
        }
        Logger.d(TAG, "getHwCfgFileList, files.size = " + files.size());
        for (int i = files.size() - 1; i >= 0; i--) {
            File file = files.get(i);
            if (file != null && file.exists()) {
                Logger.d(TAG, "get file path success.");
                return file.getPath();
            }
        }
        return "";
    }

    /**
     * Returns the map's own stored list rather than a copy, or a new empty list when the key is
     * absent.
     */
    public static List<ZoomChoice> getZoomQuickChoice(int sceneModeId, boolean isMirrorCamera) {
        List<ZoomChoice> zoomQuickChoices = new ArrayList<>();
        if (!isMapInitialized) {
            initZoomQuickChoiceMap();
        }
        if (zoomQuickChoiceMap.get(getZoomQuickChoiceKey(sceneModeId, isMirrorCamera)) != null) {
            zoomQuickChoices = zoomQuickChoiceMap.get(getZoomQuickChoiceKey(sceneModeId, isMirrorCamera));
            Logger.i(TAG, "Get zoomQuickChoices succeed. capture scene: " + sceneModeId);
        } else {
            Logger.e(TAG, "Get zoomQuickChoices failed.");
        }
        return zoomQuickChoices;
    }

    /**
     * Scene 3 with the mirror flag set gives "1_3"; unset gives "0_3".
     */
    private static String getZoomQuickChoiceKey(int sceneModeId, Boolean isMirrorCamera) {
        String key = isMirrorCamera ? "1" : "0";
        key = key + "_" + sceneModeId;
        return key;
    }

    private static void initZoomQuickChoiceMap() {
        isMapInitialized = true;
        String zoomQuickChoiceConfigPath = getPath(ZOOM_QUICK_CHOICE_XML);
        if (StringUtil.isEmptyString(zoomQuickChoiceConfigPath)) {
            return;
        }

        InputStream inputStream = null;
        try {
            File file = new File(zoomQuickChoiceConfigPath);
            inputStream = new FileInputStream(file);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            readCaptureDelayTimeConfig(parser);
        } catch (FileNotFoundException e) {
            Logger.e(TAG, "hw_zoomquickchoice_config.xml FileNotFoundException");
        } catch (XmlPullParserException e) {
            Logger.e(TAG, "hw_zoomquickchoice_config.xml XmlPullParserException");
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                Logger.e(TAG, "hw_zoomquickchoice_config.xml IOException");
            }
        }
    }

    /**
     * Walks every event to the end of the document, handling only ZoomQuickChoice start tags, and
     * a later tag with the same key replaces the earlier list. XML, number or I/O errors stop the
     * walk but keep entries already stored.
     */
    private static void readCaptureDelayTimeConfig(XmlPullParser parser) {
        if (parser == null) {
            return;
        }
        int event;
        try {
            event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        Logger.i(TAG, "Start parse hw_zoomquickchoice_config.xml");
                        break;
                    case XmlPullParser.START_TAG:
                        if ("ZoomQuickChoice".equals(parser.getName())) {
                            // Only a case-insensitive "true" in face sets the mirror flag. A
                            // missing or non-numeric sceneModeId throws NumberFormatException and
                            // ends the parse.
                            String id = getZoomQuickChoiceKey(Integer.parseInt(
                                    parser.getAttributeValue(null, "sceneModeId")),
                                    Boolean.parseBoolean(parser.getAttributeValue(null, "face")));
                            String zoomQuickChoiceValue = parser.getAttributeValue(null, "quickChoices");
                            List<String> delayTimesStringList = StringUtil.split(zoomQuickChoiceValue, ",");
                            // Fewer than four values ends the whole parse, not just this tag;
                            // otherwise only the first four are parsed as floats, with empty
                            // labels.
                            if (delayTimesStringList.size() < ZOOM_MID_LENGTH) {
                                return;
                            }
                            ArrayList<ZoomChoice> zoomQuickChoice = new ArrayList<ZoomChoice>();
                            for (int i = 0; i < ZOOM_MID_LENGTH; i++) {
                                zoomQuickChoice.add(
                                        new ZoomChoice(Float.parseFloat(delayTimesStringList.get(i)), ""));
                            }
                            zoomQuickChoiceMap.put(id, zoomQuickChoice);
                        }
                        break;
                    default:
                        break;
                }
                event = parser.next();
            }
            Logger.i(TAG, "End parse hw_zoomquickchoice_config.xml");
        } catch (XmlPullParserException e) {
            Logger.e(TAG, "XmlPullParserException");
        } catch (NumberFormatException e) {
            Logger.e(TAG, "Invalid configuration value input.");
        } catch (IOException e) {
            Logger.e(TAG, "hw_zoomquickchoice_config.xml IOException");
        }
    }
}
