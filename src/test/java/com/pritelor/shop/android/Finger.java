package com.pritelor.shop.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * A finger on the screen, for the tests and the start: touches sent through the window's view tree
 * (its root's dispatchTouchEvent) at the points of a view, the app's clock moving between them at
 * the pace of a real finger. The view is drawn first, as the screen shows it before a finger lands
 * (Robolectric draws nothing itself; a picture viewer, say, lays out its picture when drawn).
 */
public final class Finger {
    /** Held this long, a press is a long press (past the views' long-press timeouts). */
    public static final long LONG_PRESS = 1000;
    private static final long FRAME = 16;

    private final View root;
    private final long downTime;
    private float x;
    private float y;

    private Finger(View view, float x, float y) {
        this.root = view.getRootView();
        this.x = x;
        this.y = y;
        for (int i = 0; i < 10; i++) {
            draw(view);
            pass(FRAME);
        }
        downTime = SystemClock.uptimeMillis();
        send(MotionEvent.ACTION_DOWN);
    }

    /** Puts a finger down on the middle of the view; fails when a finger can't reach it. */
    public static Finger down(View view) {
        return down(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** Puts a finger down at a point of the view (its own coordinates). */
    public static Finger down(View view, float x, float y) {
        String why = AppRun.untappable(view);
        if (why != null) {
            throw new IllegalStateException("can't touch " + view + ": " + why);
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Finger(view, at[0] + x, at[1] + y);
    }

    /** A press held still past the long-press timeout, then released. */
    public static void longPress(View view) {
        down(view).hold(LONG_PRESS).up();
    }

    /** Down on the middle of the view, moved by dx, dy pixels, released. */
    public static void drag(View view, float dx, float dy) {
        down(view).move(dx, dy).up();
    }

    /** Keeps the finger still while the app's clock runs on. */
    public Finger hold(long millis) {
        frames(millis);
        return this;
    }

    /** Moves the finger by dx, dy pixels, a step a frame, as a finger drawing that line does (about 1 px a ms). */
    public Finger move(float dx, float dy) {
        int steps = Math.max(2, (int) (Math.max(Math.abs(dx), Math.abs(dy)) / FRAME));
        float fromX = x;
        float fromY = y;
        for (int i = 1; i <= steps; i++) {
            frames(FRAME);
            x = fromX + dx * i / steps;
            y = fromY + dy * i / steps;
            send(MotionEvent.ACTION_MOVE);
        }
        return this;
    }

    /** Lifts the finger where it is; what it set moving (a fling, a snap) runs on for half a second. */
    public void up() {
        frames(FRAME);
        send(MotionEvent.ACTION_UP);
        frames(500);
    }

    private void send(int action) {
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        root.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Runs the app for the time, a frame at a time: each frame scrolls the window's views on, as drawing it does. */
    private void frames(long millis) {
        long end = SystemClock.uptimeMillis() + millis;
        for (long now; (now = SystemClock.uptimeMillis()) < end; ) {
            pass(Math.min(FRAME, end - now));
            scroll(root);
        }
    }

    private static void scroll(View view) {
        view.computeScroll();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                scroll(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Runs the main looper with its clock moving by the given time, at the pace of the real clock. */
    private static void pass(long millis) {
        long end = SystemClock.uptimeMillis() + millis;
        for (long now; (now = SystemClock.uptimeMillis()) < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(10, end - now)));
            try {
                Thread.sleep(Math.min(10, end - now));
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void draw(View view) {
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }
}
