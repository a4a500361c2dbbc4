/*
 * Fills list rows for receive records with a nickname, a timestamp and a line that joins the type
 * name with the amount divided by 100. Each refresh through notifyDataSetChanged rebuilds a
 * start-of-today Calendar from DateFormatUtil's clock. getTime compares each row's time against
 * that Calendar to choose a time-only format for today's entries or a date-with-year format for
 * older ones. Row views are reused through a ViewHolder kept as the view tag.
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
import com.pritelor.shop.android.model.MapRpReceiveListBean;
import com.pritelor.shop.android.util.DateFormatUtil;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MapRpReceiveListAdapter extends BaseAdapter<MapRpReceiveListBean.RpReceiveBean> {

    /**
     * Start of the current day, read by getTime; it is replaced on every refresh so rows drawn
     * after the day changes compare against the new day.
     */
    private Calendar today = Calendar.getInstance();

    public MapRpReceiveListAdapter(Context context, List<MapRpReceiveListBean.RpReceiveBean> mList) {
        super(context, mList);
        // today starts at midnight, as it is set before every refresh.
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        today = Calendar.getInstance();
        today.setTimeInMillis(DateFormatUtil.Instance.currentTimeMillis());
        today.set(Calendar.HOUR_OF_DAY, 00);
        today.set(Calendar.MINUTE, 00);
        today.set(Calendar.SECOND, 00);
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = inflate(R.layout.listitem_redactivity_detail, viewGroup);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        MapRpReceiveListBean.RpReceiveBean bean = getItem(i);
        if (bean != null) {
            holder.name.setText(bean.getNickName());
            holder.time.setText(getTime(bean.getOptTime().getTime()));
            // The amount is divided by 100 as a double, e.g. 1250 becomes 12.5 before
            // StringUtil.getDecimalString formats it; %1$s takes the type name.
            String info = String.format(Locale.getDefault(), "%1$s红包：%2$s元", bean.getGetTypeName(), StringUtil.getDecimalString(bean.getAmount()/100D));
            holder.info.setText(info);
        }
        return view;
    }

    private String getTime(long millis) {
        Calendar show = Calendar.getInstance();
        show.setTimeInMillis(millis);
        // after() is strict: with today at 00:00:00, a record at 09:30 the same day shows the time
        // only, while one at 23:59 the day before shows date and year.
        return show.after(today) ? DateFormatUtil.Instance.timeFormat.format(show.getTime()) : DateFormatUtil.Instance.dateYearMinuteFormat.format(show.getTime());
    }

    public class ViewHolder {
        @BindView(R.id.item_detail_name)
        TextView name;
        @BindView(R.id.item_detail_time)
        TextView time;
        @BindView(R.id.item_detail_info)
        TextView info;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
