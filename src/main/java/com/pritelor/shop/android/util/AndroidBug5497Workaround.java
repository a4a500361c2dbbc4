/*
 * Follows the height of the window's visible area, which shrinks when the soft keyboard opens. It
 * resizes an activity's content child to that height and reports the keyboard as shown or hidden.
 * Each instance registers a global-layout listener on the first child of android.R.id.content and
 * compares each new visible height with the one it last saw. isTranslucentStatus and
 * keyboardChangedListener are static, and the assist* variants set them after construction, so the
 * latest call applies to every registered instance.
 */
package com.pritelor.shop.android.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.pritelor.common.util.DisplayUtil;
import com.pritelor.common.util.LogUtil;
import com.pritelor.shop.android.interfaces.KeyboardChangedListener;

public class AndroidBug5497Workaround {
    // To use this class, simply invoke assistActivity() on an Activity that already has its content view set.
    private static final int MIN_KEYBOARD_HEIGHT_PX = 150;

    /**
     * Static, so one setting is shared by all instances.
     */
    private static boolean isTranslucentStatus = false;

    /**
     * The new instance is not returned. It stays alive through the layout listener it registers on
     * the view tree.
     */
    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    public static void assistActivityTranslucentStatus(Activity activity, boolean isTransStatus) {
        assistActivity(activity);
        isTranslucentStatus = isTransStatus;
    }

    public static void assistActivityListener(Activity activity, KeyboardChangedListener listener) {
        assistActivity(activity);
        keyboardChangedListener = listener;
    }

    public static void assistActivityTransListener(Activity activity, boolean isTransStatus, KeyboardChangedListener listener) {
        assistActivity(activity);
        isTranslucentStatus = isTransStatus;
        keyboardChangedListener = listener;
    }

    private static KeyboardChangedListener keyboardChangedListener;
    private View mChildOfContent;
    private int usableHeightPrevious = 0;
    private Activity activity;

    /**
     * Needs setContentView to have run already, because it takes child 0 of the content frame.
     */
    private AndroidBug5497Workaround(Activity activity) {
        this.activity = activity;
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        int usableHeightNow = computeUsableHeight();
        // With a translucent status bar, the status bar height is added back onto the visible
        // frame. For example, a 1800 px frame with a 60 px status bar is counted as 1860.
        if (isTranslucentStatus) {
            usableHeightNow += DisplayUtil.getStatusHeight(activity);
        }
        if (usableHeightNow != usableHeightPrevious) {
            // The first measurement only records a baseline and does no resize or callback, since
            // there is nothing to compare it with yet.
            if (usableHeightPrevious != 0) {
                // A drop of more than 150 px counts as the keyboard showing: previous 1860 and now
                // 1100 gives 760, so onKeyboardShown(760) is called. Any growth, or a drop of 150
                // px or less, is reported as hidden.
                int heightDifference = usableHeightPrevious - usableHeightNow;

                LogUtil.d("heightDifference:" + heightDifference);
                if (heightDifference > MIN_KEYBOARD_HEIGHT_PX) {
                    // keyboard probably just became visible
                    if (keyboardChangedListener != null) {
                        keyboardChangedListener.onKeyboardShown(heightDifference);
                    }
                } else {
                    // keyboard probably just became hidden
                    if (keyboardChangedListener != null) {
                        keyboardChangedListener.onKeyboardHidden();
                    }
                }
                // The child is set to exactly the visible height so its content ends above the
                // keyboard.
                frameLayoutParams.height = usableHeightNow;
                mChildOfContent.requestLayout();
            }
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        // The visible display frame leaves out the areas covered by system windows such as the
        // keyboard, so its height is the space left for the app.
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.height());
    }
}
