/*
 * Reports whether a permission is granted to this app or, during an IPC call, to the calling
 * process.
 */
package mobi.zendanix.sdk.app;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 权限检查
 */
public class PermissionChecker {

    public static boolean hasPermission(Context context, String name) {
        return context.checkCallingOrSelfPermission(name) == PackageManager.PERMISSION_GRANTED;
    }
}
