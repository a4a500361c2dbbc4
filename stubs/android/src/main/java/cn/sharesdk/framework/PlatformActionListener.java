// Stand-in for ShareSDK's share listener (sharing service, not rebuilt).
// The stand-in share sheet only ever reports a cancelled share.
package cn.sharesdk.framework;

public interface PlatformActionListener {
    void onCancel(Platform platform, int action);
}
