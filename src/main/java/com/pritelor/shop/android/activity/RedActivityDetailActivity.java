/*
 * Shows the details and the receiver list of one red-envelope marketing activity, either a shop
 * activity or a map activity, chosen by the intent extras, and lets the shop pay for a shop
 * activity whose actState is 0. After init validates the extras, a pull-to-refresh resets paging
 * and calls both getData and getList, and each of these dispatches on actType to the shop or the
 * map endpoint. Shop details with actState 0 show the payment panel; a balance or AliPay payment
 * that succeeds ends in paySuccess, which posts balance and refresh events on the EventBus.
 * Tapping a shop receiver row opens a multiplier dialog whose choice is posted to the server,
 * after which a notice message for that receiver is built and handed to the EventBus. pageIndex,
 * shopBean, mapBean, payType and payOrderNo are shared between the request callbacks, so their
 * order of updates matters.
 */
package com.pritelor.shop.android.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pritelor.common.interfaces.EventObjectListener;
import com.pritelor.common.util.ContextUtil;
import com.pritelor.common.util.StringUtil;
import com.pritelor.common.widget.LoadMoreListView;
import com.pritelor.dialoguelibrary.bean.ActivityMessageBody;
import com.pritelor.dialoguelibrary.bean.ContactType;
import com.pritelor.dialoguelibrary.bean.DialogueBean;
import com.pritelor.dialoguelibrary.bean.DialogueContact;
import com.pritelor.dialoguelibrary.bean.MessageStatus;
import com.pritelor.dialoguelibrary.bean.MessageType;
import com.pritelor.dialoguelibrary.util.MessageParseUtil;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;
import com.pritelor.shop.android.AppPageDispatch;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.adapter.MapRpReceiveListAdapter;
import com.pritelor.shop.android.adapter.ShopRpReceiveListAdapter;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity;
import com.pritelor.shop.android.http.ResponseBean;
import com.pritelor.shop.android.http.UrlHelper;
import com.pritelor.shop.android.http.interfaces.HttpResponse;
import com.pritelor.shop.android.model.ActivityInfoBean;
import com.pritelor.shop.android.model.AliPayResult;
import com.pritelor.shop.android.model.MapRpReceiveListBean;
import com.pritelor.shop.android.model.RedEnvelopActivityBean;
import com.pritelor.shop.android.model.RpActivityDetailBean;
import com.pritelor.shop.android.model.ShopRpReceiveListBean;
import com.pritelor.shop.android.model.UserBean;
import com.pritelor.shop.android.model.UserNickHeadBean;
import com.pritelor.shop.android.util.AliPayUtil;
import com.pritelor.shop.android.util.CheckPayUtil;
import com.pritelor.shop.android.util.DateFormatUtil;
import com.pritelor.shop.android.util.PtrLoadMoreHandler;
import com.pritelor.shop.android.util.ShopBalanceUtil;
import com.pritelor.shop.android.widget.RpMultipleDialog;
import com.pritelor.shop.android.widget.TipsDialog;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import net.openmob.mobileimsdk.server.protocal.Protocal;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/*
    营销详情
 */
public class RedActivityDetailActivity extends PriteLorBaseActivity {
    /*店铺营销*/
    public static final int ShopType = 1;
    /*地图营销*/
    public static final int MapType = 2;
    @BindView(R.id.actionbar_back)
    TextView actionbarBack;
    @BindView(R.id.actionbar_right)
    TextView actionbarRight;
    /**
     * Shown in place of contentLayout for a shop activity whose actState is 0; every place that
     * changes one of these two layouts also changes the other to the opposite visibility.
     */
    @BindView(R.id.detail_recharge)
    View rechargeLayout;
    @BindView(R.id.radio_balance)
    RadioButton radioBalance;
    @BindView(R.id.radio_aliPay)
    RadioButton radioAliPay;
    @BindView(R.id.detail_content)
    View contentLayout;
    @BindView(R.id.detail_time)
    TextView time;

    @BindView(R.id.detail_name)
    TextView name;
    @BindView(R.id.detail_info)
    TextView info;
    @BindView(R.id.detail_count)
    TextView count;
    @BindView(R.id.detail_single)
    TextView single;
    @BindView(R.id.detail_has)
    TextView has;
    @BindView(R.id.detail_goRecharge)
    TextView goRecharge;
    @BindView(R.id.detail_left)
    TextView leftMoney;

    @BindView(R.id.detail_ptrFrameLayout)
    PtrClassicFrameLayout ptrFrameLayout;
    @BindView(R.id.detail_listView)
    LoadMoreListView listView;

