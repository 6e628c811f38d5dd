/*
 * Base of every reply: JSONParser fills code and message, and SyncServerClient sets them directly
 * on failure, which is why they are package-private.
 */
package mobi.zendanix.sdk.server;

import mobi.zendanix.sdk.json.JSONField;

/**
 * 服务器响应，code为0表示成功
 */
public class ServerResponse {
    @JSONField("code")
    int code;
    @JSONField("message")
    String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public static boolean isOK(ServerResponse response) {
        // A null response counts as a failure.
        return response != null && response.code == 0;
    }
}
