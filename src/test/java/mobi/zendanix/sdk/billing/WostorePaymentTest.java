package mobi.zendanix.sdk.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;
import com.unicom.dcLoader.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import mobi.zendanix.sdk.TestSupport;
import mobi.zendanix.sdk.TestSupport.RecordingListener;

/** A China Unicom SIM and the test game's china_unicom_wostore.json (code U001, FEE_NUM 001). */
@RunWith(RobolectricTestRunner.class)
public class WostorePaymentTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    /** The Unicom SDK stand-in, watched; only here may it answer paid. */
    static class WatchedUnicomSdk extends Utils {
        /**
         * Calls in the order they were made, such as "init 1" and "pay 001".
         */
        final List<String> calls = new ArrayList<String>();
        boolean paid;

        @Override
        public void initSDK(Activity activity, int mode) {
            calls.add("init " + mode);
        }

        @Override
        public void pay(Context context, String payCode, UnipayPayResultListener listener) {
            calls.add("pay " + payCode);
            // Result code 9 is the one the Unicom SDK uses for paid.
            if (paid) {
                listener.PayResult(payCode, 9, "tx-1");
            } else {
                super.pay(context, payCode, listener);
            }
        }
    }

    private final WatchedUnicomSdk unicom = new WatchedUnicomSdk();
    private final RecordingListener listener = new RecordingListener();
    private HttpServer server;
    private Activity activity;
    private BillingSDK sdk;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.setStatic(Utils.class, "instance", unicom);
        server = TestSupport.startBillingServer(data.getRoot());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460010000000001");
        sdk = BillingSDK.getInstance(activity);
    }

    @After
    public void tearDown() throws Exception {
        server.stop(0);
        TestSupport.setStatic(Utils.class, "instance", null);
    }

    @Test
    public void initStartsTheUnicomSdkInTheConfiguredMode() throws Exception {
        sdk.init(activity);
        // A wostore_billing_channel value of false makes init use mode 0 instead of 1; the reset
        // lets a fresh SDK instance read the metadata again.
        TestSupport.putMetaData("wostore_billing_channel", "false");
        TestSupport.reset();
        BillingSDK.getInstance(activity).init(activity);
        assertEquals(Arrays.asList("init 1", "init 0"), unicom.calls);
    }

    @Test
    public void unpaidAnswersAreErrorsAndEndTheTransaction() {
        sdk.init(activity);
        sdk.startPay(activity, "U001", listener);
        sdk.startPay(activity, "U001", listener);
        // The code passed to the Unicom SDK is the FEE_NUM 001 rather than U001. The second pay
        // reaches the Unicom SDK because the unpaid answer ended the first transaction.
        assertEquals(Arrays.asList("init 1", "pay 001", "pay 001"), unicom.calls);
        // The error code is RESULT_UNPAID, and the transaction-id argument becomes the error text.
        assertEquals(Collections.nCopies(2, "error " + Utils.RESULT_UNPAID + " stand-in: not paid"), listener.results);
    }

    @Test
    public void paidAnswersAreReportedAndFinish() throws Exception {
        unicom.paid = true;
        sdk.init(activity);
        sdk.startPay(activity, "U001", listener);
        // A paid answer finishes the transaction at once, with the fee 1.0 taken from the
        // configuration.
        assertEquals(Collections.singletonList("finished CHINA_UNICOM_WO_STORE U001 1.0"), listener.results);
        assertTrue(TestSupport.awaitBillingRecords(data.getRoot())
                .contains("\"method\":\"CHINA_UNICOM_WO_STORE\",\"billing_code\":\"U001\",\"fee\":1"));
    }

    @Test
    public void unknownCodeHasNoBillingPoint() {
        sdk.init(activity);
        sdk.startPay(activity, "X404", listener);
        // A code missing from the Wo Store configuration gives -100 with its own text, not the
        // error 1 that the Telecom channel gives for an unknown code.
        assertEquals(Collections.singletonList("error -100 无可用的计费点"), listener.results);
    }
}
