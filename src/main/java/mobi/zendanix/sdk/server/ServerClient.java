/*
 * Runs each ServerRequest through SyncServerClient on a background pool and, when a callback is
 * given, posts the response to the main looper, so the blocking network call never runs on the
 * caller's thread.
 */
package mobi.zendanix.sdk.server;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步请求计费服务器：请求在后台线程执行，响应在主线程回调
 */
public class ServerClient {
    /**
     * Cached pool: idle threads are reused and new ones started as needed, so concurrent requests
     * run in parallel and their callbacks may arrive in any order.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void makeRequest(ServerRequest request) {
        makeRequest(request, null);
    }

    public static void makeRequest(final ServerRequest request, final ServerCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final ServerResponse response = SyncServerClient.execute(request);
                // Without a callback the response is dropped; network and TLS failures arrive as a
                // response with code -1.
                if (callback != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResonse(response);
                        }
                    });
                }
            }
        });
    }
}
