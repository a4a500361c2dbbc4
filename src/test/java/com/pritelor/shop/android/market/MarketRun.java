package com.pritelor.shop.android.market;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pritelor.dialoguelibrary.util.EncryptUtils;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;
import com.pritelor.shop.android.AppRun;
import com.pritelor.shop.android.Merchant;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.TestServers;
import com.pritelor.shop.android.activity.RedActivityDetailActivity;
import com.pritelor.shop.android.util.MarketUtil;
import com.pritelor.shop.android.util.UserInfoUtil;

import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static com.pritelor.shop.android.AppRun.all;
import static com.pritelor.shop.android.AppRun.dialogTexts;
import static org.robolectric.Shadows.shadowOf;

/**
 * A certified shop admin of the stand-in server, logged in through the app, and the moves a user
 * makes through the marketing screens.
 */
final class MarketRun {
    static final String PASSWORD = "secret88";

    private MarketRun() {
    }

    /**
     * Registers a merchant, submits shop info and licence over HTTP (the stand-in certifies at once),
     * then logs in through LoginActivity; returns MainActivity.
     */
    static Activity certifiedMain(String phone) {
        Merchant.register(phone, PASSWORD, "红包店主");
        JSONObject user = Merchant.post("api/businessUserLogin.action", "userName", phone,
                "password", EncryptUtils.EncryptPassword(PASSWORD), "token", "setup").getJSONObject("info");
        String id = user.getString("id");
        Merchant.post("api/businessUserInfoCheck.action", "id", id, "shopName", "好运小店", "shopImg", "shop1",
                "addr", "中山路1号", "openTime", "09:00-21:00");
        Merchant.post("api/businessUserQualCheck.action", "id", id, "businessLicImg", "lic1");
        // the process-wide cache of the previous test's account
        MarketUtil.Instance.setHasRedActivity(false);
        return Merchant.logIn(phone, PASSWORD);
    }

    /** Selects the market tab of MainActivity and taps one of its tiles; returns the screen opened. */
    static Activity tapTile(Activity main, int tileId) {
        TabLayout tabs = (TabLayout) main.findViewById(R.id.main_tablayout);
        AppRun.pressTab(tabs, 2);
        AppRun.idle(200);
        AppRun.press(main.findViewById(tileId));
        return awaitNext();
    }

    /** Taps a view and returns the screen the app opens after it. */
    static Activity tap(Activity activity, int id) {
        AppRun.press(activity.findViewById(id));
        return awaitNext();
    }

    /** Waits for the app to start activities, starts them all, and returns the last started. */
    static Activity awaitNext() {
        return awaitScreen(null);
    }

    /**
     * Waits for the app to start activities and starts them all (a startActivities call records its
     * intents top first); returns the one of the class, or the last started.
     */
    static <A extends Activity> A awaitScreen(Class<A> cls) {
        for (int i = 0; i < 80; i++) {
            AppRun.idle(100);
            if (shadowOf(AppRun.app()).peekNextStartedActivity() != null) {
                AppRun.idle(100);
                Activity pick = null;
                for (Intent in; (in = shadowOf(AppRun.app()).getNextStartedActivity()) != null; ) {
                    Activity a = AppRun.start(in);
                    if (cls == null || cls.isInstance(a)) {
                        pick = a;
                    }
                }
                if (pick == null) {
                    throw new AssertionError("no " + cls.getSimpleName() + " opened");
                }
                return (A) pick;
            }
        }
        throw new AssertionError("no screen opened");
    }

    /** Runs the looper until the activity's texts hold the text. */
    static String awaitText(Activity activity, String text) {
        String all = "";
        for (int i = 0; i < 80; i++) {
            AppRun.idle(100);
            all = AppRun.texts(activity) + dialogTexts();
            if (all.contains(text)) {
                return all;
            }
        }
        throw new AssertionError("no \"" + text + "\" in:\n" + all);
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Posts as the merchant logged in on the app (its user id and device token). */
    static JSONObject postAsApp(String path, String... keyValues) {
        String[] all = new String[keyValues.length + 4];
        all[0] = "userId";
        all[1] = String.valueOf(UserInfoUtil.Instance.getUserInfo(AppRun.app(), true).getId());
        all[2] = "token";
        all[3] = PhoneInfoUtil.getUuid(AppRun.app());
        System.arraycopy(keyValues, 0, all, 4, keyValues.length);
        return Merchant.post(path, all);
    }

    /** A shop red-envelope activity of a year from now, made on the server; its actId. */
    static int plantAct(String name, String total, String fixed, String orderMultiple) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        long now = System.currentTimeMillis();
        JSONObject r = postAsApp("api/saveShopRpAct.action", "actName", name,
                "timeStart", f.format(new Date(now - 3600000L)), "timeEnd", f.format(new Date(now + 365 * 86400000L)),
                "total", total, "rpType", "1", "fixedMoney", fixed, "orderMultiple", orderMultiple, "dayMaxRp", "1");
        return r.getJSONObject("info").getJSONObject("act").getIntValue("actId");
    }

    /** Funds the pool and pays the activity from it, as the platform and the app's pool payment would. */
    static void payFromPool(String phone, int actId, double fund) {
        TestServers.api().fundRedPool(phone, fund);
        postAsApp("api/rpPoolPayShopRpAct.action", "actId", String.valueOf(actId));
    }

    /** The activity as the server holds it now. */
    static JSONObject act(int actId) {
        return postAsApp("api/getShopRpActInfo.action", "actId", String.valueOf(actId))
                .getJSONObject("info").getJSONObject("actInfo");
    }

    /** From the market tile, through the overview, opens the activity of that name (the newest one first). */
    static RedActivityDetailActivity openDetail(Activity main, String name) {
        return openDetailFrom(tapTile(main, R.id.market_redActivity), name);
    }

    /** On the overview, opens the activity of that name (the newest one first). */
    static RedActivityDetailActivity openDetailFrom(Activity market, String name) {
        awaitText(market, name);
        ListView list = (ListView) market.findViewById(R.id.refresh_listView);
        AppRun.pressItem(list, 0);
        RedActivityDetailActivity detail = awaitScreen(RedActivityDetailActivity.class);
        awaitText(detail, name);
        return detail;
    }

    /** Taps a view after letting the previous tap's debounce pass. */
    static void click(Activity activity, int id) {
        AppRun.idle(100);
        AppRun.press(activity.findViewById(id));
    }

    /** Opens a time picker by its field, turns its first wheel (the year) on by some steps, confirms. */
    static void pickTime(Activity activity, int fieldId, int yearsOn) {
        AppRun.press(activity.findViewById(fieldId));
        AppRun.idle(100);
        ViewGroup root = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        NumberPicker year = find(root, NumberPicker.class);
        if (yearsOn != 0) {
            int old = year.getValue();
            year.setValue(old + yearsOn);
            // as a fling of the wheel reports it
            shadowOf(year).getOnValueChangeListener().onValueChange(year, old, old + yearsOn);
        }
        for (Button b : all(root, Button.class)) {
            if ("确定".contentEquals(b.getText())) {
                AppRun.press(b);
            }
        }
        AppRun.idle(100);
    }

    static <V extends View> V find(View view, Class<V> cls) {
        List<V> list = all(view, cls);
        return list.isEmpty() ? null : list.get(0);
    }
}
