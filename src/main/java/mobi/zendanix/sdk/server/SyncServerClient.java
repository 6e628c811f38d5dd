/*
 * Performs one blocking POST to the billing server named by the zendanix_server meta-data: it
 * builds the URL from the SSL switch, host and path, writes the JSON body as UTF-8, and parses the
 * reply into the request's response class with JSONParser. Over HTTPS the server is checked only
 * against a CA certificate read from the app's assets. Any I/O or TLS error is logged and turned
 * into a response of the same class with code -1.
 */
package mobi.zendanix.sdk.server;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import mobi.zendanix.sdk.ZendaNixSDK;
import mobi.zendanix.sdk.json.JSONParser;
import mobi.zendanix.sdk.util.Logger;
import mobi.zendanix.sdk.util.MetaDataUtil;

/**
 * 同步请求计费服务器（meta-data zendanix_server，host:port）
 */
public class SyncServerClient {
    /**
     * Asset path of the single CA certificate accepted for HTTPS.
     */
    private static final String CA_ASSET = "mobi/zendanix/sdk/server/ca.crt";
    /**
     * Applies separately to connecting and to each read, so one request can take longer than 15 s
     * in total.
     */
    private static final int TIMEOUT_MILLIS = 15000;

    /**
     * Blocks until the server answers.
     *
     * @return 请求的响应类的对象；请求失败时其code为-1，message为错误信息
     */
    public static ServerResponse execute(ServerRequest request) {
        Context context = request.getContext();
        String scheme = ZendaNixSDK.ENABLE_SSL ? "https://" : "http://";
        try {
            // The meta-data value sits between the scheme and the path, so it must be host or
            // host:port with no scheme and no trailing slash.
            URL url = new URL(scheme + MetaDataUtil.getString(context, "zendanix_server", "") + request.getPath());
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {
                // The SSL context is rebuilt, and the certificate asset re-read, on every request.
                if (connection instanceof HttpsURLConnection) {
                    ((HttpsURLConnection) connection).setSSLSocketFactory(trustBundledCa(context).getSocketFactory());
                }
                connection.setConnectTimeout(TIMEOUT_MILLIS);
                connection.setReadTimeout(TIMEOUT_MILLIS);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                // getOutputStream opens the connection and sends the headers, so all setup calls
                // must come before it.
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(request.getBody().toString().getBytes("UTF-8"));
                } finally {
                    out.close();
                }
                // HttpURLConnection throws IOException from getInputStream for an error status
                // such as 500, so such replies also end in failure() rather than being parsed.
                return JSONParser.parse(request.getResponseClass(), connection.getInputStream());
            } finally {
                // disconnect runs after parsing has consumed the stream, since JSONParser reads it
                // fully and closes it.
                connection.disconnect();
            }
        } catch (IOException | GeneralSecurityException e) {
            Logger.e(e);
            return failure(request, e);
        }
    }

    private static ServerResponse failure(ServerRequest request, Exception error) {
        ServerResponse response;
        try {
            // Using the request's response class lets callers cast the result without a type
            // check; a plain ServerResponse is the fallback if that class cannot be created.
            response = request.getResponseClass().newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            response = new ServerResponse();
        }
        response.code = -1;
        // message holds the exception's class name and text, e.g. java.net.SocketTimeoutException
        // followed by its detail.
        response.message = error.toString();
        return response;
    }

    private static SSLContext trustBundledCa(Context context) throws IOException, GeneralSecurityException {
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with null initialises an empty key store that then holds only the bundled
        // certificate.
        keyStore.load(null, null);
        InputStream in = context.getAssets().open(CA_ASSET);
        try {
            keyStore.setCertificateEntry("ca", CertificateFactory.getInstance("X.509").generateCertificate(in));
        } finally {
            in.close();
        }
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(keyStore);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
        return sslContext;
    }
}
