package com.hihonor.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The gate of the short video group: on a product that has it, the story, cosplay and freedom
 * creation modes stand together in one mode group shown with a tab bar, and that group keeps its
 * own rules (no start on the secure camera, a tab to return to). This build has no such product
 * setting, so the gate is shut and the modes stand as plain modes.
 */
public final class FeatureGateUtil {
    private static final String STORY_MODE = "com.hihonor.camera2.mode.story.StoryMode";

    private static final String SHORT_VIDEO_GROUP = "DynamicStoryModeGroup";

    /**
     * The modes the short video group holds, in tab order.
     */
    private static final List<String> SHORT_VIDEO_GROUP_MODES = Collections.unmodifiableList(Arrays.asList(
            STORY_MODE,
            "com.hihonor.camera2.mode.cosplayphoto.CosplayPhotoMode",
            "com.hihonor.camera2.mode.freedomcreation.FreedomCreationMode"));

    private FeatureGateUtil() {
    }

    /**
     * One tab of the tab bar: its place and the string id of its title.
     */
    public static final class TabEntry {
        private final int tabIndex;
        private final int titleResId;

        public TabEntry(int tabIndex, int titleResId) {
            this.tabIndex = tabIndex;
            this.titleResId = titleResId;
        }

        public int getTabIndex() {
            return tabIndex;
        }

        public int getTitleResId() {
            return titleResId;
        }
    }

    /**
     * The mode a tab starts and the string id of its title.
     */
    public static final class TabModeItem {
        private final String modeName;
        private final int titleResId;

        public TabModeItem(String modeName, int titleResId) {
            this.modeName = modeName;
            this.titleResId = titleResId;
        }

        public String getModeName() {
            return modeName;
        }

        public int getTitleResId() {
            return titleResId;
        }
    }

    /**
     * Whether the product has the short video group; none does in this build.
     */
    public static boolean isShortVideoGroupSupported() {
        return false;
    }

    public static boolean isTabBarEnabled() {
        return isShortVideoGroupSupported();
    }

    /**
     * Whether the mode stands in the short video group.
     */
    public static boolean isModeEnabled(String modeName) {
        return isShortVideoGroupSupported() && SHORT_VIDEO_GROUP_MODES.contains(modeName);
    }

    public static boolean isFeatureEnabled(String modeName) {
        return isModeEnabled(modeName);
    }

    /**
     * Whether the product's own cosplay feature may join the short video group.
     */
    public static boolean isHwFeatureEnabled() {
        return isShortVideoGroupSupported();
    }

    /**
     * Whether the gate takes a mode away; it takes none.
     */
    public static boolean isDisabled(String modeName) {
        return false;
    }

    /**
     * Whether a mode group is left out of the mode switcher because the group stands for it;
     * none is.
     */
    public static boolean isModeExcluded(String groupName) {
        return false;
    }

    public static boolean isIntegratedModeGroup(String groupName) {
        return isShortVideoGroupSupported() && SHORT_VIDEO_GROUP.equals(groupName);
    }

    public static boolean isTabBarModeGroup(String groupName) {
        return isTabBarEnabled() && isIntegratedModeGroup(groupName);
    }

    /**
     * Whether the mode's effect bar shows the group's tabs.
     */
    public static boolean hasModeTab(String modeName) {
        return isTabBarEnabled() && SHORT_VIDEO_GROUP_MODES.contains(modeName);
    }

    /**
     * A mode of the group does not start on the secure camera.
     */
    public static boolean isRestrictedMode(String modeName) {
        return isModeEnabled(modeName);
    }

    /**
     * Whether the group's video editor jump can stop the recording and save it.
     */
    public static boolean isStopWithSaveSupported() {
        return isShortVideoGroupSupported();
    }

    /**
     * Whether the network prompt of the AR modes names the mode generically.
     */
    public static boolean isGenericArPromptEnabled() {
        return isShortVideoGroupSupported();
    }

    /**
     * The group a dynamic mode group stands for: the group itself, the short video group being
     * the story group's own name.
     */
    public static String convertDynamicGroupName(String dynamicGroupName) {
        return dynamicGroupName;
    }

    /**
     * The group of a tab's mode; null for a mode outside the group.
     */
    public static String getModeGroupByModeName(String modeName) {
        return isModeEnabled(modeName) ? SHORT_VIDEO_GROUP : null;
    }

    /**
     * The mode of the first tab.
     */
    public static String getDefaultModeName() {
        return STORY_MODE;
    }

    /**
     * The mode to start for a persisted one: a mode of the group starts as the group's first.
     */
    public static String normalizeMode(String modeName) {
        return isModeEnabled(modeName) ? getDefaultModeName() : modeName;
    }

    /**
     * The tabs of the tab bar; none where the gate is shut.
     */
    public static List<TabEntry> getTabEntries() {
        return Collections.emptyList();
    }

    /**
     * The tabs' modes in tab order; none where the gate is shut.
     */
    public static CopyOnWriteArrayList<TabModeItem> getTabModeList() {
        return new CopyOnWriteArrayList<>();
    }
}
