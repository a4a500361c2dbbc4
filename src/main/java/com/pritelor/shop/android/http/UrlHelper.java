/*
 * Defines each server endpoint as a string constant made by appending an action name to one of
 * three sub-domains of a single base. RequestHelper compares request URLs against these values:
 * the Api_Domain prefix decides whether a request can get the BdyAuthCode header and whether a
 * reply code can raise Event_UserError, while GetNickAndHeadByID and GetNickAndHeadByImId are
 * matched by exact equality. Because Base_Domain comes from System.getProperty, none of these
 * fields is a compile-time constant, so other classes read the field values at run time rather
 * than copies inlined when they were compiled.
 */
package com.pritelor.shop.android.http;

/**
 * 网络请求的URL的帮助类。
 */
public class UrlHelper {

    /**
     * Every domain and endpoint is built by plain concatenation, so this value must end with "/".
     * Each sub-domain adds its own trailing slash, e.g. Api_Domain + "sendCode.action" yields
     * ".../api/sendCode.action". The base is read once, when the class loads, from the system
     * property shop.api.base (default: the address below).
     */
    private static final String Base_Domain = System.getProperty("shop.api.base", "https://portal.shopservice.example/");
    public static final String Api_Domain = Base_Domain + "api/";
    /**
     * Used only by DownLoadFile, so that URL falls outside the Api_Domain checks: no BdyAuthCode
     * header and no Event_UserError from its replies.
     */
    private static final String File_Domain = Base_Domain + "file/";
    /**
     * Serves four endpoints, ShareShopInfo, TicketSharePage, QrCode and FreeTestSharePage. Like
     * the file domain it lies outside the Api_Domain prefix, so requests to these URLs carry no
     * BdyAuthCode header and their reply codes never raise Event_UserError. ShareUrl, by contrast,
     * is built on Api_Domain and is treated like the other API calls.
     */
    private static final String Qr_Domain = Base_Domain + "qr/";

    /**登录注册**/
    /**登录**/
    public static final String UserLogin = Api_Domain + "businessUserLogin.action";
    /**注册**/
    public static final String UserRegister = Api_Domain + "businessUserReg.action";
    /**发送验证码**/
    public static final String SendCode = Api_Domain + "sendCode.action";
    /**校验手机号和验证码接口**/
    public static final String CheckCode = Api_Domain + "checkCode.action";
    /**忘记密码**/
    public static final String BusinessForgotPassword = Api_Domain + "businessForgotPassword.action";
    /**商家登出**/
    public static final String BusinessUserLogout = Api_Domain + "businessUserLogout.action";
    /**修改密码**/
    public static final String BusinessUpdatePwd = Api_Domain + "businessUpdatePwd.action";
    /**修改账号绑定手机号**/
    public static final String BusinessUpdateAccount = Api_Domain + "businessUpdateAccount.action";

    /**首页**/
    /**获取商家暂存信息**/
    public static final String BusinessUserInfoCheck = Api_Domain + "businessUserInfoCheck.action";
    /**商家注册资质提交**/
    public static final String BusinessUserQualCheck = Api_Domain + "businessUserQualCheck.action";
    /**商家创建、修改**/
    public static final String UserInfoModify = Api_Domain + "businessUserInfoModify.action";
    /**商家个人信息查询**/
    public static final String UserInfoSearch = Api_Domain + "businessUserInfoSearch.action";
    /**分享**/
    public static final String ShareUrl = Api_Domain + "share.action";
    /**分享店铺二维码接口**/
    public static final String ShareShopInfo = Qr_Domain + "shareShopInfo.action";
    /**分享咚币索页面**/
    public static final String TicketSharePage = Qr_Domain + "BdTicketSharePage.action";
    /**获取商家的咚币索列表**/
    public static final String BdTicketListByBuss = Api_Domain + "bdTicketListByBuss.action";
    /**下载文件**/
    public static final String DownLoadFile = File_Domain + "downloadFile.action";
    /**二维码**/
    public static final String QrCode = Qr_Domain + "qrcode.action";
    /**分享试色领页面**/
    public static final String FreeTestSharePage = Qr_Domain + "freeTrySharePage.action";

    /**订单**/
    /**按时间顺序获取可使用的咚币订单**/
    public static final String BdTicketOrderListByBuss = Api_Domain + "bdTicketOrderListByBuss.action";
    /**按时间顺序可使用已过期的的咚币订单**/
    public static final String BdTicketOverdueOrderListByBuss = Api_Domain + "bdTicketOverdueOrderListByBuss.action";
    /**获取咚币索中奖结果接口**/
    public static final String BdTicketInfo = Api_Domain + "bdTicketInfo.action";
    /**获取咚币索限制条件的接口**/
    public static final String BdTicketLimit = Api_Domain + "bdTicketLimit.action";
    /**获取咚币索订单中奖信息接口**/
    public static final String BdTicketOrderInfo = Api_Domain + "bdTicketOrderInfo.action";

    /**使用咚币索订单**/
    public static final String UseBdTicketOrder = Api_Domain + "useBdTicketOrder.action";

