/*
 * Gives the shape of both the bundled pay-code asset and the server's pay-code response: app, CP
 * code and CP ID identifiers plus the code list. Extending `ServerResponse` lets
 * `ServerResponse.isOK` check it.
 */
package mobi.zendanix.sdk.billing.wostore;

import java.util.List;

import mobi.zendanix.sdk.json.JSONField;
import mobi.zendanix.sdk.server.ServerResponse;

public class WostorePayCodeList extends ServerResponse {

	@JSONField("APP_ID")
	private String appId;

	@JSONField("CP_CODE")
	private String cpCode;

	@JSONField("CP_ID")
	private String cpId;

	/**
	 * Read from the "codes" key and may be null; the server path checks for null before iterating.
	 */
	@JSONField("codes")
	private List<WostorePayCode> payCodes;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getCpCode() {
		return cpCode;
	}

	public void setCpCode(String cpCode) {
		this.cpCode = cpCode;
	}

	public String getCpId() {
		return cpId;
	}

	public void setCpId(String cpId) {
		this.cpId = cpId;
	}

	public List<WostorePayCode> getPayCodes() {
		return payCodes;
	}

	public void setPayCodes(List<WostorePayCode> payCodes) {
		this.payCodes = payCodes;
	}
}
