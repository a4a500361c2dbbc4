/*
 * Static text helpers: half-up number formatting to at most or exactly two decimals, query-string
 * parsing, regex checks for URLs and for all-CJK or all-Latin text, and readable file sizes. The
 * two DecimalFormat instances are configured once in the static block and shared by every call.
 */
package com.pritelor.common.util;

import android.text.TextUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.regex.Pattern;

public class StringUtil {

    private static final DecimalFormat decimalFormat = new DecimalFormat("0.##");// 最多两位，没有就不补

    private static final DecimalFormat decimalTwoFormat = new DecimalFormat("0.00");// 两位小数，没有就补零

    private static final Pattern URL = Pattern.compile("^(https|http)://[^/?#]+(net|com|.com.cn|org|me)([:/?#].*)?$");

    private static final Pattern CHINESECHARACTER = Pattern.compile("[\\u4e00-\\u9fa5]+");

    private static final Pattern ENGLISHCHARACTER = Pattern.compile("[A-Za-z]+");

    static {
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        decimalTwoFormat.setRoundingMode(RoundingMode.HALF_UP);
    }

    public static String getDecimalString(Object obj) {

        // Takes a Number; for example 3.0 prints as "3" and 1.5 as "1.5".
        return decimalFormat.format(obj);
    }

    public static String getDecimalString(Object obj, DecimalFormat decimalFormat) {

        return decimalFormat.format(obj);
    }

    public static String getTwoDecimalString(Object obj) {

        // Always keeps two decimals, so 3 becomes "3.00".
        return decimalTwoFormat.format(obj);
    }

    public static HashMap<String, String> getUrlParams(String url) {
        HashMap<String, String> map = new HashMap<>();
        // Everything after the first '?' is parsed; with no '?', indexOf returns -1, so the whole
        // string is treated as the query.
        String paramsUrl = url.substring(url.indexOf("?") + 1, url.length());
        String[] paramsAry = paramsUrl.split("&");
        for (String anAryParamsAry : paramsAry) {
            String[] strAry = anAryParamsAry.split("=");
            // Pairs with no '=' or an empty value such as "a=" are skipped, and a later duplicate
            // key overwrites an earlier one.
            if (strAry.length > 1) {
                map.put(strAry[0], strAry[1]);
            }
        }
        return map;
    }

    public static boolean isUrl(String str) {
        if (str != null && str.trim().length() != 0) {
            // matches() needs the whole string to fit, starting with an http or https scheme.
            return URL.matcher(str).matches();
        }
        return false;
    }

    /**
     * 判断字符是否全为汉字字符
     *
     * @param text 传入字符数据
     * @return true 全为汉字字符, 否则 false
     */
    public static boolean isChineseCharacter(String text) {
        // Every character must lie in U+4E00 to U+9FA5; null or empty input gives false.
        return !TextUtils.isEmpty(text) && CHINESECHARACTER.matcher(text).matches();
    }

    /**
     * 判断字符是否全为英文字符
     *
     * @param text 传入字符数据
     * @return true 全为英文字符, 否则 false
     */
    public static boolean isEnglishCharacter(String text) {
        return !TextUtils.isEmpty(text) && ENGLISHCHARACTER.matcher(text).matches();
    }

    /**
     * 将字节形式转为KB MB GB 等形式
     * @param size 字节
     */
    public static String formatFileSize(long size) {
        String fileSizeString = "";
        // Each step divides by another 1024, and the first quotient below 1 picks the unit. For
        // example, 1536 gives 1.5 and then below 1, so it prints "1.5KB"; 500 prints "500B".
        double temp = size / 1024.0;
        if (temp < 1) {
            fileSizeString = Long.toString(size) + "B";
        } else {
            temp = temp / 1024.0;
            if (temp < 1) {
                fileSizeString =
                        StringUtil.getDecimalString(size / 1024.0) + "KB";
            } else {
                temp = temp / 1024.0;
                if (temp < 1) {
                    fileSizeString = StringUtil.getDecimalString(size / (1024 * 1024.0)) + "MB";
                } else {
                    temp = temp / 1024.0;
                    if (temp < 1) {
                        fileSizeString = StringUtil.getDecimalString(size / (1024 * 1024 * 1024.0)) + "GB";
                    } else {
                        // Sizes of 1024 TB or more still print in TB.
                        fileSizeString = StringUtil.getDecimalString(size / (1024 * 1024 * 1024 * 1024.0)) + "TB";
                    }
                }
            }
        }
        return fileSizeString;
    }
}
