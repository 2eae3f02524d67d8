/*
 * Picks a language tag for the plugin market, starting from the device's default Locale.
 * chooseLanguage builds three lowercase candidates from the locale: the full
 * language-script-country tag, a language-script prefix and a language prefix.
 * getLanguageFromSystemXml finds language-list config files by reflection, and each file goes
 * through parseConfigFile and getDisplayLanguage, which scan <language> elements for a name equal
 * to a candidate and take that element's default attribute. If nothing matches or the lookup
 * fails, the locale's own language-country tag is used. The helpers hold no state and read the
 * locale again on each call.
 */
package com.hihonor.pluginmarket.model.cloud.utils;

import android.text.TextUtils;

import com.hihonor.camera.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class LanguageUtil {
    private static final String TAG = "PluginMarket_LanguageUtil";

    /**
     * Match ranks returned by findMatchedLang: FIRST_LANG is an exact language-region match,
     * SECOND_LANG the language-script prefix, THIRD_LANG the bare language prefix and NO_LANG no
     * match; a lower positive rank is preferred.
     */
    private static final int NO_LANG = -1;

    private static final int FIRST_LANG = 1;

    private static final int SECOND_LANG = 2;

    private static final int THIRD_LANG = 3;

    private LanguageUtil() {
    }

    /**
     * 从系统xml文件中拿到等价于国家语言之间的转换
     */
    public static String chooseLanguage() {
        // For a default locale of zh-Hans-CN the candidates are "zh-hans-cn", "zh-hans-" and
        // "zh-"; for en-US, which has no script, they are "en-us", "en-" and "en-".
        String languageRegion = getLanguageRegion();
        String secondLang = getLanguageScriptDivider(true);
        String thirdLang = getLanguageScriptDivider(false);
        String defaultLanguageXML = getLanguageFromSystemXml(languageRegion, secondLang, thirdLang);
        // getLanguageFromSystemXml returns null when reflection fails, and getDisplayLanguage
        // returns "" when nothing matches; isEmpty covers both, so either case falls back to the
        // locale tag.
        String defaultLanguage =
                TextUtils.isEmpty(defaultLanguageXML) ? getLanguage() : defaultLanguageXML;
        Logger.info(TAG, "current system xmlLanguageValue {}", defaultLanguageXML);
        return defaultLanguage;
    }

    /**
     * Compares case-insensitively in a fixed order, so when two candidates are equal (with no
     * script, secondLang and thirdLang are both "en-") the lower rank, SECOND_LANG, is reported.
     */
    private static int findMatchedLang(String nameValue, String languageRegion, String secondLang,
        String thirdLang) {
        if (languageRegion.equalsIgnoreCase(nameValue)) {
            Logger.debug(TAG, "findMatchedLang first match language name = {}", nameValue);
            return FIRST_LANG;
        } else if (secondLang.equalsIgnoreCase(nameValue)) {
            Logger.debug(TAG, "findMatchedLang second match language name = {}", nameValue);
            return SECOND_LANG;
        } else if (thirdLang.equalsIgnoreCase(nameValue)) {
            Logger.debug(TAG, "findMatchedLang third match language name = {}", nameValue);
            return THIRD_LANG;
        } else {
            return NO_LANG;
        }
    }

    /**
     * Reads the XML once. An exact FIRST_LANG match returns at once, while SECOND_LANG and
     * THIRD_LANG defaults are only stored, each later match overwriting an earlier one of the same
     * rank, and are chosen after the whole document is read.
     */
    private static String getDisplayLanguage(InputStream is, String languageRegion,
            String secondLang, String thirdLang) 
    {
        String defaultLanguage = null;
        String secondDefaultLanguage = null;
        String thirdDefaultLanguage = null;
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(is, null);
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                String elementName = parser.getName();
                if ((event == XmlPullParser.START_TAG)
                    && "language".equalsIgnoreCase(elementName)) {
                    int attrCount = parser.getAttributeCount();
                    int matchedLang = NO_LANG;
                    for (int i = 0; i < attrCount; i++) {
                        if ("name".equals(parser.getAttributeName(i))) {
                            // The rank is linked to a default attribute only when name comes
                            // before default in the same element; a default seen first is read
                            // with NO_LANG and ignored.
                            matchedLang = findMatchedLang(
                                parser.getAttributeValue(i), languageRegion, secondLang, thirdLang
                            );
                            // A name that does not match ends the attribute loop, so that
                            // element's default is never read.
                            if (matchedLang == NO_LANG) {
                                break;
                            }
                        } else if ("default".equals(parser.getAttributeName(i))) {
                            String lowercaseStr = parser.getAttributeValue(i)
                                .toLowerCase(Locale.ENGLISH);
                            Logger.info(TAG, "{} language matched xml default lang {}",
                                    matchedLang, lowercaseStr);
                            if (matchedLang == FIRST_LANG) {
                                defaultLanguage = lowercaseStr;
                                return defaultLanguage;
                            } else if (matchedLang == SECOND_LANG) {
                                secondDefaultLanguage = lowercaseStr;
                            } else if (matchedLang == THIRD_LANG) {
                                thirdDefaultLanguage = lowercaseStr;
                            } else {
                                Logger.info(TAG, "unknown key");
                            }
                            // Reset so that a second default attribute in the same element is not
                            // credited to the earlier name.
                            matchedLang = NO_LANG;
                        } else {
                            Logger.info(TAG, "not excepted attr name {}", parser.getAttributeName(i));
                        }
                    }
                }
                event = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            // Parse errors are logged and swallowed; second- and third-rank defaults collected
            // before the error are still returned below.
            Logger.e(TAG, "getDisplayLanguage Exception " + e.getMessage());
        }
        // A second-rank default wins over a third-rank one; "" tells the caller that nothing
        // matched.
        if (!TextUtils.isEmpty(secondDefaultLanguage)) {
            return secondDefaultLanguage;
        } else if (!TextUtils.isEmpty(thirdDefaultLanguage)) {
            return thirdDefaultLanguage;
        } else {
            return "";
        }
    }

    /**
     * Fallback tag built from the default locale, e.g. "en-us"; an empty country leaves a trailing
     * dash, as in "en-".
     */
    private static String getLanguage() {
        String language =
            Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH);
        String country =
            Locale.getDefault().getCountry().toLowerCase(Locale.ENGLISH);
         Logger.debug(TAG, "getLanguage language = {}", language);
        return String.format(Locale.ENGLISH, "%s-%s", language, country)
            .toLowerCase(Locale.ENGLISH);
    }

    private static String getLanguageFromSystemXml(String languageRegion, String secondLang,
            String thirdLang)
    {
        Logger.debug(TAG, "getLanguageFromSystemXml, secondLang {}, thirdLang {}", secondLang, thirdLang);
        String defaultLanguage = null;
        try {
            // The policy class and its getCfgFileList method are looked up by reflection, so where
            // they are absent the catch below logs the error and null is returned.
            Class<?> c = Class.forName("com.hihonor.android.cust.HwCfgFilePolicy");
            Method m = c.getMethod("getCfgFileList", String.class, int.class);
            Object retObj = m.invoke(c.newInstance(), "xml/hnouc_languagelist.xml", 0);
            // A return value that is not a List throws ClassCastException, which is caught; list
            // entries that are not File objects are skipped.
            List<?> fileList = List.class.cast(retObj);
            if (fileList != null) {
                // Each File overwrites defaultLanguage in list order, so the result from the last
                // File parsed is returned, even when it is empty.
                for (Object object : fileList) {
                    if (object instanceof File) {
                        defaultLanguage = parseConfigFile((File) object,
                                languageRegion, secondLang, thirdLang);
                    }
                }
            }
        } catch (ClassNotFoundException | ClassCastException | NoClassDefFoundError |
                NoSuchMethodException | IllegalAccessException | IllegalArgumentException |
                InvocationTargetException | InstantiationException e) {
            Logger.e(TAG, "getLanguageFromXml Exception is " + e.getMessage());
        }
        Logger.info(TAG, "getLanguageFromXml defaultLanguage {}", defaultLanguage);
        return defaultLanguage;
    }
    private static String getLanguageRegion() {
        String language = Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH);
        String country = Locale.getDefault().getCountry().toLowerCase(Locale.ENGLISH);
        String script = Locale.getDefault().getScript().toLowerCase(Locale.ENGLISH);
        String result;
        if (!TextUtils.isEmpty(script)) {
            result = language + "-" + script + "-" + country;
        } else {
            result = language + "-" + country;
        }
        result = result.toLowerCase(Locale.ENGLISH);
        return result;
    }
    private static String getLanguageScriptDivider(boolean containsScript) 
    {
        String language = Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH);
        String script = Locale.getDefault().getScript().toLowerCase(Locale.ENGLISH);
        String result;
         // With containsScript true and a script present, e.g. zh-Hans, the result is "zh-hans-";
         // otherwise it is "zh-". The trailing dash is kept and is part of the compared name.
         if (containsScript && !TextUtils.isEmpty(script)) {
            result = language + "-" + script + "-";
        } else {
            result = language + "-";
        }
        result = result.toLowerCase(Locale.ENGLISH);
        Logger.info(TAG, "getLanguageScriptDivider containScript = {}; language = {}; script = {}; result = {}",
            containsScript, language, script, result);
        return result;
    }
    private static String parseConfigFile(File file, String languageRegion, String secondLang,
            String thirdLang)
    {
        String defaultLanguage = null;
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            // An IOException from getCanonicalPath after this call is caught below, but
            // defaultLanguage is already set and is still returned.
            defaultLanguage = getDisplayLanguage(is, languageRegion, secondLang, thirdLang);
            Logger.debug(TAG, "parseConfigFile file Path {}", file.getCanonicalPath());
        } catch (FileNotFoundException e) {
            Logger.e(TAG, "parseConfigFile defaultLanguageXML error");
        } catch (IOException e) {
            Logger.e(TAG, "parseConfigFile defaultLanguageXML Exception");
        } finally {
            PluginFileUtil.close(is);
        }
        return defaultLanguage;
    }
    
}
