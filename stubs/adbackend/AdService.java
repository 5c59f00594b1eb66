package adbackend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONObject;

/**
 * Stand-in for the df SDK's ad service (the real one can't be had here), on the ad backend's
 * server. /df_ad?app_key=K&pid=P answers {"code": 0, "ad": {...}} for the pids below, and
 * {"code": 20001, "message": "no fill"} for any other; /df_ad?app_key=K&id=ID answers the
 * details of the ad with that id the same way. It serves the placeholders that its ads name:
 * /df_img/NAME.png (a plain square of one colour each), /df_page/ID (the end card),
 * /df_landing/ID (the landing page) and /df_app/ID.apk (the app file: 256 KB of zeros, sent in
 * 8 KB pieces 10 ms apart, from the start of a Range header).
 */
public class AdService {
    private final Map<String, JSONObject> ads = new HashMap<>();

    private String base;

    public void addTo(HttpServer server) throws Exception {
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        ads.put("945100001", ad("df1001", "数字消消乐", 3).put("end_card_url", base + "/df_page/df1001")
                .put("landing_url", base + "/df_landing/df1001").put("download_url", base + "/df_app/df1001.apk"));
        ads.put("945100002", ad("df1002", "方块大作战", 4).put("download_url", base + "/df_app/df1002.apk")
                .put("reward_name", "金币").put("reward_amount", 10).put("action_info", new JSONObject().put("text", "立即下载")));
        ads.put("945100003", ad("df1003", "数字消消乐", 3).put("image_url", base + "/df_img/image.png")
                .put("landing_url", base + "/df_landing/df1003"));
        ads.put("945100004", ad("df1004", "方块大作战", 4).put("download_url", base + "/df_app/df1004.apk"));
        server.createContext("/df_ad", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JSONObject ad = ads.get(query(exchange, "pid"));
                for (JSONObject known : ads.values()) {
                    ad = known.optString("id").equals(query(exchange, "id")) ? known : ad;
                }
                try {
                    JSONObject answer = ad == null ? new JSONObject().put("code", 20001).put("message", "no fill")
                            : new JSONObject().put("code", 0).put("ad", ad);
                    send(exchange, 200, "application/json", answer.toString().getBytes("UTF-8"));
                } catch (Exception e) {
                    send(exchange, 500, "text/plain", e.toString().getBytes("UTF-8"));
                }
            }
        });
        server.createContext("/df_img/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = exchange.getRequestURI().getPath().substring("/df_img/".length());
                Color color = name.startsWith("icon") ? new Color(0x1E88E5)
                        : name.startsWith("cover") ? new Color(0xFB8C00) : new Color(0x8E24AA);
                BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
                Graphics graphics = image.getGraphics();
                graphics.setColor(color);
                graphics.fillRect(0, 0, 64, 64);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                send(exchange, 200, "image/png", png.toByteArray());
            }
        });
        server.createContext("/df_landing/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String id = exchange.getRequestURI().getPath().substring("/df_landing/".length());
                send(exchange, 200, "text/html; charset=utf-8", ("<html><head><title>" + id + "</title></head><body><h1>" + id
                        + "</h1><a href=\"" + base + "/df_app/" + id + ".apk\">下载</a></body></html>").getBytes("UTF-8"));
            }
        });
        server.createContext("/df_app/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String range = exchange.getRequestHeaders().getFirst("Range");
                int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
                exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
                exchange.sendResponseHeaders(from > 0 ? 206 : 200, 256 * 1024 - from);
                OutputStream out = exchange.getResponseBody();
                try {
                    for (int sent = from; sent < 256 * 1024; sent += 8192) {
                        out.write(new byte[Math.min(8192, 256 * 1024 - sent)]);
                        out.flush();
                        Thread.sleep(10);
                    }
                } catch (Exception e) {
                    // the app paused: it closed the connection
                }
                exchange.close();
            }
        });
        server.createContext("/df_page/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String id = exchange.getRequestURI().getPath().substring("/df_page/".length());
                send(exchange, 200, "text/html; charset=utf-8", ("<html><body style=\"background:#FFF3E0\"><h1>" + id
                        + "</h1><a href=\"" + base + "/df_landing/" + id + "\">查看详情</a></body></html>").getBytes("UTF-8"));
            }
        });
    }

    private JSONObject ad(String id, String appName, int interactionType) throws Exception {
        return new JSONObject().put("id", id).put("title", appName + "，来玩").put("source", "df").put("app_name", appName)
                .put("icon_url", base + "/df_img/icon.png").put("cover_url", base + "/df_img/cover.png")
                .put("video_url", base + "/df_video/" + id + ".mp4").put("interaction_type", interactionType)
                .put("score", 4.5).put("comment_num", 6870);
    }

    static String query(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
