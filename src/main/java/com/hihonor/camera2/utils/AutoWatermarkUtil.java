/*
 * Locates watermark resources in the directories returned by Util.getHwCfgPolicyDir(0), reads
 * camera characteristics that report watermark support, and parses two kinds of watermark XML into
 * AutoWatermarkConfig and TimeLocationWatermarkConfig. Each path lookup appends a relative path to
 * a directory and builds candidate files from it, trying the market-name-prefixed path before the
 * plain one. In most lookups the directories are visited from last to first when
 * CustomConfigurationUtil.isShowRealWatermark() is true, and otherwise from the first entry up to
 * the second-to-last. The watermark config and PNG paths that are found together are cached in two
 * static fields. The time-location XML path is derived from the cached config path by swapping its
 * file suffix. The XML getters take a file path, open it, and run an XmlPullParser loop that fills
 * the config from each tag's value attribute.
 */
package com.hihonor.camera2.utils;

import android.util.ArrayMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import camerakeys.CharacteristicKeys2;

import com.hihonor.camera.controller.ControllerLogger;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Util for common auto watermark process
 */
public class AutoWatermarkUtil {

    /**
     * Keys for TEMPLATE_PATHS_DEFAULT and TEMPLATE_PATHS_FRAME. The static block registers only
     * this key and TEMPLATE_PATH_KEY_YG.
     */
    public static final int TEMPLATE_PATH_KEY_DEFAULT = 1;

    /**
     * No map entry is registered for this key, so both maps return null for it.
     * getFrameWmTemplatePathItem then builds paths that end in the text null.
     */
    public static final int TEMPLATE_PATH_KEY_PORTRAIT = 2;

    public static final int TEMPLATE_PATH_KEY_YG = 3;

    public static final String CAMERA_VENDOR_FILE_LOAD_PATH = "/vendor/etc/camera/";

    private static final String TAG = AutoWatermarkUtil.class.getSimpleName();

    private static final String VALUE_NAME = "value";

    private static final String CAMERA_WATERMARK_CONFIG_FILE_NAME = "/camera/watermark/param.xml";

    /**
     * Market name after StringUtil.removeWhitespace, computed once at class load. An empty result
     * turns off every market-name prefix below and in getTemplatePathWithMarketName.
     */
    private static final String MARKET_NAME = StringUtil.removeWhitespace(
            CustomConfigurationUtil.getProductMarketName());

    /**
     * Relative path of param.xml under a market-name directory. With MARKET_NAME "M" it is
     * "/M/camera/watermark/param.xml". With an empty market name it equals the plain path, so the
     * two lookups in one directory test the same file.
     */
    private static final String CAMERA_WATERMARK_CONFIG_FILE_NAME_MARKET_NAME =
            Objects.equals("", MARKET_NAME) ? CAMERA_WATERMARK_CONFIG_FILE_NAME
            : "/" + MARKET_NAME + CAMERA_WATERMARK_CONFIG_FILE_NAME;

    private static final String CAMERA_WATERMARK_CONFIG_PNG_NAME = "/camera/watermark/dm.png";

    /**
     * Same prefixing rule as the config path, so the config and the PNG are looked up under the
     * same market directory.
     */
    private static final String CAMERA_WATERMARK_CONFIG_PNG_NAME_MARKET_NAME =
            !Objects.equals("", MARKET_NAME)
                    ? "/" + MARKET_NAME + CAMERA_WATERMARK_CONFIG_PNG_NAME
                    : CAMERA_WATERMARK_CONFIG_PNG_NAME;

    /**
     * Bit mask tested by isFrameWaterMarkSupported against the WATERMARK_SUPPORT byte.
     */
    private static final byte FRAME_WATERMARK_SUPPORTED = 0x04;

    private static final String CAMERA_FRAME_CONFIG_FILE_NAME =
            "/camera/watermark/frame/param_tl.xml";

    /**
     * Frame-watermark param_tl.xml path, prefixed by the market name when one is set.
     * getFrameWmConfigXmlItem tries it before the plain path.
     */
    private static final String CAMERA_FRAME_CONFIG_FILE_NAME_MARKET_NAME =
            !Objects.equals("", MARKET_NAME)
                    ? "/" + MARKET_NAME + CAMERA_FRAME_CONFIG_FILE_NAME
                    : CAMERA_FRAME_CONFIG_FILE_NAME;

