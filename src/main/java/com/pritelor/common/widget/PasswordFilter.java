/*
 * Keeps only characters from 0x21 to 0x7E, so spaces, control characters, CJK and emoji surrogates
 * are dropped; AddPasswordFilter installs it through ContextUtil.
 */
package com.pritelor.common.widget;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import com.pritelor.common.util.ContextUtil;

/**
 * 密码过滤器：只保留可见 ASCII 字符，去掉空白、中文和表情
 */
public class PasswordFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder sb = new StringBuilder();
        boolean changed = false;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (c > 0x20 && c < 0x7f) {
                sb.append(c);
            } else {
                changed = true;
            }
        }
        // Returning null keeps the typed text as is; only when something was removed is the
        // filtered string returned, e.g. "a b" becomes "ab".
        return changed ? sb.toString() : null;
    }

    /**
     * 将本过滤器关联到指定输入框
     */
    public static void AddPasswordFilter(EditText editText) {
        ContextUtil.AddFilter(editText, new PasswordFilter());
    }
}
