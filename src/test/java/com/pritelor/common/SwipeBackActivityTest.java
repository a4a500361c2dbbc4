package com.pritelor.common;

import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.pritelor.common.activity.BaseActivity;
import com.pritelor.common.widget.swipebackhelper.SwipeBackLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * BaseActivity wraps its content in the swipe-back layout; a drag from the left edge closes the
 * page, unless the page says it finishes itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwipeBackActivityTest {

    public static class SwipeActivity extends BaseActivity {
        boolean autoFinish;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
            super.onCreate(savedInstanceState);
            setContentView(new android.widget.FrameLayout(this));
        }

        @Override
        protected boolean isAutoFinish() {
            return autoFinish;
        }
    }

    private SwipeActivity swipeFromEdge(boolean autoFinish) {
        SwipeActivity activity = Robolectric.buildActivity(SwipeActivity.class).setup().get();
        activity.autoFinish = autoFinish;
        ShadowLooper.idleMainLooper();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        SwipeBackLayout layout = (SwipeBackLayout) decor.getChildAt(0);
        int width = layout.getWidth();
        assertTrue(width > 0);
        long t = SystemClock.uptimeMillis();
        float y = layout.getHeight() / 2f;
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        for (int i = 1; i <= 10; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 5 + width * i / 8f, y, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 5 + width * 10 / 8f, y, 0));
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void swipeFromLeftEdgeFinishesPage() {
        SwipeActivity activity = swipeFromEdge(false);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // the activity's own content sits inside the swipe layout
        assertEquals(1, decor.getChildCount());
        assertTrue(decor.getChildAt(0).findViewById(android.R.id.content) != null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageThatFinishesItselfIsNotFinishedBySwipe() {
        assertFalse(swipeFromEdge(true).isFinishing());
    }
}
