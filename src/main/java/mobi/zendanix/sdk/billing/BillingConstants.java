/*
 * Shared string and int constants for the billing package: broadcast action names, payment status
 * codes and user-facing error messages.
 */
package mobi.zendanix.sdk.billing;

/**
 *
 * 一些常量值
 *
 */
public class BillingConstants {

    /**
     * These custom actions are in the mobi.zendanix.intents namespace; senders and receivers must
     * use identical strings.
     */
    public static final String ACTION_SMS_SENT = "mobi.zendanix.intents.SMS_SENT";    //短信发出成功通知
    public static final String ACTION_SMS_DELIVERED = "mobi.zendanix.intents.SMS_DELIVERD";   //短信送达通知
    public static final String ACTION_SMS_TIMEOUT = "mobi.zendanix.intents.SMS_TIMEOUT";
    /**
     * Unlike the other actions, this is the platform's incoming-SMS broadcast name rather than one
     * in the SDK namespace.
     */
    public static final String ACTION_SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";  //短信到达手机
    /**
     * BillingSDK.onResume broadcasts this action, so receivers must register for exactly this
     * string.
     */
    public static final String ACTION_ACTIVITY_RESUMED = "mobi.zendanix.intents.ACTIVITY_RESUMED";   //当前APP被激活时
    public static final String ACTION_CHINAUNICOM_BILLING = "mobi.zendanix.intents.CHINAUNICOM_BILLING";

    //电信翼支付回调
    public static final String ACTION_CHINATELECOM_BILLING_COMPLETE = "mobi.zendanix.intents.CHINATELECOMEWING_BILLING_COMPLETE";

    public static final String ACTION_MOKAUPAY_BILLING_COMPLETE = "mobi.zendanix.intents.MOKAUPAY_BILLING_COMPLETE";

    public static final String ACTION_UNIPAY_BILLING_COMPLETE = "mobi.zendanix.intents.UNIPAY_BILLING_COMPLETE";

    /**
     * Status codes are distinct ints, 1 for success and 2 for failure.
     */
    public static final int PAY_STATUS_SUCCESS = 1;
    public static final int PAY_STATUS_FAILURE = 2;

    public static final String ERROR_MESSAGE_LOAD_BILLING_CODE_FAILED = "无法加载计费代码";
    public static final String ERROR_MESSAGE_USER_CANCELLED = "用户取消支付";
}
