/*
 * Caps typed text at a weighted length, where each character from U+4E00 to U+9FA5 counts as 2 and
 * any other char as 1. filter measures the part of the field that survives the edit, then trims
 * the incoming text to whatever room is left. The static helpers count those characters and cut a
 * prefix by the same weights.
 */
package com.pritelor.shop.android.widget;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * 名称长度过滤器：一个汉字算 2 个长度，其余字符算 1 个，总长度不超过 max。
 */
public class NameLengthFilter implements InputFilter {
    private int max;

    public NameLengthFilter(int max) {
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Weighted length of the text before and after the replaced range [dstart, dend); e.g. max
        // 10 and dest "ab中" with the cursor at the end give keep 4 and room for 6.
        int keep = getLength(dest.subSequence(0, dstart)) + getLength(dest.subSequence(dend, dest.length()));
        int available = max - keep;
        if (available <= 0) {
            return "";
        }
        CharSequence input = source.subSequence(start, end);
        CharSequence cut = cutByMax(input, available);
        // null keeps the input as typed
        return cut.length() == input.length() ? null : cut;
    }

    /**
     * 汉字（U+4E00 到 U+9FA5）的个数。
     */
    public static int getChineseCount(String str) {
        int count = 0;
        if (!TextUtils.isEmpty(str)) {
            for (int i = 0; i < str.length(); i++) {
                if (isChinese(str.charAt(i))) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * 长度不超过 max 的最长前缀。
     */
    public static CharSequence getStrByMax(String str, int max) {
        return TextUtils.isEmpty(str) ? "" : cutByMax(str, max);
    }

    private static CharSequence cutByMax(CharSequence str, int max) {
        int length = 0;
        for (int i = 0; i < str.length(); i++) {
            // Example with max 3 and "a中b": 1, then 3, then 4 > 3 at index 2, so "a中" is returned;
            // a weight-2 char that would overshoot by one is dropped whole.
            length += isChinese(str.charAt(i)) ? 2 : 1;
            if (length > max) {
                return str.subSequence(0, i);
            }
        }
        return str;
    }

    private static int getLength(CharSequence str) {
        return str.length() + getChineseCount(str.toString());
    }

    private static boolean isChinese(char c) {
        return c >= '\u4e00' && c <= '\u9fa5';
    }
}
