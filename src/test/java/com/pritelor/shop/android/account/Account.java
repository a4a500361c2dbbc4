package com.pritelor.shop.android.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.pritelor.shop.android.AppRun;
import com.pritelor.shop.android.Device;
import com.pritelor.shop.android.Merchant;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.TestServers;
import com.pritelor.shop.android.activity.LoginActivity;
import com.pritelor.shop.android.util.UserInfoUtil;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a user does on the account screens: types, taps, waits for a message, and plays the
 * device's gallery and crop apps when the app asks for a picture.
 */
final class Account {
    private Account() {
    }

    /** A merchant registered on the stand-in, logged in through the log-in screen: the main page. */
    static Activity main(String phone, String password, String nick) {
        Merchant.register(phone, password, nick);
        AppRun.awaitStartUp();
        return Merchant.logIn(phone, password);
    }

    /** A fresh install started from the launcher, past the guide: the log-in page. */
    static Activity launchToLogin() {
        TestServers.api();
        UserInfoUtil.Instance.getUserInfo(AppRun.app(), true);   // drop a user cached by an earlier test
        AppRun.launch();
        AppRun.idle(1600);
        AppRun.startFromGuide(AppRun.next());
        Activity login = AppRun.next();
        assertEquals(LoginActivity.class, login.getClass());
        return login;
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void tap(Activity a, int id) {
        assertTrue("enabled: " + a.getResources().getResourceEntryName(id), a.findViewById(id).isEnabled());
        AppRun.press(a.findViewById(id));
    }

    /** Waits until the page shows the text (a snackbar, a label). */
    static void awaitText(Activity a, String text) {
        for (int i = 0; i < 200; i++) {
            if (AppRun.texts(a).contains(text)) {
                return;
            }
            AppRun.idle(50);
        }
        throw new AssertionError("no \"" + text + "\" on " + a.getClass().getSimpleName() + ":\n" + AppRun.texts(a));
    }

    /** Waits for the app to open its next page and opens it. */
    static Activity awaitNext(Activity from) {
        for (int i = 0; i < 100; i++) {
            AppRun.idle(100);
            Activity next = next();
            if (next != null) {
                return next;
            }
        }
        throw new AssertionError("nothing opened after " + from.getClass().getSimpleName() + ":\n" + AppRun.texts(from));
    }

    /**
     * Opens the page that the app asked for last (the newest start with a component; the device's
     * own pickers and prompts are left aside), or returns null.
     */
    static Activity next() {
        Intent newest = null;
        for (Intent i; (i = shadowOf(AppRun.app()).getNextStartedActivity()) != null; ) {
            if (newest == null && i.getComponent() != null) {
                newest = i;
            }
        }
        return newest == null ? null : AppRun.start(newest);
    }

    /** The dialog shown last. */
    static Dialog latestDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        return d;
    }

    /** Taps the Settings tab of the main page (the last one). */
    static void settingsTab(Activity main) {
        TabLayout tabs = main.findViewById(R.id.main_tablayout);
        AppRun.pressTab(tabs, tabs.getTabCount() - 1);
        AppRun.idle(200);
    }

    /** The bytes at a URL (a file the stand-in serves). */
    static byte[] fetch(String url) {
        try {
            InputStream in = new URL(url).openStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A photo in the device's picture folder, as a camera would leave it. */
    static File photo(String name, int w, int h) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);   // the device's SD card
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        File f = new File(dir, name);
        Device.writeJpeg(f, w, h);
        return f;
    }

    /** The user allows the permission that the page asked for, as on the system's prompt. */
    static void allowAsked(Activity a) {
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        if (asked != null) {
            shadowOf(AppRun.app()).grantPermissions(asked.requestedPermissions);
            int[] granted = new int[asked.requestedPermissions.length];
            a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        }
    }

    /** The intent that the page started for a result last, which must have the given action. */
    private static Intent askedFor(Activity a, String action) {
        ShadowActivity.IntentForResult last = shadowOf(a).getNextStartedActivityForResult();
        assertNotNull("nothing asked for " + action + ":\n" + AppRun.texts(a), last);
        assertEquals(action, last.intent.getAction());
        return last.intent;
    }

    /**
     * Picks the photo from the gallery through the app's choose dialog, then lets the crop app
     * write its square result where the app asked for it.
     */
    static void pickAndCrop(Activity a, File photo) {
        tap(a, R.id.upload_selectpicture);
        allowAsked(a);
        Dialog choose = latestDialog();
        AppRun.idle(100);
        AppRun.pressItem(((android.support.v7.app.AlertDialog) choose).getListView(), 1);
        Intent pick = askedFor(a, Intent.ACTION_PICK);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Device.photo(a, askedFor(a, "com.android.camera.action.CROP"));
    }
}
