/*
 * Response to /billing/codes; a missing need_confirm reads as false and missing codes as null
 * rather than an empty list, and JSONParser parses each array item into an SMSCode.
 */
package mobi.zendanix.sdk.billing.server.response;

import java.util.List;

import mobi.zendanix.sdk.billing.sms.SMSCode;
import mobi.zendanix.sdk.json.JSONField;
import mobi.zendanix.sdk.server.ServerResponse;

/**
 * 短信计费代码请求的响应
 */
public class SMSCodesResponse extends ServerResponse {
    @JSONField("need_confirm")
    private boolean needConfirm;
    @JSONField("codes")
    private List<SMSCode> codes;

    public boolean isNeedConfirm() {
        return needConfirm;
    }

    public List<SMSCode> getCodes() {
        return codes;
    }
}
