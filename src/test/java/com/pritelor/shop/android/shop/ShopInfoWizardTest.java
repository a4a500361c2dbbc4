/*
 * Robolectric tests walk the shop-certification screens a merchant goes through. The first starts
 * from a new merchant and runs the protocol, name, address, map location, hours and photo screens,
 * each opened by the previous one's submit. The values gathered are sent as EditShopInfoParams,
 * and the test then checks the server's user record and the public shop page. The second starts
 * from an owner whose shop info is submitted, uploads the licence photo and checks that settings
 * show both parts approved.
 */
package com.pritelor.shop.android.shop;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.pritelor.shop.android.AppRun;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.TestServers;
import com.pritelor.shop.android.activity.EditShopLicenseActivity;
import com.pritelor.shop.android.activity.EditShopNameActivity;
import com.pritelor.shop.android.activity.EditShopUploadSuccessActivity;
import com.pritelor.shop.android.activity.MainActivity;
import com.pritelor.shop.android.activity.ServiceProtocolActivity;
import com.pritelor.shop.android.model.EditShopInfoParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The shop-information wizard from the settings row to the server's new shop (both
 * hours set in the dialog's wheels), and the business-licence step that follows it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopInfoWizardTest {

    @Test
    public void wizardSendsTheShopAndTheServerGivesItsId() throws Exception {
        Activity main = ShopRun.newMerchant("13910000001");
        ShopRun.settingsTab(main);
        // A new merchant's shop-info row invites certification.
        assertTrue(AppRun.texts(main), AppRun.texts(main).contains("店铺信息\n请立即认证"));
        Activity protocol = ShopRun.tap(main, R.id.setting_shopinfolayout);
        assertEquals(ServiceProtocolActivity.class, protocol.getClass());

        Activity name = ShopRun.tap(protocol, R.id.protocol_submit);
        assertEquals(EditShopNameActivity.class, name.getClass());
        // Submit stays disabled until a shop name is entered.
        assertFalse(name.findViewById(R.id.edit_submit).isEnabled());
        ((TextView) name.findViewById(R.id.shopname)).setText("老街 面馆");
        assertTrue(name.findViewById(R.id.edit_submit).isEnabled());

        // province, city and district from assets/cityData.json through the picker
        Activity address = ShopRun.tap(name, R.id.edit_submit);
        AppRun.idle(1000);
        AppRun.press(address.findViewById(R.id.shopprovincelayout));
        AppRun.idle(300);
        // Confirming the picker's first choice gives the first province, city and district in the
        // data.
        ShopRun.tapInDialog("确定");
        assertEquals("北京市北京市东城区", ((TextView) address.findViewById(R.id.shopprovince)).getText().toString());
        // The picked region alone does not enable submit; the street detail is needed too.
        assertFalse(address.findViewById(R.id.edit_submit).isEnabled());
        ((TextView) address.findViewById(R.id.addrdetail)).setText("幸福路 8号");

        // the user drags the map; its centre is the shop's point
        Activity location = ShopRun.tap(address, R.id.edit_submit);
        MapView map = (MapView) location.findViewById(R.id.location_mapview);
        // Moves the map centre to 30.25, 120.16; the next screen's params must carry this point.
        map.getMap().moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(30.25, 120.16)));
        AppRun.idle(300);

        Activity hours = ShopRun.tap(location, R.id.location_submit);
        EditShopInfoParams params = hours.getIntent().getParcelableExtra("EditShopInfo_Params");
        assertEquals(30.25, params.getLat(), 1e-6);
        // Longitude is checked with a looser tolerance (1e-4) than latitude (1e-6).
        assertEquals(120.16, params.getLng(), 1e-4);
        assertFalse(hours.findViewById(R.id.edit_submit).isEnabled());
        AppRun.press(hours.findViewById(R.id.shopopentimelayout));
        AppRun.idle(300);
        // Sets the opening wheel to 8:30 and the closing wheel to 22:00, shown as "8:30~22:00"
        // with no leading zero.
        ShopRun.turn((TimePicker) ShopRun.dialog().findViewById(R.id.timePicker1), 8, 30);
        ShopRun.turn((TimePicker) ShopRun.dialog().findViewById(R.id.timePicker2), 22, 0);
        AppRun.press(ShopRun.dialog().findViewById(R.id.btnSubmit));
        assertEquals("8:30~22:00", ((TextView) hours.findViewById(R.id.shopopentime)).getText().toString());

        Activity picture = ShopRun.tap(hours, R.id.edit_submit);
        ShopRun.pickPhoto(picture, ShopRun.photo("sign.jpg", Color.RED));
        AppRun.press(picture.findViewById(R.id.upload_submit));
        StringBuilder seen = new StringBuilder();
        // Waits for the next screen and collects the texts shown meanwhile, so the short success
        // message can be checked.
        Activity success = ShopRun.awaitNext(picture, seen);
        assertTrue(seen.toString().contains("信息提交成功"));
        assertEquals(EditShopUploadSuccessActivity.class, success.getClass());
        assertTrue(AppRun.texts(success).contains("店铺信息认证已提交"));
        // Event_Upload_ShopInfo closed the wizard's pages
        for (Activity page : new Activity[]{protocol, name, address, location, hours, picture}) {
            assertTrue(page.getClass().getSimpleName(), page.isFinishing());
        }

        JSONObject user = ShopRun.call("api/businessUserInfoSearch.action").getJSONObject("info");
        assertTrue(user.getIntValue("shopId") > 0);
        // The name was typed with a space, yet the server holds it without one.
        assertEquals("老街面馆", user.getString("shopName"));
        // checkState 1 is the state after shop info alone; the licence step below follows from it.
        assertEquals(1, user.getIntValue("checkState"));
        // Fetches the public shop page from the test server; the \A delimiter makes Scanner return
        // the whole stream at once.
        String page = new Scanner(new URL(TestServers.api().getBaseUrl() + "qr/shareShopInfo.action?shopId="
                + user.getIntValue("shopId")).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(page, page.contains("营业时间：8:30~22:00"));

        // 继续: the licence comes next (checkState 1)
        AppRun.idle(1000);
        assertEquals(EditShopLicenseActivity.class, ShopRun.tap(success, R.id.success_submit).getClass());
    }

    @Test
    public void licencePhotoIsUploadedAndChecked() throws Exception {
        // The false flag gives an owner whose shop info is submitted but whose licence is not, as
        // the texts below show.
        Activity main = ShopRun.shopOwner("13910000002", false);
        ShopRun.settingsTab(main);
        assertTrue(AppRun.texts(main).contains("店铺信息\n已提交\n营业执照\n请立即认证"));
        Activity licence = ShopRun.tap(main, R.id.setting_shoplicenselayout);
        assertEquals(EditShopLicenseActivity.class, licence.getClass());

        // Submitting with no photo picked asks for a picture again.
        AppRun.press(licence.findViewById(R.id.upload_submit));
        AppRun.idle(300);
        assertTrue(AppRun.texts(licence).contains("请重新选择图片"));

        ShopRun.pickPhoto(licence, ShopRun.photo("licence.jpg", Color.GREEN));
        AppRun.press(licence.findViewById(R.id.upload_submit));
        StringBuilder seen = new StringBuilder();
        Activity success = ShopRun.awaitNext(licence, seen);
        assertTrue(seen.toString().contains("资质信息提交成功"));
        assertTrue(AppRun.texts(success).contains("店铺资质认证已提交"));
        // After the licence upload the server reports checkState 7.
        assertEquals(7, ShopRun.call("api/businessUserInfoSearch.action").getJSONObject("info").getIntValue("checkState"));
        // the settings tab behind shows the approval at once
        ShopRun.settingsTab(main);
        assertTrue(AppRun.texts(main), AppRun.texts(main).contains("店铺信息\n已认证\n营业执照\n已认证\n客服管理\n"));
        assertFalse(main.findViewById(R.id.setting_shoplicenselayout).isEnabled());
        // both parts are in: 继续 goes back to the main screen
        AppRun.idle(1000);
        assertEquals(MainActivity.class, ShopRun.tap(success, R.id.success_submit).getClass());
    }
}
