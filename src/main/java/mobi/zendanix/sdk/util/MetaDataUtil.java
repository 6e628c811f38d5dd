package mobi.zendanix.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取App的AndroidManifest.xml中的&lt;meta-data&gt;配置
 */
public class MetaDataUtil {

    /**
     * A value that looks like a number or a boolean is stored by Android as such, so it is read
     * with get() and turned into its text.
     */
    public static String getString(Context context, String key, String defaultValue) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? defaultValue : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return defaultValue;
        }
    }
}
