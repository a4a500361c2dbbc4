/*
 * Fills list rows for activity beans with a name, the total amount with the 元 unit, a start-to-end
 * time range, a bracketed type label and a status label. getView reuses row views through a
 * ViewHolder kept as the view tag. Type 101 gets one label and no status, and type 100 gets
 * another label plus a status chosen from getActState. Any other type gets an empty label and no
 * status.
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
import com.pritelor.shop.android.model.ShopRpActivityListBean;
import com.pritelor.shop.android.util.DateFormatUtil;

import java.util.List;
import java.util.Locale;

public class RedActivityAdapter extends BaseAdapter<ShopRpActivityListBean.RpActivityBean> {

    public RedActivityAdapter(Context context, List<ShopRpActivityListBean.RpActivityBean> mList) {
        super(context, mList);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = inflate(R.layout.listitem_redactivity, viewGroup);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ShopRpActivityListBean.RpActivityBean bean = getItem(i);
        if (bean != null) {
            holder.name.setText(bean.getActName());
            holder.price.setText(String.format(Locale.getDefault(), "%1$s元", StringUtil.getDecimalString(bean.getTotal())));
            // A null start or end prints as empty on that side, so a row with only a start shows
            // the start followed by a trailing dash.
            holder.time.setText(String.format(Locale.getDefault(), "%1$s - %2$s",
                    bean.getTimeStart() == null ? "" : DateFormatUtil.Instance.getDateYearTime(bean.getTimeStart().getTime()),
                    bean.getTimeEnd() == null ? "" : DateFormatUtil.Instance.getDateYearTime(bean.getTimeEnd().getTime())));
            switch (bean.getActType()) {
                case 101:
                    holder.type.setText("[地图红包]");
                    // Every branch sets the status visibility, because a recycled row would
                    // otherwise keep the status of the row it showed before.
                    holder.state.setVisibility(View.GONE);
                    break;
                case 100:
                    holder.type.setText("[店铺红包]");
                    switch (bean.getActState()) {
                        case 0:
                            holder.state.setText("未付款");
                            holder.state.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            // The low-balance status shows only when getRpLessMoney is set and
                            // positive and the unsent remainder, total minus sent, is below it.
                            // With total 100, sent 95 and threshold 10, the remainder of 5 shows
                            // the status; with sent 80, the remainder of 20 hides it.
                            if (bean.getRpLessMoney() != null && bean.getRpLessMoney() > 0 && bean.getTotal() - bean.getSent() < bean.getRpLessMoney()) {
                                holder.state.setVisibility(View.VISIBLE);
                                holder.state.setText("余额不足");
                            } else {
                                holder.state.setVisibility(View.GONE);
                            }
                            break;
                        case 2:
                            holder.state.setText("已结束");
                            holder.state.setVisibility(View.VISIBLE);
                            break;
                        // State codes other than 0, 1 and 2 hide the status.
                        default:
                            holder.state.setVisibility(View.GONE);
                            break;
                    }
                    break;
                default:
                    holder.type.setText("");
                    holder.state.setVisibility(View.GONE);
                    break;
            }
        }
        return view;
    }

    public class ViewHolder {
        @BindView(R.id.item_type)
        TextView type;
        @BindView(R.id.item_name)
        TextView name;
        @BindView(R.id.item_price)
        TextView price;
        @BindView(R.id.item_time)
        TextView time;
        @BindView(R.id.item_state)
        TextView state;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