    private static final String CAMERA_FRAME_CONFIG_DEFAULT_NAME =
            "/camera/watermark/frame/defaultStyle.webp";

    private static final String CAMERA_FRAME_CONFIG_FRAME_NAME =
            "/camera/watermark/frame/frameStyle.webp";

    /**
     * Replacement suffixes used by getTimeLocationWatermarkConfigXml. Each one takes the place of
     * the trailing CAMERA_WATERMARK_CONFIG_FILE_NAME part of the cached config path.
     */
    private static final String CAMERA_TL_WATERMARK_CONFIG_FILE_NAME =
            "/camera/watermark/param_tl.xml";

    private static final String CAMERA_MOTIONSENSING_TL_WATERMARK_CONFIG_FILE_NAME =
            "/camera/watermark/motionsensing/param_tl.xml";

    private static final String YG_FRAME_CONFIG_DEFAULT_NAME =
            "/camera/watermark/frame/portrait_style/defaultStyle.webp";

    private static final String YG_FRAME_CONFIG_FRAME_NAME =
            "/camera/watermark/frame/portrait_style/frameStyle.webp";

    /**
     * Both maps are keyed by the TEMPLATE_PATH_KEY_* constants and filled once in the static
     * block. For the same key, TEMPLATE_PATHS_DEFAULT holds the defaultStyle template and
     * TEMPLATE_PATHS_FRAME holds the frameStyle template.
     */
    private static final Map<Integer, String> TEMPLATE_PATHS_DEFAULT = new ArrayMap<>();

    private static final Map<Integer, String> TEMPLATE_PATHS_FRAME = new ArrayMap<>();

    /**
     * Lazy cache filled by getWatermarkFilePath together with sWatermarkPngPath. An empty value
     * means nothing is stored yet, so the getters repeat the directory search until a path is
     * stored.
     */
    private static String sWatermarkCfgPath = "";

    private static String sWatermarkPngPath = "";

    private AutoWatermarkUtil() {

    }

    static {
        TEMPLATE_PATHS_DEFAULT.put(TEMPLATE_PATH_KEY_DEFAULT, CAMERA_FRAME_CONFIG_DEFAULT_NAME);
        TEMPLATE_PATHS_DEFAULT.put(TEMPLATE_PATH_KEY_YG, YG_FRAME_CONFIG_DEFAULT_NAME);
        TEMPLATE_PATHS_FRAME.put(TEMPLATE_PATH_KEY_DEFAULT, CAMERA_FRAME_CONFIG_FRAME_NAME);
        TEMPLATE_PATHS_FRAME.put(TEMPLATE_PATH_KEY_YG, YG_FRAME_CONFIG_FRAME_NAME);
    }

    /**
     * Get auto Watermark config
     *
     * @param xmlPath path of xml
     * @return AutoWatermarkConfig
     */
    @Nullable
    public static AutoWatermarkConfig getAutoWatermarkConfig(String xmlPath) {
        // Returns null for a null path or a file that cannot be opened. Once the file opens, a
        // config object is returned, because parseXml catches its own parse and IO errors and
        // hands back whatever fields it set.
        if (xmlPath == null) {
            Logger.w(TAG, "Get auto Watermark config: param is null.");
            return null;
        }
        InputStream inputStream;
        try {
            inputStream = new FileInputStream(xmlPath);
        } catch (FileNotFoundException e) {
            Logger.d(TAG, "Invalid file");
            return null;
        }

        AutoWatermarkConfig extra = parseXml(inputStream);
        try {
            // The stream is closed after parseXml returns. A close failure is only logged, and the
            // parsed config is still returned.
            inputStream.close();
        } catch (IOException e) {
            Logger.d(TAG,
                    "Close input stream error."
                            + System.lineSeparator()
                            + e.getMessage());
        }
        return extra;
    }

