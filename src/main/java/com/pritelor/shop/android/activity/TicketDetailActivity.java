/*
 * Shows the details of one ticket activity, chosen by the id in the launch intent, above a paged
 * list of its receive records. If the id is missing or not positive, the page closes. Otherwise
 * init sets up the list and a pull-to-refresh handler and starts a refresh. Each refresh resets
 * pageIndex to 1 and runs both getList and getTicketInfo. getTicketInfo stores the parsed details
 * in the inherited ticketBean field, which showTicketInfo and the action bar clicks then read.
 * pageIndex is shared by the refresh, the load-more listener and the list response handlers, which
 * drop answers for pages that are no longer current.
 */
package com.pritelor.shop.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pritelor.common.util.StringUtil;
import com.pritelor.common.widget.LoadMoreListView;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;
import com.pritelor.shop.android.AppPageDispatch;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.adapter.TicketReceiveListAdapter;
import com.pritelor.shop.android.http.ResponseBean;
import com.pritelor.shop.android.http.UrlHelper;
import com.pritelor.shop.android.http.interfaces.HttpResponse;
import com.pritelor.shop.android.model.TicketListBean;
import com.pritelor.shop.android.model.TicketReceiveListBean;
import com.pritelor.shop.android.model.UserBean;
import com.pritelor.shop.android.util.DateFormatUtil;
import com.pritelor.shop.android.util.PtrLoadMoreHandler;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * @desc 本地卷发送记录页面
 */

public class TicketDetailActivity extends TicketShareActivity {

    @BindView(R.id.actionbar_right)
    TextView actionbarRight;//本地卷预览按钮
    @BindView(R.id.actionbar_right_line)
    View actionbarRightLine;
    @BindView(R.id.actionbar_right_two)
    TextView actionbarRightTwo;//分享卷按钮

    @BindView(R.id.detail_time)
    TextView time;//使用时间
    @BindView(R.id.detail_name)
    TextView name;//活动名称
    @BindView(R.id.detail_info)
    TextView info;//本地卷信息
    @BindView(R.id.detail_count)
    TextView count;//领取数量
    @BindView(R.id.detail_price)
    TextView price;//价格
    @BindView(R.id.detail_sell)
    TextView sell;//销售额
    @BindView(R.id.detail_used)
    TextView used;//使用数
    @BindView(R.id.detail_putEnd)
    TextView putEnd;//截止时间
    @BindView(R.id.detail_ptrFrameLayout)
    PtrClassicFrameLayout ptrFrameLayout;
    @BindView(R.id.detail_listView)
    LoadMoreListView listView;

    /**
     * Holds the receive rows: a page-1 response replaces its contents and later pages are
     * appended.
     */
    private TicketReceiveListAdapter mAdapter; //数据适配器

    /**
     * Set back to 1 on refresh and incremented before each load-more request. It is decremented
     * when a later page fails, so the next load-more asks for the same page again.
     */
    private int pageIndex = 1;//当前页数
    /**
     * Sent as the page size and compared with the returned row count to decide whether more pages
     * may exist.
     */
    private int pageSize = 10;//数据数量

