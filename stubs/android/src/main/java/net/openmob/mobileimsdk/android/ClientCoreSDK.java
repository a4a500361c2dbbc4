// Stand-in for MobileIMSDK's Android client core (ClientCoreSDK with its UDP sender/receiver and daemons): one UDP
// socket to ConfigEntity's server, a receiving thread, keep-alive, automatic re-login, QoS resends; events are
// delivered on the main thread. Wire protocol: see stubs/server ImServer.
package net.openmob.mobileimsdk.android;

import android.os.Handler;
import android.os.Looper;

import net.openmob.mobileimsdk.android.conf.ConfigEntity;
import net.openmob.mobileimsdk.android.event.ChatBaseEvent;
import net.openmob.mobileimsdk.android.event.ChatTransDataEvent;
import net.openmob.mobileimsdk.android.event.MessageQoSEvent;
import net.openmob.mobileimsdk.server.protocal.Protocal;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps one singleton UDP link. init opens the socket, a daemon thread parses each datagram into a
 * Protocal, a one-second timer drives tick, and every listener call is posted to the main looper.
 * A log-in stays wanted until release, sendLoginout or a non-zero LOGIN_RESPONSE code clears
 * loginUserId. Until a successful answer arrives, tick resends the log-in every three seconds;
 * after one, keep-alives go out every five seconds until sixteen silent seconds report the link
 * broken. A QoS message sent at 0 s is resent on the ticks near 2 s and 4 s, then reported lost
 * near 6 s if no RECEIVED carries its fingerprint.
 */
public class ClientCoreSDK {
    public static final int CODE_OK = 0;
    public static final int NO_LOGIN = 1;
    public static final int DATA_SEND_FAILED = 3;
    public static final int BROKEN_CONNECT_TO_SERVER = 201;
    public static final int CLIENT_SDK_NO_INITIALED = 203;
    public static final int TO_SERVER_NET_INFO_NOT_SETUP = 205;
    public static final int RESPONSE_FOR_UNLOGIN = 301;

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final long TICK = 1000;
    private static final long KEEP_ALIVE_INTERVAL = 5000;
    private static final long LINK_TIMEOUT = 16000;
    private static final long RELOGIN_INTERVAL = 3000;
    private static final long QOS_RESEND_INTERVAL = 2000;
    private static final int QOS_MAX_RESEND = 2;

    private static ClientCoreSDK instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Pending> qosSending = new ConcurrentHashMap<>();
    private volatile ChatBaseEvent chatBaseEvent;
    private volatile ChatTransDataEvent chatTransDataEvent;
    private volatile MessageQoSEvent messageQoSEvent;
    private volatile DatagramSocket socket;
    private Timer daemon;
    private volatile String loginUserId;
    private volatile String loginToken;
    private volatile String currentLoginUserId;
    private volatile boolean connected;
    private volatile long lastHeard;
    private volatile long lastKeepAlive;
    private volatile long lastLoginSent;

    private static class Pending {
        final Protocal protocal;
        long sentAt = System.currentTimeMillis();
        int resends;

        Pending(Protocal protocal) {
            this.protocal = protocal;
        }
    }

    public static synchronized ClientCoreSDK getInstance() {
        if (instance == null) {
            instance = new ClientCoreSDK();
        }
        return instance;
    }

