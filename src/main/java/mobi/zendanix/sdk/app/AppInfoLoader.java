/*
 * Builds an AppInfo from three manifest meta-data keys on every call; an absent key gives null,
 * and a numeric value such as 1024 becomes the text "1024".
 */
package mobi.zendanix.sdk.app;

import android.content.Context;

import mobi.zendanix.sdk.util.MetaDataUtil;

/**
 * 从App的meta-data加载App信息，未配置的项为null
 */
public class AppInfoLoader {

    public static AppInfo loadAppInfo(Context context) {
        return new AppInfo(MetaDataUtil.getString(context, "zendanix_package_id", null),
                MetaDataUtil.getString(context, "zendanix_channel_id", null),
                MetaDataUtil.getString(context, "zendanix_channel_param1", null));
    }
}
