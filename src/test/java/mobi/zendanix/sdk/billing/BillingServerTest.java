package mobi.zendanix.sdk.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import mobi.zendanix.sdk.TestSupport;
import mobi.zendanix.sdk.ZendaNixSDK;
import mobi.zendanix.sdk.billing.payment.PaymentHandlerRegistry;
import mobi.zendanix.sdk.billing.server.BillingRequestFactory;
import mobi.zendanix.sdk.billing.server.response.BillingResponse;
import mobi.zendanix.sdk.server.ServerCallback;
import mobi.zendanix.sdk.server.ServerResponse;

/** The SDK against the billing server stand-in, started on a free port with each test's own data. */
@RunWith(RobolectricTestRunner.class)
public class BillingServerTest {
    /**
     * A new folder for each test, removed afterwards; the server reads its answers from here and
     * appends billing_records.log here.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private Application app;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        // Answer to /billing/init: code 0 means OK, and payment_methods names the methods the
        // server enables.
        write("init.json", "{\"code\":0,\"message\":\"OK\",\"customer_service_info\":\"客服QQ：42\","
                + "\"payment_methods\":\"CHINA_TELECOM\"}");
        // The server picks this file from the "method" value in the request body; it holds one
        // code, S900 with fee 4, and need_confirm false, so paying sends the SMS without a dialog.
        write("codes_CHINA_TELECOM.json", "{\"code\":0,\"need_confirm\":false,\"codes\":[{\"BILLING_CODE\":\"S900\","
                + "\"ITEM_NAME\":\"宝箱\",\"FEE\":4,\"SMS_ADDR\":\"10669900\",\"SMS_CONTENT\":\"ZN900#\"}]}");
        // The server reads the data files on every request, so a test can rewrite them afterwards
        // and the next request sees the change.
        server = TestSupport.startBillingServer(data.getRoot());
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once and frees its port.
        server.stop(0);
    }

    private void write(String name, String json) throws Exception {
        // UTF-8 is written explicitly because the JSON holds Chinese text that the server returns
        // as UTF-8.
        Files.write(new File(data.getRoot(), name).toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void requestsGetTheServersAnswer() throws Exception {
        ZendaNixSDK core = ZendaNixSDK.getInstance(app);
        BillingSDK sdk = BillingSDK.getInstance(app);
        // makeSyncRequest blocks until the server answers and returns the parsed BillingResponse.
        BillingResponse sync = (BillingResponse) core.makeSyncRequest(BillingRequestFactory.createInitRequest(sdk));
        // The server's message is the assertion text, so a failure shows why the answer was not
        // OK.
        assertTrue(sync.getMessage(), ServerResponse.isOK(sync));
        assertEquals("客服QQ：42", sync.getCustomeServiceInfo());
        assertEquals("CHINA_TELECOM", sync.getPaymentMethods());

        final List<Object> answers = new ArrayList<Object>();
        core.makeRequest(BillingRequestFactory.createInitRequest(sdk), new ServerCallback() {
            @Override
            public void onResonse(Object response) {
                // A response that arrives off the main looper is replaced by a string, so the cast
                // further down fails; this checks that makeRequest calls back on the main thread.
                answers.add(Looper.myLooper() == Looper.getMainLooper() ? response : "off the main thread");
            }
        });
        TestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !answers.isEmpty();
            }
        });
        assertEquals("客服QQ：42", ((BillingResponse) answers.get(0)).getCustomeServiceInfo());
    }

    @Test
    public void failedExchangesGiveAnAnswerThatIsNotOK() throws Exception {
        BillingSDK sdk = BillingSDK.getInstance(app);
        // The server still answers status 200 with this body, so the not-OK result has to come
        // from the SDK failing to parse it.
        write("init.json", "<html>not json</html>");
        BillingResponse notJson = (BillingResponse) sdk.getCore().makeSyncRequest(BillingRequestFactory.createInitRequest(sdk));
        assertFalse(ServerResponse.isOK(notJson));
        assertNotNull(notJson.getMessage());

        // With the server stopped the connection itself fails, and the SDK still returns a not-OK
        // response with a message instead of throwing.
        server.stop(0);
        BillingResponse nobody = (BillingResponse) sdk.getCore().makeSyncRequest(BillingRequestFactory.createInitRequest(sdk));
        assertFalse(ServerResponse.isOK(nobody));
        assertNotNull(nobody.getMessage());
    }

    @Test
    public void initStoresServiceInfoAndEnablesTheServersMethods() throws Exception {
        // A China Unicom SIM: the phone alone gives only the Wo Store.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460010000000001");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final BillingSDK sdk = BillingSDK.getInstance(activity);
        sdk.init(activity);
        // Right after init the SDK shows its preset service text; the server's text replaces it
        // only once the init answer has arrived.
        assertEquals("客服电话：000-00000000 QQ：000000000", sdk.getCustomeServiceInfo());

        // The private billingCodes map of the Telecom channel is read by reflection; S900
        // appearing there shows that the server's payment_methods enabled China Telecom for this
        // Unicom SIM and that its codes were fetched.
        final Field codes = Class.forName("mobi.zendanix.sdk.billing.telecom.TelecomSmsChannel").getDeclaredField("billingCodes");
        codes.setAccessible(true);
        TestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return ((Map<?, ?>) codes.get(PaymentHandlerRegistry.getHandler(PaymentMethod.CHINA_TELECOM))).containsKey("S900");
            }
        });
        // By the time the codes have arrived, the init answer has also replaced the service text.
        assertEquals("客服QQ：42", sdk.getCustomeServiceInfo());

        sdk.startPay(activity, PaymentMethod.CHINA_TELECOM, "S900", new TestSupport.RecordingListener());
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("10669900", sms.getDestinationAddress());
        // The text is the server's SMS_CONTENT followed by the same suffix that the Telecom tests
        // expect after their own codes.
        assertEquals("ZN900#1024|ch01|p1|mm9", sms.getText());
    }

    @Test
    public void billingRecordsReachTheServerOnlyWithANetwork() throws Exception {
        BillingSDK.getInstance(app);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the T000 record must not reach the server.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        BillingRecorder.reportBilling(app, PaymentMethod.CHINA_TELECOM, new BasicBillingCode("T000", "无网络", 1, ""));
        shadowOf(connectivity).setActiveNetworkInfo(network);
        BillingRecorder.reportBilling(app, PaymentMethod.CHINA_TELECOM, new BasicBillingCode("T001", "10金币", 2.5, ""));

        // matches() needs the whole log to be exactly this one line, so only T001 was recorded and
        // T000 was neither sent nor queued for later; the time is in yyyy-MM-dd HH:mm:ss form and
        // ext_code is empty.
        String record = TestSupport.awaitBillingRecords(data.getRoot());
        assertTrue(record, record.matches("\\{\"ext_code\":\"\",\"method\":\"CHINA_TELECOM\",\"billing_code\":\"T001\","
                + "\"fee\":2.5,\"time\":\"\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\"}\n"));
    }
}
