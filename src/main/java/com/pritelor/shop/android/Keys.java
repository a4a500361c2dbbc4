/*
 * Central constant holder for the app: storage paths under external storage, intent extra keys,
 * event bus tags and SharedPreferences keys, each grouped in its own nested class. Other classes
 * read these by name, so the sender and receiver of an extra, event or preference must use the
 * same constant for values to match. The path constants are built once, when DIR is first loaded,
 * by joining segments with the platform separator.
 */
package com.pritelor.shop.android;

import android.os.Environment;

import java.io.File;

public final class Keys {
    /**
     * Paths are absolute strings under the external storage root; nothing here creates the
     * directories, so callers must create them before writing.
     */
    public static final class DIR {
        /**
         * Plain folder-name segments rather than full paths; Root_Image_Dir repeats the literal
         * "image" instead of using Image_DirName, so renaming one does not change the other.
         */
        public static final String Image_DirName = "image";
        public static final String Voice_DirName = "voice";

        /**
         * Evaluated during DIR's static initialization, so the storage root is captured once per
         * process and every path below inherits it, e.g. a root of /x gives App_Dir
         * /x/exampleCo/benDiYueShop.
         */
        private static final String Company_Dir = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + File.separator + "exampleCo";

        public static final String App_Dir = Company_Dir + File.separator + "benDiYueShop";

        public static final String Dialogue_Dir = App_Dir + File.separator + "dialogue";

        /**
         * Kept private, so other classes reach the image tree only through the capture and crop
         * subfolders below it.
         */
        private static final String Root_Image_Dir = App_Dir + File.separator + "image";
        public static final String Pic_Capture_Dir = Root_Image_Dir + File.separator + "pic_capture";
        public static final String Pic_Crop_Dir = Root_Image_Dir + File.separator + "pic_crop";

        /**
         * Saved and shared pictures sit directly under App_Dir, beside the image tree rather than
         * inside Root_Image_Dir.
         */
        public static final String Pic_Save_Dir = App_Dir + File.separator + "pictureSave";

        public static final String Pic_Share_Dir = App_Dir + File.separator + "pictureShare";
        /**
         * These three are full file paths inside Pic_Share_Dir, not folders.
         */
        public static final String Pic_Share_Logo = Pic_Share_Dir + File.separator + "logo.jpg";
        public static final String Pic_Share_Ticket = Pic_Share_Dir + File.separator + "ticket.jpg";
        public static final String Pic_Share_FreeTest = Pic_Share_Dir + File.separator + "freetest.jpg";
    }

    /**
     * Intent extra and bundle keys whose values equal their field names, so keys stay unique as
     * long as names do; for example CheckPhoneNumberActivity reads CheckPhoneNumber_Type with
     * getIntExtra and a default of -1.
     */
    public final class PARAM_KEY {
        public static final String Url_Params = "Url_Params";

        public static final String Model_Params = "Model_Params";

        public static final String Data_Params = "Data_Params";

        public static final String EditName_Params = "EditName_Params";

        public static final String CheckPhoneNumber_Type = "CheckPhoneNumber_Type";

        public static final String Phone_Params = "Phone_Params";

        public static final String CheckVerifyCode_Params = "CheckVerifyCode_Params";

        public static final String Password_Params = "Password_Params";

        public static final String EditShopLicense_Params = "EditShopLicense_Params";

        public static final String EditShopInfo_Params = "EditShopInfo_Params";

        public static final String EditShop_UploadSuccess_Type = "EditShop_UploadSuccess_Type";

        public static final String Index_Params = "Index_Params";
        public static final String Type_Params = "Type_Params";
        public static final String Max_Params = "Max_Params";

        public static final String Boolean_Params = "Boolean_Params";

        public static final String EditAvatar_Params = "EditAvatar_Params";

        public static final String ImageInfoList_Params = "ImageInfoList_Params";

        public static final String DeserveDetail_Data = "DeserveDetail_Data";

        public static final String Id_Params = "Id_Params";

        public static final String Main_TabIndex = "Main_TabIndex";

        public static final String Dialogue_Msg = "Dialogue_Msg";

