/*
 * Holds XPath expressions that address a plugin-info XML document, and reads the plugin version
 * code from such a file. PluginFileUtil.shouldUpdateInfo compares a cloud plugin's version code
 * against the value returned here, so a missing or unparsable file yields 0 and any positive cloud
 * version then counts as newer.
 */
package com.hihonor.pluginmarket.model.cloud.utils;

import com.hihonor.camera.utils.Logger;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.xml.sax.InputSource;

/**
 * Plugin info xml parse util.
 *
 */
public class XmlUtil {
    // plugin info xml path
    public static final String TAG_DEFAULT_LANG
            = "/plugin-info/default-language/@name";

    public static final String TAG_LANG
            = "/plugin-info/language";

    /**
     * The paths from here down to TAG_LANG_CHILD_DETAIL have no leading slash, so they resolve
     * relative to whatever context node they are evaluated against, such as a language element.
     */
    public static final String TAG_LANG_CHILD_LABEL
            = "describe/@label";

    public static final String TAG_LANG_CHILD_BRIEF
            = "describe/brief";

    public static final String TAG_LANG_CHILD_DETAIL
            = "describe/detail";

    public static final String TAG_PLUGIN_INFO
            = "/plugin-info";

    public static final String TAG_PLUGIN_INFO_ICON
            = "/plugin-info/app-extend/icon";

    public static final String TAG_PLUGIN_INFO_NAME
            = "/plugin-info/plugin/@name";

    public static final String TAG_PLUGIN_INFO_VER_CODE
            = "/plugin-info/plugin/@versionCode";

    public static final String TAG_PLUGIN_INFO_VER_NAME
            = "/plugin-info/plugin/@versionName";

    public static final String TAG_PLUGIN_INFO_RELEASE_DATE
            = "/plugin-info/release-date";

    public static final String TAG_PLUGIN_INFO_PACK_SIZE
            = "/plugin-info/size";

    public static final String TAG_VIDEOS
            = "/plugin-info/app-extend/videos";

    /**
     * Relative to the videos element, just as TAG_PICTURES_CHILD is relative to the pictures
     * element.
     */
    public static final String TAG_VIDEOS_CHILD
            = "video";

    public static final String TAG_PICTURES
            = "/plugin-info/app-extend/pictures";

    public static final String TAG_PICTURES_CHILD
            = "picture";

    private static final String TAG
            = "PluginMarket_" + XmlUtil.class.getSimpleName();

    // utility class constructor, prevent from instantiation
    private XmlUtil() {
    }

    /**
     * Get plugin version code with given xml file.
     *
     * @param xmlRes xml file path.
     * @return plugin version code.
     */
    static long getXmlResVersionCode(String xmlRes) {
        FileInputStream in = null;
        // Stays 0 on every failure path, so callers cannot tell a real version 0 from a read or
        // parse error.
        long versionCode = 0;

        XPath xPath = XPathFactory.newInstance().newXPath();
        try {
            in = new FileInputStream(xmlRes);
            // A missing attribute evaluates to an empty string, which parseLong rejects with
            // NumberFormatException, caught below.
            versionCode = Long.parseLong(xPath.evaluate(TAG_PLUGIN_INFO_VER_CODE,
                    new InputSource(in)));
            Logger.debug(TAG, "xml version code {}", versionCode);
        } catch (XPathExpressionException | NumberFormatException e) {
            Logger.w(TAG, "xml parse failed.");
        } catch (FileNotFoundException e) {
            Logger.w(TAG, "xml file is not found.");
        } finally {
            // Runs even after a parse failure; close ignores null, which is the case when the file
            // was not found.
            PluginFileUtil.close(in);
        }
        return versionCode;
    }
}
