/*
 * Immutable bundle of what SyncServerClient needs for one POST: the Context it reads the server
 * meta-data and CA asset from, the path, the body and the class to parse the reply into.
 */
package mobi.zendanix.sdk.server;

import android.content.Context;

import org.json.JSONObject;

/**
 * 向计费服务器发送的请求：路径，JSON请求体，以及响应的类型
 */
public class ServerRequest {
    private final Context context;
    private final String path;
    private final JSONObject body;
    private final Class<? extends ServerResponse> responseClass;

    /**
     * @param context the app, whose meta-data names the server
     */
    public ServerRequest(Context context, String path, JSONObject body, Class<? extends ServerResponse> responseClass) {
        this.context = context;
        this.path = path;
        // The body is kept by reference and serialized only when the request runs, so changes made
        // to it before then are sent.
        this.body = body;
        this.responseClass = responseClass;
    }

    public Context getContext() {
        return context;
    }

    public String getPath() {
        return path;
    }

    public JSONObject getBody() {
        return body;
    }

    public Class<? extends ServerResponse> getResponseClass() {
        return responseClass;
    }
}
