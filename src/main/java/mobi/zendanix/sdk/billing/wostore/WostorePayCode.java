/*
 * Holds one pay point read from JSON, with each `@JSONField` mapping an upper-case key to a field.
 * The `BillingCode` getters expose the billing code, item name, fee and description to the billing
 * layer.
 */
package mobi.zendanix.sdk.billing.wostore;

import mobi.zendanix.sdk.billing.BillingCode;
import mobi.zendanix.sdk.json.JSONField;

public class WostorePayCode implements BillingCode {

	@JSONField("BILLING_CODE")
	private String billingCode;

	@JSONField("ITEM_NAME")
	private String itemName;

	@JSONField("FEE")
	private double fee;

	@JSONField("DESCRIPTION")
	private String description;

	/**
	 * Second key for a pay code; the channel also indexes codes by this value.
	 */
	@JSONField("VACCODE")
	private String vaccode;

	/**
	 * The value passed to the payment library's `pay` call in place of the billing code.
	 */
	@JSONField("FEE_NUM")
    private String feeNum;

    public String getFeeNum() {
        return feeNum;
    }

    public void setFeeNum(String feeNum) {
        this.feeNum = feeNum;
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

	public String getVaccode() {
		return vaccode;
	}

	public void setVaccode(String vaccode) {
		this.vaccode = vaccode;
	}

	/**
	 * `feeNum` is not included in this output.
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("ChinaUnicomWoStorePayCode{");
		sb.append("billingCode='").append(billingCode).append('\'');
		sb.append(", itemName='").append(itemName).append('\'');
		sb.append(", fee=").append(fee);
		sb.append(", description='").append(description).append('\'');
		sb.append(", vaccode='").append(vaccode).append('\'');
		sb.append('}');
		return sb.toString();
	}

}
