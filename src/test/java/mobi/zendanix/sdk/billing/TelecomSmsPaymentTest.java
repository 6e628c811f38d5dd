package mobi.zendanix.sdk.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import mobi.zendanix.sdk.TestSupport;
import mobi.zendanix.sdk.TestSupport.RecordingListener;
import mobi.zendanix.sdk.billing.payment.PaymentHandlerRegistry;
import mobi.zendanix.sdk.billing.sms.SMSSDRTReceiver;
import mobi.zendanix.sdk.billing.ui.BillingConfirmDialog;

/** A China Telecom SIM and the test game's china_telecom.json (code T001, no confirm). */
@RunWith(RobolectricTestRunner.class)
public class TelecomSmsPaymentTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private HttpServer server;
    private Activity activity;
    private BillingSDK sdk;
    private final RecordingListener listener = new RecordingListener();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        server = TestSupport.startBillingServer(data.getRoot());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = BillingSDK.getInstance(activity);
        // Starting with no last message lets lastSms() return null until this test sends one,
        // which the assertNull checks rely on.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * The IMSI is set before init so that the SDK sees this SIM when it chooses the usable
     * methods; null leaves the phone with no SIM.
     */
    private void initWithSim(String imsi) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(imsi);
        sdk.init(activity);
    }

    private static TextSmsParams lastSms() {
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sentSmsIsReportedAndFinishesTheTransaction() throws Exception {
        initWithSim("460030000000001");
        sdk.startPay(activity, "T001", listener);
        // Before returning, startPay has already opened a ProgressDialog and sent the SMS.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        assertEquals("10660001", lastSms().getDestinationAddress());
        assertEquals("ZN001#1024|ch01|p1|mm9", lastSms().getText());

        // Firing the sent intent with RESULT_OK plays a successful send, which reports the billing
        // record, finishes the transaction for the listener and closes the progress dialog.
        lastSms().getSentIntent().send(activity, Activity.RESULT_OK, null);
        assertTrue(TestSupport.awaitBillingRecords(data.getRoot()).contains("\"billing_code\":\"T001\""));
        assertEquals(Collections.singletonList("finished CHINA_TELECOM T001 1.0"), listener.results);
        assertFalse(progress.isShowing());
        // Running the clock past the timeout adds no second result, because the finished
        // transaction no longer times out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(SMSSDRTReceiver.TIMEOUT_SECONDS));
        assertEquals(1, listener.results.size());

        // With the transaction finished, a new pay sends a new SMS.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        sdk.startPay(activity, "T001", listener);
        assertNotNull(lastSms());
    }

    @Test
    public void failedOrMissingSentReportsGiveErrors() throws Exception {
        initWithSim("460050000000001");
        sdk.startPay(activity, "T001", listener);
        // A radio-off send result becomes error 2 with the flight-mode text; it reaches the
        // listener only after the main looper is idled.
        lastSms().getSentIntent().send(activity, SmsManager.RESULT_ERROR_RADIO_OFF, null);
        idle();
        assertEquals("error 2 您的手机已经切换到飞行模式，无法发送短信！", listener.results.get(0));

        listener.results.clear();
        sdk.startPay(activity, "T001", listener);
        // When no sent report comes at all, the timeout ends the payment with error 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(SMSSDRTReceiver.TIMEOUT_SECONDS));
        assertEquals(Collections.singletonList("error 1 计费失败！"), listener.results);
    }

    @Test
    public void unknownCodesAndPaysDuringATransaction() {
        initWithSim("460030000000001");
        // An unknown code fails at once with error 1 and sends no SMS.
        sdk.startPay(activity, "X404", listener);
        assertEquals(Collections.singletonList("error 1 无此计费代码：X404"), listener.results);
        assertNull(lastSms());

        // This pay opens a transaction and sends its SMS; the next pay, made before any sent
        // report, sends nothing and adds no result, so the only entry is still the X404 error.
        sdk.startPay(activity, "T001", listener);
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        sdk.startPay(activity, "T001", listener);
        idle();
        assertNull(lastSms());
        assertEquals(1, listener.results.size());
    }

    @Test
    public void noUsableMethodGivesMinus100OrAToast() throws Exception {
        initWithSim("460030000000001");
        // Wo Store is not usable with this SIM, so the SDK answers -100 without trying it.
        sdk.startPay(activity, PaymentMethod.CHINA_UNICOM_WO_STORE, "T001", listener);
        assertEquals(Collections.singletonList("error -100 无可用的支付方式"), listener.results);

        // No SIM: China Mobile, which has no handler here.
        TestSupport.reset();
        // After the reset a new SDK instance is needed, and init runs again for it.
        sdk = BillingSDK.getInstance(activity);
        initWithSim(null);
        sdk.startPay(activity, "T001", listener);
        assertEquals(Arrays.asList("error -100 无可用的支付方式", "error -100 无可用的支付方式"), listener.results);
        // With a null listener the same failure is shown as a toast instead.
        sdk.startPay(activity, "T001", null);
        assertEquals("无可用的支付方式", ShadowToast.getTextOfLatestToast());
    }

    /** The server asks for the confirm dialog; its codes hold T001 with a fee of 3. */
    private BillingConfirmDialog payWithConfirm() throws Exception {
        // The data files are written before init because init is what fetches them from the
        // server.
        Files.write(new File(data.getRoot(), "init.json").toPath(),
                "{\"code\":0,\"payment_methods\":\"CHINA_TELECOM\"}".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(data.getRoot(), "codes_CHINA_TELECOM.json").toPath(), ("{\"code\":0,\"need_confirm\":true,"
                + "\"codes\":[{\"BILLING_CODE\":\"T001\",\"ITEM_NAME\":\"宝石\",\"FEE\":3,\"SMS_ADDR\":\"10660003\","
                + "\"SMS_CONTENT\":\"ZN003#\"}]}").getBytes(StandardCharsets.UTF_8));
        initWithSim("460030000000001");
        // Waiting for the channel's private showConfirmDialog flag ensures that the server's
        // need_confirm has arrived; paying any earlier would send the SMS straight away.
        final Field confirm = Class.forName("mobi.zendanix.sdk.billing.telecom.TelecomSmsChannel").getDeclaredField("showConfirmDialog");
        confirm.setAccessible(true);
        TestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return confirm.getBoolean(PaymentHandlerRegistry.getHandler(PaymentMethod.CHINA_TELECOM));
            }
        });
        sdk.startPay(activity, "T001", listener);
        // The cast fails if the latest dialog is anything other than the confirm dialog.
        return (BillingConfirmDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Depth-first walk of the view tree. Button is tested before TextView because Button extends
     * TextView; in the other order buttons would land among the texts. Buttons are collected in
     * tree order, and the tests treat index 0 as close and index 1 as confirm.
     */
    private static void collect(View view, List<String> texts, List<Button> buttons) {
        if (view instanceof Button) {
            buttons.add((Button) view);
        } else if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts, buttons);
            }
        }
    }

    @Test
    public void confirmDialogSendsOnConfirmOnly() throws Exception {
        BillingConfirmDialog dialog = payWithConfirm();
        List<String> texts = new ArrayList<String>();
        List<Button> buttons = new ArrayList<Button>();
        collect(dialog.getWindow().getDecorView(), texts, buttons);
        // The fee of 3 from the server is shown with two decimals, as 3.00.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("宝石", "共需支付话费： 3.00元")));
        assertEquals(2, buttons.size());
        assertNotNull(buttons.get(0).getBackground());
        assertNotNull(buttons.get(1).getBackground());
        // Nothing is sent while the dialog waits for an answer.
        assertNull(lastSms());

        // Confirming closes the dialog and sends the server's SMS_CONTENT with the usual suffix.
        buttons.get(1).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("ZN003#1024|ch01|p1|mm9", lastSms().getText());
    }

    @Test
    public void closeOrBackCancelsThePayment() throws Exception {
        BillingConfirmDialog dialog = payWithConfirm();
        List<Button> buttons = new ArrayList<Button>();
        collect(dialog.getWindow().getDecorView(), new ArrayList<String>(), buttons);
        // The close button cancels the payment; the error 2 reaches the listener after idling.
        buttons.get(0).performClick();
        idle();
        assertFalse(dialog.isShowing());

        // The cancel ended the transaction, so a new pay opens a new dialog, and pressing back
        // there cancels in the same way.
        sdk.startPay(activity, "T001", listener);
        ((BillingConfirmDialog) ShadowDialog.getLatestDialog()).onBackPressed();
        idle();
        assertEquals(Arrays.asList("error 2 用户取消支付", "error 2 用户取消支付"), listener.results);
        assertNull(lastSms());
    }
}
