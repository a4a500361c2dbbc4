/*
 * Wraps the MobileIMSDK client in one process-wide object that logs in, logs out and sends chat
 * data. Each network call is queued on a single daemon worker thread, so the calls run one at a
 * time in the order they were made. Failures found on that thread are posted to the main looper
 * before they reach the listeners. The login details are kept in fields so that netWorkChanged can
 * log in again once the network comes back, and logOut clears the user name to stop that. A
 * listener that is null when an event arrives simply misses that event.
 */
package com.pritelor.dialoguelibrary.connect.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pritelor.dialoguelibrary.connect.interfaces.ConnectionLoginListener;
import com.pritelor.dialoguelibrary.connect.interfaces.MessageSendErrorListener;
import com.pritelor.dialoguelibrary.util.DownLoadHelper;
import com.pritelor.dialoguelibrary.util.NetworkUtil;

import net.openmob.mobileimsdk.android.ClientCoreSDK;
import net.openmob.mobileimsdk.android.conf.ConfigEntity;
import net.openmob.mobileimsdk.android.event.ChatBaseEvent;
import net.openmob.mobileimsdk.android.event.ChatTransDataEvent;
import net.openmob.mobileimsdk.android.event.MessageQoSEvent;
import net.openmob.mobileimsdk.server.protocal.Protocal;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 即时通讯连接（MobileIMSDK 客户端）。网络操作在后台线程，回调都在主线程。
 */
public class ConnectionManager {
    /**
     * Created lazily under the class lock in getInstance and never cleared.
     */
    private static ConnectionManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One thread keeps login, logout and sends in submission order. The daemon flag stops this
     * thread from holding the process open.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "IM-connection");
            thread.setDaemon(true);
            return thread;
        }
    });
    private ConnectionLoginListener loginListener;
    private MessageSendErrorListener sendErrorListener;
    /**
     * Kept so the session can reconnect. It is null after logOut, which turns off the reconnect in
     * netWorkChanged.
     */
    private String userName;
    private String token;
    private int userType;
    /**
     * Starts as true, so only a move from disconnected back to connected can trigger a relogin.
     * The first connected report does nothing.
     */
    private boolean netWorkConnected = true;

    public static synchronized ConnectionManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    private ConnectionManager() {
        // The SDK's base event is registered once here. It forwards login results and link
        // closures to whatever loginListener is set when the event happens, so the listener can be
        // swapped without registering again.
        ClientCoreSDK.getInstance().setChatBaseEvent(new ChatBaseEvent() {
            @Override
            public void onLoginMessage(String userId, int errorCode) {
                if (loginListener != null) {
                    loginListener.onLoginMessage(userId, errorCode);
                }
            }

            @Override
            public void onLinkCloseMessage(int errorCode) {
                if (loginListener != null) {
                    loginListener.onLinkCloseMessage(errorCode);
                }
            }
        });
    }

    public void setLoginListener(ConnectionLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public void setSendErrorListener(MessageSendErrorListener sendErrorListener) {
        this.sendErrorListener = sendErrorListener;
    }

    public void setChatTransDataEvent(ChatTransDataEvent chatTransDataEvent) {
        ClientCoreSDK.getInstance().setChatTransDataEvent(chatTransDataEvent);
    }

    public void setMessageQosEvent(MessageQoSEvent messageQoSEvent) {
        ClientCoreSDK.getInstance().setMessageQoSEvent(messageQoSEvent);
    }

    /**
     * type：用户类型（2 商家），服务器不需要
     */
    public void login(final String userName, final String token, int type) {
        this.userName = userName;
        this.token = token;
        this.userType = type;
        // The server address and port are copied from DownLoadHelper on every login, so a changed
        // address takes effect on the next login or reconnect.
        worker.execute(new Runnable() {
            @Override
            public void run() {
                ConfigEntity.serverIP = DownLoadHelper.releaseIp;
                ConfigEntity.serverUDPPort = DownLoadHelper.releasePort;
                final int code = ClientCoreSDK.getInstance().sendLogin(userName, token);
                // Only a failed send of the login request is reported from here, with the SDK code
                // passed to onLoginMessage. The user name reported is the one captured by this
                // call.
                if (code != ClientCoreSDK.CODE_OK) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (loginListener != null) {
                                loginListener.onLoginMessage(userName, code);
                            }
                        }
                    });
                }
            }
        });
    }

    public void logOut() {
        // The name is cleared at once, before the worker runs, so a network change that arrives in
        // between cannot start a new login. The token and type stay set but go unused until login
        // is called again.
        userName = null;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // Logout is sent before release, and both run after any login or send that is
                // already queued.
                ClientCoreSDK.getInstance().sendLoginout();
                ClientCoreSDK.getInstance().release();
            }
        });
    }

    /**
     * 带 QoS 发送：送达回调 MessageQoSEvent.messagesBeReceived(fp)，发不出回调 sendErrorListener
     */
    public void sendData(final String dataContent, final String toUserId, final String fingerPrint) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // The true argument asks for QoS on this message, and the fingerprint identifies
                // the message for delivery tracking.
                final int code = ClientCoreSDK.getInstance().sendCommonData(dataContent, toUserId, true, fingerPrint);
                if (code != ClientCoreSDK.CODE_OK) {
                    // When the send fails, a Protocal is rebuilt from the same content, the
                    // current login user id, the recipient, the QoS flag and the fingerprint, so
                    // the error listener can tell which message failed.
                    final Protocal protocal = new Protocal(2, dataContent,
                            ClientCoreSDK.getInstance().getCurrentLoginUserId(), toUserId, true, fingerPrint);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (sendErrorListener != null) {
                                sendErrorListener.onMessageSendError(protocal, code);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 网络恢复时重新登录
     */
    public void netWorkChanged(boolean isConnected, NetworkUtil.NetType type) {
        // Example: the network is connected, a drop reports false, then recovery reports true. If
        // the SDK is not connected and a user is logged in, login runs again with the stored name,
        // token and type. A repeated true, or a true while the SDK still reports connected, does
        // nothing.
        if (isConnected && !netWorkConnected && userName != null
                && !ClientCoreSDK.getInstance().isConnectedToServer()) {
            login(userName, token, userType);
        }
        // Stored after the check so that the comparison uses the previous state.
        netWorkConnected = isConnected;
    }
}