    /**
     * Get auto Watermark config xml from hw local config
     *
     * @return the local config xml path
     */
    @Nullable
    public static String getAutoWatermarkConfigXml() {
        // Directories are scanned from the last entry to the first whatever isShowRealWatermark
        // says. In each one the market-name file is tried before the plain one, so a later
        // directory wins over an earlier one and a market file wins within a directory. Returns
        // null when the list is null or no candidate exists.
        String[] cfgFileList = Util.getHwCfgPolicyDir(0);
        if (cfgFileList != null) {
            int cfgFileCount = cfgFileList.length;
            while (--cfgFileCount >= 0) {
                File configFile =
                        new File(cfgFileList[cfgFileCount] + CAMERA_WATERMARK_CONFIG_FILE_NAME_MARKET_NAME);
                if (configFile.exists()) {
                    return configFile.getPath();
                }
                File noMarketFile = new File(
                        cfgFileList[cfgFileCount] + CAMERA_WATERMARK_CONFIG_FILE_NAME);
                if (noMarketFile.exists()) {
                    return noMarketFile.getPath();
                }
            }
        }
        return null;
    }

    /**
     * Checks one directory for the frame param_tl.xml, market-name path first. Returns an empty
     * string when neither exists, and the callers treat that as a miss.
     */
    private static String getFrameWmConfigXmlItem(String[] cfgFileList, int index) {
        String marketCfgDir = cfgFileList[index] + CAMERA_FRAME_CONFIG_FILE_NAME_MARKET_NAME;
        if (ControllerLogger.exists(marketCfgDir)) {
            return marketCfgDir;
        }
        String cfgDir = cfgFileList[index] + CAMERA_FRAME_CONFIG_FILE_NAME;
        if (ControllerLogger.exists(cfgDir)) {
            return cfgDir;
        }
        return "";
    }

    /**
     * get frame watermark config xml from hw local config
     *
     * @return the local config xml path
     */
    @NonNull
    public static Optional<String> getFrameWatermarkConfigXml() {
        // Example with three directories: when isShowRealWatermark() is true the indexes visited
        // are 2, 1, 0; otherwise they are 0 and 1. In the second mode the last directory is not
        // examined, so a one-entry list yields an empty Optional.
        String[] cfgFileList = Util.getHwCfgPolicyDir(0);
        if (cfgFileList == null || cfgFileList.length == 0) {
            Logger.e(TAG, "getFrameWatermarkConfigXml: CfgFileList is null");
            return Optional.empty();
        }
        int defaultFileCount = cfgFileList.length;
        if (CustomConfigurationUtil.isShowRealWatermark()) {
            // Pre-decrementing before the test makes the first index length - 1, and the loop
            // stops after index 0.
            while (--defaultFileCount >= 0) {
                String result = getFrameWmConfigXmlItem(cfgFileList, defaultFileCount);
                if (!"".equals(result)) {
                    return Optional.of(result);
                }
            }
        } else {
            for (int i = 0; i < defaultFileCount - 1; i++) {
                String result = getFrameWmConfigXmlItem(cfgFileList, i);
                if (!"".equals(result)) {
                    return Optional.of(result);
                }
            }
        }
        return Optional.empty();
    }

    @NonNull
    private static String[] getFrameWmTemplatePathItem(String[] cfgFileList, int index,
            int pathKey) {
        // Both templates must exist in the same variant. The market pair is returned only when its
        // default and frame files both exist; otherwise the plain pair is checked the same way. A
        // mixed pair is never returned, and the empty array marks a miss.
        String templateMarketDefaultPath = cfgFileList[index] + getTemplatePathWithMarketName(
                TEMPLATE_PATHS_DEFAULT.get(pathKey));
        String templateMarketFramePath = cfgFileList[index] + getTemplatePathWithMarketName(
                TEMPLATE_PATHS_FRAME.get(pathKey));
        if (ControllerLogger.exists(templateMarketDefaultPath)
                && ControllerLogger.exists(templateMarketFramePath)) {
            return new String[]{templateMarketDefaultPath, templateMarketFramePath};
        }
        String templateDefaultPath = cfgFileList[index] + TEMPLATE_PATHS_DEFAULT.get(pathKey);
        String templateFramePath = cfgFileList[index] + TEMPLATE_PATHS_FRAME.get(pathKey);
        if (ControllerLogger.exists(templateDefaultPath) && ControllerLogger.exists(templateFramePath)) {
            return new String[]{templateDefaultPath, templateFramePath};
        }
        return new String[0];
    }

