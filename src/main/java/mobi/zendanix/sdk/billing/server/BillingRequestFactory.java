/*
 * Builds ServerRequests for the four billing endpoints, each with a JSON body that starts with the
 * SDK's ext_code followed by key-value pairs, and the response class JSONParser will fill.
 * Requests are only built here; ServerClient or SyncServerClient sends them.
 */
package mobi.zendanix.sdk.billing.server;

import org.json.JSONException;
import org.json.JSONObject;

import mobi.zendanix.sdk.billing.BillingRecord;
import mobi.zendanix.sdk.billing.BillingSDK;
import mobi.zendanix.sdk.billing.PaymentMethod;
import mobi.zendanix.sdk.billing.server.response.BillingResponse;
import mobi.zendanix.sdk.billing.server.response.SMSCodesResponse;
import mobi.zendanix.sdk.billing.wostore.WostorePayCodeList;
import mobi.zendanix.sdk.server.ServerRequest;
import mobi.zendanix.sdk.server.ServerResponse;

/**
 * 计费服务器的请求，每个请求体都带有扩展码
 */
public class BillingRequestFactory {

    public static ServerRequest createInitRequest(BillingSDK sdk) {
        return request(sdk, "/billing/init", BillingResponse.class);
    }

    public static ServerRequest createRecordRequest(BillingSDK sdk, BillingRecord record) {
        return request(sdk, "/billing/record", ServerResponse.class,
                "method", record.getMethod(),
                "billing_code", record.getBillingCode(),
                "fee", record.getFee(),
                "time", record.getTime());
    }

    public static ServerRequest createBillingCodesRequest(BillingSDK sdk, PaymentMethod method) {
        // The method is sent by its enum name, for example "CHINA_TELECOM".
        return request(sdk, "/billing/codes", SMSCodesResponse.class, "method", method.getValue());
    }

    public static ServerRequest createWostoreCodesRequest(BillingSDK sdk) {
        return request(sdk, "/billing/wostore_codes", WostorePayCodeList.class);
    }

    /**
     * @param fields 请求体中扩展码之外的键值对
     */
    private static ServerRequest request(BillingSDK sdk, String path, Class<? extends ServerResponse> responseClass,
                                         Object... fields) {
        // fields must alternate a String key and its value; an odd count makes fields[i + 1] run
        // past the end, and a non-String key fails the cast.
        JSONObject body = new JSONObject();
        try {
            // With org.json, putting a null value removes the key, so a null ext code or a null
            // record field such as time is simply absent from the body.
            body.put("ext_code", sdk.getExtCode());
            for (int i = 0; i < fields.length; i += 2) {
                body.put((String) fields[i], fields[i + 1]);
            }
        } catch (JSONException e) {
            // JSONObject.put rejects a NaN or infinite number, so a record with fee NaN ends here
            // as an unchecked IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
        return new ServerRequest(sdk.getContext(), path, body, responseClass);
    }
}
