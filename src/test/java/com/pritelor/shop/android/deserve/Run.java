package com.pritelor.shop.android.deserve;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pritelor.dialoguelibrary.util.EncryptUtils;
import com.pritelor.shop.android.AppRun;
import com.pritelor.shop.android.Merchant;
import com.pritelor.shop.android.TestServers;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity;
import com.pritelor.shop.android.R;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;
import com.pritelor.shop.android.model.UserBean;
import com.pritelor.shop.android.util.MarketUtil;
import com.pritelor.shop.android.util.UserInfoUtil;
import com.pritelor.shop.android.widget.upload.UploadFileLayout;
import com.pritelor.shop.android.widget.upload.UploadFileView;

import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static com.pritelor.shop.android.AppRun.all;
import static com.pritelor.shop.android.AppRun.dialogTexts;
import static com.pritelor.shop.android.AppRun.texts;
import static org.robolectric.Shadows.shadowOf;

/**
 * A certified shop admin of the stand-in server logged in on the main screen, and the user's moves
 * on the deserve, browser, gallery and scan screens.
 */
final class Run {
    static final String PASSWORD = "secret88";

    private Run() {
    }

    /** Registers, submits shop info and licence on the stand-in (checkState 7), logs in; MainActivity. */
    static Activity certifiedMain(String phone) {
        Merchant.register(phone, PASSWORD, "好货店主");
        Merchant.post("api/businessUserInfoCheck.action", "id", userId(phone), "shopName", "好货小铺",
                "shopImg", "1", "addr", "中山路8号", "openTime", "09:00-21:00");
        Merchant.post("api/businessUserQualCheck.action", "id", userId(phone), "businessLicImg", "2");
        // the process-wide caches of an earlier test's account
        MarketUtil.Instance.setHasDeserve(false);
        MarketUtil.Instance.setHasFreeTest(false);
        MarketUtil.Instance.setHasTicket(false);
        shadowOf(AppRun.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        AppRun.awaitStartUp();
        return Merchant.logIn(phone, PASSWORD);
    }

    private static String userId(String phone) {
        return Merchant.post("api/businessUserLogin.action", "userName", phone,
                "password", EncryptUtils.EncryptPassword(PASSWORD), "token", "setup").getJSONObject("info").getString("id");
    }

    /** Posts to the stand-in as the logged-in app does (its user, device token and shop). */
    static JSONObject post(String path, String... kv) {
        UserBean u = UserInfoUtil.Instance.getUserInfo(AppRun.app(), true);
        String[] all = new String[kv.length + 6];
        all[0] = "userId";
        all[1] = String.valueOf(u.getId());
        all[2] = "token";
        all[3] = PhoneInfoUtil.getUuid(AppRun.app());
        all[4] = "shopId";
        all[5] = String.valueOf(u.getShopId());
        System.arraycopy(kv, 0, all, 6, kv.length);
        JSONObject res = Merchant.post(path, all);
        if (!"0000".equals(res.getString("code"))) {
            throw new IllegalStateException(path + ": " + res.toJSONString());
        }
        return res;
    }

    /**
     * Saves a topic on the stand-in as the shop (state 1 draft, 2 submit), published an hour ago
     * (the app's clock runs behind the server's under Robolectric); its id.
     */
    static int topic(String title, int state) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return post("api/saveZDYTopic.action", "title", title, "cover", upload(Color.GREEN), "costPrice", "30",
                "currPrice", "25", "salesType", "2", "contentEdit", title + "的说明", "state", String.valueOf(state),
                "publishTime", f.format(new Date(System.currentTimeMillis() - 3600000L)), "timeEnd", f.format(day(3).getTime()))
                .getJSONObject("info").getIntValue("topicId");
    }

