/*
 * A plain value object for one billing point (code, item name, fee, description) that can travel
 * between Android components as a Parcelable. writeToParcel and CREATOR write and read the four
 * fields in the same fixed order.
 */
package mobi.zendanix.sdk.billing;

import android.os.Parcel;
import android.os.Parcelable;

/**

 * 基础计费代码
 */
public class BasicBillingCode implements Parcelable,BillingCode {
    private String billingCode;
    private String itemName;           //计费的名称
    private double fee;
    private String description;

    /**
     * Used by CREATOR, which fills the fields through the setters after construction.
     */
    public BasicBillingCode() {
    }

    public BasicBillingCode(String code, String item, double fee,
                     String description) {
        billingCode = code;
        itemName = item;
        this.fee = fee;
        this.description = description;
    }

    @Override
    public String getBillingCode() {
        return billingCode;
    }

    public void setBillingCode(String billingCode) {
        this.billingCode = billingCode;
    }

    @Override
    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    @Override
    public double getFee() {
        return fee;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here (code, item, fee, description) must match the reads in createFromParcel, or
     * fields get assigned to the wrong slots.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(billingCode);
        dest.writeString(itemName);
        dest.writeDouble(fee);
        dest.writeString(description);
    }


    public static final Creator<BasicBillingCode> CREATOR=new Creator<BasicBillingCode>() {
        @Override
        public BasicBillingCode[] newArray(int size) {
            return new BasicBillingCode[size];
        }

        // Reads back in the exact order writeToParcel wrote; changing either side alone corrupts
        // the restored object.
        @Override
        public BasicBillingCode createFromParcel(Parcel source) {
            BasicBillingCode billingCode = new BasicBillingCode();
            billingCode.setBillingCode(source.readString());
            billingCode.setItemName(source.readString());
            billingCode.setFee(source.readDouble());
            billingCode.setDescription(source.readString());

            return billingCode;
        }
    };
}
