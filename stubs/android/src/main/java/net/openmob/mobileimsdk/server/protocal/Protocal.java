// Stand-in for MobileIMSDK's Protocal: one packet of the IM wire protocol (one JSON object per UDP datagram,
// described at the top of stubs/server ImServer).
package net.openmob.mobileimsdk.server.protocal;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Protocal {
    public static final int LOGIN = 0, KEEP_ALIVE = 1, COMMON_DATA = 2, LOGOUT = 3, RECEIVED = 4;
    public static final int LOGIN_RESPONSE = 50, KEEP_ALIVE_RESPONSE = 51, ERROR = 52;

    private int type;
    private String dataContent;
    private String from;
    private String to;
    private String fp;
    private boolean QoS;
    private int typeu;

    public Protocal(int type, String dataContent, String from, String to, boolean QoS, String fp) {
        this.type = type;
        this.dataContent = dataContent;
        this.from = from;
        this.to = to;
        this.QoS = QoS;
        this.fp = fp;
    }

    /** 消息指纹（消息id）：一个 UUID */
    public static String genFingerPrint() {
        return UUID.randomUUID().toString();
    }

    public int getType() {
        return type;
    }

    public String getDataContent() {
        return dataContent;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getFp() {
        return fp;
    }

    public String toJson() {
        try {
            return new JSONObject().put("type", type).put("dataContent", dataContent).put("from", from)
                    .put("to", to).put("fp", fp).put("QoS", QoS).put("typeu", typeu).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Null when the text is no packet. */
    public static Protocal parse(String json) {
        try {
            JSONObject o = new JSONObject(json);
            Protocal p = new Protocal(o.getInt("type"), o.optString("dataContent", null), o.optString("from", null),
                    o.optString("to", null), o.optBoolean("QoS"), o.optString("fp", null));
            p.typeu = o.optInt("typeu");
            return p;
        } catch (JSONException e) {
            return null;
        }
    }
}
