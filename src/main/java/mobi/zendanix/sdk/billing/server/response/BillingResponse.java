/*
 * Response to /billing/init; JSONParser fills both fields by reflection, leaving either null when
 * its key is missing or JSON null, and fills code and message through ServerResponse.
 */
package mobi.zendanix.sdk.billing.server.response;

import mobi.zendanix.sdk.json.JSONField;
import mobi.zendanix.sdk.server.ServerResponse;

/**
 * 初始化请求的响应
 */
public class BillingResponse extends ServerResponse {
    @JSONField("customer_service_info")
    private String customeServiceInfo;
    /**
     * Comma separated names of PaymentMethod.
     */
    @JSONField("payment_methods")
    private String paymentMethods;

    public String getCustomeServiceInfo() {
        return customeServiceInfo;
    }

    public String getPaymentMethods() {
        return paymentMethods;
    }
}
