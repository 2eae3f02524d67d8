/*
 * Reads a plugin's description from a plugin-info XML file and serves it through the
 * PluginInfoProvider getters. A caller builds the provider with the XML path, language and
 * categories, may set an extended resource directory, then calls init, which parses the file once
 * into fields. The getters only read those fields, so they return empty or zero values until init
 * has run. Parsing goes in a fixed order: the plugin-wide values, then the text for one language,
 * then picture and video paths. init returns false if the file cannot be read or parsed, or no
 * usable language block exists.
 */
package com.hihonor.pluginmarket.model.cloud.info.provider;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.pluginmarket.model.cloud.utils.PluginFileUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Parsed values live in mutable fields. A value that is empty in the XML leaves the field as it
 * was, so an unset string stays null and an unset number stays 0.
 */
public class XmlPluginInfoProvider extends PluginInfoProvider {
    private static final String TAG = "PluginMarket_XmlPluginInfoProvider";
    /**
     * XPath 1.0 has no lower-case function, so translate maps each ASCII capital in the name
     * attribute to its small letter. Matched against the lowercased wanted language, names compare
     * without regard to case: "EN-us" and "en-US" both become "en-us".
     */
    private static final String LANGUAGE_NAME_LOWER_CASE =
            "translate(@name, 'ABCDEFGHIJKLMNOPQRSTUVWXYZ', 'abcdefghijklmnopqrstuvwxyz')";
    private static final int INIT_CAPACITY = 2;
    /**
     * Multiplier from the seconds stored in the release-date element to the milliseconds that Date
     * expects.
     */
    private static final int ONE_MILLIS = 1000;
    private Context mContext;
    private String mXmlPath;
    private String mExtendSourceDir;
    private String mLanguage;

    private List<String> mCategoryList;
    private String mPluginName;
    private String mVersionName;
    private long mVersionCode;
    private Date mReleaseDate;
    private long mPluginPackageSize;
    private String mIcon;
    private List<String> mTagList;
    private String mDisplayName;
    private String mBriefDescription;
    private String mDetailDescription;
    private String mDeveloper;
    private String mPrice;
    private String mPrivacyPolicy;
    private List<String> mPictureList;
    private List<String> mVideoPathList;
    private String mChangeLog;

    /**
     * The category list is copied into a new list, so later changes to the caller's list do not
     * reach this provider. The picture, video and tag lists start empty.
     */
    public XmlPluginInfoProvider(@NonNull String xmlPath, @NonNull String language,
            @NonNull Context context, @NonNull List<String> categoryList) {
        mXmlPath = xmlPath;
        mLanguage = language;
        mContext = context;
        mPictureList = new ArrayList<>(INIT_CAPACITY);
        mVideoPathList = new ArrayList<>(INIT_CAPACITY);
        mCategoryList = new ArrayList<>(categoryList.size());
        mCategoryList.addAll(categoryList);
        mTagList = new ArrayList<>(INIT_CAPACITY);
    }

    /**
     * These helpers each add one "Label:value" line for toString, which calls them only for values
     * that are present.
     */
    private static void appendPluginName(StringBuilder sb, String lineSeparator, String name) {
        sb.append("PluginName:").append(name).append(lineSeparator);
    }

    private static void appendBriefDescription(StringBuilder sb, String lineSeparator,
            String briefDescription) {
        sb.append("BriefDescription:").append(briefDescription).append(lineSeparator);
    }

    private static void appendDeveloper(StringBuilder sb, String lineSeparator, String developer) {
        sb.append("Developer:").append(developer).append(lineSeparator);
    }

    private static void appendPrice(StringBuilder sb, String lineSeparator, String price) {
        sb.append("Price:").append(price).append(lineSeparator);
    }

    private static void appendVersionName(StringBuilder sb, String lineSeparator,
            String version) {
        sb.append("VersionName:").append(version).append(lineSeparator);
    }

    private static void appendDisplayName(StringBuilder sb, String lineSeparator, String name) {
        sb.append("DisplayName:").append(name).append(lineSeparator);
    }

    private static void appendChangeLog(StringBuilder sb, String lineSeparator, String changeLog) {
        sb.append("Changelog:").append(changeLog).append(lineSeparator);
    }

    private static void appendDetailDescription(StringBuilder sb, String lineSeparator,
            String detailDescription) {
        sb.append("DetailDescription:").append(detailDescription).append(lineSeparator);
    }

    private static void appendPrivacyPolicy(StringBuilder sb, String lineSeparator, String string) {
        sb.append("PrivacyPolicy:").append(string).append(lineSeparator);
    }

