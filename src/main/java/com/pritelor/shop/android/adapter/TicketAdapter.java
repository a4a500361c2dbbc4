/*
 * Fills one row of the coupon list from a TicketListBean.TicketBean: title, face value, a selling
 * price that depends on the sign type, creation date and a claimed / total count. Rows are
 * recycled through the view tag, so a ViewHolder and its view lookups are made only when a new row
 * is inflated. For a non-null item each text view is set on every call, so a recycled row shows no
 * values from its previous item.
 */
package com.pritelor.shop.android.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pritelor.common.adapter.BaseAdapter;
import com.pritelor.common.util.StringUtil;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.model.TicketListBean;
import com.pritelor.shop.android.util.DateFormatUtil;

import java.util.List;
import java.util.Locale;

/**
 * 功能：优惠券列表
 */

public class TicketAdapter extends BaseAdapter<TicketListBean.TicketBean> {
    public TicketAdapter(Context context, List<TicketListBean.TicketBean> mList) {
        super(context, mList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to reuse; otherwise the holder stored in its
        // tag is reused instead of finding the views again.
        if (convertView == null) {
            convertView = inflate(R.layout.listitem_ticket, parent);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final TicketListBean.TicketBean item = getItem(position);
        if (item != null) {
            holder.title.setText(item.getTitle());
            holder.price.setText(String.format(Locale.getDefault(), "¥%1$s",
                    StringUtil.getDecimalString(item.getTicketPrice())));
            // Sign type 0 shows the price as free, 1 shows the item's selling price, and any other
            // value blanks the field so a recycled row shows no old text.
            switch (item.getSignType()) {
                case 0:
                    holder.value.setText("售价：免费");
                    break;
                case 1:
                    holder.value.setText(String.format(Locale.getDefault(), "售价：¥%1$s",
                            StringUtil.getDecimalString(item.getPrice())));
                    break;
                default:
                    holder.value.setText("");
                    break;
            }
            // A missing create time blanks the date instead of leaving the previous row's date.
            if (item.getCreateTime() != null)
                holder.date.setText(DateFormatUtil.Instance.getChinaYearTime(item.getCreateTime().getTime()));
            else holder.date.setText("");

            // While fewer coupons have been claimed than issued, the row shows claimed / total.
            // Once claimed reaches or passes the total, it shows 已领光 instead. For example, 10
            // claimed of 10 shows 已领光.
            if (item.getSignSucNum() < item.getTicketSum())
                holder.count.setText(getCountText(item.getSignSucNum(), item.getTicketSum()));
            else holder.count.setText("已领光");
        }
        return convertView;
    }

    public class ViewHolder {
        @BindView(R.id.item_date)
        TextView date;
        @BindView(R.id.item_count)
        TextView count;
        @BindView(R.id.item_title)
        TextView title;
        @BindView(R.id.item_price)
        TextView price;
        @BindView(R.id.item_value)
        TextView value;

        public ViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * "已领 / 总数"，总数部分用灰色显示
     */
    private SpannableString getCountText(int sucSum, int sum) {
        // Example: 3 and 10 give "3 / 10". The span starts at index 2, which is the length of "3"
        // plus one, so "/ 10" is gray and "3 " keeps the default color.
        SpannableString countText = new SpannableString(String.format(Locale.getDefault(), "%1$d / %2$d", sucSum, sum));
        countText.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.gray_text)),
                String.valueOf(sucSum).length() + 1,
                countText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return countText;
    }
}
