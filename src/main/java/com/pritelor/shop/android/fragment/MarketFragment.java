/*
 * Shows the marketing menu. On setup it titles the action bar and starts requests for red-envelope
 * settings and for the free-trial and coupon limits. A tap on any of the five entries first passes
 * two gates on the current user: a check state of 7 and a work status of 1 or 2. A user who fails
 * either gate only sees a message. The red-envelope, coupon, free-trial and disclose entries show
 * a progress dialog and ask MarketUtil asynchronously whether such an activity already exists; the
 * callback hides the dialog and opens either the existing list page or the create page, while the
 * shop-code entry opens its page directly.
 */
package com.pritelor.shop.android.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pritelor.common.interfaces.EventObjectListener;
import com.pritelor.shop.android.AppPageDispatch;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.activity.MainActivity;
import com.pritelor.shop.android.base.fragment.PriteLorBaseFragment;
import com.pritelor.shop.android.model.UserBean;
import com.pritelor.shop.android.util.DayLimitUtil;
import com.pritelor.shop.android.util.MarketUtil;
import com.pritelor.shop.android.util.RedEnvelopSetUtil;

public class MarketFragment extends PriteLorBaseFragment {

    @BindView(R.id.actionbar_title)
    TextView actionbarTitle;
    @BindView(R.id.market_text)
    TextView marketText;
    @BindView(R.id.market_redActivity)
    LinearLayout marketLayout;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_market;
    }

    /**
     * Fires the three setup requests without waiting for any of them, and the limit requests hand
     * this fragment to DayLimitUtil.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        actionbarTitle.setText("营销");

        //请求红包设置
        RedEnvelopSetUtil.requestInfo((MainActivity) getActivity());
        //请求免单、抵用券限制数据
        DayLimitUtil.Instance.requestFreeTestLimit(this);
        DayLimitUtil.Instance.requestTicketLimit(this);
    }

    /**
     * One handler serves all five entries, keyed by view id. Both gates run before the switch, so
     * no entry opens for a user whose check state is not 7 or whose work status is missing or
     * outside 1 and 2. For example, a work status of 3 gets the administrator message.
     */
    @OnClick({R.id.market_redActivity, R.id.market_ticket, R.id.market_disclose, R.id.market_shopCode, R.id.market_freeTest})
    public void OnClick(View v) {
        UserBean user = getUserInfo();
        // 7: 认证通过
        if (user.getCheckState() != 7) {
            snackShow("请先进行认证！");
            return;
        }else if ((user.getWorkStatus() == null) || (user.getWorkStatus() != 1 && user.getWorkStatus() != 2)) {
            snackShow("您不是管理员，无法进行操作！");
            return;
        }
        switch (v.getId()) {
            case R.id.market_redActivity:
                this.checkRedData();
                break;

            case R.id.market_ticket:
                this.checkTicketData();
                break;

            case R.id.market_freeTest:
                this.checkFreeTestData();
                break;

            case R.id.market_disclose:
                this.checkDeserveData();
                break;

            case R.id.market_shopCode:
                //打开店家码界面
                if (checkShopInfo(getUserInfo())) {
                    AppPageDispatch.startShopCode(this.getActivity());
                }
                break;
        }
    }
    /**
     * Opens the disclose list when MarketUtil reports an existing activity, or else the page for
     * adding one. If checkShopInfo rejects the user, nothing happens and no dialog shows.
     */
    private void checkDeserveData() {
        final UserBean userBean = this.getUserInfo();
        if (this.checkShopInfo(userBean)) {
            this.showProgressDialog("加载中……");
            MarketUtil.Instance.hasDeserveActivity(this, userBean, new EventObjectListener() {
                @Override
                public <T> void onFinish(T object) {
                    hideProgressDialog();
                    // A null result counts as no activity. The result must be a Boolean or null,
                    // since any other type fails the cast.
                    if (object != null && (Boolean)object) {
                        AppPageDispatch.startDeserveMarket(getActivity());
                    } else {
                        AppPageDispatch.startAddDeserve(getActivity());
                    }
                }
            });
        }
    }
    /**
     * Same flow for red-envelope activities: true opens the red market list, and false or null
     * opens the page that creates one.
     */
    private void checkRedData() {
        final UserBean userBean = this.getUserInfo();
        if (this.checkShopInfo(userBean)) {
            this.showProgressDialog("加载中……");
            MarketUtil.Instance.hasRedActivity(this, userBean, new EventObjectListener() {
                @Override
                public <T> void onFinish(T object) {
                    hideProgressDialog();
                    if (object != null && (Boolean)object) {
                        AppPageDispatch.startRedMarket(getActivity());
                    } else {
                        AppPageDispatch.startRedActivity(getActivity());
                    }
                }
            });
        }
    }
    /**
     * Same flow for free trials, choosing between the free-trial list and the add page.
     */
    private void checkFreeTestData() {
        final UserBean userBean = this.getUserInfo();
        if (this.checkShopInfo(userBean)) {
            this.showProgressDialog("加载中……");
            MarketUtil.Instance.hasFreeTest(this, userBean, new EventObjectListener() {
                @Override
                public <T> void onFinish(T object) {
                    hideProgressDialog();
                    if (object != null && (Boolean)object) {
                        AppPageDispatch.startFreeTestMarket(getActivity());
                    } else {
                        AppPageDispatch.startAddFreeTest(getActivity());
                    }
                }
            });
        }
    }
    /**
     * Same flow for coupons, choosing between the coupon list and the add page.
     */
    private void checkTicketData() {
        final UserBean userBean = this.getUserInfo();
        if (this.checkShopInfo(userBean)) {
            this.showProgressDialog("加载中……");
            MarketUtil.Instance.hasTicket(this, userBean, new EventObjectListener() {
                @Override
                public <T> void onFinish(T object) {
                    hideProgressDialog();
                    if (object != null && (Boolean)object) {
                        AppPageDispatch.startTicketMarket(getActivity());
                    } else {
                        AppPageDispatch.startAddTicket(getActivity());
                    }
                }
            });
        }
    }
}
