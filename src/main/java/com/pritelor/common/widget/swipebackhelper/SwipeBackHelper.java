/*
 * Keeps one SwipeBackPage per activity in a static stack, in creation order. onCreate creates and
 * pushes the page, onPostCreate and getCurrentPage throw unless it exists, and onDestroy removes
 * it, so onCreate must come before any other call.
 */
package com.pritelor.common.widget.swipebackhelper;

import android.app.Activity;

import java.util.Stack;

/**
 * 侧滑返回：每个 Activity 对应一个 SwipeBackPage，按打开顺序入栈
 */
public class SwipeBackHelper {

    private static final Stack<SwipeBackPage> mPageStack = new Stack<>();

    private static SwipeBackPage findHelperByActivity(Activity activity) {
        for (SwipeBackPage page : mPageStack) {
            // Activities are matched by identity, so onCreate never pushes a second page for the
            // same instance.
            if (page.mActivity == activity) {
                return page;
            }
        }
        return null;
    }

    public static SwipeBackPage getCurrentPage(Activity activity) {
        SwipeBackPage page = findHelperByActivity(activity);
        if (page == null) {
            throw new RuntimeException("You Should call SwipeBackHelper.onCreate(activity) first");
        }
        return page;
    }

    public static void onCreate(Activity activity) {
        SwipeBackPage page = findHelperByActivity(activity);
        if (page == null) {
            page = mPageStack.push(new SwipeBackPage(activity));
        }
        // This runs even for a page already on the stack, and then builds a fresh layout and
        // slider for it.
        page.onCreate();
    }

    public static void onPostCreate(Activity activity) {
        getCurrentPage(activity).onPostCreate();
    }

    public static void onDestroy(Activity activity) {
        SwipeBackPage page = findHelperByActivity(activity);
        if (page == null) {
            throw new RuntimeException("You Should call SwipeBackHelper.onCreate(activity) first");
        }
        mPageStack.remove(page);
        // Clearing the activity makes a later finishByScroll on this page return early.
        page.mActivity = null;
    }

    /**
     * 前一个页面，没有时为 null
     */
    static SwipeBackPage getPrePage(SwipeBackPage page) {
        int index = mPageStack.indexOf(page);
        // Example with stack [A, B, C]: the page before C is B. The bottom page and a page not on
        // the stack (index -1) get null.
        return index > 0 ? mPageStack.get(index - 1) : null;
    }
}
