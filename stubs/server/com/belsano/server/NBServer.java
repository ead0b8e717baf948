/*
 * Parses each request's form body into a map and lets answer pick a reply by path. A JSONObject
 * result is wrapped as code 0, a String refusal as code 1, and any thrown exception as code 500,
 * all sent with HTTP status 200. Calls must come in order: login gives each openId a uid and a
 * fresh token, and role, order, sign and bind all require that token. Sign needs an order placed
 * under the same uid. Check and bind need the code last sent by sms/code, and bind uses it up.
 * Signatures are the SHA-256 hex of fixed key=value pairs.
 */
package com.belsano.server;

import com.belsano.main.ConstNB;
import com.belsano.main.ConstSDK;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the NB server (a game publisher's sign-in and billing server): a JDK HttpServer on
 * loopback at ConstNB.API_HOST's port. Every answer is computed from the request and what earlier
 * requests left; replies are {"code":0,"msg":"","data":{...}}, or a non-zero code and a msg.
 */
public class NBServer {
    private static final Map<String, String> PFIDS = Map.of("vivo", "21");
    private static NBServer sShared;

    private final String base;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> uids = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    /** Roles reported, orders by sdk order id, bound phones by uid: what the server saw. */
    public final List<Map<String, String>> roles = new ArrayList<>();
    public final Map<String, Map<String, String>> orders = new HashMap<>();
    public final Map<String, String> phones = new HashMap<>();
    private boolean paid = false;

    /** The one server of this run, started on first use. */
    public static synchronized NBServer shared() throws IOException {
        if (sShared == null) {
            sShared = new NBServer(URI.create(ConstNB.API_HOST).getPort());
        }
        return sShared;
    }

    private NBServer(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.start();
    }

    /** Set by a test's own call only: new orders come back already paid (304). */
    public synchronized void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** The last SMS code sent to this phone. */
    public synchronized String smsCode(String phone) {
        return codes.get(phone);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        JSONObject reply;
        try {
            Object data = answer(exchange.getRequestURI().getPath(), params);
            reply = data instanceof JSONObject ? new JSONObject().put("code", 0).put("msg", "").put("data", data)
                    : new JSONObject().put("code", 1).put("msg", data);
        } catch (Exception e) {
            reply = new JSONObject(Map.of("code", 500, "msg", String.valueOf(e)));
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The reply's data, or a String saying why the request is refused. */
    private synchronized Object answer(String path, Map<String, String> p) throws Exception {
        boolean session = p.get("token") != null && p.get("token").equals(tokens.get(p.get("uid")));
        switch (path) {
            case "/init":
                return PFIDS.containsKey(p.get("pf")) ? new JSONObject().put("pfid", PFIDS.get(p.get("pf"))) : "unknown pf";
            case "/login":
                if (empty(p.get("openId")) || empty(p.get("authToken"))) {
                    return "openId and authToken required";
                }
                String uid = uids.computeIfAbsent(p.get("openId"), k -> String.valueOf(10001 + uids.size()));
                tokens.put(uid, UUID.randomUUID().toString().replace("-", ""));
                return new JSONObject().put("uid", uid).put("token", tokens.get(uid));
            case "/role":
                if (!session) {
                    return "not logged in";
                }
                roles.add(p);
                return new JSONObject();
            case "/order":
                if (!session || !p.getOrDefault("orderAmount", "").matches("[1-9]\\d*")) {
                    return session ? "bad amount" : "not logged in";
                }
                String sdkOrderId = "NB" + (100001 + orders.size());
                orders.put(sdkOrderId, p);
                return new JSONObject().put("sdkOrderId", sdkOrderId).put("sdkGoodsId", p.get("goodsId"))
                        .put("sdkOrderAmount", p.get("orderAmount")).put("paid", paid);
            case "/pay/vivo/sign":
                Map<String, String> order = orders.get(p.get("sdk_order_id"));
                if (!session || order == null || !order.get("uid").equals(p.get("uid"))) {
                    return "no such order for this session";
                }
                JSONObject payinfo = new JSONObject().put("appId", ConstSDK.VIVO_APP_ID).put("cpOrderNumber", p.get("sdk_order_id"))
                        .put("notifyUrl", base + "/pay/vivo/notify").put("orderAmount", order.get("orderAmount"))
                        .put("productDesc", order.get("goodsDesc")).put("productName", order.get("goodsName"));
                StringBuilder signed = new StringBuilder();
                for (String key : new String[]{"appId", "cpOrderNumber", "notifyUrl", "orderAmount", "productDesc", "productName"}) {
                    signed.append(key).append('=').append(payinfo.getString(key)).append('&');
                }
                StringBuilder hex = new StringBuilder();
                for (byte b : MessageDigest.getInstance("SHA-256").digest(signed.toString().getBytes(StandardCharsets.UTF_8))) {
                    hex.append(String.format("%02x", b));
                }
                return new JSONObject().put("payinfo", payinfo.put("signature", hex.toString()));
            case "/sms/code":
                if (!p.getOrDefault("phone", "").matches("1\\d{10}")) {
                    return "bad phone";
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(p.get("phone"), code);
                System.out.println("[SMS to " + p.get("phone") + "] 验证码 " + code);
                return new JSONObject();
            case "/mobile/check":
            case "/mobile/bind":
                if (empty(p.get("authCode")) || !p.get("authCode").equals(codes.get(p.get("phone")))) {
                    return "wrong code";
                }
                if (path.equals("/mobile/check")) {
                    return new JSONObject();
                }
                if (!session) {
                    return "not logged in";
                }
                codes.remove(p.get("phone"));
                phones.put(p.get("uid"), p.get("phone"));
                return new JSONObject();
            default:
                return "no such api: " + path;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
