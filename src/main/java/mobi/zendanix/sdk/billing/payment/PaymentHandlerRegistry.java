/*
 * Lazily creates and caches one handler per payment method, so every caller of a supported method
 * shares the same handler and its transaction state.
 */
package mobi.zendanix.sdk.billing.payment;

import java.util.EnumMap;
import java.util.Map;

import mobi.zendanix.sdk.billing.PaymentMethod;
import mobi.zendanix.sdk.billing.telecom.TelecomSmsChannel;
import mobi.zendanix.sdk.billing.wostore.WostorePaymentChannel;

/**
 * 每种支付方式的处理者，创建后一直使用同一个
 */
public class PaymentHandlerRegistry {
    /**
     * EnumMap keyed by method; TestSupport clears this field by name through reflection, so
     * renaming it breaks test isolation.
     */
    private static final Map<PaymentMethod, PaymentHandler> handlers = new EnumMap<PaymentMethod, PaymentHandler>(PaymentMethod.class);

    /**
     * @return 支付方式的处理者，不支持的支付方式为null
     */
    public static synchronized PaymentHandler getHandler(PaymentMethod method) {
        // Only CHINA_TELECOM and CHINA_UNICOM_WO_STORE get handlers; for CHINA_MOBILE and EGAME
        // nothing is cached and null comes back on every call. The synchronized method keeps two
        // threads from creating two handlers for one method.
        PaymentHandler handler = handlers.get(method);
        if (handler == null) {
            if (method == PaymentMethod.CHINA_TELECOM) {
                handler = new TelecomSmsChannel();
            } else if (method == PaymentMethod.CHINA_UNICOM_WO_STORE) {
                handler = new WostorePaymentChannel();
            } else {
                return null;
            }
            handlers.put(method, handler);
        }
        return handler;
    }
}