        public static final String Dialogue_User = "Dialogue_User";

    }

    /**
     * Tags for org.simple.eventbus posts: a post reaches only subscribers registered under the
     * same tag string, as with Event_Start_Service, which AddServiceActivity posts with the value
     * true.
     */
    public final class EVENT_TAG {
        public static final String Event_Update_UserInfo = "Event_Update_UserInfo";

        public static final String Event_Find_Password = "Event_Find_Password";

        public static final String Event_Modify_Password = "Event_Modify_Password";

        public static final String Event_Modify_Phone = "Event_Modify_Phone";

        public static final String Event_Login = "Event_Login";

        public static final String Event_Logout = "Event_Logout";

        public static final String Event_RegisterSuccess = "Event_RegisterSuccess";

        public static final String Event_Upload_ShopLicense = "Event_Upload_ShopLicense";

        public static final String Event_Upload_ShopInfo = "Event_Upload_ShopInfo";

        public static final String Event_Update_UnreadCount = "Event_Update_UnreadCount";

        public static final String Event_Refresh_ShopDeserve = "Event_Refresh_ShopDeserve";

        public static final String Event_Build_ShopDeserve = "Event_Build_ShopDeserve";

        public static final String Event_Finish_ShopDeserve = "Event_Finish_ShopDeserve";

        public static final String Event_Select_MainTabIndex = "Event_Select_MainTabIndex";

        public static final String Event_RedMarketActivity = "Event_RedMarketActivity";

        public static final String Event_Build_ShopRedActivity = "Event_Build_ShopRedActivity";

        public static final String Event_Refresh_ShopRedActivity = "Event_Refresh_ShopRedActivity";

        public static final String Event_TicketMarketActivity = "Event_TicketMarketActivity";

        public static final String Event_Build_ShopTicket = "Event_Build_ShopTicket";

        public static final String Event_Refresh_ShopTicket = "Event_Refresh_ShopTicket";

        public static final String Event_FreeTestMarketActivity = "Event_FreeTestMarketActivity";

        public static final String Event_Build_ShopFreeTest = "Event_Build_ShopFreeTest";

        public static final String Event_Refresh_ShopFreeTest = "Event_Refresh_ShopFreeTest";

        public static final String Event_Receive_Dialogue_Message = "Event_Receive_Dialogue_Message";

        public static final String Event_Send_Dialogue_Message = "Event_Send_Dialogue_Message";

        public static final String Event_Get_Dialogue_ContactInfo  = "Event_Get_Dialogue_ContactInfo";

        public static final String Event_DeserveMarketActivity = "Event_DeserveMarketActivity";

        public static final String Event_DialogueList_Changed = "Event_DialogueList_Changed";

        public static final String Event_DialogueList_UnreadReset = "Event_DialogueList_UnreadReset";

        public static final String Event_Send_Message_Success = "Event_Send_Message_Success";

        public static final String Event_Send_Message_Fail = "Event_Send_Message_Fail";

        public static final String Event_Update_News_UserInfo = "Event_Update_News_UserInfo";

        public static final String Event_News_TimeOut = "Event_News_TimeOut";

        public static final String Event_ShopBalance_Update = "Event_ShopBalance_Update";

        public static final String Event_ShopTicketBalance_Update = "Event_ShopTicketBalance_Update";

        public static final String Event_AutoSend_Activity_Multiple_Message = "Event_AutoSend_Activity_Multiple_Message";

        public static final String Event_UserError = "Event_UserError";

        public static final String Event_Receive_Welcome_Message = "Event_Receive_Welcome_Message";

        public static final String Event_Start_Service = "Event_Start_Service";
    }

    /**
     * Keys for the app's SharedPreferences entries; changing a value leaves data stored under the
     * old key unread on installed devices.
     */
    public final class SP_KEY {
        public static final String ClientPageData = "ClientPageData";
        public static final String GuideVersionCode = "GuideVersionCode";

        public static final String LastSendCodeTime = "LastSendCodeTime";

        public static final String LastSendCodePhone = "LastSendCodePhone";

        public static final String JPush_HasSet_Alias = "JPush_HasSet_Alias";
    }
}
