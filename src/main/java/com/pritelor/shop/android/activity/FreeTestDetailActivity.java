/*
 * Shows one free-test activity's details and a paged list of its sign-ups, using two server
 * requests. init reads the activity id from the intent and finishes at once if the id is not
 * positive. Otherwise it sets up the list and pull-to-refresh, then starts a refresh, which loads
 * list page 1, and a details load. getInfo stores the result in the inherited freeTestBean, which
 * showInfo draws and the preview button relies on. Refresh, load-more and the response callbacks
 * share pageIndex: each callback compares it with the page captured for its request, to drop stale
 * responses and to roll back a failed later page.
 */
package com.pritelor.shop.android.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pritelor.common.util.StringUtil;
import com.pritelor.common.widget.LoadMoreListView;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;
import com.pritelor.shop.android.AppPageDispatch;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.adapter.FreeTestReceiveListAdapter;
import com.pritelor.shop.android.http.ResponseBean;
import com.pritelor.shop.android.http.UrlHelper;
import com.pritelor.shop.android.http.interfaces.HttpResponse;
import com.pritelor.shop.android.model.FreeTestDetailBean;
import com.pritelor.shop.android.model.FreeTestReceiveListBean;
import com.pritelor.shop.android.model.UserBean;
import com.pritelor.shop.android.util.DateFormatUtil;
import com.pritelor.shop.android.util.PtrLoadMoreHandler;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import org.simple.eventbus.Subscriber;

public class FreeTestDetailActivity extends FreeTestShareActivity {
    @BindView(R.id.actionbar_right)
    TextView actionbarRight;
    @BindView(R.id.actionbar_right_line)
    View actionbarRightLine;
    @BindView(R.id.actionbar_right_two)
    TextView actionbarRightTwo;
    @BindView(R.id.detail_time)
    TextView time;
    @BindView(R.id.detail_name)
    TextView name;
    @BindView(R.id.detail_price)
    TextView price;
    @BindView(R.id.detail_count)
    TextView count;
    @BindView(R.id.detail_applyCount)
    TextView applyCount;
    @BindView(R.id.detail_used)
    TextView used;
    @BindView(R.id.useEndTime)
    TextView useEndTime;

    @BindView(R.id.detail_ptrFrameLayout)
    PtrClassicFrameLayout ptrFrameLayout;
    @BindView(R.id.detail_listView)
    LoadMoreListView listView;

    private FreeTestReceiveListAdapter receiveAdapter;

    /**
     * A 1-based page number. Refresh sets it to 1, load-more adds one, and a failed later page
     * takes one away again.
     */
    private int pageIndex = 1;
    /**
     * This is both the request size and the threshold for deciding whether more pages may exist.
     */
    private int pageSize = 10;

    /**
     * If the extra is absent this becomes -1, which init rejects.
     */
    private int id = 0;
    /**
     * A one-shot flag that is cleared after the first successful details load, so later reloads do
     * not reopen the preview.
     */
    private boolean isOpenPreview = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_freetest_detail;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        id = getIntent().getIntExtra("Id_Params", -1);
        if (id <= 0) {
            toast("参数错误");
            finish();
            // Returning here stops the rest of setup, so no request is made for the finishing
            // activity.
            return;
        }
        isOpenPreview = getIntent().getBooleanExtra("Boolean_Params", false);

        actionbarRight.setText("查看");
        actionbarRightTwo.setText("推广");

        receiveAdapter = new FreeTestReceiveListAdapter(this, new ArrayList<>());
        listView.setAdapter(receiveAdapter);
        listView.setSelector(ContextCompat.getDrawable(this, R.color.transparent));
        listView.setLoadMoreListener(new DetailLoadMoreListener());

