// Stand-in for JPush's local notification (push service, not rebuilt): the fields the app sets.
// JPushInterface.addLocalNotification posts it through Android's NotificationManager.
package cn.jpush.android.data;

public class JPushLocalNotification {
    private String content;
    private String extras;
    private long broadcastTime;

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    /** A JSON object as text, handed back as JPushInterface.EXTRA_EXTRA when tapped. */
    public void setExtras(String extras) {
        this.extras = extras;
    }

    public String getExtras() {
        return extras;
    }

    /** When to post it, in epoch milliseconds. */
    public void setBroadcastTime(long broadcastTime) {
        this.broadcastTime = broadcastTime;
    }

    public long getBroadcastTime() {
        return broadcastTime;
    }
}