    /** Opens the socket and starts the receiving thread and the daemon; does nothing when already open. */
    public synchronized void init() throws IOException {
        if (socket != null) {
            return;
        }
        final DatagramSocket s = new DatagramSocket();
        socket = s;
        Thread receiver = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buf = new byte[65507];
                while (!s.isClosed()) {
                    DatagramPacket packet = new DatagramPacket(buf, buf.length);
                    try {
                        s.receive(packet);
                    } catch (IOException e) {
                        continue;
                    }
                    Protocal p = Protocal.parse(new String(packet.getData(), 0, packet.getLength(), UTF8));
                    if (p != null && s == socket) {
                        onReceived(p);
                    }
                }
            }
        }, "IM-receiver");
        receiver.setDaemon(true);
        receiver.start();
        daemon = new Timer("IM-daemon", true);
        daemon.schedule(new TimerTask() {
            @Override
            public void run() {
                tick();
            }
        }, TICK, TICK);
    }

    /** Closes the socket and forgets the log-in and the messages waiting for receipts. */
    public synchronized void release() {
        if (socket != null) {
            socket.close();
            socket = null;
            daemon.cancel();
            daemon = null;
        }
        loginUserId = null;
        loginToken = null;
        currentLoginUserId = null;
        connected = false;
        qosSending.clear();
    }

    public void setChatBaseEvent(ChatBaseEvent chatBaseEvent) {
        this.chatBaseEvent = chatBaseEvent;
    }

    public void setChatTransDataEvent(ChatTransDataEvent chatTransDataEvent) {
        this.chatTransDataEvent = chatTransDataEvent;
    }

    public void setMessageQoSEvent(MessageQoSEvent messageQoSEvent) {
        this.messageQoSEvent = messageQoSEvent;
    }

    public boolean isConnectedToServer() {
        return connected;
    }

    public String getCurrentLoginUserId() {
        return currentLoginUserId != null ? currentLoginUserId : loginUserId;
    }

    /** Sends the log-in; the answer comes through ChatBaseEvent.onLoginMessage. It is resent until answered. */
    public int sendLogin(String userId, String token) {
        try {
            init();
        } catch (IOException e) {
            return DATA_SEND_FAILED;
        }
        loginUserId = userId;
        loginToken = token;
        connected = false;
        return sendLoginPacket();
    }

    public int sendLoginout() {
        int code = CODE_OK;
        if (socket != null && loginUserId != null) {
            code = send(new Protocal(Protocal.LOGOUT, null, getCurrentLoginUserId(), null, false, null));
        }
        loginUserId = null;
        connected = false;
        return code;
    }

    /** With QoS the message is resent until the server's receipt, then reported received or lost. */
    public int sendCommonData(String dataContent, String toUserId, boolean QoS, String fp) {
        if (socket == null) {
            return CLIENT_SDK_NO_INITIALED;
        }
        if (loginUserId == null) {
            return NO_LOGIN;
        }
        Protocal p = new Protocal(Protocal.COMMON_DATA, dataContent, getCurrentLoginUserId(), toUserId, QoS,
                fp != null ? fp : Protocal.genFingerPrint());
        if (QoS) {
            qosSending.put(p.getFp(), new Pending(p));
        }
        int code = send(p);
        if (code != CODE_OK) {
            qosSending.remove(p.getFp());
        }
        return code;
    }

    private int sendLoginPacket() {
        JSONObject login = new JSONObject();
        try {
            login.put("loginUserId", loginUserId).put("loginToken", loginToken);
        } catch (JSONException e) {
            return DATA_SEND_FAILED;
        }
        lastLoginSent = System.currentTimeMillis();
        return send(new Protocal(Protocal.LOGIN, login.toString(), loginUserId, null, false, null));
    }

    private int send(Protocal p) {
        DatagramSocket s = socket;
        if (s == null) {
            return CLIENT_SDK_NO_INITIALED;
        }
        if (ConfigEntity.serverIP == null || ConfigEntity.serverUDPPort <= 0) {
            return TO_SERVER_NET_INFO_NOT_SETUP;
        }
        try {
            byte[] data = p.toJson().getBytes(UTF8);
            s.send(new DatagramPacket(data, data.length, InetAddress.getByName(ConfigEntity.serverIP),
                    ConfigEntity.serverUDPPort));
            return CODE_OK;
        } catch (IOException e) {
            return DATA_SEND_FAILED;
        }
    }

    private void onReceived(final Protocal p) {
        lastHeard = System.currentTimeMillis();
        switch (p.getType()) {
            case Protocal.LOGIN_RESPONSE:
                final int code = read(p.getDataContent()).optInt("code", -1);
                if (loginUserId == null) {
                    return;
                }
                final String userId = p.getTo() != null ? p.getTo() : loginUserId;
                if (code == CODE_OK) {
                    currentLoginUserId = userId;
                    connected = true;
                } else {
                    // 被拒绝：不再自动重登
                    loginUserId = null;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (chatBaseEvent != null) {
                            chatBaseEvent.onLoginMessage(userId, code);
                        }
                    }
                });
                break;
            case Protocal.COMMON_DATA:
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (chatTransDataEvent != null) {
                            chatTransDataEvent.onTransBuffer(p.getFp(), p.getFrom(), p.getDataContent());
                        }
                    }
                });
                break;
            case Protocal.RECEIVED:
                if (p.getDataContent() != null && qosSending.remove(p.getDataContent()) != null) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (messageQoSEvent != null) {
                                messageQoSEvent.messagesBeReceived(p.getDataContent());
                            }
                        }
                    });
                }
                break;
            case Protocal.ERROR:
                final int errorCode = read(p.getDataContent()).optInt("errorCode", -1);
                if (errorCode == RESPONSE_FOR_UNLOGIN) {
                    connected = false;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (chatTransDataEvent != null) {
                            chatTransDataEvent.onErrorResponse(errorCode, read(p.getDataContent()).optString("errorMsg"));
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /** Keep-alive, loss of the link, re-login and QoS resends, once a second. */
    private void tick() {
        long now = System.currentTimeMillis();
        if (loginUserId != null) {
            if (connected) {
                if (now - lastHeard > LINK_TIMEOUT) {
                    connected = false;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (chatBaseEvent != null) {
                                chatBaseEvent.onLinkCloseMessage(BROKEN_CONNECT_TO_SERVER);
                            }
                        }
                    });
                } else if (now - lastKeepAlive >= KEEP_ALIVE_INTERVAL) {
                    lastKeepAlive = now;
                    send(new Protocal(Protocal.KEEP_ALIVE, null, getCurrentLoginUserId(), null, false, null));
                }
            } else if (now - lastLoginSent >= RELOGIN_INTERVAL) {
                sendLoginPacket();
            }
        }
        final ArrayList<Protocal> lost = new ArrayList<>();
        Iterator<Pending> it = qosSending.values().iterator();
        while (it.hasNext()) {
            Pending pending = it.next();
            if (now - pending.sentAt >= QOS_RESEND_INTERVAL) {
                if (pending.resends >= QOS_MAX_RESEND) {
                    it.remove();
                    lost.add(pending.protocal);
                } else {
                    pending.resends++;
                    pending.sentAt = now;
                    send(pending.protocal);
                }
            }
        }
        if (!lost.isEmpty()) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (messageQoSEvent != null) {
                        messageQoSEvent.messagesLost(lost);
                    }
                }
            });
        }
    }

    private static JSONObject read(String json) {
        try {
            return new JSONObject(json != null ? json : "{}");
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }
}
