/*
 * Waits DELAY milliseconds on a welcome screen, then opens exactly one next page and finishes. A
 * delayed message sent through a static handler triggers route. route picks the guide when the
 * stored guide version is below the app's version code; otherwise it opens the main page when the
 * user is logged in and the login page when not. onDestroy drops the pending message, and back
 * presses are ignored while waiting.
 */
package com.pritelor.shop.android.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import butterknife.BindView;

import com.pritelor.common.util.ContextUtil;
import com.pritelor.shop.android.AppPageDispatch;
import com.pritelor.shop.android.BuildConfig;
import com.pritelor.shop.android.Keys;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity;

import java.lang.ref.WeakReference;

/**
 * 启动页：显示欢迎图后跳转。首次运行或引导页版本更新时进入引导页，否则已登录进主页，未登录进登录页
 */
public class WelcomeActivity extends PriteLorBaseActivity {
    private static final long DELAY = 1500;

    @BindView(R.id.welcome_image)
    ImageView image;

    private WelcomeHandler mHandler;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected boolean isFullActivity() {
        return true;
    }

    @Override
    protected boolean isEnableSwipeBack() {
        return false;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The handler holds the activity only weakly, so the pending message does not keep a
        // closed activity in memory.
        mHandler = new WelcomeHandler(this);
        mHandler.sendEmptyMessageDelayed(0, DELAY);
    }

    private void route() {
        SharedPreferences sp = ContextUtil.getDefaultSp(this);
        // A missing key reads as 0, so a first launch shows the guide. For example, a stored value
        // of 3 with version code 4 shows the guide and stores 4; the next launch then goes on to
        // the main or login page.
        if (sp.getInt(Keys.SP_KEY.GuideVersionCode, 0) < BuildConfig.VERSION_CODE) {
            sp.edit().putInt(Keys.SP_KEY.GuideVersionCode, BuildConfig.VERSION_CODE).apply();
            AppPageDispatch.startGuidePage(this);
        } else if (isLoggedIn()) {
            AppPageDispatch.startMainPage(this);
        } else {
            AppPageDispatch.startLogin(this);
        }
        // Finishing here removes the welcome page from the back stack in every branch.
        finish();
    }

    @Override
    public void onBackPressed() {
        // 启动页不响应返回键，等待跳转
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            // Removes the pending message so route cannot run after the activity is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private static class WelcomeHandler extends Handler {
        WeakReference<WelcomeActivity> activityWeakReference;

        public WelcomeHandler(WelcomeActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WelcomeActivity activity = activityWeakReference.get();
            // The reference may already be cleared by this point; route runs only if
            // ContextUtil.isAlive accepts the activity.
            if (ContextUtil.isAlive(activity)) {
                activity.route();
            }
        }
    }
}
