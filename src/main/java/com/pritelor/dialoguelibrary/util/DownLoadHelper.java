/*
 * Holds connection constants: the message server host and port, which can be set through the
 * system properties shop.im.host and shop.im.port, and file download/upload URLs built from a base
 * that shop.file.base can override.
 */
package com.pritelor.dialoguelibrary.util;

public class DownLoadHelper {
    private static final boolean IsAliReleaseIp = true;
    public static final String DebugIp = "192.168.1.145";
    public static final String releaseIp = System.getProperty("shop.im.host", "203.0.113.10");
    public static final int debugPort = 7999;
    public static final int releasePort = Integer.getInteger("shop.im.port", 7999);
    private static final String File_Domain = System.getProperty("shop.file.base", "https://admin.example/file/");
    public static final String Base_Domain = "https://admin.example/";
    /**
     * Built when the class is initialised, so a property set after the class loads has no effect
     * on these URLs.
     */
    public static final String DownLoadFile = File_Domain + "downloadFile.action";
    public static final String UploadFile = File_Domain + "uploadFile.action";
}
