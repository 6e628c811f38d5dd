/*
 * Broadcasts a bare ACTION_SMS_TIMEOUT intent with no extras, which SMSSDRTReceiver treats as the
 * end of a transaction without a payment message.
 */
package mobi.zendanix.sdk.billing.sms;

import android.content.Context;
import android.content.Intent;

import mobi.zendanix.sdk.billing.BillingConstants;

/**
 * 短信发送超时回调任务
 */
public class SMSTimeoutTask implements Runnable {

	private Context context;

	public SMSTimeoutTask(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		Intent timeoutIntent = new Intent(BillingConstants.ACTION_SMS_TIMEOUT);
		context.sendBroadcast(timeoutIntent);
	}

}
