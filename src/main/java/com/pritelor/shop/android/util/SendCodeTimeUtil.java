/*
 * Stores in SharedPreferences which phone number last requested an SMS code and when, so callers
 * can work out how long remains before another send is allowed.
 */
package com.pritelor.shop.android.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 管理获取短信验证码时的手机号和获取时间
 */
public class SendCodeTimeUtil {

  static final int defaultTime = 60;//秒

  /**
   * @param sp
   * @param phoneStr 注册手机号
   * @return 0：没有记录或已超过60秒；>0：相同手机号，返回剩余秒数；<0：不同手机号，返回剩余秒数的相反数
   */
  public static long getIntervalTime(SharedPreferences sp, String phoneStr) {
    long intervalTime = 0;
    if (sp != null && !TextUtils.isEmpty(phoneStr)){
      String phone = sp.getString("LastSendCodePhone", "");
      long time = sp.getLong("LastSendCodeTime", 0);
      if (time > 0) {
        long interTime = DateFormatUtil.Instance.currentTimeMillis() - time;
        if (interTime > 0 && interTime < 60000) {
          if (TextUtils.equals(phoneStr, phone)) {
            // Seconds are truncated: 15,500 ms elapsed gives 60 - 15 = 45 for the same phone and
            // -45 for another. Elapsed times of 0 or less, or 60,000 ms or more, return 0.
            intervalTime = defaultTime - interTime / 1000;
          } else {
            intervalTime = -(defaultTime - interTime / 1000);
          }
        }

      }

    }
    return intervalTime;
  }

  public static boolean savePhoneTime(SharedPreferences sp, String savePhone) {
    boolean success = false;
    if (!TextUtils.isEmpty(savePhone)) {
      SharedPreferences.Editor edit = sp.edit().putString("LastSendCodePhone", savePhone).putLong("LastSendCodeTime", DateFormatUtil.Instance.currentTimeMillis());
      // commit writes synchronously and its result is returned, while reset uses apply instead.
      success = edit.commit();

    }
    return success;
  }

  public static void reset(SharedPreferences sp) {
    sp.edit().remove("LastSendCodePhone").remove("LastSendCodeTime").apply();
  }

}
