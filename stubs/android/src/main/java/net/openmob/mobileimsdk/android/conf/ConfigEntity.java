// Stand-in for MobileIMSDK's ConfigEntity: the IM server's address.
package net.openmob.mobileimsdk.android.conf;

public class ConfigEntity {
    public static String serverIP;
    public static int serverUDPPort;
}
