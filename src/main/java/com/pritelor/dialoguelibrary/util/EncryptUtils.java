/*
 * Hashing and encoding helpers built on MD5 and Android Base64. They supply the database key, the
 * password digests and the request signature. Every MD5 result passes through MD5String, which
 * renders the 16-byte digest as hex in the case and length the caller chooses.
 */
package com.pritelor.dialoguelibrary.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * 摘要与编码工具：MD5、Base64、密码和请求参数签名、数据库密钥。
 */
public class EncryptUtils {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * 启动时调用：保存设备序列id，之后 DeviceUuidFactory.canInit 才允许打开数据库。
     */
    public static void initContext(Context context) {
        DeviceUuidFactory.Instance.getSerialId(context.getApplicationContext());
    }

    /**
     * 数据库密钥，由本机保存的设备序列id得出，同一安装始终相同。
     */
    public static String getSecret(Context context) {
        // Lowercase 32-character hex, so the key text depends only on the stored serial id.
        return MD5String(DeviceUuidFactory.Instance.getSerialId(context), false, true);
    }

    public static byte[] MD5(String str) {
        try {
            // Every Java platform must provide MD5, so the checked exception is rethrown unchecked
            // instead of being declared. A null str throws from getBytes.
            return MessageDigest.getInstance("MD5").digest(str.getBytes(UTF8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * MD5 的十六进制串；upperCase 为大写，is32 为 32 位，否则取中间 16 位。
     */
    public static String MD5String(String str, boolean upperCase, boolean is32) {
        byte[] digest = MD5(str);
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // Masking with 0xff turns a negative byte into 0..255, so -1 prints as "ff". Each byte
            // gives exactly two hex digits, and 16 bytes give 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        // The short form keeps characters 8 to 23, which are the middle 16 of the 32.
        String hex = is32 ? sb.toString() : sb.substring(8, 24);
        return upperCase ? hex.toUpperCase() : hex;
    }

    public static String Base64EncodeToString(byte[] data) {
        // NO_WRAP keeps the output on one line with no trailing newline.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * 解码失败时返回 null，不抛异常。
     */
    public static String Base64DecodeToString(String str) {
        if (TextUtils.isEmpty(str)) return null;
        try {
            return new String(Base64.decode(str, Base64.DEFAULT), UTF8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * 密码在发给服务器前做单向摘要，注册、登录、找回和修改都经过这里。
     */
    public static String EncryptPassword(String password) {
        return MD5String(password, true, true);
    }

    /**
     * 请求头 BdyAuthCode：参数值排序后以 & 连接再取 MD5，与参数顺序无关。
     */
    public static String paramsEncrypt(String[] values) throws Exception {
        // Sorting a copy leaves the caller's array in its original order. Example: {"b", "a"}
        // becomes "a&b" before hashing, which gives the same uppercase 32-character digest as
        // {"a", "b"}. A null element makes the sort throw.
        String[] sorted = Arrays.copyOf(values, values.length);
        Arrays.sort(sorted);
        return MD5String(TextUtils.join("&", sorted), true, true);
    }
}
