/*
 * Shows the detail of one item, identified by the "Id_Params" int extra, in a RecyclerView fed by
 * DeserveDetailAdapter, with edit/preview and share buttons in the action bar. init checks the id,
 * sets up the adapter and calls getData. getData hides the buttons and posts a request with the
 * shop, user, device token and topic id. On success it stores the parsed DeserveDetailBean and
 * calls updateLayout, which feeds the adapter and decides whether sharing is offered. The same
 * reload runs on the matching refresh event, on the error dialog's retry and on login success.
 * onDestroy releases the adapter and the list.
 */
package com.pritelor.shop.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pritelor.common.util.LogUtil;
import com.pritelor.dialoguelibrary.util.FileHttpUtil;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;
import com.pritelor.shop.android.AppPageDispatch;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.adapter.DeserveDetailAdapter;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity;
import com.pritelor.shop.android.http.ResponseBean;
import com.pritelor.shop.android.http.UrlHelper;
import com.pritelor.shop.android.http.interfaces.HttpResponse;
import com.pritelor.shop.android.model.DeserveDetailBean;
import com.pritelor.shop.android.model.UserBean;
import com.pritelor.shop.android.util.DateFormatUtil;
import com.pritelor.shop.android.util.ShareUtil;
import com.pritelor.shop.android.util.UrlUtil;

import java.util.Map;
import java.util.WeakHashMap;

import org.simple.eventbus.Subscriber;

public class DeserveDetailActivity extends PriteLorBaseActivity {

    @BindView(R.id.actionbar_right)
    TextView actionbarRight;
    @BindView(R.id.actionbar_right_line)
    View actionbarRightLine;
    @BindView(R.id.actionbar_right_two)
    TextView actionbarRightTwo;
    @BindView(R.id.detail_recyclerView)
    RecyclerView recyclerView;

