/*
 * Holds one finished payment (method, pay code, amount) as an immutable Parcelable.
 * BillingResultHandler uses it to carry success results through a Message. The parcel form stores
 * the method as its getValue string and rebuilds it with PaymentMethod.valueOf.
 */
package mobi.zendanix.sdk.billing;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>支付完成的消息</p>
 * <p/>
 */
public class PaymentMessage implements Parcelable{

    private PaymentMethod method;
    private String payCode;
    private double amount;
    public PaymentMessage(PaymentMethod method, String payCode, double amount) {
        this.method = method;
        this.payCode = payCode;
        this.amount = amount;
    }

    public PaymentMethod getMethod() {
        return method;
    }

    public String getPayCode() {
        return payCode;
    }

    public double getAmount() {
        return amount;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PaymentMessage{");
        sb.append("method=").append(method);
        sb.append(", payCode='").append(payCode).append('\'');
        sb.append(", amount=").append(amount);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes method value, pay code, then amount; createFromParcel must read in this same
        // order.
        dest.writeString(method.getValue());
        dest.writeString(payCode);
        dest.writeDouble(amount);
    }

    public static final Creator<PaymentMessage> CREATOR = new Creator<PaymentMessage>() {
        @Override
        public PaymentMessage[] newArray(int size) {
            return new PaymentMessage[size];
        }

        @Override
        public PaymentMessage createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the three reads happen in the written
            // order: method string, then pay code, then amount.
            return new PaymentMessage(PaymentMethod.valueOf(source.readString()),source.readString(),source.readDouble());
        }
    };
}
