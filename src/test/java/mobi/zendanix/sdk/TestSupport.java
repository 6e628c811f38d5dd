package mobi.zendanix.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import billingserver.BillingServer;
import mobi.zendanix.sdk.billing.BillingSDK;
import mobi.zendanix.sdk.billing.BillingSDKListener;
import mobi.zendanix.sdk.billing.PaymentMethod;
import mobi.zendanix.sdk.billing.payment.PaymentHandlerRegistry;

/**
 * The SDK's singletons outlive a test inside one Robolectric sandbox: each test starts from none.
 */
public final class TestSupport {

    public static void reset() throws Exception {
        setStatic(ZendaNixSDK.class, "instance", null);
        setStatic(BillingSDK.class, "instance", null);
        ((Map<?, ?>) getStatic(PaymentHandlerRegistry.class, "handlers")).clear();
    }

    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /** Changes a meta-data value of the app's manifest, as a game would set it. */
    public static void putMetaData(String key, String value) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.putString(key, value);
    }

    /** Starts the billing server stand-in on a free port with the data in folder, and points the SDK at it. */
    public static HttpServer startBillingServer(File folder) throws Exception {
        HttpServer server = BillingServer.start(0, folder);
        putMetaData("zendanix_server", "127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    /** Waits for the billing records that the stand-in in folder receives. */
    public static String awaitBillingRecords(File folder) throws Exception {
        final File records = new File(folder, BillingServer.RECORDS_FILE);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return records.length() > 0;
            }
        });
        return new String(Files.readAllBytes(records.toPath()), StandardCharsets.UTF_8);
    }

    /** Runs the main looper until the condition holds (background work posts to it), 10 s at most. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Keeps each result as text, with whether it came on the main thread. */
    public static class RecordingListener implements BillingSDKListener {
        public final List<String> results = new ArrayList<String>();

        @Override
        public void onTransactionFinished(PaymentMethod method, String payCode, double amount) {
            results.add("finished " + method + " " + payCode + " " + amount + mainThread());
        }

        @Override
        public void onTransactionError(int errorCode, String reason) {
            results.add("error " + errorCode + " " + reason + mainThread());
        }

        private static String mainThread() {
            return Looper.myLooper() == Looper.getMainLooper() ? "" : " (off the main thread)";
        }
    }
}