    /** Uploads a small PNG through the stand-in's file/uploadFile.action; its file id. */
    static String upload(int color) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            String boundary = "----run" + System.nanoTime();
            HttpURLConnection c = (HttpURLConnection) new URL(TestServers.api().getBaseUrl() + "file/uploadFile.action").openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = c.getOutputStream();
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"p.png\"\r\n"
                    + "Content-Type: image/png\r\n\r\n").getBytes("UTF-8"));
            out.write(png.toByteArray());
            out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.close();
            InputStream in = c.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            in.close();
            return JSON.parseObject(body.toString("UTF-8")).getJSONArray("fileIdList").getString(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Selects the market tab of MainActivity, taps one of its tiles; the screen on top after it. */
    static Activity tapTile(Activity main, int tileId) {
        TabLayout tabs = (TabLayout) main.findViewById(R.id.main_tablayout);
        AppRun.pressTab(tabs, 2);
        AppRun.idle(200);
        AppRun.press(main.findViewById(tileId));
        return awaitNext();
    }

    /** From the market tile, the tab's first item's detail, once it shows the title. */
    static Activity openDetail(Activity main, int tab, String title) {
        Activity market = tapTile(main, R.id.market_disclose);
        AppRun.pressTab((TabLayout) market.findViewById(R.id.test_tabLayout), tab);
        AppRun.idle(1500);
        ListView list = all(market.getWindow().getDecorView(), ListView.class).get(tab);
        AppRun.pressItem(list, 0);
        Activity detail = awaitNext();
        awaitText(detail, title);
        return detail;
    }

    static Activity tap(Activity activity, int id) {
        AppRun.press(activity.findViewById(id));
        return awaitNext();
    }

    /** The screens the last awaitNext started. */
    static final List<Activity> started = new ArrayList<>();

    /** Waits for the app to start activities and starts each in order; the last one. */
    static Activity awaitNext() {
        started.clear();
        for (int i = 0; i < 80; i++) {
            AppRun.idle(100);
            if (shadowOf(AppRun.app()).peekNextStartedActivity() != null) {
                AppRun.idle(100);
                Activity top = null;
                for (Intent in; (in = shadowOf(AppRun.app()).getNextStartedActivity()) != null; ) {
                    top = AppRun.start(in);
                    started.add(top);
                }
                return top;
            }
        }
        throw new AssertionError("no screen opened");
    }

    /** Runs the looper until the activity's texts (or its latest dialog's) hold the text. */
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

    /**
     * Runs the looper until the screen's snackbar has been given the text (it may already be
     * gone again: under Robolectric it leaves early).
     */
    static void awaitSnack(Activity activity, String text) {
        String shown = null;
        for (int i = 0; i < 80 && !text.equals(shown); i++) {
            AppRun.idle(100);
            try {
                Field f = PriteLorBaseActivity.class.getDeclaredField("snackbar");
                f.setAccessible(true);
                Snackbar bar = (Snackbar) f.get(activity);
                shown = bar == null ? null
                        : ((TextView) bar.getView().findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        if (!text.equals(shown)) {
            throw new AssertionError("snackbar: " + shown);
        }
    }

    /** Runs the looper until the dialog shows the text. */
    static String awaitText(Dialog d, String text) {
        String all = "";
        for (int i = 0; i < 80 && !all.contains(text); i++) {
            AppRun.idle(100);
            all = texts(d);
        }
        if (!all.contains(text)) {
            throw new AssertionError("no \"" + text + "\" in the dialog:\n" + all);
        }
        return all;
    }

    /** Taps the view showing the text in the latest dialog (an item of its list, or a button). */
    static void tapInDialog(String text) {
        for (TextView v : all(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class)) {
            if (text.contentEquals(v.getText())) {
                if (v.getParent() instanceof AbsListView) {
                    AbsListView list = (AbsListView) v.getParent();
                    int pos = list.getPositionForView(v);
                    AppRun.pressItem(list, pos);
                } else {
                    AppRun.press(v);
                }
                AppRun.idle(200);
                return;
            }
        }
        throw new AssertionError("no " + text + " in the dialog: " + dialogTexts());
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Opens the date picker behind the field, turns its wheels to the day (and hour), confirms. */
    static void pickDay(Activity activity, int fieldId, Calendar day) {
        AppRun.press(activity.findViewById(fieldId));
        AppRun.idle(100);
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        int[] values = {day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH),
                day.get(Calendar.HOUR_OF_DAY)};
        int column = 0;
        for (NumberPicker wheel : all(root, NumberPicker.class)) {
            int old = wheel.getValue();
            wheel.setValue(values[column++]);
            shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, wheel.getValue());
        }
        for (Button b : all(root, Button.class)) {
            if ("确定".contentEquals(b.getText())) {
                AppRun.press(b);
            }
        }
        AppRun.idle(100);
    }

    static Calendar day(int fromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, fromToday);
        return c;
    }

    /** A photo in the device's storage, as the gallery holds it. */
    static File photo(String name, int color) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    /**
     * Taps the "add" cell of an upload row, chooses the album in the dialog and answers the
     * picker's request with the photos, as the image picker screen does.
     */
    static void pickPhotos(Activity page, UploadFileLayout uploadLayout, File... photos) {
        List<UploadFileView> cells = all(uploadLayout, UploadFileView.class);
        AppRun.press(cells.get(cells.size() - 1));
        AppRun.idle(100);
        tapInDialog("从手机相册选择");
        Intent request = shadowOf(page).getNextStartedActivityForResult().intent;
        ArrayList<String> paths = new ArrayList<>();
        for (File f : photos) {
            paths.add(f.getAbsolutePath());
        }
        shadowOf(page).receiveResult(request, Activity.RESULT_OK, new Intent().putStringArrayListExtra("ImagePickerFigure", paths));
        while (shadowOf(AppRun.app()).getNextStartedActivity() != null) {
            continue;
        }
    }
}
