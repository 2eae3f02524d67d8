// Stand-in for the device's vendor framework class
// com.hihonor.android.app.pluginmanager.CloudPluginDetailInfo: the download details of a plugin
// offered by the plugin update service.

package com.hihonor.android.app.pluginmanager;

public class CloudPluginDetailInfo {
    private String pluginName;

    private long versionCode;

    private String mediaUrl;

    private String mediaSha256;

    private String changelogUrl;

    private String changelogSha256;

    public String getPluginName() {
        return pluginName;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getMediaSha256() {
        return mediaSha256;
    }

    public String getChangelogUrl() {
        return changelogUrl;
    }

    public String getChangelogSha256() {
        return changelogSha256;
    }
}
