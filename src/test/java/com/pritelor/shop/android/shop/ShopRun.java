package com.pritelor.shop.android.shop;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSONObject;
import com.pritelor.dialoguelibrary.util.EncryptUtils;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;
import com.pritelor.shop.android.AppRun;
import com.pritelor.shop.android.Device;
import com.pritelor.shop.android.Merchant;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.TestServers;
import com.pritelor.shop.android.util.UserInfoUtil;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Steps of the shop-profile jobs as a user takes them: a new merchant logged in on the main
 * screen, taps, dialogs, and the device's gallery and crop screens answering a request.
 */
final class ShopRun {
    private ShopRun() {
    }

    /** Registers a merchant and logs in through the app; returns MainActivity. */
    static Activity newMerchant(String phone) {
        Merchant.register(phone, "secret88", "店主" + phone.substring(7));
        return logIn(phone);
    }

    /**
     * A merchant whose shop information (and, when certified, licence) went in before this log-in,
     * as an earlier session of the app would have sent them; staff are made its service accounts.
     */
    static Activity shopOwner(String phone, boolean certified, String... staff) {
        Merchant.register(phone, "secret88", "店主" + phone.substring(7));
        String id = id(phone);
        Merchant.post("api/businessUserInfoCheck.action", "id", id, "shopName", "小店" + phone.substring(7),
                "proId", "110000", "cityId", "110100", "areaId", "110101", "addr", "幸福路8号", "lat", "39.9",
                "lng", "116.4", "openTime", "9:00~21:00", "shopImg", "f0");
        if (certified) {
            Merchant.post("api/businessUserQualCheck.action", "id", id, "businessLicImg", "f0", "legalIdImg", "");
        }
        for (String member : staff) {
            Merchant.register(member, "secret88", "客服" + member.substring(7));
            TestServers.api().addStaff(phone, member);
        }
        return logIn(phone);
    }

    static String id(String phone) {
        return Merchant.post("api/businessUserLogin.action", "userName", phone,
                "password", EncryptUtils.EncryptPassword("secret88"), "token", "setup").getJSONObject("info").getString("id");
    }

    /** A call of the logged-in user, with the app's own token. */
    static JSONObject call(String path, String... keyValues) {
        String[] all = new String[keyValues.length + 4];
        all[0] = "userId";
        all[1] = String.valueOf(UserInfoUtil.Instance.getUserInfo(AppRun.app(), true).getId());
        all[2] = "token";
        all[3] = PhoneInfoUtil.getUuid(AppRun.app());
        System.arraycopy(keyValues, 0, all, 4, keyValues.length);
        return Merchant.post(path, all);
    }

    private static Activity logIn(String phone) {
        AppRun.awaitStartUp();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(AppRun.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        return Merchant.logIn(phone, "secret88");
    }

    /** The settings tab, the last one of the main screen. */
    static void settingsTab(Activity main) {
        TabLayout tabs = (TabLayout) main.findViewById(R.id.main_tablayout);
        AppRun.pressTab(tabs, tabs.getTabCount() - 1);
        AppRun.idle(300);
    }

    /**
     * Runs the app until it opens another screen and returns it; the texts the current screen
     * showed meanwhile (messages included) go into seen.
     */
    static Activity awaitNext(Activity current, StringBuilder seen) {
        for (int i = 0; i < 150; i++) {
            AppRun.idle(100);
            seen.append(AppRun.texts(current));
            Activity next = AppRun.next();
            if (next != null) {
                return next;
            }
        }
        throw new AssertionError("no next screen: " + AppRun.texts(current));
    }

    /** Taps a view and returns the screen the app opens (or null). */
    static Activity tap(Activity activity, int id) {
        AppRun.press(activity.findViewById(id));
        AppRun.idle(500);
        return AppRun.next();
    }

    /** Runs the app until the condition holds or the time is up. */
    static void until(long millis, Check check) {
        long end = System.currentTimeMillis() + millis;
        while (!check.ok() && System.currentTimeMillis() < end) {
            AppRun.idle(100);
        }
    }

    interface Check {
        boolean ok();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the view showing the given text in the latest dialog. */
    static void tapInDialog(String text) {
        View v = find(dialog().getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no " + text + " in the dialog");
        }
        if (v.getParent() instanceof AbsListView) {
            AbsListView list = (AbsListView) v.getParent();
            int pos = list.getPositionForView(v);
            AppRun.pressItem(list, pos);
        } else {
            AppRun.press(v);
        }
        AppRun.idle(300);
    }

    /** Turns a time picker's hour and minute wheels to the time as a finger would, their listeners told. */
    static void turn(TimePicker picker, int hour, int minute) {
        List<NumberPicker> wheels = AppRun.all(picker, NumberPicker.class);
        int[] values = {hour, minute};
        for (int i = 0; i < 2; i++) {
            String why = AppRun.untappable(wheels.get(i));
            if (why != null) {
                throw new AssertionError("can't turn " + picker + ": " + why);
            }
            AppRun.turn(wheels.get(i), values[i]);
        }
        AppRun.idle(100);
    }

    /** Taps the view showing the given text on a screen. */
    static void clickText(Activity activity, String text) {
        AppRun.press(find(activity.getWindow().getDecorView(), text));
        AppRun.idle(300);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A photo in the device's storage, as the camera or the gallery would hold it. */
    static File photo(String name, int color) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    /** The request the app made last (with or without a result code), or null; the list is emptied. */
    static org.robolectric.shadows.ShadowActivity.IntentForResult lastRequest(Activity activity) {
        org.robolectric.shadows.ShadowActivity.IntentForResult last = null;
        for (org.robolectric.shadows.ShadowActivity.IntentForResult r = shadowOf(activity).getNextStartedActivityForResult();
             r != null; r = shadowOf(activity).getNextStartedActivityForResult()) {
            last = r;
        }
        return last;
    }

    /**
     * Picks a gallery photo on a single-photo page (UploadPhotoActivity): the chooser dialog, the
     * gallery's answer, and, when the page asks for it, the crop screen's answer.
     */
    static void pickPhoto(Activity page, File photo) throws IOException {
        lastRequest(page);
        AppRun.press(page.findViewById(R.id.upload_selectpicture));
        AppRun.idle(200);
        tapInDialog("从手机相册选择");
        org.robolectric.shadows.ShadowActivity.IntentForResult gallery = lastRequest(page);
        shadowOf(page).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        AppRun.idle(200);
        org.robolectric.shadows.ShadowActivity.IntentForResult crop = lastRequest(page);
        if (crop != null && "com.android.camera.action.CROP".equals(crop.intent.getAction())) {
            Device.photo(page, crop.intent);
        }
        // the same requests stand in the application's list of started activities
        while (shadowOf(AppRun.app()).getNextStartedActivity() != null) {
            continue;
        }
    }

    /** Takes a photo with the camera from the chooser dialog that is showing; the camera writes it. */
    static void takePhoto(Activity page) {
        lastRequest(page);
        tapInDialog("拍照");
        Device.photo(page, lastRequest(page).intent);
        while (shadowOf(AppRun.app()).getNextStartedActivity() != null) {
            continue;
        }
    }
}
