/*
 * Stand-in for the game's server (the real one is not to be had here): a small HTTP server on
 * loopback that tests start, answering the two requests the game sends. /score keeps each player's
 * latest score and answers the rank; /gift redeems the codes it was started with, each once.
 */
package com.garrino.game.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class GameServerStandIn {
    private final HttpServer server;
    private final Map<String, Integer> scores = new HashMap<>();
    // code -> {hints, takebacks}
    private final Map<String, int[]> giftCodes;

    public GameServerStandIn(Map<String, int[]> giftCodes) throws IOException {
        this.giftCodes = new HashMap<>(giftCodes);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/score", ex -> answer(ex, score(form(ex))));
        server.createContext("/gift", ex -> answer(ex, gift(form(ex))));
        server.start();
    }

    /** The base URL that the app's consts.server_url is set to. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized String score(Map<String, String> form) {
        int score = Integer.parseInt(form.get("score"));
        scores.put(form.get("user_id"), score);
        int rank = 1;
        for (int s : scores.values()) {
            if (s > score) {
                rank++;
            }
        }
        return "{\"rank\":" + rank + "}";
    }

    private synchronized String gift(Map<String, String> form) {
        int[] goods = giftCodes.remove(form.get("code"));
        if (goods == null) {
            return "{\"code\":1,\"msg\":\"礼包码无效或已使用\"}";
        }
        return "{\"code\":0,\"hint\":" + goods[0] + ",\"takeback\":" + goods[1] + ",\"msg\":\"兑换成功\"}";
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void answer(HttpExchange ex, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
