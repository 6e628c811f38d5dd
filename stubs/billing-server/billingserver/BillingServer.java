/*
 * STAND-IN for the ZendaNix billing server, which can't be had here. It answers the SDK's four
 * requests from the JSON files in its data folder and appends each billing record it receives
 * to billing_records.log there:
 *   POST /billing/init          -> init.json (code, message, customer_service_info, payment_methods)
 *   POST /billing/codes         -> codes_<method>.json (code, message, need_confirm, codes)
 *   POST /billing/wostore_codes -> wostore_codes.json (code, message, APP_ID, CP_CODE, CP_ID, codes)
 *   POST /billing/record        -> the record is appended and printed; answers code 0
 * A missing data file answers code 404.
 *
 * Start: java stubs/billing-server/billingserver/BillingServer.java PORT [DATA_FOLDER]
 */
package billingserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BillingServer {
    public static final String RECORDS_FILE = "billing_records.log";

    private static final Pattern METHOD = Pattern.compile("\"method\"\\s*:\\s*\"([A-Z_]+)\"");

    /** Listens on the loopback address; port 0 takes a free one (see getAddress()). */
    public static HttpServer start(int port, final File dataFolder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/billing/", exchange -> {
            try {
                String path = exchange.getRequestURI().getPath();
                String body = read(exchange.getRequestBody());
                switch (path) {
                    case "/billing/init":
                        answerFile(exchange, new File(dataFolder, "init.json"));
                        break;
                    case "/billing/codes":
                        Matcher method = METHOD.matcher(body);
                        answerFile(exchange, new File(dataFolder, "codes_" + (method.find() ? method.group(1) : "") + ".json"));
                        break;
                    case "/billing/wostore_codes":
                        answerFile(exchange, new File(dataFolder, "wostore_codes.json"));
                        break;
                    case "/billing/record":
                        synchronized (BillingServer.class) {
                            Files.write(new File(dataFolder, RECORDS_FILE).toPath(),
                                    (body.replace('\n', ' ') + "\n").getBytes(StandardCharsets.UTF_8),
                                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                        }
                        System.out.println("billing record: " + body);
                        answer(exchange, 200, "{\"code\":0,\"message\":\"OK\"}");
                        break;
                    default:
                        answer(exchange, 404, "{\"code\":404,\"message\":\"no such request: " + path + "\"}");
                }
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static void answerFile(HttpExchange exchange, File file) throws IOException {
        if (file.isFile()) {
            answer(exchange, 200, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } else {
            answer(exchange, 200, "{\"code\":404,\"message\":\"no data: " + file.getName() + "\"}");
        }
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException {
        File dataFolder = new File(args.length > 1 ? args[1] : "stubs/billing-server/data");
        HttpServer server = start(Integer.parseInt(args[0]), dataFolder);
        System.out.println("Billing server stand-in on " + server.getAddress() + ", data in " + dataFolder);
    }
}
