package com.hihonor.pluginmarket.model.cloud;

import java.util.Date;
import java.util.List;
import java.util.Optional;

/**
 * DetailPluginInfo
 *
 */
public interface DetailPluginInfo extends BasicPluginInfo {
    /**
     * getChangeLog
     *
     * @return Optional<String>
     */
    Optional<String> getChangeLog();

    /**
     * getDetailDescription
     *
     * @return Optional<String>
     */
    Optional<String> getDetailDescription();

    /**
     * getDetailPictureList
     *
     * @return List<String>
     */
    List<String> getDetailPictureList();

    /**
     * getDeveloper
     *
     * @return Optional<String>
     */
    Optional<String> getDeveloper();

    /**
     * getPrice
     *
     * @return Optional<String>
     */
    Optional<String> getPrice();

    /**
     * getPrivacyPolicy
     *
     * @return Optional<String>
     */
    Optional<String> getPrivacyPolicy();

    /**
     * getReleaseDate
     *
     * @return Optional<Date>
     */
    Optional<Date> getReleaseDate();

    /**
     * getTags
     *
     * @return List<String>
     */
    List<String> getTags();

    /**
     * getVideoPaths
     *
     * @return List<String>
     */
    List<String> getVideoPaths();
}