    /**
     * get frame watermark template paths from hw local config
     *
     * @param pathKey template path type, TEMPLATE_PATH_KEY_DEFAULT, TEMPLATE_PATH_KEY_YG
     * @return the default and frame template paths, or an empty array
     */
    @NonNull
    public static String[] getFrameWatermarkTemplatePath(int pathKey) {
        // Uses the same directory order as getFrameWatermarkConfigXml. The first directory holding
        // a complete pair wins, and the result is ordered as {defaultStyle path, frameStyle path}.
        String[] cfgFileList = Util.getHwCfgPolicyDir(0);
        if (cfgFileList == null || cfgFileList.length == 0) {
            Logger.e(TAG, "getFrameWatermarkTemplatePath: CfgFileList is null");
            return new String[]{};
        }
        int defaultFileCount = cfgFileList.length;
        if (CustomConfigurationUtil.isShowRealWatermark()) {
            while (--defaultFileCount >= 0) {
                String[] result = getFrameWmTemplatePathItem(cfgFileList, defaultFileCount, pathKey);
                if (result.length != 0) {
                    return result;
                }
            }
        } else {
            for (int i = 0; i < defaultFileCount - 1; i++) {
                String[] result = getFrameWmTemplatePathItem(cfgFileList, i, pathKey);
                if (result.length != 0) {
                    return result;
                }
            }
        }
        return new String[]{};
    }

    /**
     * Get the number of watermark lines of the device model.
     *
     * @param characteristics Camera device information.
     * @return the number of watermark lines, 0 if unknown
     */
    public static int getDeviceModelWmLinesNum(SilentCameraCharacteristics characteristics) {
        // Null characteristics or a missing AUTO_WATERMARK_LINES key give 0. Otherwise the value
        // is cast to Byte and widened to int, so the key must hold a Byte.
        if (characteristics == null) {
            Logger.debug(TAG, "characteristics is null!");
            return 0;
        }
        Object obj = characteristics.get(CharacteristicKeys2.AUTO_WATERMARK_LINES);
        if (obj == null) {
            Logger.debug(TAG, "autoWaterMarkLines is null!");
            return 0;
        }
        return (Byte) obj;
    }

    /**
     * Whether the device is support the watermark.
     *
     * @param characteristics Camera device information.
     * @return Whether the device is support the watermark.
     */
    public static boolean isWaterMarkItemSupported(SilentCameraCharacteristics characteristics) {
        if (characteristics == null) {
            Logger.debug(TAG, "isWaterMarkItemSupported: Characteristics is null!");
            return false;
        }
        Object object = characteristics.get(CharacteristicKeys2.WATERMARK_SUPPORT);
        if (object == null) {
            return false;
        }
        // Tests only bit 0x01 of WATERMARK_SUPPORT: a value of 0x05 gives true, 0x04 gives false.
        return ((Byte) object & (byte) 0x01) == (byte) 0x01;
    }

    /**
     * Whether the device is support the watermarkGroup.
     *
     * @param characteristics Camera device information.
     * @return Whether the device is support the watermarkGroup.
     */
    public static boolean isWaterMarkGroupSupported(SilentCameraCharacteristics characteristics) {
        if (characteristics == null) {
            Logger.debug(TAG, "isWaterMarkGroupSupported: Characteristics is null!");
            return false;
        }
        Object object = characteristics.get(CharacteristicKeys2.WATERMARK_SUPPORT);
        if (object == null) {
            return false;
        }
        // Any nonzero WATERMARK_SUPPORT byte counts as group support. So 0x04 alone gives true
        // here, while isWaterMarkItemSupported gives false for it.
        return (Byte) object != 0;
    }

    /**
     * Whether the device is support the frameWatermark.
     *
     * @param characteristics Camera device information.
     * @return Whether the device is support the frameWatermark.
     */
    public static boolean isFrameWaterMarkSupported(SilentCameraCharacteristics characteristics) {
        if (characteristics == null) {
            Logger.debug(TAG, "isFrameWaterMarkSupported: Characteristics is null!");
            return false;
        }
        Object object = characteristics.get(CharacteristicKeys2.WATERMARK_SUPPORT);
        if (object == null) {
            return false;
        }
        // Tests bit 0x04: values 0x05 and 0x04 give true, 0x01 gives false.
        return ((Byte) object & FRAME_WATERMARK_SUPPORTED) == FRAME_WATERMARK_SUPPORTED;
    }

