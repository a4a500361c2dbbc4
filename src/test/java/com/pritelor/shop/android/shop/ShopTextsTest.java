/*
 * Robolectric tests that take a logged-in shop owner from the settings tab to the welcome-greeting
 * page and the shop-introduction page. Each test first sets up a merchant with ShopRun.shopOwner,
 * which files the shop and a licence before log-in. The tests press submit and read the saved
 * values back through ShopRun.call, which uses the app's own userId and token, so the request the
 * page sent is what gets checked. The album tests fill the UploadFileLayout from the camera path
 * in ShopRun.takePhoto or from ImagePickerActivity, then poll getFileIds until the uploads have
 * returned ids. Each test registers a different phone number.
 */
package com.pritelor.shop.android.shop;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pritelor.shop.android.AppRun;
import com.pritelor.shop.android.Device;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.activity.EditShopImageActivity;
import com.pritelor.shop.android.activity.EditShopWelcomeActivity;
import com.pritelor.shop.android.activity.ImagePickerActivity;
import com.pritelor.shop.android.util.UserInfoUtil;
import com.pritelor.shop.android.widget.upload.UploadFileLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Welcome greeting, shop introduction and album, picking album photos from the
 * device's media store.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopTextsTest {

    /**
     * The shop id comes from the user info the app stored at log-in, read with the same true
     * argument ShopRun.call uses, and is sent as the shopId of getShopContentAndImgs.
     */
    private static String shopId() {
        return String.valueOf(UserInfoUtil.Instance.getUserInfo(AppRun.app(), true).getShopId());
    }

    @Test
    public void welcomeGreetingIsSaved() {
        // certified is true, so a licence is filed as well, and no staff accounts are made.
        Activity main = ShopRun.shopOwner("13910000007", true);
        ShopRun.settingsTab(main);
        Activity welcome = ShopRun.tap(main, R.id.setting_shopwelcomelayout);
        assertEquals(EditShopWelcomeActivity.class, welcome.getClass());
        AppRun.idle(500);

        // The edit text has not been changed yet, so the page must refuse the submit with the
        // message that the greeting may not match the old one, and it stays open.
        AppRun.press(welcome.findViewById(R.id.set_submit));
        AppRun.idle(300);
        assertTrue(AppRun.texts(welcome).contains("不能与旧欢迎语相同"));

        ((TextView) welcome.findViewById(R.id.set_edit)).setText("欢迎光临老街面馆");
        // The anonymous Check can only read a final variable; it polls for up to 3000 ms until the
        // accepted submit finishes the page.
        final Activity page = welcome;
        AppRun.press(welcome.findViewById(R.id.set_submit));
        ShopRun.until(3000, new ShopRun.Check() {
            @Override
            public boolean ok() {
                return page.isFinishing();
            }
        });
        assertTrue(welcome.isFinishing());
        // The greeting is read back from the server, not from the screen, so this line only passes
        // if the page really sent the new text.
        assertEquals("欢迎光临老街面馆", ShopRun.call("api/getBussWelcome.action").getString("info"));
    }

    /**
     * Polls for up to 8000 ms until at least n ids exist, then asserts exactly n, so a photo that
     * is uploaded twice fails the test as well.
     */
    private static void awaitUploads(final UploadFileLayout album, final int n) {
        ShopRun.until(8000, new ShopRun.Check() {
            @Override
            public boolean ok() {
                return album.getFileIds().size() >= n;
            }
        });
        assertEquals(n, album.getFileIds().size());
    }

    @Test
    public void introductionAndCameraPhotoAreSaved() throws Exception {
        Activity main = ShopRun.shopOwner("13910000008", true);
        ShopRun.settingsTab(main);
        Activity page = ShopRun.tap(main, R.id.setting_shopImageLayout);
        assertEquals(EditShopImageActivity.class, page.getClass());
        AppRun.idle(500);

        // The checks come in order: first an empty introduction is refused, then, once text is
        // set, an album with no picture.
        AppRun.press(page.findViewById(R.id.set_submit));
        AppRun.idle(200);
        assertTrue(AppRun.texts(page).contains("请填写店铺介绍"));
        ((TextView) page.findViewById(R.id.set_edit)).setText("三十年老店，手工拉面。");
        AppRun.press(page.findViewById(R.id.set_submit));
        AppRun.idle(200);
        assertTrue(AppRun.texts(page).contains("请至少上传一张图片"));

        // the empty slot of the album opens the chooser; the camera takes one photo
        UploadFileLayout album = (UploadFileLayout) page.findViewById(R.id.set_upload);
        AppRun.press(((android.view.ViewGroup) album.getChildAt(0)).getChildAt(0));
        AppRun.idle(200);
        ShopRun.takePhoto(page);
        awaitUploads(album, 1);

        AppRun.press(page.findViewById(R.id.set_submit));
        StringBuilder seen = new StringBuilder();
        // Texts are gathered on every 100 ms tick, up to 30 ticks, so a success message shown only
        // between the submit and the page finishing is still caught.
        for (int i = 0; i < 30 && !page.isFinishing(); i++) {
            AppRun.idle(100);
            seen.append(AppRun.texts(page));
        }
        assertTrue(seen.toString().contains("更新成功"));
        assertTrue(page.isFinishing());
        JSONObject shop = ShopRun.call("api/getShopContentAndImgs.action", "shopId", shopId()).getJSONObject("info");
        assertEquals("三十年老店，手工拉面。", shop.getString("shopContent"));
        // The first album entry saved on the server must carry the same file id the upload
        // returned to the layout.
        assertEquals(album.getFileIds().get(0), shop.getJSONArray("albumImgList").getJSONObject(0).getString("img"));
    }

    @Test
    public void galleryPicksComeBackToTheAlbum() throws Exception {
        // Two photos are placed in the device's store before the app starts; only the first file
        // is kept, so its path can be checked in the album later.
        File a = Device.gallery("a.jpg", "b.jpg")[0];
        Activity main = ShopRun.shopOwner("13910000009", true);
        ShopRun.settingsTab(main);
        Activity page = ShopRun.tap(main, R.id.setting_shopImageLayout);
        AppRun.idle(500);
        UploadFileLayout album = (UploadFileLayout) page.findViewById(R.id.set_upload);
        AppRun.press(((android.view.ViewGroup) album.getChildAt(0)).getChildAt(0));
        AppRun.idle(200);
        // Earlier requests are drained first, so the request read after the dialog tap is the one
        // the gallery choice made.
        ShopRun.lastRequest(page);
        ShopRun.tapInDialog("从手机相册选择");
        ShadowActivity.IntentForResult request = ShopRun.lastRequest(page);
        assertEquals(ImagePickerActivity.class.getName(), request.intent.getComponent().getClassName());
        // The picker is asked for at most 8 photos through Max_Params.
        assertEquals(8, request.intent.getIntExtra("Max_Params", 0));

        // The picker runs with the page's own intent and must count the 2 stored photos ("2张")
        // before both grid cells are pressed.
        Activity picker = AppRun.start(request.intent);
        AppRun.idle(1000);
        assertTrue(AppRun.texts(picker).contains("2张"));
        GridView grid = (GridView) picker.findViewById(R.id.picker_gridView);
        for (int i = 0; i < 2; i++) {
            AppRun.press(grid.getChildAt(i).findViewById(R.id.id_item_image));
        }
        AppRun.press(picker.findViewById(R.id.actionbar_right));
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        // The picker's result is handed back to the page as the system would deliver it. The album
        // must list both paths at once, before their uploads finish.
        shadowOf(page).receiveResult(request.intent, Activity.RESULT_OK, result);
        assertEquals(2, album.getFileList().size());
        assertTrue(album.getFileList().contains(a.getAbsolutePath()));
        awaitUploads(album, 2);
        assertEquals(View.VISIBLE, album.getVisibility());
    }

    @Test
    public void photoAddedWhileAnotherUploadsKeepsBoth() throws Exception {
        Activity main = ShopRun.shopOwner("13910000015", true);
        ShopRun.settingsTab(main);
        Activity page = ShopRun.tap(main, R.id.setting_shopImageLayout);
        AppRun.idle(500);
        UploadFileLayout album = (UploadFileLayout) page.findViewById(R.id.set_upload);
        // the second photo redraws the album while the first one is still being sent
        AppRun.press(((android.view.ViewGroup) album.getChildAt(0)).getChildAt(0));
        AppRun.idle(200);
        ShopRun.takePhoto(page);
        // Index 1 is pressed this time because the first photo now fills index 0.
        AppRun.press(((android.view.ViewGroup) album.getChildAt(0)).getChildAt(1));
        AppRun.idle(200);
        ShopRun.takePhoto(page);
        awaitUploads(album, 2);
    }
}
