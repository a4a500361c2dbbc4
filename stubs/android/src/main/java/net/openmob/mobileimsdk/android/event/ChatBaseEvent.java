// Stand-in for MobileIMSDK's ChatBaseEvent: log-in answers and loss of the link, on the main thread.
package net.openmob.mobileimsdk.android.event;

public interface ChatBaseEvent {
    void onLoginMessage(String userId, int errorCode);

    void onLinkCloseMessage(int errorCode);
}
