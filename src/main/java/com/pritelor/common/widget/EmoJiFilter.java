/*
 * Strips emoji from text typed or pasted into an input field, and offers a helper that attaches
 * this filter to an EditText and an emoji check for a single string. The filter works on the whole
 * source, so the replacement it returns drops any spans the source carried.
 */
package com.pritelor.common.widget;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

import com.pritelor.common.util.ContextUtil;
import com.vdurmont.emoji.EmojiManager;
import com.vdurmont.emoji.EmojiParser;

/**
 * Emoji过滤器
 */
public class EmoJiFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Empty input yields an empty replacement, so nothing is inserted.
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        return EmojiParser.removeAllEmojis(source.toString());
    }

    /**
     * 将本过滤器 关联到指定输入框
     */
    public static void AddEmoJiFilter(EditText editText) {
        ContextUtil.AddFilter(editText, new EmoJiFilter());
    }


    /**
     * 检测是否为emoji表情
     */
    public static boolean isEmoJi(String string) {
        return !TextUtils.isEmpty(string) && EmojiManager.isEmoji(string);
    }
}