    /**获取试色领取列表**/
    public static final String FreeTryListByBuss = Api_Domain + "freeTryListByBuss.action";
    /**试色领中奖结果**/
    public static final String FreeTryInfo = Api_Domain + "freeTryInfo.action";
    /**试色领取订单**/
    public static final String FreeTrySignListByBuss = Api_Domain + "freeTrySignListByBuss.action";
    /**试色领取订单使用接口**/
    public static final String UseFreeTrySign = Api_Domain + "useFreeTrySign.action";
    /**试色领取已申请人员列表接口**/
    public static final String FreeTrySignInfo = Api_Domain + "freeTrySignInfo.action";
    /**试色领取限制条件的接口**/
    public static final String FreeTryLimit = Api_Domain + "freeTryLimit.action";
    /**添加试色领取活动**/
    public static final String AddFreeTryAct = Api_Domain + "addFreeTryAct.action";
    /**添加咚币索活动**/
    public static final String AddBdTicketAct = Api_Domain + "addBdTicketAct.action";

    /**添加红包**/
    /**查询金额设置区域接口**/
    public static final String GetRpSet = Api_Domain + "getRpSet.action";

    /**按个数添加红包**/
    public static final String SaveShopRpAct =  Api_Domain + "saveShopRpAct.action";

    /**按金额添加红包**/
    public static final String MultipleShopRp =  Api_Domain + "multipleShopRp.action";

    /**使用支付宝支付红包金额**/
    public static final String PayShopRpActByAlipay =  Api_Domain + "payShopRpActByAlipay.action";

    /**使用支付宝充值红包**/
    public static final String RechargeShopRpActByAliPay =  Api_Domain + "rechargeShopRpActByAliPay.action";

    /**使用红包池支付红包**/
    public static final String RpPoolPayShopRpAct =  Api_Domain + "rpPoolPayShopRpAct.action";

    /**使用红包池充值红包**/
    public static final String RpPoolRechargeShopRpAct =  Api_Domain + "rpPoolRechargeShopRpAct.action";

    /**红包列表**/
    /**获取商家的红包列表接口**/
    public static final String BussGetShopRpActList =  Api_Domain + "bussGetShopRpActList.action";
    /**根据ID获取商家的红包信息接口**/
    public static final String BussGetMapRpActInfo =  Api_Domain + "bussGetMapRpActInfo.action";
    /**获取商家余额接口**/
    public static final String BussGetShopBalance =  Api_Domain + "bussGetShopBalance.action";
    /**红包记录接口**/
    public static final String BussGetShopRpActRecordList = Api_Domain + "bussGetShopRpActRecordList.action";
    /**红包领取列表**/
    public static final String GetShopRpReceiveList = Api_Domain + "getShopRpReceiveList.action";
    /**红包充值明细**/
    public static final String BussGetMapRpActRecordList = Api_Domain + "bussGetMapRpActRecordList.action";
    /**商家版检查订单接口**/
    public static final String CheckCashOrderPayStatus = Api_Domain + "checkCashOrderPayStatus.action";
    /**根据ID获取商家的红包信息接口**/
    public static final String GetShopRpActInfo = Api_Domain + "getShopRpActInfo.action";
    /**获取总的商家分类树接口**/
    public static final String GetTotalCategory = Api_Domain + "getTotalCategoryTree.action";

    /**定制**/
    /**话题内容**/
    public static final String TopicContent = Api_Domain + "topicContent.action";
    /**获取客服列表**/
    public static final String GetKfList = Api_Domain + "getKfList.action";
    /**切换客服**/
    public static final String SwitchKf = Api_Domain + "switchKf.action";
    /**获取某个店可以聊天的店**/
    public static final String CanChatTo = Api_Domain + "canChatTo.action";
    /**获取某段时间内的附近的人**/
    public static final String GetNearBuddies = Api_Domain + "getNearBuddies.action";
    /**查询最近的聊天的消息的接口**/
    public static final String GetMsgByJid = Api_Domain + "getMsgByJid.action";
    /**获取商家欢迎语列表**/
    public static final String GetBussWelcome = Api_Domain + "getBussWelcome.action";
    /** 添加商家欢迎语列表 **/
    public static final String AddBussWelcome = Api_Domain + "addBussWelcome.action";
    /**获取分类下的所有的话题**/
    public static final String GetZDYTopicList = Api_Domain + "getZDYTopicList.action";
    /**获取话题详情**/
    public static final String GetZDYTopicDetail = Api_Domain + "getZDYTopicDetail.action";
    /**保存定制话题**/
    public static final String SaveZDYTopic = Api_Domain + "saveZDYTopic.action";
    /**根据用户的ID查询用户的头像和昵称**/
    public static final String GetNickAndHeadByID = Api_Domain + "getNickAndHeadByID.action";
    /**根据用户的imId查询用户的头像和昵称**/
    public static final String GetNickAndHeadByImId = Api_Domain + "getNickAndHeadByImId.action";
    /**根据ID获取话题详情接口**/
    public static final String GetTopicDetailById = Api_Domain + "getTopicDetailById.action";

    /**手机页面编辑**/
    public static final String GetShopContentAndImgs = Api_Domain + "getShopContentAndImgs.action";
    /**设置店铺的内容和相册图片接口**/
    public static final String SetShopContentAndAlbumImgs = Api_Domain + "setShopContentAndAlbumImgs.action";
    /**获取服务器时间接口**/
    public static final String GetSysTime = Api_Domain + "getSysTime.action";

    /**获取一级商家分类列表**/
    public static final String GetCategory = Api_Domain + "getCategory.action";

}
