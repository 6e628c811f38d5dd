package mobi.zendanix.sdk.server;

/**
 * 服务器响应回调，在主线程调用
 */
public interface ServerCallback {

    /**
     * @param response 请求的响应类的对象，请求失败时其code不为0
     */
    void onResonse(Object response);
}
