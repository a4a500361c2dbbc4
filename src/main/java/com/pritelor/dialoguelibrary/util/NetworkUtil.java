/*
 * Answers network-state questions for the device through Android's ConnectivityManager and the
 * java.net interface list. Each ConnectivityManager-based check first gets the manager from
 * getSystemConnectivityManager, which returns null instead of throwing. Callers treat a null
 * manager or null network info as not connected. Most checks look only at the active network,
 * while isNetworkOnline scans every network the system reports. getIpAddressString bypasses
 * ConnectivityManager and reads the local interfaces directly. No state is kept between calls.
 */
package com.pritelor.dialoguelibrary.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import com.pritelor.common.util.LogUtil;
import com.pritelor.common.util.ToastUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 用于判断网络状态
 */
public class NetworkUtil {
    //网络的类型：wifi，没有网络，移动网络，其他
    public enum NetType {
        /**
         * Each value string repeats its constant's name, so it equals name() for every constant.
         */
        None("None"),//没有网络
        Mobile("Mobile"),//移动网络
        Wifi("Wifi"),
        Other("Other");//其他

        public String value;

        private NetType(String value) {
            this.value = value;
        }
    }

    private static ConnectivityManager getSystemConnectivityManager(Context context) {
        ConnectivityManager connMgr = null;
        try {
            // Any exception here, such as one caused by a null context, is logged and yields a
            // null return, so every caller must null-check the result.
            connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception e) {
            LogUtil.e("error:" + e.getMessage());
        }
        return connMgr;
    }

    /**
     * is wifi connected
     * 判断wifi是否连接上了
     *
     * @param context the context
     * @return true, if is wifi connected
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectMgr = getSystemConnectivityManager(context);
        boolean isWifiConnected = false;
        if (connectMgr != null) {
            NetworkInfo connectedNetWorkInfo = connectMgr.getActiveNetworkInfo();
            if (connectedNetWorkInfo != null) {
                // True only when the active network is Wi-Fi and connected; an active mobile
                // network leaves the result false.
                if (connectedNetWorkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    isWifiConnected = connectedNetWorkInfo.isConnected();
                } else if (connectedNetWorkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {

                }
            }
        }
        return isWifiConnected;
    }

    /**
     * is mobile connected
     * 判断移动网络是否连接上了
     *
     * @param context the context
     * @return true, if is mobile connected
     */
    public static boolean isMobileConnected(Context context) {
        ConnectivityManager connectMgr = getSystemConnectivityManager(context);
        boolean isMobileConnected = false;
        if (connectMgr != null) {
            NetworkInfo connectedNetWorkInfo = connectMgr.getActiveNetworkInfo();
            if (connectedNetWorkInfo != null) {
                // Mirrors isWifiConnected: only an active, connected mobile network gives true.
                if (connectedNetWorkInfo.getType() == ConnectivityManager.TYPE_WIFI) {

                } else if (connectedNetWorkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    isMobileConnected = connectedNetWorkInfo.isConnected();
                }
            }
        }
        return isMobileConnected;
    }

    /**
     * 判断网络连接是否正常
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = getSystemConnectivityManager(context);
        // A null manager or no active network both count as disconnected.
        NetworkInfo net = cm == null ? null : cm.getActiveNetworkInfo();
        return net != null && net.isConnected();
    }


    /**
     * 判断网络连接是否正常，未连接时提示
     */
    public static boolean isConnectedFailShow(Context context) {
        boolean isConnected = isConnected(context);
        if (!isConnected) {
            // The toast appears only on failure, and the result is still returned so the caller
            // can decide whether to go on.
            ToastUtil.show(context, "当前网络没有连接，请检查网络");
        }
        return isConnected;
    }


    /**
     * get connected type
     * 获取当前的网络类型
     *
     * @param context the context
     * @return the connected type
     */
    public static NetType getConnectedType(Context context) {
        ConnectivityManager cm = getSystemConnectivityManager(context);
        NetworkInfo net = cm == null ? null : cm.getActiveNetworkInfo();
        if (net != null) {
            // Only the active network's legacy type is mapped. Types other than mobile and Wi-Fi
            // become Other, and having no active network gives None.
            switch (net.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    // 移动网络
                    return NetType.Mobile;
                case ConnectivityManager.TYPE_WIFI:
                    // WIFI网络
                    return NetType.Wifi;
                default:
                    return NetType.Other;
            }
        } else {
            return NetType.None;
        }
    }

    /**
     * 判断网络是否连接
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager mConnectivityManager = getSystemConnectivityManager(context);
        if (mConnectivityManager == null) {
            return false;
        } else {
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            // Unlike isConnected, this checks isAvailable, which reports that connectivity is
            // possible rather than that a connection exists.
            return mNetworkInfo != null && mNetworkInfo.isAvailable();
        }
    }

    /**
     * 判断网络连接是否正常
     */
    public static boolean isNetworkOnline(Context context) {
        boolean status = false;
        try {
            ConnectivityManager cm = getSystemConnectivityManager(context);
            if (cm != null) {
                // From Lollipop on, each Network is looked up with getNetworkInfo, and older
                // releases use getAllNetworkInfo. Any connected network sets status to true, and
                // the loops do not stop early.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Network[] networks = cm.getAllNetworks();
                    NetworkInfo networkInfo;
                    for (Network mNetwork : networks) {
                        if (mNetwork == null) continue;
                        networkInfo = cm.getNetworkInfo(mNetwork);
                        if (networkInfo != null && networkInfo.isConnected())
                            status = true;
                    }
                } else {
                    NetworkInfo[] networkInfos = cm.getAllNetworkInfo();
                    for (NetworkInfo tempNetworkInfo : networkInfos) {
                        if (tempNetworkInfo == null) continue;
                        if (tempNetworkInfo.isConnected())
                            status = true;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception leaves status at its current value and is only logged.
            LogUtil.d("Exception:" + e.getMessage());
        }
        return status;
    }

    /**
     * 获取ip
     */
    public static String getIpAddressString() {
        try {
            for (Enumeration<NetworkInterface> enNetI =
                 NetworkInterface.getNetworkInterfaces(); enNetI.hasMoreElements(); ) {
                NetworkInterface netI = enNetI.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = netI
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Returns the first IPv4 address that is not loopback, in interface
                    // enumeration order, and skips IPv6 addresses.
                    if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // An empty string means no such address was found or the interface list could not be read.
        return "";
    }
}
