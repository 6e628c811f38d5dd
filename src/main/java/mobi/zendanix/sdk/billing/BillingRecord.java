/*
 * Mutable bean for one transaction whose four values BillingRequestFactory sends to
 * /billing/record as method, billing_code, fee and time; strings stay null and fee 0.0 until set,
 * and a null string is left out of the request body.
 */
package mobi.zendanix.sdk.billing;

/**
 * 一条交易记录
 */
public class BillingRecord {
    private String method;
    private String billingCode;
    private double fee;
    private String time;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getBillingCode() {
        return billingCode;
    }

    public void setBillingCode(String billingCode) {
        this.billingCode = billingCode;
    }

    public double getFee() {
        return fee;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
