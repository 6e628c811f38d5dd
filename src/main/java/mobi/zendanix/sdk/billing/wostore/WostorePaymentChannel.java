/*
 * Pays through a carrier payment library: `init` starts the library in one of two modes chosen
 * from manifest meta-data, then loads pay codes from a bundled asset. `requestCodes` merges the
 * server's codes and IDs when the network is available. Codes are indexed both by billing code and
 * by vaccode. `pay` passes a code's `feeNum` to the library; its callback reports success or
 * failure to the listener and clears the `transactionActive` flag that `pay` set, so only one
 * payment runs at a time.
 */
package mobi.zendanix.sdk.billing.wostore;

import android.app.Activity;

import com.unicom.dcLoader.Utils;

import java.util.HashMap;
import java.util.Map;

import mobi.zendanix.sdk.billing.BillingRecorder;
import mobi.zendanix.sdk.billing.BillingSDK;
import mobi.zendanix.sdk.billing.BillingSDKListener;
import mobi.zendanix.sdk.billing.PaymentMethod;
import mobi.zendanix.sdk.billing.payment.PaymentHandler;
import mobi.zendanix.sdk.billing.server.BillingRequestFactory;
import mobi.zendanix.sdk.json.JSONParser;
import mobi.zendanix.sdk.server.ServerCallback;
import mobi.zendanix.sdk.server.ServerResponse;
import mobi.zendanix.sdk.util.Logger;
import mobi.zendanix.sdk.util.MetaDataUtil;

public class WostorePaymentChannel implements PaymentHandler {

	private BillingSDK sdk;

	private boolean transactionActive = false;
	private Map<String, WostorePayCode> billingCodes = new HashMap<String, WostorePayCode>();
	/**
	 * Filled alongside `billingCodes` in both load paths; a repeated vaccode keeps the last code.
	 */
	private Map<String, WostorePayCode> codesByVaccode = new HashMap<String, WostorePayCode>();
    /**
     * These three IDs come from the asset and are overwritten by a server response that carries
     * pay codes.
     */
    private String appId;
    private String cpCode;
	private String cpId;

    /**
     * True unless the meta-data key "wostore_billing_channel" is present with a value other than
     * "true". A missing key defaults to "true".
     */
    private boolean sdkMode = true;

	@Override
	public void init(final BillingSDK sdk, Activity context) {
		this.sdk = sdk;

        try {
            // The comparison is exact, so for example "TRUE" or "1" switches `sdkMode` off and
            // passes 0 to `initSDK`.
            String billingType = MetaDataUtil.getString(sdk.getContext(), "wostore_billing_channel", "true");
            if(!billingType.equals("true")){
                sdkMode = false;
            }
            if (sdkMode) {
                Utils.getInstances().initSDK(context, 1);
            } else {
                Utils.getInstances().initSDK(context, 0);
            }
            // `initSDK` runs before this parse, so an exception from it skips loading codes. A
            // null code list throws here, and the catch below only logs it.
            WostorePayCodeList chinaUnicomWoStorePayCodes = JSONParser.parse(WostorePayCodeList.class, sdk.getCore().getAsset("china_unicom_wostore.json"));
			if (chinaUnicomWoStorePayCodes != null) {
                appId = chinaUnicomWoStorePayCodes.getAppId();
                cpCode = chinaUnicomWoStorePayCodes.getCpCode();
                cpId = chinaUnicomWoStorePayCodes.getCpId();
				for (WostorePayCode code : chinaUnicomWoStorePayCodes.getPayCodes()) {
					billingCodes.put(code.getBillingCode(), code);
					codesByVaccode.put(code.getVaccode(), code);
				}
				Logger.d("本地计费代码：" + billingCodes.size());
			}
		} catch (Exception e) {
            Logger.e(e);
		}
	}

	@Override
	public void requestCodes(final BillingSDK sdk) {
		// 获取计费点
		if (sdk.getCore().isNetworkAvaliable()) {
			sdk.getCore().makeRequest(BillingRequestFactory.createWostoreCodesRequest(sdk), new ServerCallback() {

				@Override
				public void onResonse(Object obj) {
					handleResponse((WostorePayCodeList) obj);
				}

				public void handleResponse(WostorePayCodeList resp) {
					// Codes and IDs change only on an OK response with a non-null list; any other
					// response logs and keeps what is loaded.
					if (ServerResponse.isOK(resp)) {
						if (resp.getPayCodes() != null) {
							WostorePaymentChannel.this.appId = resp.getAppId();
							WostorePaymentChannel.this.cpCode = resp.getCpCode();
							WostorePaymentChannel.this.cpId = resp.getCpId();
							for (WostorePayCode code : resp.getPayCodes()) {
								billingCodes.put(code.getBillingCode(), code);
								codesByVaccode.put(code.getVaccode(), code);
							}
						}
					} else {
						Logger.d("net:获取计费代码失败！");
					}
				}
			});
		}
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
	public void pay(final Activity context, final String billingCode, double amount, final BillingSDKListener listener) {
		if (inTransaction()) {
			// transaction active
			return;
		}

		// Set before the lookup. On a known code, only the library callback clears it, so it stays
		// set until the library reports back.
		setTransactionFinished(false);

		final WostorePayCode chinaUnicomWoStorePayCode = billingCodes.get(billingCode);

		if (chinaUnicomWoStorePayCode != null) {
            // The library receives `feeNum`, not the billing code. The outer `billingCode` is
            // captured so the callback can look the code up again.
            Utils.getInstances().pay(context, chinaUnicomWoStorePayCode.getFeeNum(), new Utils.UnipayPayResultListener() {
                @Override
                public void PayResult(String payCode, int resultCode, String transactionId) {
                    // Result code 9 records the billing via `BillingRecorder` and reports the
                    // code's billing code and fee as finished. Every other result code is passed,
                    // together with the transaction ID, to `onTransactionError`.
                    if (resultCode == 9) {
                        final WostorePayCode chinaUnicomWoStorePayCode = billingCodes.get(billingCode);
                        if (billingCode != null) {
                            // On this path the flag is cleared before the listener runs, so the
                            // listener may start another payment.
                            setTransactionFinished(true);
                            BillingRecorder.reportBilling(context, PaymentMethod.CHINA_UNICOM_WO_STORE, chinaUnicomWoStorePayCode);
                            listener.onTransactionFinished(PaymentMethod.CHINA_UNICOM_WO_STORE, chinaUnicomWoStorePayCode.getBillingCode(), chinaUnicomWoStorePayCode.getFee());
                        } else {
                            listener.onTransactionError(resultCode, transactionId);
                            setTransactionFinished(true);
                        }
                    } else {
                        // Here the flag is cleared after the listener call, so a `pay` made from
                        // inside `onTransactionError` is still ignored.
                        listener.onTransactionError(resultCode, transactionId);
                        setTransactionFinished(true);
                    }
                }
            });
		} else {
			// Unknown billing code: the flag is cleared and error -100 is sent, but only if a
			// listener was given.
			setTransactionFinished(true);

			if (listener != null)
				listener.onTransactionError(-100, "无可用的计费点");
		}
	}

}
