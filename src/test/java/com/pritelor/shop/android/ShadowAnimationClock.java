package com.pritelor.shop.android;

import android.os.SystemClock;
import android.view.animation.AnimationUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Lets animation time pass with real time. Robolectric's main-looper clock stands still while it
 * runs queued tasks, so a scroll that re-posts itself until its Scroller finishes (the pull-to-
 * refresh frame's auto refresh) would never end.
 */
@Implements(AnimationUtils.class)
public class ShadowAnimationClock {
    private static final long START = System.nanoTime();

    @Implementation
    protected static long currentAnimationTimeMillis() {
        return SystemClock.uptimeMillis() + (System.nanoTime() - START) / 1000000L;
    }
}
