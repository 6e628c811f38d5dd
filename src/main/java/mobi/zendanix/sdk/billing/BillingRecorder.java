/*
 * Builds one transaction record from a payment method and billing code and sends it to the server
 * without waiting for any reply.
 */
package mobi.zendanix.sdk.billing;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

import mobi.zendanix.sdk.billing.server.BillingRequestFactory;

/**
 * <b>计费记录器</b> <p/> BillingRecorder，用于提交交易记录信息
 */
public class BillingRecorder {

    /**
     * A null code returns at once with nothing sent; method must be non-null because its value is
     * read. The time comes from BillingSDK.getGlobalTime formatted with the default locale and
     * time zone. Without network the record is dropped, not queued.
     */
    public static void reportBilling(Context context, final PaymentMethod method, final BillingCode code) {
        if (code == null) return;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        BillingSDK sdk = BillingSDK.getInstance(context);
        BillingRecord record = new BillingRecord();
        record.setMethod(method.getValue());
        record.setBillingCode(code.getBillingCode());
        record.setFee(code.getFee());
        record.setTime(format.format(new Date(sdk.getGlobalTime())));

        if (sdk.getCore().isNetworkAvaliable()) {
            sdk.getCore().makeRequest(BillingRequestFactory.createRecordRequest(sdk, record));
        }
    }
}
