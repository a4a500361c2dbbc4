/*
 * Lists who received a store's red envelopes, showing nickname, receipt time and the amount with
 * any order multiplier. The today field marks the start of the current day and is recomputed in
 * notifyDataSetChanged, including once from the constructor, and getTime compares each receipt
 * against it to choose a short or full timestamp.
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
import com.pritelor.shop.android.model.ShopRpReceiveListBean;
import com.pritelor.shop.android.util.DateFormatUtil;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ShopRpReceiveListAdapter extends BaseAdapter<ShopRpReceiveListBean.RpReceiveBean> {
    /**
     * Start of the current day by DateFormatUtil's clock; only hours, minutes and seconds are
     * zeroed.
     */
    private Calendar today;

    public ShopRpReceiveListAdapter(Context context, List<ShopRpReceiveListBean.RpReceiveBean> mList) {
        super(context, mList);
        // today starts at midnight, as it is set before every refresh.
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        today = Calendar.getInstance();
        today.setTimeInMillis(DateFormatUtil.Instance.currentTimeMillis());
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflate(R.layout.listitem_redactivity_detail, parent);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ShopRpReceiveListBean.RpReceiveBean item = getItem(position);
        if (item != null) {
            holder.name.setText(item.getNickName());
            // optTime is dereferenced without a check, so every record must carry it.
            holder.time.setText(getTime(item.getOptTime().getTime()));

            String info = String.format(Locale.getDefault(),
                    "领取红包：%1$s元",
                    StringUtil.getDecimalString(item.getInitialMoney()));

            // The multiplier part is added only for multipleType 1 or 2 with a non-null multiple;
            // for example, multiple 3 appends "×下单翻3倍=" followed by realMoney. Other types show
            // only the initial amount.
            switch (item.getMultipleType()) {
                case 1:
                case 2:
                    if (item.getMultiple() != null) {
                        info += String.format(Locale.getDefault(),
                                "×下单翻%1$d倍=%2$s元",
                                item.getMultiple(),
                                StringUtil.getDecimalString(item.getRealMoney()));
                    }
                    break;
            }

            holder.info.setText(info);
        }

        return convertView;
    }

    //今天的只显示时间，否则显示年月日时分
    private String getTime(long time) {
        // after is strict, so a time exactly equal to today's start gets the full date format;
        // later times today show timeFormat only.
        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(time);

        if (current.after(today)) {
            return DateFormatUtil.Instance.timeFormat.format(current.getTime());
        } else {
            return DateFormatUtil.Instance.getDateYearMinuteTime(time);
        }
    }

    /**
     * Binds the name, time and info text views of one row via ButterKnife.
     */
    public class ViewHolder {
        @BindView(R.id.item_detail_name)
        TextView name;
        @BindView(R.id.item_detail_time)
        TextView time;
        @BindView(R.id.item_detail_info)
        TextView info;

        public ViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }
}
