/*
 * Robolectric tests of ZendaNixSDK's app, device, network, storage, permission, asset and toast
 * helpers and of BillingSDK's toast and resume broadcast, driving Android's system services
 * through shadows instead of a device.
 */
package mobi.zendanix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import mobi.zendanix.sdk.app.AppInfo;
import mobi.zendanix.sdk.billing.BillingConstants;
import mobi.zendanix.sdk.billing.BillingSDK;
import mobi.zendanix.sdk.util.LocalStorage;

/**
 * Robolectric supplies the Application and the shadowed system services used below.
 */
@RunWith(RobolectricTestRunner.class)
public class ZendaNixSDKTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The SDK singletons and cached payment handlers would otherwise carry over between tests,
        // so each test begins with getInstance creating them anew.
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void appInfoComesFromMetaData() {
        AppInfo info = ZendaNixSDK.getInstance(app).getAppInfo();
        // Expects the three zendanix app meta-data values, all as text.
        assertEquals("1024", info.getPackageId());
        assertEquals("ch01", info.getChannelId());
        assertEquals("p1", info.getChannelParam1());
    }

    @Test
    public void imsiIsTheSubscriberId() {
        // Setting the shadow's subscriber id makes getSubscriberId return this IMSI.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460030123456789");
        assertEquals("460030123456789", ZendaNixSDK.getInstance(app).getDeviceInfo().getImsi());
    }

    @Test
    public void imsiIsNullWhenThePhoneRefusesIt() {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSubscriberId("460030123456789");
        // Without the permission the shadow throws SecurityException, which must be caught and
        // reported as a null IMSI even though a subscriber id is set.
        shadowOf(telephony).setReadPhoneStatePermission(false);
        assertNull(ZendaNixSDK.getInstance(app).getDeviceInfo().getImsi());
    }

    @Test
    public void networkAndWifiFollowTheConnection() {
        ZendaNixSDK sdk = ZendaNixSDK.getInstance(app);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected Wi-Fi as the active network: both checks pass.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(sdk.isNetworkAvaliable());
        assertTrue(sdk.isWifiAvaliable());

        // Active mobile network: online but not Wi-Fi.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(sdk.isNetworkAvaliable());
        assertFalse(sdk.isWifiAvaliable());

        // No active network makes both checks false rather than throwing.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(sdk.isNetworkAvaliable());
        assertFalse(sdk.isWifiAvaliable());
    }

    @Test
    public void installedApks() {
        // The app's own package is always installed; an unknown name must give false, not an
        // exception.
        assertTrue(ZendaNixSDK.getInstance(app).isApkInstalled(app.getPackageName()));
        assertFalse(ZendaNixSDK.getInstance(app).isApkInstalled("com.example.absent"));
    }

    @Test
    public void storageKeepsStringsAcrossInstances() {
        // Written through the SDK's storage and read through a fresh LocalStorage, which works
        // because both use the same preferences file.
        ZendaNixSDK.getInstance(app).getStorage().putString("level", "7");
        assertEquals("7", LocalStorage.getInstance(app).getString("level"));
        assertNull(LocalStorage.getInstance(app).getString("absent"));
    }

    @Test
    public void permissions() {
        // Permissions are granted or denied on the shadow application, which
        // checkCallingOrSelfPermission consults.
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        assertTrue(ZendaNixSDK.getInstance(app).hasPermission(Manifest.permission.SEND_SMS));
        assertFalse(ZendaNixSDK.getInstance(app).hasPermission(Manifest.permission.READ_PHONE_STATE));
    }

    @Test
    public void assets() throws Exception {
        ZendaNixSDK sdk = ZendaNixSDK.getInstance(app);
        // getAsset opens a file from the app's assets; the test reads only its first line.
        BufferedReader reader = new BufferedReader(new InputStreamReader(sdk.getAsset("china_telecom.json"), "UTF-8"));
        assertTrue(reader.readLine().contains("need_confirm"));
        reader.close();
        // isAssetExists must answer for both a present and an absent name without throwing.
        assertTrue(sdk.isAssetExists("china_unicom_wostore.json"));
        assertFalse(sdk.isAssetExists("absent.json"));
    }

    @Test
    public void toasts() {
        ZendaNixSDK.getInstance(app).makeToast("core toast");
        // ShadowToast records the text of the latest toast shown, so each call is checked right
        // after it.
        assertEquals("core toast", ShadowToast.getTextOfLatestToast());
        BillingSDK.getInstance(app).maketoast("billing toast");
        assertEquals("billing toast", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onResumeBroadcastsActivityResumed() {
        final List<String> received = new ArrayList<String>();
        // Counts every intent whose action is ACTION_ACTIVITY_RESUMED.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, new IntentFilter(BillingConstants.ACTION_ACTIVITY_RESUMED));
        BillingSDK.getInstance(app).onResume(app);
        // Robolectric delivers registered broadcasts through the main looper, so it must be idled
        // before counting; exactly one broadcast is expected per onResume.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
    }
}
