/*
 * Turns each navigation request into an explicit Intent for one target screen, attaches the extras
 * that screen reads, and starts it from the caller's Context. Every method builds its Intent
 * through buildIntent, so each one names its target class directly. Extra keys are string literals
 * that must match what the receiving activity reads, and several screens share keys such as
 * "Id_Params", "Data_Params" and "Boolean_Params", whose meaning depends on the target. Market
 * pages are launched with clear-top and single-top so an existing instance is reused, and the
 * DetailAndMarket methods consult ActivityCollector so that a market page is either already
 * present or launched beneath the detail page.
 */
package com.pritelor.shop.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pritelor.dialoguelibrary.bean.DialogueBean;
import com.pritelor.dialoguelibrary.bean.DialogueContact;
import com.pritelor.shop.android.activity.AboutUsActivity;
import com.pritelor.shop.android.activity.AddServiceActivity;
import com.pritelor.shop.android.activity.CheckPhoneNumberActivity;
import com.pritelor.shop.android.activity.CheckVerifyCodeActivity;
import com.pritelor.shop.android.activity.DeserveAddActivity;
import com.pritelor.shop.android.activity.DeserveDetailActivity;
import com.pritelor.shop.android.activity.DeserveMarketActivity;
import com.pritelor.shop.android.activity.DeservePreviewActivity;
import com.pritelor.shop.android.activity.DialogueActivity;
import com.pritelor.shop.android.activity.EditAvatarActivity;
import com.pritelor.shop.android.activity.EditShopAddressActivity;
import com.pritelor.shop.android.activity.EditShopCorporateActivity;
import com.pritelor.shop.android.activity.EditShopHoursActivity;
import com.pritelor.shop.android.activity.EditShopImageActivity;
import com.pritelor.shop.android.activity.EditShopLicenseActivity;
import com.pritelor.shop.android.activity.EditShopLocationActivity;
import com.pritelor.shop.android.activity.EditShopNameActivity;
import com.pritelor.shop.android.activity.EditShopPictureActivity;
import com.pritelor.shop.android.activity.EditShopUploadSuccessActivity;
import com.pritelor.shop.android.activity.EditShopWelcomeActivity;
import com.pritelor.shop.android.activity.ErrorActivity;
import com.pritelor.shop.android.activity.FindPasswordActivity;
import com.pritelor.shop.android.activity.FreeTestAddActivity;
import com.pritelor.shop.android.activity.FreeTestDetailActivity;
import com.pritelor.shop.android.activity.FreeTestMarketActivity;
import com.pritelor.shop.android.activity.FreeTestPreviewActivity;
import com.pritelor.shop.android.activity.GuidePageActivity;
import com.pritelor.shop.android.activity.ImagePickerActivity;
import com.pritelor.shop.android.activity.LoginActivity;
import com.pritelor.shop.android.activity.MainActivity;
import com.pritelor.shop.android.activity.ModifyNickNameActivity;
import com.pritelor.shop.android.activity.ModifyPasswordActivity;
import com.pritelor.shop.android.activity.ReChargeActivity;
import com.pritelor.shop.android.activity.RedActivityActivity;
import com.pritelor.shop.android.activity.RedActivityDetailActivity;
import com.pritelor.shop.android.activity.RedExactActivity;
import com.pritelor.shop.android.activity.RedMarketActivity;
import com.pritelor.shop.android.activity.RedPrintScanCodeActivity;
import com.pritelor.shop.android.activity.RedScanCodeActivity;
import com.pritelor.shop.android.activity.RedSpreadActivity;
import com.pritelor.shop.android.activity.RegisterActivity;
import com.pritelor.shop.android.activity.ScaleImageActivity;
import com.pritelor.shop.android.activity.ScaleImageListActivity;
import com.pritelor.shop.android.activity.ScanCodeActivity;
import com.pritelor.shop.android.activity.ServiceListActivity;
import com.pritelor.shop.android.activity.ServiceProtocolActivity;
import com.pritelor.shop.android.activity.ShopCodeActivity;
import com.pritelor.shop.android.activity.TicketAddActivity;
import com.pritelor.shop.android.activity.TicketDetailActivity;
import com.pritelor.shop.android.activity.TicketMarketActivity;
import com.pritelor.shop.android.activity.TicketPreviewActivity;
import com.pritelor.shop.android.activity.WebViewActivity;
import com.pritelor.shop.android.activity.WelcomeActivity;
import com.pritelor.shop.android.model.ActivityInfoBean;
import com.pritelor.shop.android.model.CheckVerifyCodeParams;
import com.pritelor.shop.android.model.DeserveDetailBean;
import com.pritelor.shop.android.model.EditAvatarParams;
import com.pritelor.shop.android.model.EditShopInfoParams;
import com.pritelor.shop.android.model.EditShopLicenseParams;
import com.pritelor.shop.android.model.FreeTestListBean;
import com.pritelor.shop.android.model.ImageInfoBean;
import com.pritelor.shop.android.model.TicketListBean;

