package com.pritelor.shop.android;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as Android would: the launcher intent from the manifest, then each activity the
 * app starts, with the main looper run forward in time.
 */
public final class AppRun {
    private AppRun() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper for the given time, letting background threads post back meanwhile. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Waits for AppLike's background start-up (connection manager created). */
    public static void awaitStartUp() {
        for (int i = 0; i < 200 && AppUtil.getInstance().connectionManager == null; i++) {
            idle(50);
        }
    }

    /** Starts the launcher activity that the manifest names. */
    public static Activity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        awaitStartUp();
        return start(intent);
    }

    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Starts the earliest of the activities the app asked for since the last call (Robolectric hands
     * them back newest first), or returns null when it asked for none.
     */
    public static Activity next() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        Intent last = null;
        while (intent != null) {
            last = intent;
            intent = shadowOf(app()).getNextStartedActivity();
        }
        return last == null ? null : start(last);
    }

    /**
     * Presses a view as a finger would: only one that is shown, has a size and is enabled; fails
     * otherwise.
     */
    public static void press(View view) {
        String why = untappable(view);
        if (why != null) {
            throw new AssertionError("can't tap " + view + ": " + why);
        }
        view.performClick();
    }

    /** Presses a row of a list as a finger would: only a row that is shown, has a size and is enabled. */
    public static void pressItem(AdapterView<?> list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        String why = row == null ? "not shown" : untappable(row);
        if (why != null) {
            throw new AssertionError("can't tap row " + position + " of " + list + ": " + why);
        }
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** Taps a tab as a finger would: the tab's view in the strip that is the TabLayout's first child. */
    public static void pressTab(TabLayout tabs, int position) {
        press(((ViewGroup) tabs.getChildAt(0)).getChildAt(position));
    }

    /** Swipes the guide to its last page, where its start button shows, and presses it. */
    public static void startFromGuide(Activity guide) {
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        idle(500);
        press(guide.findViewById(R.id.start));
    }

    /** Turns the wheel to the value, its listener told, as a fling that stops there does. */
    public static void turn(NumberPicker wheel, int value) {
        ReflectionHelpers.callInstanceMethod(NumberPicker.class, wheel, "setValueInternal",
                ReflectionHelpers.ClassParameter.from(int.class, value), ReflectionHelpers.ClassParameter.from(boolean.class, true));
    }

    /** Why a finger can't press the view (not shown, no size, disabled), or null when it can. */
    public static String untappable(View view) {
        if (!view.isShown()) {
            return "not shown";
        }
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return "no size";
        }
        return view.isEnabled() ? null : "disabled";
    }

    /** The visible texts of an activity's window, one per line. */
    public static String texts(Activity activity) {
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    /** The visible texts of a dialog, if it shows, one per line. */
    public static String texts(Dialog dialog) {
        StringBuilder sb = new StringBuilder();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), sb);
        }
        return sb.toString();
    }

    /** The texts of the latest dialog, if it shows. */
    public static String dialogTexts() {
        return texts(ShadowDialog.getLatestDialog());
    }

    /** The views of the class in a view's tree, the view itself included. */
    public static <V extends View> List<V> all(View view, Class<V> cls) {
        List<V> out = new ArrayList<>();
        if (cls.isInstance(view)) {
            out.add(cls.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) view).getChildAt(i), cls));
            }
        }
        return out;
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }
}