    /**
     * Get watermark config path.
     *
     * @return watermark config path.
     */
    @Nullable
    public static String getWatermarkCfgPath() {
        // A cached non-empty path is returned directly. Otherwise getWatermarkFilePath runs the
        // search and may fill both caches; if it stores nothing, the result stays empty.
        if (!StringUtil.isEmptyString(sWatermarkCfgPath)) {
            return sWatermarkCfgPath;
        }
        getWatermarkFilePath();
        return sWatermarkCfgPath;
    }

    /**
     * Get watermark png path.
     *
     * @return watermark png path.
     */
    @Nullable
    public static String getWatermarkPngPath() {
        // Shares one search with getWatermarkCfgPath, so a call to either getter can fill both
        // caches.
        if (!StringUtil.isEmptyString(sWatermarkPngPath)) {
            return sWatermarkPngPath;
        }
        getWatermarkFilePath();
        return sWatermarkPngPath;
    }

    private static void getWatermarkFilePath() {
        int defaultFileCount;
        // Looks for the first directory, in the order set by isShowRealWatermark, where the config
        // and the PNG both exist. In each directory the market-name pair is preferred over the
        // plain pair.
        String[] cfgFileList = Util.getHwCfgPolicyDir(0);
        if (cfgFileList == null || cfgFileList.length == 0) {
            Logger.e(TAG, "cfgFileList is null");
            return;
        }
        // These stay null when the loop body never runs, as with a one-entry list when
        // isShowRealWatermark is false. The cached paths are then left unchanged.
        File watermarkCfgfile = null;
        File watermarkPngfile = null;
        defaultFileCount = cfgFileList.length;
        if (CustomConfigurationUtil.isShowRealWatermark()) {
            while (--defaultFileCount >= 0) {
                watermarkCfgfile = new File(
                        cfgFileList[defaultFileCount] + CAMERA_WATERMARK_CONFIG_FILE_NAME_MARKET_NAME);
                watermarkPngfile = new File(
                        cfgFileList[defaultFileCount] + CAMERA_WATERMARK_CONFIG_PNG_NAME_MARKET_NAME);
                // Breaking here leaves the matched pair in the variables for the assignment after
                // the loop.
                if (watermarkCfgfile.exists() && watermarkPngfile.exists()) {
                    break;
                }
                // if MarketName Config not exist, get Default Config
                watermarkCfgfile =
                        new File(cfgFileList[defaultFileCount] + CAMERA_WATERMARK_CONFIG_FILE_NAME);
                watermarkPngfile =
                        new File(cfgFileList[defaultFileCount] + CAMERA_WATERMARK_CONFIG_PNG_NAME);
                if (watermarkCfgfile.exists() && watermarkPngfile.exists()) {
                    break;
                }
            }
        } else {
            for (int i = 0; i < defaultFileCount - 1; i++) {
                watermarkCfgfile = new File(
                        cfgFileList[i] + CAMERA_WATERMARK_CONFIG_FILE_NAME_MARKET_NAME);
                watermarkPngfile = new File(
                        cfgFileList[i] + CAMERA_WATERMARK_CONFIG_PNG_NAME_MARKET_NAME);
                if (watermarkCfgfile.exists() && watermarkPngfile.exists()) {
                    break;
                }
                // if MarketName Config not exist, get Default Config
                watermarkCfgfile =
                        new File(cfgFileList[i] + CAMERA_WATERMARK_CONFIG_FILE_NAME);
                watermarkPngfile =
                        new File(cfgFileList[i] + CAMERA_WATERMARK_CONFIG_PNG_NAME);
                if (watermarkCfgfile.exists() && watermarkPngfile.exists()) {
                    break;
                }
            }
        }
        // Both fields are written together, so the config cache and the PNG cache refer to the
        // same candidate pair.
        if (watermarkCfgfile != null && watermarkPngfile != null) {
            sWatermarkCfgPath = watermarkCfgfile.getPath();
            sWatermarkPngPath = watermarkPngfile.getPath();
        }
        Logger.i(TAG,
                "watermarkCfgPath:" + sWatermarkCfgPath + " watermarkPngPath:" + sWatermarkPngPath);
    }

