/*
 * Accepts an edit only if the text it would produce still matches the pattern.
 */
package com.pritelor.shop.android.widget;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * 金额输入过滤器：整数部分最多 digitsBeforeZero 位，小数部分最多 digitsAfterZero 位。
 */
public class DecimalDigitsInputFilter implements InputFilter {
    private Pattern pattern;

    public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
        pattern = Pattern.compile("[0-9]{0," + digitsBeforeZero + "}(\\.[0-9]{0," + digitsAfterZero + "})?");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (start == end) {
            // deletions are always allowed
            return null;
        }
        // The would-be text is the old text with dest[dstart, dend) replaced by the typed text.
        // With limits 5 and 2, typing 3 after 12.45 gives 12.453. That fails the pattern, so
        // returning "" discards the typed text.
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        return pattern.matcher(result).matches() ? null : "";
    }
}
