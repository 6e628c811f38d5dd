package mobi.zendanix.sdk.billing;

/**
 * 支付结果监听器
 */
public interface BillingSDKListener {

    /**
     * 支付成功
     */
    void onTransactionFinished(PaymentMethod method, String payCode, double amount);

    /**
     * 支付失败
     */
    void onTransactionError(int errorCode, String reason);
}
