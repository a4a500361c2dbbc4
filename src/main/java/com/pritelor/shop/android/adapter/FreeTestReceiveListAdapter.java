/*
 * Lists the applications for a free trial. Each row shows who applied, when, the draw outcome and
 * whether the prize was used. Times are compared against a start-of-day boundary held in today,
 * which notifyDataSetChanged recomputes before every refresh, so the constructor calls it once to
 * set a value before the first getView.
 */
package com.pritelor.shop.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pritelor.common.adapter.BaseAdapter;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.model.FreeTestReceiveListBean;
import com.pritelor.shop.android.util.DateFormatUtil;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class FreeTestReceiveListAdapter extends BaseAdapter<FreeTestReceiveListBean.ReceiveBean> {
    private Calendar today;

    public FreeTestReceiveListAdapter(Context context, List<FreeTestReceiveListBean.ReceiveBean> mList) {
        super(context, mList);
        // today starts at midnight, as it is set before every refresh.
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Takes the current time from DateFormatUtil and zeroes the hour, minute and second, which
        // gives the start of the current day in the device's time zone.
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
            convertView = inflate(R.layout.listitem_freetest_receive, parent);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FreeTestReceiveListBean.ReceiveBean item = getItem(position);
        if (item != null) {
            // Unregistered applicants are labelled with the phone number field; registered ones
            // are shown by nickname.
            holder.name.setText(item.isUnReg() ?
                    String.format(Locale.getDefault(), "用户-%1$s", item.getXcxPhoneNum()) : item.getNickName());
            holder.time.setText(getTime(item.getSignTime().getTime()));
            String info = "申请";
            // signState 0, 1 and 2 append a note saying the draw is pending, not won, or won; any
            // other value leaves only the base text.
            switch (item.getSignState()) {
                case 0:
                    info += "，等待系统抽奖";
                    break;
                case 1:
                    info += "，未抽中";
                    break;
                case 2:
                    info += "，获得免费试资格";
                    break;
            }
            holder.info.setText(info);
            // Only useState 1 shows the used label. INVISIBLE rather than GONE keeps the row
            // layout the same for every item.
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

    private String getTime(long time) {
        Calendar show = Calendar.getInstance();
        show.setTimeInMillis(time);
        // Times after today's start show only the clock time; earlier ones show the date with the
        // year. With today at 00:00, 09:30 this morning prints the time alone, while 23:59
        // yesterday prints the full date.
        if (show.after(today))
            return DateFormatUtil.Instance.timeFormat.format(show.getTime());
        return DateFormatUtil.Instance.dateYearMinuteFormat.format(show.getTime());
    }

    public class ViewHolder {
        @BindView(R.id.item_time)
        TextView time;
        @BindView(R.id.item_name)
        TextView name;
        @BindView(R.id.item_state)
        TextView state;
        @BindView(R.id.item_info)
        TextView info;

        public ViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }
}