    /**
     * For map activities init shrinks this view to a height of 1 pixel through new layout params,
     * which takes it out of the layout.
     */
    @BindView(R.id.detail_tips)
    TextView tips;

    /*对话框*/
    private TipsDialog rechargeError;

    /*第几页*/
    private int pageIndex = 1;
    /*每页大小*/
    private int pageSize = 10;

    /**
     * Replaced in init by the "Id_Params" extra; every request sends it as "actId", and init
     * finishes the activity unless it is greater than 0.
     */
    private int actId = 0;
    /**
     * Replaced in init by the "Type_Params" extra; it must be ShopType or MapType, and it decides
     * which endpoints, adapter and bean are used from then on.
     */
    private int actType = 1;

    /**
     * 1 selects balance payment and 2 selects AliPay, as the submit switch reads it; it starts at
     * 2 and only the two radio handlers change it.
     */
    private int payType = 2;
    /**
     * Cleared while a radio handler unchecks the other button, so the change that causes can't run
     * the other handler's payType update.
     */
    private boolean isUserCheck = true;
    /*获取支付宝订单号*/
    private String payOrderNo;


    /*店铺实体*/
    private ActivityInfoBean shopBean;
    /*地图实体*/
    private RedEnvelopActivityBean mapBean;

    /*店铺适配器*/
    private ShopRpReceiveListAdapter shopAdapter;
    /*地图适配器*/
    private MapRpReceiveListAdapter mapAdapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_redactivity_detail;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        actionbarBack.setText("红包营销");
        actionbarRight.setText("二维码");
        // Both extras default to -1, so a missing extra fails the check below and the activity
        // finishes after a toast.
        actId = getIntent().getIntExtra("Id_Params", -1);
        actType = getIntent().getIntExtra("Type_Params", -1);
        if (actId > 0 && (actType == ShopType || actType == MapType)) {
            // Item clicks and load-more are wired for both types, but DetailItemClick does nothing
            // unless actType is ShopType.
            listView.setOnItemClickListener(new DetailItemClick());
            listView.setLoadMoreListener(new DetailLoadMoreListener());
            switch (actType) {
                case ShopType: {
                    setActionbarTitle("店铺精准红包");
                    shopAdapter = new ShopRpReceiveListAdapter(this, new ArrayList<>());
                    listView.setAdapter(shopAdapter);
                    break;
                }
                case MapType: {
                    setActionbarTitle("地图红包");
                    // A map activity has no payment step, so the content panel is shown at once
                    // instead of waiting for the details.
                    rechargeLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                    tips.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                    mapAdapter = new MapRpReceiveListAdapter(this, new ArrayList<>());
                    listView.setAdapter(mapAdapter);
                    break;
                }
            }
            // The refresh header stays at least 1000 ms, even when both requests answer sooner.
            ptrFrameLayout.setLoadingMinTime(1000);
            ptrFrameLayout.setPtrHandler(new PtrLoadMoreHandler(listView) {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    super.onRefreshBegin(frame);
                    // Paging restarts at page 1 before the list is fetched, so the list callbacks
                    // treat the reply as a fresh first page that replaces the adapter data.
                    pageIndex = 1;
                    getList();
                    getData();
                }
            });
            // Starts the first load; it runs the onRefreshBegin above, so details and list are
            // never requested directly from init.
            ptrFrameLayout.autoRefresh();
        } else {
            toast("参数错误");
            finish();
        }
    }

    /**
     * Only ShopType and MapType reach here, since init finishes the activity for any other
     * actType.
     */
    private void getData() {
        switch (actType) {
            case ShopType: {
                getShopActInfo();
                break;
            }
            case MapType: {
                getMapActInfo();
                break;
            }
        }
    }

    /*获取地图营销详情*/
    private void getMapActInfo() {
        showProgressDialog("加载中……");
        Map<String, Object> params = new WeakHashMap<>();
        params.put("actId", actId);
        params.put("userId", getUserInfoId());
        params.put("token", PhoneInfoUtil.getUuid(this));
        // Both listeners hide the progress dialog shown above; the error listener first checks
        // isAlive and progressIsShow, because it may run after the activity has gone.
        Post(UrlHelper.BussGetMapRpActInfo, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                hideProgressDialog();
                if (response.isSuccess()) {
                    JSONObject jsonObject = response.parseInfoToObject();
                    // The "act" field is parsed on its own; a parse failure is caught and turned
                    // into a null mapBean, so a bad body shows the same "failed" dialog as a
                    // missing one.
                    try {
                        mapBean = JSON.parseObject(jsonObject.getString("act"), RedEnvelopActivityBean.class);
                    } catch (Exception e) {
                        mapBean = null;
                    }
                    if (mapBean != null) {
                        showMapInfo();
                    } else {
                        showGetDataErrorDialog("获取失败");
                    }
                } else {
                    showGetDataErrorDialog(response.getMsg());
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                if (isAlive()) {
                    if (progressIsShow()) {
                        hideProgressDialog();
                    }
                    showGetDataErrorDialog(getErrorMsg(error));
                }
            }
        });
    }

    private void showMapInfo() {
        rechargeLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        // A null start or end date prints as an empty string, so a missing end still yields a
        // string such as "<start> - ".
        time.setText(String.format(Locale.getDefault(),
                "%1$s - %2$s",
                mapBean.getRpActStart() == null ? "" : DateFormatUtil.Instance.getDateYearTime(mapBean.getRpActStart().getTime()),
                mapBean.getRpActEnd() == null ? "" : DateFormatUtil.Instance.getDateYearTime(mapBean.getRpActEnd().getTime())));
        name.setText(mapBean.getName());
        info.setVisibility(View.GONE);
        // Map amounts are divided by 100 before formatting; for example a total of 12345 becomes
        // 123.45 before getDecimalString runs.
        count.setText(String.format(Locale.getDefault(),
                "%1$s元",
                StringUtil.getDecimalString(mapBean.getTotal() / 100D)));
        single.setText(String.format(Locale.getDefault(),
                "%1$s元起",
                StringUtil.getDecimalString(mapBean.getRpMinAmount() / 100D)));
        has.setText(String.valueOf(mapBean.getReceiveFrequency()));
        goRecharge.setVisibility(View.GONE);
        leftMoney.setTextColor(ContextCompat.getColor(this, R.color.market_tab_indicator_color));
        // The remaining amount is total minus received amount, in the same hundredths; total 5000
        // and received 1250 give 3750 / 100 = 37.5 passed to the formatter.
        leftMoney.setText(String.format(Locale.getDefault(),
                "%1$s元",
                StringUtil.getDecimalString((mapBean.getTotal() - mapBean.getReceivedAmount()) / 100D)));
    }

    /*获取店铺营销详情*/
    private void getShopActInfo() {
        showProgressDialog("加载中……");
        Map<String, Object> params = new WeakHashMap<>();
        params.put("userId", getUserInfoId());
        params.put("token", PhoneInfoUtil.getUuid(this));
        params.put("actId", actId);
        Post(UrlHelper.GetShopRpActInfo, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                hideProgressDialog();
                if (response.isSuccess()) {
                    RpActivityDetailBean detailBean = response.parseInfoToObject(RpActivityDetailBean.class);
                    if (detailBean != null && detailBean.getActInfo() != null) {
                        shopBean = detailBean.getActInfo();
                        showShopInfo();
                    } else {
                        showGetDataErrorDialog("获取失败");
                    }
                } else {
                    showGetDataErrorDialog(response.getMsg());
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                if (isAlive()) {
                    if (progressIsShow()) {
                        hideProgressDialog();
                    }
                    showGetDataErrorDialog(getErrorMsg(error));
                }
            }
        });
    }

    private void showShopInfo() {
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        if (shopBean.getTimeStart() != null) {
            start.setTimeInMillis(shopBean.getTimeStart().getTime());
        }
        if (shopBean.getTimeEnd() != null) {
            end.setTimeInMillis(shopBean.getTimeEnd().getTime());
        }
        time.setText(String.format(Locale.getDefault(),
                "%1$s - %2$s",
                shopBean.getTimeStart() == null ? "" : DateFormatUtil.Instance.getDateYearTime(shopBean.getTimeStart().getTime()),
                shopBean.getTimeEnd() == null ? "" : DateFormatUtil.Instance.getDateYearTime(shopBean.getTimeEnd().getTime())));

        name.setText(shopBean.getActName());
        String infoStr = "";
        // The info line is built from up to two clauses: the order multiple clause when
        // orderMultiple is above 1, then the full-amount clause when orderFullMoney is positive
        // and orderFullMultiple is above 1, joined by a full-width comma; if neither applies the
        // view is hidden.
        if (shopBean.getOrderMultiple() != null && shopBean.getOrderMultiple() > 1) {
            infoStr = String.format(Locale.getDefault(),
                    "下单红包立翻 %1$d倍",
                    shopBean.getOrderMultiple());
        }
        if (shopBean.getOrderFullMoney() > 0 && shopBean.getOrderFullMultiple() != null && shopBean.getOrderFullMultiple() > 1) {
            if (!TextUtils.isEmpty(infoStr)) {
                infoStr += "，";
            }
            infoStr += String.format(Locale.getDefault(),
                    "满%1$s元立翻 %2$d倍",
                    StringUtil.getDecimalString(shopBean.getOrderFullMoney()),
                    shopBean.getOrderFullMultiple());
        }
        if (TextUtils.isEmpty(infoStr)) {
            info.setVisibility(View.GONE);
        } else {
            info.setVisibility(View.VISIBLE);
            info.setText(infoStr);
        }
        // Unlike the map amounts, shop amounts go to getDecimalString with no division by 100.
        count.setText(String.format(Locale.getDefault(),
                "%1$s元",
                StringUtil.getDecimalString(shopBean.getTotal())));
        String rpStr;
        // rpType 1 shows the single fixed amount; any other rpType shows a "min-max" range from
        // getMinMoney and getMaxMoney.
        if (shopBean.getRpType() == 1) {
            rpStr = String.format(Locale.getDefault(),
                    "%1$s元",
                    StringUtil.getDecimalString(shopBean.getFixedMoney()));
        } else {
            rpStr = String.format(Locale.getDefault(),
                    "%1$s-%2$s元",
                    StringUtil.getDecimalString(shopBean.getMinMoney()),
                    StringUtil.getDecimalString(shopBean.getMaxMoney()));
        }
        single.setText(rpStr);
        // With actState 0 the counters show "-", the payment panel replaces the content, and the
        // QR action and recharge link are hidden.
        if (shopBean.getActState() == 0) {
            has.setText("-");
            leftMoney.setTextColor(ContextCompat.getColor(RedActivityDetailActivity.this, R.color.black));
            leftMoney.setText("-");

            rechargeLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);

            radioBalance.setText(String.format(Locale.getDefault(),
                    "红包可用余额%1$s元",
                    StringUtil.getDecimalString(ShopBalanceUtil.Instance.getBalance())));
            // The balance option is disabled when the shop balance is below the activity total;
            // for example a balance of 80 against a total of 100 disables it, and it is never
            // re-enabled here.
            if (ShopBalanceUtil.Instance.getBalance() < shopBean.getTotal()) {
                radioBalance.setEnabled(false);
            }

            actionbarRight.setVisibility(View.GONE);
            goRecharge.setVisibility(View.GONE);
        } else {
            // Remaining money is total minus sent; for example a total of 100 with 60 sent shows
            // 40.
            has.setText(String.valueOf(shopBean.getOpenNum()));
            leftMoney.setTextColor(ContextCompat.getColor(RedActivityDetailActivity.this, R.color.market_tab_indicator_color));
            leftMoney.setText(String.format(Locale.getDefault(), "%1$s元",
                    StringUtil.getDecimalString(shopBean.getTotal() - shopBean.getSent())));

            // The recharge link appears only when rpLessMoney is set and positive and the
            // remainder is below it; total 100, sent 95 and rpLessMoney 10 give 5 < 10, so the
            // link shows.
            if (shopBean.getRpLessMoney() != null && shopBean.getRpLessMoney() > 0 && (shopBean.getTotal() - shopBean.getSent()) < shopBean.getRpLessMoney()) {
                goRecharge.setVisibility(View.VISIBLE);
            } else {
                goRecharge.setVisibility(View.GONE);
            }

            rechargeLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            // A pull-to-refresh loads the list beside the details; any other reload of the details
            // loads the list's first page here.
            if (!ptrFrameLayout.isRefreshing()) {
                pageIndex = 1;
                getList();
            }
            actionbarRight.setVisibility(View.VISIBLE);
        }
    }

    @OnCheckedChanged(R.id.radio_balance)
    public void OnFixedCheckChanged(boolean isChecked) {
        // Only a check by the user reaches the body; the flag is cleared around setChecked(false)
        // on the other button and set again straight after.
        if (isUserCheck && isChecked) {
            isUserCheck = false;
            payType = 1;
            radioAliPay.setChecked(false);
            isUserCheck = true;
        }
    }

    @OnCheckedChanged(R.id.radio_aliPay)
    public void OnRandomCheckChanged(boolean isChecked) {
        if (isUserCheck && isChecked) {
            isUserCheck = false;
            payType = 2;
            radioBalance.setChecked(false);
            isUserCheck = true;
        }
    }

    @Override
    protected void onGetDataPositive() {
        getData();
    }

    private void showRechargeError() {
        // Built on first use and kept in the field, so later failures reuse the same dialog
        // instance.
        if (rechargeError == null) {
            rechargeError = new TipsDialog.Builder(this)
                    .setConfirmStr("好的~")
                    .setMessage("支付未完成！\n没有查到你的付款记录")
                    .build();
        }
        ContextUtil.safeShowDialog(rechargeError, this);
    }

    @OnClick({R.id.radio_aliPayLayout, R.id.detail_submit, R.id.detail_goRecharge, R.id.actionbar_right})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_right: {
                // Opens the QR page with the loaded shopBean and false, while paySuccess passes
                // true.
                AppPageDispatch.startRedScanCode(this, shopBean, false);
                break;
            }
            case R.id.radio_aliPayLayout: {
                // Tapping the whole AliPay row checks its radio, which runs OnRandomCheckChanged
                // and sets payType to 2.
                radioAliPay.setChecked(true);
                break;
            }
            case R.id.detail_goRecharge: {
                AppPageDispatch.startReCharge(this, shopBean);
                break;
            }
            case R.id.detail_submit: {
                // Values outside 1 to 3 only show a snackbar; inside the range, 1 and 2 each call
                // their payment method.
                if (payType < 1 || payType > 3) {
                    snackShow("请选择支付方式！");
                    return;
                }
                switch (payType) {
                    case 1: {
                        payByBalance();
                        break;
                    }
                    case 2: {
                        payByAliPay();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Shared end of both payment paths: it swaps to the content panel and opens the QR page with
     * true.
     */
    private void paySuccess() {
        snackShow("支付成功");
        rechargeLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        AppPageDispatch.startRedScanCode(this, shopBean, true);
        // The balance event carries true; the refresh event carries the activity id, which
        // onRefreshShopRedActivity compares with shopBean to reload the details.
        EventBus.getDefault().post(true, "Event_ShopBalance_Update");
        EventBus.getDefault().post(shopBean.getActId(), "Event_Refresh_ShopRedActivity");
    }

    private void payByBalance() {
        UserBean userBean = getUserInfo();
        // Nothing is sent unless checkShopInfo accepts the current user; userBean's shop id is
        // then sent with the request.
        if (checkShopInfo(userBean)) {
            showProgressDialog("操作中……");
            Map<String, Object> params = new WeakHashMap<>();
            params.put("userId", getUserInfoId());
            params.put("token", PhoneInfoUtil.getUuid(this));
            params.put("actId", actId);
            params.put("shopId", userBean.getShopId());
            Post(UrlHelper.RpPoolPayShopRpAct, params, new HttpResponse.Listener() {
                @Override
                public void onResponse(ResponseBean response) {
                    hideProgressDialog();
                    if (response.isSuccess()) {
                        snackShow("支付成功");
                        paySuccess();
                    } else {
                        snackShow(response.getMsg());
                    }
                }
            });
        }
    }

    private void payByAliPay() {
        showProgressDialog("获取中……");
        Map<String, Object> params = new WeakHashMap<>();
        params.put("userId", getUserInfoId());
        params.put("token", PhoneInfoUtil.getUuid(this));
        params.put("actId", actId);
        // The progress dialog shown above stays open while the AliPay SDK runs; it is hidden here
        // only when no order info is returned or the request fails, and otherwise by
        // aliPayHandler.
        Post(UrlHelper.PayShopRpActByAlipay, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                if (response.isSuccess()) {
                    String orderInfo = response.parseInfoToObject().getString("orderInfo");
                    if (!TextUtils.isEmpty(orderInfo)) {
                        // The trade number is stored before the SDK starts, because the result
                        // handler and CheckPayUtil.checkAliPay need it to check the payment.
                        payOrderNo = AliPayUtil.getOutTradeNo(orderInfo);
                        AliPayUtil.startPay(RedActivityDetailActivity.this, orderInfo, aliPayHandler);
                    } else {
                        hideProgressDialog();
                        snackShow("获取支付宝信息失败");
                    }
                } else {
                    hideProgressDialog();
                    snackShow(response.getMsg());
                }
            }
        });
    }

    /*支付宝回调*/
    private AliPayUtil.AliPayHandler aliPayHandler = new AliPayUtil.AliPayHandler(this, new EventObjectListener() {
        @Override
        public <T> void onFinish(T object) {
            // A null result, or any status other than the two accepted below, hides the progress
            // dialog and shows the unfinished-payment dialog.
            if (object != null) {
                AliPayResult payResult = (AliPayResult) object;
                String resultStatus = payResult.getResultStatus();
                if (TextUtils.equals(resultStatus, "9000") || TextUtils.equals("8000", resultStatus)) {
                    // When checkPayResult returns true the unfinished-payment dialog is shown at
                    // once; otherwise the payment is checked again through
                    // CheckPayUtil.checkAliPay with the stored trade number.
                    if (AliPayUtil.checkPayResult(payResult, payOrderNo)) {
                        hideProgressDialog();
                        showRechargeError();
                    } else {
                        CheckPayUtil.checkAliPay(RedActivityDetailActivity.this, payOrderNo, new EventObjectListener() {
                            @Override
                            public <T> void onFinish(T object) {
                                hideProgressDialog();
                                if (object != null) {
                                    // 110 counts as paid. 100, 200, 1 (the check failed) and a
                                    // null result show the unfinished-payment dialog. Any other
                                    // code only closes the progress dialog.
                                    switch ((Integer) object) {
                                        case 110: {
                                            paySuccess();
                                            break;
                                        }
                                        case 1:
                                        case 100:
                                        case 200: {
                                            showRechargeError();
                                            break;
                                        }
                                    }
                                } else {
                                    showRechargeError();
                                }
                            }
                        });
                    }
                } else {
                    hideProgressDialog();
                    showRechargeError();
                }
            } else {
                hideProgressDialog();
                showRechargeError();
            }
        }
    });

    @Subscriber(tag = "Event_Refresh_ShopRedActivity")
    public void onRefreshShopRedActivity(int actId) {
        // Reloads only when the event's id matches the loaded shop activity, so a map activity,
        // whose shopBean stays null, ignores the event.
        if (shopBean != null && actId == shopBean.getActId()) {
            getData();
        }
    }

    /**
     * Uses the same actType dispatch as getData, with the page taken from pageIndex.
     */
    private void getList() {
        switch (actType) {
            case ShopType: {
                getShopList();
                break;
            }
            case MapType: {
                getMapList();
                break;
            }
        }
    }

    private void getMapList() {
        Map<String, Object> params = new WeakHashMap<>();
        params.put("userId", getUserInfoId());
        params.put("token", PhoneInfoUtil.getUuid(RedActivityDetailActivity.this));
        params.put("actId", actId);
        // The page number is captured now, because pageIndex can change before the reply arrives,
        // through load-more or a new pull-to-refresh.
        final int requestPage = pageIndex;
        params.put("pageNum", requestPage);
        params.put("pageSize", pageSize);
        Post(UrlHelper.BussGetMapRpActRecordList, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                // A reply for a later page is dropped once pageIndex has moved; for example page 3
                // is requested, a pull-to-refresh sets pageIndex to 1, and the late page-3 reply
                // (3 != 1) is ignored. Page 1 replies are always used.
                if (requestPage != 1 && requestPage != pageIndex) {
                    return;
                }
                String errorMsg;
                if (response.isSuccess()) {
                    MapRpReceiveListBean listBean = response.parseInfoToObject(MapRpReceiveListBean.class);
                    if (listBean != null && listBean.getList() != null) {
                        // Page 1 ends the pull-to-refresh and replaces the rows; later pages are
                        // appended to the rows already shown.
                        if (requestPage == 1) {
                            ptrFrameLayout.refreshComplete();
                            mapAdapter.setDatas(listBean.getList());
                        } else {
                            mapAdapter.appendDatas(listBean.getList());
                        }
                        // A full page may have more after it; with pageSize 10, 10 rows call
                        // setLoadSuccess and 7 rows call setLoadFinish.
                        if (listBean.getList().size() >= pageSize) {
                            listView.setLoadSuccess();
                        } else {
                            listView.setLoadFinish();
                        }
                        return;
                    } else {
                        errorMsg = "获取数据失败！";
                    }
                } else {
                    errorMsg = response.getMsg();
                }
                // A failed first page empties the list and shows the message; a failed later page
                // steps pageIndex back, so the next load-more asks for the same page again.
                if (requestPage == 1) {
                    ptrFrameLayout.refreshComplete();
                    mapAdapter.clearData();
                    snackShow(errorMsg);
                } else {
                    pageIndex--;
                    listView.setLoadFailed();
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                // Network errors follow the same stale-reply and rollback rules as a failed
                // response.
                if (requestPage != 1 && requestPage != pageIndex) {
                    return;
                }
                if (requestPage == 1) {
                    ptrFrameLayout.refreshComplete();
                    mapAdapter.clearData();
                    snackShow(getErrorMsg(error));
                } else {
                    pageIndex--;
                    listView.setLoadFailed();
                }
            }
        });
    }

    private void getShopList() {
        Map<String, Object> params = new WeakHashMap<>();
        params.put("userId", getUserInfoId());
        params.put("token", PhoneInfoUtil.getUuid(RedActivityDetailActivity.this));
        params.put("actId", actId);
        // Same paging, stale-reply and rollback logic as getMapList, using the shop endpoint and
        // shopAdapter.
        final int requestPage = pageIndex;
        params.put("pageNum", requestPage);
        params.put("pageSize", pageSize);
        Post(UrlHelper.GetShopRpReceiveList, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                if (requestPage != 1 && requestPage != pageIndex) {
                    return;
                }
                String errorMsg;
                if (response.isSuccess()) {
                    ShopRpReceiveListBean listBean = response.parseInfoToObject(ShopRpReceiveListBean.class);
                    if (listBean != null && listBean.getList() != null) {
                        if (requestPage == 1) {
                            ptrFrameLayout.refreshComplete();
                            shopAdapter.setDatas(listBean.getList());
                        } else {
                            shopAdapter.appendDatas(listBean.getList());
                        }
                        if (listBean.getList().size() >= pageSize) {
                            listView.setLoadSuccess();
                        } else {
                            listView.setLoadFinish();
                        }
                        return;
                    } else {
                        errorMsg = "获取数据失败！";
                    }
                } else {
                    errorMsg = response.getMsg();
                }
                if (requestPage == 1) {
                    ptrFrameLayout.refreshComplete();
                    shopAdapter.clearData();
                    snackShow(errorMsg);
                } else {
                    // For example page 2 fails, pageIndex drops back to 1, and the next
                    // onLoadingMore raises it to 2 and asks for page 2 again.
                    pageIndex--;
                    listView.setLoadFailed();
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                if (requestPage != 1 && requestPage != pageIndex) {
                    return;
                }
                if (requestPage == 1) {
                    ptrFrameLayout.refreshComplete();
                    shopAdapter.clearData();
                    snackShow(getErrorMsg(error));
                } else {
                    pageIndex--;
                    listView.setLoadFailed();
                }
            }
        });
    }

    /*item点击事件*/
    private class DetailItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            /*店铺营销*/
            if (actType == ShopType) {
                // Rows open the dialog only if the activity has an order multiple or a full-amount
                // multiple above 1; this reads shopBean, so the details must have loaded first.
                if ((shopBean.getOrderMultiple() != null && shopBean.getOrderMultiple() > 1) ||
                        (shopBean.getOrderFullMultiple() != null && shopBean.getOrderFullMultiple() > 1)) {
                    // The position is checked against the adapter count, so a click beyond the
                    // adapter's rows does nothing.
                    if (position < shopAdapter.getCount()) {
                        ShopRpReceiveListBean.RpReceiveBean bean = (ShopRpReceiveListBean.RpReceiveBean) shopAdapter.getItem(position);
                        if (bean != null) {
                            // Only rows with multipleType 0 open the multiplier dialog; any other
                            // value shows a snackbar instead.
                            if (bean.getMultipleType() == 0) {
                                multipleDialog = new RpMultipleDialog.Builder(RedActivityDetailActivity.this)
                                        .setInfoBean(shopBean)
                                        .setReceiveBean(bean)
                                        .setListener(new DetailListener())
                                        .build();
                                ContextUtil.safeShowDialog(multipleDialog, RedActivityDetailActivity.this);
                            } else {
                                snackShow("该红包已翻倍！");
                            }
                        }
                    }
                } else {
                    snackShow("红包无法翻倍");
                }
            }
        }
    }

    /**
     * Holds the last dialog built by DetailItemClick, so DetailListener can read which receiver
     * row it was opened for.
     */
    private RpMultipleDialog multipleDialog;

    /*窗口逻辑*/
    private class DetailListener implements EventObjectListener {
        @Override
        public <T> void onFinish(T object) {
            // The object passed back is the chosen multiple type, sent as "multipleType" and later
            // cast to Integer to choose the message text.
            if (multipleDialog != null && object != null) {
                ShopRpReceiveListBean.RpReceiveBean bean = multipleDialog.getBuilder().getReceiveBean();
                if (bean != null) {
                    showProgressDialog();
                    Map<String, Object> params = new WeakHashMap<>();
                    params.put("userId", getUserInfoId());
                    params.put("token", PhoneInfoUtil.getUuid(RedActivityDetailActivity.this));
                    params.put("actId", actId);
                    params.put("multipleType", object);
                    params.put("rpId", bean.getRpId());
                    Post(UrlHelper.MultipleShopRp, params, new HttpResponse.Listener() {
                        @Override
                        public void onResponse(ResponseBean response) {
                            hideProgressDialog();
                            if (response.isSuccess()) {
                                snackShow("翻倍成功！已自动向该用户发送翻倍消息！");
                                String typeStr = "";
                                int multiple = 0;
                                // Type 1 uses orderMultiple and type 2 uses orderFullMultiple; any
                                // other value leaves an empty type text and a multiple of 0 in the
                                // message.
                                switch ((Integer) object) {
                                    case 1:
                                        typeStr = "下单红包翻倍";
                                        multiple = shopBean.getOrderMultiple();
                                        break;
                                    case 2:
                                        typeStr = "满额红包翻倍";
                                        multiple = shopBean.getOrderFullMultiple();
                                        break;
                                }
                                String msg = String.format(Locale.getDefault(),
                                        "您参加的“%1$s”活动，%2$s已生效，成功翻了%3$d倍！",
                                        shopBean.getActName(),
                                        typeStr,
                                        multiple);
                                // The retry counter is reset before each new lookup, so every
                                // notice message gets its own set of retries.
                                errorTime = 0;
                                getUserInfo(msg,
                                        multipleDialog.getBuilder().getReceiveBean().getUserId());
                                // Details and list are both reloaded so the row's new multiplied
                                // state appears.
                                getData();
                                getList();
                            } else {
                                snackShow(response.getMsg());
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Counts lookups in getUserInfo; it is set to 0 before each first call and raised on each
     * failure.
     */
    private int errorTime = 1;

    /**
     * Looks up the receiver's nickname, head image and IM id by user id, then builds an ACTIVITY
     * dialogue message addressed to that user and posts it on the EventBus instead of sending it
     * from here.
     */
    private void getUserInfo(final String msg, final int userId) {
        Map<String, Object> params = new WeakHashMap<>();
        params.put("userId", userId);
        Post(UrlHelper.GetNickAndHeadByID, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                if (response.isSuccess()) {
                    UserNickHeadBean userBean = response.parseInfoToObject(UserNickHeadBean.class);

                    // The body text holds msg and a send time; the status starts as INPROGRESS for
                    // whichever subscriber sends it.
                    DialogueBean bean = DialogueBean.createSendMessage(MessageType.ACTIVITY);

                    ActivityMessageBody messageBody = new ActivityMessageBody(msg, 1, "");
                    bean.setBody(messageBody);
                    bean.setBodyStr(MessageParseUtil.createMessage(MessageType.ACTIVITY, messageBody, DateFormatUtil.Instance.currentTimeMillis()));
                    bean.setMsgTime(DateFormatUtil.Instance.currentTimeMillis());
                    bean.setStatus(MessageStatus.INPROGRESS);

                    DialogueContact to = new DialogueContact();
                    to.setContactType(ContactType.UserType);
                    to.setUserId(userBean.getImId());
                    to.setId(userBean.getUserId());
                    to.setNickName(userBean.getNickName());
                    to.setPicId(userBean.getHeadImg());
                    bean.setTo(to);
                    // A fingerprint from Protocal.genFingerPrint becomes the message's server id,
                    // which tags the message before it is sent.
                    String fp = Protocal.genFingerPrint();
                    bean.setMsgServerId(fp);
                    EventBus.getDefault().post(bean, "Event_AutoSend_Activity_Multiple_Message");
                } else {
                    // Retries while errorTime stays at or below 3; from 0, failures raise it to 1,
                    // 2 and 3 with a retry each, and the fourth failure raises it to 4 and stops,
                    // giving at most four requests.
                    errorTime++;
                    if (errorTime <= 3) {
                        getUserInfo(msg, userId);
                    }
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                errorTime++;
                if (errorTime <= 3) {
                    getUserInfo(msg, userId);
                }
            }
        });
    }

    /*listView加载更多事件*/
    private class DetailLoadMoreListener implements LoadMoreListView.LoadMoreListener {
        @Override
        public void onLoadingMore() {
            // The page is raised before the request; the list callbacks lower it again if that
            // page fails.
            pageIndex++;
            getList();
        }
    }
}
