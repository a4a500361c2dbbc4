/*
 * Recognises QR results that use the app's own URI scheme, strips that scheme to get the payload,
 * reads the id query parameter, and builds the shop QR code URL.
 */
package com.pritelor.shop.android.util;

import android.net.Uri;
import android.text.TextUtils;

import com.pritelor.shop.android.http.UrlHelper;

public class QrCodeUtil {

    public static final String qrCodeScheme = "bdyueqrcode";

    public static final String qrCodeId = "id";
    public static final String qrCodeTicket = "ticket";
    public static final String qrCodeFreeTest = "freetest";//扫码下单

    /**
     * 是否是本应用的二维码
     * 如：二维码粉丝增加优惠券活动：bdyueqrcode://ticket?id=12345   原地振兴优惠券测试：bdyueqrcode://freetest?id=12345
     */
    public static boolean isPriteLorUseQrCode(String qrCodeResult) {
        boolean b = false;
        if (!TextUtils.isEmpty(qrCodeResult)) {
            Uri qrCodeUri = Uri.parse(qrCodeResult);
            String schemee = qrCodeUri.getScheme();
            if (TextUtils.equals(qrCodeScheme, schemee)) {
                b = true;
            }
        }
        return b;
    }

    public static String getPriteLorQrCodeContent(String qrCodeResult) {
        String content = "";
        if (!TextUtils.isEmpty(qrCodeResult)) {
            Uri qrCodeUri = Uri.parse(qrCodeResult);
            String schemee = qrCodeUri.getScheme();
            if (TextUtils.equals(qrCodeScheme, schemee)) {
                content = qrCodeResult.substring(qrCodeScheme.length() + "://".length());
            }
        }
        return content;
    }

    public static String getQrCodeId(Uri uri) {
        String id = "";
        if (uri !=null) {
            // getQueryParameter returns null when there is no id parameter, so the empty string is
            // guaranteed only for a null uri.
            id = uri.getQueryParameter(qrCodeId);
        }
        return id;
    }

    //店铺二维码URL
    public static String buildShopQrCode(int shopId) {
        // Example: shopId 42 gives UrlHelper.QrCode + "?qrType=1000&shopId=42".
        return UrlHelper.QrCode + "?qrType=1000&shopId=" + shopId;
    }
}