    @Nullable
    private static XmlPullParser getXmlPullParser(InputStream inputStream) {
        XmlPullParser xmlPullParser = null;
        try {
            xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
            // Namespace processing is turned off, so the parsers look up attributes with a null
            // namespace. A null encoding on setInput lets the parser detect it from the stream.
            // Only a failure while creating the parser returns null; if setFeature or setInput
            // throws, the parser created so far is returned.
            xmlPullParser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces",
                    false);
            xmlPullParser.setInput(inputStream, null);
        } catch (XmlPullParserException e) {
            Logger.d(TAG,
                    "XmlPullParser exception."
                            + System.lineSeparator()
                            + e.getMessage());
        }
        return xmlPullParser;
    }

    @Nullable
    private static AutoWatermarkConfig parseXml(InputStream inputStream) {
        // Fills a fresh config from START_TAG events only. Each known tag reads its value
        // attribute, so a missing attribute passes null to the setter and a repeated tag
        // overwrites the earlier value. A parse or IO error ends the loop, and the object is
        // returned with the fields set so far rather than null.
        AutoWatermarkConfig extra = new AutoWatermarkConfig();
        try {
            XmlPullParser xmlPullParser = getXmlPullParser(inputStream);
            if (xmlPullParser == null) {
                return extra;
            }
            int event = xmlPullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        if ("remark".equals(xmlPullParser.getName())) {
                            extra.setRemark(xmlPullParser.getAttributeValue(null, VALUE_NAME));
                        } else if ("default_option".equals(xmlPullParser.getName())) {
                            // Only the exact text on turns the default on. Any other value, or a
                            // missing attribute, sets false.
                            extra.setDefaultOn("on".equals(
                                    xmlPullParser.getAttributeValue(null, VALUE_NAME)));
                        } else if ("param_A".equals(xmlPullParser.getName())) {
                            extra.setParamA(xmlPullParser.getAttributeValue(null, VALUE_NAME));
                        } else if ("param_B".equals(xmlPullParser.getName())) {
                            extra.setParamB(xmlPullParser.getAttributeValue(null, VALUE_NAME));
                        } else if ("param_C".equals(xmlPullParser.getName())) {
                            extra.setParamC(xmlPullParser.getAttributeValue(null, VALUE_NAME));
                        } else if ("param_D".equals(xmlPullParser.getName())) {
                            extra.setParamD(xmlPullParser.getAttributeValue(null, VALUE_NAME));
                        } else if ("watermark_width".equals(xmlPullParser.getName())) {
                            extra.setWatermarkWidth(
                                    xmlPullParser.getAttributeValue(null, VALUE_NAME)
                            );
                        } else if ("watermark_height".equals(xmlPullParser.getName())) {
                            extra.setWatermarkHeight(xmlPullParser.getAttributeValue(null, VALUE_NAME));
                        }
                        break;
                    default:
                }
                // next() moves to the following event and is what drives the loop toward
                // END_DOCUMENT.
                event = xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            Logger.d(TAG,
                    "XmlPullParser exception."
                            + System.lineSeparator()
                            + e.getMessage());
        } catch (IOException e) {
            Logger.d(TAG,
                    "Parse IO Exception."
                            + System.lineSeparator()
                            + e.getMessage());
        }
        return extra;
    }

    @NonNull
    private static TimeLocationWatermarkConfig parseTimeLocationXml(InputStream input) {
        TimeLocationWatermarkConfig extra = new TimeLocationWatermarkConfig();
        try {
            XmlPullParser xmlPullParser = getXmlPullParser(input);
            if (xmlPullParser == null) {
                return extra;
            }
            int event = xmlPullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                // The value attribute is read before the event type is checked. Tags whose value
                // is empty are skipped, so this loop leaves their fields unset.
                String parseValue = xmlPullParser.getAttributeValue(null, VALUE_NAME);
                if (event == XmlPullParser.START_TAG && !StringUtil.isEmptyString(parseValue)) {
                    // Each recognised value goes through Integer.parseInt. A non-integer such as
                    // 12px throws NumberFormatException, which the catch below logs, ending the
                    // parse with only the fields read before that tag.
                    switch (xmlPullParser.getName()) {
                        case "watermark_line":
                            extra.setWatermarkLine(Integer.parseInt(parseValue));
                            break;
                        case "watermark_paddingTop":
                            extra.setWatermarkPaddingTop(Integer.parseInt(parseValue));
                            break;
                        case "watermark_paddingBottom":
                            extra.setWatermarkPaddingBottom(Integer.parseInt(parseValue));
                            break;
                        case "watermark_textSize":
                            extra.setWatermarkTextSize(Integer.parseInt(parseValue));
                            break;
                        // Here watermark_width and watermark_height are parsed as ints into the
                        // brand width and height. parseXml instead passes the same tag values as
                        // strings to setWatermarkWidth and setWatermarkHeight.
                        case "watermark_width":
                            extra.setBrandWatermarkWidth(Integer.parseInt(parseValue));
                            break;
                        case "watermark_height":
                            extra.setBrandWatermarkHeight(Integer.parseInt(parseValue));
                            break;
                        default:
                            break;
                    }
                }
                event = xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            Logger.d(TAG,
                    "XmlPullParser parseExtra exception."
                            + System.lineSeparator()
                            + e.getMessage());
        } catch (IOException | NumberFormatException e) {
            Logger.d(TAG,
                    "ParseExtra IO Exception."
                            + System.lineSeparator()
                            + e.getMessage());
        }
        return extra;
    }

    /**
     * Get time location Watermark config
     *
     * @param xmlPath path of xml
     * @return TimeLocationWatermarkConfig
     */
    @Nullable
    public static TimeLocationWatermarkConfig getTimeLocationWatermarkConfig(String xmlPath) {
        // Null path or an unopenable file returns null. Once the file opens, parseTimeLocationXml
        // handles its own errors and returns a config. The finally block closes the stream on the
        // success path and is a no-op when opening failed, since the stream is then still null.
        if (xmlPath == null) {
            Logger.e(TAG, "get timeLocation Watermark config error param is null");
            return null;
        }
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(xmlPath);
            return parseTimeLocationXml(inputStream);
        } catch (FileNotFoundException e) {
            Logger.d(TAG, "Invalid file");
            return null;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                Logger.d(TAG,
                        "Close input stream error."
                                + System.lineSeparator()
                                + e.getMessage());
            }
        }
    }

    /**
     * Same prefixing rule as the *_MARKET_NAME constants. With MARKET_NAME "M",
     * "/camera/watermark/frame/defaultStyle.webp" becomes
     * "/M/camera/watermark/frame/defaultStyle.webp".
     */
    private static String getTemplatePathWithMarketName(String templateName) {
        if (!Objects.equals("", MARKET_NAME)) {
            return "/" + MARKET_NAME + templateName;
        }
        return templateName;
    }

    /**
     * Get getTimeLocationWatermarkConfigXml
     *
     * @param isMotionSensing if true return motion sensing path, else normal path.
     * @return path of param_tl.xml
     */
    public static String getTimeLocationWatermarkConfigXml(boolean isMotionSensing) {
        // Derived from the cached param.xml path, so this triggers the same directory search when
        // the cache is empty. It returns null when no config path was found.
        String watermarkSettingPath = getWatermarkCfgPath();
        if (watermarkSettingPath != null && !StringUtil.isEmptyString(watermarkSettingPath)) {
            // Both config variants end with CAMERA_WATERMARK_CONFIG_FILE_NAME, so cutting that
            // length off the end keeps the directory and any market prefix. For example,
            // "<dir>/M/camera/watermark/param.xml" becomes
            // "<dir>/M/camera/watermark/motionsensing/param_tl.xml" when isMotionSensing is true,
            // and "<dir>/M/camera/watermark/param_tl.xml" when it is false.
            StringBuilder sb = new StringBuilder(watermarkSettingPath);
            // replace the trailing param.xml part of the watermark config path
            sb.replace(sb.length() - CAMERA_WATERMARK_CONFIG_FILE_NAME.length(),
                    sb.length(), (isMotionSensing ? CAMERA_MOTIONSENSING_TL_WATERMARK_CONFIG_FILE_NAME :
                    CAMERA_TL_WATERMARK_CONFIG_FILE_NAME));
            return sb.toString();
        }
        return null;
    }
}
