/*
 * Stand-in for the customer-side app (no such app is part of this project): a small command-line
 * customer client that, through the stand-in servers, logs in or registers as a customer, chats
 * with a shop over the IM server, takes red envelopes, claims tickets and applies for free tests,
 * printing the order codes the shop scans (bdyueqrcode://...). Also usable from tests as a Java API.
 * Usage: java com.pritelor.stubs.server.CustomerClient <apiBase> <imHost> <imPort> <phone> <password> [nickName]
 */
package com.pritelor.stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CustomerClient implements Closeable {

    private final String apiBase;
    private final String imHost;
    private final int imPort;
    /** This device's token, sent at log-in like the app's device UUID. */
    private final String deviceToken = UUID.randomUUID().toString();
    private JSONObject user;
    private ImClient im;

    /** apiBase: the API server's base address, ending in "/". */
    public CustomerClient(String apiBase, String imHost, int imPort) {
        this.apiBase = apiBase.endsWith("/") ? apiBase : apiBase + "/";
        this.imHost = imHost;
        this.imPort = imPort;
    }

    /** Logs in (registering on the first log-in) and connects to the IM server; the customer's record. */
    public JSONObject login(String phone, String password, String nickName) throws IOException {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("userName", phone);
        p.put("password", password);
        p.put("token", deviceToken);
        p.put("nickName", nickName);
        user = (JSONObject) post("custLogin.action", p);
        if (im != null) {
            im.close();
        }
        im = new ImClient(imHost, imPort, user.getString("userName"),
                ApiServer.imToken(user.getString("userName"), deviceToken));
        if (!im.login()) {
            throw new IOException("IM log-in refused");
        }
        return user;
    }

    public JSONObject getUser() {
        return user;
    }

    public ImClient getIm() {
        return im;
    }

    private Map<String, Object> session() {
        if (user == null) {
            throw new IllegalStateException("not logged in");
        }
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("userId", user.getIntValue("id"));
        p.put("token", deviceToken);
        return p;
    }

    /** A shop's name and its running red envelopes (rpActs), tickets and free tests. */
    public JSONObject shopActs(int shopId) throws IOException {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("shopId", shopId);
        return (JSONObject) post("custShopActs.action", p);
    }

    /**
     * Writes a text to a shop: opens (or renews) the service with one of its staff and sends the
     * message over IM. Answers the staff member's record (imId, nickName, welcome).
     */
    public JSONObject chat(int shopId, String text) throws IOException {
        Map<String, Object> p = session();
        p.put("shopId", shopId);
        p.put("content", text);
        JSONObject kf = (JSONObject) post("custChatTo.action", p);
        if (im.send(kf.getString("imId"), textMessage(text)) == null) {
            throw new IOException("message not acknowledged by the IM server");
        }
        return kf;
    }

    /** The chat payload the app reads: Base64 of {"data":{"message":...},"timestamp":ms,"type":"text"}. */
    public static String textMessage(String text) {
        JSONObject body = new JSONObject(true);
        body.put("message", text);
        JSONObject msg = new JSONObject(true);
        msg.put("data", body);
        msg.put("timestamp", System.currentTimeMillis());
        msg.put("type", "text");
        return Base64.getEncoder().encodeToString(msg.toJSONString().getBytes(Req.UTF8));
    }

    /** A received chat payload as "type: message" (or the raw text when it is not one). */
    public static String readMessage(String dataContent) {
        try {
            JSONObject msg = JSON.parseObject(new String(Base64.getMimeDecoder().decode(dataContent), Req.UTF8));
            JSONObject data = msg.getJSONObject("data");
            String type = msg.getString("type");
            if ("image".equals(type) || "voice".equals(type)) {
                String id = data.getString("image".equals(type) ? "imageId" : "voiceId");
                return type + ": file " + id;
            }
            return type + ": " + data.getString("message");
        } catch (RuntimeException e) {
            return dataContent;
        }
    }

    /** The messages received so far, each as "from: type: message". */
    public List<String> received() {
        List<String> out = new ArrayList<>();
        for (ImClient.Message m : im.getReceived()) {
            out.add(m.from + ": " + readMessage(m.dataContent));
        }
        return out;
    }

    /** Takes one envelope of a shop red-envelope activity; the envelope (rpId, initialMoney). */
    public JSONObject takeRedEnvelope(int actId) throws IOException {
        Map<String, Object> p = session();
        p.put("actId", actId);
        return (JSONObject) post("custTakeShopRp.action", p);
    }

    /** One's envelope as it is now: after the shop doubled it, multiple and realMoney show it. */
    public JSONObject redEnvelope(int rpId) throws IOException {
        Map<String, Object> p = session();
        p.put("rpId", rpId);
        return (JSONObject) post("custGetShopRp.action", p);
    }

    /** Claims a ticket; the order, with "code" the shop scans to redeem it. */
    public JSONObject claimTicket(int actId) throws IOException {
        Map<String, Object> p = session();
        p.put("actId", actId);
        return (JSONObject) post("custSignTicket.action", p);
    }

    /** Applies for a free test; the sign-up, with "code" the shop scans to redeem it. */
    public JSONObject applyFreeTest(int actId) throws IOException {
        Map<String, Object> p = session();
        p.put("actId", actId);
        return (JSONObject) post("custSignFreeTry.action", p);
    }

    /** Posts a form to api/<name> and answers its info; a failure code throws with the message. */
    Object post(String name, Map<String, Object> params) throws IOException {
        StringBuilder form = new StringBuilder("platform=3");
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (e.getValue() != null) {
                form.append('&').append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
        }
        HttpURLConnection c = (HttpURLConnection) new URL(apiBase + "api/" + name).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
        OutputStream out = c.getOutputStream();
        out.write(form.toString().getBytes(Req.UTF8));
        out.close();
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        String body = new String(Req.readAll(in), Req.UTF8);
        c.disconnect();
        JSONObject res = JSON.parseObject(body);
        if (!ApiServer.SUCCESS.equals(res.getString("code"))) {
            throw new IOException(res.getString("code") + " " + res.getString("msg"));
        }
        return res.get("info");
    }

    @Override
    public void close() {
        if (im != null) {
            im.close();
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 5) {
            System.out.println("usage: CustomerClient <apiBase> <imHost> <imPort> <phone> <password> [nickName]");
            return;
        }
        final CustomerClient client = new CustomerClient(args[0], args[1], Integer.parseInt(args[2]));
        JSONObject me = client.login(args[3], args[4], args.length > 5 ? args[5] : null);
        System.out.println("logged in: " + me.toJSONString());
        System.out.println("commands: shop <shopId> | chat <shopId> <text> | rp <actId> | rpinfo <rpId>"
                + " | ticket <actId> | free <actId> | msgs | quit");
        // print chat messages as they come
        Thread printer = new Thread(new Runnable() {
            @Override
            public void run() {
                int shown = 0;
                while (true) {
                    List<String> all = client.received();
                    for (; shown < all.size(); shown++) {
                        System.out.println("<< " + all.get(shown));
                    }
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        });
        printer.setDaemon(true);
        printer.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, Req.UTF8));
        String line;
        while ((line = in.readLine()) != null) {
            String[] w = line.trim().split("\\s+", 3);
            try {
                switch (w[0]) {
                    case "shop":
                        System.out.println(JSON.toJSONString(client.shopActs(Integer.parseInt(w[1])), true));
                        break;
                    case "chat": {
                        JSONObject kf = client.chat(Integer.parseInt(w[1]), w.length > 2 ? w[2] : "你好");
                        System.out.println("sent to " + kf.getString("nickName") + " (" + kf.getString("imId") + ")");
                        String welcome = kf.getString("welcome");
                        if (welcome != null && !welcome.isEmpty()) {
                            System.out.println("welcome: " + welcome);
                        }
                        break;
                    }
                    case "rp": {
                        JSONObject rp = client.takeRedEnvelope(Integer.parseInt(w[1]));
                        System.out.println("took envelope " + rp.getIntValue("rpId") + ": "
                                + rp.getDoubleValue("initialMoney") + " yuan; to double it, order at the shop"
                                + " and ask the shop to double it (then: rpinfo " + rp.getIntValue("rpId") + ")");
                        break;
                    }
                    case "rpinfo": {
                        JSONObject rp = client.redEnvelope(Integer.parseInt(w[1]));
                        System.out.println("envelope " + rp.getIntValue("rpId") + ": " + rp.getDoubleValue("initialMoney")
                                + " yuan" + (rp.getIntValue("multipleType") != 0
                                ? " x" + rp.getIntValue("multiple") + " = " + rp.getDoubleValue("realMoney") + " yuan (doubled)"
                                : " (not doubled)"));
                        break;
                    }
                    case "ticket": {
                        JSONObject o = client.claimTicket(Integer.parseInt(w[1]));
                        System.out.println("ticket order " + o.getIntValue("oId") + ", code to scan: " + o.getString("code"));
                        break;
                    }
                    case "free": {
                        JSONObject s = client.applyFreeTest(Integer.parseInt(w[1]));
                        System.out.println("free test sign-up " + s.getIntValue("sId") + " (signState "
                                + s.getIntValue("signState") + "), code to scan: " + s.getString("code"));
                        break;
                    }
                    case "msgs":
                        for (String m : client.received()) {
                            System.out.println(m);
                        }
                        break;
                    case "quit":
                        client.close();
                        return;
                    case "":
                        break;
                    default:
                        System.out.println("unknown command");
                }
            } catch (IOException | RuntimeException e) {
                System.out.println("failed: " + e.getMessage());
            }
        }
        client.close();
    }
}
