/*
 * Sends SMS payments: billing codes from a bundled JSON asset, and later from the server, are kept
 * in one map keyed by billing code. `pay` looks up a code and may show a confirm dialog. It then
 * texts the code's SMS content with the ext code appended. For each send, an `SMSSDRTReceiver` is
 * registered for the sent, delivered and timeout broadcasts and is given this handler. A single
 * `transactionActive` flag makes `pay` ignore new calls until `setTransactionFinished(true)`
 * clears it.
 */
package mobi.zendanix.sdk.billing.telecom;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;
import android.view.View;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import mobi.zendanix.sdk.billing.BillingConstants;
import mobi.zendanix.sdk.billing.BillingResultHandler;
import mobi.zendanix.sdk.billing.BillingSDK;
import mobi.zendanix.sdk.billing.BillingSDKListener;
import mobi.zendanix.sdk.billing.PaymentMessage;
import mobi.zendanix.sdk.billing.PaymentMethod;
import mobi.zendanix.sdk.billing.payment.PaymentHandler;
import mobi.zendanix.sdk.billing.server.BillingRequestFactory;
import mobi.zendanix.sdk.billing.server.response.SMSCodesResponse;
import mobi.zendanix.sdk.billing.sms.SMSCode;
import mobi.zendanix.sdk.billing.sms.SMSPaymentInfo;
import mobi.zendanix.sdk.billing.sms.SMSSDRTReceiver;
import mobi.zendanix.sdk.billing.sms.SMSTimeoutTask;
import mobi.zendanix.sdk.billing.ui.BillingConfirmDialog;
import mobi.zendanix.sdk.json.JSONParser;
import mobi.zendanix.sdk.server.ServerCallback;
import mobi.zendanix.sdk.server.ServerResponse;
import mobi.zendanix.sdk.util.Logger;

public class TelecomSmsChannel implements PaymentHandler {

	/**
	 * Appended to every SMS body in `sendSms`; set in both `init` and `requestCodes`.
	 */
	private String extCode;

	/**
	 * When true, `pay` waits for the user to confirm in a `BillingConfirmDialog` before sending.
	 * It comes from the asset and is replaced by the server's value unless `localOverride` is set.
	 */
	private boolean showConfirmDialog;
	/**
	 * Taken from the asset's `isNotRelyNetwork`; when true, server responses cannot change
	 * `showConfirmDialog`.
	 */
	private boolean localOverride = false;

	/**
	 * True from the start of `pay` until some path calls `setTransactionFinished(true)`; while
	 * set, `pay` returns at once.
	 */
	private boolean transactionActive = false;

	// <code, pay_code>
	private Map<String, SMSCode> billingCodes = new HashMap<String, SMSCode>();

	/**
	 * The code chosen by the last `pay`. The confirm button sends this code; a later `pay` cannot
	 * replace it while the transaction is active, because `pay` returns early.
	 */
	private SMSCode pendingCode;

	@Override
	public void init(BillingSDK sdk, Activity context) {
		this.extCode = sdk.getExtCode();

		// If reading the asset throws `IOException`, or parsing returns null, the map stays empty
		// and both flags keep their defaults.
		try {
			// 初始化计费点
			SMSPaymentInfo info = JSONParser.parse(SMSPaymentInfo.class,
					sdk.getCore().getAsset("china_telecom.json"));
			if (info != null) {
				showConfirmDialog = info.isNeedConfirm();
				localOverride = info.isNotRelyNetwork();
				// A later entry with the same billing code replaces an earlier one.
				for (SMSCode code : info.getCodes())
					billingCodes.put(code.getBillingCode(), code);
				Logger.d("本地计费代码：" + billingCodes.size());
			}
		} catch (IOException e) {
		}
	}

	@Override
	public void requestCodes(final BillingSDK sdk) {
		// A method enabled by the server gets no init, so the ext code is taken here too.
		this.extCode = sdk.getExtCode();
		// 获取计费点
		if (sdk.getCore().isNetworkAvaliable())
			sdk.getCore().makeRequest(
					BillingRequestFactory.createBillingCodesRequest(sdk, PaymentMethod.CHINA_TELECOM),
					new ServerCallback() {

						@Override
						public void onResonse(Object obj) {
							handleResponse((SMSCodesResponse) obj);
						}

						public void handleResponse(SMSCodesResponse resp) {
							// A response that is not OK, or has no codes, only logs; codes loaded
							// from the asset stay usable.
							if (ServerResponse.isOK(resp)) {
								if (resp.getCodes() != null) {
									if (!localOverride) {
										showConfirmDialog = resp.isNeedConfirm();
									}
									// Server codes are merged: a matching billing code replaces
									// the asset entry, and asset codes missing from the response
									// remain.
									for (SMSCode code : resp.getCodes())
										billingCodes.put(code.getBillingCode(),
												code);
								} else {
									Logger.e("无可用的计费代码！");
								}
							} else {
								Logger.e(resp.getCode() + ","
										+ resp.getMessage());
							}
						}
					});
	}

