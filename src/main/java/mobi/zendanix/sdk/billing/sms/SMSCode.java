/*
 * Holds one SMS billing code as a plain bean whose fields are filled from the JSON keys named in
 * @JSONField, such as BILLING_CODE or SMS_ADDR. The four BillingCode getters expose what the
 * confirmation dialog shows and what the receiver reports. The six SMS fields pair a destination
 * with a message body for a main send, a confirmation case and a failure case. Every field stays
 * null or 0 until it is set.
 */
package mobi.zendanix.sdk.billing.sms;

import mobi.zendanix.sdk.billing.BillingCode;
import mobi.zendanix.sdk.json.JSONField;

/**
 * 短信计费代码。
 */
public class SMSCode implements BillingCode {
	@JSONField("BILLING_CODE")
	private String billingCode;
	@JSONField("ITEM_NAME")
	private String itemName;
	/**
	 * Fee as a double; the confirmation view prints it with two decimals and a yuan sign, so 2
	 * appears as 2.00元.
	 */
	@JSONField("FEE")
	private double fee;
	@JSONField("DESCRIPTION")
	private String description;
	/**
	 * Each ADDR field is the destination number for the matching CONTENT body; the three pairs are
	 * independent, and nothing here requires any of them to be non-null.
	 */
	@JSONField("SMS_ADDR")
	private String smsAddr;
	@JSONField("SMS_CONTENT")
	private String smsContent;
	@JSONField("CONFIRM_ADDR")
	private String confirmAddr;
	@JSONField("CONFIRM_CONTENT")
	private String confirmContent;
	@JSONField("FAIL_ADDR")
	private String failAddr;
	@JSONField("FAIL_CONTENT")
	private String failContent;

	@Override
	public String getBillingCode() {
		return billingCode;
	}

	@Override
	public String getItemName() {
		return itemName;
	}

	@Override
	public double getFee() {
		return fee;
	}

	@Override
	public String getDescription() {
		return description;
	}

	public void setBillingCode(String billingCode) {
		this.billingCode = billingCode;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public void setFee(double fee) {
		this.fee = fee;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSmsAddr() {
		return smsAddr;
	}

	public void setSmsAddr(String smsAddr) {
		this.smsAddr = smsAddr;
	}

	public String getSmsContent() {
		return smsContent;
	}

	public void setSmsContent(String smsContent) {
		this.smsContent = smsContent;
	}

	public String getConfirmAddr() {
		return confirmAddr;
	}

	public void setConfirmAddr(String confirmAddr) {
		this.confirmAddr = confirmAddr;
	}

	public String getConfirmContent() {
		return confirmContent;
	}

	public void setConfirmContent(String confirmContent) {
		this.confirmContent = confirmContent;
	}

	public String getFailAddr() {
		return failAddr;
	}

	public void setFailAddr(String failAddr) {
		this.failAddr = failAddr;
	}

	public String getFailContent() {
		return failContent;
	}

	public void setFailContent(String failContent) {
		this.failContent = failContent;
	}

	/**
	 * Lists the billing code and the six SMS fields but leaves out item name, fee and description;
	 * a null field prints as the text null.
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("SMSCode{");
		sb.append("billingCode='").append(billingCode).append('\'');
		sb.append(", smsAddr='").append(smsAddr).append('\'');
		sb.append(", smsContent='").append(smsContent).append('\'');
		sb.append(", confirmAddr='").append(confirmAddr).append('\'');
		sb.append(", confirmContent='").append(confirmContent).append('\'');
		sb.append(", failAddr='").append(failAddr).append('\'');
		sb.append(", failContent='").append(failContent).append('\'');
		sb.append('}');
		return sb.toString();
	}
}