import java.util.ArrayList;

/**
 * Holds only static methods and no state, so any screen can call it with whatever Context it has,
 * without creating an instance.
 */
public class AppPageDispatch {
    /**
     * Single factory for every Intent below, so a change made here, such as a default flag, would
     * apply to every launch in this class.
     */
    private static Intent buildIntent(Context context, Class<?> cls) {
        return new Intent(context, cls);
    }

    /**
     * With CLEAR_TOP plus SINGLE_TOP, if MainActivity is already in the task every activity above
     * it is finished and the existing instance receives this Intent in onNewIntent instead of
     * being recreated; setFlags replaces any flags already on the Intent rather than adding to
     * them.
     */
    public static void startMainPage(Context context) {
        Intent intent = buildIntent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public static void startGuidePage(Context context) {
        Intent intent = buildIntent(context, GuidePageActivity.class);
        context.startActivity(intent);
    }


    /**
     * Uses the same clear-top, single-top reuse as startMainPage, so returning to login drops the
     * screens stacked above an existing LoginActivity instead of adding a second login screen.
     */
    public static void startLogin(Context context) {
        Intent intent = buildIntent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * The three CheckPhone methods differ only in the constant stored under
     * "CheckPhoneNumber_Type"; the constants come from CheckPhoneNumberActivity's own fields, so
     * sender and receiver share one definition.
     */
    public static void startModifyCheckPhone(Context context) {
        Intent intent = buildIntent(context, CheckPhoneNumberActivity.class);
        intent.putExtra("CheckPhoneNumber_Type", CheckPhoneNumberActivity.ModifyType);
        context.startActivity(intent);
    }

    public static void startRegisterCheckPhone(Context context) {
        Intent intent = buildIntent(context, CheckPhoneNumberActivity.class);
        intent.putExtra("CheckPhoneNumber_Type", CheckPhoneNumberActivity.RegisterType);
        context.startActivity(intent);
    }

    public static void startForgetCheckPhone(Context context) {
        Intent intent = buildIntent(context, CheckPhoneNumberActivity.class);
        intent.putExtra("CheckPhoneNumber_Type", CheckPhoneNumberActivity.ForgetType);
        context.startActivity(intent);
    }

    /**
     * The int given to CheckVerifyCodeParams selects the flow: register passes 1, forget passes 2
     * and modify passes 3, and only this register variant also stores the password.
     */
    public static void startRegisterCheckCode(Context context, String phone, String password) {
        Intent intent = buildIntent(context, CheckVerifyCodeActivity.class);
        CheckVerifyCodeParams params = new CheckVerifyCodeParams(1);
        params.setPhone(phone);
        params.setPassword(password);
        // CheckVerifyCodeParams must be Parcelable or Serializable for this putExtra call to
        // compile; the receiver reads it back under "CheckVerifyCode_Params".
        intent.putExtra("CheckVerifyCode_Params", params);
        context.startActivity(intent);
    }

    public static void startForgetCheckCode(Context context, String phone) {
        Intent intent = buildIntent(context, CheckVerifyCodeActivity.class);
        CheckVerifyCodeParams params = new CheckVerifyCodeParams(2);
        params.setPhone(phone);
        intent.putExtra("CheckVerifyCode_Params", params);
        context.startActivity(intent);
    }

    public static void startModifyCheckCode(Context context, String phone) {
        Intent intent = buildIntent(context, CheckVerifyCodeActivity.class);
        CheckVerifyCodeParams params = new CheckVerifyCodeParams(3);
        params.setPhone(phone);
        intent.putExtra("CheckVerifyCode_Params", params);
        context.startActivity(intent);
    }

    /**
     * Passes phone and password as two separate string extras rather than a params object, so the
     * receiver must read them under "Phone_Params" and "Password_Params".
     */
    public static void startRegisterPage(Context context, String phone, String password) {
        Intent intent = buildIntent(context, RegisterActivity.class);
        intent.putExtra("Phone_Params", phone);
        intent.putExtra("Password_Params", password);
        context.startActivity(intent);
    }

    /**
     * Reuses the "Phone_Params" key from startRegisterPage, this time with FindPasswordActivity as
     * the target.
     */
    public static void startFindPasswordPage(Context context, String phone) {
        Intent intent = buildIntent(context, FindPasswordActivity.class);
        intent.putExtra("Phone_Params", phone);
        context.startActivity(intent);
    }

    public static void startModifyPassword(Context context) {
        Intent intent = buildIntent(context, ModifyPasswordActivity.class);
        context.startActivity(intent);
    }

    public static void startModifyNickName(Context context, String oldName) {
        Intent intent = buildIntent(context, ModifyNickNameActivity.class);
        intent.putExtra("EditName_Params", oldName);
        context.startActivity(intent);
    }

    /**
     * Type 1 marks a plain avatar edit with no other fields set; startRegisterAvatar reuses the
     * same activity and key with type 2 and the registration fields, so phone, password and names
     * are only filled in when the type is 2.
     */
    public static void startEditAvatar(Context context) {
        Intent intent = buildIntent(context, EditAvatarActivity.class);
        EditAvatarParams params = new EditAvatarParams();
        params.setType(1);
        intent.putExtra("EditAvatar_Params", params);
        context.startActivity(intent);
    }

    public static void startRegisterAvatar(Context context, String phone, String password, String nickName, String realName) {
        Intent intent = buildIntent(context, EditAvatarActivity.class);
        EditAvatarParams params = new EditAvatarParams();
        params.setType(2);
        params.setPhone(phone);
        params.setPassword(password);
        params.setNickName(nickName);
        params.setRealName(realName);
        intent.putExtra("EditAvatar_Params", params);
        context.startActivity(intent);
    }

    public static void startServiceProtocol(Context context) {
        Intent intent = buildIntent(context, ServiceProtocolActivity.class);
        context.startActivity(intent);
    }

    public static void startEditShopName(Context context) {
        Intent intent = buildIntent(context, EditShopNameActivity.class);
        context.startActivity(intent);
    }

    /**
     * The address, location, hours and picture screens all receive an EditShopInfoParams under the
     * same "EditShopInfo_Params" key.
     */
    public static void startEditShopAddress(Context context, EditShopInfoParams params) {
        Intent intent = buildIntent(context, EditShopAddressActivity.class);
        intent.putExtra("EditShopInfo_Params", params);
        context.startActivity(intent);
    }

    public static void startEditShopLocation(Context context, EditShopInfoParams params) {
        Intent intent = buildIntent(context, EditShopLocationActivity.class);
        intent.putExtra("EditShopInfo_Params", params);
        context.startActivity(intent);
    }

    public static void startEditShopHours(Context context, EditShopInfoParams params) {
        Intent intent = buildIntent(context, EditShopHoursActivity.class);
        intent.putExtra("EditShopInfo_Params", params);
        context.startActivity(intent);
    }

    public static void startEditShopPicture(Context context, EditShopInfoParams params) {
        Intent intent;
        intent = buildIntent(context, EditShopPictureActivity.class);
        intent.putExtra("EditShopInfo_Params", params);
        context.startActivity(intent);
    }

    public static void startEditShopLicense(Context context) {
        Intent intent = buildIntent(context, EditShopLicenseActivity.class);
        context.startActivity(intent);
    }

    /**
     * Uses its own key, "EditShopLicense_Params", and its own params type, unlike the shop-info
     * screens above.
     */
    public static void startEditShopCorporate(Context context, EditShopLicenseParams params) {
        Intent intent = buildIntent(context, EditShopCorporateActivity.class);
        intent.putExtra("EditShopLicense_Params", params);
        context.startActivity(intent);
    }

    /**
     * Both upload-success methods open the same activity and differ only in the constant,
     * Type_Info or Type_Qualification, stored under "EditShop_UploadSuccess_Type".
     */
    public static void startShopInfoUploadSuccess(Context context) {
        Intent intent = buildIntent(context, EditShopUploadSuccessActivity.class);
        intent.putExtra("EditShop_UploadSuccess_Type", EditShopUploadSuccessActivity.Type_Info);
        context.startActivity(intent);
    }

    public static void startShopQualificationUploadSuccess(Context context) {
        Intent intent = buildIntent(context, EditShopUploadSuccessActivity.class);
        intent.putExtra("EditShop_UploadSuccess_Type", EditShopUploadSuccessActivity.Type_Qualification);
        context.startActivity(intent);
    }

    /**
     * DialogueContact here and DialogueBean below come from the dialogue library and must be
     * Parcelable or Serializable for these putExtra calls to compile.
     */
    public static void startDialogue(Context context, DialogueContact dialogueContact) {
        Intent intent = buildIntent(context, DialogueActivity.class);
        intent.putExtra("Dialogue_User", dialogueContact);
        context.startActivity(intent);
    }

    public static void startScaleImage(Context context, DialogueBean dialogueBean) {
        Intent intent = buildIntent(context, ScaleImageActivity.class);
        intent.putExtra("Dialogue_Msg", dialogueBean);
        context.startActivity(intent);
    }

    public static void startAboutUs(Context context) {
        Intent intent = buildIntent(context, AboutUsActivity.class);
        context.startActivity(intent);
    }

    public static void startServiceList(Context context) {
        Intent intent = buildIntent(context, ServiceListActivity.class);
        context.startActivity(intent);
    }

    public static void startWelcomeSet(Context context) {
        Intent intent = buildIntent(context, EditShopWelcomeActivity.class);
        context.startActivity(intent);
    }

    public static void startSetShopImage(Context context) {
        Intent intent = buildIntent(context, EditShopImageActivity.class);
        context.startActivity(intent);
    }

    public static void startAddService(Context context) {
        Intent intent = buildIntent(context, AddServiceActivity.class);
        context.startActivity(intent);
    }

    /**
     * The market screens (red, ticket, free test and deserve) all use clear-top and single-top, so
     * a launch returns to an existing instance instead of stacking a second copy.
     */
    public static void startRedMarket(Context context) {
        Intent intent = buildIntent(context, RedMarketActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public static void startRedActivity(Context context) {
        Intent intent = buildIntent(context, RedActivityActivity.class);
        context.startActivity(intent);
    }

    public static void startRedExact(Context context) {
        Intent intent = buildIntent(context, RedExactActivity.class);
        context.startActivity(intent);
    }

    public static void startRedSpread(Context context) {
        Intent intent = buildIntent(context, RedSpreadActivity.class);
        context.startActivity(intent);
    }

    /**
     * Plain detail launch with no market page beneath it; id and type travel as ints under
     * "Id_Params" and "Type_Params".
     */
    public static void startRedActivityDetail(Context context, int id, int type) {
        Intent intent = buildIntent(context, RedActivityDetailActivity.class);
        intent.putExtra("Id_Params", id);
        intent.putExtra("Type_Params", type);
        context.startActivity(intent);
    }

    /**
     * If the collector reports that a RedMarketActivity exists, only the detail is started on top
     * of the current stack; otherwise startActivities pushes the market first and the detail
     * second, so the detail shows and Back leads to the market. Unlike the ticket, free test and
     * deserve versions, this one sets no "Boolean_Params".
     */
    public static void startRedActivityDetailAndMarket(Context context, int id, int type) {
        Intent intentDetail = buildIntent(context, RedActivityDetailActivity.class);
        intentDetail.putExtra("Id_Params", id);
        intentDetail.putExtra("Type_Params", type);
        if (ActivityCollector.Instance.isActivityExist(RedMarketActivity.class)) {
            context.startActivity(intentDetail);
        } else {
            Intent intentMarket = buildIntent(context, RedMarketActivity.class);
            // Order matters: the last Intent in the array ends up on top, so swapping the two
            // would show the market with the detail hidden beneath it.
            context.startActivities(new Intent[]{intentMarket, intentDetail});
        }
    }

    /**
     * All three red-activity helpers pass the ActivityInfoBean under "Model_Params";
     * startRedScanCode also adds extractSuccess under "Boolean_Params".
     */
    public static void startReCharge(Context context, ActivityInfoBean activityInfoBean) {
        Intent intent = buildIntent(context, ReChargeActivity.class);
        intent.putExtra("Model_Params", activityInfoBean);
        context.startActivity(intent);
    }

    public static void startRedScanCode(Context context, ActivityInfoBean activityInfoBean, boolean extractSuccess) {
        Intent intent = buildIntent(context, RedScanCodeActivity.class);
        intent.putExtra("Model_Params", activityInfoBean);
        intent.putExtra("Boolean_Params", extractSuccess);
        context.startActivity(intent);
    }

    public static void startRedPrintScanCode(Context context, ActivityInfoBean infoBean) {
        Intent intent = buildIntent(context, RedPrintScanCodeActivity.class);
        intent.putExtra("Model_Params", infoBean);
        context.startActivity(intent);

    }

    public static void startAddTicket(Context context) {
        Intent intent = buildIntent(context, TicketAddActivity.class);
        context.startActivity(intent);
    }

    public static void startTicketMarket(Context context) {
        Intent intent = buildIntent(context, TicketMarketActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public static void startTicketDetail(Context context, int id) {
        Intent intent = buildIntent(context, TicketDetailActivity.class);
        intent.putExtra("Id_Params", id);
        context.startActivity(intent);
    }

    /**
     * Sets "Boolean_Params" to true, which startTicketDetail never sets, so the detail screen can
     * tell this launch path apart whether or not the market had to be created.
     */
    public static void startTicketDetailAndMarket(Context context, int id) {
        Intent intentDetail = buildIntent(context, TicketDetailActivity.class);
        intentDetail.putExtra("Id_Params", id);
        intentDetail.putExtra("Boolean_Params", true);
        if (ActivityCollector.Instance.isActivityExist(TicketMarketActivity.class)) {
            context.startActivity(intentDetail);
        } else {
            Intent intentMarket = buildIntent(context, TicketMarketActivity.class);
            context.startActivities(new Intent[]{intentMarket, intentDetail});
        }
    }

    /**
     * The nested TicketBean is passed whole under "Data_Params" and must be Parcelable or
     * Serializable.
     */
    public static void startTicketPreview(Context context, TicketListBean.TicketBean ticketBean) {
        Intent intent = buildIntent(context, TicketPreviewActivity.class);
        intent.putExtra("Data_Params", ticketBean);
        context.startActivity(intent);
    }

    public static void startAddFreeTest(Context context) {
        Intent intent = buildIntent(context, FreeTestAddActivity.class);
        context.startActivity(intent);
    }

    public static void startFreeTestMarket(Context context) {
        Intent intent = buildIntent(context, FreeTestMarketActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public static void startFreeTestDetail(Context context, int id) {
        Intent intent = buildIntent(context, FreeTestDetailActivity.class);
        intent.putExtra("Id_Params", id);
        context.startActivity(intent);
    }

    /**
     * Uses the same market-then-detail logic and "Boolean_Params" flag as
     * startTicketDetailAndMarket, checked against FreeTestMarketActivity.
     */
    public static void startFreeTestDetailAndMarket(Context context, int id) {
        Intent intentDetail = buildIntent(context, FreeTestDetailActivity.class);
        intentDetail.putExtra("Id_Params", id);
        intentDetail.putExtra("Boolean_Params", true);
        if (ActivityCollector.Instance.isActivityExist(FreeTestMarketActivity.class)) {
            context.startActivity(intentDetail);
        } else {
            Intent intentMarket = buildIntent(context, FreeTestMarketActivity.class);
            context.startActivities(new Intent[]{intentMarket, intentDetail});
        }
    }

    public static void startFreeTestPreview(Context context, FreeTestListBean.FreeTestBean freeTestBean) {
        Intent intent = buildIntent(context, FreeTestPreviewActivity.class);
        intent.putExtra("Data_Params", freeTestBean);
        context.startActivity(intent);
    }

    /**
     * Takes an Activity rather than a Context because startActivityForResult belongs to Activity;
     * the picker's result comes back to that activity's onActivityResult under requestCode, while
     * maxNum goes under "Max_Params" and the already chosen paths go as a string list under
     * "Data_Params".
     */
    public static void startChooseImage(Activity activity, ArrayList<String> hasChoosePath, int maxNum, int requestCode) {
        Intent intent = buildIntent(activity, ImagePickerActivity.class);
        intent.putExtra("Max_Params", maxNum);
        intent.putStringArrayListExtra("Data_Params", hasChoosePath);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Sends no "Type_Params", so the scanner gets whatever default it applies to a missing int;
     * the overload below sets the type explicitly.
     */
    public static void startScanCode(Context context) {
        Intent intent = buildIntent(context, ScanCodeActivity.class);
        context.startActivity(intent);
    }

    public static void startScanCode(Context context, int type) {
        Intent intent = buildIntent(context, ScanCodeActivity.class);
        intent.putExtra("Type_Params", type);
        context.startActivity(intent);
    }

    /**
     * putParcelableArrayListExtra only accepts a list whose elements are Parcelable, so
     * ImageInfoBean must implement it; position is sent alongside the list under "Index_Params".
     */
    public static void startScaleImageList(Context context, int position, ArrayList<ImageInfoBean> imageInfoList) {
        Intent intent = buildIntent(context, ScaleImageListActivity.class);
        intent.putExtra("Index_Params", position);
        intent.putParcelableArrayListExtra("ImageInfoList_Params", imageInfoList);
        context.startActivity(intent);
    }

    /**
     * Unlike the other methods, this uses addFlags with NEW_TASK, which Android requires when
     * starting an activity from a non-Activity Context such as the Application; CLEAR_TOP also
     * finishes anything above an existing ErrorActivity in that task.
     */
    public static void startError(Context context) {
        Intent intent = buildIntent(context, ErrorActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void startWelcome(Context context) {
        Intent intent = buildIntent(context, WelcomeActivity.class);
        context.startActivity(intent);
    }

    public static void startShopCode(Context context) {
        Intent intent = buildIntent(context, ShopCodeActivity.class);
        context.startActivity(intent);
    }

    /**
     * The url string is forwarded unchanged under "Url_Params"; nothing here checks it for null or
     * format.
     */
    public static void startWebView(Context context, String url) {
        Intent intent = buildIntent(context, WebViewActivity.class);
        intent.putExtra("Url_Params", url);
        context.startActivity(intent);
    }

    public static void startAddDeserve(Context context) {
        Intent intent = buildIntent(context, DeserveAddActivity.class);
        context.startActivity(intent);
    }

    public static void startDeserveMarket(Context context) {
        Intent intent = buildIntent(context, DeserveMarketActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public static void startDeserveDetail(Context context, int id) {
        Intent intent = buildIntent(context, DeserveDetailActivity.class);
        intent.putExtra("Id_Params", id);
        context.startActivity(intent);
    }

    /**
     * Uses the same market-then-detail logic and "Boolean_Params" flag as the ticket version,
     * checked against DeserveMarketActivity.
     */
    public static void startDeserveDetailAndMarket(Context context, int id) {
        Intent intentDetail = buildIntent(context, DeserveDetailActivity.class);
        intentDetail.putExtra("Id_Params", id);
        intentDetail.putExtra("Boolean_Params", true);
        if (ActivityCollector.Instance.isActivityExist(DeserveMarketActivity.class)) {
            context.startActivity(intentDetail);
        } else {
            Intent intentMarket = buildIntent(context, DeserveMarketActivity.class);
            context.startActivities(new Intent[]{intentMarket, intentDetail});
        }
    }

    /**
     * Editing reuses DeserveAddActivity: it carries the existing DeserveDetailBean under
     * "Data_Params" and true under "Boolean_Params", while startAddDeserve sends neither, so the
     * same screen receives both the add and the edit case.
     */
    public static void startEditDeserve(Context context, DeserveDetailBean detailBean) {
        Intent intent = buildIntent(context, DeserveAddActivity.class);
        intent.putExtra("Data_Params", detailBean);
        intent.putExtra("Boolean_Params", true);
        context.startActivity(intent);
    }

    /**
     * Uses the same "Data_Params" key for the bean as startEditDeserve, but sets no flag.
     */
    public static void startPreviewDeserve(Context context, DeserveDetailBean detailBean) {
        Intent intent = buildIntent(context, DeservePreviewActivity.class);
        intent.putExtra("Data_Params", detailBean);
        context.startActivity(intent);
    }
}
