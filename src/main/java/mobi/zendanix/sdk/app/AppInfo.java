/*
 * Immutable value holding the package id, channel id and first channel parameter that
 * AppInfoLoader reads from manifest meta-data; any of the three may be null when its key is
 * absent.
 */
package mobi.zendanix.sdk.app;

/**
 * App的基础信息（值对象）
 */
public class AppInfo {
    private final String packageId;
    private final String channelId;
    private final String channelParam1;

    public AppInfo(String packageId, String channelId, String channelParam1) {
        this.packageId = packageId;
        this.channelId = channelId;
        this.channelParam1 = channelParam1;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelParam1() {
        return channelParam1;
    }
}
