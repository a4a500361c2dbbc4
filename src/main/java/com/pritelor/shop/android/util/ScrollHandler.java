/*
 * Hides the soft keyboard, then after a short delay scrolls a ScrollView smoothly so a given
 * descendant view sits at its top. The activity is held weakly and checked before each step, so
 * nothing runs once it is no longer alive.
 */
package com.pritelor.shop.android.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import com.pritelor.common.util.ContextUtil;

import java.lang.ref.WeakReference;

/*
* 关闭键盘并滚动到指定view位置
* */
public class ScrollHandler extends Handler {
    private WeakReference<Activity> weakReference;
    private ScrollView scrollView;

    public ScrollHandler(Activity activity, ScrollView scrollView) {
        this.scrollView = scrollView;
        weakReference = new WeakReference<Activity>(activity);
    }

    public void scrollView(View view) {
        if (weakReference != null && ContextUtil.isAlive(weakReference.get())) {
            if (view instanceof EditText) {
                view.requestFocus();
            }
            ContextUtil.hideKeyboard(weakReference.get());
            // Drops any pending scroll so only the latest target is used; the 200 ms delay lets
            // the keyboard close before positions are read.
            removeMessages(0);
            sendMessageDelayed(obtainMessage(0, view), 200);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (weakReference != null && ContextUtil.isAlive(weakReference.get())) {
            View targetView = (View) msg.obj;
            // Adds getTop up the parent chain to get the view's offset within the scroll content,
            // so the view must sit inside scrollView. Example: top 30 in a container at 400 inside
            // the scroll child at 0 gives 430.
            int top = targetView.getTop();
            View parentView = (View) targetView.getParent();
            while (parentView != scrollView) {
                top += parentView.getTop();
                parentView = (View) parentView.getParent();
            }
            scrollView.smoothScrollTo(0, top);
        }
    }
}
