/*
 * Contract for one payment channel: BillingSDK calls init to load local codes and requestCodes
 * once the server enables the channel, and pay sends a charge whose outcome goes to the given
 * listener.
 */
package mobi.zendanix.sdk.billing.payment;

import android.app.Activity;

import mobi.zendanix.sdk.billing.BillingSDK;
import mobi.zendanix.sdk.billing.BillingSDKListener;

/**
 * 一种支付方式的处理者
 */
public interface PaymentHandler {

    /**
     * 在BillingSDK初始化时调用，加载本地计费代码
     */
    void init(BillingSDK sdk, Activity context);

    /**
     * 服务器启用此支付方式时调用，从服务器获取计费代码
     */
    void requestCodes(BillingSDK sdk);

    /**
     * True while a transaction opened by setTransactionFinished(false) has not yet been closed by
     * setTransactionFinished(true).
     */
    boolean inTransaction();

    /**
     * @param finished true结束当前交易，false开始交易
     */
    void setTransactionFinished(boolean finished);

    void pay(Activity context, String billingCode, double amount, BillingSDKListener listener);
}
