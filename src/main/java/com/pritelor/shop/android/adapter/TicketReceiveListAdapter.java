/*
 * Lists who received a coupon, when they received it, whether it was free or paid, and whether it
 * has been used. The today field holds the start of the current day. notifyDataSetChanged resets
 * it before the superclass refresh, and getView relies on it through getTime to choose between a
 * short and a full time format.
 */
package com.pritelor.shop.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pritelor.common.adapter.BaseAdapter;
import com.pritelor.common.util.StringUtil;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.model.TicketReceiveListBean;
import com.pritelor.shop.android.util.DateFormatUtil;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 功能：优惠券领取记录
 */

public class TicketReceiveListAdapter extends BaseAdapter<TicketReceiveListBean.ReceiveBean> {
    /**
     * Replaced on every refresh; the constructor's refresh call overwrites this initial value at
     * once.
     */
    private Calendar today = Calendar.getInstance();

    public TicketReceiveListAdapter(Context context, List<TicketReceiveListBean.ReceiveBean> mList) {
        super(context, mList);
        // today starts at midnight, as it is set before every refresh.
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        today = Calendar.getInstance();
        // The day is taken from DateFormatUtil's current time, so today follows that helper's
        // clock.
        today.setTimeInMillis(DateFormatUtil.Instance.currentTimeMillis());
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        // The superclass refresh runs last, so rows redrawn by it already see the new day start.
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflate(R.layout.listitem_freetest_receive, parent);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final TicketReceiveListBean.ReceiveBean item = getItem(position);
        if (item != null) {
            holder.name.setText(item.isUnReg()
                    ? String.format(Locale.getDefault(), "用户-%1$s", item.getXcxPhoneNum())
                    : item.getNickName());
            if (item.getCreateTime() != null)
                holder.time.setText(getTime(item.getCreateTime().getTime()));
            else holder.time.setText("");

            // Only a price of exactly 0 reads as free; any other value is shown as a paid amount.
            if (item.getPrice() == 0)
                holder.info.setText("免费领取");
            else
                holder.info.setText(String.format(Locale.getDefault(), "付费领取%1$s元",
                        StringUtil.getDecimalString(item.getPrice())));

            // Only use state 1 shows the used label. Other states clear the text and hide the view
            // with INVISIBLE, which keeps its layout space, so recycled rows show no old label.
            switch (item.getUseState()) {
                case 1:
                    holder.state.setText("已使用");
                    holder.state.setVisibility(View.VISIBLE);
                    break;
                default:
                    holder.state.setText("");
                    holder.state.setVisibility(View.INVISIBLE);
                    break;
            }
        }
        return convertView;
    }

    public class ViewHolder {
        @BindView(R.id.item_name)
        TextView name;
        @BindView(R.id.item_time)
        TextView time;
        @BindView(R.id.item_info)
        TextView info;
        @BindView(R.id.item_state)
        TextView state;

        public ViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * 今天的记录只显示时间，其余显示日期和时间
     */
    private String getTime(long time) {
        final Calendar show = Calendar.getInstance();
        show.setTimeInMillis(time);
        // after is a strict comparison against today's midnight. A record created today at 09:30
        // shows only the time. One from yesterday at 23:59 uses the date-year-minute format.
        return show.after(today) ?
                DateFormatUtil.Instance.timeFormat.format(show.getTime()) :
                DateFormatUtil.Instance.getDateYearMinuteTime(time);
    }
}