        // Each refresh indicator stays visible for at least 1000 ms.
        ptrFrameLayout.setLoadingMinTime(1000);
        ptrFrameLayout.setPtrHandler(new PtrLoadMoreHandler(listView) {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                super.onRefreshBegin(frame);
                // The page is reset before getList so the request captures page 1 and its response
                // replaces the adapter data instead of appending to it.
                pageIndex = 1;
                getList();
            }
        });

        // autoRefresh ends up in onRefreshBegin above, so list page 1 loads while the details
        // request below runs alongside it.
        ptrFrameLayout.autoRefresh();

        getInfo();
    }

    private void getInfo() {
        // The action buttons stay hidden while details load; only showInfo makes them visible
        // again.
        actionbarRight.setVisibility(View.GONE);
        actionbarRightLine.setVisibility(View.GONE);
        actionbarRightTwo.setVisibility(View.GONE);

        showProgressDialog("加载中……");
        Map<String, Object> params = new WeakHashMap<>();
        params.put("userId", getUserInfoId());
        params.put("token", PhoneInfoUtil.getUuid(this));
        params.put("id", id);
        Post(UrlHelper.FreeTryInfo, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                hideProgressDialog();
                if (response.isSuccess()) {
                    FreeTestDetailBean detailBean = response.parseInfoToObject(FreeTestDetailBean.class);
                    // A success response with no body or no act inside is treated as a failure.
                    if (detailBean == null || detailBean.getAct() == null) {
                        showGetDataErrorDialog("获取失败");
                        return;
                    }
                    freeTestBean = detailBean.getAct();

                    // The flag is cleared before the preview starts, so only the first successful
                    // load opens it.
                    if (isOpenPreview) {
                        isOpenPreview = false;
                        AppPageDispatch.startFreeTestPreview(FreeTestDetailActivity.this, freeTestBean);
                    }

                    showInfo();
                } else {
                    showGetDataErrorDialog(response.getMsg());
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                hideProgressDialog();
                showGetDataErrorDialog(getErrorMsg(error));
            }
        });
    }

    private void showInfo() {
        actionbarRight.setVisibility(View.VISIBLE);
        actionbarRightLine.setVisibility(View.VISIBLE);
        actionbarRightTwo.setVisibility(View.VISIBLE);

        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        // Both sign-up times must be non-null here; only the act end time is null-checked below.
        start.setTimeInMillis(freeTestBean.getSignTimeStart().getTime());
        end.setTimeInMillis(freeTestBean.getSignTimeEnd().getTime());
        time.setText(String.format(Locale.getDefault(), "申请时间：%1$s - %2$s",
                DateFormatUtil.Instance.getDateYearTime(start.getTimeInMillis()),
                DateFormatUtil.Instance.getDateYearTime(end.getTimeInMillis())));


        name.setText(freeTestBean.getTitle());
        // The price is shown with a currency sign in front, formatted by
        // StringUtil.getDecimalString.
        price.setText(String.format(Locale.getDefault(), "¥%1$s",
                StringUtil.getDecimalString(Double.valueOf(freeTestBean.getPrice()))));
        count.setText(String.valueOf(freeTestBean.getFreeSum()));
        applyCount.setText(String.valueOf(freeTestBean.getAllsignNum()));
        used.setText(String.valueOf(freeTestBean.getSignUsedNum()));
        // When there is no act end time, the useEndTime view keeps whatever text it already had.
        if (freeTestBean.getActEndTime() != null) {
            useEndTime.setText(String.format(Locale.getDefault(), "（%1$s）",
                    DateFormatUtil.Instance.getUseEnd(freeTestBean.getActEndTime().getTime())));
        }
    }

    @Override
    protected void onGetDataPositive() {
        // Details and list page 1 are reloaded together.
        getInfo();
        ptrFrameLayout.autoRefresh();
    }

    @OnClick({
            R.id.actionbar_right,
            R.id.actionbar_right_two
    })
    public void OnClick(View view) {
        // One handler serves both action-bar buttons, so the view id picks the action.
        switch (view.getId()) {
            case R.id.actionbar_right:
                // freeTestBean stays null until getInfo succeeds, so a click before that does
                // nothing.
                if (freeTestBean != null) {
                    AppPageDispatch.startFreeTestPreview(this, freeTestBean);
                }
                break;
            case R.id.actionbar_right_two:
                share();
                break;
        }
    }

    @Subscriber(tag = "Event_Refresh_ShopFreeTest")
    public void onRefreshFreeTest(int actId) {
        // Reloads only for the activity shown here; events for another id, or any event before
        // details load (null bean), are ignored.
        if (freeTestBean != null && actId == freeTestBean.getId()) {
            getInfo();
            ptrFrameLayout.autoRefresh();
        }
    }

    private void getList() {
        UserBean userBean = getUserInfo();
        // Without valid shop info no list request is sent.
        if (!checkShopInfo(userBean)) {
            return;
        }

        Map<String, Object> params = new WeakHashMap<>();
        params.put("userId", getUserInfoId());
        params.put("token", PhoneInfoUtil.getUuid(this));
        params.put("shopId", userBean.getShopId());
        params.put("fId", id);
        // The page is captured at send time so the callbacks can compare it with pageIndex, which
        // may change while the request is in flight.
        final int requestPage = pageIndex;
        params.put("pageNum", requestPage);
        params.put("pageSize", pageSize);
        Post(UrlHelper.FreeTrySignListByBuss, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                // A later-page response is dropped once pageIndex has moved on. For example, a
                // refresh resets pageIndex to 1 while page 3 is loading: 3 is neither 1 nor the
                // current 1, so it is ignored. Page 1 responses are always handled.
                if (requestPage != 1 && requestPage != pageIndex) {
                    return;
                }
                String errorMsg;
                if (response.isSuccess()) {
                    FreeTestReceiveListBean listBean = response.parseInfoToObject(FreeTestReceiveListBean.class);
                    if (listBean == null || listBean.getList() == null) {
                        errorMsg = "获取数据失败！";
                    } else {
                        // Page 1 ends the refresh indicator and replaces the data; later pages
                        // append to it.
                        if (requestPage == 1) {
                            ptrFrameLayout.refreshComplete();
                            receiveAdapter.setDatas(listBean.getList());
                        } else {
                            receiveAdapter.appendDatas(listBean.getList());
                        }
                        // With pageSize 10, a full page of 10 keeps load-more enabled, while 7
                        // items marks the end of the list.
                        if (listBean.getList().size() >= pageSize) {
                            listView.setLoadSuccess();
                        } else {
                            listView.setLoadFinish();
                        }
                        return;
                    }
                } else {
                    errorMsg = response.getMsg();
                }

                // When page 1 fails, the list is cleared and the message shown. When a later page
                // fails, pageIndex steps back: if page 3 fails it returns to 2, so the next
                // load-more asks for page 3 again.
                if (requestPage == 1) {
                    ptrFrameLayout.refreshComplete();
                    receiveAdapter.clearData();
                    snackShow(errorMsg);
                } else {
                    pageIndex--;
                    listView.setLoadFailed();
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                // The same staleness check as in the success callback, so a stale error cannot
                // roll back pageIndex.
                if (requestPage != 1 && requestPage != pageIndex) {
                    return;
                }
                if (requestPage == 1) {
                    ptrFrameLayout.refreshComplete();
                    receiveAdapter.clearData();
                    snackShow(getErrorMsg(error));
                } else {
                    pageIndex--;
                    listView.setLoadFailed();
                }
            }
        });
    }

    private class DetailLoadMoreListener implements LoadMoreListView.LoadMoreListener {
        @Override
        public void onLoadingMore() {
            // The page is advanced before the request; the failure paths in getList undo this
            // step.
            pageIndex++;
            getList();
        }
    }
}
