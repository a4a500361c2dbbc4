/*
 * Stand-in for the instant-messaging server that the app's MobileIMSDK client talks to. UDP on loopback.
 *
 * Wire protocol: each datagram is one UTF-8 JSON object
 *   {"type":int,"dataContent":string,"from":string,"to":string,"fp":string,"QoS":bool,"typeu":int}
 * Types:
 *   0  log-in, dataContent {"loginUserId","loginToken"}      -> 50 answer, dataContent {"code":0 ok / other fail},
 *                                                                "to" = the IM id the user is known by
 *   1  keep-alive                                            -> 51
 *   2  common data, "to" = recipient's IM id; the server sets "from" to the sender's id and relays it, or
 *      queues it while the recipient is offline (delivered after its next log-in)
 *   4  received receipt, dataContent = fp of the acknowledged message: sent to the sender of each QoS message
 *      once the server has relayed or queued it
 *   3  log-out
 *   52 error, dataContent {"errorCode","errorMsg"}; 301 = not logged in (a packet from an unknown address)
 * Start: new ImServer(port).start() (0 = any free port), or: java com.pritelor.stubs.server.ImServer [port]
 */
package com.pritelor.stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ImServer {
    /** Checks a log-in; returns the IM id the user is known by, or null to refuse it. */
    public interface TokenCheck {
        String check(String loginUserId, String loginToken);
    }

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final long SESSION_TIMEOUT = 20000;

    private final DatagramSocket socket;
    private Thread thread;
    private volatile TokenCheck tokenCheck = new TokenCheck() {
        @Override
        public String check(String loginUserId, String loginToken) {
            return loginToken == null || loginToken.isEmpty() ? null : loginUserId;
        }
    };
    // Touched by the serving thread only
    private final Map<SocketAddress, String> users = new HashMap<>();
    private final Map<String, SocketAddress> addresses = new HashMap<>();
    private final Map<SocketAddress, Long> lastSeen = new HashMap<>();
    private final Map<String, List<JSONObject>> offline = new HashMap<>();
    private final Map<String, Boolean> relayed = new LinkedHashMap<String, Boolean>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Boolean> eldest) {
            return size() > 10000;
        }
    };

    public ImServer(int port) throws SocketException {
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
    }

    public void setTokenCheck(TokenCheck tokenCheck) {
        this.tokenCheck = tokenCheck;
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public ImServer start() {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buf = new byte[65507];
                while (!socket.isClosed()) {
                    DatagramPacket packet = new DatagramPacket(buf, buf.length);
                    try {
                        socket.receive(packet);
                        handle(JSON.parseObject(new String(packet.getData(), 0, packet.getLength(), UTF8)),
                                packet.getSocketAddress());
                    } catch (IOException e) {
                        // closed, or a datagram that could not go out
                    } catch (RuntimeException e) {
                        // not a packet of the protocol
                    }
                }
            }
        }, "ImServer-" + getPort());
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    /** Returns once the port is free again. */
    public void stop() throws InterruptedException {
        socket.close();
        if (thread != null) {
            thread.join();
        }
    }

    private void handle(JSONObject p, SocketAddress from) throws IOException {
        int type = p.getIntValue("type");
        if (type == 0) {
            login(p, from);
            return;
        }
        String userId = users.get(from);
        if (userId == null) {
            JSONObject error = new JSONObject();
            error.put("errorCode", 301);
            error.put("errorMsg", "not logged in");
            send(from, packet(52, error.toJSONString(), null, null, null, false, 0));
            return;
        }
        lastSeen.put(from, System.currentTimeMillis());
        flush(userId, from);
        switch (type) {
            case 1:
                send(from, packet(51, null, null, userId, null, false, 0));
                break;
            case 2:
                String fp = p.getString("fp");
                if (fp == null || relayed.put(fp, Boolean.TRUE) == null) {
                    deliver(packet(2, p.getString("dataContent"), userId, p.getString("to"), fp,
                            p.getBooleanValue("QoS"), p.getIntValue("typeu")));
                }
                if (p.getBooleanValue("QoS") && fp != null) {
                    send(from, packet(4, fp, null, userId, null, false, 0));
                }
                break;
            case 3:
                users.remove(from);
                lastSeen.remove(from);
                if (from.equals(addresses.get(userId))) {
                    addresses.remove(userId);
                }
                break;
            default:
                break;
        }
    }

    private void login(JSONObject p, SocketAddress from) throws IOException {
        JSONObject login = JSON.parseObject(p.getString("dataContent"));
        String userId = login == null ? null
                : tokenCheck.check(login.getString("loginUserId"), login.getString("loginToken"));
        JSONObject answer = new JSONObject();
        answer.put("code", userId == null ? 1 : 0);
        if (userId != null) {
            String old = users.remove(from);
            if (old != null) {
                addresses.remove(old);
            }
            SocketAddress oldAddress = addresses.put(userId, from);
            if (oldAddress != null) {
                users.remove(oldAddress);
                lastSeen.remove(oldAddress);
            }
            users.put(from, userId);
            lastSeen.put(from, System.currentTimeMillis());
        }
        send(from, packet(50, answer.toJSONString(), null, userId, null, false, 0));
        if (userId != null) {
            flush(userId, from);
        }
    }

    private void flush(String userId, SocketAddress address) throws IOException {
        List<JSONObject> queued = offline.remove(userId);
        if (queued != null) {
            for (JSONObject q : queued) {
                send(address, q);
            }
        }
    }

    private void deliver(JSONObject data) throws IOException {
        String to = data.getString("to");
        SocketAddress address = to == null ? null : addresses.get(to);
        if (address != null && System.currentTimeMillis() - lastSeen.get(address) < SESSION_TIMEOUT) {
            send(address, data);
        } else if (to != null) {
            List<JSONObject> queue = offline.get(to);
            if (queue == null) {
                queue = new ArrayList<>();
                offline.put(to, queue);
            }
            queue.add(data);
        }
    }

    private static JSONObject packet(int type, String dataContent, String from, String to, String fp, boolean qos,
                                     int typeu) {
        JSONObject p = new JSONObject(true);
        p.put("type", type);
        p.put("dataContent", dataContent);
        p.put("from", from);
        p.put("to", to);
        p.put("fp", fp);
        p.put("QoS", qos);
        p.put("typeu", typeu);
        return p;
    }

    private void send(SocketAddress to, JSONObject p) throws IOException {
        byte[] data = p.toJSONString().getBytes(UTF8);
        socket.send(new DatagramPacket(data, data.length, to));
    }

    public static void main(String[] args) throws Exception {
        ImServer server = new ImServer(args.length > 0 ? Integer.parseInt(args[0]) : 7999).start();
        System.out.println("ImServer listening on UDP " + InetAddress.getLoopbackAddress().getHostAddress() + ":"
                + server.getPort() + " (run the app with -Dshop.im.host=127.0.0.1 -Dshop.im.port="
                + server.getPort() + ")");
        Thread.currentThread().join();
    }
}
