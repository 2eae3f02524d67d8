/*
 * Extends the basic plugin reader with detail fields, all read through the inherited provider. The
 * constructor passes the basic flags up to the parent and can set an extra resource path on the
 * provider. Each detail getter guards against a null provider by returning an empty Optional or a
 * fresh empty list; otherwise it returns the provider's value as is. toString builds a multi-line
 * dump for logging: it starts from the parent's text and adds one labelled line per present field.
 */
package com.hihonor.pluginmarket.model.cloud;

import filterDirectory.LogMessageBuilder;

import com.hihonor.pluginmarket.model.cloud.info.provider.PluginInfoProvider;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;

/**
 * DetailInfoReader
 *
 */
class DetailInfoReader extends BasicInfoReader implements DetailPluginInfo {
    /**
     * DetailInfoReader
     *
     * @param provider PluginInfoProvider
     * @param extendResourcePath String
     * @param hasNewerVersion boolean
     * @param isInstalled boolean
     */
    DetailInfoReader(PluginInfoProvider provider, String extendResourcePath,
        boolean hasNewerVersion, boolean isInstalled) {
        super(provider, hasNewerVersion, isInstalled);
        // Hands a non-null extra resource path to the inherited provider; every detail getter below reads
        // through that same provider.
        if (extendResourcePath != null) {
            mProvider.setExtendResourcePath(extendResourcePath);
        }
    }

    /**
     * getChangeLog
     *
     * @return Optional<String>
     */
    @Override
    public Optional<String> getChangeLog() {
        // A null provider gives an empty result instead of an exception. The same guard repeats in
        // every getter, so a reader with no provider still answers every query.
        if (mProvider == null) {
            return Optional.empty();
        }
        return mProvider.getChangeLog();
    }

    /**
     * getDetailDescription
     *
     * @return Optional<String>
     */
    @Override
    public Optional<String> getDetailDescription() {
        if (mProvider == null) {
            return Optional.empty();
        }
        return mProvider.getDetailDescription();
    }

    /**
     * getDetailPictureList
     *
     * @return List<String>
     */
    @Override
    public List<String> getDetailPictureList() {
        if (mProvider == null) {
            // An empty list instead of null lets callers such as toString iterate without a null
            // check.
            return new ArrayList<>(0);
        }
        return mProvider.getPictures();
    }

    /**
     * getDeveloper
     *
     * @return Optional<String>
     */
    @Override
    public Optional<String> getDeveloper() {
        if (mProvider == null) {
            return Optional.empty();
        }
        return mProvider.getDeveloper();
    }

    /**
     * getPrice
     *
     * @return Optional<String>
     */
    @Override
    public Optional<String> getPrice() {
        if (mProvider == null) {
            return Optional.empty();
        }
        return mProvider.getPrice();
    }

    /**
     * getPrivacyPolicy
     *
     * @return Optional<String>
     */
    @Override
    public Optional<String> getPrivacyPolicy() {
        if (mProvider == null) {
            return Optional.empty();
        }
        return mProvider.getPrivacyPolicy();
    }

    /**
     * getReleaseDate
     *
     * @return Optional<Date>
     */
    @Override
    public Optional<Date> getReleaseDate() {
        if (mProvider == null) {
            return Optional.empty();
        }
        return mProvider.getReleaseDate();
    }

    /**
     * getTags
     *
     * @return List<String>
     */
    @Override
    public List<String> getTags() {
        if (mProvider == null) {
            return new ArrayList<>(0);
        }
        return mProvider.getTags();
    }

    /**
     * getVideoPaths
     *
     * @return List<String>
     */
    @Override
    public List<String> getVideoPaths() {
        if (mProvider == null) {
            return new ArrayList<>(0);
        }
        return mProvider.getVideoPaths();
    }

    /**
     * toString
     *
     * @return String
     */
    @Override
    public String toString() {
        StringBuilder infoBuilder = new StringBuilder();
        String newLine = System.lineSeparator();
        // The parent's text comes first, so the detail lines follow whatever basic fields it
        // prints.
        infoBuilder.append(super.toString());
        // Each Optional field adds its line only when present, so an absent field leaves no label
        // at all; for example, no developer means no "Developer:" line.
        this.getDetailDescription().ifPresent(detailDesc -> LogMessageBuilder.appendAll(
                infoBuilder, "DetailDescription:", detailDesc, newLine));
        // The date goes through StringBuilder.append(Object), which calls Date.toString, so it
        // prints in the default time zone and not in a chosen pattern.
        this.getReleaseDate().ifPresent(releaseDate -> infoBuilder
                .append("Date:").append(releaseDate).append(newLine));
        this.getDeveloper().ifPresent(developer -> LogMessageBuilder.appendAll(
                infoBuilder, "Developer:", developer, newLine));
        // List fields print one labelled line per element, so two pictures give two "Picture:"
        // lines and an empty list prints nothing.
        for (String picPath : this.getDetailPictureList()) {
            LogMessageBuilder.appendAll(infoBuilder, "Picture:", picPath, newLine);
        }
        for (String videoPath : this.getVideoPaths()) {
            LogMessageBuilder.appendAll(infoBuilder, "Video:", videoPath, newLine);
        }
        for (String tag : this.getTags()) {
            LogMessageBuilder.appendAll(infoBuilder, "Tag:", tag, newLine);
        }
        this.getPrice().ifPresent(price -> LogMessageBuilder.appendAll(infoBuilder, "Price:", price, newLine));
        this.getChangeLog().ifPresent(changeLog -> LogMessageBuilder.appendAll(
                infoBuilder, "Changelog:", changeLog, newLine));
        this.getPrivacyPolicy().ifPresent(privacyPolicy -> LogMessageBuilder.appendAll(
                infoBuilder, "PrivacyPolicy:", privacyPolicy, newLine));
        return infoBuilder.toString();
    }
}