    /**
     * Collects the trimmed text of the direct element children of root whose name equals nodeName,
     * in document order. Deeper descendants, other element names and blank text are skipped.
     * Example: <pictures><picture> a.png </picture><picture/></pictures> gives ["a.png"].
     */
    private List<String> parseChildNode(Node root, String nodeName) {
        NodeList nodeList = root.getChildNodes();
        List<String> lines = new ArrayList<>(0);
        for (int i = 0; i < nodeList.getLength(); ++i) {
            Node node = nodeList.item(i);
            if (node.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            String name = node.getNodeName();
            // If getTextContent throws, value stays null, and TextUtils.isEmpty treats null as
            // empty, so that child is skipped instead of stopping the loop.
            String value = null;
            try {
                value = node.getTextContent().trim();
            } catch (DOMException e) {
                Logger.e(TAG, "getTextContent Exception" + e.getMessage());
            }
            if (nodeName.equals(name) && !TextUtils.isEmpty(value)) {
                lines.add(value);
            }
        }
        return lines;
    }

    /**
     * Adds existing picture and video files listed under app-extend to mPictureList and
     * mVideoPathList. The lists are appended to, not cleared.
     */
    private void parseExtendResource(XPath xPath, Document document) throws XPathExpressionException {
        // Extended resources are read only when setExtendResourcePath was called before init.
        // Otherwise both lists stay empty.
        if (mExtendSourceDir == null) {
            Logger.i(TAG, "no need to parse since extended path is null");
            return;
        }

        // With XPathConstants.NODE, evaluate returns the first matching node, or null when there
        // is none. The instanceof check below therefore also covers a missing element.
        Object object = xPath.evaluate(
                "/plugin-info/app-extend/pictures",
                document,
                XPathConstants.NODE);
        if (object instanceof Node) {
            Node picturesNode = (Node) object;
            List<String> picturePaths = parseChildNode(picturesNode, "picture");
            for (String relativePath : picturePaths) {
                Logger.debug(TAG, "find picture path {} in xml", relativePath);
                // Each listed path is resolved against the extended directory. Example: directory
                // /data/ext and picture img/1.png give /data/ext/img/1.png. Only files that exist
                // on disk are kept.
                Path absPath = Paths.get(mExtendSourceDir, relativePath);
                if (Files.exists(absPath)) {
                    mPictureList.add(absPath.toString());
                }
            }
        }
        object = xPath.evaluate(
                "/plugin-info/app-extend/videos",
                document,
                XPathConstants.NODE);
        if (object instanceof Node) {
            Node picturesNode = (Node) object;
            List<String> videoPaths = parseChildNode(picturesNode, "video");
            for (String relativePath : videoPaths) {
                Logger.debug(TAG, "find video path {} in xml ", relativePath);
                Path absPath = Paths.get(mExtendSourceDir, relativePath);
                if (Files.exists(absPath)) {
                    mVideoPathList.add(absPath.toString());
                }
            }
        }
    }

    /**
     * Chooses the language block and loads its text. The wanted language is tried first. Failing
     * that, the language named by default-language is used. Returns false when no default name is
     * given or no block has that name.
     */
    private boolean parseLangAttribute(XPath xPath, Document document) throws XPathExpressionException {
        Object object = xPath.evaluate(
                "/plugin-info/language[" + LANGUAGE_NAME_LOWER_CASE
                        + "='" + mLanguage.toLowerCase(Locale.ENGLISH) + "']",
                document,
                XPathConstants.NODE);
        // The default-language name is trimmed and lowercased so it can be compared like
        // mLanguage. evaluate returns an empty string, not null, when the attribute is missing.
        if (object == null) {
            // if language is not defined in plugin info, default lang will be used.
            // Compared like the language names, whatever case the file writes it in.
            String defaultLangName = xPath.evaluate(
                    "/plugin-info/default-language/@name",
                    document).trim().toLowerCase(Locale.ENGLISH);
            Logger.i(TAG, String.format(
                    Locale.ENGLISH,
                    "lang %s is not found in xml, change to default lang %s.",
                    mLanguage,
                    defaultLangName));
            if (TextUtils.isEmpty(defaultLangName)) {
                Logger.e(TAG, "default language is not defined in xml.");
                return false;
            }
            // The default language still needs its own language element. If none exists, the check
            // below rejects it.
            object = xPath.evaluate(
                    "/plugin-info/language[" + LANGUAGE_NAME_LOWER_CASE
                            + "='" + defaultLangName + "']",
                    document,
                    XPathConstants.NODE);
        } else {
            Logger.i(TAG, String.format(Locale.ENGLISH,
                    "lang %s is found in plugin-info xml", mLanguage));
        }
        // This one check covers both branches: a null or non-node result on either lookup ends
        // with false. Any plugin-wide values read before this point stay set.
        if (!(object instanceof Node)) {
            Logger.e(TAG, "default language element is not found.");
            return false;
        }
        Node langNode = (Node) object;
        parseLangNode(xPath, langNode);
        return true;
    }

    /**
     * Reads the label, brief and detail from the chosen language block through paths relative to
     * that block. An empty result keeps the previous field value. Unlike the plugin-wide values,
     * these strings are not trimmed.
     */
    private void parseLangNode(XPath xPath, Node langNode) throws XPathExpressionException {
        String label = xPath.evaluate("./describe/@label", langNode);
        mDisplayName = TextUtils.isEmpty(label)
                ? mDisplayName : label;
        String brief = xPath.evaluate("./describe/brief", langNode);
        mBriefDescription = TextUtils.isEmpty(brief)
                ? mBriefDescription : brief;
        String detail = xPath.evaluate("./describe/detail", langNode);
        mDetailDescription = TextUtils.isEmpty(detail)
                ? mDetailDescription : detail;
    }

    /**
     * Returns 0 when the text is not a valid long. For example "12ab" gives 0, the same as "0".
     * Callers cannot tell a parse failure from a real zero.
     */
    private static long parseLong(String raw) {
        long value = 0;
        try {
            value = Long.parseLong(raw);
        } catch (NumberFormatException e) {
            Logger.e(TAG, " long parse exception. ");
        } catch (UnsupportedOperationException ue) {
            Logger.e(TAG, " long parse unsupportedOperationException.");
        }
        return value;
    }

    /**
     * Reads the plugin-wide values: name, version, release date, size and icon path. Empty XML
     * values keep the current fields. Text that is present but not numeric becomes 0 through
     * parseLong.
     */
    private void parseNonLangAttribute(XPath xPath, Document document) throws XPathExpressionException {

        String pluginName = xPath.evaluate("/plugin-info/plugin/@name",
                document).trim();
        mPluginName = TextUtils.isEmpty(pluginName)
                ? mPluginName : pluginName;

        String versionName = xPath.evaluate("/plugin-info/plugin/@versionName",
                document).trim();
        mVersionName = TextUtils.isEmpty(versionName)
                ? mVersionName : versionName;

        String versionCode =
                xPath.evaluate("/plugin-info/plugin/@versionCode",
                        document).trim();
        mVersionCode = TextUtils.isEmpty(versionCode)
                ? mVersionCode : parseLong(versionCode);

        String date = xPath.evaluate("/plugin-info/release-date", document).trim();
        // release-date holds seconds. For example "1600000000" becomes new Date(1600000000000L).
        // An unparsable date becomes new Date(0), not null.
        mReleaseDate = TextUtils.isEmpty(date)
                ? mReleaseDate : new Date(parseLong(date) * ONE_MILLIS);

        String size = xPath.evaluate("/plugin-info/size", document).trim();
        mPluginPackageSize = TextUtils.isEmpty(size)
                ? mPluginPackageSize : parseLong(size);

        String icon = xPath.evaluate("/plugin-info/app-extend/icon", document).trim();
        // The icon path is resolved against the folder that holds the XML file, not the extended
        // directory. A bare file name such as "info.xml" has no parent, so no icon is set. The
        // icon is also kept only if its file exists.
        if (!TextUtils.isEmpty(icon)
                && Paths.get(mXmlPath).getParent() != null) {
            Path absPath = Paths.get(Paths.get(mXmlPath).getParent().toString(), icon);
            if (Files.exists(absPath)) {
                mIcon = absPath.toString();
            }
        }
    }

    @Override
    public int getApiLevel() {
        return 1;
    }

    @Override
    public Optional<String> getBriefDescription() {
        return Optional.ofNullable(mBriefDescription);
    }

    @Override
    public List<String> getCategory() {
        return mCategoryList;
    }

    @Override
    public Optional<String> getChangeLog() {
        return Optional.ofNullable(mChangeLog);
    }

    @Override
    public Optional<String> getDetailDescription() {
        return Optional.ofNullable(mDetailDescription);
    }

    @Override
    public Optional<String> getDeveloper() {
        return Optional.ofNullable(mDeveloper);
    }

    @Override
    public Optional<String> getDisplayName() {
        return Optional.ofNullable(mDisplayName);
    }

    @Override
    public Optional<Drawable> getIcon() {
        if (mIcon == null) {
            return Optional.empty();
        }
        return Optional.of((Drawable) new BitmapDrawable(mContext.getResources(), mIcon));
    }

    @Override
    public List<String> getPictures() {
        return mPictureList;
    }

    @Override
    public Optional<String> getPluginName() {
        return Optional.ofNullable(mPluginName);
    }

    @Override
    public long getPluginPackageSize() {
        return mPluginPackageSize;
    }

    @Override
    public Optional<String> getPrice() {
        return Optional.ofNullable(mPrice);
    }

    @Override
    public Optional<String> getPrivacyPolicy() {
        return Optional.ofNullable(mPrivacyPolicy);
    }

    @Override
    public Optional<Date> getReleaseDate() {
        return Optional.ofNullable(mReleaseDate);
    }

    @Override
    public List<String> getTags() {
        return mTagList;
    }

    @Override
    public long getVersionCode() {
        return mVersionCode;
    }

    @Override
    public Optional<String> getVersionName() {
        return Optional.ofNullable(mVersionName);
    }

    @Override
    public List<String> getVideoPaths() {
        return mVideoPathList;
    }

    @Override
    public boolean init() {
        if (!super.init()) {
            return false;
        }

        FileInputStream inputStream = null;
        XPath xPath = XPathFactory.newInstance().newXPath();
        try {
            inputStream = new FileInputStream(mXmlPath);
            InputSource inputSource = new InputSource(inputStream);
            // The whole file is parsed into a DOM first, so later XPath queries need no further
            // reads of the stream.
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputSource);
            parseNonLangAttribute(xPath, document);
            // A false language result ends init before extended resources are read, so the picture
            // and video lists stay empty in that case.
            if (!parseLangAttribute(xPath, document)) {
                return false;
            }
            parseExtendResource(xPath, document);
            return true;
        } catch (IOException e) {
            Logger.w(TAG, "invalid xml file.");
            return false;
        } catch (XPathExpressionException | ParserConfigurationException
                 | SAXException | NumberFormatException e) {
            Logger.w(TAG, "xml parse failed " + e.getMessage());
            return false;
        } finally {
            // Runs on success, failure and early return alike. inputStream is still null if
            // opening the file threw.
            PluginFileUtil.close(inputStream);
        }
    }

