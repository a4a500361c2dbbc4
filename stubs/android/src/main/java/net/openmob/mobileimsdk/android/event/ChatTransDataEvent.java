// Stand-in for MobileIMSDK's ChatTransDataEvent: incoming data and server errors, on the main thread.
package net.openmob.mobileimsdk.android.event;

public interface ChatTransDataEvent {
    void onTransBuffer(String fingerPrintOfProtocal, String fromUserId, String dataContent);

    void onErrorResponse(int errorCode, String errorMessage);
}
