package com.pritelor.shop.android.ticket;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pritelor.dialoguelibrary.util.EncryptUtils;
import com.pritelor.shop.android.AppRun;
import com.pritelor.shop.android.Merchant;
import com.pritelor.shop.android.util.MarketUtil;

import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A certified shop admin (checkState 7) on the stand-in, the app's screens as it opens them, and
 * a user's pick on the app's time pickers.
 */
final class Shop {
    static final String PASSWORD = "secret88";
    static final SimpleDateFormat SUBMIT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    private Shop() {
    }

    /** Registers, submits shop info and licence on the stand-in; the user id (session "setup"). */
    static String certified(String phone) {
        Merchant.register(phone, PASSWORD, "券店主");
        JSONObject user = Merchant.post("api/businessUserLogin.action", "userName", phone,
                "password", EncryptUtils.EncryptPassword(PASSWORD), "token", "setup").getJSONObject("info");
        String id = user.getString("id");
        Merchant.post("api/businessUserInfoCheck.action", "id", id, "shopName", "街角面包",
                "shopImg", "1", "addr", "中山路1号", "openTime", "08:00-20:00");
        Merchant.post("api/businessUserQualCheck.action", "id", id, "businessLicImg", "2");
        return id;
    }

    /** A campaign call on the stand-in in the set-up session; its info. */
    static JSONObject seed(String userId, String path, String... keyValues) {
        String[] kv = new String[keyValues.length + 4];
        kv[0] = "userId";
        kv[1] = userId;
        kv[2] = "token";
        kv[3] = "setup";
        System.arraycopy(keyValues, 0, kv, 4, keyValues.length);
        JSONObject res = Merchant.post(path, kv);
        assertTrue(res.toJSONString(), "0000".equals(res.getString("code")));
        return res.getJSONObject("info");
    }

    /** Logs in from a freshly started app process (no cached market state); the main screen. */
    static Activity logIn(String phone) {
        MarketUtil.Instance.setHasTicket(false);
        MarketUtil.Instance.setHasFreeTest(false);
        Activity main = Merchant.logIn(phone, PASSWORD);
        AppRun.idle(500);
        return main;
    }

    /** Taps a view and starts, in order, the screens it opens; the top one. */
    static Activity open(Activity from, int viewId) {
        tap(from, viewId);
        return awaitStarted(from);
    }

    /** A tap a moment after the last one (ButterKnife drops taps within one frame). */
    static void tap(Activity activity, int viewId) {
        AppRun.idle(50);
        AppRun.press(activity.findViewById(viewId));
    }

    static Activity awaitStarted(Activity from) {
        for (int i = 0; i < 60; i++) {
            AppRun.idle(100);
            List<Intent> intents = new ArrayList<>();
            for (Intent in = shadowOf(AppRun.app()).getNextStartedActivity(); in != null;
                 in = shadowOf(AppRun.app()).getNextStartedActivity()) {
                intents.add(in);
            }
            Collections.reverse(intents);
            Activity top = null;
            for (Intent in : intents) {
                top = AppRun.start(in);
            }
            if (top != null) {
                AppRun.idle(300);
                return top;
            }
        }
        throw new AssertionError("nothing opened: " + AppRun.texts(from));
    }

    /** Waits until the screen shows the text; all its texts. */
    static String awaitText(Activity activity, String text) {
        String texts = "";
        for (int i = 0; i < 50; i++) {
            texts = AppRun.texts(activity);
            if (texts.contains(text)) {
                return texts;
            }
            AppRun.idle(100);
        }
        throw new AssertionError("no \"" + text + "\" in:\n" + texts);
    }

    /** Waits until a list's rows hold the text; the rows. */
    static String awaitRow(ListView list, String text) {
        String rows = "";
        for (int i = 0; i < 50; i++) {
            rows = rows(list);
            if (rows.contains(text)) {
                return rows;
            }
            AppRun.idle(100);
        }
        throw new AssertionError("no \"" + text + "\" in:\n" + rows);
    }

    /** The first view of a class under a view. */
    static <V extends View> V find(View root, Class<V> cls) {
        List<View> views = new ArrayList<>();
        collect(root, views);
        for (View v : views) {
            if (cls.isInstance(v)) {
                return cls.cast(v);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** The texts of every row a list's adapter holds, one row a line. */
    static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            List<View> views = new ArrayList<>();
            collect(list.getAdapter().getView(i, null, list), views);
            for (View v : views) {
                if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
                    sb.append(((TextView) v).getText()).append(' ');
                }
            }
            sb.append('\n');
        }
        return sb.toString();
    }

    /**
     * Taps submit once the last message has gone, as after a user's typing, and waits for the
     * message the tap shows.
     */
    static void submitShows(Activity activity, int submitId, String message) {
        for (int i = 0; i < 50 && AppRun.texts(activity).contains(lastMessage); i++) {
            AppRun.idle(100);
        }
        tap(activity, submitId);
        awaitText(activity, message);
        lastMessage = message;
    }

    private static String lastMessage = "\u0000";

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Opens the picker behind viewId, turns its wheels (year, month, day[, hour]) and confirms. */
    static void pick(Activity activity, int viewId, Calendar day, int hour) {
        tap(activity, viewId);
        AppRun.idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> views = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), views);
        int[] values = {day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH), hour};
        int column = 0;
        Button confirm = null;
        for (View v : views) {
            if (v instanceof NumberPicker) {
                NumberPicker wheel = (NumberPicker) v;
                int old = wheel.getValue();
                wheel.setValue(values[column++]);
                shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, wheel.getValue());
            } else if (v instanceof Button && "确定".contentEquals(((TextView) v).getText())) {
                confirm = (Button) v;
            }
        }
        AppRun.press(confirm);
        AppRun.idle(50);
    }

    private static void collect(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** A day counted from today. */
    static Calendar day(int fromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, fromToday);
        return c;
    }

    /** A day counted from today, in the stand-in's submit form. */
    static String at(int fromToday, String time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(day(fromToday).getTime()) + " " + time;
    }

    /** 8 January of next year, or the range's last day (today + max) when it ends before that. */
    static Calendar nextYear(int maxDaysFromToday) {
        Calendar c = Calendar.getInstance();
        c.set(c.get(Calendar.YEAR) + 1, Calendar.JANUARY, 8);
        Calendar last = day(maxDaysFromToday);
        return c.after(last) ? last : c;
    }
}