    @Override
    public void setExtendResourcePath(String extendedPath) {
        mExtendSourceDir = extendedPath;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        String lineSeparator = System.lineSeparator();
        stringBuilder.append(lineSeparator);
        stringBuilder.append("Info From xml provider").append(lineSeparator);
        stringBuilder.append("Api Level:").append(getApiLevel()).append(lineSeparator);
        getPluginName().ifPresent(name ->
                appendPluginName(stringBuilder, lineSeparator, name));
        getVersionName().ifPresent(version ->
                appendVersionName(stringBuilder, lineSeparator, version));
        stringBuilder.append("VersionCode:").append(getVersionCode()).append(lineSeparator);
        getReleaseDate().ifPresent( date ->
                stringBuilder.append("Date:").append(date).append(lineSeparator));
        stringBuilder.append("PluginSize:").append(getPluginPackageSize()).append(lineSeparator);
        stringBuilder.append("category:");
        for (String category : getCategory()) {
            stringBuilder.append(category).append(".");
        }
        // Removes the final character. With categories ["a", "b"] this drops the trailing dot,
        // giving "category:a.b". With no categories it drops the colon instead, leaving
        // "category".
        stringBuilder.deleteCharAt(stringBuilder.length() - 1).append(lineSeparator);
        getDisplayName().ifPresent(displayName ->
                appendDisplayName(stringBuilder, lineSeparator, displayName));
        getBriefDescription().ifPresent(briefDescription ->
                appendBriefDescription(stringBuilder, lineSeparator, briefDescription));
        getDetailDescription().ifPresent(detailDescription ->
                appendDetailDescription(stringBuilder, lineSeparator, detailDescription));
        getDeveloper().ifPresent(developer ->
                appendDeveloper(stringBuilder, lineSeparator, developer));
        getPrice().ifPresent(price -> appendPrice(stringBuilder, lineSeparator, price));
        getPrivacyPolicy().ifPresent(privacyPolicy ->
                appendPrivacyPolicy(stringBuilder, lineSeparator, privacyPolicy));
        for (String path : mPictureList) {
            stringBuilder.append("Picture:").append(path).append(lineSeparator);
        }
        for (String path : getVideoPaths()) {
            stringBuilder.append("Video:").append(path).append(lineSeparator);
        }
        for (String tag : getTags()) {
            stringBuilder.append("Tag:").append(tag).append(lineSeparator);
        }
        getChangeLog().ifPresent(changeLog -> appendChangeLog(stringBuilder, lineSeparator, changeLog));
        // getIcon builds a new drawable, so this line prints that object's toString, not the file
        // path.
        getIcon().ifPresent(icon ->
                stringBuilder.append("Icon:").append(icon).append(lineSeparator));
        return stringBuilder.toString();
    }
}
