/*
 * Fills a list of red-envelope activity records, one row per record, each holding a type label,
 * the activity name and a vertical stack of timeline rows rebuilt on every bind. getView picks the
 * builder by activity type: 100 goes to addShopView and 101 to addMapView, and both inflate
 * listitem_redrecord_item rows through ItemViewHolder and append them to the row's layout. Which
 * rows appear depends on comparing record times and the activity state with the shared now field,
 * which notifyDataSetChanged reloads from DateFormatUtil's clock before each redraw.
 */
package com.pritelor.shop.android.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pritelor.common.adapter.BaseAdapter;
import com.pritelor.common.util.StringUtil;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.model.RedEnvelopBatchBean;
import com.pritelor.shop.android.model.ShopRpRecordListBean;
import com.pritelor.shop.android.util.DateFormatUtil;
import com.bigkoo.pickerview.view.WheelTime;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class RedRecordAdapter extends BaseAdapter<ShopRpRecordListBean.RpRecordBean> {
    /**
     * Reference time for every "has this happened yet" check; binding only reads it, so it holds
     * the value from construction (device clock) or from the last refresh.
     */
    private Calendar now;

    public RedRecordAdapter(Context context, List<ShopRpRecordListBean.RpRecordBean> mList) {
        super(context, mList);
        now = Calendar.getInstance();
    }

    @Override
    public void notifyDataSetChanged() {
        // A new Calendar is set before the superclass call so rows redrawn by this refresh compare
        // against the updated time.
        now = Calendar.getInstance();
        now.setTimeInMillis(DateFormatUtil.Instance.currentTimeMillis());
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflate(R.layout.listitem_redrecord, parent);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ShopRpRecordListBean.RpRecordBean item = getItem(position);
        if (item != null) {
            holder.name.setText(item.getActName());

            // The container comes back with the recycled row, so its old timeline rows are removed
            // first; without this each bind would append to the previous record's rows.
            holder.layout.removeAllViews();

            switch (item.getActType()) {
                case 100:
                    holder.type.setText("[店铺红包]");
                    addShopView(holder.layout, item);
                    break;
                case 101:
                    holder.type.setText("[地图红包]");
                    addMapView(holder.layout, item);
                    break;
                default:
                    holder.type.setText("");
                    break;
            }
        }

        return convertView;
    }

    //地图红包
    private void addMapView(LinearLayout layout, ShopRpRecordListBean.RpRecordBean item) {
        // Builds the map-activity timeline. Example: with state 2, a start an hour ago and two
        // batches, one released yesterday and one due tomorrow, the layout gets the creation row
        // plus one distribution row; with state 3 and an rpFinishTime it gets only the closing
        // row.
        View view;
        ItemViewHolder holder;
        Calendar calendar = Calendar.getInstance();

        //活动已开始且已付款，添加活动开始时间及发放记录
        if (item.getTimeStart() != null) {
            calendar.setTimeInMillis(item.getTimeStart().getTime());
            if (calendar.before(now) && item.getActState() == 2) {
                view = inflate(R.layout.listitem_redrecord_item, layout);
                holder = new ItemViewHolder(view);
                holder.time.setText(DateFormatUtil.Instance.getDateYearMinuteTime(item.getTimeStart().getTime()));
                holder.detail.setText(String.format(Locale.getDefault(),
                        "新建%1$s元/%2$d个红包",
                        StringUtil.getDecimalString(item.getTotal()),
                        item.getRpCount()));
                // Timeline rows here carry no status label, so the state view is hidden.
                holder.state.setVisibility(View.GONE);

                layout.addView(view);

                //添加发放记录
                if (item.getOptList() != null && item.getOptList().size() > 0) {
                    int size = item.getOptList().size();
                    for (int i = 0; i < size; i++) {
                        RedEnvelopBatchBean batchBean = item.getOptList().get(i);
                        calendar = Calendar.getInstance();
                        // A batch with a null hoTime is skipped without a row.
                        if (batchBean.getHoTime() != null) {
                            calendar.setTimeInMillis(batchBean.getHoTime().getTime());
                            //发放时间早于当前时间才显示
                            if (calendar.before(now)) {
                                view = inflate(R.layout.listitem_redrecord_item, layout);
                                holder = new ItemViewHolder(view);
                                holder.time.setText(DateFormatUtil.Instance.getDateYearMinuteTime(batchBean.getHoTime().getTime()));
                                holder.detail.setText(String.format(Locale.getDefault(),
                                        "发放%1$d个红包/%2$s元",
                                        batchBean.getNum(), StringUtil.getDecimalString(batchBean.getRpMoney())));
                                holder.state.setVisibility(View.GONE);

                                layout.addView(view);
                            }
                        }
                    }
                }
            }
        }

        //添加发完红包退款记录 && 活动状态已结束
        if (item.getRpFinishTime() != null && item.getActState() == 3) {
            view = inflate(R.layout.listitem_redrecord_item, layout);
            holder = new ItemViewHolder(view);
            holder.time.setText(DateFormatUtil.Instance.getDateYearMinuteTime(item.getRpFinishTime().getTime()));
            holder.detail.setText(String.format(Locale.getDefault(),
                    "活动结束回收%1$d个红包/%2$s元",
                    1, StringUtil.getDecimalString(item.getRefund())));
            holder.state.setVisibility(View.GONE);

            layout.addView(view);
        }
    }

    //店铺红包
    private void addShopView(LinearLayout layout, ShopRpRecordListBean.RpRecordBean item) {
        // Builds the store-activity timeline: a summary row that is always added, one top-up row
        // per batch unless the state is 0, and a closing row once timeEnd is before now while the
        // state is 2.
        View view = inflate(R.layout.listitem_redrecord_item, layout);
        ItemViewHolder holder = new ItemViewHolder(view);
        //红包活动开始时间
        if (item.getTimeStart() != null) {
            holder.time.setText(DateFormatUtil.Instance.getDateYearMinuteTime(item.getTimeStart().getTime()));
        }

        //充值总额(未付款时为0)，发放金额为总额减去充值总额
        double leaveTotal = 0.0;
        // Example: a total of 100 with batches of totalFee 30 and 20 gives leaveTotal 50, so the
        // summary shows 50; state 0 skips the loop and shows the full 100.
        if (item.getActState() != 0 && item.getOptList() != null && item.getOptList().size() > 0) {
            int size = item.getOptList().size();
            for (int i = 0; i < size; i++) {
                RedEnvelopBatchBean batchBean = item.getOptList().get(i);
                leaveTotal += batchBean.getTotalFee();
            }
        }
        holder.detail.setText(String.format(Locale.getDefault(),
                "发放%1$s元红包",
                StringUtil.getDecimalString(item.getTotal() - leaveTotal)));

        //活动状态未付款,显示未付款状态
        if (item.getActState() == 0) {
            holder.state.setTextColor(ContextCompat.getColor(mContext, R.color.color_tips_confirm));
            holder.state.setVisibility(View.VISIBLE);
            holder.state.setText("未付款");
        } else {
            holder.state.setVisibility(View.GONE);
        }

        layout.addView(view);

        //活动充值(未付款状态不显示)
        if (item.getActState() != 0 && item.getOptList() != null && item.getOptList().size() > 0) {
            for (RedEnvelopBatchBean batchBean : item.getOptList()) {
                // Every batch gets a row; when payTime is null its time view is simply left unset.
                view = inflate(R.layout.listitem_redrecord_item, layout);
                ItemViewHolder holder1 = new ItemViewHolder(view);
                if (batchBean.getPayTime() != null) {
                    holder1.time.setText(DateFormatUtil.Instance.getDateYearMinuteTime(batchBean.getPayTime().getTime()));
                }
                holder1.detail.setText(String.format(Locale.getDefault(),
                        "充值%1$s元红包",
                        StringUtil.getDecimalString(batchBean.getTotalFee())));
                holder1.state.setVisibility(View.GONE);

                layout.addView(view);
            }
        }
        //活动结束
        Calendar cal = Calendar.getInstance();
        if (item.getTimeEnd() != null) {
            cal.setTimeInMillis(item.getTimeEnd().getTime());
            // The closing row formats its time with WheelTime's shared dateFormat rather than
            // DateFormatUtil, and leaves the state view as inflated.
            if (cal.before(now) && item.getActState() == 2) {
                view = inflate(R.layout.listitem_redrecord_item, layout);
                holder = new ItemViewHolder(view);
                holder.time.setText(WheelTime.dateFormat.format(item.getTimeEnd().getTime()));
                holder.detail.setText("红发已发完");
                layout.addView(view);
            }
        }
    }

    public class ViewHolder {
        @BindView(R.id.item_type)
        TextView type;
        @BindView(R.id.item_name)
        TextView name;
        @BindView(R.id.item_layout)
        LinearLayout layout;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holds the time, detail and state views of one timeline row; a new holder is made for each
     * row inflated into the container.
     */
    public class ItemViewHolder {
        @BindView(R.id.item_time)
        TextView time;
        @BindView(R.id.item_detail)
        TextView detail;
        @BindView(R.id.item_state)
        TextView state;

        public ItemViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
