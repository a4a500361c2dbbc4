/*
 * Runs a minimal BaseActivity under Robolectric, drags a finger from the left edge across the
 * swipe-back layout that wraps its content, and checks whether the activity ends up finishing. The
 * isAutoFinish override decides the outcome: false lets the swipe finish the page, true leaves it
 * open.
 */
package com.pritelor.common;

import android.app.Application;
import android.os.Bundle;
import android.view.ViewGroup;

import com.pritelor.common.activity.BaseActivity;
import com.pritelor.common.widget.swipebackhelper.SwipeBackLayout;
import com.pritelor.shop.android.Finger;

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
            // The theme is set before super.onCreate so it is in place when the base class and
            // setContentView build views.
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
        // Set after setup, so the flag only has effect if it is read when the swipe ends, not
        // during creation.
        activity.autoFinish = autoFinish;
        // Runs pending main-thread work so the layout has been measured and has a non-zero width.
        ShadowLooper.idleMainLooper();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        SwipeBackLayout layout = (SwipeBackLayout) decor.getChildAt(0);
        int width = layout.getWidth();
        assertTrue(width > 0);
        // Starts 5 px from the left edge at mid-height and moves by 10/8 of the width, more than
        // the full width, then lifts.
        Finger.down(layout, 5, layout.getHeight() / 2f).move(width * 10 / 8f, 0).up();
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
