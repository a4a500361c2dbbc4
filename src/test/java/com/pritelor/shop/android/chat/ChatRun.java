package com.pritelor.shop.android.chat;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pritelor.dialoguelibrary.util.EncryptUtils;
import com.pritelor.shop.android.AppRun;
import com.pritelor.shop.android.Merchant;
import com.pritelor.shop.android.R;

import org.robolectric.shadows.ShadowEnvironment;


import static org.robolectric.Shadows.shadowOf;

/**
 * Chat tests' set-up: a merchant whose shop is filed (and, if asked, certified) on the stand-in,
 * logged in from the launcher; customers on the customer client; waiting for the app's screens.
 */
final class ChatRun {
    static final String PASSWORD = "secret88";

    private ChatRun() {
    }

    /** Registers a merchant with a shop; certified = its licence is filed too (checkState 7). */
    static void shopOwner(String phone, String nick, boolean certified) {
        Merchant.register(phone, PASSWORD, nick);
        JSONObject me = Merchant.post("api/businessUserLogin.action", "userName", phone,
                "password", EncryptUtils.EncryptPassword(PASSWORD), "token", "set-up");
        String id = me.getJSONObject("info").getString("id");
        Merchant.post("api/businessUserInfoCheck.action", "id", id, "shopName", nick + "的店", "shopImg", "1",
                "addr", "中山路1号", "openTime", "09:00-21:00");
        if (certified) {
            Merchant.post("api/businessUserQualCheck.action", "id", id, "businessLicImg", "2");
        }
    }

    /** From the launcher (guide on a fresh install, then log-in) to the main screen. */
    static Activity logInFromLauncher(String phone) {
        AppRun.launch();
        AppRun.idle(1600);
        Activity guide = AppRun.next();
        AppRun.startFromGuide(guide);
        AppRun.next();
        Activity main = Merchant.logIn(phone, PASSWORD);
        AppRun.idle(300);
        return main;
    }

    /** The device's storage is mounted and the user allowed storage and microphone. */
    static void deviceReady() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(AppRun.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    interface Check {
        boolean ok();
    }

    /** Runs the main looper until the check holds (up to ms); returns whether it did. */
    static boolean waitFor(long ms, Check check) {
        long end = System.currentTimeMillis() + ms;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            AppRun.idle(100);
        }
        return true;
    }

    static boolean shows(final Activity activity, final String text) {
        return waitFor(8000, new Check() {
            @Override
            public boolean ok() {
                return AppRun.texts(activity).contains(text);
            }
        });
    }

    /** The first visible view below root whose text contains the given text. */
    static View viewWithText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = viewWithText(g.getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}
