// Stand-in for ShareSDK (sharing service, not rebuilt): there is no SDK log to switch off.
package cn.sharesdk.framework;

public class ShareSDK {
    public static void closeDebug() {
    }
}