    /**
     * Topic id taken from the intent. init rejects values of 0 or below, so the event handlers
     * only ever compare against a positive id.
     */
    private int id;
    private DeserveDetailAdapter detailAdapter;
    /**
     * Null until the first successful response. OnClick and share check it before use.
     */
    private DeserveDetailBean detailBean;
    /**
     * Set only in updateLayout and reset to false at the start of every getData, so each reload
     * works it out again.
     */
    private boolean canShare = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_deserve_detail;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The default of -1 makes a missing extra fail the same check as a bad id.
        id = getIntent().getIntExtra("Id_Params", -1);
        if (id <= 0) {
            toast("参数错误");
            // After finish, init returns without building the adapter, which is why
            // onActivityResult and onDestroy check detailAdapter for null.
            finish();
        } else {
            long tmpTime = System.currentTimeMillis();
            // Creates and destroys a WebView only to read and log the default user agent and how
            // long that took. The value is not used anywhere else here.
            WebView webView = new WebView(this);
            WebSettings settings = webView.getSettings();
            String userAgent = settings.getUserAgentString();
            webView.destroy();
            tmpTime = System.currentTimeMillis() - tmpTime;
            LogUtil.d("userAgent:"+userAgent+", time:"+tmpTime+"ms");

            actionbarRight.setText("编辑");
            actionbarRightTwo.setText("推广");
            detailAdapter = new DeserveDetailAdapter(this, id);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(detailAdapter);
            getData();
        }
    }

    @OnClick({R.id.actionbar_right, R.id.actionbar_right_two})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_right:
                if (detailBean != null) {
                    // States 2, 3, 4 and 6 open the preview screen and state 1 opens the editor.
                    // Any other state does nothing, as does a click before the data has arrived.
                    switch (detailBean.getState()) {
                        case 2:
                        case 3:
                        case 4:
                        case 6:
                            AppPageDispatch.startPreviewDeserve(this, detailBean);
                            break;
                        case 1:
                            AppPageDispatch.startEditDeserve(this, detailBean);
                            break;
                    }
                }
                break;
            case R.id.actionbar_right_two:
                // This button is visible only when updateLayout has set canShare.
                share();
                break;
        }
    }

    private void getData() {
        // The buttons stay hidden while loading, so no action can run on missing or stale data.
        // updateLayout shows them again after a successful response.
        canShare = false;
        actionbarRight.setVisibility(View.GONE);
        actionbarRightLine.setVisibility(View.GONE);
        actionbarRightTwo.setVisibility(View.GONE);

        UserBean b = getUserInfo();
        // If the shop info fails the check, no request is sent and the error dialog is shown
        // instead. Its retry comes back through onGetDataPositive.
        if (!checkShopInfo(b)) {
            showGetDataErrorDialog("用户信息错误");
        } else {
            showProgressDialog("加载中……");

            Map<String, Object> params = new WeakHashMap<>();
            params.put("shopId", b.getShopId());
            params.put("userId", getUserInfoId());
            // The token value comes from PhoneInfoUtil.getUuid for this context.
            params.put("token", PhoneInfoUtil.getUuid(this));
            params.put("topicId", id);

            Post(UrlHelper.GetZDYTopicDetail, params, new HttpResponse.Listener(){

                @Override
                public void onResponse(ResponseBean response) {
                    // A response that arrives after the activity is no longer alive is dropped
                    // without touching any views.
                    if (!isAlive()) {
                        return;
                    }
                    hideProgressDialog();

                    if (response.isSuccess()) {
                        // updateLayout reads detailBean without a null check, so this parse has to
                        // return an object.
                        detailBean = response.parseInfoToObject(DeserveDetailBean.class);
                        updateLayout();
                    } else {
                        showGetDataErrorDialog(response.getMsg());
                    }
                }
            }, new HttpResponse.ErrorListener() {

                @Override
                public void onErrorResponse(Exception error) {
                    if (isAlive()) {
                        // The dialog may already be closed, so it is hidden only if it is still
                        // showing.
                        if (progressIsShow()) {
                            hideProgressDialog();
                        }
                        showGetDataErrorDialog(getErrorMsg(error));
                    }
                }
            });
        }
    }

    @Subscriber(tag = "Event_Refresh_ShopDeserve")
    public void OnRefreshShopDeserve(int actId) {
        // Refresh events carry a topic id, and only those for this screen's id trigger a reload.
        if (actId == id) {
            getData();
        }
    }

    @Subscriber(tag = "Event_Finish_ShopDeserve")
    public void OnFinishShopDeserve(int actId) {
        // Only a finish event for this screen's id closes it. Events for other ids are ignored.
        if (actId == id) {
            finish();
        }
    }

    @Override
    protected void onGetDataPositive() {
        // Retry from the data error dialog simply reloads.
        getData();
    }

    private void updateLayout() {
        detailAdapter.setData(detailBean);

        // Sharing requires state 3 and the current time, taken from DateFormatUtil's clock, to lie
        // within publishTime to timeEnd inclusive. For example, with publish at 10:00 and end at
        // 18:00, 12:00 enables it and 18:00:00.001 does not. A null date disables it.
        if (detailBean.getState() == 3 &&
                detailBean.getPublishTime() != null
                && detailBean.getPublishTime().getTime() <= DateFormatUtil.Instance.currentTimeMillis()
                && detailBean.getTimeEnd() != null
                && detailBean.getTimeEnd().getTime() >= DateFormatUtil.Instance.currentTimeMillis()
                ) {
            // Nothing here sets canShare back to false; the reset at the start of getData covers
            // that.
            canShare = true;
        }

        // The edit/preview button is shown after every successful load, even for states that
        // OnClick ignores.
        actionbarRight.setVisibility(View.VISIBLE);
        actionbarRightLine.setVisibility(canShare ? View.VISIBLE : View.GONE);
        actionbarRightTwo.setVisibility(canShare ? View.VISIBLE : View.GONE);
    }

    private void share() {
        if (detailBean != null) {
            // The share image is the first comma-separated entry of cover, so "a.jpg,b.jpg" gives
            // "a.jpg" before FileHttpUtil builds its URL. cover must be non-null here.
            ShareUtil.Instance.share(this, detailBean.getTitle(), UrlUtil.Instance.buildShareUrl(String.valueOf(detailBean.getId())), detailBean.getProfile(), FileHttpUtil.getImgUrl(detailBean.getCover().split(",")[0]));
        }
    }

    @Override
    protected void onLoginSuccess(boolean isLogin) {
        getData();
    }

    @Override
    public void onNotShowRequestPermission(int requestCode) {
        // Both permission callbacks are passed to ShareUtil unchanged.
        ShareUtil.Instance.onNSRPermission(requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        ShareUtil.Instance.onRPResult(requestCode, permissions, grantResults);
    }

    /**
     * Hands the file chooser's result to the content web view, once the adapter has one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (detailAdapter != null && detailAdapter.getWebView() != null) {
            detailAdapter.getWebView().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // The adapter is released and then nulled. onActivityResult checks for null, so a result
        // that arrives after this point is ignored.
        if (detailAdapter != null) {
            detailAdapter.destroy();
            detailAdapter.clearData();
            detailAdapter = null;
        }

        // The null check covers the case where the view binding has already cleared this field.
        if (recyclerView != null) {
            recyclerView.removeAllViews();
            recyclerView = null;
        }
        super.onDestroy();
    }
}
