/*
 * Checks that the billing value types survive Android parcelling and that BillingResultHandler
 * hands results to its listener through the main looper rather than on the calling thread. The
 * roundTrip helper writes a Parcelable into a fresh Parcel, rewinds it and reads it back through
 * the type's CREATOR. The handler test calls the handler from a worker thread and expects the
 * listener to see nothing until the main looper is idled.
 */
package mobi.zendanix.sdk.billing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import mobi.zendanix.sdk.TestSupport.RecordingListener;

@RunWith(RobolectricTestRunner.class)
public class BillingResultTest {

    private static <T> T roundTrip(Parcelable value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Writing leaves the read position at the end of the data, so without this rewind
        // createFromParcel would read past what was written.
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        // The copy is fully read by now, so the Parcel can go back to the pool.
        parcel.recycle();
        return copy;
    }

    @Test
    public void paymentMessageAndBillingCodeSurviveAParcel() {
        PaymentMessage message = roundTrip(new PaymentMessage(PaymentMethod.CHINA_UNICOM_WO_STORE, "U001", 1.5),
                PaymentMessage.CREATOR);
        assertEquals(PaymentMethod.CHINA_UNICOM_WO_STORE, message.getMethod());
        assertEquals("U001", message.getPayCode());
        assertEquals(1.5, message.getAmount(), 0);

        BasicBillingCode code = roundTrip(new BasicBillingCode("T001", "10金币", 2.5, "购买10金币"), BasicBillingCode.CREATOR);
        assertEquals(Arrays.asList("T001", "10金币", 2.5, "购买10金币"),
                Arrays.<Object>asList(code.getBillingCode(), code.getItemName(), code.getFee(), code.getDescription()));
    }

    @Test
    public void resultHandlerHandsResultsOnItsOwnLooper() throws Exception {
        RecordingListener listener = new RecordingListener();
        final BillingResultHandler handler = new BillingResultHandler(listener);
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                handler.onTransactionFinished(PaymentMethod.CHINA_TELECOM, "T001", 1.0);
                handler.onTransactionError(2, "用户取消支付");
            }
        });
        worker.start();
        worker.join();
        // Both calls have returned on the worker, yet the listener has seen nothing, so the
        // results must be waiting in the main looper's queue.
        assertEquals(0, listener.results.size());
        shadowOf(Looper.getMainLooper()).idle();
        // Idling the main looper delivers both results, in the order the worker made the calls.
        assertEquals(Arrays.asList("finished CHINA_TELECOM T001 1.0", "error 2 用户取消支付"), listener.results);
    }
}
