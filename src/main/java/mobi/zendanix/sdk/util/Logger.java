/*
 * Gates all SDK logging on a static flag that is off until enable runs and then follows the app's
 * debuggable flag; calling enable again recomputes it.
 */
package mobi.zendanix.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * SDK日志，只在可调试的App中输出
 */
public class Logger {
    private static final String TAG = "ZendaNixSDK";

    private static boolean enabled = false;

    public static void enable(Context context) {
        enabled = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void d(String message) {
        if (enabled) Log.d(TAG, message);
    }

    public static void e(String message) {
        if (enabled) Log.e(TAG, message);
    }

    public static void e(Throwable throwable) {
        // String.valueOf turns a null message into the text "null".
        if (enabled) Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
