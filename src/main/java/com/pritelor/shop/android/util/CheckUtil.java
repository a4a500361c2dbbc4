/*
 * Static checks for form input, each returning false for a null or empty string.
 */
package com.pritelor.shop.android.util;

import android.text.TextUtils;

import com.pritelor.common.widget.EmoJiFilter;
import com.pritelor.shop.android.widget.NameLengthFilter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CheckUtil {

	public static boolean isMobileNO(String mobile) {
		if (TextUtils.isEmpty(mobile)) {
			return false;
		}
		// matches() tests the whole string: 11 digits starting with 1 and then 3 to 8. For
		// example, 13812345678 passes and 12812345678 fails.
		Pattern p = Pattern.compile("1[3-8][0-9]{9}");
		Matcher m = p.matcher(mobile);
		return m.matches();
	}


	public static boolean isPassword(String password) {
		if (TextUtils.isEmpty(password) || EmoJiFilter.isEmoJi(password)) {
			return false;
		}
		// Any 6 to 18 characters. Strings that contain emoji are rejected first, and "." does not
		// match line terminators.
		Pattern p = Pattern.compile(".{6,18}");
		Matcher m = p.matcher(password);
		return m.matches();
	}

	public static boolean isNickname(String nickName) {
		if (TextUtils.isEmpty(nickName) || EmoJiFilter.isEmoJi(nickName)) {
			return false;
		} else {
			// The measured length is the character count plus NameLengthFilter.getChineseCount of
			// the name, and it must fall between 4 and 16 inclusive.
			int nameLength = nickName.length() + NameLengthFilter.getChineseCount(nickName);
			if (nameLength >= 4 && nameLength <= 16) {
				return true;
			}
		}
		return false;
	}

    public static boolean isRealName(String realName) {
        if (TextUtils.isEmpty(realName)) {
            return false;
        }
        // Needs 2 to 10 characters, all in the U+4E00 to U+9FA5 range.
        Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]{2,10}");
        Matcher m = p.matcher(realName);
        return m.matches();
    }

    public static boolean isCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        // Needs 4 to 8 ASCII digits and nothing else.
        Pattern p = Pattern.compile("[0-9]{4,8}");
        Matcher m = p.matcher(code);
        return m.matches();
    }
}
