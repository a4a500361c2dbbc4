/*
 * Robolectric tests for the settings tab of the main screen. They cover the overview of
 * certification states, service avatars and version, the clear-cache row, and the about-us row.
 * Each test builds its merchant through ShopRun, switches to the settings tab and reads the
 * screen's texts and views.
 */
package com.pritelor.shop.android.shop;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.pritelor.shop.android.AppRun;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.activity.AboutUsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Settings overview, clear cache, about us.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void overviewShowsUserStatesServiceAvatarsAndVersion() {
        Activity main = ShopRun.shopOwner("13910000003", true, "13910000004");
        ShopRun.settingsTab(main);
        AppRun.idle(1000);
        String texts = AppRun.texts(main);
        // The rows must appear in this order: phone number, shop info certified, licence
        // certified, then service management.
        assertTrue(texts, texts.contains("13910000003\n店铺信息\n已认证\n营业执照\n已认证\n客服管理\n"));
        assertTrue(texts, texts.contains("店主0003"));
        assertTrue(texts, texts.contains("版本：2.2.1"));
        // owner and one staff member: two avatars, the first slot included
        assertEquals(View.VISIBLE, main.findViewById(R.id.setting_shopkf1).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.setting_shopkf2).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.setting_shopkf3).getVisibility());
        // nothing to certify any more: both rows are disabled
        assertFalse(main.findViewById(R.id.setting_shopinfolayout).isEnabled());
        assertFalse(main.findViewById(R.id.setting_shoplicenselayout).isEnabled());
    }

    @Test
    public void clearCacheEmptiesTheCacheFolders() throws Exception {
        Activity main = ShopRun.newMerchant("13910000005");
        // Writes a 4096-byte file into the cache folder, so the cache size shown cannot be 0B.
        File cached = new File(main.getCacheDir(), "old.bin");
        FileOutputStream out = new FileOutputStream(cached);
        out.write(new byte[4096]);
        out.close();
        ShopRun.settingsTab(main);
        AppRun.idle(500);
        final TextView size = (TextView) main.findViewById(R.id.setting_cachesize);
        assertFalse(size.getText().toString(), "0B".equals(size.getText().toString()));

        AppRun.press(main.findViewById(R.id.setting_clearcachelayout));
        // Polls for up to 3000 ms until the size label reads 0B.
        ShopRun.until(3000, new ShopRun.Check() {
            @Override
            public boolean ok() {
                return "0B".equals(size.getText().toString());
            }
        });
        assertTrue(AppRun.texts(main).contains("已清除所有缓存"));
        assertEquals("0B", size.getText().toString());
        // The clear must delete the file itself, not only reset the label.
        assertFalse(cached.exists());

        // The second press on an empty cache must give the no-cache message instead.
        AppRun.idle(3500);
        AppRun.press(main.findViewById(R.id.setting_clearcachelayout));
        AppRun.idle(300);
        assertTrue(AppRun.texts(main).contains("暂时没有缓存"));
    }

    @Test
    public void aboutUsOpensFromItsRow() {
        Activity main = ShopRun.newMerchant("13910000006");
        ShopRun.settingsTab(main);
        Activity about = ShopRun.tap(main, R.id.setting_aboutuslayout);
        assertEquals(AboutUsActivity.class, about.getClass());
        assertTrue(AppRun.texts(about).contains("关于我们"));
    }
}
