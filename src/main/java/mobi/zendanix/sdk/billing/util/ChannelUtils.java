/*
 * Reads the MM channel from meta-data on each call; a numeric value comes back as its text.
 */
package mobi.zendanix.sdk.billing.util;

import android.content.Context;

import mobi.zendanix.sdk.util.MetaDataUtil;

/**
 * 渠道信息
 */
public class ChannelUtils {

    /**
     * @return MM渠道（meta-data zendanix_mm_channel），未配置时为null
     */
    public static String getChannel(Context context) {
        return MetaDataUtil.getString(context, "zendanix_mm_channel", null);
    }
}
