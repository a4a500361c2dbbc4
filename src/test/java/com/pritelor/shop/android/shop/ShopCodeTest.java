/*
 * A Robolectric test follows the shop's QR code from the market tab. The code screen loads its
 * image, the download button saves it, and the share button hands it to the share sheet. The saved
 * file is read back with ZXing. Its decoded text must equal QrCodeUtil.buildShopQrCode for the
 * logged-in user's shopId, and the same value must reach OnekeyShare as the image URL.
 */
package com.pritelor.shop.android.shop;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.pritelor.shop.android.AppRun;
import com.pritelor.shop.android.Keys;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.activity.ShopCodeActivity;
import com.pritelor.shop.android.util.QrCodeUtil;
import com.pritelor.shop.android.util.UserInfoUtil;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The shop's QR code from the market tab, shown, saved and shared.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopCodeTest {

    @Test
    public void shopCodeIsShownSavedAndShared() throws Exception {
        Activity main = ShopRun.shopOwner("13910000014", true);
        Activity code = ShopRun.tap(main, R.id.market_shopCode);
        assertEquals(ShopCodeActivity.class, code.getClass());
        final ImageView image = (ImageView) code.findViewById(R.id.shopCode_img);
        // Waits up to 5000 ms for the generated code to be set as a bitmap.
        ShopRun.until(5000, new ShopRun.Check() {
            @Override
            public boolean ok() {
                return image.getDrawable() instanceof BitmapDrawable;
            }
        });
        assertTrue(image.getDrawable() instanceof BitmapDrawable);

        AppRun.press(code.findViewById(R.id.shopCode_download));
        AppRun.idle(300);
        assertTrue(AppRun.texts(code), AppRun.texts(code).contains("图片已保存至" + Keys.DIR.Pic_Save_Dir));
        File[] saved = new File(Keys.DIR.Pic_Save_Dir).listFiles();
        // Exactly one file in the save folder, so saved[0] is the picture just written.
        assertEquals(1, saved.length);
        // the saved picture scans back to the shop's code
        BufferedImage picture = ImageIO.read(saved[0]);
        int w = picture.getWidth();
        int h = picture.getHeight();
        // getRGB fills a row-major ARGB array with scanline w, the layout RGBLuminanceSource
        // expects.
        RGBLuminanceSource source = new RGBLuminanceSource(w, h, picture.getRGB(0, 0, w, h, null, 0, w));
        String scanned = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        // The shopId comes from the app's stored user info, the same source the code screen builds
        // from.
        int shopId = UserInfoUtil.Instance.getUserInfo(code, true).getShopId();
        assertEquals(QrCodeUtil.buildShopQrCode(shopId), scanned);

        // 分享: the share sheet gets the code's picture
        AppRun.press(code.findViewById(R.id.actionbar_right));
        // OnekeyShare.lastShown is only set once the share sheet is shown, so the test waits up to
        // 5000 ms for it.
        ShopRun.until(5000, new ShopRun.Check() {
            @Override
            public boolean ok() {
                return OnekeyShare.lastShown != null;
            }
        });
        assertEquals(QrCodeUtil.buildShopQrCode(shopId), OnekeyShare.lastShown.getImageUrl());
        // The share image URL must end with the shop QR query for this shop.
        assertTrue(OnekeyShare.lastShown.getImageUrl().endsWith("qrType=1000&shopId=" + shopId));
    }
}
