/*
 * A small plain-Java IM client over ImServer's wire protocol (see ImServer), for the customer side and tests:
 * log-in, sending with QoS (resent until the server's receipt), and the list of received messages.
 */
package com.pritelor.stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Talks ImServer's UDP JSON protocol over one DatagramSocket. A daemon thread started by the
 * constructor reads incoming datagrams and skips any that do not parse. It records log-in answers
 * (50), messages (2) and receipts (4) under this object's lock, then wakes waiters with notifyAll.
 * login and send send their packet and then wait on that same lock; wait releases the lock, so the
 * reader can record the answer. A keep-alive goes out each time 5 s pass with no datagram.
 * Received messages are never removed, so waitFor can return one it has already returned. close
 * ends the reader thread by closing the socket.
 */
public class ImClient implements Closeable {
    public static class Message {
        public final String from;
        public final String dataContent;
        public final String fp;

        Message(String from, String dataContent, String fp) {
            this.from = from;
            this.dataContent = dataContent;
            this.fp = fp;
        }
    }

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final DatagramSocket socket;
    private final InetSocketAddress server;
    private final String userId;
    private final String token;
    private final List<Message> received = new ArrayList<>();
    private final Set<String> receipts = new HashSet<>();
    private Integer loginCode;

    public ImClient(String host, int port, String userId, String token) throws IOException {
        this.server = new InetSocketAddress(host, port);
        this.userId = userId;
        this.token = token;
        this.socket = new DatagramSocket();
        socket.setSoTimeout(5000);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                receive();
            }
        }, "ImClient-" + userId);
        t.setDaemon(true);
        t.start();
    }

    /** Blocks until the server answers (up to about 6 s); true when accepted. */
    public boolean login() throws IOException {
        JSONObject login = new JSONObject();
        login.put("loginUserId", userId);
        login.put("loginToken", token);
        synchronized (this) {
            loginCode = null;
            return sendUntilAnswered(0, login.toJSONString(), null, null) && loginCode == 0;
        }
    }

    /** Sends with QoS; returns the fingerprint once the server's receipt came, else null. */
    public String send(String toUserId, String dataContent) throws IOException {
        String fp = UUID.randomUUID().toString();
        return sendUntilAnswered(2, dataContent, toUserId, fp) ? fp : null;
    }

    /** A copy of the messages received so far. */
    public synchronized List<Message> getReceived() {
        return new ArrayList<>(received);
    }

    /** The first received message that matches, waiting up to timeoutMillis for it; null if none came. */
    public synchronized Message waitFor(Predicate<Message> match, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            for (Message m : received) {
                if (match == null || match.test(m)) {
                    return m;
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
    }

    @Override
    public void close() {
        try {
            send(3, null, null, null);
        } catch (IOException e) {
            // closing anyway
        }
        socket.close();
    }

    private void send(int type, String dataContent, String to, String fp) throws IOException {
        JSONObject p = new JSONObject(true);
        p.put("type", type);
        p.put("dataContent", dataContent);
        p.put("from", userId);
        p.put("to", to);
        p.put("fp", fp);
        p.put("QoS", type == 2);
        p.put("typeu", 0);
        byte[] data = p.toJSONString().getBytes(UTF8);
        socket.send(new DatagramPacket(data, data.length, server));
    }

    /** Sends up to 3 times, 2 s apart, until the log-in answer (fp null) or the receipt of fp comes. */
    private synchronized boolean sendUntilAnswered(int type, String dataContent, String to, String fp)
            throws IOException {
        for (int i = 0; i < 3; i++) {
            send(type, dataContent, to, fp);
            long end = System.currentTimeMillis() + 2000;
            for (long left = 2000; left > 0; left = end - System.currentTimeMillis()) {
                if (fp == null ? loginCode != null : receipts.contains(fp)) {
                    return true;
                }
                try {
                    wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return false;
                }
            }
        }
        return fp == null ? loginCode != null : receipts.contains(fp);
    }

    private void receive() {
        byte[] buf = new byte[65507];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(packet);
            } catch (SocketTimeoutException e) {
                try {
                    send(1, null, null, null); // keep-alive
                } catch (IOException ignored) {
                    // next round
                }
                continue;
            } catch (IOException e) {
                continue;
            }
            JSONObject p;
            try {
                p = JSON.parseObject(new String(packet.getData(), 0, packet.getLength(), UTF8));
            } catch (RuntimeException e) {
                continue;
            }
            synchronized (this) {
                switch (p.getIntValue("type")) {
                    case 50:
                        loginCode = JSON.parseObject(p.getString("dataContent")).getIntValue("code");
                        break;
                    case 2:
                        received.add(new Message(p.getString("from"), p.getString("dataContent"), p.getString("fp")));
                        break;
                    case 4:
                        receipts.add(p.getString("dataContent"));
                        break;
                    default:
                        break;
                }
                notifyAll();
            }
        }
    }
}
