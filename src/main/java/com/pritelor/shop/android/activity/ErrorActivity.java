/*
 * Shows an error page that counts down from three seconds and then restarts the app at the welcome
 * page. init sends the first message to ErrorHandler. Each message with num above zero schedules
 * the next one a second later, shows the remaining seconds and decrements num. When num reaches
 * zero, the welcome page is started and this page finishes. Swipe-back is disabled for this page.
 */
package com.pritelor.shop.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import butterknife.BindView;

import com.pritelor.common.util.ContextUtil;
import com.pritelor.shop.android.AppPageDispatch;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * Description:错误页面
 */

public class ErrorActivity extends PriteLorBaseActivity {
  private ErrorHandler mHandler;
  /**
   * Seconds left; the shown values run 3, 2, 1, and the restart happens on the message that finds
   * 0.
   */
  private int num = 3;

  @BindView(R.id.error_tips) TextView tips;
  public static String errorMsg;

  @Override protected int getLayoutResId() {
    return R.layout.activity_error;
  }

  @Override protected boolean isEnableSwipeBack() {
    return false;
  }

  @Override protected void init(Bundle savedInstanceState) {
    setActionbarTitle("发生错误");
    mHandler = new ErrorHandler(this);
    mHandler.sendEmptyMessage(0);
  }

  /**
   * Static, holding the activity through a weak reference, so a pending delayed message does not
   * keep the activity alive; handling stops once the activity is gone or ContextUtil reports it as
   * not alive.
   */
  private static class ErrorHandler extends Handler {
    WeakReference<ErrorActivity> activityWeakReference;

    public ErrorHandler(ErrorActivity baseActivity) {
      activityWeakReference = new WeakReference<>(baseActivity);
    }

    private String getTips(int second) {
      return String.format(Locale.getDefault(), "应用将在%1$d秒后重启……", second);
    }

    @Override public void handleMessage(Message msg) {
      if (activityWeakReference != null) {
        ErrorActivity activity = activityWeakReference.get();
        if (ContextUtil.isAlive(activity)) {
          if (activity.num > 0) {
            activity.mHandler.sendEmptyMessageDelayed(0, 1000);
            activity.tips.setText(getTips(activity.num));
            activity.num--;
          } else {
            AppPageDispatch.startWelcome(activity);
            activity.finish();
          }
        }
      }
    }
  }
}
