package adbackend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * Stand-in for the ad SDK's backend (the real one can't be had here): a small HTTP server on
 * 127.0.0.1, one handler per path. /aids_v1 is the config service that AdConfigManager.updateConfig
 * posts to; it answers with the config of the request's app and channel from ad_config.json beside
 * this file, AES-encrypted as AesUtils does. /event_v1 is the event collector that EventUploader
 * posts to; it prints and keeps each event. AdService adds the df ad service. Run alone (from the project's root, with org.json on
 * the class path, e.g. android-all's jar): java adbackend.AdBackend PORT
 */
public class AdBackend {
    public static final String DATA = "stubs/adbackend/ad_config.json";

    public static final int INTERVAL = 10; // minutes the app waits before it asks again

    /** Each config request read: {"params" (the decrypted msg), "c", "uuid" and "agent" (headers)}. */
    public final List<JSONObject> configRequests = Collections.synchronizedList(new ArrayList<JSONObject>());

    /** Each event received, as posted. */
    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    /** One handler per path; other services join it with server.createContext. */
    public HttpServer server;

    private JSONObject configs;

    public AdBackend start(int port) throws Exception {
        configs = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA)), "UTF-8"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/aids_v1", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                config(exchange);
            }
        });
        server.createContext("/event_v1", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                event(exchange);
            }
        });
        new AdService().addTo(server);
        server.start();
        System.out.println("AdBackend on " + url());
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Body {"msg": key (32 chars) + payload, "c": 1 when the payload is AES under key[10..26]}. */
    void config(HttpExchange exchange) throws IOException {
        String key;
        JSONObject params;
        try {
            JSONObject body = new JSONObject(read(exchange));
            String msg = body.getString("msg");
            key = msg.substring(10, 26);
            String payload = msg.substring(32);
            params = new JSONObject(body.getInt("c") == 1 ? aes(Cipher.DECRYPT_MODE, payload, key) : payload);
            configRequests.add(new JSONObject().put("params", params).put("c", body.getInt("c"))
                    .put("uuid", exchange.getRequestHeaders().getFirst("uuid"))
                    .put("agent", exchange.getRequestHeaders().getFirst("User-Agent")));
        } catch (Exception e) {
            answer(exchange, 400, "{}");
            return;
        }
        JSONObject app = configs.optJSONObject(params.optString("app"));
        JSONObject config = app == null ? null : app.optJSONObject(params.optString("channel"));
        System.out.println("AdBackend config " + params.optString("app") + "/" + params.optString("channel")
                + " vc " + params.optString("vc") + ": res_code " + (config == null ? 0 : 1));
        try {
            JSONObject reply = new JSONObject().put("res_code", config == null ? 0 : 1);
            if (config != null) {
                reply.put("interval", INTERVAL).put("data", aes(Cipher.ENCRYPT_MODE, config.toString(), key));
            }
            answer(exchange, 200, reply.toString());
        } catch (Exception e) {
            answer(exchange, 500, "{}");
        }
    }

    /** An event is a JSON object with its "type" and "action"; anything else gets 400. */
    void event(HttpExchange exchange) throws IOException {
        String body = read(exchange);
        try {
            JSONObject event = new JSONObject(body);
            if (!event.has("type") || !event.has("action")) {
                throw new IllegalArgumentException("not an event");
            }
        } catch (Exception e) {
            answer(exchange, 400, "");
            return;
        }
        System.out.println("AdBackend event " + body);
        events.add(body);
        answer(exchange, 200, "");
    }

    static String aes(int mode, String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes("UTF-8")));
        }
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), "UTF-8");
    }

    static String read(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) throws Exception {
        new AdBackend().start(Integer.parseInt(args[0]));
    }
}
