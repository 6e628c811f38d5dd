/*
 * Queries the phone, connectivity and package services through a Context; every method asks the
 * system afresh and turns missing data or a refused permission into null or false.
 */
package mobi.zendanix.sdk.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 设备相关的查询
 */
public class DeviceUtils {

    public static DeviceInfo getDeviceInfo(Context context) {
        String imsi = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getSubscriberId throws SecurityException without READ_PHONE_STATE and may itself
            // return null, for example with no SIM; both leave imsi null.
            imsi = telephonyManager.getSubscriberId();
        } catch (SecurityException e) {
            // 没有READ_PHONE_STATE权限
        }
        return new DeviceInfo(imsi);
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Only the active network counts: with mobile data active, a connected but inactive Wi-Fi
        // still yields false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isApkInstalled(Context context, String packageName) {
        try {
            // Flags 0 fetches no extra package data; only whether NameNotFoundException is thrown
            // matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }
}