	@Override
	public boolean inTransaction() {
		return transactionActive;
	}

	@Override
	public void setTransactionFinished(boolean finished) {
		transactionActive = !finished;
	}

	@Override
	public void pay(final Activity context, String billingCode, double amount,
			final BillingSDKListener listener) {
		// A second `pay` during an active transaction returns without any listener call.
		if (inTransaction()) {
			// transaction active
			return;
		}

		// The flag is set before the lookup, so every branch below must either send, which hands
		// completion to the receiver, or clear it itself.
		setTransactionFinished(false);

		final SMSCode code = billingCodes.get(billingCode);

		if (code != null) {
			pendingCode = code;
			// The dialog and send paths report through this wrapper; the unknown-code branch uses
			// the raw listener and checks it for null.
			final BillingSDKListener listenerWrapper = new BillingResultHandler(
					listener);

			if (!showConfirmDialog) {
				sendSms(context, code, listenerWrapper);
			} else {
				final BillingConfirmDialog dialog = new BillingConfirmDialog(context,
						code);
				dialog.setPositiveListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						sendSms(context, pendingCode, listenerWrapper);

						dialog.dismiss();
					}
				}).setNegativeListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The flag is cleared before error 2 is reported, so the listener can
						// start another payment.
						setTransactionFinished(true);
						listenerWrapper.onTransactionError(2, BillingConstants.ERROR_MESSAGE_USER_CANCELLED);

						dialog.dismiss();
					}
				}).show();
			}
		} else {
			// Unknown billing code: the flag is cleared at once and error 1 is reported.
			setTransactionFinished(true);

			if (listener != null)
				listener.onTransactionError(1, "无此计费代码：" + billingCode);
		}
	}

	private void sendSms(final Context context, SMSCode code,
			BillingSDKListener listener) {
		// The receiver and the `PendingIntent`s use the application context; the progress dialog
		// needs the activity context passed in.
		Context appContext = context.getApplicationContext();
		ProgressDialog progressDialog = null;
		// Kept null until registration succeeds, so the catch block only unregisters a receiver
		// that was actually registered.
		SMSSDRTReceiver registeredReceiver = null;
		try {
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setTitle("提示");
			progressDialog.setMessage("短信正在发送，请稍候...");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();

			SMSTimeoutTask timeoutTask = new SMSTimeoutTask(appContext);

			// The receiver gets everything needed to finish the payment: code, listener, dialog,
			// timeout task and this handler.
			SMSSDRTReceiver sdrtReceiver = new SMSSDRTReceiver(code, listener, progressDialog, timeoutTask, this);

			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(BillingConstants.ACTION_SMS_SENT);
			intentFilter.addAction(BillingConstants.ACTION_SMS_DELIVERED);
			intentFilter.addAction(BillingConstants.ACTION_SMS_TIMEOUT);
			appContext.registerReceiver(sdrtReceiver, intentFilter);
			registeredReceiver = sdrtReceiver;

			SmsManager smsManager = SmsManager.getDefault();

			Random random = new Random();
			
			PaymentMessage paymentMessage = new PaymentMessage(PaymentMethod.CHINA_TELECOM, code.getBillingCode(), code.getFee());

			// 短信发送
			Intent sentIntent = new Intent(BillingConstants.ACTION_SMS_SENT);
			sentIntent.putExtra("payment_message", paymentMessage);
			// A random request code keeps each `PendingIntent` distinct. With
			// `FLAG_UPDATE_CURRENT`, an equal request code and intent would otherwise reuse one
			// `PendingIntent` and overwrite its extras.
			PendingIntent sentPendingIntent = PendingIntent.getBroadcast(appContext,
					random.nextInt(), sentIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			// 短信投递
			Intent deliveredIntent = new Intent(BillingConstants.ACTION_SMS_DELIVERED);
			deliveredIntent.putExtra("payment_message", paymentMessage);
			PendingIntent deliveredPendingIntent = PendingIntent.getBroadcast(
					appContext, random.nextInt(), deliveredIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			// The body is the code's SMS content followed directly by `extCode`; for example,
			// content "PAY" with ext code "07" sends "PAY07".
			smsManager.sendTextMessage(code.getSmsAddr(), null,
					code.getSmsContent() + extCode, sentPendingIntent,
					deliveredPendingIntent);

			Logger.d("sendSMS:" + code.getSmsAddr() + ","
					+ code.getSmsContent() + extCode);
		} catch (Exception e) {
			// Any failure before the send ends the transaction so later payments are not blocked, and
			// takes down the receiver and the progress dialog, so no sent report or timeout follows.
			if (registeredReceiver != null)
				appContext.unregisterReceiver(registeredReceiver);
			if (progressDialog != null)
				progressDialog.dismiss();
			setTransactionFinished(true);
			listener.onTransactionError(-1, "支付发生错误！");
		}
	}
}
