/*
 * Listens for the sent, delivered and timeout broadcasts of one SMS purchase and turns the first
 * of them into a single outcome for the BillingSDKListener. The constructor starts a timeout on
 * the current thread's Handler. onReceive reports an error for known SmsManager failure codes, and
 * on a sent, delivered or timeout action it cancels the timeout, unregisters itself and closes the
 * progress dialog. It then either records the billing and reports success, or reports failure, and
 * in both cases flags the PaymentHandler finished.
 */
package mobi.zendanix.sdk.billing.sms;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.SmsManager;

import mobi.zendanix.sdk.billing.BillingConstants;
import mobi.zendanix.sdk.billing.BillingRecorder;
import mobi.zendanix.sdk.billing.BillingSDKListener;
import mobi.zendanix.sdk.billing.PaymentMessage;
import mobi.zendanix.sdk.billing.payment.PaymentHandler;

public class SMSSDRTReceiver extends BroadcastReceiver {

	/**
	 * Seconds before the timeout callback runs; the constructor turns 10 into 10 * 1000L = 10000
	 * ms, and the long literal keeps the product a long.
	 */
	public static final int TIMEOUT_SECONDS = 10;

	private ProgressDialog progressDialog;
	private SMSCode smsCode;
	private BillingSDKListener listener;
	/**
	 * Set only by a RESULT_OK sent or delivered broadcast; a non-null value is what marks the
	 * purchase as paid below.
	 */
	private PaymentMessage paymentMessage;
	private PaymentHandler paymentHandler;
	private Handler handler;
	private Runnable timeoutCallback;

	public SMSSDRTReceiver(SMSCode code, BillingSDKListener listener,
			ProgressDialog dialog, Runnable timeoutCallback,
			PaymentHandler paymentHandler) {
		super();
		this.smsCode = code;
		this.listener = listener;
		this.progressDialog = dialog;
		// new Handler() binds to the Looper of the constructing thread, so the receiver must be
		// built on a thread that has one, and the timeout then runs on that thread.
		this.handler = new Handler();
		this.timeoutCallback = timeoutCallback;
		this.paymentHandler = paymentHandler;
		// The clock starts here, at construction, not at registration or sending; a null callback
		// means no timeout is scheduled.
		if (timeoutCallback != null) {
			handler.postDelayed(timeoutCallback, TIMEOUT_SECONDS * 1000L);
		}

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			// The result code is the one attached to the broadcast, such as the one from
			// SmsManager's sent report; each failure case passes it straight to onTransactionError
			// as the error code.
			int result = getResultCode();
			boolean errorReported = false;
			switch (result) {
			case Activity.RESULT_OK: {
				// payment_message is read only for sent or delivered actions, so a timeout
				// broadcast never supplies it.
				if (BillingConstants.ACTION_SMS_SENT
						.equals(intent.getAction())
						|| BillingConstants.ACTION_SMS_DELIVERED
								.equals(intent.getAction())) {
					this.paymentMessage = intent
							.getParcelableExtra("payment_message");
				}

				break;
			}
			case SmsManager.RESULT_ERROR_GENERIC_FAILURE: {
				listener.onTransactionError(result, "未知错误，短信发送失败！");
				// errorReported stops the generic failure further down from sending a second error
				// for the same broadcast.
				errorReported = true;
				paymentHandler
						.setTransactionFinished(true);
				break;
			}
			case SmsManager.RESULT_ERROR_RADIO_OFF: {
				listener.onTransactionError(result, "您的手机已经切换到飞行模式，无法发送短信！");
				errorReported = true;
				paymentHandler
						.setTransactionFinished(true);
				break;
			}
			case SmsManager.RESULT_ERROR_NULL_PDU: {
				listener.onTransactionError(result, "PDU错误，短信发送失败！");
				errorReported = true;
				paymentHandler
						.setTransactionFinished(true);
				break;
			}
			case SmsManager.RESULT_ERROR_NO_SERVICE: {
				listener.onTransactionError(result, "您的手机不在服务区内，短信发送失败！");
				errorReported = true;
				paymentHandler
						.setTransactionFinished(true);
				break;
			}

			}

			// Any of these three actions ends the transaction for this receiver; a failure code
			// under some other action reports its error and marks the handler finished, but leaves
			// the receiver registered.
			if (BillingConstants.ACTION_SMS_SENT.equals(intent.getAction())
					|| BillingConstants.ACTION_SMS_DELIVERED.equals(intent.getAction())
					|| BillingConstants.ACTION_SMS_TIMEOUT.equals(intent.getAction())) {
				// 如果是发送失败，则计费失败
				if (timeoutCallback != null) {
					// Cancelling the pending timeout keeps it from broadcasting after a real
					// result; for example, a sent report at 3 s removes the callback due at 10 s.
					handler.removeCallbacks(timeoutCallback);
				}

				// Unregistering on the first ending broadcast keeps a later delivered report or
				// timeout from reaching this instance, so the listener hears one outcome;
				// unregisterReceiver throws if this receiver is not registered with the context.
				context.unregisterReceiver(this);
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// Success path: records the billing under the message's method and this code, then
				// passes method, pay code and amount to the listener.
				if (paymentMessage != null) {
					BillingRecorder.reportBilling(context,
							paymentMessage.getMethod(), smsCode);

					listener.onTransactionFinished(paymentMessage.getMethod(),
							paymentMessage.getPayCode(),
							paymentMessage.getAmount());
				} else if (!errorReported) {
					// Fallback for a timeout or an unlisted result code: error code 1, unless a
					// failure case above has already reported.
					listener.onTransactionError(1, "计费失败！");
				}
				paymentHandler
						.setTransactionFinished(true);

			}

		}
	}

}
