/*
 * Payment channels; getValue returns the constant's name, so renaming a constant changes what is
 * sent to and parsed from the server.
 */
package mobi.zendanix.sdk.billing;

/**
 * 支付方式
 */
public enum PaymentMethod {
    CHINA_MOBILE,
    CHINA_UNICOM_WO_STORE,
    EGAME,
    CHINA_TELECOM;

    /**
     * @return 支付方式的名称，可由valueOf还原
     */
    public String getValue() {
        return name();
    }
}
