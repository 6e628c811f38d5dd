/*
 * Top-level SMS payment settings parsed from JSON with lower-case keys: whether the user must
 * confirm, the list of SMSCode entries, and a not-rely-on-network flag. needConfirm starts false
 * by Java default, and codes stays null until set, so callers must handle null as well as an empty
 * list.
 */
package mobi.zendanix.sdk.billing.sms;

import java.util.List;

import mobi.zendanix.sdk.json.JSONField;

/**
 * 短信计费信息。
 */
public class SMSPaymentInfo {

    @JSONField("need_confirm")
    private boolean needConfirm;
    @JSONField("codes")
    private List<SMSCode> codes;
    @JSONField("not_rely_network")
    private boolean notRelyNetwork = false;

    public boolean isNeedConfirm() {
        return needConfirm;
    }

    public void setNeedConfirm(boolean needConfirm) {
        this.needConfirm = needConfirm;
    }

    public List<SMSCode> getCodes() {
        return codes;
    }

    public void setCodes(List<SMSCode> codes) {
        this.codes = codes;
    }
    
    public boolean isNotRelyNetwork() {
		return notRelyNetwork;
	}

	public void setNotRelyNetwork(boolean notRelyNetwork) {
		this.notRelyNetwork = notRelyNetwork;
	}
}