    /**
     * Taken from the "Id_Params" extra and sent with both requests; Event_Refresh_ShopTicket
     * events are matched against it.
     */
    private int id = 0;
    /**
     * Cleared after the first successful detail load, so the preview opens at most once and not on
     * every later refresh.
     */
    private boolean isOpenPreview = false;//是否打开预览

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ticket_detail;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // A missing extra yields -1, which the check below treats like any non-positive id.
        id = getIntent().getIntExtra("Id_Params", -1);
        if (id <=0) {
            toast("参数错误");
            // On this path no adapter, listener or refresh handler is set up.
            finish();
        }else {
            isOpenPreview = getIntent().getBooleanExtra("Boolean_Params",false);
            actionbarRight.setText("查看");
            actionbarRightTwo.setText("推广");

            mAdapter = new TicketReceiveListAdapter(this,new ArrayList<>());
            listView.setAdapter(mAdapter);
            listView.setLoadMoreListener(new DetailLoadMoreListener());

            // Keeps the refresh header showing for at least 1000 ms even when the requests return
            // sooner.
            ptrFrameLayout.setLoadingMinTime(1000);
            ptrFrameLayout.setPtrHandler(new PtrLoadMoreHandler(listView){
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // A refresh restarts paging at page 1 and reloads both the receive list and
                    // the ticket details, and it also posts a ticket balance update event.
                    super.onRefreshBegin(frame);

                    // TicketMarketActivity subscribes OnBalanceUpdate to this tag, so every
                    // pull-to-refresh here also asks it to request a fresh balance.
                    EventBus.getDefault().post(true, "Event_ShopTicketBalance_Update");

                    pageIndex = 1;
                    getList();
                    getTicketInfo();
                }
            });
            // Starts the first load through onRefreshBegin, so init needs no separate initial
            // request.
            ptrFrameLayout.autoRefresh();
        }
    }

    //获取到本地卷详情
    private void getTicketInfo() {
        // The buttons stay hidden until showTicketInfo runs with a non-null ticketBean, so a click
        // can't preview stale or missing details during a reload.
        actionbarRight.setVisibility(View.GONE);
        actionbarRightLine.setVisibility(View.GONE);
        actionbarRightTwo.setVisibility(View.GONE);

        showProgressDialog("加载中……");
        Map<String, Object> params = new WeakHashMap<>();
        params.put("id", id );
        params.put("userId", getUserInfoId());
        params.put("token", PhoneInfoUtil.getUuid(this));
        Post(UrlHelper.BdTicketInfo, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                hideProgressDialog();
                if (response.isSuccess()) {
                    JSONObject jsonObject = response.parseInfoToObject();
                    // A parse failure sets ticketBean to null and is handled the same way as an
                    // absent "act" value: the error dialog is shown.
                    try {
                        ticketBean = JSON.parseObject(jsonObject.getString("act"), TicketListBean.TicketBean.class);

                    }catch (Exception e){
                        ticketBean = null;
                    }
                    if (ticketBean != null) {
                        // Opens the preview only on the first successful load when the intent
                        // asked for it; the flag is cleared before navigating.
                        if (isOpenPreview) {
                            isOpenPreview = false;
                            AppPageDispatch.startTicketPreview(TicketDetailActivity.this,ticketBean);
                        }
                        showTicketInfo();
                    } else {
                        // Retrying from the error dialog goes through onGetDataPositive below,
                        // which calls getTicketInfo again.
                        showGetDataErrorDialog("获取失败");
                    }
                } else {
                    showGetDataErrorDialog(response.getMsg());
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                // Skips all UI work when the activity is no longer alive by the time the error
                // arrives.
                if (isAlive()) {
                    if (progressIsShow()) {
                        hideProgressDialog();
                    }
                    showGetDataErrorDialog(getErrorMsg(error));
                }
            }
        });
    }

    private void showTicketInfo() {
        actionbarRight.setVisibility(View.VISIBLE);
        actionbarRightLine.setVisibility(View.VISIBLE);
        actionbarRightTwo.setVisibility(View.VISIBLE);

        // A null start or end date becomes an empty string. With only the end missing, the text
        // reads "使用时间：<start> - ".
        time.setText(String.format(Locale.getDefault(), "使用时间：%1$s - %2$s", ticketBean.getUseTimeStart() == null ? "" : DateFormatUtil.Instance.getDateYearTime(ticketBean.getUseTimeStart().getTime()), ticketBean.getUseTimeEnd() == null ? "" : DateFormatUtil.Instance.getDateYearTime(ticketBean.getUseTimeEnd().getTime())));
        name.setText(ticketBean.getTitle());
        // Combines the ticket count, the face value and the spend limit. Limit type 0 shows
        // "无消费限制"; any other type shows "满X元使用", where X is empty when the limit price is null.
        info.setText(String.format(Locale.getDefault(), "数量:%1$d张/面值:%2$s元/%3$s", ticketBean.getTicketSum(), StringUtil.getDecimalString(ticketBean.getTicketPrice()), ticketBean.getUseLimitType() == 0 ? "无消费限制" : String.format(Locale.getDefault(), "满%1$s元使用", ticketBean.getUseLimitPrice() == null ? "" : StringUtil.getDecimalString(ticketBean.getUseLimitPrice()))));
        // Sign type 0 is shown as free; any other type shows the price with a ¥ prefix.
        price.setText(ticketBean.getSignType() == 0 ? "免费": String.format(Locale.getDefault(), "¥%1$s",StringUtil.getDecimalString(ticketBean.getPrice())));
        count.setText(String.valueOf(ticketBean.getSignSucNum()));
        // Sales equal the unit price times the number received. For example, price 2.5 with 4
        // received gives 10, which is formatted by StringUtil.getDecimalString; free tickets
        // always show ¥0.
        sell.setText(ticketBean.getSignType() == 0 ? "¥0" : String.format(Locale.getDefault(),"¥%1$s",StringUtil.getDecimalString(ticketBean.getPrice() * ticketBean.getSignSucNum())));
        used.setText(String.valueOf(ticketBean.getSignUsedNum()));
        // With no receive deadline, the line is cleared so a previous value does not linger.
        if (ticketBean.getSignTimeEnd() != null) {
            putEnd.setText(String.format(Locale.getDefault(),"（领取截止时间：%1$s）",DateFormatUtil.Instance.getChinaYearTime(ticketBean.getSignTimeEnd().getTime())));
        }else {
            putEnd.setText("");
        }
    }

    /**
     * Retry hook: reloads only the details, not the receive list.
     */
    @Override
    protected void onGetDataPositive() {
        getTicketInfo();
    }

    @OnClick({R.id.actionbar_right, R.id.actionbar_right_two})
    public void OnClick(View view) {
        switch (view.getId()) {
            //点击查看本地卷预览
            case R.id.actionbar_right:
                // This button is visible only after a successful load, so ticketBean is set when
                // this runs.
                AppPageDispatch.startTicketPreview(this, ticketBean);
                break;
            //推广
            case R.id.actionbar_right_two:
                share();
                break;
        }
    }

    /**
     * Reloads only the details, and only when the event carries this page's id; the receive list
     * is left as it is.
     */
    @Subscriber(tag = "Event_Refresh_ShopTicket")
    public void onRefreshShopRedActivity(int  act_id){
        if (act_id == id){
            getTicketInfo();
        }
    }

    //显示数据列表
    private void getList() {
        UserBean userBean = getUserInfo();
        if (checkShopInfo(userBean)) {
            Map<String, Object> params = new WeakHashMap<>();
            params.put("userId", getUserInfoId());
            params.put("token", PhoneInfoUtil.getUuid(this));
            params.put("shopId", userBean.getShopId());
            params.put("actId",id);
            params.put("signState",1);
            // Captures the page number at send time, so the handlers know which page they answer
            // even if pageIndex changes meanwhile.
            final int requestPage = pageIndex;
            params.put("pageNum", requestPage);
            params.put("pageSize", pageSize);
            Post(UrlHelper.BdTicketOrderListByBuss, params, new HttpResponse.Listener() {
                @Override
                public void onResponse(ResponseBean response) {
                    // Page-1 answers are always applied. A later page is dropped if pageIndex has
                    // moved on: for example, if a refresh resets pageIndex to 1 while page 3 is
                    // loading, the page-3 answer is ignored.
                    if (requestPage != 1 && requestPage != pageIndex) {
                        return;
                    }
                    String errorMsg;
                    if (response.isSuccess()) {
                        TicketReceiveListBean listBean = response.parseInfoToObject(TicketReceiveListBean.class);
                        if (listBean != null && listBean.getList() != null) {
                            // Only page-1 answers end the pull-to-refresh state and replace the
                            // rows; later pages append.
                            if (requestPage == 1) {
                                ptrFrameLayout.refreshComplete();
                                mAdapter.setDatas(listBean.getList());
                            } else {
                                mAdapter.appendDatas(listBean.getList());
                            }
                            //判断当前是否需要加载更多
                            if (listBean.getList().size() >= pageSize){
                                listView.setLoadSuccess();
                            }else {
                                listView.setLoadFinish();
                            }
                            return;
                        } else {
                            errorMsg = "获取数据失败！";
                        }

                    } else {
                        errorMsg = response.getMsg();
                    }
                    // A failed first page ends the refresh and empties the list. A failed later
                    // page rolls pageIndex back, so a failed page 2 returns pageIndex to 1 and the
                    // next load-more asks for page 2 again.
                    if (requestPage == 1) {
                        ptrFrameLayout.refreshComplete();
                        mAdapter.clearData();
                        snackShow(errorMsg);
                    } else {
                        pageIndex--;
                        listView.setLoadFailed();
                    }
                }
            }, new HttpResponse.ErrorListener() {
                @Override
                public void onErrorResponse(Exception error) {
                    // Network errors go through the same stale-page check and rollback as failed
                    // responses.
                    if (requestPage != 1 && requestPage != pageIndex) {
                        return;
                    }
                    if (requestPage == 1) {
                        ptrFrameLayout.refreshComplete();
                        mAdapter.clearData();
                        snackShow(getErrorMsg(error));
                    } else {
                        pageIndex--;
                        listView.setLoadFailed();
                    }
                }
            });
        }
    }

    //加载更多
    private class DetailLoadMoreListener implements LoadMoreListView.LoadMoreListener{

        /**
         * pageIndex must be incremented before getList, because getList reads it to build the
         * request.
         */
        @Override
        public void onLoadingMore() {
            pageIndex++;
            getList();
        }
    }

}
